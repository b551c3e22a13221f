/*
 * Draws text from one glyph atlas image loaded with its metrics from a stream. Each character is
 * found by binary search in a sorted char map and points to one or more glyph rows, each an atlas
 * rectangle plus a draw offset. wrapLines turns text into {first index, last index, width} entries
 * that drawLines and drawWindow place by alignment and pass to drawSpan; drawText draws a single
 * unwrapped line.
 */
package com.raldania.text;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
  protected int height;
  protected int spacing;
  public int lineGap;
  protected int spaceWidth;
  protected int glyphCount;
  protected int charCount;
  protected short[][] glyphTable;
  protected char[] chars;
  protected byte[][] glyphIndices;
  protected Image image;

  protected BitmapFont()
  {
  }

  /**
   * Reads one ignored byte, the glyph table, five font metrics, the character map, then all
   * remaining bytes as the encoded atlas image. Exceptions are printed and swallowed, and the
   * stream is closed either way.
   */
  public BitmapFont(DataInputStream stream)
  {
    try
    {
      stream.readByte();

      int metricsOffset = 0;
      this.glyphCount = stream.readUnsignedByte();
      // Each row holds atlas x, atlas y, width and height as unsigned bytes, then two signed
      // offsets subtracted from the pen position when drawn.
      this.glyphTable = new short[this.glyphCount][6];
      for (int i = 0; i < this.glyphCount; ++i) {
        this.glyphTable[i][0] = (short)stream.readUnsignedByte();
        this.glyphTable[i][1] = (short)stream.readUnsignedByte();
        this.glyphTable[i][2] = (short)stream.readUnsignedByte();
        this.glyphTable[i][3] = (short)stream.readUnsignedByte();
        this.glyphTable[i][4] = (short)stream.readByte();
        this.glyphTable[i][5] = (short)stream.readByte();
      }

      this.height = stream.readUnsignedByte();

      this.spacing = stream.readByte();

      this.lineGap = stream.readUnsignedByte();

      this.spaceWidth = stream.readUnsignedByte();

      this.charCount = stream.readUnsignedByte();
      this.chars = new char[this.charCount];
      this.glyphIndices = new byte[this.charCount][];
      for (int i = 0; i < this.charCount; ++i) {
        // binarySearch needs these characters in ascending order; each is followed by a count and
        // that many glyph table indices.
        this.chars[i] = stream.readChar();
        int length = stream.readUnsignedByte();
        this.glyphIndices[i] = new byte[length];
        for (int j = 0; j < length; ++j) {
          this.glyphIndices[i][j] = (byte)stream.readUnsignedByte();
        }
      }

      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      byte[] data = new byte[1024];
      for (int count; (count = stream.read(data)) > 0; ) {
        buffer.write(data, 0, count);
      }
      data = buffer.toByteArray();
      this.image = Image.createImage(data, 0, data.length);
      buffer.close();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      try {
        stream.close();
      }
      catch (Exception e) {
      }
    }
  }

  /**
   * Each entry holds the line's first and last (inclusive) character index and its width without
   * trailing spacing; a line closes when the width reaches lineLength, at a newline, or at the
   * last character. Example with spacing 1, spaceWidth 3 and glyphs 5 wide: "ab cd" with
   * lineLength 100 gives {0, 4, 27}, matching measureChars.
   */
  public final short[][] wrapLines(String text, int lineLength)
  {
    char[] chars = text.toCharArray();

    Vector metrics1 = new Vector();
    int runStart = 0;
    int runEnd = 0;
    int runWidth = 0;
    boolean flag = true;
    int breakPos = 0;
    int wordBoundary = 0;

    // state: 'C' inside a word, 'S' after a space, 'N' at a line break
    int state = 48;
    // The start value 48 matches none of the three states, so the first character sets no break
    // position.
    for (int char_pos = 0; char_pos < chars.length; ++char_pos) {
      switch (chars[char_pos])
      {
      // A space moves the word end and runEnd only when it follows a word character, so runs of
      // spaces leave them in place.
      case ' ':
        if (state == 67) {
          wordBoundary = char_pos - 1;
          runEnd = runWidth - this.spacing;
        }
        runWidth += this.spaceWidth + this.spacing;
        state = 83;
        break;
      case '\n':
        wordBoundary = char_pos - 1;
        runEnd = runWidth - this.spacing;
        state = 78;
        break;
      default:
        if (flag) {
          runStart = char_pos;
          flag = false;
        }

        // The first character after a space or newline is where the next line starts if this one
        // overflows.
        if (state == 83)
        {
          breakPos = char_pos;
        }
        else if (state == 78)
        {
          breakPos = char_pos;
        }
        runWidth += charAdvance(chars[char_pos]) + this.spacing;
        state = 67;
      }

      if (char_pos == chars.length - 1) {
        wordBoundary = char_pos;
        runEnd = runWidth - this.spacing;
        state = 78;
      }

      // A line holding no character yet stays {0, 0, 0}; the drawing methods skip width-0 entries
      // but still advance a line.
      if ((runWidth >= lineLength) || (state == 78))
      {
        short[] metrics2 = new short[3];
        if (!flag) {
          metrics2[0] = (short)runStart;
          metrics2[1] = (short)wordBoundary;
          metrics2[2] = (short)runEnd;
        }
        metrics1.addElement(metrics2);
        // If the break point lies past the saved word end, the word in progress carries over to
        // the next line; otherwise the next character starts a fresh run.
        if (breakPos <= wordBoundary) {
          flag = true;
        } else {
          runStart = breakPos;
          runWidth -= (breakPos - wordBoundary) * this.spaceWidth - 2;
        }
        runWidth -= runEnd + this.spacing;
      }
    }

    short[][] metrics = new short[metrics1.size()][];
    Enumeration enumeration = metrics1.elements();
    for (int metrics_pos = 0; metrics_pos < metrics.length; ++metrics_pos) {
      metrics[metrics_pos] = (short[]) enumeration.nextElement();
    }
    return metrics;
  }

  /**
   * Uses the first glyph mapped to c; an unmapped space falls back to spaceWidth, and any other
   * unmapped character is logged and counts as 0.
   */
  private int charAdvance(char c)
  {
    short[] metrics;
    if ((metrics = findGlyph(c, 0)) == null)
    {
      if (c == ' ') {
        return this.spaceWidth;
      }
      System.out.println(new StringBuffer().append("Character ").append(c).append(" not found").toString());
      return 0;
    }
    return metrics[2];
  }

  private short[] findGlyph(char c, int glyph_pos)
  {
    int index;
    if ((index = binarySearch(c, 0, this.chars.length - 1)) == -1) {
      return null;
    }
    return this.glyphTable[this.glyphIndices[index][glyph_pos] & 0xff];
  }

  private int binarySearch(char key, int left, int right)
  {
    if (right < left) {
      return -1;
    }

    int mid = (left + right) / 2;

    if (this.chars[mid] == key) {
      return mid;
    }
    if (key < this.chars[mid]) {
      return binarySearch(key, left, mid - 1);
    }
    return binarySearch(key, mid + 1, right);
  }

  /**
   * All glyphs of a character are drawn at the same point and the widest width is returned; a
   * space draws nothing and returns spaceWidth, and an unmapped character returns 0.
   */
  private int drawChar(Graphics g, char c, int x, int y)
  {
    if (c == ' ') {
      return this.spaceWidth;
    }
    int index;
    if ((index = binarySearch(c, 0, this.chars.length - 1)) == -1) {
      return 0;
    }
    byte[] glyphIndices = this.glyphIndices[index];
    int width = drawGlyph(g, this.glyphTable[glyphIndices[0] & 0xff], x, y);
    for (int varIndex = 1; varIndex < glyphIndices.length; ++varIndex) {
      width = Math.max(width, drawGlyph(g, this.glyphTable[glyphIndices[varIndex] & 0xff], x, y));
    }
    return width;
  }

  /**
   * Adds one spacing between each pair of characters, none after the last.
   */
  private int measureChars(char[] str) {
    int width = 0;
    if (str.length < 1) {
      return width;
    }
    width += charAdvance(str[0]);
    for (int str_pos = 1; str_pos < str.length; ++str_pos) {
      width += charAdvance(str[str_pos]);
      width += this.spacing;
    }

    return width;
  }

  /**
   * Clips to the glyph's screen rectangle and draws the whole atlas offset so only that glyph's
   * cell shows.
   */
  private int drawGlyph(Graphics g, short[] glyph, int x, int y)
  {
    int x1 = x - glyph[4];
    int y1 = y - glyph[5];
    g.setClip(x1, y1, glyph[2], glyph[3]);
    g.drawImage(this.image, x1 - glyph[0], y1 - glyph[1], Graphics.TOP | Graphics.LEFT);
    return glyph[2];
  }

  /**
   * Vertical flags move y to the drawing line: TOP adds the font height, BOTTOM subtracts lineGap,
   * VCENTER adds half the height.
   */
  public final int drawText(Graphics g, String text, int x, int y, int alignment)
  {
    char[] str = text.toCharArray();
    if ((alignment & Graphics.TOP) != 0)
      y += getHeight();
    else if ((alignment & Graphics.BOTTOM) != 0)
      y -= this.lineGap;
    else if ((alignment & Graphics.VCENTER) != 0)
      y += getHeight() / 2;
    int stringWidth = 0;
    if ((alignment & Graphics.RIGHT) != 0) {
      x -= (stringWidth = measureChars(str));
    }
    else if ((alignment & Graphics.HCENTER) != 0) {
      x -= (stringWidth = measureChars(str)) / 2;
    }

    int str_pos = 0;
    // Left-aligned text is measured while drawing, so its returned width includes a spacing after
    // the last character; right or centred text returns the measureChars width, which does not.
    if (stringWidth == 0) {
      for (str_pos = 0; str_pos < str.length; ++str_pos) {
        stringWidth += drawChar(g, str[str_pos], x + stringWidth, y) + this.spacing;
      }
    }
    else for (str_pos = 0; str_pos < str.length; ++str_pos) {
        x += drawChar(g, str[str_pos], x, y) + this.spacing;
      }

    return stringWidth;
  }

  public final short[][] drawLines(Graphics g, String text, int x, int y, int width, int height, int alignment)
  {
    short[][] lines;
    drawLines(g, text, lines = wrapLines(text, width), x, y, width, height, alignment);
    return lines;
  }

  /**
   * Draws only the first page: as many lines as fit in height, raised to at least one, then capped
   * at the number of lines.
   */
  private short[][] drawLines(Graphics g, String text, short[][] lines, int x, int y, int width, int height, int alignment)
  {
    int linesPerPage;
    // Example: font height 10, lineGap 2, area 50 gives 50 / 12 = 4 lines and target_height 48.
    if ((linesPerPage = height / (getHeight() + this.lineGap)) < 1) {
      linesPerPage = 1;
    }
    if (lines.length < linesPerPage) {
      linesPerPage = lines.length;
    }
    int target_height = (linesPerPage == 1) ? linesPerPage * getHeight() : linesPerPage * (this.lineGap + getHeight());

    int lineY;
    if ((alignment & Graphics.BOTTOM) != 0)
    {
      lineY = y - target_height;
    }
    else if ((alignment & Graphics.VCENTER) != 0)
    {
      lineY = y + getHeight() + (height - target_height >> 1);
    }
    else lineY = y + getHeight();

    if ((alignment & Graphics.RIGHT) != 0) {
      x += width;
    }
    else if ((alignment & Graphics.HCENTER) != 0) {
      x += (width /= 2);
    }

    for (int i = 0; i < linesPerPage; ++i) {
      if (lines[i][2] != 0) {
        drawSpan(g, text.toCharArray(), x, lineY, alignment, lines[i]);
      }
      lineY += this.lineGap + getHeight();
    }

    return lines;
  }

  public final short[][] drawWindow(Graphics g, String text, int x, int y, int width, int height, int alignment, int firstLine, int lineCount)
  {
    short[][] lines = wrapLines(text, width);

    // Unlike drawLines, this count is not raised to 1 and only sets target_height for BOTTOM and
    // VCENTER placement.
    int linesPerPage = height / (getHeight() + this.lineGap);
    if (lineCount < linesPerPage) {
      linesPerPage = lineCount;
    }
    int target_height = (linesPerPage == 1) ? linesPerPage * getHeight() : linesPerPage * (this.lineGap + getHeight());

    int top;
    if ((alignment & Graphics.BOTTOM) != 0) {
      top = y - target_height;
    }
    else if ((alignment & Graphics.VCENTER) != 0) {
      top = y + (height - target_height >> 1);
    }
    else
    {
      top = y + getHeight();
    }

    drawWindowLines(g, text, lines, x, top, width, alignment, firstLine, lineCount);
    return lines;
  }

  private void drawWindowLines(Graphics g, String text, short[][] lines, int x, int y, int width, int alignment, int firstLine, int lineCount)
  {
    int endLine = firstLine + lineCount;

    if (endLine > lines.length) {
      endLine = lines.length;
    }

    // Adds one font height whenever TOP is not set, on top of whatever offset drawWindow applied.
    if ((alignment & Graphics.TOP) == 0) {
      y += getHeight();
    }

    if ((alignment & Graphics.RIGHT) != 0) {
      x += width;
    }
    else if ((alignment & Graphics.HCENTER) != 0) {
      x += width / 2;
    }

    for (int i = firstLine; i < endLine; ++i) {
      if (lines[i][2] != 0) {
        drawSpan(g, text.toCharArray(), x, y, alignment, lines[i]);
      }
      y += this.lineGap + getHeight();
    }
  }

  /**
   * lines is one wrapLines entry; RIGHT and HCENTER shift x left by all or half its width before
   * characters first..last are drawn.
   */
  private void drawSpan(Graphics g, char[] text, int x, int y, int alignment, short[] lines)
  {
    if ((alignment & Graphics.RIGHT) != 0) {
      x -= lines[2];
    }
    else if ((alignment & Graphics.HCENTER) != 0) {
      x -= lines[2] / 2;
    }
    for (int i = lines[0]; i < lines[1] + 1; ++i)
      x += drawChar(g, text[i], x, y) + this.spacing;
  }

  public final int getHeight()
  {
    return this.height;
  }
}
