/*
 * Lists downloadable dictionary libraries and moves each through download, unpacking and deletion.
 * loadNetDicts fetches the list through NetLibLoadTask. Each ResourceItem carries a numeric state
 * that decides which long-press menu entries and which tap action it gets. startUnzip and
 * deleteArchive change that state, store it with NetDictDownDao by nd_id and refresh the adapter
 * so rows redraw. Menu item ids 0, 1 and 2 stand for download, unpack and delete in both
 * onCreateContextMenu and onContextItemSelected, so the two must stay in step.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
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
import com.android.net.HttpAsyncTask;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.NetLibHolder;
import com.rentebex.dict.dao.NetDictDownDao;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.ResourceItem;

import java.io.File;

/**
 * 下载字典库 
 */
public class NetLibActivity extends Activity implements
OnClickListener, OnItemClickListener {
	
	private LinearLayout backgroundLayout;
	private RelativeLayout titleBarLayout;
	private TextView titleCenter;
	private ImageButton titleLeft;
	private Button titleRight;
	private ListView listView;
	MultiTypeAdapter adapter;
	
	public MyApplication app;
	Context context;
	/**
	 * Created in onCreate before any list action, since startUnzip and deleteArchive write item
	 * state through it.
	 */
	NetDictDownDao netDictDao;

	/**
	 * Requests the dictionary list with a fixed platType parameter; NetLibLoadTask handles the
	 * reply.
	 */
	private void loadNetDicts() {
		HttpAsyncTask task = new NetLibLoadTask(this, context, false);
        task.addParam("platType", "1");
		task.url = "http://api.lexicon.example/dict/service/Dict/GetNetDictAddr.svc";
		task.start();
	}
	
	/**
	 * The title names the item by nd_name; confirming hands the item to
	 * NetLibDownloadClickListener.
	 */
	private void showDownloadConfirm(final ResourceItem item) {
		AlertDialog.Builder downloadDialog = new AlertDialog.Builder(context);
		downloadDialog.setTitle("确定下载" + "(" + item.nd_name + ")" + "么？");
		downloadDialog.setPositiveButton("确定", new NetLibDownloadClickListener(this, item));
		downloadDialog.setNegativeButton("取消", null);
		downloadDialog.show();
	}
	
	// unpacks the downloaded archive in the background
	final void startUnzip(ResourceItem item) {
		// The unpack target is AppDirs.downDictsDir followed by nd_code, the same base path that
		// deleteArchive removes.
		String dictPath = AppDirs.downDictsDir + item.nd_code;
		// State 3 is stored and shown before the task starts, so a long-press during unpacking
		// offers only the re-unpack entry.
		item.state = 3;
		netDictDao.updateState(item.nd_id, item.state);
		adapter.notifyDataSetChanged();
		new NetLibUnzipTask(this, item, dictPath).execute(0);
	}
	
	/**
	 * Deletes the archive at item.filePath, then the base path downDictsDir + nd_code and its
	 * variants ending in s, w and c. File.delete returns false for a missing file or a non-empty
	 * directory, and those results are ignored.
	 */
	private void deleteArchive(ResourceItem item) {
		new File(item.filePath).delete();
		String dictPath = AppDirs.downDictsDir + item.nd_code;
		new File(dictPath).delete();
		new File(dictPath + "s").delete();
		new File(dictPath + "w").delete();
		new File(dictPath + "c").delete();
		
		// An item in state 4 moves to 5 and any other to 0. In the menu, both of these states
		// offer only the download entry.
		if (item.state == 4) {
			item.state = 5;
		} else {
			item.state = 0;
		}
		netDictDao.updateState(item.nd_id, item.state);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Only the title buttons use this listener, and any click on them closes the screen.
		switch (v.getId()) {
		default:
			finish();
			break;
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		// info.position indexes the adapter directly, and the menu item id picks the action added
		// for that id in onCreateContextMenu.
		ResourceItem res = (ResourceItem) adapter.getItem(info.position);
		switch (item.getItemId()) {
		case 0:
			showDownloadConfirm(res);
			break;
		case 1:
			startUnzip(res);
			break;
		case 2:
			deleteArchive(res);
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		
		app = (MyApplication) getApplicationContext();
		context = this;
		netDictDao = new NetDictDownDao(context);
		
		setContentView(R.layout.activity_titlebar_imgbtn_tv_btn_listview);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        SystemBarTint skin = new SystemBarTint(this);
        skin.setStatusBarVisible(true);
        skin.setNavigationBarVisible(false);
        
        MyApplication app = ((MyApplication)getApplicationContext());
        skin.setStatusBarBackground(app.getSkinSettings().dividerColorRes);
		
		backgroundLayout = (LinearLayout) findViewById(R.id.background);
		backgroundLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());
		
		titleBarLayout = (RelativeLayout) findViewById(R.id.titlebar_bg);
		titleBarLayout.setBackgroundResource(app.getSkinSettings().dividerColorRes);
		
		titleCenter = (TextView) findViewById(R.id.titlebar_center);
		titleCenter.setText("下载字典库");
		titleCenter.setVisibility(View.VISIBLE);
		
		titleLeft = (ImageButton) findViewById(R.id.titlebar_left);
		titleLeft.setVisibility(View.VISIBLE);
		titleLeft.setOnClickListener(this);
		
		titleRight = (Button) findViewById(R.id.titlebar_right);
		titleRight.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
		titleRight.setText("");
		titleRight.setVisibility(View.GONE);
		titleRight.setOnClickListener(this);
		
		listView = (ListView)findViewById(R.id.ListView1);
		adapter = new MultiTypeAdapter(this, listView, NetLibHolder.class);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnCreateContextMenuListener(this);
		listView.setDivider(getResources().getDrawable(app.getSkinSettings().listDividerRes));
		
        listView.setDividerHeight(1);
        
        // Tells the user that long-press gives more actions, since a tap acts only in states 0 and
        // 2.
        Toast.makeText(context, "长按有更多操作", Toast.LENGTH_SHORT).show();
        
        loadNetDicts();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
        int id = info.position;
        ResourceItem res = (ResourceItem) adapter.getItem(id);
        // Each state gets a fixed set of entries, and a state outside 0 to 5 gets none. For
        // example, state 4 gets re-download, re-unpack and delete, while state 3 gets only
        // re-unpack.
        switch (res.state) {
        case 0:
        	menu.add(0, 0, 0, "下载压缩包");
			break;
        case 1:
        	menu.add(0, 0, 0, "重新下载压缩包");
			break;
        // 已经下载，未解压
        case 2:
        	menu.add(0, 0, 0, "重新下载压缩包");
        	menu.add(0, 1, 0, "解压压缩包");
        	menu.add(0, 2, 0, "删除压缩包");
			break;
		case 3:
			menu.add(0, 1, 0, "重新解压压缩包");
			break;
		case 4:
			menu.add(0, 0, 0, "重新下载压缩包");
			menu.add(0, 1, 0, "重新解压压缩包");
			menu.add(0, 2, 0, "删除压缩包");
			break;
        case 5:
        	menu.add(0, 0, 0, "下载压缩包");
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		ResourceItem res = (ResourceItem) adapter.getItem(position);
		// A tap is a shortcut for two states only: state 0 opens the download prompt and state 2
		// starts unpacking. Every other state needs the long-press menu.
		switch (res.state) {
        case 0:
        	showDownloadConfirm(res);
			break;
        case 2:
        	startUnzip(res);
			break;
        
		default:
			break;
		}
	}
	
}
