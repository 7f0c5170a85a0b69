/*
 * Shows high-frequency etyma in five views, chosen through five check boxes that behave as a
 * single-choice group: three pages of roots with up to 100 each, one page of up to 30 prefixes and
 * one of up to 30 suffixes. onCreate builds the skinned title bar and list, creates the three
 * empty maps and then starts an EtymaFreqLoader on a separate thread with this activity. The map
 * fields and entry lists are non-private, so other classes in the package can reach them. Each
 * check-box click rebuilds the adapter's items from the matching entry list, and a tap on an item
 * opens EtymaWordsActivity for that etyma.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.android.ui.BaseActivity;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.EtymaFreqHolder;
import com.rentebex.dict.data.SystemBarTint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**词根词缀查词界面*/

public class EtymaFreqActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public MyApplication app;
    public Handler handler = new EtymaFreqHandler(this);
    /**
     * Keyed by 1-based etyma id, like the entry lists; each map's size caps its pages, so a small
     * map shortens or empties the later pages.
     */
    public Map<Integer, List<Integer>> rootMap, postfixMap, prefixMap;
    /**
     * Lists of Map.Entry<Integer, List<Integer>> whose keys are 1-based etyma ids; each is read as if it
     * holds the same entries as its map, because paging is bounded by the map size.
     */
    List<Map.Entry<Integer, List<Integer>>> rootEntries, postfixEntries, prefixEntries;

    private Context context; //context of this activity
    private LinearLayout backgroundLayout;
    private RelativeLayout titleBarLayout;
    TextView titleText;
    private ImageButton leftButton;
    private Button rightButton;
    private ListView listView;
    MultiTypeAdapter adapter;
    /**
     * The five boxes form one choice group: every box branch in onClick checks its own box and
     * unchecks the other four.
     */
    CheckBox rootOneBox, rootTwoBox, rootThreeBox, prefixBox, postfixBox;







	/**
	 * Left empty, so events delivered through this BaseActivity hook are ignored here.
	 */
	@Override
    public void onEvent(Object... params) {

    }

    /**on click event of the check boxes and the back button*/
    @Override
    public void onClick(View v) {

        // The case picks which entry list is paged and which number from 1 to 5 is saved under
        // "etyma_frequency_type"; any other id, such as the title-bar back button, falls to
        // finish().
        switch (v.getId()) {
        case R.id.cbRoot1: {
            // commit writes the preference synchronously before the list is rebuilt.
            MyApplication.prefs.edit().putInt("etyma_frequency_type", 1).commit();

            rootOneBox.setChecked(true);
            rootTwoBox.setChecked(false);
            rootThreeBox.setChecked(false);
            prefixBox.setChecked(false);
            postfixBox.setChecked(false);
            // Page 1 takes the first min(100, rootMap.size()) entries; with 60 roots, max becomes
            // 60 and all 60 keys are listed.
            int count = 0;
            int max = 100;
            List<Integer> items = new ArrayList<Integer>();
            if (rootMap.size() < 100) {
                max = rootMap.size();
            }
            for (Object entry : rootEntries) {
                count++;

                if (count > max)
                    break;
                // Only the key, the 1-based etyma id, is read, so the declared value type in this
                // cast is never used.
                Map.Entry<Integer, Integer> mapEntry = (Map.Entry<Integer, Integer>) entry;
                items.add(mapEntry.getKey());
            }
            // replaceItems swaps the whole item set, so the adapter holds only the Integer ids of
            // the current page, which onItemClick relies on.
            adapter.replaceItems(items);
            this.titleText.setText("高频词根" + "1");
            break;
        }

        case R.id.cbRoot2: {
            MyApplication.prefs.edit().putInt("etyma_frequency_type", 2).commit();

            rootOneBox.setChecked(false);
            rootTwoBox.setChecked(true);
            rootThreeBox.setChecked(false);
            prefixBox.setChecked(false);
            postfixBox.setChecked(false);
            // Page 2 covers entries 101 to min(200, size); with 150 roots the first 100 are
            // skipped and entries 101 to 150 give 50 items.
            int count = 0, max = 200;
            List<Integer> items = new ArrayList<Integer>();
            if (rootMap.size() < 200)
                max = rootMap.size();
            for (Object entry : rootEntries) {
                count++;
                if (count <= 100)
                    continue;
                if (count > max)
                    break;
                Map.Entry<Integer, Integer> mapEntry = (Map.Entry<Integer, Integer>) entry;
                items.add(mapEntry.getKey());
            }
            adapter.replaceItems(items);
            this.titleText.setText("高频词根" + "2");
            break;
        }
        case R.id.cbRoot3: {
            MyApplication.prefs.edit().putInt("etyma_frequency_type", 3).commit();

            rootOneBox.setChecked(false);
            rootTwoBox.setChecked(false);
            rootThreeBox.setChecked(true);
            prefixBox.setChecked(false);
            postfixBox.setChecked(false);
            int count = 0;
            List<Integer> items = new ArrayList<Integer>();
            int max = 300;
            // With 200 roots or fewer, the count <= 200 test skips every entry and page 3 shows an
            // empty list; with 250 roots it shows entries 201 to 250.
            if (rootMap.size() < 300)
                max = rootMap.size();
            for (Object entry : rootEntries) {
                count++;
                if (count <= 200)
                    continue;
                if (count > max)
                    break;
                Map.Entry<Integer, Integer> mapEntry = (Map.Entry<Integer, Integer>) entry;
                items.add(mapEntry.getKey());
            }
            adapter.replaceItems(items);
            this.titleText.setText("高频词根" + "3");
            break;
        }
        case R.id.cbPrefix: {
            MyApplication.prefs.edit().putInt("etyma_frequency_type", 4).commit();

            rootOneBox.setChecked(false);
            rootTwoBox.setChecked(false);
            rootThreeBox.setChecked(false);
            prefixBox.setChecked(true);
            postfixBox.setChecked(false);
            int count = 0;
            List<Integer> items = new ArrayList<Integer>();
            // Prefixes use a single page of at most 30 entries, taken from the front of
            // prefixEntries.
            int max = 30;
            if (prefixMap.size() < 30)
                max = prefixMap.size();
            for (Object entry : prefixEntries) {
                count++;
                if (count > max)
                    break;
                Map.Entry<Integer, Integer> mapEntry = (Map.Entry<Integer, Integer>) entry;
                items.add(mapEntry.getKey());
            }
            adapter.replaceItems(items);
            // Unlike the root pages, the title appends the total prefix count rather than a page
            // number, so it can exceed the 30 items shown.
            this.titleText.setText("高频前缀" + prefixMap.size());
            break;
        }
        case R.id.cbPostfix: {
            MyApplication.prefs.edit().putInt("etyma_frequency_type", 5).commit();

            rootOneBox.setChecked(false);
            rootTwoBox.setChecked(false);
            rootThreeBox.setChecked(false);
            prefixBox.setChecked(false);
            postfixBox.setChecked(true);
            int count = 0;
            List<Integer> items = new ArrayList<Integer>();
            int max = 30;
            if (postfixMap.size() < 30)
                max = postfixMap.size();
            for (Object entry : postfixEntries) {
                count++;
                if (count > max)
                    break;
                Map.Entry<Integer, Integer> mapEntry = (Map.Entry<Integer, Integer>) entry;
                items.add(mapEntry.getKey());
            }
            adapter.replaceItems(items);
            this.titleText.setText("高频后缀" + postfixMap.size());
            break;
        }
        default: {
            finish();
            break;
        }
        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) this.getApplicationContext();
        this.context = this;

        setContentView(R.layout.activity_etyma_frequency);

        // The translucent status bar lets SystemBarTint paint that bar with the skin's divider
        // color.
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
        // The title carries no page number until a box is clicked.
        titleText.setText("高频词根");
        titleText.setVisibility(View.VISIBLE);

        leftButton = (ImageButton) findViewById(R.id.titlebar_left);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        rightButton = (Button) findViewById(R.id.titlebar_right);
        rightButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
        rightButton.setText("");
        // The right button is hidden but still routed to onClick, where its id falls to the
        // default branch and finishes the activity.
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.ListView1);
        // Each list row is bound through EtymaFreqHolder.
        adapter = new MultiTypeAdapter(this, listView, EtymaFreqHolder.class);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        rootOneBox = (CheckBox) findViewById(R.id.cbRoot1);
        rootOneBox.setOnClickListener(this);
        rootTwoBox = (CheckBox) findViewById(R.id.cbRoot2);
        rootTwoBox.setOnClickListener(this);
        rootThreeBox = (CheckBox) findViewById(R.id.cbRoot3);
        rootThreeBox.setOnClickListener(this);
        prefixBox = (CheckBox) findViewById(R.id.cbPrefix);
        prefixBox.setOnClickListener(this);
        postfixBox = (CheckBox) findViewById(R.id.cbPostfix);
        postfixBox.setOnClickListener(this);
        // The maps are created empty here, before the loader thread below is started.
        rootMap = new HashMap<Integer, List<Integer>>();
        postfixMap = new HashMap<Integer, List<Integer>>();
        prefixMap = new HashMap<Integer, List<Integer>>();

        // In night mode the five box labels switch to light gray.
        if (app.getSkinSettings().isNightMode()) {
            rootOneBox.setTextColor(Color.LTGRAY);
            rootTwoBox.setTextColor(Color.LTGRAY);
            rootThreeBox.setTextColor(Color.LTGRAY);
            prefixBox.setTextColor(Color.LTGRAY);
            postfixBox.setTextColor(Color.LTGRAY);
        }

        listView.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
        titleBarLayout.setBackgroundResource(app.getSkinSettings().dividerColorRes);
        listView.setDivider(this.getResources().getDrawable(app.getSkinSettings().listDividerRes));
        listView.setDividerHeight(1);
        // load data in the background
        Thread thread = new Thread(new EtymaFreqLoader(this));
        // Loading runs off the UI thread, and onCreate returns without waiting for it.
        thread.start();
    }

    /**go to etyma words activity when select an item*/
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Items are the 1-based ids placed by onClick, and subtracting 1 gives the id
        // EtymaWordsActivity passes to getEtyma; for example, key 7 is sent as etymaId 6.
        Integer entry = (Integer) adapter.getItem(position);
        Intent mIntent = new Intent(this.context, EtymaWordsActivity.class);
        mIntent.putExtra("etymaId", entry - 1);
        this.startActivity(mIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
