/*
 * Shows pages drawn by the shared PageLayout and turns them either by a sliding animation or, in
 * mode 0, by a plain bitmap swap. Two page bitmaps alternate: getBitmaps hands one out and flips
 * swapFlag, setBitmaps picks the current and incoming bitmaps, and onDraw shifts them by
 * scrollOffset.x, which both drags and the Scroller change. In select mode a touch is mapped to a
 * word, which is boxed on screen and, on release, given to a NoteDialog with its chapter byte
 * offset.
 */
package com.rentebex.ecreader.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.rentebex.ecreader.activity.ReadAvtivity;
import com.rentebex.ecreader.dialog.NoteDialog;
import com.util.StringUtils;

public class PageView extends View
{
    private int viewWidth = 480;
    private int viewHeight = 800;
    /**
     * 中心X坐标
     */
    private int centerX = viewWidth / 2;
    private final int flipSteps = 5;
    /**
     * 0-默认方式 1-滑动翻页
     */
    public int pageMode = 1;
    private Paint bitmapPaint;
    /**
     * 当前页图片
     */
    private Bitmap curBitmap = null;
    /**
     * 下一页图片
     */
    private Bitmap nextBitmap = null;
    /**
     * 默认方式下的页面图片
     */
    private Bitmap pageBitmaps[] = new Bitmap[2];
    /**
     * 是否往后翻页
     */
    private boolean toNext = false;
    /**
     * 用于动画时计算位移
     */
    private PointF touchPoint = new PointF();
    /**
     * 开始动画时的坐标或停止动画时的偏移
     */
    private Point scrollOffset = new Point();
    private Scroller scroller;
    private Rect selectRect = new Rect();
    private Paint selectPaint;
    public boolean selectMode = false;
    private PageLayout pageLayout;
    private ReadAvtivity activity;
    public Handler handler;
    /**
     * true: getBitmaps hands out index 0 next; mode-0 drawing shows the other index, which is the
     * one most recently handed out.
     */
    private boolean swapFlag = true;

    /**
     * 构造阅读视图
     */
    public PageView(ReadAvtivity dictActivity, int width, int height)
    {
	super(dictActivity);
	activity = dictActivity;
	viewWidth = width;
	viewHeight = height;
	centerX = viewWidth / 2;
	pageBitmaps[0] = Bitmap.createBitmap(viewWidth, viewHeight,
	    Bitmap.Config.ARGB_8888);
	pageBitmaps[1] = Bitmap.createBitmap(viewWidth, viewHeight,
	    Bitmap.Config.ARGB_8888);
	curBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
	nextBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
	bitmapPaint = new Paint();
	bitmapPaint.setStyle(Paint.Style.FILL);
	selectPaint = new Paint();
	selectPaint.setColor(0x99990000);
	selectPaint.setStrokeWidth(2);
	selectPaint.setStyle(Paint.Style.STROKE);
	scroller = new Scroller(getContext());
	pageLayout = PageLayout.getInstance();
    }

    /**
     * Because dx includes the current offset, a finished slide always leaves scrollOffset.x at
     * -viewWidth (next) or viewWidth (back): in a 480-wide view an offset of -100 gives dx 380 and
     * ends at -480.
     */
    private void startAnim(int duration)
    {
	int dx = toNext ? viewWidth + scrollOffset.x : -viewWidth + scrollOffset.x;
	scroller.startScroll((int) touchPoint.x, 0, dx, 0, duration);
    }

    public void stopScroll()
    {
	if (!scroller.isFinished())
	    scroller.abortAnimation();
    }

    public void flipPage(boolean next)
    {
	selectRect.set(0, 0, 0, 0);
	int x = 0;
	if (next)
	{
	    x = 0;
	} else
	{
	    x = viewWidth;
	}
	setTouchDown(x, 0);
	startAnim(1200);
	postInvalidate();
    }

    public boolean setTouchDown(float x, float y)
    {
	touchPoint.x = x;
	// A touch on the left half, centre included, turns forward.
	toNext = touchPoint.x > centerX ? false : true;
	return toNext;
    }

    public boolean handleTouch(MotionEvent event)
    {
	boolean b = false;
	if (!selectMode)
	{
	    switch (event.getAction())
	    {
		    case MotionEvent.ACTION_MOVE:
			if (pageMode != 0)
			{
			    float oldx = touchPoint.x;
			    touchPoint.x = event.getX();
			    // Dragging right makes the offset negative, which is the forward slide; dragging
			    // left makes it positive, which is the backward slide.
			    scrollOffset.x += (int) (oldx - touchPoint.x);
			    postInvalidate();
			}
			break;
		    case MotionEvent.ACTION_UP:
			if (pageMode != 0)
			    startAnim(1200);
			postInvalidate();
			break;
	    }
	    b = true;
	} else
	{
	    if (event.getAction() == MotionEvent.ACTION_UP
		&& isInEdge(event.getX(), event.getY()))
	    {
		selectRect.set(0, 0, 0, 0);
		if (pageMode != 0)
		    startAnim(1200);
		postInvalidate();
		b = true;
	    } else
	    {
		float lineX = event.getX() - pageLayout.marginLeft;
		int lineY = (int) event.getY();
		// With margin 15 and lineHeight 28, y 100 gives line (100 - 15) / 28 = 3; exact multiples
		// of lineHeight move up one line, and the index is clamped to the page's lines.
		int lineIndex = (lineY - pageLayout.marginTop) / pageLayout.lineHeight;
		if (lineY % pageLayout.lineHeight <= 0)
		    lineIndex--;
		if (lineIndex >= pageLayout.lines.size())
		    lineIndex = pageLayout.lines.size() - 1;
		if (lineIndex < 0)
		    lineIndex = 0;
		String line = (String) pageLayout.lines.get(lineIndex);

		float width[] = new float[1];

		int nSize = pageLayout.textPaint.breakText(line, true, lineX, width);
		int start = StringUtils.findWordStart(line, nSize);
		int end = StringUtils.findWordEnd(line, nSize);
		if (start < 0)
		{
		    start = 0;
		}
		if (end > line.length())
		    end = line.length();
		if (start >= end)
		{
		    selectRect.set(0, 0, 0, 0);
		} else
		{
		    String word = line.substring(start, end).trim();
		    int xStart = 10;
		    if (start > 0)
		    {
			pageLayout.textPaint.breakText(line.substring(0, start), true,
			    pageLayout.textWidth, width);
			xStart = (int) width[0] + pageLayout.marginLeft;
		    }
		    pageLayout.textPaint.breakText(line.substring(0, end), true,
			pageLayout.textWidth, width);
		    int xEnd = (int) width[0] + pageLayout.marginLeft;
		    int yStart = pageLayout.marginTop + lineIndex * pageLayout.lineHeight
			+ pageLayout.fontBottom + pageLayout.lineSpacing;
		    int yEnd = yStart + pageLayout.textSize;
		    selectRect.set(xStart - 5, yStart - 5, xEnd + 5, yEnd);
		    postInvalidate();
		    if (event.getAction() == MotionEvent.ACTION_UP)
		    {
			// Offset is startPos plus the UTF-8 lengths of the lines above and of the text before
			// the word, matching PageLayout's offsets.
			int offset = 0;
			for (int i = 0; i < lineIndex; i++)
			{
			    try
			    {
				offset += ((String) pageLayout.lines.get(i))
				    .getBytes("utf-8").length;
			    } catch (Exception ex)
			    {
			    }
			}
			try
			{
			    offset += line.substring(0, start).getBytes("utf-8").length
				+ pageLayout.startPos;
			} catch (Exception ex)
			{
			}
			NoteDialog dialog = new NoteDialog(activity);
			dialog.setWord(word);
			dialog.setPosition(offset);
			dialog.setHandler(handler);
			dialog.show();
		    }
		    b = true;
		}
	    }
	}
	return b;
    }

    public void recycleBitmaps()
    {
	try
	{
	    if (pageBitmaps[0] != null)
		pageBitmaps[0].recycle();
	} catch (Exception ex)
	{
	    ex.printStackTrace();
	}
	try
	{
	    if (pageBitmaps[1] != null)
		pageBitmaps[1].recycle();
	} catch (Exception ex)
	{
	    ex.printStackTrace();
	}
	pageBitmaps = null;
	curBitmap = null;
	nextBitmap = null;
    }

    public boolean isInEdge(float x, float y)
    {
	return x < pageLayout.marginLeft || x > viewWidth - pageLayout.marginLeft;
    }

    public void computeScroll()
    {
	super.computeScroll();
	if (scroller.computeScrollOffset())
	{
	    float oldx = touchPoint.x;
	    touchPoint.x = scroller.getCurrX();
	    scrollOffset.x += (int) (oldx - touchPoint.x);
	    postInvalidate();
	}
    }

    protected void onDraw(Canvas canvas)
    {
	switch (pageMode)
	{
		case 0:
		    canvas.drawBitmap(pageBitmaps[swapFlag ? 1 : 0], 0, 0, bitmapPaint);
		    break;
		case 1:
		    int left;
		    if (toNext)
		    {
			// Forward: the current page shifts right by the negative offset's size and the next
			// page follows on its left.
			left = -(scrollOffset.x > 0 ? 0 : scrollOffset.x);
			if (curBitmap != null)
			    canvas.drawBitmap(curBitmap, left, 0, bitmapPaint);
			if (nextBitmap != null && left != 0)
			    canvas.drawBitmap(nextBitmap, left - viewWidth, 0, bitmapPaint);
		    } else
		    {
			left = -(scrollOffset.x < 0 ? 0 : scrollOffset.x);
			if (curBitmap != null)
			    canvas.drawBitmap(curBitmap, left, 0, bitmapPaint);
			if (nextBitmap != null && left != 0)
			    canvas.drawBitmap(nextBitmap, left + viewWidth, 0, bitmapPaint);
		    }
		    break;
	}
	if (selectMode)
	    canvas.drawRect(selectRect, selectPaint);
    }

    /**
     * Forward: the most recently handed-out bitmap slides in over the older one. Backward: that
     * bitmap becomes current and nothing slides in.
     */
    public void setBitmaps(boolean toNext)
    {
	if (toNext)
	{
	    curBitmap = pageBitmaps[swapFlag ? 0 : 1];
	    nextBitmap = pageBitmaps[swapFlag ? 1 : 0];
	} else
	{
	    curBitmap = pageBitmaps[swapFlag ? 1 : 0];
	    nextBitmap = null;
	}
	scrollOffset.x = 0;
    }

    public Bitmap getBitmaps()
    {
	Bitmap b = pageBitmaps[swapFlag ? 0 : 1];
	swapFlag = !swapFlag;
	return b;
    }

}
