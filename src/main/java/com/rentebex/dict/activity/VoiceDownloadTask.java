/*
 * Finishes the pronunciation download started by MeaningWebViewClient's voice branch. When the
 * HTTP task reports 1, it readies WordMeaning's shared player with the saved file and starts it.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.media.MediaPlayer;

import com.android.net.HttpAsyncTask;

import java.io.FileInputStream;

/**
 * Plays the sound once its download ends. The path is read from meaning.soundPath at that moment, not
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
        // Any result other than 1 is ignored, so a failed download plays nothing and leaves the
        // player untouched.
        if (result.intValue() == 1)
        {
            // Same reuse rule as the click handler: create the player once, otherwise reset it so
            // a new source can be set.
            if (client.meaning.player == null)
            {
                client.meaning.player = new MediaPlayer();
            }
            else
            {
                client.meaning.player.reset();
            }
            // If opening, setting the source or preparing fails, the error is logged and start()
            // is skipped. The inner finally closes the stream even when setDataSource throws.
            try
            {
                FileInputStream fis = new FileInputStream(client.meaning.soundPath);

                try
                {
                    client.meaning.player.setDataSource(fis.getFD());
                }
                finally
                {
                    fis.close();
                }

                client.meaning.player.prepare();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                return;
            }
            client.meaning.player.start();
        }
    }
}
