/*
 * Handles the server's answer to a registration request. Code 1 records the account, shows a toast
 * and closes RegisterActivity.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.garvetor.prefs.FieldPrefs;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.response.EmptyResponse;

class RegisterTask extends HttpAsyncTask {
    final RegisterActivity activity;
    /**
     * Both values are held from construction until onResult, where they are copied only when the
     * response code is 1.
     */
    private final String password;
    private final String userName;

    RegisterTask(RegisterActivity registeractivity, Context context, boolean showProgress,
            String userName, String password)
    {
        super(context, showProgress);
        activity = registeractivity;
        this.userName = userName;
        this.password = password;
    }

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
            // currentUser gets gu_login_name and gu_password; FieldPrefs stores the name and clears
            // gu_password, which stays in memory only. On failure only the server message is shown
            // and the screen stays open.
            MyApplication.currentUser.gu_login_name = userName;
            MyApplication.currentUser.gu_password = password;
            FieldPrefs.saveValue("gu_login_name", userName);
            FieldPrefs.saveValue("gu_password", "");
            Toast.makeText(activity.context, "\u6ce8\u518c\u6210\u529f", Toast.LENGTH_SHORT).show();
            // The toast is queued before finish, so it still appears as the screen closes.
            activity.finish();
            return;
        }
    }
}
