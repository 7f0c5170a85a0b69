/*
 * Collects a file name typed by the user. Tapping the import button hands the trimmed name to
 * AddCustomLibTask, which does the import. Empty or whitespace-only input is ignored without any
 * message. Any other registered click, from the back button or the hidden right button, closes the
 * screen.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.data.SystemBarTint;
import com.util.StringUtils;

public class WordCardLibChooseCustomActivity extends Activity implements OnClickListener {
	public  MyApplication app;
	Context context;
    private LinearLayout background;
    private RelativeLayout titleBar;
    private TextView titleText;
    private ImageButton backButton;
    private EditText editText;
    private Button importButton;
    private Button rightButton;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app=(MyApplication) getApplication();
		context=this;
		
		// The layout is expected to contain editText1 and button1 in addition to the shared title
		// bar ids used below.
		setContentView(R.layout.acitivity_wordcardlibchoosecustom);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	    SystemBarTint tintManager = new SystemBarTint(this);
	    tintManager.setStatusBarVisible(true);
	    tintManager.setNavigationBarVisible(false);
	    MyApplication app=(MyApplication) getApplicationContext();
	    tintManager.setStatusBarBackground(app.getSkinSettings().dividerColorRes);
        
        background= (LinearLayout) findViewById(R.id.background);
		background.setBackgroundResource(app.getSkinSettings().getBackgroundRes());

        titleBar=(RelativeLayout) findViewById(R.id.titlebar_bg);
        titleBar.setBackgroundResource(app.getSkinSettings().dividerColorRes);
	    
        titleText=(TextView) findViewById(R.id.titlebar_center);
        titleText.setText("自定义导入");
        titleText.setVisibility(View.VISIBLE);
	    
        backButton=(ImageButton) findViewById(R.id.titlebar_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
	    
        // The right button stays hidden, but it is still registered, so a click on it would end in
        // onClick's default branch.
        rightButton=(Button) findViewById(R.id.titlebar_right);
	    rightButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
	    rightButton.setText("");
	    rightButton.setVisibility(View.GONE);
	    rightButton.setOnClickListener(this);

	    editText=(EditText) findViewById(R.id.editText1);
	    
	    importButton=(Button) findViewById(R.id.button1);
	    // The import button uses the same skin background resource as the title-bar button.
	    importButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
	    importButton.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Only the import button has its own case; every other id falls through to finish.
		case R.id.button1:
			// Whitespace around the name is trimmed, so "  words.txt " becomes "words.txt", and
			// blank input trims to empty.
			String fileName=editText.getText().toString().trim();
			// An empty name skips the task entirely, and the screen stays open for another try.
			if(!StringUtils.isEmpty(fileName)){
				// A new task is created for every tap that passes the check, and the name is
				// passed as its single execute argument.
				AddCustomLibTask task=new AddCustomLibTask(this);
				task.execute(fileName);
			}
		    break;
		default:
		    finish();	
		    break;
		}
	}

}
