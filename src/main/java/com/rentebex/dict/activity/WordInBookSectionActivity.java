/*
 * Shows the books in which one word occurs, as expandable groups, with the word's chapter
 * occurrences as each group's children. The word id and text come from the intent. onCreate styles
 * the screen, attaches a BookSectionAdapter and calls loadBooks, which sends wordId to the books
 * service through BookSectionLoadTask. Expanding a group calls loadWords for that book at most
 * once, with the state tracked in adapter.loadStates, which is keyed by group position. Tapping a
 * child opens Browser on a paragraph URL built from the book and the chapter record, with a share
 * title that names the word and the book.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.BookInfo;
import com.rentebex.dict.model.ChapterRecord;

public class WordInBookSectionActivity extends Activity implements
        View.OnClickListener, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {
    public MyApplication app;
    private LinearLayout backgroundLayout;
    private RelativeLayout titleBar;
    private TextView titleText;
    private ImageButton backButton;
    private Button rightButton;
    private ExpandableListView expandableList;
    Context context;
    LayoutInflater inflater;
    /**
     * This value is sent as a request parameter in both loadBooks and loadWords.
     */
    int wordId;
    BookSectionAdapter adapter;
    /**
     * The word text is used only to build the share title in onChildClick.
     */
    private String word;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the caller supplies no "wordId", this is -1, and "-1" is still sent as the parameter.
        wordId = getIntent().getIntExtra("wordId", -1);
        word = getIntent().getStringExtra("word");
        app = (MyApplication) getApplicationContext();
        context = this;
        inflater = LayoutInflater.from(context);

        setContentView(R.layout.activity_titlebar_imgbtn_tv_btn_expandablelistview);

        // 透明状态栏
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 创建状态栏的管理实例
        SystemBarTint tintManager = new SystemBarTint(this);
        // 激活状态栏设置
        tintManager.setStatusBarVisible(true);
        // 激活导航栏设置
        tintManager.setNavigationBarVisible(false);
        // 设置一个颜色给系统栏
        MyApplication app = (MyApplication) getApplicationContext();
        tintManager
                .setStatusBarBackground(app.getSkinSettings().dividerColorRes);

        backgroundLayout = (LinearLayout) findViewById(R.id.background);
        backgroundLayout.setBackgroundResource(app.getSkinSettings()
                .getBackgroundRes());
        titleBar = (RelativeLayout) findViewById(R.id.titlebar_bg);
        titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);
        titleText = (TextView) findViewById(R.id.titlebar_center);
        titleText.setText("名著上下文");
        titleText.setVisibility(TextView.VISIBLE);
        backButton = (ImageButton) findViewById(R.id.titlebar_left);
        backButton.setVisibility(ImageButton.VISIBLE);
        backButton.setOnClickListener(this);
        rightButton = (Button) findViewById(R.id.titlebar_right);
        rightButton.setBackgroundResource(app.getSkinSettings()
                .buttonBackgroundRes);
        rightButton.setText("");
        rightButton.setVisibility(ImageButton.GONE);
        rightButton.setOnClickListener(this);

        // -------------page custom area
        // start--------------------------------
        expandableList = (ExpandableListView) findViewById(R.id.ExpandableListView1);
        expandableList
                .setBackgroundResource(app.getSkinSettings().getBackgroundRes());
        expandableList.setDivider(getResources().getDrawable(
                app.getSkinSettings().dividerColorRes));
        expandableList.setChildDivider(getResources().getDrawable(
                app.getSkinSettings().dividerColorRes));
        expandableList.setDividerHeight(1);
        // Passing null to setGroupIndicator removes the default expand arrow, so groups show no
        // indicator.
        expandableList.setGroupIndicator(null);

        adapter = new BookSectionAdapter(this);
        expandableList.setAdapter(adapter);

        expandableList.setOnChildClickListener(this);
        expandableList.setOnGroupClickListener(this);// 单击展开
        // -------------page custom area
        // end----------------------------------

        loadBooks();
    }

    private void loadBooks() {
        // 加载书籍列表
        String url = "http://api.wordservice.example/dict/service/Dict/GetBooksByWord.svc";
        HttpAsyncTask task = new BookSectionLoadTask(this, context, true);
        task.addParam("wordId", String.valueOf(wordId));
        task.url = url;
        task.start();
    }

    private void loadWords(String bookId, String index) {
        String url = "http://api.wordservice.example/dict/service/Dict/GetWordList.svc";
        // The group position arrives as a string, is parsed back to an Integer key and is marked 1
        // before the request is sent, so a second tap on the group does not start another load.
        adapter.loadStates.put(Integer.valueOf(index), 1);
        HttpAsyncTask task = new ChapterWordsLoadTask(this, context, false);
        task.addParam("wordId", String.valueOf(wordId));
        task.addParam("bookId", bookId);
        // The group position string is handed to the task through logTag.
        task.logTag=index;
        task.url = url;
        task.startOnExecutor(true);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {

        BookInfo bk = adapter.getGroupItem(groupPosition);
        ChapterRecord cr = adapter.getChildItem(groupPosition, childPosition);
        // If there is no record at this child position, nothing opens, but the click is still
        // consumed.
        if (cr != null) {
            // For bookId "b1", chapter 3, filename "p7", position 120 and length 5, this builds
            // ".../book_paragraph/b1/3/p7.html?pos=120,5".
            StringBuffer u = new StringBuffer();
            u.append("http://content.wordservice.example/book_paragraph/");
            u.append(bk.bookId);
            u.append("/");
            u.append(cr.chapter);
            u.append("/");
            u.append(cr.filename);
            u.append(".html?pos=");
            u.append(cr.position);
            u.append(",");
            u.append(cr.length);
            // For the word "run", this produces 看看[run]在《bookName》中是怎么用的.
            StringBuffer title = new StringBuffer();
            title.append("看看[");
            title.append(word);
            title.append("]在《");
            title.append(bk.bookName);
            title.append("》中是怎么用的");
            Intent intent = new Intent(context, Browser.class);
            intent.putExtra("url", u.toString());
            // The visible title is left empty, and the descriptive text goes only into
            // "wx_share_title".
            intent.putExtra("title", "");
            intent.putExtra("wx_share_title", title.toString());
            startActivity(intent);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Every click, whether from the back button or from anything else, closes the screen.
        switch (v.getId()) {
            case R.id.titlebar_left:// 返回
            default:
                finish();
        }
    }


    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // A group with no entry yet is recorded as state 0, which means it has not been loaded.
        Integer state = adapter.loadStates.get(groupPosition);
        if (state == null) {
            state = 0;
            adapter.loadStates.put(groupPosition, state);
        }
        BookInfo bookInfo = adapter.getGroupItem(groupPosition);
        // Groups whose state is 1 (set when loadWords starts) or 2 are not requested again; any
        // other state triggers a load of that book's chapters.
        if (state != 1 && state != 2) {
            loadWords(bookInfo.bookId, String.valueOf(groupPosition));
            // The list is refreshed right after the group is marked 1.
            adapter.notifyDataSetChanged();
        }
        // Returning false lets ExpandableListView carry on with its normal expand or collapse for
        // this group.
        return false;
    }

}
