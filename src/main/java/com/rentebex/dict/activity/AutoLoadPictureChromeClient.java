/*
 * WebChromeClient for the word meaning page that, once a load reports 100 percent progress, loads
 * the image for the current word unless the AUTO_LOAD_PICTURE preference holds a value other than
 * 1.
 */
package com.rentebex.dict.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.rentebex.dict.MyApplication;

class AutoLoadPictureChromeClient extends WebChromeClient {
    final WordMeaning meaning;

    AutoLoadPictureChromeClient(WordMeaning meaning) {
        this.meaning = meaning;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress >= 100) {
            // 加载完成
            final int autoLoadPicture = MyApplication.prefs.getInt("AUTO_LOAD_PICTURE", 1);
            if (autoLoadPicture == 1) {
                meaning.loadImage(meaning.word);
            }
        }
    }
}
