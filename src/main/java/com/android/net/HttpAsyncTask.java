/*
 * Runs one HTTP request on a background thread and reports an integer status to the subclass's
 * onResult. The constructor checks connectivity once and may create a LoadingDialog. Callers then
 * set url, params and the flags, and call start, which picks the serial or pooled executor. In the
 * background, the static request method fills result with a String, a byte array or null.
 * Afterwards onPostExecute or onCancelled hides the dialog, re-enables clickView and calls
 * onResult with 1 (result present), -1 (no result), -2 (no network) or -3 (cancelled).
 */
package com.android.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.android.network.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

public abstract class HttpAsyncTask extends AsyncTask<Object, Integer, Integer> {   
    private LoadingDialog progressDialog = null;           
    private Context context;
    boolean connected = false;
    
    /** 允许取消进度条 */
    public boolean cancelable = true;     
    /** 发送方式, 默认POST */
    public boolean usePost = true;    
       
    public boolean returnString = true; 
    
    /** 保存到文件*/
    public boolean saveToFile = false;
    public String savePath;
    public String logTag = null;
    /**PARALLEL*/
     public boolean parallel = false;
    /**请求地址*/
    public String url;
    /**请求参数*/
    public List params;
    /**请求结果*/
    public Object result;
    public View clickView;
    public HttpAsyncTask(Context ctx, boolean showProgress)
    {
        context = ctx;
        // Connectivity is sampled here, not when the task runs, so a network change between
        // construction and start is not seen.
        connected = AppUtil.isNetworkAvailable(ctx);
        if (showProgress)progressDialog = new LoadingDialog(this, ctx);        
    }
    
    public abstract void onResult(Integer result );
    //任务在后台执行的逻辑
    @Override
    protected Integer doInBackground(Object... params)
    {
    	return runRequest(params);
    }
    
    protected Integer runRequest(Object... params)
    {	
    	if(!connected)
    	{
    		// No request is made, and result keeps its previous value.
    		return -2;
    	}
    	Integer rst = -1;
    	// Uses the url and params fields, not the varargs argument; request returns null on a
    	// non-200 status or any exception, giving -1.
    	result = request(this.url, this.params, usePost, returnString, saveToFile, savePath);
    	if(null!=result)  rst = 1;
        return rst;
    }
    //任务被取消时的逻辑
    @Override
    protected void onCancelled()
    {
        super.onCancelled();
        dismissProgress();
        // AsyncTask does not call onPostExecute after a cancel, so onResult is called once per
        // run, here with -3.
        onResult(-3);
    }     
    //执行onPostExecute, 通过result显示结果
    @Override
    protected void onPostExecute(Integer rst)
    { 
        finish(rst);
    }    
    
    //执行前显示进度条
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();	
        // The view stays unclickable while the request runs; dismissProgress restores it on both
        // finish and cancel.
        if (clickView != null) clickView.setClickable(false);
        if (progressDialog != null) 
        {
        	progressDialog.setCancelEnabled(cancelable);
        	progressDialog.show();
        }
    }
    
    // 隐藏进度条
    private void dismissProgress()
    {
    	if (clickView != null) clickView.setClickable(true);
        if (progressDialog != null) progressDialog.dismiss();
    }
    
    /**
     * 如果你决定部分或者所有的参数不使用键值对，请不要使用该方法
     * @param name 参数名
     * @param value 参数值
     */
    public HttpAsyncTask addParam( String name, String value )
    {
    	// Creates the list on first use and returns this, so calls chain, e.g.
    	// addParam("a","1").addParam("b","2").start().
    	params = params == null ? new ArrayList() : params;
    	params.add( new BasicNameValuePair( name, value ) );
    	return this;
    }
    
    public void start()
    {
    	startOnExecutor(parallel);
    }
    
    protected void finish( Integer rst )
    {
    	super.onPostExecute( rst );
    	dismissProgress();
    	onResult( rst );
    }
    
    @SuppressLint("NewApi")
	public void startOnExecutor( boolean paral )
    {
    	parallel = paral;
    	// executeOnExecutor needs API level 11. The 0 becomes doInBackground's argument and
    	// runRequest ignores it. An AsyncTask can run only once, so a second start throws
    	// IllegalStateException.
    	executeOnExecutor( parallel ? THREAD_POOL_EXECUTOR : SERIAL_EXECUTOR, 0 );
    }
    

    
	public static final Object request(String strURL, final List<NameValuePair> postParams, boolean usePost, boolean returnString, boolean saveFile, String filepath) 
	{
		InputStream is = null;
		DefaultHttpClient httpClient = null;
    	try
		{	
			httpClient = new DefaultHttpClient();
			// Both the connect and the read timeout are 20000 ms; a timeout throws and ends in a
			// null return.
			httpClient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 20000);
			httpClient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 20000);
			
			HttpUriRequest request = usePost ? buildPostRequest(AppUtil.rewrite(strURL), postParams) : buildGetRequest(AppUtil.rewrite(strURL));
			 HttpResponse response = httpClient.execute(request);
			 // Only status 200 reads the body; any other status falls through to return null.
			 if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) 
			 { 
				 is = response.getEntity().getContent();	
				 byte[] data = readBytes(is);
				 // A failed write yields null data, so in either return mode the method ends up
				 // returning null, through the catch when a String is built.
				 if (saveFile) data = writeFile(filepath, data);
				 return returnString ? new String(data, "utf-8") : data;
			 }
		} 
    	catch (Exception e)
		{
			e.printStackTrace();
		}
    	finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				} 
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			// Each call creates its own client, so shutting down its connection manager here
			// releases all of that call's connections.
			if (httpClient != null) httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
	
	
    private static final HttpUriRequest buildGetRequest(String url)
    {
    	return new HttpGet(url);
    }
    
    private static final HttpUriRequest buildPostRequest(String url, final List<NameValuePair> postParams) throws UnsupportedEncodingException
    {
    	HttpPost request = new HttpPost(url);    	 
    	// With null params the POST is sent with no body; otherwise the pairs are form-encoded as
    	// UTF-8.
    	if( postParams != null )
    	{
    		request.setEntity( new UrlEncodedFormEntity(postParams, HTTP.UTF_8) );
    	}	 
    	return request;
    }
    
    
    
	/**
	 * Copies the whole stream into memory one byte at a time; returns null if reading throws, and
	 * an empty array for an empty stream.
	 */
	public final static byte[] readBytes(InputStream is)
	{
		ByteArrayOutputStream baos = null;
		byte[] bytes = null;
		int n;
		try
    	{
			baos = new ByteArrayOutputStream();
			// read() returns -1 only at end of stream; each other value is a byte in 0..255.
			while((n=is.read())!=-1)
			{
				  baos.write((byte)n);
			}
			 baos.flush();
			 bytes =  baos.toByteArray();
    	}
    	catch(IOException ioe)
    	{
    		ioe.printStackTrace();
    	}
    	finally
    	{
    		try
    		{
    			if (baos!=null) baos.close();
    		} 
    		catch(IOException ioe)
    		{
    			ioe.printStackTrace ();
    		}
    	}
		return bytes;
	}
	/**
	 * Creates or overwrites the file at filepath. Returns the same array on success and null if
	 * opening or writing fails, including when data is null.
	 */
	public final static byte[] writeFile(String filepath, byte[] data)
	{
		File file = new File(filepath);
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(file);
			fos.write(data);
			fos.flush();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			data = null;
		}
		finally
		{
			try
			{
				if(fos!=null)fos.close();
			}
			catch(Exception e2){}
		}
		return data;
	}
}
