/*
 * Checks the code that SessionResponse.parse returns and the fields it fills: 1 reads the whole
 * body, another code keeps only the message, and bad or missing input gives -1.
 */
package app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.parser.session.SessionResponse;

import org.junit.Test;

public class JsonResponseParserTest {

	@Test
	public void codeOneFillsTheBeanFromTheBody() {
		SessionResponse resp = new SessionResponse();
		int code = resp.parse("{\"Code\":1,\"Message\":\"ok\",\"Session\":\"s1\",\"Expired\":1000,"
				+ "\"UserInfo\":{\"gu_id\":7,\"gu_login_name\":\"ann\",\"gu_real_name\":\"Ann\"}}");
		assertEquals(1, code);
		assertEquals("ok", resp.message);
		assertEquals("s1", resp.session);
		// Expired is read as epoch milliseconds into a Date, so 1000 comes back from getTime().
		assertEquals(1000L, resp.expired.getTime());
		assertEquals(7, resp.userInfo.gu_id);
		assertEquals("ann", resp.userInfo.gu_login_name);
		assertEquals("Ann", resp.userInfo.gu_real_name);
	}

	@Test
	public void otherCodeKeepsTheMessageAndSkipsTheBody() {
		SessionResponse resp = new SessionResponse();
		assertEquals(0, resp.parse("{\"Code\":0,\"Message\":\"name taken\",\"Session\":\"s1\"}"));
		assertEquals("name taken", resp.message);
		// A code other than 1 stops before the body, so Session stays null even though the reply
		// has it.
		assertNull(resp.session);
	}

	@Test
	public void missingCodeOrBodyKeyOrNoReplyGivesMinusOne() {
		SessionResponse resp = new SessionResponse();
		assertEquals(-1, resp.parse("{\"Message\":\"x\"}"));
		// A failed parse overwrites the message with the fixed error text.
		assertEquals("解析错误", resp.message);
		// Session is read without a has() check.
		assertEquals(-1, new SessionResponse().parse("{\"Code\":1,\"Expired\":1}"));
		assertEquals(-1, new SessionResponse().parse(null));
	}
}
