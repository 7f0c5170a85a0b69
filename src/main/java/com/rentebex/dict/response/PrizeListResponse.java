package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import com.rentebex.dict.model.PrizeInfo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a response holding a list of prizes.
 * The return json fields as following:
 * 
 *   int sums;
 *   optional fields:
 *   List<PrizeInfo> prizes;
 */

public class PrizeListResponse extends JsonResponseParser {
	
	/**
	 * The 0 initializer is replaced whenever parseBody runs.
	 */
	public int sums = 0;
	public List prizes;

	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		// sums is read without an has("sums") check, unlike prizes.
		sums = json.getInt("sums");
		if (json.has("prizes")) {
			JSONArray jsonprizes = json.getJSONArray("prizes");
			if (jsonprizes != null && jsonprizes.length() > 0) {
				prizes = new ArrayList();
				for (int i = 0; i < jsonprizes.length(); ++i) {
					JSONObject jsonprize = jsonprizes.getJSONObject(i);
					PrizeInfo prize = new PrizeInfo();
					mapFields(jsonprize, prize, "pd_title,pd_type,u_prize,update_time");
					prizes.add(prize);
				}
			}
		}
	}
}
