package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import com.rentebex.dict.model.AudioCategory;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a response holding a list of accounts.
 * The return json fields as following:
 * 
 *   optional fields:
 *   List<AudioCategory> accounts;
 */

public class AccountListResponse extends JsonResponseParser {
	
	/**
	 * Holds AudioCategory items. It is null for an empty array.
	 */
	public List accounts;

	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		if (json.has("accounts")) {
			JSONArray jsonaccounts = json.getJSONArray("accounts");
			if (jsonaccounts != null && jsonaccounts.length() > 0) {
				// Replaced by a fresh list on each non-empty parse.
				accounts = new ArrayList();
				for (int i = 0; i < jsonaccounts.length(); ++i) {
					JSONObject jsonaccount = jsonaccounts.getJSONObject(i);
					AudioCategory account = new AudioCategory();
					mapFields(jsonaccount, account, "ac_id,ac_title,ac_code,ac_desc,ac_bcode");
					accounts.add(account);
				}
			}
		}
	}
}
