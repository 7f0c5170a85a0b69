/*
 * Finishes a login request: parses the session response, toasts the message on a code other than
 * 1, and on success fills the current user from the returned user info, saves those profile fields
 * to preferences and closes LoginActivity.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.garvetor.prefs.FieldPrefs;
import com.rentebex.dict.MyApplication;
import app.parser.session.SessionResponse;

class LoginCallback extends HttpAsyncTask{
    final LoginActivity activity;
    private final String password;

    LoginCallback(LoginActivity activity, Context context,boolean ShowProgressAnimate, final String password)
    {
        super(context, ShowProgressAnimate);
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void onResult(Integer code) {
        SessionResponse resp = new SessionResponse();
        resp.parse((String) this.result);
        if (resp.code != 1) {
            Toast.makeText(this.activity.context, resp.message, Toast.LENGTH_SHORT).show();
            return;
        }
        // The password comes from the constructor, not from the response.
        MyApplication.currentUser.gu_password = this.password;
        // the password stays in memory only: the stored copy is cleared, never written
        FieldPrefs.saveValue("gu_password", "");
        // The same field list drives both setValues and saveFieldsFromCsv, so the two must stay in
        // step when a field is added.
        MyApplication.currentUser.setValues(resp.userInfo, "gu_id,gu_type,gu_avatar,gu_login_name,gu_real_name,gu_bcode,gu_mobile,gu_gender");
        FieldPrefs.saveFieldsFromCsv(MyApplication.currentUser, "gu_id,gu_type,gu_avatar,gu_login_name,gu_real_name,gu_bcode,gu_mobile,gu_gender");
        this.activity.finish();
    }
}
