/*
 * Wraps a string to a fixed width with a BitmapFont and shows it either one page of lines at a
 * time or, when scrolling is set, as a clipped block shifted up by scrollOffset. The scrolling
 * flag decides whether paint, nextPage and previousPage work on pageIndex or on scrollOffset.
 */
package com.raldania.ui;

import javax.microedition.lcdui.Graphics;

import com.raldania.text.BitmapFont;

public final class TextView
{
  protected BitmapFont font;
  public short[][] lines;
  protected String text;
  protected int width;
  protected int height;
  public int pageCount;
  public int pageIndex;
  protected int linesPerPage;
  public int scrollOffset;
  protected int scrollStep = 2;
  public boolean scrolling = false;

  public TextView(String text, int width, int height, BitmapFont font) {
    this.font = font;
    this.text = text;
    this.width = width;
    this.height = height;

    this.lines = this.font.wrapLines(this.text, this.width);
    // This is zero when height is less than one line plus its gap, and then the division below
    // throws ArithmeticException.
    this.linesPerPage = (this.height / (this.font.getHeight() + this.font.lineGap));
    // Rounds up: 10 lines at 4 per page give 2 whole pages plus a partial third, so pageCount is
    // 3.
    this.pageCount = (this.lines.length / this.linesPerPage);
    if (this.lines.length % this.linesPerPage != 0)
      ++this.pageCount;
  }

  public final void paint(Graphics g, int x, int y, int alignment)
  {
    if (this.scrolling)
    {
      g.setClip(x, y, this.width, this.height);
      this.font.drawLines(g, this.text, x, y - this.scrollOffset, this.width, 65535, alignment);
    }
    else this.font.drawWindow(g, this.text, x, y, this.width, this.height, alignment, this.pageIndex * this.linesPerPage, this.linesPerPage);
  }

  public final void nextPage()
  {
    if (this.scrolling) {
      this.scrollOffset += this.scrollStep;
    }
    else if (this.pageIndex < this.pageCount - 1)
      ++this.pageIndex;
  }

  public final void previousPage()
  {
    if (this.scrolling) {
      this.scrollOffset -= this.scrollStep;
    }
    else if (this.pageIndex > 0)
      --this.pageIndex;
  }
}
