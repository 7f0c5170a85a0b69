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

/**
 * Drop-down menu of fifteen check boxes that all share one change listener, so that listener has
 * to tell the boxes apart by the view it receives. The public fields expose the boxes to the
 * caller.
 */
public class DictMenuPopup extends PopupWindow{

	private Context context;
	private LayoutInflater inflater;
	private Resources resources;
	private CompoundButton.OnCheckedChangeListener checkedListener;
	public View anchorView;

	public CheckBox optionBox1;

	public CheckBox optionBox2;

	public CheckBox optionBox3;

	public CheckBox optionBox4;

	public CheckBox optionBox5;

	public CheckBox optionBox6;

	public CheckBox optionBox7;

	public CheckBox optionBox8;

	public CheckBox optionBox9;

	public CheckBox optionBox10;

	public CheckBox optionBox11;

	public CheckBox optionBox12;

	public CheckBox optionBox13;

	public CheckBox optionBox14;

	public CheckBox optionBox15;

	public DictMenuPopup(Context context, View anchorView, CompoundButton.OnCheckedChangeListener checkedListener) {
		super(context);
		this.context = context;
		this.resources = context.getResources();
		this.inflater = LayoutInflater.from(context);

		// Outside-touch dismissal relies on a background being set on the popup. An empty
		// BitmapDrawable provides one that draws nothing.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take key events such as back, and outside-touchable closes it
		// when the user taps elsewhere.
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		// Load the content view

		View view = this.inflater.inflate(R.layout.pop_dictmenu, null);

		this.setContentView(view);

		this.checkedListener = checkedListener;

		// The same listener instance goes on every box. Any box added here must also be added to
		// both listener blocks in syncCheckStates.
		this.optionBox1 = (CheckBox) view.findViewById(R.id.checkBoxxszych);
		this.optionBox1.setOnCheckedChangeListener(checkedListener);

		this.optionBox2 = (CheckBox) view.findViewById(R.id.checkBoxxscz);
		this.optionBox2.setOnCheckedChangeListener(checkedListener);

		this.optionBox3 = (CheckBox) view.findViewById(R.id.checkBoxzxsksch);
		this.optionBox3.setOnCheckedChangeListener(checkedListener);

		this.optionBox4 = (CheckBox) view.findViewById(R.id.checkBoxgk);
		this.optionBox4.setOnCheckedChangeListener(checkedListener);

		this.optionBox5 = (CheckBox) view.findViewById(R.id.checkBoxsj);
		this.optionBox5.setOnCheckedChangeListener(checkedListener);

		this.optionBox6 = (CheckBox) view.findViewById(R.id.checkBoxlj);
		this.optionBox6.setOnCheckedChangeListener(checkedListener);

		this.optionBox7 = (CheckBox) view.findViewById(R.id.checkBoxzs);
		this.optionBox7.setOnCheckedChangeListener(checkedListener);

		this.optionBox8 = (CheckBox) view.findViewById(R.id.checkBoxzb);
		this.optionBox8.setOnCheckedChangeListener(checkedListener);

		this.optionBox9 = (CheckBox) view.findViewById(R.id.checkBoxky);
		this.optionBox9.setOnCheckedChangeListener(checkedListener);

		this.optionBox10 = (CheckBox) view.findViewById(R.id.checkBoxys);
		this.optionBox10.setOnCheckedChangeListener(checkedListener);

		this.optionBox11 = (CheckBox) view.findViewById(R.id.checkBoxtf);
		this.optionBox11.setOnCheckedChangeListener(checkedListener);

		this.optionBox12 = (CheckBox) view.findViewById(R.id.checkBoxgre);
		this.optionBox12.setOnCheckedChangeListener(checkedListener);

		this.optionBox13 = (CheckBox) view.findViewById(R.id.checkBoxnxjs);
		this.optionBox13.setOnCheckedChangeListener(checkedListener);

		this.optionBox14 = (CheckBox) view.findViewById(R.id.checkBoxxshy);
		this.optionBox14.setOnCheckedChangeListener(checkedListener);

		this.optionBox15 = (CheckBox) view.findViewById(R.id.checkBoxeyes);
		this.optionBox15.setOnCheckedChangeListener(checkedListener);

		this.update();
		// Kept so that syncCheckStates can reopen the popup under the same view every time.
		this.anchorView = anchorView;
	}

	public void showBelow(View anchor) {
		 this.showAsDropDown(anchor);
	}

	/**
	 * Loads every box from the current search state, then shows the popup. Listeners are detached
	 * while the states are set, so the listener only sees user taps.
	 */
	public void syncCheckStates(MyApplication app) {
		// Detach listeners so that setting the states does not fire them
		this.optionBox1.setOnCheckedChangeListener(null);
		this.optionBox2.setOnCheckedChangeListener(null);
		this.optionBox3.setOnCheckedChangeListener(null);
		this.optionBox4.setOnCheckedChangeListener(null);
		this.optionBox5.setOnCheckedChangeListener(null);
		this.optionBox6.setOnCheckedChangeListener(null);
		this.optionBox7.setOnCheckedChangeListener(null);
		this.optionBox8.setOnCheckedChangeListener(null);
		this.optionBox9.setOnCheckedChangeListener(null);
		this.optionBox10.setOnCheckedChangeListener(null);
		this.optionBox11.setOnCheckedChangeListener(null);
		this.optionBox12.setOnCheckedChangeListener(null);
		this.optionBox13.setOnCheckedChangeListener(null);
		this.optionBox14.setOnCheckedChangeListener(null);
		this.optionBox15.setOnCheckedChangeListener(null);

		optionBox1.setChecked(app.getDictSearch().isShowSpecial());
		optionBox2.setChecked(app.getDictSearch().isShowPhrase());
		optionBox3.setChecked(app.getDictSearch().isShowLevel());
		// starLevel is a bit mask of the selected word lists
		optionBox4.setChecked((app.getDictSearch().starLevel & app.getDictSearch().gaokaoId) == app.getDictSearch().gaokaoId);
		optionBox5.setChecked((app.getDictSearch().starLevel & app.getDictSearch().cet4Id) == app.getDictSearch().cet4Id);
		optionBox6.setChecked((app.getDictSearch().starLevel & app.getDictSearch().cet6Id) == app.getDictSearch().cet6Id);
		optionBox7.setChecked((app.getDictSearch().starLevel & app.getDictSearch().tem4Id) == app.getDictSearch().tem4Id);
		optionBox8.setChecked((app.getDictSearch().starLevel & app.getDictSearch().tem8Id) == app.getDictSearch().tem8Id);
		optionBox9.setChecked((app.getDictSearch().starLevel & app.getDictSearch().postgradId) == app.getDictSearch().postgradId);
		optionBox10.setChecked((app.getDictSearch().starLevel & app.getDictSearch().ieltsId) == app.getDictSearch().ieltsId);
		optionBox11.setChecked((app.getDictSearch().starLevel & app.getDictSearch().toeflId) == app.getDictSearch().toeflId);
		optionBox12.setChecked((app.getDictSearch().starLevel & app.getDictSearch().greId) == app.getDictSearch().greId);
		optionBox13.setChecked(app.getDictSearch().isShowDictDesc());
		optionBox14.setChecked(app.getDictSearch().isShowMeaning());
		// Checked only when the index colour is exactly R.color.gray. Any other colour leaves the
		// box unchecked.
		optionBox15.setChecked(app.getSkinSettings().getBackgroundRes() == R.color.gray);

		// Reattached only after all fifteen states are set, so none of the settings above reach
		// the listener.
		this.optionBox1.setOnCheckedChangeListener(checkedListener);
		this.optionBox2.setOnCheckedChangeListener(checkedListener);
		this.optionBox3.setOnCheckedChangeListener(checkedListener);
		this.optionBox4.setOnCheckedChangeListener(checkedListener);
		this.optionBox5.setOnCheckedChangeListener(checkedListener);
		this.optionBox6.setOnCheckedChangeListener(checkedListener);
		this.optionBox7.setOnCheckedChangeListener(checkedListener);
		this.optionBox8.setOnCheckedChangeListener(checkedListener);
		this.optionBox9.setOnCheckedChangeListener(checkedListener);
		this.optionBox10.setOnCheckedChangeListener(checkedListener);
		this.optionBox11.setOnCheckedChangeListener(checkedListener);
		this.optionBox12.setOnCheckedChangeListener(checkedListener);
		this.optionBox13.setOnCheckedChangeListener(checkedListener);
		this.optionBox14.setOnCheckedChangeListener(checkedListener);
		this.optionBox15.setOnCheckedChangeListener(checkedListener);

		// Every sync also opens the menu, so this method is the way to show it with current state.
		this.showBelow(this.anchorView);
	}
}
