package com.rentebex.dict.activity;

import android.content.Context;

import com.android.net.HttpAsyncTask;

class ImageLoadTask extends HttpAsyncTask {
    final WordMeaning meaning;
    private final String source;

    ImageLoadTask(WordMeaning meaning, Context context, boolean showProgress, String source) {
        super(context, showProgress);
        this.meaning = meaning;
        this.source = source;
    }

    @Override
    public void onResult(Integer result) {
        // Only result 1 passes the bytes; any other result passes null, so setImage handles the
        // failure.
        if (result == 1) {
            meaning.setImage((byte[]) this.result, logTag, source);
        } else {
            meaning.setImage(null, logTag, source);
        }
    }
}
