/*
 * Runs a spelling drill over the signed-in user's word cards. onCreate loads the cards of the
 * chosen range, puts them in stored, reversed or shuffled order, and wires the views. It then
 * calls showWord(0). showWord sets the shared index, currentWord and currentSpell, fills the
 * letter grid, and starts playWordAudio. Those fields are read afterwards by onClick and by the
 * SpellKeyClickListener attached to the two spell buttons. Button3 records a miss for the current
 * card, saves it, and advances to the next index; past the last card the activity closes.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.dict.app.R;

import com.android.adapter.MultiTypeAdapter;
import com.android.application.AppDirs;
import com.android.net.HttpAsyncTask;
import com.android.network.AppUtil;
import com.rentebex.dict.MyApplication;
import com.rentebex.dict.adapter.WordCardSpellWordHolder;
import com.rentebex.dict.dao.WordCardDao;
import com.rentebex.dict.data.DictIndex;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.model.WordCard;
import com.util.DateHelper;
import com.util.Md5Util;
import com.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class WordCardSpellWordActivity extends Activity implements OnClickListener {
	public MyApplication app;
	Context context;
	
	private LayoutInflater inflater;
	private int typeRange;
	private int sortOrder;
	private boolean chineseToEnglish;
	
	private LinearLayout backgroundLayout;
	private RelativeLayout titleBar;
	private TextView titleText;
	private ImageButton titleLeftButton;
	private Button titleRightButton;

	private TextView phoneticView;
	TextView answerView;
	TextView translateView;
	Button firstButton;
	Button secondButton;
	private Button rememberButton;
	private ImageButton soundButton;
	private ImageButton meaningButton;
	private ImageButton noteButton;

	private GridView letterGrid;
	private MultiTypeAdapter letterAdapter;
	private List wordList;
	private DictIndex dictStore;
	/**
	 * Built at field initialisation with this activity and shared by firstButton and secondButton,
	 * so both keys go through one handler that can read index, currentWord and currentSpell.
	 */
	public final OnClickListener spellClickListener = new SpellKeyClickListener(this);

	WordCardDao wordDao;
	/**
	 * Fixed at the list size right after loading; reordering keeps the same cards, so the title's
	 * total stays correct.
	 */
	private int wordCount=0;
	int index;
	WordCard currentWord;
	String currentSpell;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a positive user id there are no cards to list, so the activity closes before any
		// view is inflated.
		if(MyApplication.currentUser.gu_id<=0){
			finish();
			return;
		}
		Intent in =getIntent();
		typeRange=in.getIntExtra("type_fanwei", 0);
		sortOrder=in.getIntExtra("type_paixu", 0);
		chineseToEnglish=in.getBooleanExtra("type", false);
		
		app = (MyApplication)getApplication();
		context = this;
		inflater = LayoutInflater.from(context);
		dictStore= app.getDictSearch();
		wordDao = new WordCardDao(context);
		wordList = wordDao.listByType(MyApplication.currentUser.gu_id,typeRange);
		wordCount = wordList.size();
		// An empty range would make showWord(0) finish at once, so the activity warns and closes
		// here instead.
		if(wordCount<1){
			Toast.makeText(context, "少于一道题无法使用", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		switch (sortOrder) {
		// Reverses the list, e.g. [A,B,C] becomes [C,B,A].
		case 1:
			List temp=new ArrayList();
			for(int i=wordList.size()-1;i>=0;i--){
				temp.add(wordList.get(i));
			}
			wordList=temp;
			break;
		case 2:
			// Draws a random element and removes it from the source until the source is empty, so
			// each card lands exactly once. The source list is drained in the process.
			List temp1=new ArrayList();
			Random random = new Random();
			while(wordList.size()>0){
				int id = random.nextInt(wordList.size());
				temp1.add(wordList.get(id));
				wordList.remove(id);
			}
			wordList=temp1;
			
			break;
		default:
			break;
		}
		setContentView(R.layout.activity_wordcardspellword);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		SystemBarTint tint=new SystemBarTint(this);
		tint.setStatusBarVisible(true);
		tint.setNavigationBarVisible(false);
		MyApplication myapp=(MyApplication) this.getApplicationContext(); 
		tint.setStatusBarBackground(myapp.getSkinSettings().dividerColorRes);
		
		backgroundLayout = (LinearLayout) this.findViewById(R.id.background);
		backgroundLayout.setBackgroundResource(myapp.getSkinSettings().getBackgroundRes());
		
		titleBar = (RelativeLayout) this.findViewById(R.id.titlebar_bg);
		titleBar.setBackgroundResource(myapp.getSkinSettings().dividerColorRes);
		titleText = (TextView) this.findViewById(R.id.titlebar_center);
		titleText.setText("听写单词");
		titleText.setVisibility(View.VISIBLE);
		titleLeftButton = (ImageButton) this.findViewById(R.id.titlebar_left);
		titleLeftButton.setVisibility(View.VISIBLE);
		titleLeftButton.setOnClickListener(this);
		titleRightButton = (Button) this.findViewById(R.id.titlebar_right);
		titleRightButton.setBackgroundResource(myapp.getSkinSettings().buttonBackgroundRes);
		titleRightButton.setVisibility(View.GONE);
		titleRightButton.setOnClickListener(this);

		phoneticView = (TextView) this.findViewById(R.id.TextView1);
		answerView = (TextView) this.findViewById(R.id.TextView2);
		translateView = (TextView) this.findViewById(R.id.TextView3);
		translateView.setOnClickListener(this);
		firstButton = (Button) this.findViewById(R.id.Button1);
		firstButton.setBackgroundResource(myapp.getSkinSettings().buttonBackgroundRes);
		firstButton.setOnClickListener(spellClickListener);
		secondButton = (Button) this.findViewById(R.id.Button2);
		secondButton.setBackgroundResource(myapp.getSkinSettings().buttonBackgroundRes);
		secondButton.setOnClickListener(spellClickListener);
		rememberButton = (Button) this.findViewById(R.id.Button3);
		rememberButton.setBackgroundResource(myapp.getSkinSettings().buttonBackgroundRes);
		rememberButton.setOnClickListener(this);
		soundButton = (ImageButton) this.findViewById(R.id.ImageButton1);
		soundButton.setOnClickListener(this);
		meaningButton = (ImageButton) this.findViewById(R.id.ImageButton2);
		meaningButton.setOnClickListener(this);
		noteButton = (ImageButton) this.findViewById(R.id.ImageButton3);
		noteButton.setOnClickListener(this);

		letterGrid = (GridView) this.findViewById(R.id.gridView1);
		letterAdapter = new MultiTypeAdapter(this, letterGrid, WordCardSpellWordHolder.class);
		letterGrid.setAdapter(letterAdapter);
		
		showWord(0);
		
		if(myapp.getSkinSettings().isNightMode()){
		answerView.setTextColor(getResources().getColor(R.color.listtextcolor));
		phoneticView.setTextColor(getResources().getColor(R.color.listtextcolor));
		translateView.setBackgroundResource(R.color.selectedbackground);
		translateView.setTextColor(getResources().getColor(R.color.listtextcolor));
		}
	}
	/**
	 * An id at or past the end shows the completion toast and finishes, which is how Button3 ends
	 * the drill.
	 */
	void showWord(int id) {
		if(id<wordList.size()){			
			answerView.setText("");
			index=id;
			currentWord=(WordCard) wordList.get(index);
			String wd[]= getWordDetails(currentWord.word_pos);
			currentSpell=wd[0];
			// The title reads as position over total; index 2 of 10 cards gives "听写单词-3/10".
			titleText.setText("听写单词-");
			titleText.append(String.valueOf(index+1));
			titleText.append("/");
			titleText.append(String.valueOf(wordCount));
			phoneticView.setText(wd[1]);
			// The real translation is held in the view's tag and only shown when the text is
			// tapped (the TextView3 case in onClick).
			translateView.setText("点击获取翻译");
			translateView.setTag(wd[2]);
			letterAdapter.clearItems();
			// The grid offers the five vowels plus every distinct character of the spelling. The
			// HashSet drops duplicates, and its iteration decides the order rather than the word.
			// For "apple" the set is {a,e,i,o,u,p,l}, which gives seven keys. Spaces or hyphens in
			// a spelling would also become keys.
			Set<String> letterSet=new HashSet<String>();
			//固定加入五个元音字母
			letterSet.add("a");letterSet.add("e");letterSet.add("i");letterSet.add("o");letterSet.add("u");
			for(int i=0;i<currentSpell.length();i++){
				letterSet.add(String.valueOf(currentSpell.charAt(i)));
			}
			for(String str:letterSet){
				letterAdapter.addItem(str);	
			}
			letterAdapter.notifyDataSetChanged();
			playWordAudio(currentSpell);
		}else{
			Toast.makeText(context, "恭喜您，完成今天的目标了！", Toast.LENGTH_SHORT).show();finish();
		}
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Releases the player's native resources; the field is nulled so a late playWordAudio call
		// would build a new one.
		if(mediaPlayer!=null){
			mediaPlayer.release();
			mediaPlayer=null;
		}
		super.onDestroy();
	}
	
	MediaPlayer mediaPlayer=null;
	String audioPath;
	/**
	 * Caches audio as a file under soundDir, named by the MD5 of the URL, so each word is fetched
	 * once. A missing file starts a WordAudioTask that saves the download to audioPath; that
	 * branch does not play anything itself. A cached file is played through one reused
	 * MediaPlayer, which is reset between words.
	 */
	private synchronized void playWordAudio(String word){
		if(word!=null){
			String url="http://voice.example:81/dictmp3/"+word.substring(0, 1).toLowerCase()+"/"+word+".mp3";
			try{
				audioPath = AppDirs.soundDir + Md5Util.md5Hex(url.getBytes());
			} catch (Exception e) {
				e.printStackTrace();
				audioPath = "";
			}
			if (StringUtils.isEmpty(audioPath)){
				Toast.makeText(getBaseContext(), "未知错误", Toast.LENGTH_SHORT).show();
			}else{
				File file=new File(audioPath);
				if(file.exists()==false){
					if(AppUtil.isNetworkAvailable(context)==false){
						Toast.makeText(getBaseContext(), "无法连接到语音服务器.", Toast.LENGTH_SHORT).show();
					}else{
						HttpAsyncTask task = new WordAudioTask(this, context, false);
						task.usePost = false;
						task.returnString = false;
						task.saveToFile = true;
						task.savePath = audioPath;
						task.url = url;
						task.start();
					}
				}else{
					if(mediaPlayer==null){
						mediaPlayer= new MediaPlayer();
					}else{
						mediaPlayer.reset();
					}
					try {
						// The stream can be closed as soon as setDataSource returns; prepare and
						// start then work from the player's own reference.
						FileInputStream fis = new FileInputStream(audioPath);
						try {
							mediaPlayer.setDataSource(fis.getFD());
						} finally {
							fis.close();
						}
						mediaPlayer.prepare();
						mediaPlayer.start();
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	/**
	 * Returns three strings: the lowercased, trimmed spelling, then the phonetic prefix, then the
	 * remaining meaning. A leading 英[...] and then a 美[...] block are each moved into the phonetic
	 * part. "英[x]美[y]n. 苹果\n" yields "英[x]美[y]" and "n. 苹果". The bytes are decoded with the
	 * platform default charset.
	 */
	private String[] getWordDetails(int word_id){
		String[] result=new String[3];
		byte []b;
		b = dictStore.getWordBytes(word_id);
		result[0] = new String(b).toLowerCase().trim();
		b = dictStore.getMeaningBytes(word_id);
		String meaning=new String(b);String temp="";
		if(meaning.startsWith("英[")){
			int end=meaning.indexOf("]")+1;
			// indexOf returns -1 when no bracket closes, making end 0, so a malformed prefix is
			// left in the meaning.
			if(end>0){
				temp=meaning.substring(0, end);
				meaning=meaning.substring(end);
			}
		}
		if(meaning.startsWith("美[")){
			int end=meaning.indexOf("]")+1;
			if(end>0){
				temp+=meaning.substring(0, end);
				meaning=meaning.substring(end);
			}
		}
		int end=meaning.length()-1;
		// Only one trailing newline is dropped.
		if(end>=0 && meaning.lastIndexOf("\n")==end){
			meaning=meaning.substring(0, end);
		}
		result[1] = temp;
		result[2] = meaning;
		return result;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:finish();break;
		case R.id.ImageButton1:playWordAudio(currentSpell);break;
		case R.id.TextView3:
			TextView tv=(TextView)v;
			tv.setText((String) tv.getTag());
			break;
		case R.id.ImageButton2:
			{
				Intent intent = new Intent(context, WordMeaning.class);
				intent.putExtra("wordId", currentWord.word_pos);
				intent.putExtra("insertIntoDao", false);
				intent.putExtra("meaningType", 5);
				startActivity(intent);
			} break;
		case R.id.ImageButton3:
			Intent intent3 = new Intent(context, WordNoteActivity.class);
			// WordNoteActivity is given word_pos plus one, whereas WordMeaning above receives
			// word_pos as is.
			intent3.putExtra("wordId", currentWord.word_pos+1);
			startActivity(intent3);
			break;
		case R.id.Button3:{
				// Counts the word as missed, resets remember_times, and schedules the next review
				// half a day ahead. 86400000*0.5 is computed as a double, giving 43200000 ms (12
				// hours), then cast to long. The card is saved before showWord moves on.
				currentWord.today_ecount++;currentWord.e_count++;currentWord.t_count++;
				long timenow=new DateHelper().getTimeMillis();
				currentWord.rem_date=timenow;
				currentWord.err_date=timenow;
				currentWord.remember_times = 0;
				currentWord.next_date = (long) (timenow+86400000*0.5);
				wordDao.updateProgress(currentWord);
				int id = index+1;
				showWord(id);
			} break;
		default:break;
		}
	}
}
