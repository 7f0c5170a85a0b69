/*
 * Reads and writes rows of the wordcard table, which holds each card's review progress (counters,
 * timestamps, a status code) next to its word, meaning and phone text. Most queries take a user id
 * and match rows of that user or of user_id 0, so user 0 cards are shared by every user; the
 * per-user delete and update statements use the same rule. Every list query passes mode 1, which
 * newEntity and fillEntity turn into WordCard objects built from a select * row. The review_count
 * column acts as a per-pass flag: the review pools behind listByType types 0 to 4 see only cards
 * at 0, markReviewed sets one card to 1, and resetReviewCount clears all of them.
 */
package com.rentebex.dict.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.database.AppDatabaseHelper;
import com.rentebex.dict.model.WordCard;
import com.util.DateHelper;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WordCardDao extends AppDatabaseHelper {
    public WordCardDao(Context context) {
        super(context);
    }

    /**
     * Counts cards with remember_times below 9, both r_count and e_count positive, and next_date
     * before timeInMillis; unlike countReviewDue it does not add status-2 cards.
     */
    public int countDue(int userId, long timeInMillis) {
        return queryInt("select count(*) count from wordcard where (user_id=? or user_id=0)  and (remember_times < 9 and ( r_count>0 and e_count>0)) and next_date<?", new String[]{String.valueOf(userId), String.valueOf(timeInMillis)});
    }

    @Override
    protected Object newEntity(int mode) {
        // Only mode 1 is handled; any other mode yields null.
        switch (mode) {
            case 1:
                return new WordCard();
        }
        return null;
    }

    @Override
    protected Object fillEntity(Object o, Cursor cur, int mode) {
        switch (mode) {
            case 1:
                WordCard wc = (WordCard) o;
                // Columns are read by name, so the query must select every one of them, as the
                // select * queries here do.
                wc.wc_id = cur.getInt(cur.getColumnIndex("wc_id"));
                wc.user_id = cur.getInt(cur.getColumnIndex("user_id"));
                wc.word_pos = cur.getInt(cur.getColumnIndex("word_pos"));
                wc.remember_times = cur.getInt(cur.getColumnIndex("remember_times"));
                wc.next_date = cur.getLong(cur.getColumnIndex("next_date"));
                wc.rem_date = cur.getLong(cur.getColumnIndex("rem_date"));
                wc.err_date = cur.getLong(cur.getColumnIndex("err_date"));
                wc.wc_status = cur.getInt(cur.getColumnIndex("wc_status"));
                wc.t_count = cur.getInt(cur.getColumnIndex("t_count"));
                wc.r_count = cur.getInt(cur.getColumnIndex("r_count"));
                wc.e_count = cur.getInt(cur.getColumnIndex("e_count"));
                wc.wc_word = cur.getString(cur.getColumnIndex("wc_word"));
                wc.wc_meaning = cur.getString(cur.getColumnIndex("wc_meaning"));
                wc.wc_phone = cur.getString(cur.getColumnIndex("wc_phone"));
                return wc;
        }
        return null;
    }

    public void resetReviewCount() {
        // Clears the flag on every row of every user, so all cards return to the review_count = 0
        // queries.
        execute("update wordcard set review_count=0",new Object[0]);
    }

    public void deleteByUser(int userId) {
        // Rows with user_id 0 match too, so they are deleted along with the user's own cards.
        execute("delete from wordcard where (user_id=? or user_id=0) ", new Object[]{userId});
    }

    public void updateProgress(WordCard wc) {
        // Writes back only the progress columns, keyed by wc_id; user, word_pos, text and
        // review_count stay as stored.
        execute("update wordcard set remember_times=?,next_date=?,rem_date=?,err_date=?,wc_status=?,t_count=?,r_count=?,e_count=? where wc_id=?", new Object[]{wc.remember_times, wc.next_date, wc.rem_date, wc.err_date, wc.wc_status, wc.t_count, wc.r_count, wc.e_count, wc.wc_id});
    }

    public int countReviewDue(int userId, long timeInMillis) {
        // Uses the countDue test, OR'd with any card at wc_status 2 whatever its next_date; this
        // counts the same rows that listDue returns.
        return queryInt("select count(*) count from wordcard where (user_id=? or user_id=0)  and (((remember_times < 9 and ( r_count>0 and e_count>0)) and next_date<?)or(wc_status =2 ))", new String[]{String.valueOf(userId), String.valueOf(timeInMillis)});
    }

    public List listByMode(int userId, int mode) {
        if (mode == 1) {
            // cards remembered since the start of today
            long ts = new DateHelper(new Date()).setTimeOfDay(0, 0, 0).getTimeMillis();
            return queryList("select * from wordcard where (user_id=? or user_id=0)  and rem_date>=? order by word_pos", new String[]{String.valueOf(userId), String.valueOf(ts)}, new int[]{1});
        }else if (mode == 2) {
            // Mode 2 uses the progress part of the due test with no date limit.
            return queryList("select * from wordcard where (user_id=? or user_id=0)  and (remember_times < 9 and ( r_count>0 and e_count>0)) order by word_pos", new String[]{String.valueOf(userId)}, new int[]{1});
        }
        // Any other mode lists cards with remember_times above 9, or with r_count positive and
        // e_count zero or less.
        return queryList("select * from wordcard where (user_id=? or user_id=0)  and (remember_times > 9 or ( r_count>0 and e_count<=0)) order by word_pos", new String[]{String.valueOf(userId)}, new int[]{1});
    }

    public void resetStatus(int userId) {
        // Returns every status-2 card of the user to status 0, undoing markBatch and
        // markStatusByIds.
        execute("update wordcard set wc_status = 0 where (user_id=? or user_id=0) and wc_status = 2", new Object[]{userId});
    }

    public void updateContent(WordCard wc) {
        // Updates only the text columns; progress is left untouched.
        execute("update wordcard set wc_word=?,wc_meaning=?,wc_phone=? where wc_id=?", new Object[]{wc.wc_word, wc.wc_meaning, wc.wc_phone, wc.wc_id,});
    }

    public int countByUser(int userId) {
        return queryInt("select count(*) count from wordcard where (user_id=? or user_id=0) ", new String[]{String.valueOf(userId)});
    }

    public int countByWordPos(int userId, int word_pos) {
        // Non-zero when the user, or user 0, already has a card at this word_pos.
        return queryInt("select count(*) count from wordcard where (user_id=? or user_id=0) and word_pos =? ", new String[]{String.valueOf(userId), String.valueOf(word_pos)});
    }

    public List listWithoutWord() {
        // Not limited by user: returns cards of every user whose word text is null.
        return queryList("select * from wordcard where wc_word is null", null, new int[]{1});
    }

    public void insertWordCard(WordCard wordCard) {
        // wc_id and review_count are not written here, so the database supplies them.
        execute("insert into wordcard( user_id,word_pos,remember_times,next_date,rem_date,err_date,wc_status,t_count,r_count,e_count,wc_word,wc_meaning,wc_phone) values(?,?,?,?,?,?,?,?,?,?,?,?,?);", new Object[]{wordCard.user_id, wordCard.word_pos, wordCard.remember_times, wordCard.next_date, wordCard.rem_date, wordCard.err_date, wordCard.wc_status, wordCard.t_count, wordCard.r_count, wordCard.e_count, wordCard.wc_word, wordCard.wc_meaning, wordCard.wc_phone});
    }

    public List listByStatus(int userId, int type) {
        // type 2 selects status 0 cards; any other value selects status 1 cards.
        return queryList(type == 2 ? "select * from wordcard where (user_id=? or user_id=0)  and wc_status=0 order by wc_id" : "select * from wordcard where (user_id=? or user_id=0)  and wc_status=1 order by wc_id", new String[]{String.valueOf(userId)}, new int[]{1});
    }

    public List listDue(int userId, long timeInMillis) {
        // Ordering by wc_status descending puts the status-2 cards ahead of due cards with a lower
        // status.
        return queryList("select * from wordcard where (user_id=? or user_id=0)  and (((remember_times < 9 and ( r_count>0 and e_count>0)) and next_date<? ) or (wc_status =2)) order by wc_status desc", new String[]{String.valueOf(userId), String.valueOf(timeInMillis)}, new int[]{1});
    }

    public List listByType(int userId, int type) {
        // Types 0 to 5 dispatch to a list query; any other value returns null, which callers must
        // handle.
        switch (type) {
            case 0:
                return listUnreviewed(userId);
            case 1:
                return listDueUnreviewed(userId);
            case 2:
                return listWeak(userId);
            case 3:
                return listRememberedToday(userId);
            case 4:
                return listErredToday(userId);
            case 5:
                // Type 5 maps to listByStatus(userId, 2), meaning status 0 cards, and is the only
                // branch that ignores review_count.
                return listByStatus(userId, 2);
        }
        return null;
    }

    public int countMarked(int userId) {
        return queryInt("select count(*) count from wordcard where (user_id=? or user_id=0)  and wc_status =2 ", new String[]{String.valueOf(userId)});
    }

    public int countWithStatusOne(int userId) {
        return queryInt("select count(*) count from wordcard where (user_id=? or user_id=0)  and wc_status =1 ", new String[]{String.valueOf(userId)});
    }

    public List listUnreviewed(int userId) {
        // Each review pool returns at most 100 cards (limit 0,100) in wc_id order, and only cards
        // with review_count 0; once markReviewed flags them, the next call returns the following
        // cards.
        return queryList("select * from wordcard where (user_id=? or user_id=0)  and t_count > 0 and review_count = 0 order by wc_id   limit 0,100", new String[]{String.valueOf(userId)}, new int[]{1});
    }

    public List listDueUnreviewed(int userId) {
        return queryList("select * from wordcard where (user_id=? or user_id=0)  and (remember_times < 9 and ( r_count>0 and e_count>0))  and review_count = 0 order by wc_id  limit 0,100", new String[]{String.valueOf(userId)}, new int[]{1});
    }

    public List listWeak(int userId) {
        return queryList("select * from wordcard where (user_id=? or user_id=0)  and (remember_times > 9 or ( r_count>0 and e_count<=0))  and review_count = 0 order by wc_id   limit 0,100", new String[]{String.valueOf(userId)}, new int[]{1});
    }

    public List listRememberedToday(int userId) {
        // The cutoff is DateHelper's time moved back by addDays(-1), not the midnight cutoff that
        // listByMode uses, and the comparison is strictly greater.
        return queryList("select * from wordcard where (user_id=? or user_id=0)  and rem_date>? and review_count = 0 order by wc_id   limit 0,100", new String[]{String.valueOf(userId),String.valueOf(new DateHelper().addDays(-1).getTimeMillis())}, new int[]{1});
    }

    public List listErredToday(int userId) {
        // Uses the same one-day cutoff as listRememberedToday, applied to err_date.
        return queryList("select * from wordcard where (user_id=? or user_id=0)  and err_date>? and review_count = 0 order by wc_id   limit 0,100", new String[]{String.valueOf(userId),String.valueOf(new DateHelper().addDays(-1).getTimeMillis())}, new int[]{1});
    }

    public void markReviewed(int wc_id) {
        execute("update wordcard set review_count=1 where wc_id=?", new Object[]{wc_id});
    }

    public int countUnreviewed(int userId) {
        // Counts the same set as listUnreviewed, but without its 100-row cap.
        return queryInt("select count(*) count from wordcard where (user_id=? or user_id=0)  and review_count = 0 and t_count > 0 ", new String[]{String.valueOf(userId)});
    }

    public void markBatch(int userId, int wordsPerBatch, int batchOrderType) {

        // The subquery picks the first wordsPerBatch status-0 cards, by word_pos when
        // batchOrderType is 2 and by wc_id otherwise, and sets them to status 2; e.g.
        // wordsPerBatch 20 marks at most 20 cards, fewer if fewer are at status 0.
        execute(batchOrderType == 2 ? "update wordcard set wc_status = 2 where wc_id in (select wc_id from wordcard where (user_id=? or user_id=0)  and wc_status = 0 order by word_pos limit 0,? )" : "update wordcard set wc_status = 2 where wc_id in (select wc_id from wordcard where (user_id=? or user_id=0)  and wc_status = 0 order by wc_id limit 0,? )", new Object[]{String.valueOf(userId), String.valueOf(wordsPerBatch)});
    }

    public void markStatusByIds(int userId, String ids) {

        // ids is placed as the text of the in list, so it must be a comma-separated list of wc_id
        // values.
        execute("update wordcard set wc_status = 2 where wc_id in (" + ids + ")", (Object[]) null);
    }

    public Set wordPositions(int userId) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cur = null;
        Set ret = new HashSet();
        try {
             // Only word_pos is selected; repeated positions collapse into one entry of the set.
             cur = db.rawQuery("select word_pos from wordcard where (user_id=? or user_id=0)  ", new String[]{String.valueOf(userId)});
            // On an empty result moveToFirst fails and isAfterLast is true, so the loop is skipped
            // and an empty set is returned.
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                int pos=cur.getInt(cur.getColumnIndex("word_pos"));
                ret.add(pos);
            }
            return ret;
        } catch (Exception e) {
            // A query failure is printed and the positions gathered so far are returned; the
            // finally block closes the cursor on both paths.
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return ret;

    }
}
