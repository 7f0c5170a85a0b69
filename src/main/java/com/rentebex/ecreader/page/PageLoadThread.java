package com.rentebex.ecreader.page;

import com.rentebex.ecreader.storage.DictLoader;

/**
 * Loads the character index off the UI thread. characterIndexLoaded becomes true only once
 * loading reports success.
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
	page.characterIndexLoaded = DictLoader.loadIndex(page.characterIndex);
    }
}
