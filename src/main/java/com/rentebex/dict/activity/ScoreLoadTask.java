/*
 * Applies one page of the prize list to ScoreListActivity. The sums value is appended to the title
 * text. pageIndex drives paging: 0 or below clears prizeAdapter, and a short page sets it to -1.
 */
package com.rentebex.dict.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.net.HttpAsyncTask;
import com.rentebex.dict.response.PrizeListResponse;

class ScoreLoadTask extends HttpAsyncTask {
    final ScoreListActivity activity;

    ScoreLoadTask(ScoreListActivity scorelistactivity, Context context, boolean showProgress)
    {
        super(context, showProgress);
        activity = scorelistactivity;
    }

    @Override
    public void onResult(Integer integer)
    {
        activity.loading = true;
        PrizeListResponse prizelistresponse = new PrizeListResponse();
        prizelistresponse.parse((String) result);
        if (prizelistresponse.code != 1)
        {
            Toast.makeText(activity.context, prizelistresponse.message, Toast.LENGTH_SHORT).show();
        } else
        {
            // The value is appended, not replaced, so each successful page adds the sums value to
            // the existing title text again.
            activity.titlebarCenterText.append(String.valueOf(prizelistresponse.sums));
            if (activity.pageIndex <= 0)
            {
                activity.prizeAdapter.clearItems();
            }
            if (prizelistresponse.prizes == null)
            {
                activity.pageIndex = -1;
            } else
            {
                // Fewer than 10 prizes ends paging. pageIndex 0 with 10 prizes becomes 1;
                // pageIndex 0 with 3 prizes becomes -1.
                if (prizelistresponse.prizes.size() < 10)
                {
                    activity.pageIndex = -1;
                } else
                {
                    activity.pageIndex = activity.pageIndex + 1;
                }
                activity.prizeAdapter.addAllNotify(prizelistresponse.prizes);
            }
        }
    }
}
