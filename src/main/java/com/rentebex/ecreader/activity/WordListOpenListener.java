/*
 * Opens the word list for one kind when a summary row is tapped, passing the file and the offset
 * of its entry section.
 */
package com.rentebex.ecreader.activity;

import android.content.Intent;
import android.view.View;

class WordListOpenListener implements View.OnClickListener {

    final SpecialWordActivity activity;
    private final int type;

    WordListOpenListener(SpecialWordActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context, SpecialWordListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("SpecialWordVo", activity.wordData);
        intent.putExtra("File", activity.filePath);
        // 跳过4bytes
        intent.putExtra("pos", activity.position + 4 + activity.wordData.recordOffset);
        activity.startActivity(intent);
    }
}
