/*
 * Runs the etyma search tab. Each text change calls search, which asks AppSettings for the index
 * position of the typed word and loads the rows from that point. startIndex and resultCount map
 * list rows back to index positions, and the scroll listener uses them to append further rows.
 * Tapping a row once selects it; a second tap, or any tap when click-to-open is on, opens
 * EtymaWordsActivity for that etyma. The hide-prefix and hide-meaning switches come from a popup
 * or the options menu. Hide prefix rebuilds the index and searches again, while hide meaning only
 * redraws the list.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.android.ui.BaseActivity;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.MainEtymaDictHolder;
import com.rentebex.dict.data.AppSettings;
import com.rentebex.dict.model.EtymaEntry;
import com.rentebex.dict.popup.EtymaMenuPopup;

import java.util.ArrayList;

/**
 * Etyma tab. Typed text jumps to a position in the sorted index held by getAppSettings(). Up to 20
 * rows are shown, and more are loaded when scrolling reaches the end.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class MainEtymaDictActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	private Context context;
	// The last word that actually ran a search, already lowercased and trimmed.
	public String lastQuery;
	public MyApplication app;

	private RelativeLayout searchLayout;
	private EditText searchEdit;
	private ImageView clearButton;
	private Button searchButton;
	ListView listView;

	EtymaMenuPopup searchDialog;

	private MultiTypeAdapter adapter;

	// Index position shown in list row 0; adding a row position to it gives that row's position in
	// the index.
	private int startIndex;
	// Number of rows loaded so far from startIndex; it grows with each append while scrolling.
	private int resultCount;

	@Override
	public void afterTextChanged(Editable s) {
		// An empty field disables the search button and hides the clear icon.
		if (s.toString() == null || "".equals(s.toString())) {
			searchButton.setClickable(false);
			clearButton.setVisibility(View.INVISIBLE);
		} else {
			searchButton.setClickable(true);
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		// Hiding meanings changes only how rows are drawn, so a redraw is enough.
		case R.id.checkBoxHideMeaning:
			app.getAppSettings().toggleHideMeaning();
			adapter.notifyDataSetChanged();
			break;

		// Hiding prefixes changes the index itself, so startIndex is stale until search runs
		// again.
		case R.id.checkBoxHidePrefix:
			AppSettings ac = app.getAppSettings();
			ac.toggleHidePrefix();
			ac.rebuildIndex();
			search();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ImageViewSearch:
			// Clearing the text fires onTextChanged, but search returns early on an empty word, so
			// the list keeps its previous rows.
			searchEdit.setText("");
			clearButton.setVisibility(View.INVISIBLE);
			// focus the field and show the keyboard
			searchEdit.requestFocus();
			InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			keyboard.showSoftInput(searchEdit, 0);
			break;

		case R.id.ButtonSearch:
			if (searchDialog == null) {
				// The popup is created once and reused; both this button and onPrepareOptionsMenu
				// call syncCheckStates on it.
				searchDialog = new EtymaMenuPopup(context, searchButton, this,
						this);
			}

			searchDialog.syncCheckStates(app);
			break;

		// This id is not among the views this activity registers; the popup is handed this
		// listener when it is created.
		case R.id.TextViewFreq:
			Intent intent = new Intent(context, EtymaFreqActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onEvent(Object... args) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplicationContext();
		context = getActivityContext();
		// init the window
		setContentView(R.layout.acitivity_titlebar_edt_img_btn_listview);

		searchLayout = (RelativeLayout) findViewById(R.id.LinearLayoutSearch);
		searchEdit = (EditText) findViewById(R.id.EditTextSearch);
		searchEdit.clearFocus();
		clearButton = (ImageView) findViewById(R.id.ImageViewSearch);
		searchButton = (Button) findViewById(R.id.ButtonSearch);
		// add listener
		searchEdit.addTextChangedListener(this);
		clearButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);

		// init listview
		listView = (ListView) findViewById(R.id.ListView1);
		adapter = new MultiTypeAdapter(this, listView,
				MainEtymaDictHolder.class);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		adapter.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		EtymaEntry e = app.getAppSettings().getEtyma(
				app.getAppSettings().getCurrentId());
		if (e != null) {
			// The text watcher is already attached, so restoring the saved etyma runs search and
			// places the list at it. This works only because the adapter is built above.
			searchEdit.setText(new String(e.getWord()));
		}

		listView.setOnScrollListener(this);
	}

	private void search() {
		// Lowercased and trimmed, then encoded with getBytes, which is what findPosition searches
		// with.
		String word = searchEdit.getText().toString().toLowerCase().trim();

		if (word == null || "".equals(word)) {
			return;
		}

		AppSettings ac = app.getAppSettings();
		// findPosition is given the index bounds 0 to count, and search starts its rows at the
		// position it returns.
		int i = ac.findPosition(word.getBytes(), 0, ac.count);
		ArrayList items = new ArrayList();

		// Stops at 20 rows or at the end of the index. Example: with a count of 100 and i = 95,
		// five rows load and resultCount becomes 5.
		for (int j = 0; j < 20 && i + j < ac.count; ++j) {
			items.add(ac.getItem(i + j));
		}
		this.startIndex = i;
		this.resultCount = items.size();
		this.lastQuery = word;

		// The first row is checked, so a single tap on it opens it at once.
		adapter.replaceItems(items);
		if (items.size() > 0) {
			adapter.toggleChecked(0);
			listView.setSelection(0);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		AppSettings ac = app.getAppSettings();
		// A tap on an unchecked row only selects it and hides the keyboard. Example: with
		// startIndex 40, tapping the already checked row 3 opens index position 43.
		if (adapter.isChecked(position) || ac.isClickToOpen()) {
			ac.setCurrentId(ac.getId(this.startIndex + position));

			Intent intent = new Intent(context, EtymaWordsActivity.class);
			intent.putExtra("etymaId", ac.getId(this.startIndex + position));
			startActivity(intent);
		} else {
			adapter.toggleChecked(position);
			// hide keyboard
			InputMethodManager keyboard = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			keyboard.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Appends only when scrolling stops with the last row visible. Example: with
			// startIndex 40 and resultCount 20, rows 60 to 79 load. At the end of the index
			// nothing is added and resultCount stays the same.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				int i = this.startIndex + this.resultCount;
				ArrayList items = new ArrayList();

				for (int j = 0; j < 20 && i + j < app.getAppSettings().count; ++j) {
					items.add(app.getAppSettings().getItem(i + j));
				}
				this.resultCount += items.size();

				adapter.addAllNotify(items);
			}
			break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the system menu from showing; the menu key opens or closes this
		// popup instead.
		if (searchDialog == null) {
			searchDialog = new EtymaMenuPopup(context, searchButton, this,
					this);
		}
		if (searchDialog.isShowing()) {
			searchDialog.dismiss();
		} else {
			searchDialog.syncCheckStates(app);
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		AppSettings ac = app.getAppSettings();
		switch (item.getItemId()) {
		// Item ids 1 to 3 do the same as the hide-prefix and hide-meaning switches and the
		// frequency link.
		case 1:
			ac.toggleHidePrefix();
			ac.rebuildIndex();
			search();
			break;

		case 2:
			ac.toggleHideMeaning();
			adapter.notifyDataSetChanged();
			break;

		case 3:
			Intent intent = new Intent(context, EtymaFreqActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The skin is applied again on every resume, because the host calls onResume each time
		// this tab becomes current.
		listView.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
		searchLayout.setBackgroundResource(app.getSkinSettings().dividerColorRes);

		listView.setDivider(getResources().getDrawable(
				app.getSkinSettings().listDividerRes));
		listView.setDividerHeight(1);

		adapter.notifyDataSetChanged();

		if (app.getSkinSettings().isNightMode()) {
			searchEdit.setBackgroundResource(R.color.gray);
		} else {
			searchEdit.setBackgroundResource(R.color.white);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Each keystroke searches again from the start and replaces the loaded rows.
		search();
	}
}
