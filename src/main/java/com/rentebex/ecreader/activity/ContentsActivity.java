/*
 * Shows the table of contents for the application's current book and lets the user pick a chapter
 * to read. onCreate sets up the title bar and sizes the cover view. It starts ContentsCoverLoader
 * to fill the cover, then feeds the book's chapter list into a MultiTypeAdapter scrolled to the
 * chapter being read. A tap writes the chosen chapter into that shared book object, sets RESULT_OK
 * and closes, so the choice travels through the book itself rather than through an intent.
 * onResume recolours the screen for night mode each time it comes back.
 */
package com.rentebex.ecreader.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.model.Book;
import com.rentebex.ecreader.chapter.ChapterInfoItem;
import com.rentebex.ecreader.storage.ReaderSettings;

/**
 * Acts as its own list click listener. coverImage is package-visible because ContentsCoverLoader
 * sets it once the cover has loaded.
 */
public class ContentsActivity extends Activity implements android.widget.AdapterView.OnItemClickListener {

    private Context context;
    public MyApplication app;
    private MultiTypeAdapter chapterAdapter;
    private ListView chapterList;
    private Book book;
    private LinearLayout rootLayout;
    private TextView bookNameView;
    private TextView authorView;
    ImageView coverImage;
    private Button leftButton;
    private Button rightButton;
    private TextView titleText;

    /**
     * leftVisibility,left,center,rightVisibility,right
     */
    private void setupTitleBar(final boolean bleft, final String left, final String center, final boolean bright, final String right) {
        final View.OnClickListener listener;
        if (bright || bleft) {
            listener = new ContentsBackListener(this);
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

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) getApplication();
        context = this;
        // This is the application's currentBook, so a chapter chosen here changes the same book
        // object the caller reads.
        book = ((MyApplication) getApplication()).currentBook;
        setContentView(R.layout.activity_contents);
        rootLayout = (LinearLayout) findViewById(R.id.LinearLayout);
        setupTitleBar(true, "返回", "目录", false, null);
        coverImage = (ImageView) findViewById(R.id.ImageViewBookPic);
        bookNameView = (TextView) findViewById(R.id.TextViewName);
        authorView = (TextView) findViewById(R.id.TextViewAuthor);
        chapterList = (ListView) findViewById(R.id.ListViewBooks);
        chapterAdapter = new MultiTypeAdapter(this, chapterList, ChapterInfoItem.class);
        chapterList.setAdapter(chapterAdapter);
        chapterList.setOnItemClickListener(this);
        // The cover is a quarter of the screen width with a 3:4 width-to-height ratio. On a
        // 1080-pixel-wide screen that gives 270 by 360 pixels, and the same size is passed to the
        // loader.
        int coverWidth = MyApplication.displayMetrics.widthPixels / 4;
        int coverHeight = coverWidth * 4 / 3;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        lp.width = coverWidth;
        lp.height = coverHeight;
        // The default picture stays until the loader finishes, and the loader sets it again if it
        // yields no bitmap.
        coverImage.setImageResource(R.drawable.bookdefault);
        // 设置封面图片
        new ContentsCoverLoader(this, chapterAdapter.activity, book.imgPath, coverWidth, coverHeight, 0).start();
        bookNameView.setText(book.name);
        authorView.setText(book.author);
        chapterAdapter.replaceItems(book.chapterList);
        // Scrolls the list so the chapter currently being read is in view.
        chapterList.setSelection(book.readedChapter);
    }

    /**
     * Only a different chapter resets the reading offset to 0, so tapping the chapter already open
     * keeps the reader's place. With readedChapter 3 and readedPosition 1200, tapping row 3 keeps
     * 1200, while tapping row 5 gives chapter 5 at offset 0.
     */
    @Override
    public void onItemClick(AdapterView arg0, View view, int position, long id) {
        if (book.readedChapter != position) {
            book.readedPosition = 0;
        }
        book.readedChapter = position;
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, not only at creation, so a night-mode change made elsewhere is
        // applied when the user returns.
        super.onResume();
        rootLayout.setBackgroundColor(app.getSkinSettings().isNightMode() ? Color.BLACK : Color.WHITE);
        bookNameView.setTextColor(app.getSkinSettings().isNightMode() ? ReaderSettings.grayColor : ReaderSettings.darkColor);
        authorView.setTextColor(app.getSkinSettings().isNightMode() ? ReaderSettings.grayColor : ReaderSettings.darkColor);
    }
}
