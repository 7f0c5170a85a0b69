/*
 * Shows one online book's name and author and manages its download. onCreate reads the BookDetail
 * passed as the NetBookVo extra, fills the views and requests the book's details by b_id. The
 * download button shows a share prompt unless the preferences hold true under the book's b_code.
 * Otherwise it either reports the book as already present or asks for confirmation. startDownload
 * saves the archive as a zip under AppDirs.booksDir, and unpackBook hands the BookDetail to
 * BookUnzipTask.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.mdkv.vkmsd.R;

import com.android.application.AppDirs;
import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.BookDao;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.Book;
import com.rentebex.dict.model.BookDetail;

import java.io.File;

public class NetBookLibDownActivity extends Activity implements
OnClickListener {
	
	private LinearLayout backgroundLayout;
	private RelativeLayout titleBarLayout;
	private TextView titleCenter;
	private ImageButton titleLeft;
	private Button titleRight;
	ImageView coverImage;
	private TextView bookNameText;
	private TextView authorText;
	private Button downloadButton;
	TextView descriptionText;
	
	public MyApplication app;
	Context context;
	
	/**
	 * Set once in onCreate from the intent, and every later step reads it, so a missing extra
	 * fails at the first field access in onCreate.
	 */
	private BookDetail book;

	/**
	 * Sends the book's b_id as book_id; NetBookDetailLoadTask handles the reply.
	 */
	private void loadDetail() {
		HttpAsyncTask task = new NetBookDetailLoadTask(this, context, false);
		task.addParam("book_id", String.valueOf(book.b_id));
		task.url = "http://api.lexicon.example/dict/service/Dict/GetBookDetail.svc";
		task.start();
	}
	
	/**
	 * Offered while the preferences hold no true value under this book's b_code. The positive
	 * button hands the book to ShareBookClickListener, and cancelling only closes the dialog.
	 */
	private void showShareDialog(final BookDetail vo) {
		AlertDialog.Builder downloadDialog = new AlertDialog.Builder(context);
		downloadDialog.setCancelable(true);
		downloadDialog.setTitle("请分享后下载...");
		downloadDialog.setPositiveButton("分享", new ShareBookClickListener(this, vo));
		downloadDialog.setNegativeButton("取消", null);
		downloadDialog.show();
	}
	
	/**
	 * Shown when the book is not found locally; confirming passes the book to
	 * NetBookRemoveClickListener.
	 */
	private void showDownloadDialog(final BookDetail vo) {
		AlertDialog.Builder downloadDialog = new AlertDialog.Builder(context);
		downloadDialog.setCancelable(true);
		downloadDialog.setTitle("确定下载么？");
		downloadDialog.setPositiveButton("确定", new NetBookRemoveClickListener(this, vo));
		downloadDialog.setNegativeButton("取消", null);
		downloadDialog.show();
	}
	
	/**
	 * Fetches vo.b_addr with GET and writes the body straight to AppDirs.booksDir + b_code +
	 * ".zip" instead of returning it as a string. For a b_code of abc, the file is booksDir +
	 * "abc.zip".
	 */
	final void startDownload(BookDetail vo) {
		HttpAsyncTask task = new BookDownloadCallback(this, context, true, vo);
		task.usePost = false;
		task.returnString = false;
		task.saveToFile = true;
        task.savePath = AppDirs.booksDir + vo.b_code + ".zip";
        task.url = vo.b_addr;
		task.startOnExecutor(true);
	}
	
	/**
	 * Runs BookUnzipTask with the book details, passing a single 0 argument to execute.
	 */
	final void unpackBook(BookDetail detail) {
		new BookUnzipTask(this, detail).execute(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// The preference key is the book's b_code and defaults to false, so a book never
			// recorded there always gets the share dialog first.
			if (!MyApplication.prefs.getBoolean(book.b_code, false)) {
				showShareDialog(book);
			} else {
				BookDao bookDao = new BookDao(context);
				Book localBook = bookDao.getByNetId(book.b_code);
				// Counts as downloaded only when the path booksDir + b_code exists and the local
				// database has a book with that network code. If either is missing, the download
				// prompt opens again.
				if (new File(AppDirs.booksDir + book.b_code).exists()
						&& localBook != null) {
					Toast.makeText(context, "已经下载！", Toast.LENGTH_SHORT).show();
				} else {
					showDownloadDialog(book);
				}
			}
			break;
			
		// Any other click, such as the title back button, closes the screen.
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		
		Intent intent = getIntent();
		// Read before the views are set up because the title and text fields below are filled from
		// it.
		book= (BookDetail) intent.getSerializableExtra("NetBookVo");
		
		app = (MyApplication) getApplicationContext();
		context = this;
		
		setContentView(R.layout.activity_netbooklibdown);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        SystemBarTint skin = new SystemBarTint(this);
        skin.setStatusBarVisible(true);
        skin.setNavigationBarVisible(false);
        
        MyApplication app = ((MyApplication)getApplicationContext());
        skin.setStatusBarBackground(app.getSkinSettings().dividerColorRes);
		
		backgroundLayout = (LinearLayout) findViewById(R.id.background);
		backgroundLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
		
		titleBarLayout = (RelativeLayout) findViewById(R.id.titlebar_bg);
		titleBarLayout.setBackgroundResource(app.getSkinSettings().dividerColorRes);
		
		titleCenter = (TextView) findViewById(R.id.titlebar_center);
		titleCenter.setText(book.b_chname);
		titleCenter.setVisibility(View.VISIBLE);
		
		titleLeft = (ImageButton) findViewById(R.id.titlebar_left);
		titleLeft.setVisibility(View.VISIBLE);
		titleLeft.setOnClickListener(this);
		
		titleRight = (Button) findViewById(R.id.titlebar_right);
		titleRight.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		titleRight.setText("");
		titleRight.setVisibility(View.GONE);
		titleRight.setOnClickListener(this);
        
		coverImage = (ImageView) findViewById(R.id.imageView1);
		bookNameText = (TextView) findViewById(R.id.textView2);
		bookNameText.setText(book.b_chname);
		authorText = (TextView) findViewById(R.id.textView4);
		authorText.setText(book.auth_chname);
		downloadButton = (Button) findViewById(R.id.button1);
		downloadButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		downloadButton.setOnClickListener(this);
		descriptionText = (TextView) findViewById(R.id.textView7);
        
		loadDetail();
	}
	
	
}
