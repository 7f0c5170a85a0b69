/*
 * Splits one chapter of a book file into screen pages and paints them. loadPosition reads the
 * chapter's bytes into buffer and sets both page bounds to a byte offset. refreshPage, nextPage
 * and prevPage then call layoutNext or layoutPrev, which wrap newline-ended paragraphs into lines
 * and keep startPos and endPos as UTF-8 byte offsets into that buffer; they also report the page's
 * first reading mark through the Handler. drawPage paints those lines with underlines that are
 * placed using the same byte offsets. create makes the one shared instance, getInstance returns
 * it, and release clears it.
 */
package com.rentebex.ecreader.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.rentebex.dict.model.Book;
import com.rentebex.dict.model.CharacterBook;
import com.rentebex.dict.model.CharacterEntry;
import com.rentebex.dict.model.CharacterGroup;
import com.rentebex.dict.model.Chapter;
import com.rentebex.dict.model.ReadingMark;
import com.rentebex.dict.model.SectionInfo;
import com.rentebex.dict.model.WordNote;
import com.util.StringUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class PageLayout
{
    /**
     * Set by create and cleared by release; getInstance returns null outside that span.
     */
    private static PageLayout instance = null;
    public Bitmap background = null;
    public Book book;
    public Chapter chapter;
    /**
     * 当前页面的开始位置
     */
    public int startPos = 0;
    /**
     * 当前页的结束位置
     */
    public int endPos = 0;
    public int fontBottom;
    public Paint textPaint;
    /** 每页显示多少行 */
    public int linesPerPage;
    /**
     * Display lines of the current page, top to bottom; drawPage and PageView recover chapter byte
     * offsets by adding their UTF-8 lengths to startPos.
     */
    public Vector lines = new Vector();
    public CharacterBook characterIndex;
    public List marks;
    /**
     * WordNote items; drawPage underlines only those whose start and end both fall on the current
     * page.
     */
    public List highlights;
    /**
     * Set by PageLoadThread from the loader's result; while it is false drawPage draws no
     * character underlines.
     */
    public boolean characterIndexLoaded = false;
    public int textSize = 20;
    public int lineSpacing = 8;
    public int lineHeight = textSize + lineSpacing;
    public int marginTop = 15;
    public int marginLeft = 15;
    /** 当前页一行可显示的宽度 */
    public float textWidth;
    /**
     * Selection as a chapter byte offset and byte length; drawPage underlines it on the first line
     * it overlaps and then resets both to 0, so it shows for one draw only.
     */
    public int selStart = 0;
    public int selLength = 0;
    private float textHeight;
    /** 页填充区域 */
    RectF bounds;
    private String charset = "utf-8";
    /** 章节内容缓冲区 */
    private byte[] buffer;
    private Paint highlightPaint;
    private Canvas canvas;
    /** 接收页面消息的Handler */
    private Handler handler;

    private PageLayout(int width, int height, Handler handler)
    {
	canvas = new Canvas();
	bounds = new RectF(0, 0, width, height);
	this.handler = handler;
	textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	textPaint.setTextAlign(Paint.Align.LEFT);
	highlightPaint = new Paint();
	highlightPaint.setColor(0x990099ff);
	highlightPaint.setStrokeWidth(2);
	highlightPaint.setStyle(Paint.Style.STROKE);
	// The margin is removed on both sides: a 480-pixel page with margin 15 leaves 450 pixels per
	// line.
	textWidth = width - 2 * marginLeft;
	textHeight = height - 2 * marginTop;

	// Must run after textHeight is set, since linesPerPage is derived from it.
	setTextSize(textSize);
    }

    public static PageLayout getInstance()
    {
	return instance;
    }

    public static PageLayout create(int width, int height, Handler handler)
    {
	instance = new PageLayout(width, height, handler);
	return instance;
    }

    /**
     * Finds the first mark in list order whose readedPosition lies in [startPos, endPos) and sends
     * its id as markid (or -1) with its list index as pos; when nothing matches, pos equals
     * marks.size().
     */
    private void sendPageMessage()
    {
	ReadingMark mark = null;
	Message msg = new Message();
	Bundle bun = new Bundle();
	int i = 0;
	for (int c = marks.size(); i < c; i++)
	{
	    ReadingMark rm = (ReadingMark) marks.get(i);
	    if (rm.readedPosition < startPos || rm.readedPosition >= endPos)
		continue;
	    mark = rm;
	    break;
	}
	bun.putInt("markid", mark == null ? -1 : mark.id);
	bun.putInt("pos", i);
	msg.setData(bun);
	msg.what = 2;
	handler.sendMessage(msg);
    }

    /**
     * Loads the chapter text into buffer and sets both bounds to pos clamped to [0, eLenght - 1],
     * e.g. 7000 becomes 4999 for a 5000-byte chapter. For translated books the section table is
     * read first, and the text is then read from where that read leaves the file pointer.
     */
    public void loadPosition(int pos) throws IOException
    {
	chapter = book.getReadChapterVo();
	RandomAccessFile raf = null;
	raf = new RandomAccessFile(book.file, "r");
	if (book.isTranslate != 1)
	{
	    raf.seek(chapter.eStart);
	} else
	{
	    raf.seek(chapter.sectionInfoStart);
	    byte buf2[] = new byte[chapter.sectionInfoLen];
	    raf.read(buf2);
	    chapter.readSectionInfo(buf2);
	}
	buffer = new byte[chapter.eLenght];
	raf.read(buffer);
	raf.close();
	if (pos < 0)
	    pos = 0;
	if (pos >= chapter.eLenght)
	    pos = chapter.eLenght - 1;
	endPos = pos;
	startPos = pos;
	return;
    }

    /**
     * Draws nothing, not even the background, when the page has no lines. Selection, note and
     * character underlines sit at baseline offsets -1, -2 and +1 so the three kinds stay apart.
     */
    public void drawPage(Bitmap bmp)
    {
	canvas.setBitmap(bmp);
	if (lines.size() > 0)
	{
	    List localhighlights = new ArrayList();
	    for (int m = 0, n = highlights.size(); m < n; m++)
	    {
		WordNote w = (WordNote) highlights.get(m);
		if (w.start >= startPos && w.end < endPos)
		    localhighlights.add(w);
	    }
	    // Byte offset of the current line in the chapter; each line moves it on by its UTF-8
	    // length.
	    int start = startPos;
	    canvas.drawBitmap(background, null, bounds, null);
	    int y = marginTop;
	    for (Iterator i = lines.iterator(); i.hasNext();)
	    {
		String line = (String) i.next();
		y += lineHeight;
		canvas.drawText(line, marginLeft, y, textPaint);
		int end = 0;
		try
		{
		    end = start + line.getBytes("utf-8").length;
		} catch (Exception ex)
		{
		}
		if (selStart >= 0 && selLength > 0)
		{
		    int hs = selStart;
		    int he = selStart + selLength;

		    // A word that starts where this line ends belongs to the next line.
		    if (he > start && hs < end)
		    {
			highlightPaint.setColor(0x990000ff);
			// The range is clipped to the line and made relative to its first byte before
			// measureRange turns bytes into pixels.
			if (hs < start)
			{
			    hs = start;
			}
			hs -= start;
			if (he > end)
			{
			    he = end;
			}
			he -= start;
			int hlighlights[] = measureRange(line, hs, he);
			canvas.drawLine(hlighlights[0], fontBottom + y - 1,
			    hlighlights[1], fontBottom + y - 1, highlightPaint);
			selStart = 0;
			selLength = 0;
		    }

		}
		highlightPaint.setColor(0x990099ff);
		for (int k = 0, v = localhighlights.size(); k < v; k++)
		{
		    WordNote w = (WordNote) localhighlights.get(k);
		    int hs = w.start;
		    int he = w.end;
		    // Unlike the selection test, this overlap test includes both ends.
		    if (he >= start && hs <= end)
		    {
			if (hs < start)
			{
			    hs = start;
			}
			hs -= start;
			if (he > end)
			{
			    he = end;
			}
			he -= start;
			int hlighlights[] = measureRange(line, hs, he);
			canvas.drawLine(hlighlights[0], fontBottom + y - 2,
			    hlighlights[1], fontBottom + y - 2, highlightPaint);
		    }
		}
		CharacterGroup cg = null;
		try
		{
		    // A missing group leaves cg null, which skips character underlines for this line.
		    cg = (CharacterGroup) characterIndex.items.get(chapter.chapterNum);
		} catch (Exception ex)
		{
		}
		if (characterIndexLoaded && cg != null && cg.entryCount > 0)
		{
		    highlightPaint.setColor(0x99990011);
		    // Both scans first test the entry at cg.cursor, then p walks
		    // back and q walks forward. The cursor is left on the last drawn entry so the next
		    // line starts near it. Entries are taken to be sorted by start, and entryCount
		    // bounds the forward scan.
		    int p = cg.cursor + 1;
		    int q = cg.cursor - 1;
		    boolean forwardDone = false;
		    boolean backwardDone = false;
		    // 从上次的位置开始，向前和向后查找落在本行内的标记
		    while (true)
		    {
			if (!backwardDone)
			{
			    p--;
			    if (p < 0)
			    {
				backwardDone = true;
				continue;
			    }
			    CharacterEntry e = (CharacterEntry) cg.items.get(p);
			    int s = e.start;
			    int en = e.start + e.length;
			    // Backward scan stops at the first entry that ends before the line and skips
			    // entries that start after it.
			    if (en < start)
			    {
				backwardDone = true;
				continue;
			    }
			    if (s > end)
			    {
				continue;
			    }
			    if (s < start)
			    {
				s = start;
			    }
			    s -= start;
			    if (en > end)
			    {
				en = end;
			    }
			    en -= start;
			    int hlighlights[] = measureRange(line, s, en);
			    canvas.drawLine(hlighlights[0], fontBottom + y + 1,
				hlighlights[1], fontBottom + y + 1, highlightPaint);
			    cg.cursor = p;
			}
			if (!forwardDone)
			{
			    q++;

			    try
			    {
				if (q >= cg.entryCount)
				{
				    forwardDone = true;
				    continue;
				}
				CharacterEntry e = (CharacterEntry) cg.items.get(q);
				int s = e.start;
				int en = e.start + e.length;
				// Forward scan stops at the first entry that starts past the line and skips
				// entries that end before it.
				if (s > end)
				{
				    forwardDone = true;
				    continue;
				}
				if (en < start)
				{
				    continue;
				}
				if (s < start)
				{
				    s = start;
				}
				s -= start;
				if (en > end)
				{
				    en = end;
				}
				en -= start;
				int hlighlights[] = measureRange(line, s, en);
				canvas.drawLine(hlighlights[0], fontBottom + y + 1,
				    hlighlights[1], fontBottom + y + 1, highlightPaint);
				cg.cursor = q;
			    } catch (Exception ex)
			    {
				ex.printStackTrace();
			    }

			}
			if (forwardDone && backwardDone)
			{
			    break;
			}
		    }

		}
		start = end;
	    }

	}
    }

    /**
     * Starts with an empty character index and fills it on a PageLoadThread, so pages can be drawn
     * before the index is ready.
     */
    public void setBook(Book mBook)
    {
	book = mBook;
	characterIndex = new CharacterBook(book.netBookId);
	PageLoadThread plt = new PageLoadThread(this);
	plt.start();
    }

    /**
     * Turns byte offsets within line into x positions. It decodes the first start (then end) UTF-8
     * bytes back to text and adds their width, capped at textWidth, to marginLeft. With 2-byte
     * characters 20 pixels wide, bytes 2 to 6 give x 35 to 75. Any failure returns {0, 0}.
     */
    public int[] measureRange(String line, int start, int end)
    {
	int range[];
	try
	{
	    float width[] = new float[1];
	    textPaint.breakText(new String(line.getBytes("utf-8"), 0, start), true,
		textWidth, width);
	    int s = (int) width[0] + marginLeft;
	    textPaint.breakText(new String(line.getBytes("utf-8"), 0, end), true,
		textWidth, width);
	    int e = (int) width[0] + marginLeft;
	    range = (new int[]
	    {
		    s, e
	    });
	} catch (Exception ex)
	{
	    range = (new int[2]);
	}
	return range;
    }

    /**
     * Returns the chapter's cStart/cLenght region; updates chapter but leaves buffer and the page
     * bounds unchanged.
     */
    public byte[] readChapterBytes() throws IOException
    {
	chapter = book.getReadChapterVo();
	RandomAccessFile raf = new RandomAccessFile(book.file, "r");
	raf.seek(chapter.cStart);
	byte buf[] = new byte[chapter.cLenght];
	raf.read(buf);
	raf.close();
	return buf;
    }

    /**
     * Returns the paragraph ending at pos: scans back for a newline byte (10), ignoring one at pos
     * - 1, and starts just after it or at 0. For buffer "ab\ncd\n" and pos 6 this gives "cd\n";
     * pos 0 gives no bytes.
     */
    protected byte[] readPrevLine(int pos)
    {
	int end = pos;
	int i;
	for (i = end - 1; i > 0; i--)
	{
	    if (buffer[i] != 10 || i == end - 1)
		continue;
	    i++;
	    break;
	}

	if (i < 0)
	{
	    i = 0;
	}
	byte buf[] = new byte[end - i];
	for (int j = 0; j < buf.length; j++)
	{
	    buf[j] = buffer[i + j];
	}

	return buf;
    }

    /**
     * 刷新当前页面
     */
    public void refreshPage()
    {
	// Lays out again from the same first byte, e.g. after setTextSize.
	endPos = startPos;
	layoutNext();
	sendPageMessage();
    }

    /**
     * Returns bytes from pos through the next newline byte or to the chapter end; layoutNext only
     * calls it below eLenght, so the result is never empty there.
     */
    protected byte[] readNextLine(int pos)
    {
	int start = pos;
	do
	{
	    if (pos >= chapter.eLenght)
	    {
		break;
	    }
	    if (buffer[pos++] == 10)
	    {
		break;
	    }

	} while (true);
	byte buf[] = new byte[pos - start];
	for (int i = 0; i < buf.length; i++)
	{
	    buf[i] = buffer[start + i];
	}

	return buf;
    }

    public void setTextSize(int size)
    {
	textSize = size;
	textPaint.setTextSize(textSize);
	fontBottom = (int) textPaint.getFontMetrics().bottom;
	lineHeight = textSize + lineSpacing;
	// With an 800-pixel height, a 770-pixel text area and 28-pixel lines give 27 lines.
	linesPerPage = (int) (textHeight / lineHeight);
    }

    /**
     * 取得下一页
     * 
     * @return 是否已到章节尾
     */
    public boolean nextPage()
    {
	boolean isMax = false;
	if (endPos >= chapter.eLenght)
	    isMax = true;

	else
	{
	    startPos = endPos;
	    layoutNext();
	    sendPageMessage();
	}
	return isMax;
    }

    /**
     * First section in list order whose eEnd is past pos, else the last one; needs at least one
     * section.
     */
    public SectionInfo findSection(int pos)
    {
	SectionInfo info = null;
	for (int i = 0; i < chapter.sectionCount; i++)
	{
	    SectionInfo si = (SectionInfo) chapter.sectionList.get(i);
	    if (pos < si.eEnd)
	    {
		info = si;
		break;
	    }
	}

	if (info == null)
	    info = (SectionInfo) chapter.sectionList.get(chapter.sectionCount - 1);
	return info;
    }

    /**
     * 取得上一页
     * 
     * @return 是否已到章节头
     */
    public boolean prevPage()
    {
	boolean isMin = false;
	// At the chapter start startPos is pinned to 0 and true is returned; otherwise the old start
	// becomes the new page's end.
	if (startPos <= 0)
	{
	    isMin = true;
	    startPos = 0;
	} else
	{
	    endPos = startPos;
	    layoutPrev();
	    sendPageMessage();
	}
	return isMin;
    }

    protected void layoutNext()
    {
	lines.clear();
	if (endPos > chapter.eLenght)
	{
	    endPos = chapter.eLenght;
	}
	String line = "";
	do
	{
	    if (lines.size() >= linesPerPage || endPos >= chapter.eLenght)
		break;
	    byte buffer[] = readNextLine(endPos);
	    endPos += buffer.length;
	    try
	    {
		line = new String(buffer, charset);
	    } catch (UnsupportedEncodingException ex)
	    {
		ex.printStackTrace();
	    }
	    // Line breaks become the same number of spaces, so the display text keeps the byte length
	    // that was consumed and later offset sums stay aligned.
	    if (line.indexOf("\r\n") != -1)
	    {
		line = line.replaceAll("\r\n", "  ");
	    } else if (line.indexOf("\n") != -1)
	    {
		line = line.replaceAll("\n", " ");
	    }
	    if (line.length() == 0)
	    {
		lines.add(line);
	    }
	    while (line.length() > 0)
	    {
		// If breakText cuts inside a word, the break moves back to the word start; when the whole
		// rest fits, charAt throws and the count is kept.
		int nSize = textPaint.breakText(line, true, textWidth, null);
		try
		{
		    if (Character.isLetter(line.charAt(nSize)))
		    {
			nSize = StringUtils.findWordStart(line, nSize - 1);
		    }
		} catch (Exception ex)
		{
		}
		lines.add(line.substring(0, nSize));
		line = line.substring(nSize);
		if (lines.size() >= linesPerPage)
		{
		    break;
		}
	    }
	    // Text left over when the page filled mid-paragraph is handed back, so the next page
	    // starts with it.
	    if (line.length() != 0)
	    {
		try
		{
		    endPos -= line.getBytes(charset).length;
		} catch (UnsupportedEncodingException ex)
		{
		    ex.printStackTrace();
		}
	    }

	} while (true);
    }

    /**
     * Wraps each whole paragraph from its own start, as layoutNext does, and prepends it until the
     * page is full or the chapter start is reached.
     */
    protected void layoutPrev()
    {
	lines.clear();
	if (startPos < 0)
	{
	    startPos = 0;
	}
	String line = "";
	do
	{
	    if (lines.size() >= linesPerPage || startPos <= 0)
		break;
	    byte buffer[] = readPrevLine(startPos);
	    startPos -= buffer.length;
	    try
	    {
		line = new String(buffer, charset);
	    } catch (UnsupportedEncodingException ex)
	    {
		ex.printStackTrace();
	    }
	    line = line.replaceAll("\r\n", "  ").replaceAll("\n", " ");
	    if (line.length() == 0)
	    {
		lines.add(0, line);
	    } else
	    {
		Vector ls = new Vector();
		while (line.length() > 0)
		{
		    int nSize = textPaint.breakText(line, true, textWidth, null);
		    try
		    {
			if (Character.isLetter(line.charAt(nSize)))
			{
			    nSize = StringUtils.findWordStart(line, nSize - 1);
			}
		    } catch (Exception ex)
		    {
		    }
		    ls.add(line.substring(0, nSize));
		    line = line.substring(nSize);
		}
		lines.addAll(0, ls);
	    }
	} while (true);
	// The last paragraph can overfill the page: with 27 lines allowed and 30 laid out, the top 3
	// are dropped and startPos moves past their bytes.
	do
	{
	    if (lines.size() <= linesPerPage)
		break;
	    try
	    {
		startPos += ((String) lines.get(0)).getBytes(charset).length;
		lines.remove(0);
	    } catch (UnsupportedEncodingException ex)
	    {
		ex.printStackTrace();
	    }
	} while (true);
    }

    public int getChapterLength()
    {
	return chapter.eLenght;
    }

    /**
     * Uses a default label when the page is empty or its first line is blank.
     */
    public String getTitle()
    {
	String label;
	if (lines.size() <= 0)
	{
	    label = "未命名标签";
	} else
	{
	    label = (String) lines.get(0);
	    if (StringUtils.isBlank(label))
		label = "未命名标签";
	}
	return label;
    }

    /**
     * After this, getInstance returns null until create runs again.
     */
    public void release()
    {
	try
	{
	    if (background != null)
		background.recycle();
	} catch (Exception ex)
	{
	    ex.printStackTrace();
	}
	instance = null;
    }
}
