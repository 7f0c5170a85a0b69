/*
 * Looks up a tapped word in the passage. On touch down it saves the position. On a touch up
 * without movement, it takes the current text selection, cuts out its first run of letters and
 * opens a TranslateDialog for it. Returning false leaves the event to the TextView, so its own
 * selection handling still runs.
 */
package com.rentebex.dict.activity;

import android.view.MotionEvent;
import android.view.View;

import com.util.StringUtils;
import com.rentebex.dict.activity.translate.TranslateDialog;

class WordCardExam1TouchListener implements View.OnTouchListener {
    final WordCardExam1Activity activity;

    WordCardExam1TouchListener(WordCardExam1Activity activity){
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // The down position is kept in textTouchX and textTouchY and compared again on
                // ACTION_UP.
                activity.textTouchX = (int)event.getX();
                activity.textTouchY = (int)event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Movement over 10 pixels on either axis counts as a drag, so no lookup happens.
                if(Math.abs(event.getY()-activity.textTouchY)>10 || Math.abs(event.getX()-activity.textTouchX)>10)
                    break;

                try{
                    if(activity.passageText.getSelectionStart()>=0 && activity.passageText.getSelectionEnd()>=0 && activity.passageText.getSelectionStart()<activity.passageText.getSelectionEnd()){
                        String p=activity.passageText.getText().subSequence(activity.passageText.getSelectionStart(), activity.passageText.getSelectionEnd()).toString().trim();
                        if(!StringUtils.isEmpty(p)){
                            // 截取选中文字里的第一个单词
                            int len=p.length();
                            char c;
                            int start=-1;
                            int end=0;
                            // start marks the first letter and end the index after the run.
                            // "(word)" yields 1 and 5, giving "word", and "to-do" stops at the
                            // hyphen, giving "to". A run reaching the last character sets end to
                            // the length.
                            for(int i=0;i<len;i++){
                                c=p.charAt(i);
                                if(!Character.isLetter(c)){
                                    if(start!=-1){
                                        end = i;
                                        break;
                                    }
                                }else{
                                    if(start==-1)
                                        start=i;
                                    else
                                        end=i;
                                    if(i==len-1)
                                        end = len;
                                }
                            }

                            // With no letters at all, start stays -1, substring throws and the
                            // catch prints it, so no dialog opens.
                            p = p.substring(start, end);
                        }

                        TranslateDialog dialog = new TranslateDialog(activity);
                        dialog.word = p;//单词
                        // Passes the cut-out word with sectionIndex -1.
                        dialog.sectionIndex = -1;
                        dialog.show();

                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                }
                break;
        }
        return false;
    }
}
