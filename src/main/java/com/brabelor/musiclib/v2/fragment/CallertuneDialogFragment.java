/*
 * A dialog that lists a song's caller tunes. It reads the tunes and the song title from its
 * arguments and shows one line per tune, with its operator, code and SMS number. Tapping a line
 * opens an SMS app to that tune's number with the code as the body, then closes the dialog.
 */
package com.brabelor.musiclib.v2.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brabelor.musiclib.R;
import com.brabelor.musiclib.template.CallerTuneCls;

import java.util.ArrayList;

/**
 * Lists the caller tunes of a song, one for each operator. Choosing one opens the SMS app with the
 * tune's code addressed to the operator's number, and closes the dialog.
 */
public class CallertuneDialogFragment extends DialogFragment {
	ArrayList<CallerTuneCls> alCallerTuneCls;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.callertune_dialog, container, false);
		// The arguments must hold this list and "song_title"; with no list, the loop below fails.
		alCallerTuneCls = getArguments().getParcelableArrayList("com.brabelor.musiclib.CALLER_TUNE");

		TextView txtvwTitle = (TextView) view.findViewById(R.id.txtvwCallertuneTitle);
		txtvwTitle.setText(getString(R.string.pager_callertune_title, getArguments().getString("song_title")));

		// The labels are built in list order, so a tapped position indexes the same tune in
		// alCallerTuneCls.
		ArrayList<String> alItems = new ArrayList<String>();
		for (CallerTuneCls callerTuneCls : alCallerTuneCls) {
			alItems.add(getString(R.string.pager_callertune_item, callerTuneCls.getStrOperatorName(),
					callerTuneCls.getStrCode(), callerTuneCls.getStrSMSNumber()));
		}
		ListView lstvwCallertunes = (ListView) view.findViewById(R.id.lstvwCallertunes);
		lstvwCallertunes.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, alItems));
		lstvwCallertunes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				CallerTuneCls callerTuneCls = alCallerTuneCls.get(position);
				// ACTION_SENDTO with an smsto: URI makes the SMS app open a message to that
				// number, and the sms_body extra fills in the text.
				Intent intent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse("smsto:" + callerTuneCls.getStrSMSNumber()));
				intent.putExtra("sms_body", callerTuneCls.getStrCode());
				startActivity(intent);
				// Dismissed after startActivity, so the dialog closes once the SMS app opens.
				dismiss();
			}
		});
		return view;
	}
}
