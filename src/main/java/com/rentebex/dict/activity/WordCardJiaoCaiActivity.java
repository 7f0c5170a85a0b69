/*
 * Shows the user's saved textbooks from WordCardBookLessonDao and adds one empty WordBook row at
 * the end that opens WordCardJiaoCaiDownLoadActivity. onResume reloads the list each time the
 * screen becomes visible, so books added on the download screen appear on return. Tapping a book
 * row opens a dialog of three study modes, and JiaoCaiDialogClickListener handles the choice.
 * Long-pressing a book row deletes it from the DAO and from the adapter. Both item handlers treat
 * the last adapter position as that trailing empty row rather than a book.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.WordInBookHolder;
import com.rentebex.dict.dao.WordCardBookLessonDao;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.WordBook;

import java.util.List;

public class WordCardJiaoCaiActivity extends Activity implements OnClickListener,OnItemClickListener,OnItemLongClickListener {
	public  MyApplication app;
	Context context;
    private LinearLayout background;
    private RelativeLayout titleBar;
    private TextView titleText;
    private ImageButton backButton;
    private Button rightButton;
    private ListView listView;
    /**
     * Rows are WordBook objects drawn by WordInBookHolder; the last position is always the empty
     * WordBook appended in onResume.
     */
    private MultiTypeAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app=(MyApplication) getApplicationContext();
        context=this;
		
		setContentView(R.layout.activity_titlebar_imgbtn_tv_btn_listview);
        // The status bar is made translucent so SystemBarTint can paint the skin's divider colour
        // behind it, matching the title bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        
        SystemBarTint tintManager = new SystemBarTint(this);
        tintManager.setStatusBarVisible(true);
        tintManager.setNavigationBarVisible(false);
	    MyApplication app=(MyApplication) getApplicationContext();
	    tintManager.setStatusBarBackground(app.getSkinSettings().dividerColorRes);

        background = (LinearLayout) findViewById(R.id.background);
		background.setBackgroundResource(app.getSkinSettings().getBackgroundRes());

        titleBar= (RelativeLayout) findViewById(R.id.titlebar_bg);
        titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);
	    
        titleText= (TextView) findViewById(R.id.titlebar_center);
        titleText.setText("我的教材");
        titleText.setVisibility(View.VISIBLE);
	    
	    backButton= (ImageButton) findViewById(R.id.titlebar_left);
	    backButton.setVisibility(View.VISIBLE);
	    backButton.setOnClickListener(this);
	    
        rightButton=(Button) findViewById(R.id.titlebar_right);
	    rightButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
	    rightButton.setText("");
	    // The right button is hidden, but it keeps a listener, so a click on it would fall into
	    // onClick's default branch and finish.
	    rightButton.setVisibility(View.GONE);
	    rightButton.setOnClickListener(this);
	    
	    listView= (ListView) findViewById(R.id.ListView1);
	    adapter=new MultiTypeAdapter(this,listView,WordInBookHolder.class);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        
        titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);
        listView.setDivider(getResources().getDrawable(app.getSkinSettings().dividerColorRes));
        listView.setDividerHeight(1);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
        // The query runs on every resume rather than once in onCreate, so books inserted on the
        // download screen are shown on return.
        WordCardBookLessonDao dao=new WordCardBookLessonDao(context);
		List<WordBook> books=dao.getAll();
		// replaceItems drops the previous rows first, so repeated resumes don't pile up extra
		// copies of the empty row.
		adapter.replaceItems(books);
		// With 3 stored books the list has 4 rows, and position 3 (getCount()-1) is this empty row
		// that the item handlers treat as the download entry.
		adapter.addItemNotify(new WordBook());
	}
	@Override
	public void onClick(View v) {
		// The back button and the hidden right button are the only registered views, and both
		// reach the default branch and close the screen.
		switch(v.getId()){
		default:
		    finish();	
		    break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> p, View v, int index, long id) {
		// When the DAO returns no books, the only row is the empty one at index 0, so any tap
		// opens the download screen.
		if(index==adapter.getCount()-1){//下载
            startActivity(new Intent(context, WordCardJiaoCaiDownLoadActivity.class));
		}else{
			WordBook book=(WordBook) adapter.getItem(index);
			AlertDialog.Builder builder=new AlertDialog.Builder(context);
			builder.setTitle("请选择学习方法");
			// The dialog listener receives the position of the chosen label, so reordering these
			// strings changes which study mode each position starts.
			String[] items={"选择-英汉","选择-汉英","听写"};
			builder.setItems(items, new JiaoCaiDialogClickListener(this,book));
			builder.setNegativeButton("取消", null);
			builder.show();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> p, View v, int index,long id) {
		// the last row is the download entry, not a book
		if(index==adapter.getCount()-1){
			return true;
		}
		// This DAO instance is a new one for each long press.
		WordBook book=(WordBook) adapter.getItem(index);
        WordCardBookLessonDao dao=new WordCardBookLessonDao(context);
        // The book is deleted from storage before its row is removed, and no confirmation is
        // asked.
        dao.delete(book);
		adapter.removeAtNotify(index);
		
		// Returning true consumes the long press so onItemClick does not also fire for the same
		// touch.
		return true;
	}

}
