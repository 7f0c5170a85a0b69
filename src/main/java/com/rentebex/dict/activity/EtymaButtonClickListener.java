/*
 * Click handler for the button that EtymaCountTask reveals: it opens WordRememberActivity with
 * wordId -1 and the etyma id passed as a string extra.
 */
package com.rentebex.dict.activity;

import android.content.Intent;
import android.view.View;

class EtymaButtonClickListener implements View.OnClickListener {
    final EtymaCountTask task;
    private final Integer etymaId;

    EtymaButtonClickListener(EtymaCountTask base, Integer eid) {
        this.task = base;
        this.etymaId = eid;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.task.activity.context, WordRememberActivity.class);
        intent.putExtra("wordId", -1);
        // This id is the one already raised by one in EtymaCountTask.fetchMeaningCount.
        intent.putExtra("etymaIds", this.etymaId + "");
        this.task.activity.startActivity(intent);
    }
}
