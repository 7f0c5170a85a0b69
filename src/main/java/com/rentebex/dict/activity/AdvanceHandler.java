/*
 * Clears the spelling listener's answered flag and moves its activity to the next word when the
 * delayed message arrives.
 */
package com.rentebex.dict.activity;

import android.os.Handler;
import android.os.Message;

class AdvanceHandler extends Handler{
	final SpellKeyClickListener owner;
	
	AdvanceHandler(SpellKeyClickListener _owner){
		owner = _owner;
	}
    
    @Override
    public void handleMessage(Message msg) {
    	super.handleMessage(msg);  
    	owner.answered = false;
		//put index forward by 1, then display next word.
        owner.activity.showWord(owner.activity.index+1);
    }
}
