/*
 * Fills the etyma frequency screen when it receives a message with what == 1. It reads the chosen
 * list type from preferences, checks the matching box, takes a slice of keys from the activity's
 * ordered entry lists, sets the title and hands the keys to the adapter. Types 1 to 3 take ranks
 * 1–100, 101–200 and 201–300 of the root entries, and type 4 takes up to 30 prefixes. Any other
 * value falls to the suffix branch. The activity's maps and entry lists must be filled before such
 * a message is sent.
 */
package com.rentebex.dict.activity;

import android.os.Handler;
import android.os.Message;

import com.rentebex.dict.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class EtymaFreqHandler extends Handler
{
    final EtymaFreqActivity activity;

    EtymaFreqHandler(EtymaFreqActivity activity)
    {
        super();

        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                // shown is the 1-based rank of the entry being visited once incremented, and it
                // drives both skipping and stopping.
                int shown = 0;
                int max;
                List<Integer> items = new ArrayList<Integer>();

                // When no type has been saved yet, the first root list is used.
                int rootFreqType = MyApplication.prefs.getInt("etyma_frequency_type", 1);

                // Exactly one box ends up checked for values 1 to 5; any other stored value leaves
                // all five unchecked while the suffix branch below still fills the list.
                if (rootFreqType == 1)
                {
                    activity.rootOneBox.setChecked(true);
                }
                else
                {
                    activity.rootOneBox.setChecked(false);
                }
                if (rootFreqType == 2)
                {
                    activity.rootTwoBox.setChecked(true);
                }
                else
                {
                    activity.rootTwoBox.setChecked(false);
                }
                if (rootFreqType == 3)
                {
                    activity.rootThreeBox.setChecked(true);
                }
                else
                {
                    activity.rootThreeBox.setChecked(false);
                }
                if (rootFreqType == 4)
                {
                    activity.prefixBox.setChecked(true);
                }
                else
                {
                    activity.prefixBox.setChecked(false);
                }
                if (rootFreqType == 5)
                {
                    activity.postfixBox.setChecked(true);
                }
                else
                {
                    activity.postfixBox.setChecked(false);
                }

                if (rootFreqType == 1)
                {
                    // max is the last rank to take, lowered to the map size so a short map stops
                    // early. For example, 60 roots give max 60, and ranks 1–60 are added.
                    max = 100;
                    if (activity.rootMap.size() < 100)
                    {
                        max = activity.rootMap.size();
                    }
                    // Entries are taken in rootEntries' own order, so that order decides which
                    // keys count as the top ranks; the cap comes from rootMap's size.
                    for (Map.Entry<Integer, List<Integer>> entry: activity.rootEntries)
                    {
                        shown++;
                        if (shown > max)
                        {
                            break;
                        }
                        items.add(entry.getKey());
                    }
                    activity.titleText.setText("高频词根1");
                }
                else if (rootFreqType == 2)
                {
                    // Example: 250 roots give max 200, ranks 1–100 are skipped and 101–200 are
                    // added, 100 keys in all. With 80 roots, max is 80 and nothing is added,
                    // because every rank is 100 or less.
                    max = 200;
                    if (activity.rootMap.size() < 200)
                    {
                        max = activity.rootMap.size();
                    }
                    for (Map.Entry<Integer, List<Integer>> entry: activity.rootEntries)
                    {
                        shown++;
                        if (shown <= 100)
                        {
                            continue;
                        }
                        if (shown > max)
                        {
                            break;
                        }
                        items.add(entry.getKey());
                    }
                    activity.titleText.setText("高频词根2");
                }
                else if (rootFreqType == 3)
                {
                    // Example: 250 roots give max 250, so ranks 201–250 are added, 50 keys.
                    max = 300;
                    if (activity.rootMap.size() < 300)
                    {
                        max = activity.rootMap.size();
                    }
                    for (Map.Entry<Integer, List<Integer>> entry: activity.rootEntries)
                    {
                        shown++;
                        if (shown <= 200)
                        {
                            continue;
                        }
                        if (shown > max)
                        {
                            break;
                        }
                        items.add(entry.getKey());
                    }
                    activity.titleText.setText("高频词根3");
                }
                else if (rootFreqType == 4)
                {
                    // Prefix and suffix lists take only the first 30 entries, or fewer when the
                    // map is smaller.
                    max = 30;
                    if (activity.prefixMap.size() < 30)
                    {
                        max = activity.prefixMap.size();
                    }
                    for (Map.Entry<Integer, List<Integer>> entry: activity.prefixEntries)
                    {
                        shown++;
                        if (shown > max)
                        {
                            break;
                        }
                        items.add(entry.getKey());
                    }
                    activity.titleText.setText("高频前缀");
                }
                else
                {
                    // Reached for type 5 and for any stored value outside 1–4.
                    max = 30;
                    if (activity.postfixMap.size() < 30)
                    {
                        max = activity.postfixMap.size();
                    }
                    for (Map.Entry<Integer, List<Integer>> entry: activity.postfixEntries)
                    {
                        shown++;
                        if (shown > max)
                        {
                            break;
                        }
                        items.add(entry.getKey());
                    }
                    activity.titleText.setText("高频后缀");
                }

                // A fresh list is passed on every message; it is empty when the chosen rank range
                // lies beyond the map size.
                activity.adapter.replaceItems(items);
                break;
        }
        // The base handler runs for every message, including what == 1.
        super.handleMessage(msg);
    }
}
