package com.rentebex.ecreader.dialog;

class ScrollRunnable implements Runnable {
	final NoteDialog dialog;
	private final int line;

	ScrollRunnable(NoteDialog dialog,int line) {
		this.dialog = dialog;
		this.line = line;
	}

	@Override
	public void run() {
		int off = line * dialog.contentText.getLineHeight();
		dialog.scrollView.scrollTo(0, off);
	}
}
