/*
 * Scrolls the dialog's sentence view so that the given line is at the top, turning the line index
 * into pixels with the sentence view's line height; TranslateDialog posts it so that it runs after
 * the new text has been laid out.
 */
package com.rentebex.dict.activity.translate;

class ScrollRunnable implements Runnable {
    
	final TranslateDialog dialog;
	private final int line;
	ScrollRunnable(TranslateDialog dialog, int beginLine) {
    	this.dialog = dialog;
        this.line = beginLine;  
    }  
    public void run() {  
    	dialog.scrollView.scrollTo(0,line*dialog.sectionView.getLineHeight());
    }
}
