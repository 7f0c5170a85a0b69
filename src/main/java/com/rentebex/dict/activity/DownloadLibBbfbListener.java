/*
 * Dialog button handler that launches DownLibActivity and names a fixed library in its "lib_name"
 * extra.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;
import android.content.Intent;

class DownloadLibBbfbListener implements DialogInterface.OnClickListener
{
    final WordMeaning meaning;

    DownloadLibBbfbListener(WordMeaning meaning)
    {
        super();

        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(meaning.context, DownLibActivity.class);

        // The flag is set on the WordMeaning instance before the launch, so it holds once that
        // activity comes back to the foreground.
        meaning.firstResume = true;

        intent.putExtra("lib_name", "BBFB1744-4A9D-8705-A3A0-0F1C95076588");
        meaning.startActivity(intent);
    }
}
