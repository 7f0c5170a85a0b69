/*
 * Shows a summary of a book's special-word data, read from a section of a file. The section starts
 * at the byte offset passed as "pos" with a 4-byte big-endian value, followed by a header of
 * recordOffset bytes that DictIndex parses. The header fills the application-level DictIndex for
 * that file. Its labels and values drive seven rows, one for each kind: 128, 64, 32, 16, 8, 4 and
 * 2. Tapping a row opens SpecialWordListActivity for that kind through WordListOpenListener, which
 * reads position, filePath and wordData from this activity.
 */
package com.rentebex.ecreader.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cc.mdkv.vkmsd.R;

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.model.DictIndex;
import com.rentebex.ecreader.core.WordDictionary;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * position, filePath, context and wordData are package-visible because WordListOpenListener builds
 * its intent from them.
 */
public class SpecialWordActivity extends Activity implements android.view.View.OnClickListener {

    int position;
    String filePath;
    Context context;
    private Button leftButton;
    private Button rightButton;
    private TextView titleText;
    private LayoutInflater inflater;
    private LinearLayout wordContainer;
    DictIndex wordData;
    WordDictionary dictionary;

    /**
     * Inflates one summary row in which both bars use wordData.reserved1 as their maximum. The
     * first bar shows reservedData as primary progress and the second shows count as secondary
     * progress, each with its number beside it. Because onCreate raises reserved1 to at least
     * every dictionary count, the second bar's value never exceeds its maximum. kind is handed to
     * the row's click listener.
     */
    private View createWordRow(String name, int reservedData, int count, int occurrences, int kind) {
        View view = inflater.inflate(R.layout.layout_bilitu, null);
        TextView textViewName = (TextView) view.findViewById(R.id.textViewName);
        ProgressBar progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
        TextView textView1 = (TextView) view.findViewById(R.id.textView1);
        ProgressBar progressBar2 = (ProgressBar) view.findViewById(R.id.progressBar2);
        TextView textView2 = (TextView) view.findViewById(R.id.textView2);
        TextView textViewInfo = (TextView) view.findViewById(R.id.textViewInfo);
        textViewName.setText(name);
        progressBar1.setMax(wordData.reserved1);
        progressBar1.setProgress(reservedData);
        textView1.setText(String.valueOf(reservedData));
        progressBar2.setMax(wordData.reserved1);
        progressBar2.setSecondaryProgress(count);
        textView2.setText(String.valueOf(count));
        // occurrences is shown as the number of times the band occurs in the book.
        textViewInfo.setText("在本书中共出现" + occurrences + "频次");
        view.setOnClickListener(new WordListOpenListener(this,kind));
        return view;
    }

    /**
     * leftVisibility,left,center,rightVisibility,right
     */
    private void setupTitleBar(final boolean bleft, final String left, final String center, final boolean bright, final String right) {
        final View.OnClickListener listener;
        if (bright || bleft) {
            listener = new SpecialWordBackListener(this);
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
        context = this;
        // Without a "pos" extra the value is -1, and the screen closes at once without reading
        // anything.
        position = this.getIntent().getIntExtra("pos", -1);
        if (position == -1) {
            finish();
        } else {
            filePath = this.getIntent().getStringExtra("File");
            RandomAccessFile rFile = null;
            try {
                wordData = ((MyApplication) getApplication()).getWordListFor(filePath);
                rFile = new RandomAccessFile(filePath,"r");
                // Reads 4 bytes at the offset as a big-endian int into headerFlags, then fills a
                // buffer of recordOffset header bytes. recordOffset must therefore already be set
                // on the DictIndex returned by getWordListFor.
                rFile.seek(position);
                byte[] flags = new byte[4];
                int len = rFile.read(flags);
                // read returns -1 at end of file, so an offset at or past the end shows the
                // no-list toast and closes.
                if (len > 0) {
                    wordData.headerFlags = ByteBuffer.wrap(flags).getInt();
                    byte[] headerBytes = new byte[wordData.recordOffset];
                    rFile.read(headerBytes);
                    wordData.readHeaderAndEntries(headerBytes);
                } else {
                    Toast.makeText(context, "没有重点词汇列表", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                rFile.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                finish();
                return;
            } finally {
                if (rFile != null) {
                    try {
                        rFile.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            // the bar maximum has to cover every band count
            dictionary = WordDictionary.getInstance();
            // Raises reserved1 to the largest of the seven band counts, keeping it if it is
            // already larger. For example, reserved1 100 with count80 150 and count40 300 ends as
            // 300.
            if (wordData.reserved1 < dictionary.count80) {
                wordData.reserved1 = dictionary.count80;
            }
            if (wordData.reserved1 < dictionary.count40) {
                wordData.reserved1 = dictionary.count40;
            }
            if (wordData.reserved1 < dictionary.count20) {
                wordData.reserved1 = dictionary.count20;
            }
            if (wordData.reserved1 < dictionary.count10) {
                wordData.reserved1 = dictionary.count10;
            }
            if (wordData.reserved1 < dictionary.count8) {
                wordData.reserved1 = dictionary.count8;
            }
            if (wordData.reserved1 < dictionary.count4) {
                wordData.reserved1 = dictionary.count4;
            }
            if (wordData.reserved1 < dictionary.count2) {
                wordData.reserved1 = dictionary.count2;
            }
            inflater = LayoutInflater.from(context);
            setContentView(R.layout.activity_specialword);
            setupTitleBar(true, "返回", "词汇", false, null);
            wordContainer = (LinearLayout) findViewById(R.id.LinearLayoutBLT);
            // Rows run from kind 128 down to 2. Each pairs one label with a DictIndex value, the
            // matching dictionary count and an occurrence figure. The kinds are the same values
            // SpecialWordListActivity maps to titles.
            wordContainer.addView(createWordRow(wordData.labelTwo, wordData.checksumB, dictionary.count80, wordData.indexStart, 128));
            wordContainer.addView(createWordRow(wordData.labelThree, wordData.metaQ, dictionary.count40, wordData.indexLength, 64));
            wordContainer.addView(createWordRow(wordData.labelFour, wordData.metaR, dictionary.count20, wordData.pageCount, 32));
            wordContainer.addView(createWordRow(wordData.labelFive, wordData.metaS, dictionary.count10, wordData.pageSize, 16));
            wordContainer.addView(createWordRow(wordData.labelSix, wordData.metaT, dictionary.count8, wordData.keyOffset, 8));
            wordContainer.addView(createWordRow(wordData.labelSeven, wordData.metaU, dictionary.count4, wordData.keyLength, 4));
            wordContainer.addView(createWordRow(wordData.labelEight, wordData.metaV, dictionary.count2, wordData.valueOffset, 2));
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this screen's reference to the shared DictIndex when it is destroyed.
        wordData = null;
    }
}
