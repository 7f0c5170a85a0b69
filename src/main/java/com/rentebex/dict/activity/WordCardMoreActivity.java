/*
 * Presents the review setup screen: five range checkboxes, a three-way order radio group and five
 * method checkboxes, each preset from a saved preference index. The checkboxes share two change
 * listeners built with this activity, and onClick reads rangeChoice and methodChoice as checkbox
 * view ids. Pressing start saves the range, order and method as indexes under the same keys that
 * are read at startup. It then opens the drill activity for the chosen method, passing the range,
 * order and direction as extras.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.data.SystemBarTint;

public class WordCardMoreActivity extends Activity implements View.OnClickListener {

	private RelativeLayout titleBar;
	private ImageButton leftButton;
	private Button rightButton;
	private TextView titleText;
	private LinearLayout backgroundLayout;

	private Button startButton;
	private RadioGroup orderGroup;
	/**
	 * Both hold checkbox view ids that onClick compares against CheckBox0-4 and CheckBox5-9; an id
	 * that matches none falls back to the defaults there.
	 */
	int rangeChoice;
	int methodChoice;
	/**
	 * A box's position in its array is the index stored in prefs, so the array order must match
	 * the mappings in onClick.
	 */
	CheckBox[] rangeBoxes = new CheckBox[5];
	CheckBox[] methodBoxes = new CheckBox[5];

	public MyApplication app;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (MyApplication.currentUser.gu_id <= 0) {
			this.finish();
			return;
		}

		app = (MyApplication) getApplication();
		context = this;

		setContentView(R.layout.activity_wordcardmore);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTint systemBarTint = new SystemBarTint(this);
		systemBarTint.setStatusBarVisible(true);
		systemBarTint.setNavigationBarVisible(false);
		MyApplication appContext = (MyApplication) getApplicationContext();
		systemBarTint.setStatusBarBackground(appContext.getSkinSettings().dividerColorRes);

		backgroundLayout = (LinearLayout) findViewById(R.id.background);
		backgroundLayout.setBackgroundResource(appContext.getSkinSettings().getBackgroundRes());

		titleBar = (RelativeLayout) findViewById(R.id.titlebar_bg);
		titleBar.setBackgroundResource(appContext.getSkinSettings().dividerColorRes);
		titleText = (TextView) findViewById(R.id.titlebar_center);
		titleText.setText("复习单词");
		titleText.setVisibility(View.VISIBLE);
		leftButton = (ImageButton) findViewById(R.id.titlebar_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.titlebar_right);
		rightButton.setBackgroundResource(appContext.getSkinSettings().buttonBackgroundRes);
		rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(this);

		rangeBoxes[0] = (CheckBox) findViewById(R.id.CheckBox0);
		rangeBoxes[1] = (CheckBox) findViewById(R.id.CheckBox1);
		rangeBoxes[2] = (CheckBox) findViewById(R.id.CheckBox2);
		rangeBoxes[3] = (CheckBox) findViewById(R.id.CheckBox3);
		rangeBoxes[4] = (CheckBox) findViewById(R.id.CheckBox4);
		// The listeners are attached before the saved state is restored, so the setChecked call
		// below reaches them whenever it changes a box's state.
		for (int m = 0; m < rangeBoxes.length; m++) {
			rangeBoxes[m].setOnCheckedChangeListener(rangeListener);
		}
		int i = MyApplication.prefs.getInt("type_fanwei_check_id", 0);
		// The saved index is used directly as the array position; it is 0 when nothing has been
		// saved.
		rangeBoxes[i].setChecked(true);

		orderGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		i = MyApplication.prefs.getInt("type_paixu_check_id", 0);
		// A saved order of 0, 1 or 2 checks the matching radio button; any other value leaves the
		// group as the layout defines it.
		switch(i){
		case 0:
			orderGroup.check(R.id.radio0);
			break;
		case 1:
			orderGroup.check(R.id.radio1);
			break;
		case 2:
			orderGroup.check(R.id.radio2);
			break;
		}

		methodBoxes[0] = (CheckBox) findViewById(R.id.CheckBox5);
		methodBoxes[1] = (CheckBox) findViewById(R.id.CheckBox6);
		methodBoxes[2] = (CheckBox) findViewById(R.id.CheckBox7);
		methodBoxes[3] = (CheckBox) findViewById(R.id.CheckBox8);
		methodBoxes[4] = (CheckBox) findViewById(R.id.CheckBox9);
		for (int m = 0; m < methodBoxes.length; m++) {
			methodBoxes[m].setOnCheckedChangeListener(methodListener);
		}
		i = MyApplication.prefs.getInt("type_fangshi_check_id", 0);
		methodBoxes[i].setChecked(true);
		
		startButton = (Button) findViewById(R.id.button1);
		startButton.setBackgroundResource(appContext.getSkinSettings().buttonBackgroundRes);
		startButton.setOnClickListener(this);

		// Night mode recolours the two section backgrounds and the text of every box and radio
		// button.
		if (appContext.getSkinSettings().isNightMode()) {
			((LinearLayout) findViewById(R.id.bkView1)).setBackgroundResource(R.color.selectedbackground);
			((LinearLayout) findViewById(R.id.bkView2)).setBackgroundResource(R.color.selectedbackground);
			for (int m = 0; m < rangeBoxes.length; m++) {
				rangeBoxes[m].setTextColor(this.getResources().getColor(R.color.listtextcolor));
			}
			((RadioButton) findViewById(R.id.radio0)).setTextColor(this.getResources().getColor(R.color.listtextcolor));
			((RadioButton) findViewById(R.id.radio1)).setTextColor(this.getResources().getColor(R.color.listtextcolor));
			((RadioButton) findViewById(R.id.radio2)).setTextColor(this.getResources().getColor(R.color.listtextcolor));
			for (int m = 0; m < methodBoxes.length; m++) {
				methodBoxes[m].setTextColor(this.getResources().getColor(R.color.listtextcolor));
			}
		}

	}

	/**
	 * Created with the field declarations, before onCreate runs, and attached to each box of its
	 * group.
	 */
	CompoundButton.OnCheckedChangeListener rangeListener = new WordCardMoreFirstCheckListener(this);

	CompoundButton.OnCheckedChangeListener methodListener = new WordCardMoreSecondCheckListener(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			break;
		case R.id.button1:
			WordCardDao db = new WordCardDao(context);
			// When the user has no unreviewed cards, review counts are reset before the drill
			// starts.
			int t = db.countUnreviewed(MyApplication.currentUser.gu_id);
			if (t <= 0) {
				db.resetReviewCount();
			}

			// Maps the range checkbox id to index 0-4. The index is both saved and passed as
			// type_fanwei, which WordCardLineActivity hands to listByType.
			int type = 0;
			switch (rangeChoice) {
			case R.id.CheckBox0:
				type = 0;
				break;
			case R.id.CheckBox1:
				type = 1;
				break;
			case R.id.CheckBox2:
				type = 2;
				break;
			case R.id.CheckBox3:
				type = 3;
				break;
			case R.id.CheckBox4:
				type = 4;
				break;
			}
			MyApplication.prefs.edit().putInt("type_fanwei_check_id", type).commit();

			// In WordCardLineActivity, 0 keeps the DAO order, 1 reverses it and 2 shuffles it; if
			// no button matches, the value is 0.
			int paixu = 0;
			switch (orderGroup.getCheckedRadioButtonId()) {
			case R.id.radio0:
				paixu = 0;
				break;
			case R.id.radio1:
				paixu = 1;
				break;
			case R.id.radio2:
				paixu = 2;
				break;
			}
			MyApplication.prefs.edit().putInt("type_paixu_check_id", paixu).commit();

			// Defaults to the select activity, direction false and index 0 when methodChoice
			// matches no box. CheckBox6 and CheckBox7 open the same line activity and differ only
			// in the direction flag.
			Class cls = WordCardSelectActivity.class;
			boolean isChineseToEnglish = false;
			int canshu = 0;
			switch (methodChoice) {
			case R.id.CheckBox5:
				cls = WordCardSelectActivity.class;
				isChineseToEnglish = false;
				canshu = 0;
				break;
			case R.id.CheckBox6:
				cls = WordCardLineActivity.class;
				isChineseToEnglish = false;
				canshu = 1;
				break;
			case R.id.CheckBox7:
				cls = WordCardLineActivity.class;
				isChineseToEnglish = true;
				canshu = 2;
				break;
			case R.id.CheckBox8:
				cls = WordCardSpellWordActivity.class;
				isChineseToEnglish = false;
				canshu = 3;
				break;
			case R.id.CheckBox9:
				cls = WordCardSpellSentenceActivity.class;
				isChineseToEnglish = false;
				canshu = 4;
				break;
			}
			// canshu equals the box's position in methodBoxes, so the same box is checked on the
			// next visit.
			MyApplication.prefs.edit().putInt("type_fangshi_check_id", canshu).commit();
			
			// These extra keys match the ones WordCardLineActivity reads: type_fanwei, type_paixu
			// and the boolean type.
			Intent intent = new Intent(context, cls);
			intent.putExtra("type_fanwei", type);
			intent.putExtra("type_paixu", paixu);
			intent.putExtra("type", isChineseToEnglish);
			startActivity(intent);

			break;
		}
	}
}
