/*
 * Shows downloadable textbooks in an expandable list, with books as groups and lessons as
 * children, and saves chosen lessons through WordCardBookLessonDao. onCreate fills
 * adapter.checkedLessons from the stored books, mapping each book id to the set of lesson indexes
 * already saved, and then requests the first page through JiaoCaiDownLoadCallback. Tapping a
 * lesson stores the book with that lesson as now_lesson unless the set already holds it. Scrolling
 * to the end while idle requests another page when hasMore is true.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.dao.WordCardBookLessonDao;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.WordBook;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WordCardJiaoCaiDownLoadActivity extends Activity implements OnClickListener, OnScrollListener ,OnChildClickListener{
	public  MyApplication app;
	Context context;
	LayoutInflater inflater;
    private LinearLayout background;
    private RelativeLayout titleBar;
    private TextView titleText;
    private ImageButton backButton;
    private Button rightButton;
    private ExpandableListView expandableList;

    JiaoCaiDownLoadAdapter adapter;
    /**
     * Page number used by loadModules; each page spans 20 entries, so offset 0 requests start 0 to
     * end 20, and offset 2 requests 40 to 60.
     */
    int pageOffset=0;
    /**
     * Gates paging: onScrollStateChanged only loads while it is true, and clears it before each
     * request so a second scroll cannot start a duplicate load.
     */
    boolean hasMore=false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app=(MyApplication) getApplicationContext();

        context=this;
        inflater= LayoutInflater.from(context);
		setContentView(R.layout.activity_titlebar_imgbtn_tv_btn_vertical_tv_expandablelistview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        
        SystemBarTint tintManager = new SystemBarTint(this);
        tintManager.setStatusBarVisible(true);
        tintManager.setNavigationBarVisible(false);
		app=(MyApplication) getApplicationContext();
	    tintManager.setStatusBarBackground(app.getSkinSettings().dividerColorRes);

        background = (LinearLayout) findViewById(R.id.background);
		background.setBackgroundResource(app.getSkinSettings().getBackgroundRes());

        titleBar= (RelativeLayout) findViewById(R.id.titlebar_bg);
        titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);
	    
        titleText= (TextView) findViewById(R.id.titlebar_center);
        titleText.setText("选择教材");
        titleText.setVisibility(View.VISIBLE);
	    
	    backButton= (ImageButton) findViewById(R.id.titlebar_left);
	    backButton.setVisibility(View.VISIBLE);
	    backButton.setOnClickListener(this);
	    
        rightButton=(Button) findViewById(R.id.titlebar_right);
	    rightButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
	    rightButton.setText("");
	    rightButton.setVisibility(View.GONE);
	    rightButton.setOnClickListener(this);
	    
	    expandableList= (ExpandableListView) findViewById(R.id.ExpandableListView1);
	    // A null group indicator removes the default expand arrow drawn beside each group.
	    expandableList.setGroupIndicator(null);
	    adapter=new JiaoCaiDownLoadAdapter(this);
	    expandableList.setAdapter(adapter);
	    expandableList.setOnChildClickListener(this);
	    
	    expandableList.setOnScrollListener(this);
	    
	    
        expandableList.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
        expandableList.setDivider(getResources().getDrawable(app.getSkinSettings().dividerColorRes));
        expandableList.setChildDivider(getResources().getDrawable(app.getSkinSettings().dividerColorRes));
        expandableList.setDividerHeight(1);
        
        WordCardBookLessonDao dao=new WordCardBookLessonDao(context);
		List<WordBook> bl=dao.getAll();
		// Each stored WordBook row is one saved pair of book and lesson. For example, rows (5,
		// lesson 0) and (5, lesson 3) collect into checkedLessons[5] = {0, 3}.
		for(int i=0;i<bl.size();i++){
			WordBook b=bl.get(i);
			Set<Integer> lessons=adapter.checkedLessons.get(b.wwb_id);
			if(lessons==null){
			    lessons=new HashSet<Integer>();
			    adapter.checkedLessons.put(b.wwb_id, lessons);
			}
			lessons.add(b.now_lesson);
		}
	    
        // The flag is cleared before the first request, the same way it is before later pages.
        hasMore=false;
        loadModules();
		
	}
	
    private void loadModules(){
    	// The callback gets this activity and the context, with a false third argument; this
    	// method is the only request path here, for the first page and later ones.
    	HttpAsyncTask task=new JiaoCaiDownLoadCallback(this,context,false);
        // The range is derived from pageOffset alone, so the same offset always asks for the same
        // 20-entry window.
        task.addParam("start", String.valueOf(pageOffset*20));
        task.addParam("end", String.valueOf(pageOffset*20+20));
        task.url="http://modules.example/dict/service/Dict/GetModules.svc";
        task.start();
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		default:
		    finish();	
		    break;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
		// The adapter's own WordBook is changed in place, so insert stores the tapped lesson index
		// as now_lesson.
		WordBook wordlib=adapter.getLib(groupPosition);
		wordlib.now_lesson=childPosition;
		Set<Integer> l=adapter.checkedLessons.get(wordlib.wwb_id);
		if(l==null){
		    l=new HashSet<Integer>();
		    adapter.checkedLessons.put(wordlib.wwb_id, l);
		}
		// A lesson already in the set is not inserted again, whether the set was filled from the
		// DAO in onCreate or by an earlier tap here.
		if(!l.contains(childPosition)){
	        WordCardBookLessonDao dao=new WordCardBookLessonDao(context);
	        dao.insert(wordlib);
	        l.add(childPosition);
	        
	        // The adapter reads checkedLessons when it draws rows, so it is refreshed after the
	        // set changes.
	        adapter.notifyDataSetChanged();
		}
		
		
		// Returning true marks the child click as handled.
		return true;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// All four conditions must hold: the last row is visible, scrolling has stopped, hasMore
		// is set, and pageOffset is not negative. Only then does another page load.
		if(view.getLastVisiblePosition()==view.getCount()-1 && scrollState==SCROLL_STATE_IDLE && hasMore==true && pageOffset>=0){
	        hasMore=false;
	        loadModules();
			
		}
		
	}

}
