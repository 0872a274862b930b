/*
 * Loads a whole text file decoded as GBK and wraps it into lines that fit the text width. It then
 * draws one page of those lines at a time onto a Canvas. openbook must run before paging or
 * drawing. prePage and nextPage only move the page index and record whether the move was blocked,
 * and onDraw paints whatever page the index points to. Layout is fixed at construction from the
 * view size, a 24-pixel font and the margins.
 */
package com.qualazo.textreader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class BookPageFactory {

	private int mWidth;
	private int mHeight;
	private Bitmap m_book_bg = null;
	private int m_fontSize = 24;
	private int marginWidth = 15; // 左右与边缘的距离
	private int marginHeight = 20; // 上下与边缘的距离
	private int mLineCount; // 每页可以显示的行数
	private float mVisibleWidth; // 绘制内容的宽
	private Paint mPaint;

	/**
	 * Starts empty, so drawing before openbook paints only the background.
	 */
	private List<String> m_lines = new ArrayList<String>(); // 全书按行分好的内容
	private int m_page = 0; // 当前页
	private boolean m_isfirstPage, m_islastPage;

	public BookPageFactory(int w, int h) {
		mWidth = w;
		mHeight = h;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextSize(m_fontSize);
		mPaint.setColor(Color.BLACK);
		mVisibleWidth = mWidth - marginWidth * 2;
		// Example: a 480x800 view gives a text width of 480 - 30 = 450 and (800 - 40) / 24 = 31
		// lines per page. The integer division drops the leftover 16 pixels.
		mLineCount = (int) ((mHeight - marginHeight * 2) / m_fontSize); // 可显示的行数
	}

	public void openbook(String strFilePath) throws IOException {
		RandomAccessFile file = new RandomAccessFile(strFilePath, "r");
		byte[] b = new byte[(int) file.length()];
		file.readFully(b);
		file.close();
		// The bytes are always decoded as GBK, whatever the file's real encoding.
		String text = new String(b, "GBK");

		// 按段落拆分,再按宽度拆分成行
		List<String> lines = new ArrayList<String>();
		// A limit of -1 keeps trailing empty pieces, so a file ending in a newline gives a final
		// empty paragraph. The do-while adds one empty line for each empty paragraph, so blank
		// lines keep their space on the page.
		for (String para : text.split("\r\n|\n", -1)) {
			do {
				// breakText counts how many leading characters fit in the text width. The rest of
				// the paragraph goes round the loop again as the next line.
				int nSize = mPaint.breakText(para, true, mVisibleWidth, null);
				lines.add(para.substring(0, nSize));
				para = para.substring(nSize);
			} while (para.length() > 0);
		}
		m_lines = lines;
		// A newly opened book always starts at its first page.
		m_page = 0;
	}

	public void prePage() throws IOException {
		// The flag is updated only here, so read isfirstPage after calling prePage; it keeps its
		// old value until the next call.
		m_isfirstPage = m_page <= 0;
		if (!m_isfirstPage)
			m_page--;
	}

	public void nextPage() throws IOException {
		// Example with 10 lines per page and 21 lines: on page 1, 20 < 21, so the index moves to
		// 2. On page 2, 30 >= 21, so it is the last page and the index stays.
		m_islastPage = (m_page + 1) * mLineCount >= m_lines.size();
		if (!m_islastPage)
			m_page++;
	}

	public void onDraw(Canvas c) {
		if (m_book_bg == null)
			c.drawColor(Color.WHITE);
		else
			c.drawBitmap(m_book_bg, null, new Rect(0, 0, mWidth, mHeight), null);
		int y = marginHeight;
		// end is capped by the line count, so the last page may hold fewer lines. Each line's
		// baseline sits one font size below the previous one, the first at marginHeight + 24.
		int end = Math.min((m_page + 1) * mLineCount, m_lines.size());
		for (int i = m_page * mLineCount; i < end; i++) {
			y += m_fontSize;
			c.drawText(m_lines.get(i), marginWidth, y, mPaint);
		}
	}

	public void setBgBitmap(Bitmap BG) {
		m_book_bg = BG;
	}

	public boolean isfirstPage() {
		return m_isfirstPage;
	}

	public boolean islastPage() {
		return m_islastPage;
	}
}
