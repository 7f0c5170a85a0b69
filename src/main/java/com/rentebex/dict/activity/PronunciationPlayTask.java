package com.rentebex.dict.activity;

import android.content.Context;
import android.media.MediaPlayer;

import com.android.net.HttpAsyncTask;

import java.io.FileInputStream;

class PronunciationPlayTask extends HttpAsyncTask {
    final WordMeaning meaning;

    PronunciationPlayTask(WordMeaning meaning, Context context, boolean cancelable) {
        super(context, cancelable);
        this.meaning = meaning;
    }

    @Override
    public void onResult(Integer result) {
        if (result == 1) {
            // The player is reused. reset() puts it back to idle, so it accepts a new data source.
            if (meaning.mediaPlayer == null)
                meaning.mediaPlayer = new MediaPlayer();
            else
                meaning.mediaPlayer.reset();

            FileInputStream in;
            try {
                in = new FileInputStream(meaning.audioPath);
                // MediaPlayer allows the descriptor to be closed once setDataSource returns, so
                // the stream is closed before prepare.
                meaning.mediaPlayer.setDataSource(in.getFD());
                in.close();
                meaning.mediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            meaning.mediaPlayer.start();
        }
    }
}
