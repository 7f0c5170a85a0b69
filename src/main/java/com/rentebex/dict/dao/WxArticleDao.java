/*
 * Caches articles in the wxarticle table, keyed by a_id, and maps rows either to ArticleInfo (mode
 * 1) or to bare a_id integers (mode 2). countById reports whether an a_id is stored, insertArticle
 * and updateArticle write a full row, and deleteOldArticles trims the table to the newest 120 ids.
 */
package com.rentebex.dict.dao;

import android.content.Context;
import android.database.Cursor;

import com.android.database.AppDatabaseHelper;
import com.rentebex.dict.model.ArticleInfo;

import java.util.List;

public class WxArticleDao extends AppDatabaseHelper {
    public WxArticleDao(Context context) {
        super(context);
    }

    // mode 1: full article rows, mode 2: article ids only
    @Override
    protected Object newEntity(int mode) {
        switch (mode) {
            case 1:
                return new ArticleInfo();
            case 2:
                // The placeholder's value is unused, because fillEntity mode 2 returns a fresh
                // boxed a_id instead of writing into it.
                return new Integer(0);

        }
        return null;
    }

    @Override
    protected Object fillEntity(Object obj, Cursor cur, int mode) {

        switch (mode) {
            case 1:
                ArticleInfo article = (ArticleInfo) obj;
                article.a_id = cur.getInt(cur.getColumnIndex("a_id"));
                article.ac_id = cur.getInt(cur.getColumnIndex("ac_id"));
                article.a_url = cur.getString(cur.getColumnIndex("a_url"));
                article.a_title = cur.getString(cur.getColumnIndex("a_title"));
                article.a_jpg = cur.getString(cur.getColumnIndex("a_jpg"));
                article.a_desc = cur.getString(cur.getColumnIndex("a_desc"));
                article.a_words = cur.getString(cur.getColumnIndex("a_words"));
                article.a_date = cur.getString(cur.getColumnIndex("a_date"));
                article.read_type = cur.getInt(cur.getColumnIndex("read_type"));

                return article;
            case 2:
                // Mode 2 reads only a_id, which lets listIds select that single column; mode 1
                // needs every column.
                return cur.getInt(cur.getColumnIndex("a_id"));

        }
        return null;
    }

    public List listIds() {
        // Only read_type 1 articles, newest id first.
        return queryList("select a_id from wxarticle where read_type=1 order by a_id desc", null, new int[]{2});
    }

    public void insertArticle(ArticleInfo art) {
        execute("insert into wxarticle(a_id,ac_id,a_url,a_title,a_jpg,a_desc,a_words,a_date,read_type) values(?,?,?,?,?,?,?,?,?);", new Object[]{art.a_id, art.ac_id, art.a_url, art.a_title, art.a_jpg, art.a_desc, art.a_words, art.a_date, art.read_type});
    }

    public List listByCategory(int ac_id) {
        // The '0' = ? term makes ac_id 0 a wildcard: with ac_id 0 it becomes '0' = '0' and every
        // article matches, while ac_id 5 gives '0' = '5', which is false, so only category 5 rows
        // remain.
        String sql = "select * from wxarticle where ac_id=? or '0' = ? order by a_id desc";
        return queryList(sql, new String[]{String.valueOf(ac_id), String.valueOf(ac_id)}, new int[]{1});
    }

    public void deleteOldArticles() {
        // Keeps the 120 rows with the highest a_id and deletes the rest; with 120 rows or fewer
        // nothing is removed.
        execute("delete from wxarticle where a_id not in (select a_id from wxarticle order by a_id desc limit 0,120)", (Object[]) null);
    }

    public void updateArticle(ArticleInfo a) {
        execute("update wxarticle set ac_id=?, a_url=?,a_title=?,a_jpg=?,a_desc=?,a_words=?,a_date=?,read_type=? where a_id=?", new Object[]{a.ac_id, a.a_url, a.a_title, a.a_jpg, a.a_desc, a.a_words, a.a_date, a.read_type, a.a_id});
    }

    public int countById(int a_id) {
        return queryInt("select count(*) from wxarticle where a_id=?", new String[]{String.valueOf(a_id)});
    }
}
