/*
 * Long-click listener that returns true, so every long click counts as consumed and the view's
 * default long-click handling does not run.
 */
package com.rentebex.dict.activity;

import android.view.View;

class ConsumeLongClickListener implements View.OnLongClickListener {
    final WordMeaning meaning;

    ConsumeLongClickListener(WordMeaning meaning) {
        this.meaning = meaning;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
