/*
 * Holds one word card: the word, its meaning, wc_phone, owner and type, plus review data made of
 * total and per-day counters, remember, next and error dates, remember_times and status.
 */
package com.rentebex.dict.model;

import app.bean.BaseBean;

public class WordCard extends BaseBean{
	public int wc_id;
    public String wc_word;
    public int word_pos;
    public int user_id;
    public int type_id;
    public String wc_meaning;
    public String wc_phone;
    public int t_count;
    public int r_count;
    public int e_count;
    public long rem_date;
    public long next_date;
    public int remember_times;
    public int wc_status;
    public long err_date;
    public int today_rcount;
    public int today_ecount;
}
