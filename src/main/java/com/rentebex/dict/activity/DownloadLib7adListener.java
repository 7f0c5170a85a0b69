/*
 * Dialog button handler that opens DownLibActivity and passes a fixed library name in the
 * "lib_name" extra.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;
import android.content.Intent;

class DownloadLib7adListener implements DialogInterface.OnClickListener
{
    final WordMeaning meaning;

    DownloadLib7adListener(WordMeaning meaning)
    {
        super();

        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(meaning.context, DownLibActivity.class);

        // The flag is set on the shared WordMeaning instance before startActivity, so it already
        // holds when control returns to that activity.
        meaning.firstResume = true;

        intent.putExtra("lib_name", "7AD8677D-4631-FCA3-35F1-84DCFFA1C504");
        meaning.startActivity(intent);
    }
}
