/*
 * Handles the confirm button of a voice download dialog. With a network connection, it marks the
 * item as downloading, saves that state in shared preferences and starts an HTTP download of
 * item.url into item.path. Without one, it stores the not-downloaded state and shows a toast.
 * Either way the adapter is refreshed, so the list shows the new state under the same
 * downvoice_state_ key.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.android.network.AppUtil;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.model.VoiceDownload;

class DownVoiceClickListener implements DialogInterface.OnClickListener{

        final DownVoiceActivity activity;

        private final VoiceDownload item;

        DownVoiceClickListener(DownVoiceActivity activity,VoiceDownload item) {
            this.activity=activity;
            this.item=item;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {

            //有网络
            if (AppUtil.isNetworkAvailable(activity.context)) {
                //设置为1，表示正在下载
                item.state=1;
                //保存到sp里面
                MyApplication.prefs.edit().putInt("downvoice_state_" + item.num, item.state).commit();
                //刷新列表
                activity.adapter.notifyDataSetChanged();

                //下载
                HttpAsyncTask task=new VoiceDownloadCallback(this, activity.context, false,item);
                // This is a GET request whose body goes to the file at item.path instead of being
                // returned as a string. VoiceDownloadCallback receives this listener and the item
                // to handle the finished download.
                task.usePost=false;
                task.returnString=false;
                task.saveToFile=true;
                task.savePath=item.path;
                task.url=item.url;
                task.startOnExecutor(true);

            }//没有网络
            else {
                //设置为0，表示没有下载
                item.state=0;
                //保存到sp里面
                MyApplication.prefs.edit().putInt("downvoice_state_" + item.num, item.state).commit();
                //刷新列表
                activity.adapter.notifyDataSetChanged();
                Toast.makeText(activity.getBaseContext(), "无网络连接", Toast.LENGTH_SHORT).show();
            }
        }


}
