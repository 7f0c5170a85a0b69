/*
 * Manages the dictionary archives kept on the device, shown in a list framed by fixed rows.
 * onResume rebuilds the list in this order: a voice-pack download row, a built-in image source
 * row, each ResourceItem from NetDictDownDao, and a final row that opens NetLibActivity. Each
 * stored item's loaded flag is read from shared preferences under its nd_code. Tapping a stored
 * dictionary asks for confirmation and hands the item to DownLibToggleClickListener, while a long
 * press offers to toggle the flag or to delete the record and its archive. Both handlers recognise
 * the fixed rows only by position, so the row order must stay the same.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.rentebex.dict.adapter.DownLibHolder;
import com.rentebex.dict.dao.NetDictDownDao;
import com.rentebex.dict.data.file.DictFileManager;
import com.rentebex.dict.model.ResourceItem;

import java.util.List;

public class DownLibActivity extends Activity implements OnClickListener,OnItemClickListener{
	public MyApplication app;
	private Context context;

	private LinearLayout backgroundLayout;
	private RelativeLayout titlebarLayout;
	private TextView titleView;
	private ImageButton leftButton;
	private Button rightButton;
	private ListView listView;
	MultiTypeAdapter adapter;
	
	/**
	 * Source of the downloaded dictionary records; created in onCreate, before the first onResume
	 * reads it.
	 */
	private NetDictDownDao netDictDao;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			finish();
			break;
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// info.position indexes the adapter directly, and onCreateContextMenu adds menu items only
		// for stored dictionary rows, so the cast lands on a real record.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		ResourceItem resourceItem = (ResourceItem)adapter.getItem(info.position);
		switch(item.getItemId()){
		case 0:
			// Item 0 flips the loaded flag and saves it under the dictionary's nd_code, the same
			// key that onResume reads back.
			resourceItem.isInit = !resourceItem.isInit;
			MyApplication.prefs.edit().putBoolean(resourceItem.nd_code, resourceItem.isInit).commit();
			break;
		case 1:
			// Item 1 removes the database record, then the archive named by nd_code, then the row
			// itself.
			netDictDao.deleteById(resourceItem.nd_id);
			DictFileManager.deleteArchive(resourceItem.nd_code);
			adapter.removeItem(resourceItem);
		default:
			break;
		}
		// The refresh covers both cases: a toggle changes the row's state and a delete changes the
		// row count.
		adapter.notifyDataSetChanged();
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) this.getApplicationContext();
		context = this;
		netDictDao = new NetDictDownDao(context);
		this.setContentView(R.layout.activity_titlebar_imgbtn_tv_btn_listview);
		
		backgroundLayout = (LinearLayout) findViewById(R.id.background);
		backgroundLayout.setBackgroundResource(app.getSkinSettings().getBackgroundRes());	
		titlebarLayout = (RelativeLayout) findViewById(R.id.titlebar_bg);
		titlebarLayout.setBackgroundResource(app.getSkinSettings().dividerColorRes);
		
		titleView = (TextView) findViewById(R.id.titlebar_center);
		titleView.setText("\u52a0\u8f7d\u5b57\u5178\u5e93");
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
		adapter = new MultiTypeAdapter(this,listView, DownLibHolder.class);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Registering the activity here makes a long press call onCreateContextMenu below.
		listView.setOnCreateContextMenuListener(this);
		listView.setDivider(getResources().getDrawable(app.getSkinSettings().listDividerRes));
		listView.setDividerHeight(1);
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// Positions 0 and 1 and the last row are fixed entries, so they get no menu; with two
		// stored dictionaries the list has 5 rows and only positions 2 and 3 qualify.
		if(info.position != 0 && info.position != 1 && info.position != adapter.getCount()-1){
			String text="\u52a0\u8f7d";
			if(((ResourceItem)adapter.getItem(info.position)).isInit){
				text = "\u5378\u8f7d";
			}
			// Item id 0 toggles and id 1 deletes, matching the switch in onContextItemSelected;
			// the first label depends on the current isInit value.
			menu.add(0,0,0,text);
			menu.add(0,1,0,"\u5220\u9664");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(position==0){
		 	startActivity(new Intent(context,DownVoiceActivity.class));
		}else if(position==1){
			// Position 1 is the built-in image row and does nothing when tapped.
			;
		}else if(position==adapter.getCount()-1){//最后一项为点击更多，跳转到在线字典库
			startActivity(new Intent(context,NetLibActivity.class));
		}else{
			//展示选择对话框 确定 后 加载或卸载字典
			ResourceItem netDictItem = (ResourceItem)adapter.getItem(position);
			String isInitStr = "\u52a0\u8f7d";
			if(netDictItem.isInit){
				isInitStr = "\u5378\u8f7d";
			}				
			// The item changes only when the positive button is pressed;
			// DownLibToggleClickListener receives this activity and the row.
			new AlertDialog.Builder(context)
			.setTitle("\u786e\u5b9a"+isInitStr+"\u79bb\u7ebf\u8bcd\u5e93\u4e48\uff1f")
				.setPositiveButton("\u786e\u5b9a", new DownLibToggleClickListener(this,netDictItem))
				.setNegativeButton("\u53d6\u6d88", null)
				.show();
		}
	}
	
	/**
	 * 页面显示后,刷新列表
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first makes every resume rebuild the list from scratch, so dictionaries added
		// or removed on other screens appear.
		adapter.clearItems();
		
		//默认条目：下载常用词包
		ResourceItem item = new ResourceItem();
		item.nd_name="\u4e0b\u8f7d\u5e38\u7528\u8bcd\u79bb\u7ebf\u8bed\u97f3\u5305";
		adapter.addItem(item);
		
		//默认条目：图片素材地址
		item = new ResourceItem();
		item.nd_name="\u56fe\u7247\u7d20\u6750\u5730\u5740\u5e93 (\u5185\u7f6e)";
		adapter.addItem(item);
		//查询已下载的离线字典库
		List<ResourceItem> netDictList = netDictDao.getAll();
		for(int i =0 ;i< netDictList.size();i++){
			ResourceItem netDict = netDictList.get(i);
			// A dictionary with no stored preference counts as not loaded.
			netDict.isInit = MyApplication.prefs.getBoolean(netDict.nd_code, false);
			adapter.addItem(netDict);
		}
		//默认条目：更多离线字典库
		item = new ResourceItem();
		item.nd_name="\u66f4\u591a\u79bb\u7ebf\u5b57\u5178\u5e93...";
		adapter.addItem(item);
		
		adapter.notifyDataSetChanged();
	}
}
