/*
 * Shows a reading page for the URL passed in the launching intent's extras, rendered in a WebView
 * and cached in a per-URL file. onCreate first tries the cached text under AppDirs.readEveryDayDir
 * plus the MD5 hex of the URL. If that text is empty or fails to parse, it starts a GET through
 * WebReaderLoadTask. showContent parses the JSON into a title and a SectionTranslation list, can
 * write it to the cache, and renders it with buildHtml. Page script calls showTrunslateDialog
 * through the JavaScript bridge to open a TranslateDialog for a word and a section index.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.application.AppDirs;
import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.activity.translate.TranslateDialog;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.SectionTranslation;
import com.rentebex.dict.response.TitledContentsResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.codehaus.jettison.json.JSONException;

public class WebReader extends Activity implements OnClickListener {
	public MyApplication app;

	public String title;
	/**
	 * Holds SectionTranslation items; buildHtml casts each one. showContent sets it together with
	 * title, from the same parsed response.
	 */
	public List sections;
	public String url;

	private LinearLayout backgroundLayout;
	private RelativeLayout titleBar;
	private TextView titleText;
	private ImageButton leftButton;
	private ImageButton rightButton;
	private WebView webView;
	private final WebViewClient webViewClient = new WebReaderViewClient(this);
	private final WebChromeClient webChromeClient = new WebReaderChromeClient(
			this);
	private Context context;

	/**
	 * Builds a self-contained HTML page as a string: the title heading, then one panel that holds
	 * every section's English text in order, then a footer line. Night mode switches both the
	 * panel colour and the stylesheet, so the page must be rebuilt to follow a skin change.
	 */
	private String buildHtml(String title, List sections) {
		String color = "#f0f0f0";
		if (this.app.getSkinSettings().isNightMode()) {
			color = "#333333";
		}

		StringBuffer doc = new StringBuffer();
		doc.append("<!doctype html>");
		doc.append("<html>");
		doc.append("<head>");
		doc.append("<meta charset=\"utf-8\">");
		doc.append("<script type=\"text/javascript\" src=\"file:///android_asset/init.js\"> ");
		doc.append("</script>");

		if (this.app.getSkinSettings().isNightMode()) {
			doc.append("<link rel=\"stylesheet\"\thref=\"file:///android_asset/webreader_night.css\">");
		} else {
			doc.append("<link rel=\"stylesheet\"\thref=\"file:///android_asset/webreader.css\">");
		}

		doc.append("</head>");

		doc.append("<body onLoad=\"init()\"> ");
		doc.append("<div style=\"height: 20px;\"></div>");
		doc.append("<div class=\"am-container\" style=\"text-align: center;height: 60px;\">");
		doc.append("<h3 valign=\"top\">");
		// htmlEncode escapes markup characters so the title shows as text. String.valueOf turns a
		// null title into the text "null" instead of throwing.
		doc.append(TextUtils.htmlEncode(String.valueOf(title)));
		doc.append("</h3>");
		doc.append("<div style=\"width:100%;height:0px;border:none;border-bottom:1px solid #dfe0e3;\"></div>");
		doc.append("</div>");
		doc.append("<div class=\"am-container\">");
		doc.append("<div class=\"am-panel\"\tstyle=\"width: 99%; background-color: ")
				.append(color).append(";\">");
		doc.append("<div class=\"am-panel-bd\">");

		int size = sections.size();

		for (int i = 0; i < size; i++) {
			// Each section div carries its list index, so for the third section the page gets
			// data-paragraph="2". This is the same index space as SectionTranslation positions in
			// sections.
			doc.append("<div class=\"div-en\" data-paragraph=\"");
			doc.append(i);
			doc.append("\"><p>");
			doc.append(TextUtils.htmlEncode(String
					.valueOf(((SectionTranslation) sections.get(i)).english_section)));
			doc.append("</div>");
		}

		doc.append("</div>");
		doc.append("</div>");
		doc.append("</div>");
		doc.append("<hr>");

		doc.append("<div class=\"am-container\" style=\"text-align: center;\">");
		doc.append("词根词缀记忆字典 <br>");
		doc.append("</div>");
		doc.append("<br>");
		doc.append("</body>");
		doc.append("</html>");

		return doc.toString();
	}

	/**
	 * Issues a GET for this.url, so onCreate must set url before calling this. The task gets both
	 * the activity and its context.
	 */
	private void startDownload() {
		HttpAsyncTask task = new WebReaderLoadTask(this, this.context, false);
		task.usePost = false;
		task.url = this.url;
		task.start();
	}

	/**
	 * Returns null when the file is absent or cannot be read. On a read error the file is deleted,
	 * so a damaged cache entry is not reused and the next launch downloads again.
	 */
	public String readFile(String fileName) {
		String result = null;
		File file = new File(fileName);

		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				// Sizes the buffer from available() and decodes the bytes with the platform
				// default charset.
				byte[] content = new byte[fis.available()];
				fis.read(content);
				result = new String(content);
			} catch (Exception ex) {
				ex.printStackTrace();
				file.delete();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception ex) {
					}
				}
			}
		}

		return result;
	}

	/**
	 * Writes only when no file exists yet, so an existing cached copy is never overwritten. A
	 * failed write closes the stream and deletes the partial file.
	 */
	public void writeFile(String fileName, String content) {
		File localFile = new File(fileName);

		if (!localFile.exists()) {
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(localFile);
				fos.write(content.getBytes());
				fos.flush();
				fos.close();
				fos = null;
			} catch (Exception ex) {
				ex.printStackTrace();
				if (fos != null) {
					try {
						fos.close();
					} catch (Exception e) {
					}
				}
				localFile.delete();
			}
		}
	}

	/**
	 * Throws JSONException from parse, which lets onCreate fall back to downloading when cached
	 * text no longer parses. savePage is false for cached text, so a page read from the cache is
	 * not written back.
	 */
	public void showContent(String contents, boolean savePage)
			throws JSONException {
		TitledContentsResponse resp = new TitledContentsResponse();

		resp.parse(contents);

		// A response with no sections is neither cached nor shown; the WebView keeps whatever it
		// showed before.
		if (resp.contents != null && resp.contents.size() > 0) {
			if (savePage) {
				// cache the page under the MD5 of its URL
				try {
					writeFile(
							AppDirs.readEveryDayDir
									+ com.util.Md5Util.md5Hex(this.url
											.getBytes()), contents);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			this.title = resp.title;
			this.sections = resp.contents;

			String doc = buildHtml(this.title, this.sections);
			this.webView.loadDataWithBaseURL(null, doc, "text/html", "utf-8",
					null);
		}

	}

	/**
	 * Registered on both title-bar buttons, and either one closes the reader. The right button is
	 * hidden in onCreate.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The URL extra is read first because the cache lookup and the download both key on it.
		this.url = getIntent().getExtras().getString("url");
		this.app = (MyApplication) getApplication();

		this.context = this;

		setContentView(R.layout.activity_titlebar_imgbtn_tv_imgbtn_webview_progressbar);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		SystemBarTint tintManager = new SystemBarTint(this);
		tintManager.setStatusBarVisible(true);
		tintManager.setNavigationBarVisible(false);

		MyApplication app = (MyApplication) getApplicationContext();
		tintManager.setStatusBarBackground(app.getSkinSettings().dividerColorRes);

		// background
		this.backgroundLayout = (LinearLayout) this.findViewById(R.id.background);
		this.backgroundLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());

		this.titleBar = (RelativeLayout) this.findViewById(R.id.titlebar_bg);
		this.titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);
		this.titleText = (TextView) this.findViewById(R.id.titlebar_center);
		this.titleText.setText(" ");
		this.titleText.setVisibility(View.VISIBLE);
		this.leftButton = (ImageButton) this.findViewById(R.id.titlebar_left);
		this.leftButton.setVisibility(View.VISIBLE);
		this.leftButton.setOnClickListener(this);

		this.rightButton = (ImageButton) this.findViewById(R.id.titlebar_right);
		rightButton.setImageResource(R.drawable.bt_next_1);
		this.rightButton.setVisibility(View.GONE);
		this.rightButton.setOnClickListener(this);
		this.webView = (WebView) findViewById(R.id.WVContent);
		WebSettings settings = this.webView.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptEnabled(true);
		this.webView.setWebViewClient(webViewClient);
		this.webView.setWebChromeClient(webChromeClient);
		// Exposes this activity's @JavascriptInterface methods to page script as "rentebex_click".
		// That requires JavaScript to be enabled, as done above.
		this.webView.addJavascriptInterface(this, "rentebex_click");

		this.titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);

		String savedContents = null;
		try {
			savedContents = readFile(AppDirs.readEveryDayDir
					+ com.util.Md5Util.md5Hex(this.url.getBytes()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// show the cached page if there is one, otherwise download it
		boolean showWait = true;

		// Any exception from showContent leaves showWait true, so an unparsable cache entry falls
		// through to a fresh download.
		if (com.util.StringUtils.isEmpty(savedContents) == false) {
			try {
				showContent(savedContents, false);
				showWait = false;
			} catch (Exception ex) {
				ex.printStackTrace();
				showWait = true;
			}
		}

		if (showWait == true) {
			startDownload();

			// Only on the download path, night mode gets a transparent WebView drawn by a software
			// layer, so the dark skin background shows through while the page loads.
			if (app.getSkinSettings().isNightMode()) {
				this.webView.setBackgroundColor(Color.TRANSPARENT);
				this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
	}

	// Called by init.js through "rentebex_click" on the WebView's bridge thread; the dialog is
	// made on the UI thread.
	@JavascriptInterface
	public void showTrunslateDialog(final String content, final String offset) {
		runOnUiThread(new Runnable() {
			public void run() {
				TranslateDialog dialog = new TranslateDialog(WebReader.this);
				dialog.word = content;
				// parseInt throws NumberFormatException on the UI thread if the script passes an
				// offset that is not a decimal integer.
				dialog.sectionIndex = Integer.parseInt(offset);
				dialog.show();
			}
		});
	}
}
