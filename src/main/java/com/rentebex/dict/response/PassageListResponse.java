package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import com.rentebex.dict.model.PassageResult;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a response holding a list of passage results.
 * The return json fields as following:
 * 
 *   optional fields:
 *   List<PassageResult> passages;
 */

public class PassageListResponse extends JsonResponseParser {
	
	/**
	 * Holds PassageResult items. It is left unchanged when the array fails the checks or is empty.
	 */
	public List passages;

	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		if (json.has("passages")) {
			JSONArray jsonpassages = json.getJSONArray("passages");
			if (jsonpassages != null && jsonpassages.length() > 0) {
				passages = new ArrayList();
				for (int i = 0; i < jsonpassages.length(); ++i) {
					JSONObject jsonpassage = jsonpassages.getJSONObject(i);
					PassageResult passage = new PassageResult();
					// The first literal ends with a comma and the second starts without one, so
					// the joined key list stays well formed.
					mapFields(jsonpassage, passage, "passage_id,passage_title,passage_type,"
					+ "er_result,er_result_flag,over_time");
					passages.add(passage);
				}
			}
		}
	}
}
