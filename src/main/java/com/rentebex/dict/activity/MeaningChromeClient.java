/*
 * Web chrome client for the word page that keeps a WordMeaning reference; its progress callback
 * only defers to WebChromeClient's default behaviour.
 */
package com.rentebex.dict.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class MeaningChromeClient extends WebChromeClient
{
    final WordMeaning meaning;

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        super.onProgressChanged(view, newProgress);
    }

    MeaningChromeClient(WordMeaning meaning)
    {
        super();

        this.meaning = meaning;
    }
}
