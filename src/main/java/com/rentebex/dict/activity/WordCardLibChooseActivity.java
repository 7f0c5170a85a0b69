/*
 * Lets the user pick a word library from a single-choice list: nine exam lists first, then three
 * special rows. The pick is remembered in MyApplication.prefs under last_choose. Exam rows show
 * word counts read from counters on app.getDictSearch(). The notebook row (type 1), custom row
 * (type 2) and clear row (type 3) follow them. Selecting a row updates the check, saves its
 * position, and then opens either a confirm dialog or the custom import screen; the dialog
 * listeners do the actual work.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.WordCardLibHolder;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.TitledList;

public class WordCardLibChooseActivity extends Activity implements OnClickListener,OnItemClickListener {
	public  MyApplication app;
	Context context;
    private LinearLayout background;
    private RelativeLayout titleBar;
    private TextView titleText;
    private ImageButton backButton;
    private ListView listView;
    private Button rightButton;
    
    /**
     * Single-choice mode is set on both the ListView and this adapter, so isChecked and
     * toggleChecked describe at most one row.
     */
    private MultiTypeAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app=(MyApplication) getApplication();
		context=this;
		
		setContentView(R.layout.activity_titlebar_imgbtn_tv_btn_vertical_tv_listview);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    SystemBarTint tintManager = new SystemBarTint(this);
	    tintManager.setStatusBarVisible(true);
	    tintManager.setNavigationBarVisible(false);
	    MyApplication app=(MyApplication) getApplicationContext();
	    tintManager.setStatusBarBackground(app.getSkinSettings().dividerColorRes);
        
        background= (LinearLayout) findViewById(R.id.background);
		background.setBackgroundResource(app.getSkinSettings().getBackgroundRes());

        titleBar=(RelativeLayout) findViewById(R.id.titlebar_bg);
	    
        titleText=(TextView) findViewById(R.id.titlebar_center);
        titleText.setText("选择词库");
        titleText.setVisibility(View.VISIBLE);
	    
        backButton=(ImageButton) findViewById(R.id.titlebar_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
	    
        rightButton=(Button) findViewById(R.id.titlebar_right);
	    rightButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
	    rightButton.setText("");
	    rightButton.setVisibility(View.GONE);
	    rightButton.setOnClickListener(this);

	    listView= (ListView) findViewById(R.id.ListView1);
	    adapter =new MultiTypeAdapter(this,listView,WordCardLibHolder.class);
	    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    adapter.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);
        listView.setDivider(getResources().getDrawable(app.getSkinSettings().listDividerRes));
        listView.setDividerHeight(1);
        
        // names and levels are parallel arrays: names[i] is shown with the count levels[i], so the
        // first title pairs with flag0x10Count and the ninth with flag0x100Count. Both arrays must
        // keep nine entries in the same order.
        String[] names=new String[]{
        		 "大学英语四级","大学英语六级","专业四级","专业八级","研究生英语入学考试","托福","GRE","高考","雅思"
        };
        int[] levels=new int[]{
        		 app.getDictSearch().flag0x10Count,
        		 app.getDictSearch().flag0x08Count,
        		 app.getDictSearch().flag0x04Count,
        		 app.getDictSearch().flag0x02Count,
        		 app.getDictSearch().flag0x20Count,
        		 app.getDictSearch().flag0x80Count,
        		 app.getDictSearch().flag0x40Count,
        		 app.getDictSearch().flag0x200Count,
        		 app.getDictSearch().flag0x100Count
        };
        // Rows 0 to 8 leave type unset, and onItemClick's final branch handles every type other
        // than 1, 2 and 3.
        for(int i=0;i<names.length;i++){
        	TitledList wl=new TitledList();
        	wl.title=names[i];
        	wl.count=levels[i];
        	adapter.addItem(wl);
        }
        
        // The special rows take positions 9, 10 and 11, after the nine exam rows, and carry a
        // count of 0.
        TitledList wl=new TitledList();
        wl.title="生词本(全部)";
        wl.count=0;
        wl.type=1;
        adapter.addItem(wl);

        wl=new TitledList();
        wl.title="自定义";
        wl.count=0;
        wl.type=2;
        adapter.addItem(wl);

        wl=new TitledList();
        wl.title="清空记录";
        wl.count=0;
        wl.type=3;
        adapter.addItem(wl);
        
        // Restores the last saved position, with -1 returned when nothing has been saved yet. The
        // stored value is a row position, so it depends on the row order built above.
        int i=MyApplication.prefs.getInt("last_choose", -1);
        adapter.toggleChecked(i);
		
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
	public void onItemClick(AdapterView<?> p, View v, int index, long id) {
		TitledList wl=(TitledList) adapter.getItem(index);
		// Tapping an exam row that is already checked does nothing. Special rows still react when
		// checked, so the notebook or custom row can be opened again.
		if(adapter.isChecked(index)&&wl.type==0){
			return;
		}
		// The clear row only asks for confirmation and is not saved as last_choose, so the
		// previous choice stays checked.
		if(wl.type==3){//清空记录
			AlertDialog.Builder b=new AlertDialog.Builder(context);
			b.setCancelable(true);
			b.setTitle("确定清除全部背单词记录么?");
			b.setPositiveButton("确定", new LibChooseClearListener(this));
			b.setNegativeButton("取消", null);
			b.show();
		}else{
			// The check and position are saved before any dialog appears, so the choice persists
			// even if the user then cancels.
			adapter.toggleChecked(index);
			// commit writes the preference synchronously before the next screen or dialog opens.
			MyApplication.prefs.edit().putInt("last_choose", index).commit();
			if(wl.type==2){//自定义
				startActivity(new Intent(context, WordCardLibChooseCustomActivity.class));
			}else if(wl.type==1){//生词本
				AlertDialog.Builder b=new AlertDialog.Builder(context);
				b.setCancelable(true);
				b.setTitle("确定将生词本添加到词库么?");
				b.setPositiveButton("确定", new LibChooseAddListener(this,wl));
				b.setNegativeButton("取消", null);
				b.show();
			}else{
				AlertDialog.Builder b=new AlertDialog.Builder(context);
				b.setCancelable(true);
				b.setTitle("确定添加词库么?");
				// The listener also receives the row position, which is 0 to 8 for exam rows.
				b.setPositiveButton("确定", new LibChooseAddIndexListener(this,wl,index));
				b.setNegativeButton("取消", null);
				b.show();
			}
		}
	}

}
