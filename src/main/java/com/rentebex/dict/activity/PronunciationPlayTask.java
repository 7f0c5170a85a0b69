/*
 * Result handler that, when the task reports 1, plays the file at meaning.soundPath through the
 * MediaPlayer held by WordMeaning. The player is created on first use and reset on later uses.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.media.MediaPlayer;

import com.android.net.HttpAsyncTask;

import java.io.FileInputStream;
import java.io.IOException;

class PronunciationPlayTask extends HttpAsyncTask {
    final WordMeaning meaning;

    PronunciationPlayTask(WordMeaning meaning, Context context, boolean showProgress) {
        super(context, showProgress);
        this.meaning = meaning;
    }

    @Override
    public void onResult(Integer result) {
        if (result == 1) {
            // reset returns a reused player to the idle state, which setDataSource requires.
            if (meaning.player == null)
                meaning.player = new MediaPlayer();
            else
                meaning.player.reset();

            FileInputStream in = null;
            try {
                in = new FileInputStream(meaning.soundPath);
                meaning.player.setDataSource(in.getFD());
                // The descriptor may be closed once setDataSource returns, so the stream is closed
                // before the synchronous prepare.
                in.close();
                meaning.player.prepare();
            } catch (Exception e) {
                e.printStackTrace();
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                return;
            }
            meaning.player.start();
        }
    }
}
