/*
 * Reads http and, only when it is non-empty, file from the response body.
 */
package app.parser.url;

import app.parser.JsonResponseParser;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class UrlResponse extends JsonResponseParser
{

	public UrlResponse()
	{
	}

	protected void parseBody(JSONObject json) throws JSONException
	{
		// A missing key throws JSONException, so parse fails with code -1.
		http = (String)json.get("http");
		if(http != null && http.length() > 0)
		{
			file = (String)json.get("file");
			if(file != null && file.length() <= 0)
			{
			}
		}
	}

	public String http;
	public String file;
}
