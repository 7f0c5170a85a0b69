/*
 * Runs a word-matching drill on the current user's word cards. The cards are loaded for the chosen
 * range and kept in order, reversed or shuffled, then dealt in rounds of up to rowCount pairs into
 * two columns of text views. One column shows each card's headword and the other its meaning, with
 * the 英[...] and 美[...] prefixes split off. The answer column's order is shuffled each round, and
 * answers records which left text belongs with which right text. buildRows creates the rows from
 * totalCount and groupSize and deals the first round through fillCards, and each later fillCards
 * call deals the next round from the front of cards until none remain.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.mdkv.vkmsd.R;

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.data.DictIndex;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.WordCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class WordCardLineActivity extends Activity implements View.OnClickListener {

	private RelativeLayout titleBar;
	private ImageButton leftButton;
	private Button rightButton;
	private TextView titleText;
	private LinearLayout backgroundLayout;

	/**
	 * Row m is leftViews[m] beside rightViews[m]; buildRows sizes both arrays to rowCount.
	 */
	private TextView[] leftViews;
	private TextView[] rightViews;

	
	private LayoutInflater inflater;
	LinearLayout leftColumn;
	private LinearLayout rightColumn;
	/**
	 * buildRows does nothing while groupSize or totalCount is zero, and both are still zero when
	 * onCreate ends.
	 */
	int groupSize;
	
	private int rangeType;
	private int orderType;
	private boolean chineseToEnglish;

	private Context context;
	public MyApplication app;
	private DictIndex dictionary;
	WordCardDao cardDb;
	/**
	 * Raw list of WordCard objects; fillCards removes each card from the front as it deals it, so
	 * the size is what is left to review.
	 */
	private List cards;

	int totalCount;
	/**
	 * Running total of pairs dealt, shown as the numerator of the title; a round counts as done
	 * once it is dealt, not once it is answered.
	 */
	private int doneCount;
	private int rowCount = 0;
	/**
	 * Pairs in the current round: the smaller of the cards left and rowCount.
	 */
	int pairCount;
	/**
	 * Maps each left-hand text to its matching right-hand text for the current round. It is
	 * cleared every round, and two cards with the same left text would share one entry.
	 */
	Map answers = new HashMap();

	private int totalCards = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without a logged-in user id (zero or below) the activity closes before it touches the
		// DAO or the layout.
		if (MyApplication.currentUser.gu_id <= 0) {
			this.finish();
			return;
		}

		Intent intent = getIntent();
		// Missing extras default to 0 and false; rangeType goes straight to listByType.
		rangeType = intent.getIntExtra("type_fanwei", 0);
		orderType = intent.getIntExtra("type_paixu", 0);
		chineseToEnglish = intent.getBooleanExtra("type", false);

		app = (MyApplication) getApplication();
		context = this;
		inflater = LayoutInflater.from(context);

		dictionary = app.getDictSearch();

		cardDb = new WordCardDao(context);
		cards = cardDb.listByType(MyApplication.currentUser.gu_id, rangeType);
		totalCards = cards.size();
		
		// With fewer than two cards there is nothing to match against, so a toast is shown and the
		// activity closes.
		if (totalCards < 2) {
			Toast.makeText(context, "少于两道题无法使用", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}

			// 1：倒序；2：随机
		switch (orderType) {
		case 1:
			List tmp0 = new ArrayList();
			// Copies from last to first, so [a,b,c] becomes [c,b,a].
			for (int i = cards.size() - 1; i >= 0; i--) {
				tmp0.add(cards.get(i));
			}
			cards = tmp0;
			break;
		case 2:
			List tmp = new ArrayList();
			Random r = new Random();
			// Draws a random remaining index on each pass and moves that card across, which drains
			// the loaded list; every order is equally likely. Example: [a,b,c] with draws 2, 0, 0
			// gives [c,a,b].
			while (cards.size() > 0) {
				int m = r.nextInt(cards.size());
				tmp.add(cards.get(m));
				cards.remove(m);
			}
			cards = tmp;
			break;
		// Any other order value, including 0, keeps the order returned by the DAO.
		default:
			break;
		}

		setContentView(R.layout.activity_wordcardline);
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
		titleText.setText("");
		titleText.setVisibility(View.VISIBLE);
		leftButton = (ImageButton) findViewById(R.id.titlebar_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton = (Button) findViewById(R.id.titlebar_right);
		rightButton.setBackgroundResource(appContext.getSkinSettings().buttonBackgroundRes);
		rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(this);
		
		leftColumn = (LinearLayout) findViewById(R.id.LinearLayout1);
		rightColumn = (LinearLayout) findViewById(R.id.LinearLayout2);

		// The headword column gets weight 2, which is two thirds of the width, and the meaning
		// column gets weight 1. The headword column is on the right for Chinese-to-English and on
		// the left otherwise, matching the choice made in fillCards.
		if (chineseToEnglish) {
			titleText.setText("汉英连线");
			((LinearLayout.LayoutParams) leftColumn.getLayoutParams()).weight = 1.0f;
			((LinearLayout.LayoutParams) rightColumn.getLayoutParams()).weight = 2.0f;
		} else {
			titleText.setText("英汉连线");
			((LinearLayout.LayoutParams) leftColumn.getLayoutParams()).weight = 2.0f;
			((LinearLayout.LayoutParams) rightColumn.getLayoutParams()).weight = 1.0f;
		}

		// onCreate builds no rows itself. These listeners receive this activity, and for the
		// second one TextView1 as well, and are called after layout passes of the left column and
		// of TextView1.
		leftColumn.getViewTreeObserver().addOnGlobalLayoutListener(new WordLineLayoutListener(this));
		TextView tv = (TextView) findViewById(R.id.TextView1);
		tv.getViewTreeObserver().addOnGlobalLayoutListener(new WordLineViewLayoutListener(this, tv));

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Synchronized so that only one thread at a time creates rows and deals the first round; it
	 * returns without effect while either size input is zero.
	 */
	final synchronized void buildRows() {
		if (totalCount == 0 || groupSize == 0) {
			return;
		}

		int rem = totalCount % groupSize;
		rowCount = Math.max(1, (totalCount / groupSize) - 1);
		// Integer arithmetic spreads the leftover space over the rows as a top and bottom margin.
		// Example: totalCount 10, groupSize 3 gives rem 1, rowCount max(1, 3-1) = 2, and margin (1
		// + 3*(3-2)) / 2 / 2 = 1.
		int margin = Math.max(0, rem + groupSize * ((totalCount / groupSize) - rowCount)) / rowCount / 2;

		leftViews = new TextView[rowCount];
		rightViews = new TextView[rowCount];

			// Row 0 reuses the TextView1 and TextView2 views already in the layout instead of
			// inflating new ones.
			leftViews[0] = (TextView) findViewById(R.id.TextView1);
			leftViews[0].setOnClickListener(leftClickListener);
			rightViews[0] = (TextView) findViewById(R.id.TextView2);
			rightViews[0].setOnClickListener(rightClickListener);

			// Night mode uses the list text colour on the selected background; day mode only sets
			// the gray background.
			if (app.getSkinSettings().isNightMode()) {
				leftViews[0].setTextColor(this.getResources().getColor(R.color.listtextcolor));
				leftViews[0].setBackgroundResource(R.color.selectedbackground);
				rightViews[0].setTextColor(this.getResources().getColor(R.color.listtextcolor));
				rightViews[0].setBackgroundResource(R.color.selectedbackground);
			} else {
				leftViews[0].setBackgroundResource(R.color.gray);
				rightViews[0].setBackgroundResource(R.color.gray);
			}

			((LinearLayout.LayoutParams) leftViews[0].getLayoutParams()).setMargins(5, margin, 10, margin);
			((LinearLayout.LayoutParams) rightViews[0].getLayoutParams()).setMargins(10, margin, 5, margin);

		for (int m = 1; m < rowCount; m++) {
			// Inflated with no parent and then added to the column, which gives the view
			// LinearLayout params, so the cast below succeeds.
			leftViews[m] = (TextView) inflater.inflate(R.layout.layout_wordcardlinetv, null);
			leftViews[m].setOnClickListener(leftClickListener);
			leftColumn.addView(leftViews[m]);
			if (app.getSkinSettings().isNightMode()) {
				leftViews[m].setTextColor(this.getResources().getColor(R.color.listtextcolor));
				leftViews[m].setBackgroundResource(R.color.selectedbackground);
			} else {
				leftViews[m].setBackgroundResource(R.color.gray);
			}

			rightViews[m] = (TextView) inflater.inflate(R.layout.layout_wordcardlinetv, null);
			rightViews[m].setOnClickListener(rightClickListener);
			rightColumn.addView(rightViews[m]);
			if (app.getSkinSettings().isNightMode()) {
				rightViews[m].setTextColor(this.getResources().getColor(R.color.listtextcolor));
				rightViews[m].setBackgroundResource(R.color.selectedbackground);
			} else {
				rightViews[m].setBackgroundResource(R.color.gray);
			}

			((LinearLayout.LayoutParams) leftViews[m].getLayoutParams()).setMargins(5, margin, 10, margin);
			((LinearLayout.LayoutParams) rightViews[m].getLayoutParams()).setMargins(10, margin, 5, margin);
		}

		// The first round is dealt only after every row exists, because fillCards indexes both
		// arrays up to rowCount.
		this.fillCards();
	}

	/**
	 * Reset to null each round by fillCards; both listeners are created with this activity and
	 * share its state.
	 */
	TextView selectedView = null;
	View.OnClickListener leftClickListener = new WordLineSelectListener(this);
	View.OnClickListener rightClickListener = new WordLineAnswerListener(this);

	/**
	 * Returns {headword, pronunciation prefix, meaning}. The headword is lowercased and trimmed.
	 * The meaning is cut at the first <hr> unless it sits at index 0, and a trailing 【...】 is
	 * dropped unless its 【 is at index 0. Example: 英[a]美[b]n. x followed by a newline and <hr>y
	 * gives {word, 英[a]美[b], n. x}.
	 */
	private String[] loadWordPair(int pos) {
		byte[] rtn = dictionary.getWordBytes(pos);
		String headword = new String(rtn).toLowerCase().trim();
		rtn = dictionary.getMeaningBytes(pos);
		String meaning = new String(rtn);
		
		int p0 = meaning.indexOf("<hr>");
		if (p0 > 0) {
			meaning = meaning.substring(0, p0);
		}

		p0 = 0;
		String x0 = "";
		if (meaning.startsWith("英[")) {
			// If no ] exists, indexOf returns -1 and p0 becomes 0, so an unclosed prefix leaves
			// the text untouched.
			p0 = meaning.indexOf("]") + 1;
			if (p0 > 0) {
				x0 = meaning.substring(0, p0);
				meaning = meaning.substring(p0);
			}
		}
		p0 = 0;
		String x1 = "";
		if (meaning.startsWith("美[")) {
			p0 = meaning.indexOf("]") + 1;
			if (p0 > 0) {
				x1 = meaning.substring(0, p0);
				meaning = meaning.substring(p0);
			}
		}
		if (meaning.endsWith("】")) {
			p0 = meaning.lastIndexOf("【");
			if (p0 > 0) {
				meaning = meaning.substring(0, p0);
			}
		}
		
		int p = meaning.length() - 1;
		// Removes only one trailing newline; the p >= 0 test skips an empty meaning.
		if (p >= 0 && meaning.lastIndexOf("\n") == p) {
			meaning = meaning.substring(0, p);
		}
		return new String[] { headword, x0 + x1, meaning };
	}

	/**
	 * Deals the next round, or shows a congratulation toast and closes when no cards are left.
	 * Example with 5 cards and 3 rows: the first call deals 3 pairs (title 3/5), the next deals 2
	 * (title 5/5) and hides row 2, and the call after that finishes the activity.
	 */
	final void fillCards() {
		pairCount = cards.size();
		if (pairCount <= 0) {
			Toast.makeText(context, "恭喜您，完成今天的目标了！", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}

		this.selectedView = null;
		this.answers.clear();

		if (this.rowCount < this.pairCount) {
			this.pairCount = this.rowCount;
		}

		this.doneCount += this.pairCount;

		if (chineseToEnglish) {
			this.titleText.setText("汉英连线-");
		} else {
			this.titleText.setText("英汉连线-");
		}
		this.titleText.append(String.valueOf(doneCount));
		this.titleText.append("/");
		this.titleText.append(String.valueOf(totalCards));

		List tvs = new ArrayList(this.pairCount);
		// Every row is cleared, hidden, made unclickable and recoloured, which also wipes
		// highlights from the previous round. tvs collects the free right-row indexes 0 to
		// pairCount-1.
		for (int m = 0; m < this.rowCount; m++) {
			this.leftViews[m].setText("");
			this.leftViews[m].setVisibility(View.GONE);
			this.leftViews[m].setClickable(false);
			if (app.getSkinSettings().isNightMode()) {
				this.leftViews[m].setBackgroundResource(R.color.selectedbackground);
			} else {
				this.leftViews[m].setBackgroundResource(R.color.gray);
			}

			this.rightViews[m].setText("");
			this.rightViews[m].setVisibility(View.GONE);
			this.rightViews[m].setClickable(false);
			if (app.getSkinSettings().isNightMode()) {
				this.rightViews[m].setBackgroundResource(R.color.selectedbackground);
			} else {
				this.rightViews[m].setBackgroundResource(R.color.gray);
			}

			if (m < this.pairCount) {
				tvs.add(m);
			}
		}
		// Left row m takes the next card in order, and its partner text goes to a random free
		// right row k. The right column is therefore a shuffled permutation of the same rows, and
		// the left view's tag carries the WordCard.
		for (int m = 0; m < this.pairCount; m++) {
			this.leftViews[m].setVisibility(View.VISIBLE);
			this.leftViews[m].setClickable(true);
			this.rightViews[m].setVisibility(View.VISIBLE);
			this.rightViews[m].setClickable(true);

			WordCard wc = (WordCard) cards.get(0);
			cards.remove(0);
			String[] vals = this.loadWordPair(wc.word_pos);
			// Chinese-to-English puts the meaning on the left and the headword on the right;
			// otherwise the two are swapped.
			String ms = vals[this.chineseToEnglish ? 2 : 0];
			String ems = vals[this.chineseToEnglish ? 0 : 2];
			int r = random.nextInt(tvs.size());
			int k = (Integer) tvs.get(r);
			tvs.remove(r);
			this.leftViews[m].setTag(wc);
			this.leftViews[m].setText(ms);
			this.rightViews[k].setText(ems);
			this.answers.put(ms, ems);
		}

	}

	/**
	 * Used by fillCards to place right-column texts; it is initialized with the other field
	 * declarations, before onCreate.
	 */
	private Random random = new Random();

	/**
	 * Handles only the title bar: the left button closes the activity, and the right button is
	 * hidden in onCreate and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
			break;
		}
	}
}
