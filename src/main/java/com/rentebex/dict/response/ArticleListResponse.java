package com.rentebex.dict.response;

import app.parser.JsonResponseParser;

import com.rentebex.dict.model.ArticleInfo;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a response holding a list of articles.
 * The return json fields as following:
 * 
 *   optional fields:
 *   List<ArticleInfo> articles;
 */

public class ArticleListResponse extends JsonResponseParser {
	
	//"a_id,ac_id,a_url,a_title,a_jpg,a_desc,a_words,a_date"
	public List articles;

	@Override
	protected void parseBody(JSONObject json) throws JSONException {
		if (json.has("articles")) {
			JSONArray jsonarticles = json.getJSONArray("articles");
			if (jsonarticles != null && jsonarticles.length() > 0) {
				// A fresh list replaces any earlier one. An empty array leaves the field
				// unchanged.
				articles = new ArrayList();
				for (int i = 0; i < jsonarticles.length(); ++i) {
					JSONObject jsonarticle = jsonarticles.getJSONObject(i);
					ArticleInfo article = new ArticleInfo();
					// Keep this key list in step with the list noted above the field.
					mapFields(jsonarticle, article, "a_id,ac_id,a_url,a_title,a_jpg,a_desc,a_words,a_date");
					articles.add(article);
				}
			}
		}
	}
}
