/*
 * Turns the body of a JSON response into a list of grammar menu items at most two levels deep.
 * parseBody overrides the JsonResponseParser hook; each entry of grammers and each of its
 * subgrammers becomes a MenuItem2 filled by mapFields from the same four keys.
 */
package com.rentebex.dict.activity;

import java.util.ArrayList;
import java.util.List;

import app.parser.JsonResponseParser;
import com.rentebex.dict.model.MenuItem2;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class GrammerParser extends JsonResponseParser {
    public int grammerVersion;
    public List<MenuItem2> grammers;

    @Override
    protected void parseBody(JSONObject json) throws JSONException {
        // Without a grammers key nothing is set and grammers stays null; with it, grammer_version
        // is required, and getInt throws JSONException if it is missing.
        if (json.has("grammers")) {
            this.grammerVersion = json.getInt("grammer_version");
            JSONArray array = json.getJSONArray("grammers");
            // An empty array also leaves grammers null, which GrammerLoadCallback treats as
            // nothing to add.
            if (array != null && array.length() > 0) {
                this.grammers = new ArrayList();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    MenuItem2 cur = new MenuItem2();
                    mapFields(obj, cur, "g_id,parent_id,g_title,g_html");
                    this.grammers.add(cur);
                    if (obj.has("subgrammers")) {
                        JSONArray subArray = obj.getJSONArray("subgrammers");
                        if (subArray != null && subArray.length() > 0) {
                            // Only two levels are read: nested subgrammers inside a subgrammer are
                            // ignored, and subMenus stays null when the array is absent or empty.
                            cur.subMenus = new ArrayList();
                            for (int j = 0; j < subArray.length(); j++) {
                                JSONObject subObj = subArray.getJSONObject(j);
                                MenuItem2 subCur = new MenuItem2();
                                mapFields(subObj, subCur, "g_id,parent_id,g_title,g_html");
                                cur.subMenus.add(subCur);
                            }
                        }
                    }
                }
            }
        }
    }
}
