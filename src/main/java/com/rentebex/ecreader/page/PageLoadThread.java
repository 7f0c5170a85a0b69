package com.rentebex.ecreader.page;

import com.rentebex.ecreader.storage.DictLoader;

/**
 * Loads the mark index off the UI thread. hasMarks becomes true only once loading reports success.
 */
class PageLoadThread extends Thread
{

    final PageLayout page;

    PageLoadThread(PageLayout layout)
    {
	super();
	page = layout;
    }

    public void run()
    {
	page.hasMarks = DictLoader.loadIndex(page.markStore);
    }
}
