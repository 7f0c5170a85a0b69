/*
 * Lists the words of one kind from a book's special-word data, loading them in batches of up to 50
 * as the user scrolls. onCreate reads the entry section from the file when the shared DictIndex
 * has no entry keys yet, then picks a title by kind and starts a WordListLoadTask.
 * WordListScrollListener starts each further batch, and each result is appended to
 * WordListAdapter. The task, listener and adapter share loadIndex, hasMore, wordData, dictionary,
 * wordType and inflater through package-visible fields. Tapping a word opens its list of
 * positions.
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
import com.rentebex.dict.model.IndexWordEntry;
import com.rentebex.ecreader.core.WordDictionary;

import java.io.RandomAccessFile;

public class SpecialWordListActivity extends Activity implements android.view.View.OnClickListener, android.widget.AdapterView.OnItemClickListener {
    int wordType;
    private Context context;
    LayoutInflater inflater;
    WordDictionary dictionary;
    String filePath;
    private ListView wordList;
    WordListAdapter adapter;
    private Button leftButton;
    private Button rightButton;
    private TextView titleText;
    DictIndex wordData;
    /**
     * loadIndex is the next entry key to examine, or -1 once a batch came back shorter than 50.
     * hasMore becomes true only after a non-empty batch has arrived and is cleared when the next
     * load starts.
     */
    int loadIndex = 0;
    boolean hasMore = false;

    /**
     * leftVisibility,left,center,rightVisibility,right
     */
    private void setupTitleBar(final boolean bleft, final String left, final String center, final boolean bright, final String right) {
        final View.OnClickListener listener;
        if (bright || bleft) {
            listener = new WordListBackListener(this);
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
        // type is one of the kind values from 128 down to 2 sent by the summary rows. A value of 0
        // or any unknown value gets the generic title.
        wordType = this.getIntent().getIntExtra("type", 0);
        filePath = this.getIntent().getStringExtra("File");
        wordData = ((MyApplication) getApplication()).getWordListFor(filePath);
        // The entry section is read only when no entry keys are present, so a DictIndex already
        // holding entries skips the file.
        if (wordData.entryKeys.size() <= 0) {
            int entriesOffset = this.getIntent().getIntExtra("pos", 0);
            try {
                RandomAccessFile rFile = new RandomAccessFile(filePath, "r");
                try {
                    rFile.seek(entriesOffset);
                    // The entry size is headerFlags minus recordOffset, both set by
                    // SpecialWordActivity's header read. For example, headerFlags 5000 and
                    // recordOffset 60 read 4940 bytes starting at "pos".
                    byte[] entryBytes = new byte[wordData.headerFlags - wordData.recordOffset];
                    rFile.read(entryBytes);
                    wordData.readEntries(entryBytes);
                } finally {
                    rFile.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                finish();
                return;
            }
        }
        dictionary = WordDictionary.getInstance();
        context = this;
        inflater = LayoutInflater.from(context);
        setContentView(R.layout.activity_specialwordlist);
        String title;
        switch (wordType) {
            case 128:
                title = wordData.labelTwo;
                break;
            case 64:
                title = wordData.labelThree;
                break;
            case 32:
                title = wordData.labelFour;
                break;
            case 16:
                title = wordData.labelFive;
                break;
            case 8:
                title = wordData.labelSix;
                break;
            case 4:
                title = wordData.labelSeven;
                break;
            case 2:
                title = wordData.labelEight;
                break;
            default:
                title = "词汇列表";
                break;
        }
        setupTitleBar(true, "返回", title, false, null);
        wordList = (ListView) findViewById(R.id.ListView);
        adapter = new WordListAdapter(this);
        wordList.setAdapter(adapter);
        wordList.setOnItemClickListener(this);
        wordList.setOnScrollListener(new WordListScrollListener(this));
        // Both counters are reset before the first batch. The task then starts at the first key,
        // and the scroll listener waits until that batch has been shown.
        loadIndex = 0;
        hasMore = false;
        new WordListLoadTask(this).execute(Integer.valueOf(1));
    }

    @Override
    public void onClick(View v) {
    }

    // 单击
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into the adapter's accumulated list. Only the word key is
        // passed on, and the next screen looks the entry up again in the shared DictIndex.
        IndexWordEntry word = adapter.getWord(position);
        Intent intent = new Intent(context, SpecialWordPostiontListActivity.class);
        intent.putExtra("File", filePath);
        intent.putExtra("id", word.wordKey);
        startActivity(intent);
    }
}
