/*
 * Shows a dropdown menu with two checkboxes that hide prefixes and meanings, plus a tappable
 * frequency label. Both boxes share the caller's checked listener, and the label gets a separate
 * click listener. syncCheckStates loads the two flags from the application's settings with the
 * listener detached, then reattaches it and shows the menu under the stored anchor.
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
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.rentebex.dict.MyApplication;

public class EtymaMenuPopup extends PopupWindow{

	private Context context;
	private LayoutInflater inflater;
	private Resources resources;
	/**
	 * Held so syncCheckStates can restore it after silencing the boxes.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener;

	public View anchorView;
	public CheckBox hidePrefixBox;

	public CheckBox hideMeaningBox;

	public TextView freqText;

	public EtymaMenuPopup(Context context, View anchorView, CompoundButton.OnCheckedChangeListener checkedListener, View.OnClickListener click) {
		super(context);
		this.context = context;
		this.resources = context.getResources();
		this.inflater = LayoutInflater.from(context);

		this.setBackgroundDrawable(new BitmapDrawable());
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		// Load the content view
		View view = this.inflater.inflate(R.layout.pop_etymamenu, null);

		this.setContentView(view);

		this.checkedListener = checkedListener;
		this.hidePrefixBox = (CheckBox) view.findViewById(R.id.checkBoxHidePrefix);
		this.hidePrefixBox.setOnCheckedChangeListener(checkedListener);

		this.hideMeaningBox = (CheckBox) view.findViewById(R.id.checkBoxHideMeaning);
		this.hideMeaningBox.setOnCheckedChangeListener(checkedListener);

		this.freqText = (TextView) view.findViewById(R.id.TextViewFreq);
		// The label has no checked state, so syncCheckStates never touches it and its click
		// listener stays attached the whole time.
		this.freqText.setOnClickListener(click);

		this.update();
		this.anchorView = anchorView;
	}

	public void showBelow(View anchor) {
		 this.showAsDropDown(anchor);
	}

	public void syncCheckStates(MyApplication app) {
		// Detach listeners so that setting the states does not fire them
		this.hidePrefixBox.setOnCheckedChangeListener(null);
		this.hideMeaningBox.setOnCheckedChangeListener(null);

		// Setting the boxes while the listener is detached keeps it from treating the loaded
		// settings as user changes.
		this.hidePrefixBox.setChecked(app.getAppSettings().isHidePrefix());
		this.hideMeaningBox.setChecked(app.getAppSettings().isHideMeaning());

		this.hidePrefixBox.setOnCheckedChangeListener(checkedListener);
		this.hideMeaningBox.setOnCheckedChangeListener(checkedListener);

		this.showBelow(this.anchorView);
	}
}
