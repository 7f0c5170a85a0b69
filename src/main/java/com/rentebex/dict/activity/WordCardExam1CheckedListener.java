/*
 * Scrolls the question strip so that the newly checked question button sits in the middle of
 * horizontalScroll.
 */
package com.rentebex.dict.activity;

import android.widget.RadioButton;
import android.widget.RadioGroup;

class WordCardExam1CheckedListener implements RadioGroup.OnCheckedChangeListener {
    final WordCardExam1Activity activity;

    WordCardExam1CheckedListener(WordCardExam1Activity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton rb = (RadioButton)activity.questionGroup.findViewById(checkedId);
        int centreX = rb.getLeft() + rb.getWidth() / 2;
        int scrollW = 0;
        try{
            scrollW = activity.horizontalScroll.getWidth() >> 1;
        }catch(Exception ex){}
        // Scrolls by the button centre minus the current scroll minus half the view width. For
        // example, a button at left 300 and width 100, with scroll 0 and width 400, moves by 350 -
        // 0 - 200 = 150. A zero width, or an exception while reading it, skips the scroll.
        if(scrollW > 0) activity.horizontalScroll.smoothScrollBy(centreX - activity.horizontalScroll.getScrollX() - scrollW, 0);
    }
}
