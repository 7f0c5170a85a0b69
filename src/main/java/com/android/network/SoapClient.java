/*
 * Sends a SOAP envelope by HTTP POST and returns the text of the ns1:out element from the reply.
 * invoke does this synchronously on the calling thread, using an instance built by the public
 * constructor. request instead sets the parameters on one shared instance, whose background thread
 * is started by the private constructor. That thread waits until release is called, runs one
 * request and posts the result to the Handler as the "xml" string of a Message. The shared handler
 * and parameters are guarded by the instance lock.
 */
package com.android.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class SoapClient implements Runnable {
	private String url = null;
	private String namespace = null;
	private String methodName = null;
	private ArrayList inputs = null;
	private ArrayList inputValues = null;
	/**
	 * Gate for the worker: release clears it and the worker sets it back after waking, so each
	 * release runs one request.
	 */
	private boolean waiting;

	/**
	 * Shared by every request call and created on the first call.
	 */
	private static SoapClient instance;
	private static Handler handler;

	/**
	 * Starts the worker thread immediately; it blocks in run until release is called.
	 */
	private SoapClient() {
		waiting = true;
		new Thread(this).start();
	}

	public SoapClient(String url, String namespace) {
		this.url = url;
		this.namespace = namespace;
	}

	/**
	 * Replaces the shared parameters and handler under the instance lock, which is the same lock
	 * run holds while picking up the handler. It returns the instance so that the caller can call
	 * release.
	 */
	public static SoapClient request(Handler handler, String url, String namespace,
			String methodName, ArrayList inputs, ArrayList inputValues) {
		if (instance == null) {
			instance = new SoapClient();
		}

		synchronized (instance) {
			SoapClient.handler = handler;
			instance.setParams(url, namespace, methodName, inputs, inputValues);
		}
		return instance;
	}

	private void setParams(String url, String namespace, String methodName, ArrayList inputs,
			ArrayList inputValues) {
		this.url = url;
		this.namespace = namespace;
		this.methodName = methodName;
		this.inputs = inputs;
		this.inputValues = inputValues;
	}

	private String readErrorResponse(BufferedReader br) {
		StringBuffer sb = new StringBuffer();
		String line;
		try {
			while ((line = br.readLine()) != null) {
				sb.append(line);
				sb.append(' ');
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * Joins lines with single spaces, dropping the original line breaks, and closes the reader in
	 * finally.
	 */
	private String readResponse(BufferedReader br) {
		StringBuffer sb = new StringBuffer();
		String line;
		try {
			while ((line = br.readLine()) != null) {
				sb.append(line);
				sb.append(' ');
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	/**
	 * Sets Content-Length from the UTF-8 byte count, and returns null if building or encoding the
	 * envelope throws.
	 */
	private byte[] encodeBody(HttpURLConnection conn) {
		String body = null;
		byte[] bytes = null;
		try {
			body = buildEnvelope();
			bytes = body.getBytes("UTF-8");
			conn.addRequestProperty("Content-Length", "" + bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * Replaces &amp; last, so "&amp;lt;" becomes "&lt;" rather than "<".
	 */
	private String unescapeXml(String xml) {
		return xml.replaceAll("&quot;", "\"").replaceAll("&apos;", "\'")
				.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&amp;", "&");
	}

	/**
	 * Each value is concatenated into the XML as given. For example, methodName "getUser" with the
	 * single value "42" yields <ns1:getUser ...><ns1:in0>42</ns1:in0></ns1:getUser>.
	 */
	protected String buildEnvelope() {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		xml += "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">";
		xml += "<soapenv:Body><ns1:" + methodName + " xmlns:ns1=\"" + namespace + "\">";
		for (int i = 0; i < inputValues.size(); i++) {
			xml += "<ns1:in" + i + ">" + (String) inputValues.get(i) + "</ns1:in" + i + ">";
		}
		xml += "</ns1:" + methodName + "></soapenv:Body></soapenv:Envelope>";
		return xml;
	}

	/**
	 * Returns the text between the first <ns1:out> and the first </ns1:out>, so
	 * "<ns1:out>ok</ns1:out>" gives "ok". Returns "" when either tag is missing and null only for
	 * null input.
	 */
	protected String extractOutput(String xml) {
		String result = null;

		if (xml != null) {
			String startTag = "<ns1:out>";
			String endTag = "</ns1:out>";

			int start = xml.indexOf(startTag);
			if (start >= 0) {
				start += startTag.length();
				int end = xml.indexOf(endTag);
				if (end > 0) {
					return xml.substring(start, end);
				}
			}
			result = "";
		}
		return result;
	}

	/**
	 * Connection failures propagate as IOException. A status other than 200 is read from the error
	 * stream and still parsed.
	 */
	public String invoke(String methodName, ArrayList inputs, ArrayList inputValues)
			throws IOException {
		this.methodName = methodName;
		this.inputs = inputs;
		this.inputValues = inputValues;

		URL url;
		HttpURLConnection conn = null;
		String response = null;

		try {
			url = new URL(AppUtil.rewrite(this.url));

			// Turns off HTTP keep-alive for the whole process and, together with Connection:
			// close, makes each call use a fresh connection.
			System.setProperty("http.keepAlive", "false");
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("Connection", "close");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			// A chunk length of 0 selects the default chunk size.
			conn.setChunkedStreamingMode(0);
			conn.setRequestMethod("POST");
			conn.addRequestProperty("Content-Type", "application/soap+xml; charset=utf-8; action=\"urn:"
					+ this.methodName + "\"");

			byte[] buff = encodeBody(conn);
			OutputStream os = new BufferedOutputStream(conn.getOutputStream());
			os.write(buff);
			os.flush();
			os.close();

			if (conn.getResponseCode() == 200) {
				response = readResponse(new BufferedReader(new InputStreamReader(conn
						.getInputStream())));
			} else {
				response = readErrorResponse(new BufferedReader(new InputStreamReader(conn
						.getErrorStream())));
			}

		} finally {
			if (conn != null) {
				conn.disconnect();
				conn = null;
			}
		}

		// Unescaping runs before extraction, so escaped markup inside ns1:out comes back as real
		// tags.
		if (response != null) {
			response = unescapeXml(response);
			response = extractOutput(response);
		}

		return response;
	}

	public synchronized void release() {
		waiting = false;
		notify();
	}

	@Override
	public void run() {
		URL url;
		HttpURLConnection conn = null;
		String response = null;
		Handler h = null;

		while (true) {
			try {
				synchronized (this) {
					// A release that arrives while a request is running leaves waiting false, so
					// the next pass skips the wait and runs again.
					if (waiting) {
						wait();
					}
					waiting = true;
					h = handler;
				}
				url = new URL(AppUtil.rewrite(this.url));
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestProperty("Connection", "close");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setChunkedStreamingMode(0);
				conn.setRequestMethod("POST");
				conn.addRequestProperty("Content-Type", "application/soap+xml; charset=utf-8; action=\"urn:"
						+ this.methodName + "\"");

				byte[] buff = encodeBody(conn);
				OutputStream os = new BufferedOutputStream(conn.getOutputStream());
				os.write(buff);
				os.flush();
				os.close();

				if (conn.getResponseCode() == 200) {
					response = readResponse(new BufferedReader(new InputStreamReader(conn
							.getInputStream())));
				} else {
					// The error stream is null when the server sent no body, and the reply is then
					// null.
					if (conn != null && conn.getErrorStream() != null) {
						response = readErrorResponse(new BufferedReader(new InputStreamReader(conn
								.getErrorStream())));
					} else {
						response = null;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				response = null;
			} finally {
				if (conn != null) {
					conn.disconnect();
					conn = null;
				}
			}

			if (response != null) {
				response = unescapeXml(response);
				response = extractOutput(response);
			}

			// The Message is sent even when the request failed, in which case it carries a null
			// "xml" value.
			Message m = h.obtainMessage();
			Bundle b = new Bundle();
			b.putString("xml", response);
			m.setData(b);
			h.sendMessage(m);

			// The handler is cleared after each reply unless a newer request() replaced it, so
			// request() must precede every release().
			synchronized (this) {
				if (handler == h) {
					handler = null;
				}
			}
		}
	}

}
