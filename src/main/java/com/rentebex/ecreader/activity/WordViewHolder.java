/*
 * Holds a word row's label view. It is stored as the row's tag so that recycled rows skip
 * findViewById.
 */
package com.rentebex.ecreader.activity;

import android.widget.TextView;

class WordViewHolder {

    final WordListAdapter adapter;
    TextView label;

    WordViewHolder(WordListAdapter adapter) {
        this.adapter = adapter;
    }
}
