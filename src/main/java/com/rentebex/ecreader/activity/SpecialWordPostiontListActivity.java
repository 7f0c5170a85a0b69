/*
 * Lists every recorded position of one special word and sends the reader to the tapped one. It
 * looks the word up by the "id" key in the application's DictIndex for the file, titles the screen
 * with the word text and shows its records through WordPositionAdapter. A tap rewrites the current
 * book's chapter and offset, then starts ReadAvtivity with the record's offset and flag.
 */
package com.rentebex.ecreader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.model.DictIndex;
import com.rentebex.dict.model.IndexRecord;
import com.rentebex.dict.model.IndexWordEntry;

public class SpecialWordPostiontListActivity extends Activity implements android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener {
    private Context context;
    LayoutInflater inflater;
    MyApplication app;
    private ListView positionList;
    private WordPositionAdapter adapter;
    private Button leftButton;
    private Button rightButton;
    private TextView titleText;

    /**
     * leftVisibility,left,center,rightVisibility,right
     */
    private void setupTitleBar(final boolean bleft, final String left, final String center, final boolean bright, final String right) {
        final View.OnClickListener listener;
        if (bright || bleft) {
            listener = new WordListBackListener2(this);
        } else {
            listener = null;
        }
        if (bleft) {
            leftButton = (Button) findViewById(R.id.ButtonTitleBarLeft);
            leftButton.setText(left == null ? "" : left);
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(listener);
        }
        if (bright) {
            rightButton = (Button) findViewById(R.id.ButtonTitleBarRight);
            rightButton.setText(right == null ? "" : right);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(listener);
        }
        if (center != null) {
            titleText = (TextView) findViewById(R.id.MarqueeTextTitleBarCenter);
            titleText.setText(center);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the value when no id was sent, in which case the screen closes without reading
        // anything.
        int wordKey = this.getIntent().getIntExtra("id", -1);
        if (wordKey == -1) {
            finish();
            return;
        }
        String filePath = this.getIntent().getStringExtra("File");
        app = (MyApplication) getApplication();
        DictIndex wordData = app.getWordListFor(filePath);
        // word.word is the text WordListLoadTask set when the entry was listed, and it is used
        // here as the title.
        IndexWordEntry word = (IndexWordEntry) wordData.entryMap.get(wordKey);
        context = this;
        inflater = LayoutInflater.from(context);
        setContentView(R.layout.activity_specialwordlist);
        setupTitleBar(true, "返回", word.word, false, null);
        positionList = (ListView) findViewById(R.id.ListView);
        adapter = new WordPositionAdapter(this);
        positionList.setAdapter(adapter);
        positionList.setOnItemClickListener(this);
        adapter.addItems(word.entries);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IndexRecord record = adapter.getWordPosition(position);
        // The record's kind is taken as the chapter index and its offset as the place within that
        // chapter.
        app.currentBook.readedChapter = record.kind;
        // Reading starts 80 before the hit, clamped at 0: offset 300 gives 220 and offset 50 gives
        // 0.
        int readPostion = record.offset - 80;
        if (readPostion < 0) {
            readPostion = 0;
        }
        app.currentBook.readedPosition = readPostion;
        Intent intent = new Intent(context, ReadAvtivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing ReadAvtivity in the
        // task, so Back does not return to these lists.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("BookVoId", app.currentBook.id);
        intent.putExtra("data1", record.offset);
        intent.putExtra("data2", record.flag);
        startActivity(intent);
    }
}
