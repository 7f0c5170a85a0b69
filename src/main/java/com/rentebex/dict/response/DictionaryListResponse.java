package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import com.android.application.AppDirs;
import com.rentebex.dict.model.ResourceItem;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a response holding a list of dictionaries.
 * The return json fields as following:
 * 
 *   optional fields:
 *   List<ResourceItem> dicts;
 */

public class DictionaryListResponse extends JsonResponseParser {
	
	/**
	 * Holds ResourceItem items, each with filePath set.
	 */
	public List dicts;

	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		if (json.has("dicts")) {
			JSONArray jsondicts = json.getJSONArray("dicts");
			if (jsondicts != null && jsondicts.length() > 0) {
				dicts = new ArrayList();
				for (int i = 0; i < jsondicts.length(); ++i) {
					JSONObject jsondict = jsondicts.getJSONObject(i);
					ResourceItem item = new ResourceItem();
					mapFields(jsondict, item, "nd_id,nd_type,nd_size,nd_name,nd_code,nd_addr"
					+ ",nd_version,update_time");
					// Must run after mapFields because it reads item.nd_code. For example, nd_code
					// "abc" gives AppDirs.downDictsDir + "abc.zip".
					item.filePath = AppDirs.downDictsDir + item.nd_code + ".zip";
					dicts.add(item);
				}
			}
		}
	}
}
