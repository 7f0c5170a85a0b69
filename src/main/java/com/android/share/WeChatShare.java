/*
 * Shares webpage links through the WeChat SDK, either by calling shareWebpage directly or through
 * a two-item dialog whose listeners call back into it. shareWebpage fills in a default description
 * and icon, packs the link, title and PNG thumbnail into a WXMediaMessage, and sends it with
 * sendMessage. sendMessage picks the scene from timelineSupported, which is fixed at construction,
 * and generates a transaction id when none is given.
 */
package com.android.share;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cc.mdkv.vkmsd.R;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.util.StringUtils;

public class WeChatShare 
{
	private Context context;
	public IWXAPI api;
	private boolean  timelineSupported = false;
	/**
	 * Created lazily by getInstance without synchronization; later calls return the first instance
	 * and ignore their context.
	 */
	private static WeChatShare instance=null;
	
	public WeChatShare(Context context) 
	{
		this.context = context;
		 api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		 api.registerApp("YOUR_WECHAT_APP_ID");		 
		 // Checked once, so a WeChat update after construction is not seen until a new instance is
		 // made.
		 timelineSupported = isTimelineSupported();
	}
	
	public static WeChatShare getInstance(Context ctx)
	{
		if(instance == null)
		{
			instance = new WeChatShare(ctx);
		}
		return instance;
	}
	
	private String newTransaction(String prefix)
	{
		// The id is the prefix, then "Transaction", then the current time in milliseconds, so two
		// calls in the same millisecond with the same prefix collide.
		return new StringBuffer().append(prefix).append("Transaction").append(System.currentTimeMillis()).toString();
	}
	/**
	 * 转换场景
	 * @param toTimeline	是否分享到朋友圈
	 * @return	1 (朋友圈) 或 0 (朋友)
	 */
	public int toScene(boolean toTimeline)
	{
		// toScene(true) returns 0 when the timeline is unsupported, so the share falls back to a
		// friend chat without any error.
		toTimeline = toTimeline && timelineSupported;		//分享到朋友圈需要判断
		return toTimeline ? 1 : 0;
	}
  
	/**
	 * 将分享数据包装成微信消息
	 * @param media			不同媒体，例如图片，网页
	 * @param title			标题
	 * @param thumbData		缩略图数据
	 * @param desc			需要发送的说明文字，由调用时传入
	 * @return				微信消息
	 */
	public WXMediaMessage buildMessage(WXMediaMessage.IMediaObject media, String title, byte[] thumbData, String desc)
	{
		// A null description becomes the media class's full name followed by " description".
		if (desc==null) desc = media.getClass().getName() + " description";
		WXMediaMessage msg = new WXMediaMessage(media);
		msg.title = title;
	    msg.description = desc;
		msg.thumbData = thumbData;	
		return msg;
	}

	/**
	 * 显示分享对话框，分享到指定页面
	 * @param ctx 上下文
	 * @param urlStr 链接
	 * @param title 标题
	 * @param img 图片
	 * @param desc 描述
	 * @param transaction 
	 */
	public void showShareDialog(Context ctx,String urlStr,String title,Bitmap img,String desc,String transaction)
	{
		//创建基类
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setCancelable(true);
		builder.setTitle( "微信分享" );
		String []menu = {"分享到朋友","分享到朋友圈"};
		// Item 0 starts selected, but nothing is sent until the user clicks an item; the click
		// shares at once and closes the dialog.
		builder.setSingleChoiceItems(menu, 0,new ShareClickListener(this, urlStr, title, img, desc, transaction));
		builder.show();
	}
	/**
	 * 显示分享对话框，分享到指定页面
	 * @param ctx 上下文
	 * @param urlStr 链接
	 * @param title 每个选项的标题
	 * @param img 图片
	 * @param desc 每个选项的描述
	 * @param transaction 
	 */
	public void showShareDialogMulti(Context ctx,String urlStr,String []title,Bitmap img,String []desc,String transaction)
	{
		//创建基类
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setCancelable(true);
		builder.setTitle( "微信分享" );
		String []menu = {"分享到朋友","分享到朋友圈"};
		builder.setSingleChoiceItems(menu, 0,new ShareTextClickListener(this, urlStr,
				title, img,desc, transaction));
		builder.show();
	}
	
	public boolean isTimelineSupported()
	{
		// The supported API level must be at least this SDK constant for timeline sharing to be
		// offered.
		return api.getWXAppSupportAPI() >= 0x21020001;
	}
	
	public boolean sendMessage(WXMediaMessage msg, boolean toTimeline, String transaction)
	{
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.scene = toScene(toTimeline);
		// A null or empty transaction is replaced by an id built from the media object's class
		// name.
		req.transaction = StringUtils.isEmpty(transaction) ? newTransaction(msg.mediaObject.getClass().getName()) : transaction;
		req.message = msg;
		return api.sendReq(req);	
	}
	
	public boolean shareWebpage(String webpageUrl, String title, Bitmap png, String desc, boolean toTimeline, String transaction)
	{		
	    // A null description falls back to the title, and a null image to the app icon resource.
	    if (desc ==null) desc = title;
	    if (png==null) png = BitmapFactory.decodeResource( context.getResources(), R.drawable.icon );
	    WXWebpageObject webpage = new WXWebpageObject();
	    webpage.webpageUrl = webpageUrl;	    
	    // toPngBytes is called with recycle set, so the caller's Bitmap is recycled after this
	    // call and must not be used again.
	    return sendMessage( buildMessage(webpage, title, BitmapUtil.toPngBytes(png, true), desc), toTimeline, transaction );
	}
	
	
	
}
