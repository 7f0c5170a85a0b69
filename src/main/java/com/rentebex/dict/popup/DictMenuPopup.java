/*
 * Shows a dropdown menu of fifteen checkboxes for search-display options, word-list filters and an
 * eye-care background. The constructor inflates the layout, finds each box and attaches one
 * caller-supplied listener to all of them, so that listener gets every user toggle and must tell
 * the boxes apart by the button it receives. syncCheckStates reads the current state from the
 * application's dictionary search and skin settings and writes it into the boxes with the listener
 * detached. It then reattaches the listener and shows the menu under the stored anchor.
 */
package com.rentebex.dict.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import cc.mdkv.vkmsd.R;

import com.rentebex.dict.MyApplication;

public class DictMenuPopup extends PopupWindow{

	private Context context;
	private LayoutInflater inflater;
	private Resources resources;
	/**
	 * Kept so syncCheckStates can reattach the same listener after silencing the boxes.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener;
	/**
	 * syncCheckStates always drops the menu below this view, whatever anchor was passed to
	 * showBelow before.
	 */
	public View anchorView;

	public CheckBox specialBox;

	public CheckBox phraseBox;

	public CheckBox examOnlyBox;

	public CheckBox gaokaoBox;

	public CheckBox cet4Box;

	public CheckBox cet6Box;

	public CheckBox tem4Box;

	public CheckBox tem8Box;

	public CheckBox postgradBox;

	public CheckBox ieltsBox;

	public CheckBox toeflBox;

	public CheckBox greBox;

	public CheckBox reverseSearchBox;

	public CheckBox meaningBox;

	public CheckBox eyeCareBox;

	public DictMenuPopup(Context context, View anchorView, CompoundButton.OnCheckedChangeListener checkedListener) {
		super(context);
		this.context = context;
		this.resources = context.getResources();
		this.inflater = LayoutInflater.from(context);

		// An empty drawable background, with outside-touchable and focusable set, lets a touch
		// outside the popup or the back key dismiss it; on older platform versions PopupWindow
		// ignores outside touches when the background is null.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		// Load the content view

		View view = this.inflater.inflate(R.layout.pop_dictmenu, null);

		// Inflated with no parent, so the root element's own layout size attributes are not
		// applied and the WRAP_CONTENT size set above governs.
		this.setContentView(view);

		this.checkedListener = checkedListener;

		// Each lookup assumes its id exists in pop_dictmenu; a missing id gives null and the next
		// setOnCheckedChangeListener call throws NullPointerException, aborting construction.
		this.specialBox = (CheckBox) view.findViewById(R.id.checkBoxxszych);
		this.specialBox.setOnCheckedChangeListener(checkedListener);

		this.phraseBox = (CheckBox) view.findViewById(R.id.checkBoxxscz);
		this.phraseBox.setOnCheckedChangeListener(checkedListener);

		this.examOnlyBox = (CheckBox) view.findViewById(R.id.checkBoxzxsksch);
		this.examOnlyBox.setOnCheckedChangeListener(checkedListener);

		this.gaokaoBox = (CheckBox) view.findViewById(R.id.checkBoxgk);
		this.gaokaoBox.setOnCheckedChangeListener(checkedListener);

		this.cet4Box = (CheckBox) view.findViewById(R.id.checkBoxsj);
		this.cet4Box.setOnCheckedChangeListener(checkedListener);

		this.cet6Box = (CheckBox) view.findViewById(R.id.checkBoxlj);
		this.cet6Box.setOnCheckedChangeListener(checkedListener);

		this.tem4Box = (CheckBox) view.findViewById(R.id.checkBoxzs);
		this.tem4Box.setOnCheckedChangeListener(checkedListener);

		this.tem8Box = (CheckBox) view.findViewById(R.id.checkBoxzb);
		this.tem8Box.setOnCheckedChangeListener(checkedListener);

		this.postgradBox = (CheckBox) view.findViewById(R.id.checkBoxky);
		this.postgradBox.setOnCheckedChangeListener(checkedListener);

		this.ieltsBox = (CheckBox) view.findViewById(R.id.checkBoxys);
		this.ieltsBox.setOnCheckedChangeListener(checkedListener);

		this.toeflBox = (CheckBox) view.findViewById(R.id.checkBoxtf);
		this.toeflBox.setOnCheckedChangeListener(checkedListener);

		this.greBox = (CheckBox) view.findViewById(R.id.checkBoxgre);
		this.greBox.setOnCheckedChangeListener(checkedListener);

		this.reverseSearchBox = (CheckBox) view.findViewById(R.id.checkBoxnxjs);
		this.reverseSearchBox.setOnCheckedChangeListener(checkedListener);

		this.meaningBox = (CheckBox) view.findViewById(R.id.checkBoxxshy);
		this.meaningBox.setOnCheckedChangeListener(checkedListener);

		this.eyeCareBox = (CheckBox) view.findViewById(R.id.checkBoxeyes);
		this.eyeCareBox.setOnCheckedChangeListener(checkedListener);

		// update() applies the size, focus and touch settings set above to the window.
		this.update();
		this.anchorView = anchorView;
	}

	/**
	 * showAsDropDown places the popup's top-left corner at the anchor's bottom-left corner.
	 */
	public void showBelow(View anchor) {
		 this.showAsDropDown(anchor);
	}

	public void syncCheckStates(MyApplication app) {
		// Detach listeners so that setting the states does not fire them
		this.specialBox.setOnCheckedChangeListener(null);
		this.phraseBox.setOnCheckedChangeListener(null);
		this.examOnlyBox.setOnCheckedChangeListener(null);
		this.gaokaoBox.setOnCheckedChangeListener(null);
		this.cet4Box.setOnCheckedChangeListener(null);
		this.cet6Box.setOnCheckedChangeListener(null);
		this.tem4Box.setOnCheckedChangeListener(null);
		this.tem8Box.setOnCheckedChangeListener(null);
		this.postgradBox.setOnCheckedChangeListener(null);
		this.ieltsBox.setOnCheckedChangeListener(null);
		this.toeflBox.setOnCheckedChangeListener(null);
		this.greBox.setOnCheckedChangeListener(null);
		this.reverseSearchBox.setOnCheckedChangeListener(null);
		this.meaningBox.setOnCheckedChangeListener(null);
		this.eyeCareBox.setOnCheckedChangeListener(null);

		// Without the detach above, each setChecked that changes a box would call the listener as
		// if the user had toggled it.
		specialBox.setChecked(app.getDictSearch().isShowSpecial());
		phraseBox.setChecked(app.getDictSearch().isShowPhrase());
		examOnlyBox.setChecked(app.getDictSearch().isShowLevel());
		// starLevel is a bit mask of the selected word lists
		gaokaoBox.setChecked((app.getDictSearch().starLevel & app.getDictSearch().gaokaoId) == app.getDictSearch().gaokaoId);
		// A box is checked only when every bit of its id is set in starLevel; for starLevel 6
		// (binary 110), an id of 4 gives 6 & 4 = 4 and the box is checked, while an id of 1 gives
		// 0 and it is not.
		cet4Box.setChecked((app.getDictSearch().starLevel & app.getDictSearch().cet4Id) == app.getDictSearch().cet4Id);
		cet6Box.setChecked((app.getDictSearch().starLevel & app.getDictSearch().cet6Id) == app.getDictSearch().cet6Id);
		tem4Box.setChecked((app.getDictSearch().starLevel & app.getDictSearch().tem4Id) == app.getDictSearch().tem4Id);
		tem8Box.setChecked((app.getDictSearch().starLevel & app.getDictSearch().tem8Id) == app.getDictSearch().tem8Id);
		postgradBox.setChecked((app.getDictSearch().starLevel & app.getDictSearch().postgradId) == app.getDictSearch().postgradId);
		ieltsBox.setChecked((app.getDictSearch().starLevel & app.getDictSearch().ieltsId) == app.getDictSearch().ieltsId);
		toeflBox.setChecked((app.getDictSearch().starLevel & app.getDictSearch().toeflId) == app.getDictSearch().toeflId);
		greBox.setChecked((app.getDictSearch().starLevel & app.getDictSearch().greId) == app.getDictSearch().greId);
		reverseSearchBox.setChecked(app.getDictSearch().isShowDictDesc());
		meaningBox.setChecked(app.getDictSearch().isShowMeaning());
		// Eye care has no flag of its own; it reads as on only when the skin background resource
		// is exactly R.color.gray, and any other background shows unchecked.
		eyeCareBox.setChecked(app.getSkinSettings().getBackgroundRes() == R.color.gray);

		// Reattached only after every state is set, so later user taps reach the listener again.
		this.specialBox.setOnCheckedChangeListener(checkedListener);
		this.phraseBox.setOnCheckedChangeListener(checkedListener);
		this.examOnlyBox.setOnCheckedChangeListener(checkedListener);
		this.gaokaoBox.setOnCheckedChangeListener(checkedListener);
		this.cet4Box.setOnCheckedChangeListener(checkedListener);
		this.cet6Box.setOnCheckedChangeListener(checkedListener);
		this.tem4Box.setOnCheckedChangeListener(checkedListener);
		this.tem8Box.setOnCheckedChangeListener(checkedListener);
		this.postgradBox.setOnCheckedChangeListener(checkedListener);
		this.ieltsBox.setOnCheckedChangeListener(checkedListener);
		this.toeflBox.setOnCheckedChangeListener(checkedListener);
		this.greBox.setOnCheckedChangeListener(checkedListener);
		this.reverseSearchBox.setOnCheckedChangeListener(checkedListener);
		this.meaningBox.setOnCheckedChangeListener(checkedListener);
		this.eyeCareBox.setOnCheckedChangeListener(checkedListener);

		// The sync comes before the show, so the menu never opens with old states.
		this.showBelow(this.anchorView);
	}
}
