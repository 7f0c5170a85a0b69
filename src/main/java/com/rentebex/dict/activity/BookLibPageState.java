/*
 * Paging state for one book-library tab: the next page number, a loading flag, the items collected
 * so far and the tab type passed in.
 */
package com.rentebex.dict.activity;

import java.util.ArrayList;
import java.util.List;

final class BookLibPageState
{

    public int page;
    public boolean loading;
    public List items;
    public int type;
    final NetBookLibActivity activity;

    public BookLibPageState(NetBookLibActivity netbooklibactivity, int i)
    {
        activity = netbooklibactivity;
        page = 0;
        loading = true;
        items = new ArrayList();
        type = i;
    }
}
