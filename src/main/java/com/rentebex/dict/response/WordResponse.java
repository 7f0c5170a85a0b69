package com.rentebex.dict.response;

import com.rentebex.dict.model.SentencePair;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * This class is used to parse a word response.
 * The return json fields as following:
 * 
 *   optional fields:
 *   String wr;
 *   String rw;
 *   List<SentencePair> sentences;
 */
public class WordResponse {
	
	/**
	 * wr and rw stay null unless their has(...) check passes.
	 */
	public String wr;
	public String rw;
	
	public List sentences;
	
	/**
	 * Always returns 0, so failures show up only as a JSONException.
	 */
	public final int parse(String jsonstr) throws JSONException {
		JSONObject json = new JSONObject(jsonstr);		
		parseFields(json);		
		return 0;
	}
	
	protected void parseFields(JSONObject json) throws JSONException {
		if (json.has("wr")) {
			wr = json.getString("wr");
		}
		if (json.has("rw")) {
			rw = json.getString("rw");
		}
		
		if (json.has("sentences")) {
			JSONArray jsonsentences = json.getJSONArray("sentences");
			if (jsonsentences != null && jsonsentences.length() > 0) {
				sentences = new ArrayList();
				for (int i = 0; i < jsonsentences.length(); ++i) {
					JSONObject jsonsentence = jsonsentences.getJSONObject(i);
					SentencePair sentence = new SentencePair();
					sentence.e = jsonsentence.getString("e");
					sentence.c = jsonsentence.getString("c");
					// s and l are read unconditionally, while sc and lc are read only behind
					// has(...).
					sentence.s = jsonsentence.getInt("s");
					sentence.l = jsonsentence.getInt("l");
					// When skipped, sc and lc keep whatever a new SentencePair starts with.
					if (jsonsentence.has("sc")) {
						sentence.sc = jsonsentence.getInt("sc");
					}
					if (jsonsentence.has("lc")) {
						sentence.lc = jsonsentence.getInt("lc");
					}
					sentences.add(sentence);
				}
			}
		}
	}
}
