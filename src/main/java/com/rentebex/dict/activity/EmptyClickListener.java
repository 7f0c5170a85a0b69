/*
 * Dialog button handler whose click does nothing, so the button only closes the dialog through
 * AlertDialog's default behaviour.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener
{
    final MeaningWebViewClient client;

    EmptyClickListener(MeaningWebViewClient client)
    {
        super();

        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }
}
