/*
 * Handles the grammar list response: the raw result is parsed by GrammerParser, a code other than
 * 1 shows the server message as a toast, and on success the parsed topics are appended to the
 * adapter's groups and the list refreshed.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;

class GrammerLoadCallback extends HttpAsyncTask{
    final GrammerActivity activity;

    GrammerLoadCallback(GrammerActivity activity, Context context,boolean ShowProgressAnimate)
    {
        super(context, ShowProgressAnimate);
        this.activity = activity;
    }

    @Override
    public void onResult(Integer code) {
        System.out.println((String) this.result);
        GrammerParser gp = new GrammerParser();
        gp.parse((String) this.result);
        if (gp.code != 1) {
            Toast.makeText(this.activity.context, gp.message, Toast.LENGTH_SHORT).show();
            return;
        }
        // Null or empty lists leave the adapter untouched; a second successful load appends again
        // rather than replacing.
        if (gp.grammers != null && gp.grammers.size() > 0) {
            this.activity.adapter.groups.addAll(gp.grammers);
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
