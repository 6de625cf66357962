package com.brabelor.dm;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brabelor.dm.helper.DMDatabaseHelper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/*
    we are using AsyncTask for downloading data in background thread.
    We have used Handler class to refresh the UI (post runnable) in between while downloading.
*/
public class Downloader implements OnClickListener
{
    public static final String TAG = Downloader.class.getName();

    // columns names to be used in database
    public static String tblUrl = "Url";
    /**
     * These column names are passed as the first argument of updateDownloadingStatus, together
     * with a value and this download's URL.
     */
    public static String tblFileName = "FileName";
    public static String tblTotalSize = "TotalSize";
    public static String tblDownloadedSize = "DownloadedSize";
    public static String tblStatus = "Status"; // possible values 0 = download not started or not completed, 1 = download completed
    public static String tblDateTime = "DateTime";
    public static String tblSDCardPath = "SDCardPath";
    public static String tblShowInDownloadList = "ShowInDownloadList";

    /**
     * Static, so one flag is shared by every Downloader: each task sets it true in onPreExecute
     * and doInBackground and false in onPostExecute or onCancelled, and cancel() clears it, so
     * with several downloads it reflects whichever changed it last.
     */
    public static boolean isRunning = false;

    /**
     * Row view inflated by setupview() and handed out by getView(); all the widget fields below
     * are its children.
     */
    private View DownloadView;
    private String DownloadingMessage;
    Handler DMhandler; // handler to update download view in download list
    Context context;
    LayoutInflater layoutInflater;
    FrameLayout frmParentLayout;
    ProgressBar mProgressBar;
    TextView txtTitle, txtStatus, txtCompletedSize, txtTotalSize, txtPercentage;
    ImageView btnPauseReume, btnCancel;

    /**
     * Taken from the last path segment of the URL by the first constructor, or given directly by
     * the second; it is also the row's title.
     */
    public String FileName;
    String Url; // full url
    DownloadStatus status;
    DownloadStatusListener downloadStatusListener;
    DownloaderAsyncTask downloaderAsyncTask;
    DMDatabaseHelper mdatabaseHelper;
    boolean UrlIsPresent;
    /**
     * Bytes held on disk for this download: read from the file's length at the start of
     * downloadFileFromInternet, reset to 0 when the server answers 200, and raised by each block
     * written; it is also the start offset of the Range request.
     */
    public int DownloadedFileSize;
    /**
     * TotalFileSize minus DownloadedFileSize, recomputed at the top of each pass of the read loop;
     * a negative value leaves the loop at once.
     */
    private int RemainingFileSize;
    /**
     * -1 means not yet known; setupview and downloadFileFromInternet reset it to -1, getProgress
     * treats it as 0 percent and the size label shows it as 0.
     */
    public int TotalFileSize; // total size of file at server
    public String FilePath; //  download path to be stored in database
    /**
     * Also caps each read in the download loop; the last read asks only for the bytes left, so the
     * file stops at TotalFileSize.
     */
    private final int MAX_BUFFER_SIZE = 1024; // buffer size to be used
    int previousAmount = 0; // these variables are used in calculating downloading speed
    int currentAmount = 0;
    /**
     * downloadSpeed holds the bytes added between two calls to calculateSpeed; threadHandler calls
     * it about once a second, so the figure is close to bytes per second.
     */
    double currentSpeed, downloadSpeed = 0;
    int id;
    /**
     * Highest whole percent sent to onDownloadProgressChanged from the download loop; the loop
     * reports a percent only when it is above this value.
     */
    public int prevPercent;

    /**
     * True only for the second constructor; it selects the FolderName + FileName form of the path
     * when writing and recording the file.
     */
    public boolean bUsedesiredFilePath = false;
    /**
     * Set by calculateSpeed and cleared by download(); downloadFileFromInternet takes a first
     * speed sample before reading only if the periodic refresh has not done so yet.
     */
    boolean bIsVisited = false;
    /**
     * Folder the file is written to; the first constructor builds it under external storage's
     * Android/data/<package>/cache/<quality>/, ending with a slash.
     */
    String FolderName;

    // constructor
    public Downloader(Context context, String Url, Handler handler)
    {
        prevPercent = 0;
        this.Url = Url;
        this.context = context;
        this.DMhandler = handler;
        mdatabaseHelper = new DMDatabaseHelper(this.context);
        // FolderName is set before getFileNameFromUrl, so that method takes its else branch and
        // only derives FileName and FilePath; it must run before setupview, which shows FileName
        // as the title.
        FolderName = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getApplicationContext().getPackageName() + "/cache/" + getQualityFolder() + "/";
        // extracting file name from url
        getFileNameFromUrl(Url);
        setupview();
        bUsedesiredFilePath = false;
        // The task is created but not started; startDownload() or resume() executes it.
        downloaderAsyncTask = new DownloaderAsyncTask(Downloader.this);
    }

    // constructor with a desired folder and file name to download into
    public Downloader(Context context, String Url, String FolderPath, String FileName, Handler handler)
    {
        this.Url = Url;
        this.context = context;
        this.DMhandler = handler;
        // Nothing is derived from the URL here: folder and name are used as given, and FilePath
        // joins them with a separator.
        this.FolderName = FolderPath;
        this.FileName = FileName;
        this.FilePath = FolderPath + File.separator + FileName;
        mdatabaseHelper = new DMDatabaseHelper(this.context);
        setupview();
        bUsedesiredFilePath = true;
        downloaderAsyncTask =new DownloaderAsyncTask(Downloader.this);
    }

    /**
     * Formats the current time as day, short month name, year and 24-hour time; SimpleDateFormat
     * uses the default time zone and locale here, and the method returns null if formatting
     * throws.
     */
    public static String getCurrentTimeInUTCFormatToString()
    {
        String datetimeInUTC = null;
        try
        {
            Timestamp tsTemp = new Timestamp(System.currentTimeMillis());
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
            datetimeInUTC = sdf.format(tsTemp);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return datetimeInUTC;
    }

    //extracting file name from url
    private void getFileNameFromUrl(String url)
    {
        // For "x/y/song.mp3" the last slash gives "song.mp3"; a query string after the name stays
        // part of it, and a URL with no slash yields the whole string, since lastIndexOf returns
        // -1 and the substring starts at 0.
        int i = url.lastIndexOf('/');
        FileName = url.substring(i + 1, url.length());
        // Builds the default folder only when none was set; the else branch leaves FolderName as
        // it is.
        if (FolderName == null)
        {
            FolderName = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getApplicationContext().getPackageName() + "/cache/" + getQualityFolder() + "/";
        }
        else
        {
            FolderName = FolderName + "";
        }
        // FilePath is the path recorded in the database for downloads made with the first
        // constructor.
        FilePath = FolderName + File.separator + FileName;
        return;
    }

    private boolean isZipFile(String aParameter)
    {
        // Takes the text after the last dot and tests whether it starts with "zip", ignoring case:
        // "b.ZIP" and "b.zip?x=1" both match; with no dot the whole string is tested.
        String aExtension = aParameter.substring(aParameter.lastIndexOf('.') + 1, aParameter.length());
        return aExtension.toLowerCase().startsWith("zip");
    }

    //method for child views initialisation
    private void setupview()
    {
        layoutInflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the row is detached until the caller of getView() adds
        // it to a layout.
        DownloadView = layoutInflater.inflate(R.layout.download_view, null);
        //childrenViews initialisation
        mProgressBar = (ProgressBar) DownloadView.findViewById(R.id.download_progressBar);
        txtTitle = (TextView) DownloadView.findViewById(R.id.download_txt_title);
        txtStatus = (TextView) DownloadView.findViewById(R.id.download_txt_status);
        txtPercentage = (TextView) DownloadView.findViewById(R.id.download_txt_Percentage);
        txtCompletedSize = (TextView) DownloadView.findViewById(R.id.download_txt_CompletedSize);
        btnPauseReume = (ImageView) DownloadView.findViewById(R.id.download_btn_pause);
        btnCancel = (ImageView) DownloadView.findViewById(R.id.download_btn_close);
        //finish

        // setOnClickListener for pause and resume button initializing
        btnPauseReume.setOnClickListener(this);

        // setOnClickListener for cancel button initializing
        btnCancel.setOnClickListener(this);
        //finish
        setanimationToTitle();
        // -1 marks the total as unknown until downloadFileFromInternet asks the server.
        TotalFileSize = -1;
        DownloadedFileSize = 0;
        RemainingFileSize = 0;
        //set Title
        txtTitle.setText(getFileName() + "");
        // The row starts in its loading state with progress and buttons hidden; showPreapredView
        // reveals them once the server's stream is open.
        showLoadingView();
    }

    //method to unpack zip file after downloading
    private boolean unpackZip(String path, String zipname)
    {
        InputStream inputStream;
        ZipInputStream zipInputStream;
        boolean bCompleted = false;
        try
        {
            // path is joined to the names directly, so it must end with a separator; the zip
            // file's canonical parent is the folder every entry must stay within.
            File zipFile = new File(path + zipname);
            // getParentFile can return null, and then every entry is skipped by the check below.
            File extractFolder = zipFile.getCanonicalFile().getParentFile();
            inputStream = new FileInputStream(path + zipname);
            zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
            ZipEntry zipEntry = null;
            while ((zipEntry = zipInputStream.getNextEntry()) != null)
            {
                // A new buffer pair per entry; each read is copied through baos into a fresh array
                // of exactly the bytes read, so fout receives only those bytes.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[MAX_BUFFER_SIZE];
                String fileNameToRead = zipEntry.getName();
                File outFile = new File(path + fileNameToRead);
                // An entry named like "../x" resolves outside the folder and is skipped without
                // writing anything.
                if (extractFolder == null || !isInsideFolder(extractFolder, outFile))
                {
                    zipInputStream.closeEntry();
                    continue;
                }
                // A folder entry is made as a folder, and a file's folders are made before it.
                if (zipEntry.isDirectory())
                {
                    outFile.mkdirs();
                    zipInputStream.closeEntry();
                    continue;
                }
                // For a nested name such as "dir/a.txt" this creates "dir" first, as archives do
                // not always list folder entries before their files.
                outFile.getParentFile().mkdirs();
                FileOutputStream fout = new FileOutputStream(outFile);
                int dataSizeRead = 0;
                // read returns -1 at the end of the current entry, not of the archive;
                // getNextEntry then moves to the next one.
                while ((dataSizeRead = zipInputStream.read(buffer)) != -1)
                {
                    baos.write(buffer, 0, dataSizeRead);
                    byte[] bytes = baos.toByteArray();
                    fout.write(bytes);
                    baos.reset();
                }
                fout.close();
                zipInputStream.closeEntry();
            }
            zipInputStream.close();
            // Set only after every entry has been processed and the stream closed; any IOException
            // leaves it false, which downloadFileFromInternet turns into error().
            bCompleted = true;
        }
        catch(IOException e)
        {
            if (null != e)
            {
                e.printStackTrace();
            }
        }
        return bCompleted;
    }

    // checks that a file lies within the given folder
    private static boolean isInsideFolder(File folder, File target) throws IOException
    {
        // Compares canonical paths, so ".." and symbolic links are resolved first; the separator
        // added to the prefix keeps "/d/cache2/x" from matching folder "/d/cache", and the folder
        // itself does not count as inside.
        String folderPath = folder.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
        return targetPath.startsWith(prefix);
    }

    public int DownloadedFileSizeInKB()
    {
        // Whole kilobytes, truncated: 1536 bytes gives 1.
        return DownloadedFileSize / 1024;
    }

    // method to add View if there are prior download
    public void addEmptyDownloadView()
    {
        // Fills the row from the database record for this URL, parsing the stored sizes; for
        // example 512000 of 1024000 bytes gives a bar and label of 50%. The status becomes
        // DOWNLOADING though no task is started here, and a non-numeric size ends the method after
        // the title and status text are set.
        DownloadInfo mDownloadInfo;
        try
        {
            mDownloadInfo = mdatabaseHelper.getDownloadInfo(Url);
            txtTitle.setText(mDownloadInfo.getFileName());
            txtStatus.setText(mDownloadInfo.getStatus());
            DownloadedFileSize = Integer.parseInt(mDownloadInfo.getDownloadedSize());
            TotalFileSize = Integer.parseInt(mDownloadInfo.getTotalSize());
            mProgressBar.setProgress((int) getProgress());
            txtPercentage.setText((int) getProgress() + "%");
            status = DownloadStatus.DOWNLOADING;
        }
        catch(NumberFormatException e)
        {
            e.printStackTrace();
        }
    }

    protected void calculateSpeed()
    {
        // Sets downloadSpeed to the bytes gained since the previous call, keeping the old speed
        // while nothing is downloaded; for example 40960 then 61440 bytes on calls a second apart
        // gives 20480. It expects downloadStatusListener to be set, since it is called without a
        // null check.
        bIsVisited = true;
        currentAmount = DownloadedFileSize;
        // The difference and the update of previousAmount happen together under the instance lock,
        // as both the handler's thread and the download thread call this method.
        synchronized(this)
        {
            if (currentAmount > 0)
            {
                downloadSpeed = (currentAmount - previousAmount);
            }
            previousAmount = currentAmount;
            downloadStatusListener.onDownloadSpeedChanged();
        }
    }

    //method called on user action 'cancel'
    public boolean cancel()
    {
        // cancel(true) interrupts the running task; a fresh task replaces it, since an AsyncTask
        // can be executed only once, so a later startDownload can run the new one.
        boolean result = downloaderAsyncTask.cancel(true);
        downloaderAsyncTask = new DownloaderAsyncTask(this);
        isRunning = false;
        // Drops the pending one-second refresh and any queued posts before the row shows the
        // cancelled state.
        threadHandler.removeCallbacksAndMessages(null);
        status = DownloadStatus.CANCELLED;
        btnPauseReume.setImageResource(R.drawable.resume_icon);
        try
        {
            mdatabaseHelper.DeleteDownloadEntry(Url);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        if (null != downloadStatusListener)
        {
            downloadStatusListener.onDownloadingStatusChanged(DownloadStatus.CANCELLED, this);
        }
        return result;
    }

    // method called on download
    public void download()
    {
        // Only marks the download as running and refreshes the row; it starts no transfer.
        // Clearing bIsVisited lets the next downloadFileFromInternet take a first speed sample.
        bIsVisited = false;
        status = DownloadStatus.DOWNLOADING;
        threadHandler.removeCallbacksAndMessages(null);
        threadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                txtStatus.setText(getStatus() + "");
                btnPauseReume.setImageResource(R.drawable.pause_icon);
            }
        });
    }

    // method used to download data from server
    void downloadFileFromInternet(URL url, boolean isCancelled)
    {
        // Runs on the task's background thread. isCancelled is the task's flag as it was at the
        // call, so pause, cancel and error stop the loop by changing status instead.
        BufferedInputStream bufferedInputStream = null;
        try
        {
            status = DownloadStatus.DOWNLOADING;
            TotalFileSize = -1;
            // Both branches take the current length of the file on disk as the resume point; only
            // the default path also seeds previousAmount, so the first speed sample counts only
            // new bytes.
            if (bUsedesiredFilePath)
            {
                // getFileSize() gives file size if it has been downloaded previously. else it returns 0
                DownloadedFileSize = getFileSize(FolderName, FileName);
            }
            else
            {
                DownloadedFileSize = getFileSize(FolderName, FileName);
                previousAmount = DownloadedFileSize;
            }

            // Asks the server for the full size with a "bytes=0-" request; a negative answer means
            // error() has already run, so the method just returns.
            if (TotalFileSize == -1)
            {
                // getFileSizeFromURL() gives total file size at server
                TotalFileSize = getFileSizeFromURL(url, 0);
                if (TotalFileSize < 0)
                {
                    return;
                }
            }
            // The file on disk already holds at least the server's size, so nothing is fetched:
            // row and database are marked complete with the downloaded size recorded as
            // TotalFileSize. This path does not unpack a zip.
            if (DownloadedFileSize >= TotalFileSize && TotalFileSize > 0)
            {
                status = DownloadStatus.COMPLETE;
                if (bUsedesiredFilePath == true)
                {
                    mdatabaseHelper.updateDownloadingStatus(Downloader.tblSDCardPath, FolderName + FileName, Url);
                }
                else
                {
                    mdatabaseHelper.updateDownloadingStatus(Downloader.tblSDCardPath, FilePath, Url);
                }
                mdatabaseHelper.updateDownloadingStatus(Downloader.tblStatus, "1", Url);
                mdatabaseHelper.updateDownloadingStatus(Downloader.tblDateTime, Downloader.getCurrentTimeInUTCFormatToString(), Url);
                mdatabaseHelper.updateDownloadingStatus(Downloader.tblDownloadedSize, "" + TotalFileSize, Url);
                /** calling downloadStatusListener listener for download completion **/
                if (null != downloadStatusListener)
                {
                    downloadStatusListener.onDownloadingStatusChanged(DownloadStatus.COMPLETE, this);
                }

                threadHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        btnPauseReume.setImageResource(R.drawable.resume_icon);
                        txtStatus.setText(getStatus() + "");
                    }
                });
                return;
            }

            InputStream input = null;
            FileOutputStream output = null;

            try
            {
                /** Trying the connect to server**/
                Log.d("Tag", "T" + TotalFileSize + ",D:" + DownloadedFileSize);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // "bytes=N-" asks only for what follows the N bytes already saved; for example
                // with 300000 saved a 206 reply carries the rest of the file.
                connection.setRequestProperty("Range", "bytes=" + DownloadedFileSize + "-");
                connection.connect();
                /** Any response code outside 2xx is treated as an error **/
                int ConnectionReponseCode = connection.getResponseCode();
                if (ConnectionReponseCode / 100 != 2)
                {
                    error();
                    return;
                }
                // A 200 instead of a 206 means the server ignored the range and sends the whole
                // file, so the file is written again from its start.
                if (ConnectionReponseCode == HttpURLConnection.HTTP_OK)
                {
                    DownloadedFileSize = 0;
                }
                /** Updating view for downloading **/
                threadHandler.removeCallbacks(sendUpdatesToUI);
                threadHandler.post(sendUpdatesToUI);


                // This is the length of the requested range, not of the whole file; a value below
                // 1, including -1 for an unknown length, fails the download.
                int contentLength = connection.getContentLength();

                if (contentLength < 1)
                {
                    error();
                    return;
                }

                input = connection.getInputStream();
                // Posted because widgets must change on threadHandler's thread, the one the
                // Downloader was created on, not on this background thread.
                threadHandler.post(new Runnable()
                {
                    public void run()
                    {
                        showPreapredView();
                    }
                });

                if (false == bIsVisited)
                {
                    calculateSpeed();
                }

                bufferedInputStream = new BufferedInputStream(input);
                // Creates the whole folder chain; getFileSize earlier made at most its last level.
                File parentDir = new File(FolderName);
                if(!parentDir.exists())
                {
                    parentDir.mkdirs();
                }
                // data is appended to any part downloaded before
                if (bUsedesiredFilePath == true)
                {
                    // The second argument opens the file in append mode, so new bytes follow the
                    // part already saved; with nothing saved to keep, the file is emptied.
                    output = new FileOutputStream(FolderName + FileName, DownloadedFileSize > 0);
                }
                else
                {
                    output = new FileOutputStream(FolderName +File.separator + FileName, DownloadedFileSize > 0);
                }
                if (null != downloadStatusListener)
                {
                    // updating view to downloading
                    downloadStatusListener.onDownloadingStatusChanged(DownloadStatus.DOWNLOADING, Downloader.this);
                }
                RemainingFileSize = 0;
                // Runs while status stays DOWNLOADING, so pause(), cancel() or error() from
                // another thread end it after the current pass. Each read asks for at most 1024
                // bytes and never more than remains: with 2500 left the requests are 1024, 1024
                // and then 452 if every read fills its buffer.
                while(status == DownloadStatus.DOWNLOADING)
                {
                    // When the flag was set at the call nothing is read; RemainingFileSize stays
                    // at the 0 set above, so the pass posts one cancelled notice and the check
                    // below leaves the loop.
                    if (isCancelled == false)
                    {
                        RemainingFileSize = TotalFileSize - DownloadedFileSize;
                        if (RemainingFileSize < 0)
                        {
                            break;
                        }
                        byte[] buffer;
                        if (RemainingFileSize >= MAX_BUFFER_SIZE)
                        {
                            buffer = new byte[MAX_BUFFER_SIZE];
                        }
                        else
                        {
                            buffer = new byte[RemainingFileSize];
                            Log.d(TAG, "Downloader RemainingFileSize=" + RemainingFileSize);
                        }
                        // read may return fewer bytes than the buffer holds; only the bytes read
                        // are written and counted, and -1 ends the loop.
                        int read = input.read(buffer);
                        if(-1 == read)
                        {
                            break;
                        }
                        Log.d(TAG, "Downloader read=" + read);
                        output.write(buffer, 0, read);
                        DownloadedFileSize += read;
                        // One post per block; the listener updates the row on the handler's thread
                        // and is called here without a null check.
                        threadHandler.post(new Runnable()
                        {
                            public void run()
                            {
                                // we call this function to update the UI
                                downloadStatusListener.onDownloadingFileSizeChanged(Downloader.this);
                            }
                        });
                    }
                    else
                    {
                        threadHandler.post(new Runnable()
                        {
                            public void run()
                            {
                                if (downloadStatusListener != null)
                                {
                                    downloadStatusListener.onDownloadingStatusChanged(DownloadStatus.CANCELLED, Downloader.this);
                                }
                            }
                        });
                    }
                    Log.d(TAG, "Downloader isCancelled = " + isCancelled + " ; Status = " + status + " ; " + RemainingFileSize + " / " + DownloadedFileSize + " / " + TotalFileSize);
                    // RemainingFileSize was computed before this pass's read, so the loop leaves
                    // on the pass after the last bytes arrive: that pass starts at 0, reads a
                    // zero-length buffer, which returns 0, and breaks here.
                    if(RemainingFileSize != 0)
                    {
                        threadHandler.post(new Runnable()
                        {
                            public void run()
                            {
                                // The cast to long keeps DownloadedFileSize * 100 from overflowing
                                // int for files above about 21 MB; for example 1536000 of 3072000
                                // bytes gives 50.
                                int percent = (int) (((long) DownloadedFileSize * 100) / TotalFileSize);
                                if (percent > prevPercent)
                                {
                                    downloadStatusListener.onDownloadProgressChanged(percent, getUrl());
                                    prevPercent = percent;
                                }
                            }
                        });
                    }
                    else
                    {
                        // nothing left to read
                        break;
                    }
                } //end of while loop
                // Only a loop that ended with the status still DOWNLOADING counts as finished; a
                // pause, cancel or error keeps its own status and records.
                if (status == DownloadStatus.DOWNLOADING)
                {
                    status = DownloadStatus.COMPLETE;
                    threadHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            // we call this function to update the UI
                            if (null != downloadStatusListener)
                            {
                                downloadStatusListener.onDownloadingStatusChanged(DownloadStatus.COMPLETE, Downloader.this);
                            }
                        }
                    });

                    if (bUsedesiredFilePath == true)
                    {
                        mdatabaseHelper.updateDownloadingStatus(Downloader.tblSDCardPath, FolderName + FileName, Url);
                    }
                    else
                    {
                        mdatabaseHelper.updateDownloadingStatus(Downloader.tblSDCardPath, FilePath, Url);
                    }
                    mdatabaseHelper.updateDownloadingStatus(Downloader.tblStatus, "1", Url);
                    mdatabaseHelper.updateDownloadingStatus(Downloader.tblDateTime, Downloader.getCurrentTimeInUTCFormatToString(), Url);
                    // Total and downloaded sizes are both written here, while the already-complete
                    // path above records only the downloaded size.
                    mdatabaseHelper.updateDownloadingStatus(Downloader.tblTotalSize, "" + TotalFileSize, Url);
                    mdatabaseHelper.updateDownloadingStatus(Downloader.tblDownloadedSize, "" + DownloadedFileSize, Url);
                    threadHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            btnPauseReume.setImageResource(R.drawable.resume_icon);
                            txtStatus.setText(getStatus() + "");
                        }
                    });
                    // The zip test uses the URL, not the saved name; the archive is unpacked into
                    // FolderName after the database already shows the download as complete.
                    if (isZipFile(Url) == true)
                    {
                        // An archive that cannot be unpacked fails the download.
                        if (!unpackZip(FolderName, FileName))
                        {
                            error();
                        }
                    }
                }
            }
            catch(Exception e)
            {
                // A failure after the connection opens pauses rather than errors, so the row
                // offers resume and pause() saves the byte count; the bytes on disk become the
                // next Range start.
                e.printStackTrace();
                this.pause();
                Log.d(TAG, "" + e.toString());
            }
            finally
            {
                // Flushing and closing output keeps every written byte on disk for the next
                // resume, which starts from the file's length.
                try
                {
                    if (output != null)
                    {
                        output.flush();
                        output.close();
                    }
                    if (input != null)
                    {
                        input.close();
                    }
                    if (isCancelled == true)
                    {
                        bufferedInputStream.close();
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    this.error();
                }
            }
        }
        catch(Exception e)
        {
            // Failures before the connection opens, such as those of the size lookup or the
            // database updates of the already-complete path, mark the download as failed.
            this.error();
            e.printStackTrace();
        }
    }

    /** Stops the download, marks it as failed in the database and updates the view **/
    public void error()
    {
        // Called from the download thread as well as from size and unpack failures. Cancelling a
        // task that has not finished makes it end through onCancelled, so the constructor's
        // handler gets message 11 rather than 10.
        downloadSpeed = 0;
        if(downloaderAsyncTask.getStatus() != Status.FINISHED)
        {
            downloaderAsyncTask.cancel(true);
        }
        status = DownloadStatus.ERROR;
        mdatabaseHelper.updateDownloadingStatus(Downloader.tblStatus, "0", Url);
        mdatabaseHelper.updateDownloadingStatus(Downloader.tblDownloadedSize, "" + DownloadedFileSize, Url);
        if (downloadStatusListener != null)
        {
            downloadStatusListener.onDownloadingStatusChanged(DownloadStatus.ERROR, this);
        }
        // Clearing the queue drops the pending refresh and any progress posts still waiting, so
        // they cannot redraw the row after the error view below.
        threadHandler.removeCallbacksAndMessages(null);
        threadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                txtStatus.setText(getStatus() + "");
                btnPauseReume.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                btnPauseReume.setImageResource(R.drawable.resume_icon);
            }
        });
    }

    public double getDownloadSpeed() // download speed method definition
    {
        return downloadSpeed;
    }

    public int getDownloadedSize()
    {
        return DownloadedFileSize;
    }

    public String getFileName()
    {
        return FileName;
    }

    // it returns file size in bytes if it has been downloaded previously. else it returns 0
    int getFileSize(String FilePath, String FileName)
    {
        // Makes only the last level of the folder, with mkdir; if its parent is missing the folder
        // stays absent and the size stays 0.
        int filesize = 0;
        File exp_dir = new File(FilePath);
        if(!exp_dir.exists())
        {
            exp_dir.mkdir();
        }
        File file = new File(exp_dir + "/" + FileName);
        if(file.exists())
        {
            Log.d(TAG, "File Size:" + file.length());

            // Sizes are int throughout this class, so a length above Integer.MAX_VALUE does not
            // fit.
            filesize = (int) file.length();
            Log.d(TAG, "File Size1:" + filesize);
        }
        return filesize;
    }

    // it returns total file size at server
    int getFileSizeFromURL(URL Url, int filesize)
    {
        try
        {
            // A separate connection used only for the size; it is disconnected before the download
            // itself connects.
            HttpURLConnection con = (HttpURLConnection) Url.openConnection();
            con.setRequestProperty("Range", "bytes=" + filesize + "-");
            con.connect();
            // Called with 0, the request is "bytes=0-", so the content length is the size of the
            // whole file. The method returns -1 on an exception or an unknown length, and error()
            // has already run by then.
            filesize = con.getContentLength();
            con.disconnect();
            if (filesize < 0)
            {
                error();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            filesize = -1;
            error();
        }
        return filesize;
    }

    public int getId()
    {
        return id;
    }

    /**
     * @return the current progress of the download
     */
    public float getProgress()
    {
        // Returns 0 while either size is unknown or zero, otherwise a percentage with a fraction:
        // 750 of 1000 bytes gives 75.0, and callers cast it to int, which truncates.
        return this.TotalFileSize <= 0 || this.DownloadedFileSize <= 0 ? 0 : ((float) this.DownloadedFileSize / this.TotalFileSize) * 100;
    }

    /**
     * Maps the saved streaming-quality preference to a folder name, ignoring case; any other
     * value, including an unset preference, gives an empty name.
     */
    public String getQualityFolder()
    {
        String quality = "";
        String streamingQuality = getStreamingQualitySavedName();
        if (streamingQuality.equalsIgnoreCase("2G/EDGE"))
        {
            quality = "2G";
        }
        else if (streamingQuality.equalsIgnoreCase("3G/Wi-Fi"))
        {
            quality = "3G";
        }
        else if (streamingQuality.equalsIgnoreCase("HIGH"))
        {
            quality = "HIGH";
        }
        return quality;
    }

    public int getRemainingFileSize()
    {
        return RemainingFileSize;
    }

    public DownloadStatus getStatus()
    {
        return status;
    }

    public String getStreamingQualitySavedName()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String quality = prefs.getString("com.brabelor.musiclib.STREAMING_QUALITY", "");
        return quality;
    }

    public DownloaderAsyncTask getTask()
    {
        return downloaderAsyncTask;
    }

    public int getTotalFileSize()
    {
        return TotalFileSize;
    }

    public int getTotalFileSizeInKB()
    {
        return TotalFileSize / 1024;
    }

    public String getUrl()
    {
        return Url;
    }

    public View getView()
    {
        return DownloadView;
    }

    public String getdownlodFilepath()
    {
        return FilePath;
    }

    public boolean isOnline()
    {
        // True only when an active network exists and reports both available and connected; any
        // exception, such as a missing network-state permission, gives false, and doInBackground
        // then logs and skips the download.
        boolean result = false;
        try
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected())
            {
                result = true;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return result;
    }

    // method used to implement onClick Listeners
    @Override
    public void onClick(View v)
    {
        // The one button toggles: from PAUSED or ERROR it resumes, and from any other status,
        // including COMPLETE or no status yet, it pauses.
        if(v == btnPauseReume)
        {
            if (status == DownloadStatus.PAUSED || status == DownloadStatus.ERROR)
            {
                resume("resume");
            }
            else
            {
                pause();
            }
        }
        else if(v == btnCancel)
        {
            this.cancel();
        }
    }

    // method called on user action 'pause'
    public void pause()
    {
        // Cancels the task only while it is RUNNING and replaces it, since a finished or cancelled
        // AsyncTask cannot run again; a PENDING task stays, and startDownload will not execute it
        // while PAUSED.
        downloadSpeed = 0;
        status = DownloadStatus.PAUSED;
        if(downloaderAsyncTask.getStatus().equals(Status.RUNNING))
        {
            downloaderAsyncTask.cancel(true);
            downloaderAsyncTask = new DownloaderAsyncTask(this);
        }
        // Saving the byte count lets addEmptyDownloadView later show the row's progress from the
        // database.
        mdatabaseHelper.updateDownloadingStatus(Downloader.tblDownloadedSize, "" + DownloadedFileSize, Url);
        if (downloadStatusListener != null)
        {
            downloadStatusListener.onDownloadingStatusChanged(DownloadStatus.PAUSED, this);
        }
        threadHandler.removeCallbacksAndMessages(null);
        threadHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                txtStatus.setText(getStatus() + "");
                btnPauseReume.setVisibility(View.VISIBLE);
                btnPauseReume.setImageResource(R.drawable.resume_icon);
                btnCancel.setVisibility(View.VISIBLE);
            }
        });
    }

    // method called on user action 'resume'
    public void resume(String callFrom)
    {
        /**
         * It will change the status of downloading to download
         *  and refresh the view.
         **/
        download();
        // Drops a refresh already scheduled; the new task starts its own cycle once the server
        // answers.
        threadHandler.removeCallbacks(sendUpdatesToUI);
        /** Updating the database before downloading starts, so a quick finish is not overwritten **/
        if (bUsedesiredFilePath == true)
        {
            // The entry is written with sizes "0" and completion later writes the real ones; the
            // transfer itself resumes from the file's length on disk, not from these values.
            mdatabaseHelper.insertUpdateSongDownloadInfo(FileName, Url, "0", "0", "0", "1", FilePath);
        }
        else
        {
            mdatabaseHelper.insertUpdateSongDownloadInfo(FileName, Url, "0", "0", "0", "1", FilePath);
        }
        /** After that, just start the downloadingasynctask **/
        downloaderAsyncTask = new DownloaderAsyncTask(Downloader.this);
        // A new task each time, since an AsyncTask can be executed only once.
        downloaderAsyncTask.execute(Url);
    }

    /**
     * Must be set before a download starts: calculateSpeed, the per-block post, the progress post
     * and the periodic refresh call the listener without a null check.
     */
    void setDownloadStatusListener(DownloadStatusListener aDownloadingListener)
    {
        this.downloadStatusListener = aDownloadingListener;
    }

    void setId(int id)
    {
        this.id = id;
    }

    // method to set animation for title
    void setanimationToTitle()
    {
        // Acts on txtStatus, not on txtTitle; setupview calls it once for each row.
        Animation anim_SlideUp = AnimationFactory.inFromBottom();
        anim_SlideUp.setDuration(1500);
        txtStatus.setVisibility(View.GONE);
        txtStatus.setAnimation(anim_SlideUp);
        txtStatus.setVisibility(View.VISIBLE);
    }

    // method to show View as loading data
    void showLoadingView()
    {
        // The buttons are hidden so a row cannot be paused or cancelled before the server has
        // answered.
        DownloadingMessage = "Loading...";
        txtStatus.setText(DownloadingMessage);
        mProgressBar.setVisibility(View.INVISIBLE);
        txtPercentage.setVisibility(View.INVISIBLE);
        txtCompletedSize.setVisibility(View.INVISIBLE);
        btnPauseReume.setVisibility(View.INVISIBLE);
        btnCancel.setVisibility(View.INVISIBLE);
    }

    // method to show View after loading data
    void showPreapredView()
    {
        // A pause or cancel made since the download began is kept; otherwise showing this view
        // also resets the status to DOWNLOADING.
        if (status == DownloadStatus.PAUSED || status == DownloadStatus.CANCELLED)
        {
            return;
        }
        status = DownloadStatus.DOWNLOADING;
        DownloadingMessage = getStatus() + "";
        txtStatus.setText(DownloadingMessage);
        mProgressBar.setVisibility(View.VISIBLE);
        txtPercentage.setVisibility(View.VISIBLE);
        txtCompletedSize.setVisibility(View.VISIBLE);
        btnPauseReume.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnPauseReume.setImageResource(R.drawable.pause_icon);
    }

    // method used to show data , if downloading interrupted
    void showRefreshView()
    {
        // Unlike pause(), it neither cancels the task nor writes to the database; it only sets
        // PAUSED, shows the controls and notifies the listener.
        status = DownloadStatus.PAUSED;
        DownloadingMessage = getStatus() + "";
        txtStatus.setText(DownloadingMessage);
        mProgressBar.setVisibility(View.VISIBLE);
        txtPercentage.setVisibility(View.VISIBLE);
        txtCompletedSize.setVisibility(View.VISIBLE);
        btnPauseReume.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        if (downloadStatusListener != null)
        {
            downloadStatusListener.onDownloadingStatusChanged(DownloadStatus.PAUSED, this);
        }
    }

    /**
     * With "firstTime", in any case, the database entry is created before the task runs, as
     * resume() does; any other type skips that and only starts the task where the rules below
     * allow.
     */
    public void startDownload(String downloadType)
    {
        /** Updating the database before downloading starts, so a quick finish is not overwritten **/
        if (downloadType.equalsIgnoreCase("firstTime") == true)
        {
            if (bUsedesiredFilePath == true)
            {
                mdatabaseHelper.insertUpdateSongDownloadInfo(FileName, Url, "0", "0", "0", "1", FolderName + FileName);
            }
            else
            {
                mdatabaseHelper.insertUpdateSongDownloadInfo(FileName, Url, "0", "0", "0", "1", FilePath);
            }
        }
        // A RUNNING task is left alone. A FINISHED task is replaced and run. A PENDING task is
        // run unless the download is paused: a paused download waits for resume().
        if(downloaderAsyncTask.getStatus() == Status.RUNNING)
        {
            Log.d(TAG, "downloaderAsyncTask " + Status.RUNNING);
        }
        else if(downloaderAsyncTask.getStatus() == Status.FINISHED)
        {
            Log.d(TAG, "downloaderAsyncTask " + Status.FINISHED);
            downloaderAsyncTask = new DownloaderAsyncTask(Downloader.this);
            downloaderAsyncTask.execute(Url);
        }
        else if(downloaderAsyncTask.getStatus() == Status.PENDING)
        {
            Log.d(TAG, "downloaderAsyncTask " + Status.PENDING);
            if (status != DownloadStatus.PAUSED)
            {
                downloaderAsyncTask.execute(Url);
            }
        }
        // Clears a scheduled refresh; the running download restarts the cycle once the server
        // responds.
        threadHandler.removeCallbacks(sendUpdatesToUI);
    }

    //handler to update the ui while download is started
    Handler threadHandler = new Handler()
    {
        // Each message redraws the row from the current fields, shows an unknown total of -1 as 0,
        // samples the speed and schedules the next refresh 1000 ms later; once the status leaves
        // DOWNLOADING a message does nothing and the cycle stops.
        @Override
        public void handleMessage(Message target)
        {
            if (status == DownloadStatus.DOWNLOADING)
            {
                txtStatus.setText("" + getStatus());
                mProgressBar.setProgress((int) getProgress());
                int Progress = (int) getProgress();
                txtPercentage.setText(Progress + "%");
                txtCompletedSize.setText(DownloadManager.showFileSize(getDownloadedSize()) + " / " + DownloadManager.showFileSize(getTotalFileSize() == -1 ? 0 : getTotalFileSize()));
                calculateSpeed();
                downloadStatusListener.onDownloadProgressChanged(Progress, getUrl());
                threadHandler.postDelayed(sendUpdatesToUI, 1000);
            } // end of if
        } // end of handleMessage()
    };

    // thread used to update ui during download start
    private Runnable sendUpdatesToUI = new Runnable()
    {
        public void run()
        {
            // Sends an empty message 0; the handler ignores the message's content and acts on
            // status alone.
            threadHandler.sendEmptyMessage(0);
        }
    }; // end of Runnable

    // states for downloading
    public enum DownloadStatus
    {
        /**
         * getStatus() + "" shows these names as the row's status text, for example DOWNLOADING or
         * PAUSED.
         */
        DOWNLOADING, PAUSED, COMPLETE, CANCELLED, ERROR, LOADING;
    }

    // AsyncTask method to download data in background
    static class DownloaderAsyncTask extends AsyncTask<String, Void, Void>
    {
        /**
         * Static nested class, so its only link to the Downloader is this field, set by each new
         * task.
         */
        private final Downloader downloader;

        DownloaderAsyncTask(Downloader downloader)
        {
            super();
            this.downloader = downloader;
        }

        // called in background
        @Override
        protected Void doInBackground(String... mUrl)
        {
            // Set here and in onPreExecute; downloadFileFromInternet gets isCancelled() as read
            // once at this point.
            Downloader.isRunning = true;
            String m_Url = mUrl[0];
            try
            {
                URL url;
                // Offline, nothing is downloaded and the status and row stay as they were;
                // onPostExecute still sends message 10.
                if (downloader.isOnline())
                {
                    url = new URL(m_Url);
                    downloader.downloadFileFromInternet(url, isCancelled());
                }
                else
                {
                    Log.d(Downloader.TAG, "user is offline");
                }
            }
            catch(MalformedURLException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        // call in case of cancel
        @Override
        protected void onCancelled()
        {
            super.onCancelled();
            Downloader.isRunning = false;
            // Runs instead of onPostExecute when a started task was cancelled, as pause(),
            // cancel() and error() do; the handler passed to the constructor gets message 11 after
            // 500 ms.
            downloader.DMhandler.sendEmptyMessageDelayed(11, 500);
        }

        // called after background download has been completed
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            Downloader.isRunning = false;
            // Message 10 reaches the constructor's handler 500 ms after a task that ran to its end
            // without being cancelled, whether or not the file was fetched.
            downloader.DMhandler.sendEmptyMessageDelayed(10, 500);
        }

        // called before background start
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            Downloader.isRunning = true;
        }

        @Override
        protected void onProgressUpdate(Void... values)
        {
            super.onProgressUpdate(values);
        }
    }// end of AsyncTask

    /**
     * Classifies a fling: a vertical travel over 250 px is rejected, so up and down swipes need
     * 121 to 250 px of vertical travel; the left and right tests come first, and each also needs a
     * speed above 200 px per second. Any exception, such as from a null first event, is swallowed
     * and true is still returned.
     */
    static class MyGestureDetector extends GestureDetector.SimpleOnGestureListener
    {
        // constants defined to check for swipe gestures
        private static final int SWIPE_MIN_DISTANCE = 120;
        private static final int SWIPE_MAX_OFF_PATH = 250;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;
        private final Downloader downloader;

        MyGestureDetector(Downloader downloader)
        {
            super();
            this.downloader = downloader;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            try
            {
                // ignore flings that stray too far vertically
                if(Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                {
                    return false;
                }
                // horizontal swipes
                if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                {
                    Toast.makeText(downloader.context, "Left Swipe", Toast.LENGTH_SHORT).show();
                }
                else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
                {
                    Toast.makeText(downloader.context, "Right Swipe", Toast.LENGTH_SHORT).show();
                }
                // vertical swipes
                else if(e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
                {
                    Toast.makeText(downloader.context, "up Swipe", Toast.LENGTH_SHORT).show();
                }
                else if(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
                {
                    Toast.makeText(downloader.context, "down Swipe", Toast.LENGTH_SHORT).show();
                }
            }
            catch(Exception e)
            {
                // nothing
            }
            return true;
        }
    }
}
