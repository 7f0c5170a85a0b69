/*
 * Offers ten numbered voice packs for download, unpacking and deletion. Each pack is tracked by a
 * VoiceDownload whose state is kept in shared preferences under "downvoice_state_" plus its
 * number. onCreate builds the ten rows, naming each local zip after the MD5 of its URL, and
 * restores the saved state through freshState. Taps and long presses re-read that state and choose
 * actions from it: states 0, 1 and 5 offer only a download, 2 and 4 offer download, unpacking and
 * deletion, and 3 offers only unpacking again. Downloads are confirmed through
 * DownVoiceClickListener and unpacking runs in UnzipVoiceTask; this activity itself writes state 3
 * before unpacking, and 0 or 5 after a deletion.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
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
import android.widget.Toast;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.android.application.AppDirs;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.DownVoiceHolder;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.VoiceDownload;
import com.util.Md5Util;

import java.io.File;

public class DownVoiceActivity extends Activity implements OnClickListener,OnItemClickListener{
	public MyApplication app;
	Context context;
	private LinearLayout backgroundLayout;
	private RelativeLayout titlebarLayout;
	private TextView titleView;
	private ImageButton leftButton;
	private Button rightButton;
	private ListView listView;
	MultiTypeAdapter adapter;
	
	/**
	 * Does nothing by itself; the download starts only from DownVoiceClickListener when the
	 * positive button is pressed.
	 */
	private void showDownloadConfirm(final VoiceDownload item) {
		new AlertDialog.Builder(context)
		.setTitle("\u786e\u5b9a\u4e0b\u8f7d\u79bb\u7ebf\u8bed\u97f3\u4e48\uff1f")
		.setPositiveButton("\u786e\u5b9a", new DownVoiceClickListener(this,item))
		.setNegativeButton("\u53d6\u6d88", null).show();
	}

	// 标记为解压中并启动解压任务
	final void startUnzip(VoiceDownload item) {
		// State 3 is saved before the task starts, so a rebuilt list or a new long-press menu
		// reads the in-progress state.
		item.state = 3;
		MyApplication.prefs.edit().putInt("downvoice_state_"+item.num, item.state).commit();
		adapter.notifyDataSetChanged();
		new UnzipVoiceTask(this,item).execute(0);
	}
	
	private void deleteVoicePack(VoiceDownload item){
		new File(item.path).delete();
		// A pack whose unpacking was incomplete (state 4) moves to 5 rather than 0, which keeps
		// that case distinct; every other state returns to 0.
		if(item.state == 4){
			item.state = 5;//解压残缺，设置为状态5->解压残缺被删除
		}else{
			item.state = 0;//已删除，回到未下载
		}
		// Uses the same preference key as startUnzip, so freshState picks up the new state on the
		// next tap or long press.
		MyApplication.prefs.edit().putInt("downvoice_state_"+item.num, item.state).commit();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		default:
			finish();
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Menu item ids map to actions: 0 downloads, 1 unpacks and 2 deletes.
		VoiceDownload voiceDownload = (VoiceDownload)adapter.getItem(info.position);
		switch(item.getItemId()){
		case 0:
			showDownloadConfirm(voiceDownload);
			break;
		case 1:
			startUnzip(voiceDownload);
			break;
		case 2:
			deleteVoicePack(voiceDownload);
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) this.getApplication();
		context = this;
		this.setContentView(R.layout.activity_titlebar_imgbtn_tv_btn_vertical_tv_listview);
		//透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTint tintManager = new SystemBarTint(this);
		tintManager.setStatusBarVisible(true);
		tintManager.setNavigationBarVisible(false);
		tintManager.setStatusBarBackground(app.getSkinSettings().dividerColorRes);

		backgroundLayout = (LinearLayout) findViewById(R.id.background);
		backgroundLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());	
		titlebarLayout = (RelativeLayout) findViewById(R.id.titlebar_bg);
		titlebarLayout.setBackgroundResource(app.getSkinSettings().dividerColorRes);
		
		titleView = (TextView) findViewById(R.id.titlebar_center);
		titleView.setText("\u4e0b\u8f7d\u8bed\u97f3\u5305");
		titleView.setVisibility(View.VISIBLE);
		
		leftButton = (ImageButton) findViewById(R.id.titlebar_left);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		
		rightButton = (Button) findViewById(R.id.titlebar_right);
		rightButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		rightButton.setText("");
		rightButton.setVisibility(View.GONE);
		rightButton.setOnClickListener(this);
		
		listView = (ListView)findViewById(R.id.ListView1);
		adapter = new MultiTypeAdapter(this,listView, DownVoiceHolder.class);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnCreateContextMenuListener(this);
		listView.setDivider(getResources().getDrawable(app.getSkinSettings().listDividerRes));
		listView.setDividerHeight(1);
		// Packs are numbered 1 to 10, and num goes into both the download URL and the preference
		// key.
		for(int i =0;i<10;i++){
            VoiceDownload item = new VoiceDownload();
            item.num = String.valueOf(i+1);
            item.url = "http://www.voicepacks.example/mp3/all"+item.num+".zip";
            try {
				// The local file name is the MD5 hex of the URL, so each pack maps to a fixed zip
				// in the voices directory across restarts; if hashing throws, the path is left
				// empty.
				item.path = AppDirs.downVoicesDir+Md5Util.md5Hex(item.url.getBytes())+".zip";
			} catch (Exception e) {
				item.path = "";
				e.printStackTrace();
			}
            // freshState receives the preferences, from which the saved state is restored.
            item.freshState(MyApplication.prefs);
            adapter.addItem(item);
        }
		adapter.notifyDataSetChanged();
		Toast.makeText(context, "\u957f\u6309\u6709\u66f4\u591a\u64cd\u4f5c", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		VoiceDownload item =(VoiceDownload) adapter.getItem(info.position);
		// The state is read again on every long press, so the menu reflects changes made since the
		// list was built.
		item.freshState(MyApplication.prefs);
		
		// A state outside 0 to 5 adds no menu items.
		switch(item.state){
		//未下载
		case 0:
			menu.add(0,0,0,"\u4e0b\u8f7d\u538b\u7f29\u5305");
			break;
		//下载残缺
		case 1:
			menu.add(0,0,0,"\u91cd\u65b0\u4e0b\u8f7d\u538b\u7f29\u5305");
			break;
		//已下载
		case 2:
			menu.add(0,0,0,"\u91cd\u65b0\u4e0b\u8f7d\u538b\u7f29\u5305");
			menu.add(0,1,0,"\u89e3\u538b\u538b\u7f29\u5305");
			menu.add(0,2,0,"\u5220\u9664\u538b\u7f29\u5305");
			break;
		//解压中
		case 3:
			menu.add(0,1,0,"\u91cd\u65b0\u89e3\u538b\u538b\u7f29\u5305");
			break;
		//解压残缺
		case 4:
			menu.add(0,0,0,"\u91cd\u65b0\u4e0b\u8f7d\u538b\u7f29\u5305");
			menu.add(0,1,0,"\u91cd\u65b0\u89e3\u538b\u538b\u7f29\u5305");
			menu.add(0,2,0,"\u5220\u9664\u538b\u7f29\u5305");
			break;
		case 5://解压残缺被删除
			menu.add(0,0,0,"\u4e0b\u8f7d\u538b\u7f29\u5305");
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VoiceDownload item =(VoiceDownload) adapter.getItem(position);
        item.freshState(MyApplication.prefs);
        // Only states 0 and 2 do anything on a tap; the other states are handled only through the
        // long-press menu.
        switch(item.state){
        //未下载
        case 0:
            showDownloadConfirm(item);
            break;
        //下载残缺
        case 1:
            	break;
        //已下载
        case 2:
             startUnzip(item);
             break;
        //正在解压
        case 3:
                break;
        //解压残缺
        case 4:
                break;
        case 5://解压残缺被删除
                break;
        }
	}
}
