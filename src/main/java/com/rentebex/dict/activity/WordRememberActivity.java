/*
 * Shows memory-aid entries for a word or for the given etymaIds. onCreate reads wordId and
 * etymaIds from the intent, builds the title bar and list, then calls loadMeaning. loadMeaning
 * shows a progress dialog and sends a SOAP request whose reply goes to a handler bound to this
 * activity. Tapping an entry that carries a link opens it in the in-app browser.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.android.adapter.MultiTypeAdapter;
import com.android.network.SoapClient;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.WordRememberHolder;
import com.rentebex.dict.model.WordLink;
import com.rentebex.dict.data.SystemBarTint;

import java.util.ArrayList;

public class WordRememberActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	public MyApplication app;
	
	private Context context;

	private LinearLayout background;
	private ListView listView;
	
	private RelativeLayout titlebarBg;
	private TextView titlebarCenter;
	private ImageButton titlebarLeft;
	private Button titlebarRight;
	
	MultiTypeAdapter adapter;
	ProgressDialog progressDialog;
	
	/**
	 * -1 selects the etyma request and leaves the word id out of the parameters.
	 */
	private int wordId;
	private String etymaIds;

	@Override
	public void onClick(View v) {
		// Every click, from either title button, finishes the activity; the right button is hidden
		// anyway.
		switch(v.getId()){
		default:
			finish();
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras; getInt gives 0 if wordId is missing from them.
		wordId = bundle.getInt("wordId");
		etymaIds = bundle.getString("etymaIds");
		
		app = (MyApplication) this.getApplicationContext();
		
		context = this;
		
		this.setContentView(R.layout.activity_titlebar_imgbtn_tv_btn_listview);
		
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        SystemBarTint tintManager = new SystemBarTint(this);
        tintManager.setStatusBarVisible(true); 
        tintManager.setNavigationBarVisible(false);
        MyApplication myApplication = (MyApplication) this.getApplicationContext();
        tintManager.setStatusBarBackground(myApplication.getSkinSettings().dividerColorRes);
		
		background = (LinearLayout) this.findViewById(R.id.background);
		background.setBackgroundResource(myApplication.getSkinSettings().getBackgroundRes());

		titlebarBg = (RelativeLayout) this.findViewById(R.id.titlebar_bg);
		titlebarBg.setBackgroundResource(myApplication.getSkinSettings().dividerColorRes);

		titlebarCenter = (TextView) this.findViewById(R.id.titlebar_center);
		titlebarCenter.setText("助记方法");
		titlebarCenter.setVisibility(View.VISIBLE);
		
		titlebarLeft = (ImageButton) this.findViewById(R.id.titlebar_left);
		titlebarLeft.setVisibility(View.VISIBLE);
		titlebarLeft.setOnClickListener(this);
		
		titlebarRight = (Button) this.findViewById(R.id.titlebar_right);
		titlebarRight.setBackgroundResource(myApplication.getSkinSettings().buttonBackgroundRes);
		titlebarRight.setText("");
		titlebarRight.setVisibility(View.GONE);
		titlebarRight.setOnClickListener(this);
		
		listView = (ListView) this.findViewById(R.id.ListView1);
		adapter = new MultiTypeAdapter(this, listView, WordRememberHolder.class);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		loadMeaning();
		
	}
		
	/**
	 * Field initialisers run when the activity object is constructed, before onCreate, so the
	 * handler is ready when loadMeaning passes it to the request.
	 */
	private final Handler handler = new WordRememberHandler(this);
	
	private void loadMeaning(){
		
		progressDialog = ProgressDialog.show(context, "获取中", "请稍候...", true);

		// names is left empty; only the positional values are filled.
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> values = new ArrayList<String>();
		
		// Values go in this order: a leading "1", the word id when present, etymaIds, then two
		// empty strings; wordId 42 gives "1","42",etymaIds,"","" while -1 gives
		// "1",etymaIds,"","".
		values.add("1");
		if(wordId != -1){
			values.add(wordId + "");
		}
		values.add(etymaIds);
		values.add("");
		values.add("");
		
		String action;
		// The action name uses the same -1 test, so the action always matches the number of values
		// sent.
		if(wordId == -1){
			action = "GetEtymaMeaning";
		}else{
			action = "GetWordMeaning";
		}
		
		SoapClient client = SoapClient.request(handler, "http://data.example/dict/services/GsDict.do", "http://service.example", action, names, values);
		client.release();

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter item is cast to WordLink; entries with a null or empty link_id do nothing.
		WordLink entry = (WordLink) adapter.getItem(position);
		if(entry != null && entry.link_id != null && entry.link_id.length() > 0){
			
			String[] tempArray = entry.link_id.split(",");
			
			String link_string;
			
			// For a comma-separated link_id only the first part is opened, so "a,b" opens "a".
			// Because split drops trailing empty parts, "a," yields one part and is used whole.
			if(tempArray.length > 1){
				link_string = tempArray[0];
			}else{
				link_string = entry.link_id;
			}
			
			Intent intent = new Intent(context, Browser.class);
			intent.putExtra("url", link_string);
			intent.putExtra("title", "");
			intent.putExtra("wx_share_title", "");
			startActivity(intent);
		}
	}

}
