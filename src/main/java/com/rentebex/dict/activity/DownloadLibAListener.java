/*
 * Dialog button handler that starts DownLibActivity and names a fixed library through the
 * "lib_name" extra.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;
import android.content.Intent;

class DownloadLibAListener implements DialogInterface.OnClickListener
{
    final WordMeaning meaning;

    DownloadLibAListener(WordMeaning meaning)
    {
        super();

        this.meaning = meaning;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Intent intent = new Intent(meaning.context, DownLibActivity.class);

        // The flag lives on the WordMeaning instance and is raised before launch, so it is set by
        // the time that activity regains focus.
        meaning.firstResume = true;

        intent.putExtra("lib_name", "A5B05C61-AF23-A263-B0C1-79B0A1D4B4D8");
        meaning.startActivity(intent);
    }
}
