package com.rentebex.dict.activity.translate;

class ScrollRunnable implements Runnable {
    
	final TranslateDialog dialog;
	private final int line;
	ScrollRunnable(TranslateDialog dialog, int beginTop) {
    	this.dialog = dialog;
        this.line = beginTop;  
    }  
    public void run() {  
    	dialog.scrollView.scrollTo(0,line*dialog.sectionView.getLineHeight());
    }
}
