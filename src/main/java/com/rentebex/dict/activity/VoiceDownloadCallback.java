/*
 * Reacts to the end of a voice pack download. A failed request or a missing file sets the item's
 * state to 0, while a present file sets it to 2 and starts the unzip. Each new state is saved in
 * preferences under downvoice_state_ plus the item number, and the list is refreshed so the row
 * shows it.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.model.VoiceDownload;

import java.io.File;

/**
 * The screen is reached through listener.activity.
 */
class VoiceDownloadCallback extends HttpAsyncTask {
	final DownVoiceClickListener listener;
	private final VoiceDownload voiceItem;
	
	
	VoiceDownloadCallback(DownVoiceClickListener listener, Context context,
			boolean showProgress, final VoiceDownload voiceItem){
		super(context, showProgress);
		this.listener = listener;
		this.voiceItem = voiceItem;
	}
	
	@Override
	public void onResult(Integer state){
		// Any state other than 1 counts as a failed download and shows no toast.
		if( state.intValue() != 1 ){
			voiceItem.state = 0;
			MyApplication.prefs.edit()
				.putInt("downvoice_state_"+voiceItem.num, voiceItem.state)
				.commit();
			listener.activity.adapter.notifyDataSetChanged();
		}else{
			File file = new File(voiceItem.path);
			// The request can report success yet leave no file at voiceItem.path, and that is
			// treated as a failure too.
			if( !file.exists() ){
				voiceItem.state = 0;
				MyApplication.prefs.edit()
					.putInt("downvoice_state_"+voiceItem.num, voiceItem.state)
					.commit();
				listener.activity.adapter.notifyDataSetChanged();
				Toast.makeText(listener.activity.context, 
					"下载失败.", Toast.LENGTH_SHORT).show();
			}else{
				// State 2 is saved and shown before startUnzip starts the unzip.
				voiceItem.state = 2;
				MyApplication.prefs.edit()
					.putInt("downvoice_state_"+voiceItem.num, voiceItem.state)
					.commit();
				listener.activity.adapter.notifyDataSetChanged();
				listener.activity.startUnzip(voiceItem);
				Toast.makeText(listener.activity.context, 
					"下载成功,正在解压", Toast.LENGTH_LONG).show();
			}
		}
	}

}
