/*
 * Lists the words of one etyma and opens a word's meaning on a second tap. onCreate looks up the
 * etyma from the "etymaId" extra and has AppSettings load its words, then reads the shared static
 * AppSettings.wordList. It builds the skinned title bar and a list whose row 0 is a blank header
 * and whose later rows are that word list. When the network is reachable, it also starts an
 * EtymaCountTask with the same id. onItemClick maps a list position back to a word-list index by
 * subtracting one for the header.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.android.network.AppUtil;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.EtymaWordsHolder;
import com.rentebex.dict.data.AppSettings;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.EtymaEntry;
import com.rentebex.dict.model.WordEntry;

/**list of the words of an etyma*/
public class EtymaWordsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public MyApplication app;
    Context context; //context of this activity
    private LinearLayout backgroundLayout;
    private RelativeLayout titleBarLayout;
    private TextView titleText;
    private ImageButton leftButton;
    ImageButton rightButton;
    private ListView listView;
    private MultiTypeAdapter adapter;
    public EtymaEntry etyma;
    /**
     * Created only when the network is available, so it stays null otherwise.
     */
    private EtymaCountTask loadTask;
    




    @Override
    public void onClick(View v) {
        // Every click, from either title-bar button, closes the activity.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // getInt yields 0 when the bundle lacks this key.
        int etymaId = extras.getInt("etymaId");

        app = (MyApplication) this.getApplicationContext();
        this.context = this;

        this.etyma = app.getAppSettings().getEtyma(etymaId);
        // Must run before the title and the list are built, since both read AppSettings.wordList
        // after this call.
        app.getAppSettings().loadEtymaWords(etyma.getEtymaId());


        setContentView(R.layout.activity_titlebar_imgbtn_tv_imgbtn_listview);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        SystemBarTint bar = new SystemBarTint(this);
        bar.setStatusBarVisible(true);
        bar.setNavigationBarVisible(false);

        app = (MyApplication) getApplicationContext();
        bar.setStatusBarBackground(app.getSkinSettings().dividerColorRes);
        backgroundLayout = (LinearLayout) findViewById(R.id.background);
        backgroundLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());

        titleBarLayout = (RelativeLayout) findViewById(R.id.titlebar_bg);
        titleBarLayout.setBackgroundResource(app.getSkinSettings().dividerColorRes);

        titleText = (TextView) findViewById(R.id.titlebar_center);
        // The count is the size of the shared word list, so the header row is not counted.
        titleText.setText("单词数量［" + AppSettings.wordList.size() + "］");
        titleText.setVisibility(View.VISIBLE);

        leftButton = (ImageButton) findViewById(R.id.titlebar_left);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        rightButton = (ImageButton) findViewById(R.id.titlebar_right);
        rightButton.setImageResource(R.drawable.bt_next_1);
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.ListView1);
        adapter = new MultiTypeAdapter(this, listView, EtymaWordsHolder.class);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        listView.setDivider(this.getResources().getDrawable(app.getSkinSettings().listDividerRes));
        listView.setDividerHeight(1);
        if (AppUtil.isNetworkAvailable(this)) {
            loadTask = new EtymaCountTask(this);
            loadTask.execute(etymaId);
        }
        // Because of this header, list position p shows AppSettings.wordList entry p - 1.
        adapter.addItem(new WordEntry()); // header item at position 0
        adapter.addAllNotify(AppSettings.wordList);

    }

    /**show the meaning of the selected word once its item is checked*/
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // The header row holds no word, so tapping it does nothing.
        if (position == 0)
            return;
        // The first tap on a row only checks it through toggleChecked; a tap on an already checked
        // row looks the word up and may open WordMeaning. For example, two taps on position 3 read
        // wordList entry 2 and send wordId 2.
        if (adapter.isChecked(position)) {
            WordEntry entry = AppSettings.wordList.get(position - 1);
            byte[] w = entry.getWord();
            int ret = app.getDictSearch().findExact(w);
            // A word that findExact does not locate (a negative result) opens nothing.
            if (ret >= 0) {
                Intent mIntent = new Intent(this, WordMeaning.class);
                // wordId is the index into AppSettings.wordList, not the dictionary position ret
                // returned by findExact.
                mIntent.putExtra("wordId", position - 1);
                mIntent.putExtra("insertIntoDao", true);
                mIntent.putExtra("meaningType", 2);
                startActivity(mIntent);
            }
        } else {
            adapter.toggleChecked(position);
        }

    }

}
