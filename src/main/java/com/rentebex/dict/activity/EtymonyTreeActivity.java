/*
 * Builds and draws an etymology tree around one word or word root chosen by the intent extras.
 * onCreate makes the root node. loadPreWords then walks leftward to source roots and words, and
 * loadNextWords walks rightward to derived words; both fill WordNode lists recursively from the
 * application's dictionary indexes and the static lists in AppSettings. The count, deep and layout
 * passes give each node a leaf count, a column (deep, negative on the source side) and a row
 * (diffCount). The draw passes then place buttons and connector lines at absolute pixel positions
 * in treeLayout, and tapping a node decodes its button id back into node id and type to show a
 * dialog with its meaning.
 */
package com.rentebex.dict.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.mdkv.vkmsd.R;

import com.rentebex.dict.MyApplication;
import com.rentebex.dict.data.AppSettings;
import com.rentebex.dict.data.DictIndex;
import com.rentebex.dict.data.SystemBarTint;
import com.rentebex.dict.data.file.DataIndex;
import com.rentebex.dict.model.EtymaEntry;
import com.rentebex.dict.model.WordEntry;
import com.rentebex.dict.model.WordNode;
import com.rentebex.dict.model.WordRecord;

import java.util.ArrayList;

public class EtymonyTreeActivity extends Activity implements OnClickListener{


	
	private int wordId;	//词典对应的单词/词根ID
	private int wordType;  //0：单词 1：词源

    public MyApplication application;
    Context context;
	/**
	 * Pixel sizes used directly in AbsoluteLayout params: a column is buttonWidth+levelGap = 280
	 * px wide and a row is buttonHeight+10 = 100 px tall.
	 */
	private static int buttonWidth=250; //Button的宽度
	private static int buttonHeight=90; //Button的高度
	private static int levelGap=30;  //层与层之间的距离
	
	private LinearLayout background;
    private RelativeLayout titleBar;//顶部条
	private TextView titleText;
	private ImageButton backButton;
    private Button helpButton;	//说明
	private ScrollView scrollView;
	AbsoluteLayout treeLayout;
	
	/**
	 * minDeep is the most negative column reached on the source side and shifts every x so that
	 * the leftmost column starts at 10 px; maxDeep is tracked on the derived side.
	 */
	int minDeep,maxDeep;
	WordNode rootNode;
	
	//查找词源
	void loadPreWords(WordNode tn){
		// Root and affix nodes (types 1 and 5) are not expanded; inside the else branch only type
		// 4 passes the inner test, so only words look up their sources.
		if(tn.typeId==1||tn.typeId==5){	//词根或词缀
			
		}else{ //单词
			if(tn.typeId==1||tn.typeId==4)
			{
				// The lookup uses the lowercased word; -1 means there is no etymology entry, and
				// preWords is left untouched.
				int idx=application.getAppSettings().lookupIndex(tn.word.toLowerCase());
				if(idx!=-1)
				{
					//从本地查找词源
					application.getAppSettings().loadEtyma(idx);
					
					// Nodes are copied out of the static etymaList in this loop before any
					// recursion, because each recursive call runs loadEtyma again and reads the
					// same shared list.
					tn.preWords=new ArrayList<WordNode>();
					int count=AppSettings.etymaList.size();
					for (int i = 0; i< count; i++) {

						WordNode wt2=new WordNode();
						EtymaEntry e2=AppSettings.etymaList.get(i);
						
						// Entries with ids above 10000 are treated as words: the id minus 12589 is
						// passed to getWordBytes, so 12600 fetches word 11, and the node becomes
						// type 4. Other entries keep their own type.
						if(e2.getEtymaId()>10000)
						{
							int etid=e2.getEtymaId()-12589;
							EtymaEntry tem=e2;
							byte[] ww=application.getDictSearch().getWordBytes(etid);
							
							tem.setWord(ww);
							e2=tem;
							wt2.typeId=4;
						}else
						{
							wt2.typeId=e2.getType();
						}
						wt2.word=new String(e2.getWord());
						// The stored id is still the raw entry id here; it is shifted by 12589
						// only in the next loop, once per node.
						wt2.id=e2.getEtymaId();
						tn.preWords.add(wt2);
					}
					
					// Only word children recurse; type 1 children and any other types stay as
					// leaves on the source side.
					for(WordNode tn2:tn.preWords)
					{
						if(tn2.typeId==1)
						{
						}else if(tn2.typeId==4)
						{
							tn2.id-=12589;
							loadPreWords(tn2);
						}
					}
					
					
					// An empty result is turned back into null, which the count, layout and draw
					// passes treat as a leaf.
					if(tn.preWords.size()<=0){
						tn.preWords=null;
						return;
					}
				}
			}
		}
	}
	
	//查找派生词
	void loadNextWords(WordNode wt){
		
		// Affix nodes (type 5) get no derived words, word nodes use the DataIndex, and every other
		// type uses loadEtymaWords.
		if(wt.typeId==5)
		{
			//词缀
		}else if(wt.typeId==4)
		{

            String ss = null;
            DataIndex dict = application.getDataIndex();

            if (dict != null ) {
                // Keys are the 1-based word id as six zero-padded digits, so id 41 looks up
                // "000042"; the stored value is a comma-separated list of 1-based derived word
                // ids.
                int pos = dict.find(String.format("%06d", (wt.id + 1)).getBytes());

                if( pos != -1)
                {
                    byte[] bs = dict.read(pos);
                    ss = new String(bs);
                    System.out.println(ss);
                }
            }


			// Stays empty when the index is missing, the key is absent or the value is empty, so
			// the node then gets no nextWords list at all.
			String[] ids = {};
            if (ss != null) {
                if (ss.length() > 0) {
                    ids = ss.split(",");
                }
            }
			
			if(ids.length>0)
			{
				wt.nextWords=new ArrayList<WordNode>();
	
				for(String s:ids){
					// Each piece must parse as an integer. sid-1 converts it back to the 0-based
					// dictionary id, and records that are null or have level 0 are dropped.
					int sid=Integer.valueOf(s);
					WordRecord r=application.getDictSearch().getWordBrief(sid-1);
					
					if(r!=null&&r.level!=0)
					{
						WordNode newWt=new WordNode();
						newWt.id=sid-1;
						newWt.word=new String(r.getWord());
						newWt.typeId=4;
						wt.nextWords.add(newWt);

                        // Recursion continues until a word has no indexed derived words; each
                        // level adds one column to the right.
                        loadNextWords(newWt);//再取下一级
					}
				}
				if(wt.nextWords.size()<=0){
					wt.nextWords=null;
					return;
				}
				
			}
			
		}else{
			
			wt.nextWords=new ArrayList<WordNode>();
            // Fills the shared AppSettings.wordList. Derived words that findExact cannot locate
            // are skipped.
            application.getAppSettings().loadEtymaWords(wt.getId());
			// Children are built as type 4, so their recursive calls take the DataIndex branch and
			// do not reload AppSettings.wordList while this loop iterates over it.
			for (WordEntry we: AppSettings.wordList) {
				//查找派生词id
				int aid=application.getDictSearch().findExact(we.getWord());
				if(aid>=0)
				{
					WordNode newWt=new WordNode();
					newWt.typeId=4;
					newWt.id=aid;
					newWt.word=new String(we.getWord());
					wt.nextWords.add(newWt);
					loadNextWords(newWt);  //下一级
				}
			}
			
			if(wt.nextWords.size()<=0){
				wt.nextWords=null;
				return;
			}
		}
	}
	/**
	 * Sets pCount to the number of source-side leaves below a node: a leaf child counts 1 and an
	 * inner child adds its own count. For children [A leaf, B→[C, D]], B gets 2 and the node 3.
	 * layoutPreWords reads these counts, so this pass must run first.
	 */
	void countPreLeaves(WordNode wt){
		if(wt.preWords!=null&&wt.preWords.size()>0){
			
			for(WordNode t: wt.preWords){
				countPreLeaves(t);
				if(t.pCount==0){
					wt.pCount++;
				}else{
					wt.pCount+=t.pCount;
				}
			}
			
		}else{
			wt.pCount=0;
		}
	}
	
	/**
	 * Same leaf count for the derived side, stored in cCount and used by layoutNextWords.
	 */
	void countNextLeaves(WordNode wt){
		if(wt.nextWords!=null&&wt.nextWords.size()>0){
			
			for(WordNode t: wt.nextWords){
				countNextLeaves(t);
				if(t.cCount==0){
					wt.cCount++;
				}else{
					wt.cCount+=t.cCount;
				}
			}
			
		}else{
			wt.cCount=0;
		}
	}
	
	/**
	 * Assigns diffCount, the row of each node. Children start at the parent's row, and a leaf
	 * takes one row. A subtree advances by the number of leaves under it. For
	 * root 0 with children [A leaf, B→[C, D]]: A=0, B=1, C=1, D=2, and start ends at 3.
	 */
	void layoutPreWords(WordNode wt){
		if(wt.preWords!=null&&wt.preWords.size()>0){
			int start=wt.diffCount;
			for(WordNode t: wt.preWords){
				t.diffCount=start;
				if(t.preWords==null){
					start++;
				}else{
					layoutPreWords(t);
					if(wt.preWords.size()>0){
						// With a single child, the step is one plus the row of that child's first
						// source: for root 0 with only B→[C, D], C=0, D=1 and start becomes 1.
						// start only positions later siblings.
						if(wt.preWords.size()==1){
							start++;
							start+=t.preWords.get(0).diffCount;
						}else{
							start+=t.pCount;
						}
					}else{
						start++;
					}
				}
			}
			
		}else{
			wt.pCount=0;
		}
	}
	
	/**
	 * Gives rows to the derived side by the same rules as layoutPreWords, advancing by cCount.
	 * Both sides begin at the root's diffCount, so they share rows but sit in different columns.
	 */
	void layoutNextWords(WordNode wt){
		if(wt.nextWords!=null&&wt.nextWords.size()>0){
			int start=wt.diffCount;
			for(WordNode t: wt.nextWords){
				t.diffCount=start;
				if(t.nextWords==null){
					start++;
				}else{
					layoutNextWords(t);
					if(wt.nextWords.size()>0){
						if(wt.nextWords.size()==1){
							start++;
							start+=t.nextWords.get(0).diffCount;
						}else{
							start+=t.cCount;
						}
					}else{
						start++;
					}
				}
			}
			
		}else{
			wt.cCount=0;
		}
	}
	
	/**
	 * Gives each source node a column one less than its child, counted from the root's deep (a
	 * grandparent source sits at root.deep-2), and lowers minDeep to the smallest column seen.
	 */
	void setPreDeep(WordNode wt){
		if(wt.preWords!=null){
			for(WordNode t: wt.preWords){
				t.deep=wt.deep-1;
				if(t.deep<minDeep){
					minDeep=t.deep;
				}
				setPreDeep(t);
			}
			
		}else{
		}
	}
	
	/**
	 * Columns grow by one per derived level; maxDeep records the deepest.
	 */
	void setNextDeep(WordNode wt){
		if(wt.nextWords!=null){
			for(WordNode t: wt.nextWords){
				t.deep=wt.deep+1;
				if(t.deep>maxDeep){
					maxDeep=t.deep;
				}
				setNextDeep(t);
			}
			
		}else{
		}
	}
	
	/**
	 * Draws every source node of wt and recurses into each one right after drawing it. x = 10 +
	 * (deep - minDeep) * 280 and y = 10 + diffCount * 100, so for minDeep -2 a node at deep -1 and
	 * row 3 lands at (290, 310).
	 */
	void drawPreWords(WordNode wt){
		if(wt.preWords!=null){
			
			int xxMax=0;
			int yyStart=0;
			int yyEnd=0;
			for(WordNode t: wt.preWords){
				int x=10+((t.deep-this.minDeep)*(buttonWidth+levelGap));
				int y=10+(t.diffCount*(buttonHeight+10));
				xxMax=x;
				// y is never below 10, so 0 works as the unset marker for the first sibling's row.
				if(yyStart==0)
				{
					yyStart=y;
				}
				yyEnd=y;
				
				
				String text=t.word;
				
				//绘制节点
				Button myButton = new Button(this.context);
			    myButton.setPadding(0, 0, 0, 0);
			    // The id packs node id and type as id*10+typeId (id 123, type 4 gives 1234);
			    // onClick unpacks it, which holds only while typeId is a single digit.
			    myButton.setId(t.id*10+t.typeId);
			    myButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35.0f);
			    myButton.setText(text);
                if(t.typeId==4)
			    {
			    	myButton.setBackgroundColor(Color.rgb(250, 219, 243));
			    }else
			    {
			    	myButton.setBackgroundColor(Color.rgb(235, 235, 235));
			    }
			    AbsoluteLayout.LayoutParams blp=new AbsoluteLayout.LayoutParams(buttonWidth,buttonHeight, x, y);
				myButton.setLayoutParams(blp);
			    this.treeLayout.addView(myButton);
				myButton.setOnClickListener(this);
				
			    //绘制本节点右边指向后续节点的的连线
			    ImageView iv3=new ImageView(this.context);
			    iv3.setBackgroundColor(Color.rgb(150, 150, 150));
			    iv3.setLayoutParams(new AbsoluteLayout.LayoutParams(levelGap/2,1,x+buttonWidth,y+buttonHeight/2));
			    this.treeLayout.addView(iv3);
			    
			    //绘制此节点左边指向前节点的的连线
				if(t.preWords!=null){
					ImageView iv2=new ImageView(this.context);
					iv2.setBackgroundColor(Color.rgb(150, 150, 150));
					iv2.setLayoutParams(new AbsoluteLayout.LayoutParams(levelGap/2,1,x-levelGap/2,y+buttonHeight/2));
					this.treeLayout.addView(iv2);
				}
				
				drawPreWords(t);  //下一个
			}
			
			//左边指向前节点的的连线
		    ImageView iv=new ImageView(this.context);
		    iv.setBackgroundColor(Color.rgb(150, 150, 150));
		    // Vertical line half a gap right of the sibling column, running from the first to the
		    // last sibling's middle; with one source its height is 0.
		    iv.setLayoutParams(new AbsoluteLayout.LayoutParams(1,yyEnd-yyStart,xxMax+buttonWidth+levelGap/2,yyStart+buttonHeight/2));
		    this.treeLayout.addView(iv);
			
			
		}else{
			
		}
		
	}
	/**
	 * Mirrors drawPreWords for derived words: each child gets a stub on its left, a stub on its
	 * right only when it has children, and then its own subtree.
	 */
	void drawNextWords(WordNode wt){
		if(wt.nextWords!=null){
			
			int xxMax=0;
			int yyStart=0;
			int yyEnd=0;
			for(WordNode t: wt.nextWords){
				int x=10+((t.deep-this.minDeep)*(buttonWidth+levelGap));
				int y=10+(t.diffCount*(buttonHeight+10));
				xxMax=x;
								
				String text=t.word;
				// Words longer than 18 characters show the first 15 plus "...", so a 20-character
				// word is shown as 18 characters.
				if(t.word.length()>18)
				{
					text=t.word.substring(0, 15)+"...";
				}
			
				//绘制节点
				Button myButton = new Button(this.context);
			    myButton.setPadding(0, 0, 0, 0);
			    myButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35.0f);
			    myButton.setText(text);
			    myButton.setId(t.id*10+t.typeId);
                if(t.typeId==4)
			    {
			    	myButton.setBackgroundColor(Color.rgb(250, 219, 243));
			    }else
			    {
			    	myButton.setBackgroundColor(Color.rgb(235, 235, 235));
			    }
			    AbsoluteLayout.LayoutParams blp=new AbsoluteLayout.LayoutParams(buttonWidth,buttonHeight, x, y);
				myButton.setLayoutParams(blp);
			    this.treeLayout.addView(myButton);
				myButton.setOnClickListener(this);
				
				if(yyStart==0)
				{
					yyStart=y;
				}
				yyEnd=y;
			    
			    //绘制此节点左边指向前节点的的连线
			    ImageView iv2=new ImageView(this.context);
			    iv2.setBackgroundColor(Color.rgb(150, 150, 150));
			    iv2.setLayoutParams(new AbsoluteLayout.LayoutParams(levelGap/2,1,x-levelGap/2,y+buttonHeight/2));
			    this.treeLayout.addView(iv2);
			    
			    if(t.nextWords!=null&&t.nextWords.size()>0){
				    ImageView iv3=new ImageView(this.context);
				    iv3.setBackgroundColor(Color.rgb(150, 150, 150));
				    iv3.setLayoutParams(new AbsoluteLayout.LayoutParams(levelGap/2,1,x+buttonWidth,y+buttonHeight/2));
				    this.treeLayout.addView(iv3);
			    }
			    
			    drawNextWords(t);  //下一个
			}
			
			//此节点左边指向前节点的的连线

			ImageView iv=new ImageView(this.context);
		    iv.setBackgroundColor(Color.rgb(150, 150, 150));
		    // The joining vertical line sits half a gap left of the children's column and spans
		    // the centres of the first and last siblings.
		    iv.setLayoutParams(new AbsoluteLayout.LayoutParams(1,yyEnd-yyStart,xxMax-levelGap/2,yyStart+buttonHeight/2));
		    this.treeLayout.addView(iv);
			
		}else{
			
		}
		
	}
	
	/**
	 * Draws the root at row 0 (y 10) in its own colour. It gets a left stub only if it has sources
	 * and a right stub only if it has derived words; the loaders turn empty lists into null, so
	 * stubs appear only next to drawn neighbours.
	 */
	void drawRoot(WordNode wt){
		int x=10+((wt.deep-this.minDeep)*(buttonWidth+levelGap));
		int y=10;
		
		String text=wt.word;
		if(wt.word.length()>18)
		{
			text=wt.word.substring(0, 15)+"...";
		}
	
		//绘制节点
		Button myButton = new Button(this.context);
	    myButton.setPadding(0, 0, 0, 0);
	    myButton.setBackgroundColor(Color.rgb(219, 243, 250));
	    myButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35.0f);
	    myButton.setText(text);
	    myButton.setId(wt.id*10+wt.typeId);
	    AbsoluteLayout.LayoutParams blp=new AbsoluteLayout.LayoutParams(buttonWidth,buttonHeight, x, y);
		myButton.setLayoutParams(blp);
	    this.treeLayout.addView(myButton);
		myButton.setOnClickListener(this);
	    
	    if(wt.preWords!=null)
	    {
	    	ImageView iv2=new ImageView(this);
	    	iv2.setBackgroundColor(Color.rgb(150, 150, 150));
	    	iv2.setLayoutParams(new AbsoluteLayout.LayoutParams(levelGap/2,1, x-levelGap/2, 10+buttonHeight/2));
	    	this.treeLayout.addView(iv2);
	    }
	    

	    if(wt.nextWords!=null)
	    {
	    	ImageView iv3=new ImageView(this.context);
	    	iv3.setBackgroundColor(Color.rgb(150, 150, 150));
	    	iv3.setLayoutParams(new AbsoluteLayout.LayoutParams(levelGap/2,1, x+buttonWidth, 10+buttonHeight/2));
	    	this.treeLayout.addView(iv3);
	    }

	}

	@Override
	public void onClick(View v){
		// Title bar ids are matched first; every other view registered here is a tree node Button,
		// so the cast in the default branch holds.
		switch(v.getId())
		{
		case R.id.titlebar_left:
			finish();
			break;
		case R.id.titlebar_right:
		    Intent intent = new Intent(context, Browser.class);
		    intent.putExtra("url", "file:///android_asset/readme_tree.html");
		    intent.putExtra("title", "说 明");
		    intent.putExtra("wx_share_title", "");
		    startActivity(intent);
			break;
		default:
			Button btn=(Button)v;
			int buttonId=v.getId();

            //按钮ID = 节点id*10 + 类型
			int type=buttonId%10;

			String head=btn.getText().toString();
			String meaning="";
			int id=buttonId/10;
			
			// Type 4 nodes are words looked up by dictionary id; all others are etyma entries,
			// fetched at id-1 because their ids are 1-based.
			if(type==4){
				//查找单词
				DictIndex dict=application.getDictSearch();
				meaning=new String(dict.getMeaningBytes(id));
			}else{
				//查找词根
				EtymaEntry r= application.getAppSettings().getEtyma(id-1);
				meaning=new String(r.getMeaning());
			}
			
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(head);
			builder.setMessage(meaning);
			// Both dialog buttons get the decoded type and id, so their listeners act on the
			// tapped node.
			builder.setPositiveButton("词源树", new EtymonyTreeSelectListener(this, type, id));
			builder.setNegativeButton("详细...", new EtymonyTreeOpenListener(this, type, id));
			builder.show();
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // wordType 0 makes the root a dictionary word and 1 makes it an etyma entry; wordId is 0
        // when the extra is absent.
        wordType = getIntent().getIntExtra("wordType", 0);
        wordId = getIntent().getIntExtra("wordId", 0);

        application = (MyApplication) getApplicationContext();
        context = this;
		
		
		setContentView(R.layout.activity_etymony_tree);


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
        titleText.setText("词源树");
        titleText.setVisibility(View.VISIBLE);
        backButton = (ImageButton) this.findViewById(R.id.titlebar_left);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        helpButton = (Button) this.findViewById(R.id.titlebar_right);
        helpButton.setBackgroundResource(app.getSkinSettings().buttonBackgroundRes);
        helpButton.setText("说明");
        helpButton.setVisibility(View.VISIBLE);
        helpButton.setOnClickListener(this);


        scrollView=(ScrollView)this.findViewById(R.id.scrollView);

        treeLayout=(AbsoluteLayout)this.findViewById(R.id.parentLayout);
		minDeep=0;
		maxDeep=0;
		rootNode=new WordNode();
		if(wordType==0)
		{
			//单词
			DictIndex dict=app.getDictSearch();
			rootNode.word=new String(dict.getWordBytes(wordId));
			rootNode.id=wordId;
			rootNode.typeId=4;
		}else if(wordType==1)
		{
			//词根
			EtymaEntry r= app.getAppSettings().getEtyma(wordId-1);
			rootNode.id=wordId;
			rootNode.typeId=r.getType();
			rootNode.word=new String(r.getWord());
		}
        // The passes must run in this order: trees are loaded first, leaf counts feed the layout
        // passes, minDeep from setPreDeep fixes every x, and the draw calls need deep and
        // diffCount already set.
        loadNextWords(rootNode);
        loadPreWords(rootNode);
        countPreLeaves(rootNode);
        countNextLeaves(rootNode);
        setPreDeep(rootNode);
        setNextDeep(rootNode);
        layoutPreWords(rootNode);
        layoutNextWords(rootNode);
        drawPreWords(rootNode);
        drawNextWords(rootNode);
        drawRoot(rootNode);

		
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

}
