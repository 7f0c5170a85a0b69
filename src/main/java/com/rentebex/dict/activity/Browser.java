/*
 * Displays a web page named in the launching Intent inside a WebView, with a skinned title bar and
 * an optional share button. onCreate reads the "url", "title" and "wx_share_title" extras, styles
 * the window, and enables zoom and JavaScript on the WebView. onResume blanks the view and loads
 * the rewritten URL each time the screen returns. The right button is shown only when a share
 * title was supplied, and clicking it passes the stored url and title to the share helper; any
 * other click finishes the activity.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.network.AppUtil;
import com.android.share.WeChatShare;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.data.SystemBarTint;
import com.util.StringUtils;

/**
 * 浏览器activity
 */
public class Browser extends Activity implements android.view.View.OnClickListener {
	public MyApplication app;
	private Context context;
	private LinearLayout backgroundLayout;
	private RelativeLayout titlebarLayout;
	private TextView titleView;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private WebView webView;
	ProgressBar progressBar;

	/**
	 * Created on the first share click, not in onCreate.
	 */
	private WeChatShare shareHelper;//微信分享帮助

	/**
	 * Also used as the shared link, so sharing sends the address exactly as it came in the Intent,
	 * not the AppUtil.rewrite form that is loaded.
	 */
	public String url;//浏览地址
	public String wxShareTitle;//分享至微信标题

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.titlebar_right:
				shareHelper = WeChatShare.getInstance(context);
				shareHelper.showShareDialog(context,url,wxShareTitle,null,"\u8bcd\u6839\u8bcd\u7f00\u8bb0\u5fc6\u5b57\u5178",null);
				break;
			default:
				finish();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// All three values come from the launching Intent; a missing key reads back as null.
		Bundle data =getIntent().getExtras();
		url = data.getString("url");
		String title = data.getString("title");
		wxShareTitle = data.getString("wx_share_title");
		app = (MyApplication) this.getApplicationContext();
		context = this;
		this.setContentView(R.layout.activity_titlebar_imgbtn_tv_imgbtn_webview_progressbar);
		//透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTint tintManager = new SystemBarTint(this);
		tintManager.setStatusBarVisible(true);
		tintManager.setNavigationBarVisible(false);
		tintManager.setStatusBarBackground(app.getSkinSettings().dividerColorRes);
		//添加背景图
		backgroundLayout = (LinearLayout) findViewById(R.id.background);
		backgroundLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
		titlebarLayout = (RelativeLayout) findViewById(R.id.titlebar_bg);
		titlebarLayout.setBackgroundResource(app.getSkinSettings().dividerColorRes);

		titleView = (TextView) findViewById(R.id.titlebar_center);
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);

		leftButton = (ImageButton) findViewById(R.id.titlebar_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);

		rightButton = (ImageButton) findViewById(R.id.titlebar_right);
		rightButton.setImageResource(R.drawable.bt_wx);
		// With a null or empty share title the button stays hidden and gets no click listener, so
		// the share branch in onClick cannot be reached.
		if(StringUtils.isEmpty(wxShareTitle)) {
			rightButton.setVisibility(View.GONE);
		}else{
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(this);
		}

		progressBar = (ProgressBar) findViewById(R.id.pgWebLoad);
		webView = (WebView) findViewById(R.id.WVContent);
		//设置WebView编码
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setSupportZoom(true);//可缩放
		webView.getSettings().setBuiltInZoomControls(true);//内置缩放
		webView.getSettings().setJavaScriptEnabled(true);//启用js
		// Progress and other chrome callbacks go to BrowserChromeClient, which receives this
		// activity.
		webView.setWebChromeClient(new BrowserChromeClient(this));
	}

	/**
	 * 页面显示后,清空页面并加载url
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// An empty document is loaded first so that the previous page disappears before the new
		// one starts loading; this happens on every resume.
		webView.loadData("", "text/html",
				"utf-8");
		progressBar.setVisibility(View.VISIBLE);
		// With an empty url the view stays blank and the progress bar stays visible.
		if (!StringUtils.isEmpty(url)) {// 有url则加载
			webView.loadUrl(AppUtil.rewrite(url));
		}
	}
}
