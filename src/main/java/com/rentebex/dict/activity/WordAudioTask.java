/*
 * Follows the same playback flow as the web card's audio task, but for the spell-word activity: on
 * code 1 the player is created or reset, loaded from audioPath, prepared and started.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.media.MediaPlayer;

import com.android.net.HttpAsyncTask;

import java.io.FileInputStream;

class WordAudioTask extends HttpAsyncTask{
	final WordCardSpellWordActivity activity;
	
	WordAudioTask(WordCardSpellWordActivity _activity, Context context,
			boolean showProgress) {
		super(context, showProgress);
		this.activity = _activity;
	}

	@Override
	public void onResult(Integer responseCode) {
		//如果音频文件下载OK就播放最新的文件
		if(responseCode == 1){
			if(activity.mediaPlayer == null){
				activity.mediaPlayer = new MediaPlayer();
			}else{
				//Stop
				activity.mediaPlayer.reset(); 
			}
			
			try{
				//使用setDataSource方法播放一个本地音频文件  
				FileInputStream fis = new FileInputStream(activity.audioPath);
				try{
					activity.mediaPlayer.setDataSource(fis.getFD());   
				}finally{
					// The descriptor is closed once setDataSource returns, before the player is
					// prepared.
					fis.close();
				}
				activity.mediaPlayer.prepare();
			}catch(Exception ex){
				ex.printStackTrace();
				// Errors skip start.
				return;
			}
			activity.mediaPlayer.start();
		}
	}	
}
