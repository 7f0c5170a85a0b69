/*
 * Handles the server's answer to a password change made in UpdatePassWordActivity. A code other
 * than 1 only shows the server message and keeps the fields as typed.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.garvetor.prefs.FieldPrefs;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.response.EmptyResponse;

class UpdatePasswordTask extends HttpAsyncTask {
    final UpdatePassWordActivity activity;
    /**
     * The new password supplied by the caller. It reaches currentUser only after the server
     * reports code 1.
     */
    private final String password;

    UpdatePasswordTask(UpdatePassWordActivity updatepasswordactivity, Context context,
            boolean showProgress, String password)
    {
        super(context, showProgress);
        activity = updatepasswordactivity;
        this.password = password;
    }

    /**
     * On success the new password replaces the one in currentUser (FieldPrefs keeps none), the
     * three fields are emptied and the screen closes.
     */
    @Override
    public void onResult(Integer integer)
    {
        EmptyResponse emptyresponse = new EmptyResponse();
        emptyresponse.parse((String) result);
        if (emptyresponse.code != 1)
        {
            Toast.makeText(activity.context, emptyresponse.message, Toast.LENGTH_SHORT).show();
            return;
        } else
        {
            MyApplication.currentUser.gu_password = password;
            FieldPrefs.saveValue("gu_password", "");
            // The three fields are cleared before finish, so the typed passwords no longer sit in
            // those views.
            activity.editText1.setText("");
            activity.editText2.setText("");
            activity.editText3.setText("");
            Toast.makeText(activity.context, "\u6210\u529f", Toast.LENGTH_SHORT).show();
            activity.finish();
            return;
        }
    }
}
