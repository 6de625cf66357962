/*
 * Stand-in for the app's content and push server, which can't be had here. It serves a folder
 * (by default stubs/content: version.json, list.json, songs/ and icons/) over HTTP on 127.0.0.1,
 * honouring "Range: bytes=N-" with 206 as the download manager resumes that way, and takes push
 * registrations at POST /push/register. Its port is the one of the app's Version_URL string
 * (src/main/res/values/strings.xml), so the app and the server agree in one place.
 *
 * Run from the project's root: java stubs/server/contentserver/ContentServer.java [folder]
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {
	/** Every push registration taken, as "key=value&..." lines, oldest first. */
	public static final List<String> registrations = Collections.synchronizedList(new ArrayList<String>());

	private final HttpServer server;
	private final File root;

	private ContentServer(int port, File root) throws IOException {
		this.root = root;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serveFile);
		server.createContext("/push/register", this::register);
		server.start();
	}

	public static ContentServer start(int port, File root) throws IOException {
		return new ContentServer(port, root);
	}

	public void stop() {
		server.stop(0);
	}

	/** The port of the app's Version_URL string. */
	public static int appPort(File strings) throws IOException {
		Matcher m = Pattern.compile("name=\"Version_URL\">http://127\\.0\\.0\\.1:(\\d+)/")
				.matcher(new String(Files.readAllBytes(strings.toPath()), StandardCharsets.UTF_8));
		if (!m.find()) {
			throw new IOException("no Version_URL with a port in " + strings);
		}
		return Integer.parseInt(m.group(1));
	}

	private void serveFile(HttpExchange exchange) throws IOException {
		File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
		if (!file.getPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
			answer(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-").matcher(range);
		if (m != null && m.matches()) {
			int from = Integer.parseInt(m.group(1));
			if (from >= data.length) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				answer(exchange, 416, new byte[0]);
				return;
			}
			exchange.getResponseHeaders().set("Content-Range",
					"bytes " + from + "-" + (data.length - 1) + "/" + data.length);
			byte[] part = new byte[data.length - from];
			System.arraycopy(data, from, part, 0, part.length);
			answer(exchange, 206, part);
		} else {
			answer(exchange, 200, data);
		}
	}

	/** Keeps a registration; 200 "1" when it holds a regId, a productCode and a well-formed e-mail if one is given. */
	private void register(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		String email = form.get("email");
		boolean ok = "POST".equals(exchange.getRequestMethod()) && !isEmpty(form.get("regId"))
				&& !isEmpty(form.get("productCode"))
				&& (email == null || email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"));
		if (ok) {
			registrations.add(body);
		}
		System.out.println("ContentServer: registration " + (ok ? "kept: " : "refused: ") + body);
		answer(exchange, ok ? 200 : 400, (ok ? "1" : "0").getBytes(StandardCharsets.UTF_8));
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static void answer(HttpExchange exchange, int code, byte[] data) throws IOException {
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		File root = new File(args.length > 0 ? args[0] : "stubs/content");
		int port = appPort(new File("src/main/res/values/strings.xml"));
		start(port, root);
		System.out.println("ContentServer: serving " + root.getAbsolutePath() + " on http://127.0.0.1:" + port + "/");
	}
}
