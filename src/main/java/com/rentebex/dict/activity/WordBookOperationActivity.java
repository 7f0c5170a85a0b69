/*
 * Imports comma-separated words into the word book and exports the loaded words as text. The
 * buttons share one EditText and the adapter. The preview button toggles a list of WordNode rows
 * built from the input, with meanings looked up in the dictionary. The import button stores every
 * input word that the dictionary knows, through WordDao, then clears the app's dictionary loader.
 * The fill button writes the loader's current words and meanings back into the text box.
 * splitWords records the raw input in lastInput each time it runs.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.WordBookOperationHolder;
import com.rentebex.dict.dao.WordDao;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.WordNode;
import com.util.DateHelper;
import com.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WordBookOperationActivity extends Activity implements
		OnClickListener {
	public MyApplication app;

	private Context context;

	private LinearLayout backgroundLayout;
	private RelativeLayout titleBar;
	private TextView titleText;
	private ImageButton leftButton;
	private Button rightButton;
	private EditText inputText;
	private Button previewButton;
	private Button importButton;
	private Button fillButton;
	private ListView listView;

	private MultiTypeAdapter adapter;

	/**
	 * Toggled by the preview button: true while the list shows the preview rows built from the
	 * input.
	 */
	private boolean previewMode = false;
	private boolean meaningMode = false;
	private String lastInput = null;

	/**
	 * Returns null for empty input and for input made only of commas, because split drops trailing
	 * empty strings. For example "," splits to an empty array and returns null, while
	 * "apple,,pear," gives ["apple", "", "pear"]. Callers skip the empty entries.
	 */
	private String[] splitWords(String content) {
		String[] result = null;
		this.lastInput = content;

		if (StringUtils.isEmpty(lastInput) == false) {
			String[] items = this.lastInput.split(",");

			if (items != null && items.length > 0) {
				result = items;
			}
		}

		return result;
	}

	/**
	 * Looks the word up in lowercase, so "Apple" and "apple" find the same entry. It returns ""
	 * when the word is absent or has no brief or no meaning bytes.
	 */
	private String lookupMeaning(String word) {
		String meaning = "";

		int id = this.app.getDictSearch().findExact(word.toLowerCase()
				.getBytes());

		if (id >= 0) {
			if (this.app.getDictSearch().getWordBrief(id) != null) {
				byte[] value = this.app.getDictSearch().getMeaningBytes(id);

				if (value != null) {
					meaning = new String(value);

					// keep only the part before the first separator
					int index = meaning.indexOf("<hr>");

					// index > 0 rather than >= 0, so a meaning that begins with "<hr>" is kept
					// whole instead of being cut to an empty string.
					if (index > 0) {
						meaning = meaning.substring(0, index);
					}
				}
			}
		}

		return meaning;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			// Clears the text, the list and both modes, so the next preview press starts by
			// showing rows again.
			this.lastInput = "";
			this.previewMode = false;
			this.meaningMode = false;
			this.inputText.setText("");
			this.adapter.clearItemsNotify();
			break;
		case R.id.button1:
			// The list is cleared before the input is checked, so pressing with empty input also
			// empties the preview without toggling previewMode.
			this.adapter.clearItemsNotify();
			String[] items = splitWords(this.inputText.getText().toString()
					.trim());

			if (items != null) {
				this.previewMode = !this.previewMode;

				if (this.previewMode) {
					for (int i = 0; i < items.length; i++) {
						if (StringUtils.isEmpty(items[i]) == false) {
							WordNode node = new WordNode();
							// Preview rows use group 0 and today's date formatted as yyyy-MM-dd,
							// matching the nodes the import button builds.
							node.group_id = 0;
							node.word = items[i];
							node.meaning = lookupMeaning(node.word);
							node.inDate = new DateHelper()
									.format("yyyy-MM-dd");
							this.adapter.addItem(node);
						}
					}

					this.adapter.notifyDataSetChanged();
				} else {
					this.adapter.clearItemsNotify();
				}
			}

			break;
		case R.id.button2:
			String originalInput = this.lastInput;
			items = splitWords(this.inputText.getText().toString().trim());

			if (items != null) {
				this.meaningMode = !this.meaningMode;

				if (this.meaningMode) {
					this.inputText.setText("");
					for (int i = 0; i < items.length; i++) {
						if (StringUtils.isEmpty(items[i]) == false) {
							this.inputText.append(items[i]);
							this.inputText.append(lookupMeaning(items[i]));
							this.inputText.append("\n");
						}
					}
				} else {
					// Restores the input recorded before the previous press expanded it.
					this.inputText.setText(originalInput);
					this.lastInput = originalInput;
				}
			}

			break;
		case R.id.button3:
			items = splitWords(this.inputText.getText().toString().trim());

			if (items != null) {
				WordDao wordDao = new WordDao(this.context);
				List nodes = new ArrayList();
				for (int i = 0; i < items.length; i++) {
					// Only words the dictionary finds are imported; unknown and empty entries are
					// dropped without notice. insertAll still runs and the success message still
					// shows when nothing matched.
					if (StringUtils.isEmpty(items[i]) == false
							&& this.app.getDictSearch().findExact(items[i].toLowerCase().getBytes()) >= 0) {
						WordNode node = new WordNode();

						// Imports into the group currently loaded when the loader shows word
						// groups, with -1 (all words) mapped to the system group 0. Any other book
						// type imports into group 0.
						if (this.app.getDictLoader().bookType == 0) {
							node.group_id = this.app.getDictLoader().groupId == -1 ? 0
									: this.app.getDictLoader().groupId;
						} else {
							node.group_id = 0;
						}

						node.word = items[i];
						node.meaning = lookupMeaning(node.word);
						node.inDate = new DateHelper().format("yyyy-MM-dd");
						nodes.add(node);
					}
				}

				wordDao.insertAll(nodes);
				Toast.makeText(this.context, "操作成功", Toast.LENGTH_SHORT).show();

				// Clears the dictionary loader so that later reads of the word lists do not use
				// data loaded before this import.
				this.app.clearDictLoader();
			}

			break;
		case R.id.button4:
			// Resets the input state first, so the filled text is treated as fresh input by the
			// next preview or import.
			this.lastInput = "";
			this.previewMode = false;
			this.meaningMode = false;
			this.inputText.setText("");
			int size = this.app.getDictLoader().words.size();
			WordNode item;
			for (int i = 0; i < size; i++) {
				item = this.app.getDictLoader().words.get(i);
				// Each loaded word is written with its meaning right after it and a newline, one
				// entry per line.
				this.inputText.append(item.word);
				this.inputText.append(item.meaning);
				this.inputText.append("\n");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.app = (MyApplication) getApplication();
		this.context = this;

		this.setContentView(R.layout.activity_wordbookoperation);

		MyApplication app = (MyApplication) getApplicationContext();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTint tintManager = new SystemBarTint(this);
		tintManager.setStatusBarVisible(true);
		tintManager.setNavigationBarVisible(false);
		tintManager.setStatusBarBackground(app.getSkinSettings().dividerColorRes);

		// background
		this.backgroundLayout = (LinearLayout) this.findViewById(R.id.background);
		this.backgroundLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());

		this.titleBar = (RelativeLayout) this.findViewById(R.id.titlebar_bg);
		this.titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);
		this.titleText = (TextView) this.findViewById(R.id.titlebar_center);
		this.titleText.setText("导入/导出");
		this.titleText.setVisibility(View.VISIBLE);
		this.leftButton = (ImageButton) this.findViewById(R.id.titlebar_left);
		this.leftButton.setVisibility(View.VISIBLE);
		this.leftButton.setOnClickListener(this);
		this.rightButton = (Button) this.findViewById(R.id.titlebar_right);
		this.rightButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		this.rightButton.setText("清  空");
		this.rightButton.setVisibility(View.VISIBLE);
		this.rightButton.setOnClickListener(this);
		this.inputText = (EditText) this.findViewById(R.id.editText1);
		this.previewButton = (Button) this.findViewById(R.id.button1);
		this.previewButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		this.previewButton.setOnClickListener(this);
		this.importButton = (Button) this.findViewById(R.id.button3);
		this.importButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		this.importButton.setOnClickListener(this);
		this.fillButton = (Button) this.findViewById(R.id.button4);
		this.fillButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		this.fillButton.setOnClickListener(this);
		this.listView = (ListView) this.findViewById(R.id.listView1);
		this.adapter = new MultiTypeAdapter(this, this.listView,
				WordBookOperationHolder.class);
		this.listView.setAdapter(this.adapter);
		this.listView.setDivider(this.getResources().getDrawable(
				app.getSkinSettings().listDividerRes));
		this.listView.setDividerHeight(1);

		if (app.getSkinSettings().isNightMode()) {
			this.inputText.setBackgroundColor(Color.GRAY);
		}
	}
}
