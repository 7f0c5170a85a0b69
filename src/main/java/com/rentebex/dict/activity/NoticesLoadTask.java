/*
 * Applies one page of notices from the server to NoticesActivity. The activity's page field drives
 * paging: 0 or below clears the adapter, and after a page it either advances or becomes -1. Page 0
 * also saves the newest notice's id and title in preferences. Every page with a list records the
 * load time.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.model.NoteItem;
import com.rentebex.dict.response.NoticeListResponse;

class NoticesLoadTask extends HttpAsyncTask {
    final NoticesActivity activity;

    NoticesLoadTask(NoticesActivity noticesactivity, Context context, boolean showProgress)
    {
        super(context, showProgress);
        activity = noticesactivity;
    }

    @Override
    public void onResult(Integer integer)
    {
        // Set on every response, whether the code is an error or not.
        activity.loading = true;
        NoticeListResponse noticelistresponse = new NoticeListResponse();
        noticelistresponse.parse((String) result);
        if (noticelistresponse.code != 1)
        {
            Toast.makeText(activity.context, noticelistresponse.message, Toast.LENGTH_SHORT).show();
        } else
        {
            if (activity.page <= 0)
            {
                activity.adapter.clearItems();
            }
            // The first item of page 0 is taken as the newest notice. An empty or null list leaves
            // the saved id and title as they were.
            if (activity.page == 0 && noticelistresponse.notices != null && noticelistresponse.notices.size() > 0)
            {
                NoteItem noteitem = (NoteItem)noticelistresponse.notices.get(0);
                MyApplication.prefs.edit().putInt("GetNewestNotice_lastId2", noteitem.nt_id).putString("GetNewestNotice_lastTitle", noteitem.nt_title).commit();
            }
            if (noticelistresponse.notices == null)
            {
                activity.page = -1;
            } else
            {
                // Notice pages hold up to 20 items. Page 0 with 20 notices becomes 1; page 0 with
                // 12 notices becomes -1.
                if (noticelistresponse.notices.size() < 20)
                {
                    activity.page = -1;
                } else
                {
                    activity.page = activity.page + 1;
                }
                activity.adapter.addAllNotify(noticelistresponse.notices);
                MyApplication.prefs.edit().putLong("GetNewestNotice_lastTime", System.currentTimeMillis()).commit();
            }
        }
    }
}
