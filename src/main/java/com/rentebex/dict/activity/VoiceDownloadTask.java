package com.rentebex.dict.activity;

import android.content.Context;
import android.media.MediaPlayer;

import com.android.net.HttpAsyncTask;

import java.io.FileInputStream;

/**
 * Plays the sound once its download ends. The path is read from meaning.target at that moment, not
 * when the task started.
 */
class VoiceDownloadTask extends HttpAsyncTask
{
    final MeaningWebViewClient client;

    VoiceDownloadTask(MeaningWebViewClient client, Context context, boolean showProgress)
    {
        super(context, showProgress);

        this.client = client;
    }

    @Override
    public void onResult(Integer result)
    {
        // Any result other than 1 plays nothing.
        if (result.intValue() == 1)
        {
            if (client.meaning.mediaPlayer == null)
            {
                client.meaning.mediaPlayer = new MediaPlayer();
            }
            else
            {
                // Reset returns the reused player to idle so a new data source can be set.
                client.meaning.mediaPlayer.reset();
            }
            try
            {
                FileInputStream fis = new FileInputStream(client.meaning.target);

                client.meaning.mediaPlayer.setDataSource(fis.getFD());

                fis.close();

                client.meaning.mediaPlayer.prepare();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            client.meaning.mediaPlayer.start();
        }
    }
}
