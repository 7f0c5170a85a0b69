/*
 * Dialog button handler that opens LoginActivity from UpSuggestionActivity. It does not dismiss
 * the dialog or close the current screen itself.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;
import android.content.Intent;

class UpSuggestionLoginClickListener
    implements android.content.DialogInterface.OnClickListener
{
    final UpSuggestionActivity activity;

    UpSuggestionLoginClickListener(UpSuggestionActivity upsuggestionactivity)
    {
        activity = upsuggestionactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        activity.startActivity(new Intent(activity.context, LoginActivity.class));
    }
}
