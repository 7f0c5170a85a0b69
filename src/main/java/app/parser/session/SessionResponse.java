/*
 * Parses a session response body into the session string, its expiry and an optional user.
 */
package app.parser.session;

import app.model.user.User;
import app.parser.JsonResponseParser;

import java.util.Date;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class SessionResponse extends JsonResponseParser
{

	public SessionResponse()
	{
	}

	protected void parseBody(JSONObject json) throws JSONException
	{
		// Session and Expired are required, so a missing one makes parse fail with code -1.
		// Expired is read as epoch milliseconds.
		session = json.getString("Session");
		expired = new Date(json.getLong("Expired"));
		JSONObject ujson;
		// Without UserInfo, userInfo stays null.
		if(json.has("UserInfo"))
		{
			ujson = json.getJSONObject("UserInfo");
			userInfo = new User();
			mapFields(ujson, userInfo, "gu_id,gu_type,gu_avatar,gu_login_name,gu_real_name,gu_bcode,gu_mobile,gu_gender");
		}
	}

	public String session;
	public Date expired;
	public User userInfo;
}
