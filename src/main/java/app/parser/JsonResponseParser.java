/*
 * Base for JSON response parsers: parse reads the common Code and Message, and calls the
 * subclass's parseBody only when Code is 1. code and message hold the outcome, starting at -1 and
 * a fixed error message.
 */
package app.parser;

import app.bean.BaseBean;
import app.exception.LoggingException;
import app.log.Logger;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * json解析类
 */
public abstract class JsonResponseParser
{

	public JsonResponseParser()
	{
		code = -1;
		message = "解析错误";
	}

	/**
	 * Prints and swallows any failure, then returns code, which is -1 on error.
	 */
	public final int parse(String result)
	{
		try
		{
			parse(result, null);
		}
		catch(LoggingException e)
		{
			e.printStackTrace();
		}
		return code;
	}

	public final int parse(String result, Logger log) throws LoggingException
	{
		if(result == null || result.length() <= 0 )
		{
			code = -1;
			throw new LoggingException("parsing get data error.", log);
		}
		try
		{
			JSONObject json = new JSONObject(result);
			parseCommon(json);
			if(1 == code)
				parseBody(json);
			return code;
		}
		catch(Exception e)
		{
			// Any failure, including a missing Code or an error in parseBody, resets the result.
			// Fields that parseBody already set keep their values.
			code = -1;
			message = "解析错误";
			throw new LoggingException("parsing get data error.", e, log);
		}
	}

	protected abstract void parseBody(JSONObject jsonobject) throws JSONException;

	protected void mapFields(JSONObject json, BaseBean bean, String fields)
	{
		if(fields != null && fields.length() > 0)
		{
			String fs[] = fields.split(",");
			mapFields(json, bean, fs);
		}
	}

	protected void mapFields(JSONObject json, BaseBean bean, String fields[])
	{
		for (String field : fields) {
			field = field.trim();
			try {
				// Keys absent from the JSON are skipped, and a key that fails is printed while the
				// rest are still mapped.
				if (json.has(field)) {
					bean.setFieldValue(field, json.get(field));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void parseCommon(JSONObject json) throws JSONException
	{
		code = json.getInt("Code");
		if(!json.isNull("Message"))
			message = json.getString("Message");
	}

	public int code;
	public String message;
}
