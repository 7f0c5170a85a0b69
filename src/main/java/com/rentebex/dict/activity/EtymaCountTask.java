/*
 * Checks in the background whether an etyma has meanings on the remote dictionary service,
 * deciding whether the activity's right button is shown. doInBackground hands the first argument
 * to fetchMeaningCount, which makes the SOAP call off the main thread and returns the raised id or
 * 0. onPostExecute passes that result to showEtymaButton on the UI thread, which hides the button
 * or wires it to EtymaButtonClickListener.
 */
package com.rentebex.dict.activity;

import android.os.AsyncTask;
import android.view.View;

import com.android.network.SoapClient;
import com.rentebex.dict.data.xml.CountXmlParser;

import java.util.ArrayList;

class EtymaCountTask extends AsyncTask {
    final EtymaWordsActivity activity;

    EtymaCountTask(EtymaWordsActivity activity) {
        this.activity = activity;
    }

    protected Integer fetchMeaningCount(Integer... etymaId) {
        // The incoming index is one lower than the service id, e.g. index 4 queries id 5, and that
        // same 5 is what the button later carries.
        int id = etymaId[0] + 1;
        ArrayList<String> names = new ArrayList();
        ArrayList<String> values = new ArrayList();
        SoapClient client = new SoapClient("http://wxdata.dict.example/dict/services/Dict.do", "http://dict.service.example");
        values.add("1");
        values.add(id + "");
        values.add("");
        values.add("");
        String xml = null;
        // Any exception from the call, and a null or empty reply, all map to 0, which hides the
        // button.
        try {
            xml = client.invoke("GetEtymaMeaningCount", names, values);
        } catch (Exception e) {
            e.printStackTrace();
            return Integer.valueOf(0);
        }
        if (xml == null || "".equals(xml)) {
            return Integer.valueOf(0);
        }
        // A positive count returns the id itself rather than the count, so the single result
        // serves as both flag and id.
        if (CountXmlParser.parseCount(xml) > 0) {
            return Integer.valueOf(id);
        }
        return Integer.valueOf(0);
    }

    protected void showEtymaButton(Integer etymaId) {
        super.onPostExecute(etymaId);
        // Zero or below means no meanings or a failed request; the button is hidden and no
        // listener is attached.
        if (etymaId.intValue() <= 0) {
            this.activity.rightButton.setVisibility(View.GONE);
            return;
        }
        this.activity.rightButton.setOnClickListener(new EtymaButtonClickListener(this, etymaId));
        this.activity.rightButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected Object doInBackground(Object... args) {
        return fetchMeaningCount((Integer) args[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        showEtymaButton((Integer) result);
    }
}
