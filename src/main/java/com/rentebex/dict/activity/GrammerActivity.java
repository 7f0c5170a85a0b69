/*
 * Lists grammar topics in an expandable list and opens a chosen topic in the Browser activity.
 * onCreate styles the title bar and list from the skin settings, attaches a
 * GrammerExpandableAdapter and listeners, and only then calls loadGrammers, which starts a
 * GrammerLoadCallback HTTP task. A child tap reads the MenuItem2 at that position from the adapter
 * and builds the page URL from its g_html path; the back button closes the screen.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.MenuItem2;

public class GrammerActivity extends Activity implements OnClickListener, OnChildClickListener, OnGroupClickListener {

    public MyApplication application;
    Context context;
    LayoutInflater inflater;
	
	private LinearLayout background;
    private RelativeLayout titleBar;
	private TextView titleText;
	private ImageButton backButton;
    private Button rightButton;
	private ExpandableListView listView;
	
    GrammerExpandableAdapter adapter;
	
	private void loadGrammers(){
		// The task gets this activity and its context, sends the single parameter version=0, and
		// is started once per onCreate.
		HttpAsyncTask task = new GrammerLoadCallback(this, this.context, true);
		task.addParam("version", "0");
		task.url = "http://api.lexicon.example/dict/service/Dict/GetGrammers.svc";
		task.start();	
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		
		// A null item is ignored, but the click is still reported as handled by returning true.
		MenuItem2 g = this.adapter.getChildItem(groupPosition, childPosition);
		if( g != null)
		{
            Intent intent = new Intent(this.context, Browser.class);
            intent.putExtra("url", "http://data.lexicon.example"+ g.g_html);
            intent.putExtra("title", "");
            // The share title is the topic title with a grammar prefix, while the visible title is
            // left empty.
            intent.putExtra("wx_share_title", "语法-"+ g.g_title);
            startActivity(intent);
		}
		
		return true;
	}

	@Override
	public void onClick(View v) {
		// Every click finishes the activity; the right button is set to GONE, so in practice only
		// the back button reaches here.
		v.getId();
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        application = (MyApplication)getApplicationContext();
		this.context=this;
		this.inflater=LayoutInflater.from(context);
		
		setContentView(R.layout.activity_titlebar_imgbtn_tv_btn_expandablelistview);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        SystemBarTint tintManager = new SystemBarTint(this);
        // enable status bar tint
        tintManager.setStatusBarVisible(true);
        // disable navigation bar tint
        tintManager.setNavigationBarVisible(false);

        MyApplication app = (MyApplication) getApplicationContext();
        tintManager.setStatusBarBackground(app.getSkinSettings().dividerColorRes);

		 
		background = (LinearLayout)findViewById(R.id.background);
		background.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
		
		titleBar = (RelativeLayout) this.findViewById(R.id.titlebar_bg);
		titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);

		
		titleText = (TextView) this.findViewById(R.id.titlebar_center);
		titleText.setText("语 法");
		titleText.setVisibility(View.VISIBLE);
		
		backButton = (ImageButton) this.findViewById(R.id.titlebar_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		rightButton = (Button) this.findViewById(R.id.titlebar_right);
		rightButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		rightButton.setText("");
		rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(this);
		
		
		
		listView = (ExpandableListView) findViewById(R.id.ExpandableListView1);
		listView.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
		// Group and child dividers both use the skin's divider colour at 1 px, and
		// setGroupIndicator(null) removes the default expand arrow.
		listView.setDivider(getResources().getDrawable(app.getSkinSettings().dividerColorRes));
		listView.setChildDivider(getResources().getDrawable(app.getSkinSettings().dividerColorRes));
		listView.setDividerHeight(1);
		listView.setGroupIndicator(null);
		
		this.adapter=new GrammerExpandableAdapter(this);
		this.listView.setAdapter(adapter);
		this.listView.setOnChildClickListener(this);
		this.listView.setOnGroupClickListener(this);
		
		// Loading starts only after the adapter and both listeners are attached.
		loadGrammers();
		
		
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
			long id) {
		
		// Returning false lets the list expand or collapse the group itself, after the adapter is
		// told to refresh.
		this.adapter.notifyDataSetChanged();
		return false;
	}

}
