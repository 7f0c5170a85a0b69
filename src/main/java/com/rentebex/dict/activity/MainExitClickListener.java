/*
 * Dialog button handler that finishes MainActivity, whatever dialog or button fired it.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;

class MainExitClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        this.activity.finish();
    }
}
