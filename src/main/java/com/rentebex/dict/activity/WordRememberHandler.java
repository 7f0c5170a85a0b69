/*
 * Receives fetched meanings XML on the handler's thread and puts it into WordRememberActivity's
 * list. It dismisses any progress dialog first, toasts a network message when the bundle's xml
 * string is null or empty, and otherwise replaces the adapter's items with the parsed meanings.
 */
package com.rentebex.dict.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.rentebex.dict.data.xml.MeaningXmlParser;

import java.util.List;

class WordRememberHandler extends Handler {
    final WordRememberActivity activity;

    WordRememberHandler(WordRememberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }
        Bundle bun = msg.getData();
        String xml = bun.getString("xml");
        if (xml == null || "".equals(xml)) {
            Toast.makeText(this.activity, "网络不给力！", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> strings = MeaningXmlParser.parseMeanings(xml);
        // An empty or null parse leaves the current items in place without any message.
        if (strings == null || strings.size() == 0) {
            return;
        }
        this.activity.adapter.replaceItems(strings);
    }
}
