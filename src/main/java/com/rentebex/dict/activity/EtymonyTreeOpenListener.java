/*
 * Dialog button handler that leaves the etymony tree for the selected node: type 4 nodes open
 * WordMeaning for that word, every other type opens EtymaWordsActivity for the etyma.
 */
package com.rentebex.dict.activity;

import android.content.DialogInterface;
import android.content.Intent;

class EtymonyTreeOpenListener implements DialogInterface.OnClickListener {
    final EtymonyTreeActivity activity;
    private final int type;
    private final int id;

    EtymonyTreeOpenListener(EtymonyTreeActivity activity, int type, int id) {
        this.activity = activity;
        this.type = type;
        this.id = id;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        if (this.type == 4) {
            Intent intent = new Intent(this.activity.context, WordMeaning.class);
            intent.putExtra("wordId", this.id);
            // The word screen also receives insertIntoDao true and meaningType 5.
            intent.putExtra("insertIntoDao", true);
            intent.putExtra("meaningType", 5);
            this.activity.startActivity(intent);
            return;
        }
        Intent intent = new Intent(this.activity.context, EtymaWordsActivity.class);
        // EtymaWordsActivity receives the node id minus one, so node id 7 is sent as 6.
        intent.putExtra("etymaId", this.id - 1);
        this.activity.startActivity(intent);
    }
}
