/*
 * Draws game text through a TextView built on DogGame.textTable at a set position. setMessage
 * stores one message for drawMessage, which scrolls it a page per call and activates
 * level5CompleteState once it has scrolled past. paginate fills the page list read by drawPage and
 * drawTitle at pageIndex. isLastPage reads the view's own page counters, so a draw call must
 * create the view first.
 */
package com.game.ice3d.core;

import com.game.ice3d.doggame.DogGame;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TextBox {
    private Vector lines;
    private Vector wrapped;
    private int charsPerLine = 10;
    private int[] pageDelays = {9};
    private int drawX = 0;
    private int drawY = 0;
    private int pageCount = 0;
    private int pageIndex = -1;
    private boolean finished = false;
    private Vector history;
    private Vector messages;
    public com.raldania.ui.TextView view;


    public TextBox() {
        lines = new Vector();
        wrapped = new Vector();
        history = new Vector();
        messages = new Vector();
    }

    public final void dispose() {
        lines = null;
        wrapped = null;
        pageDelays = null;
        history = null;
        messages = null;
    }

    public final int getMessageCount() {
        return messages.size();
    }

    /**
     * Keeps only the new message and clears the history; a null s throws at the length call.
     * Resetting view makes the next drawMessage build a fresh one.
     */
    public final void setMessage(String s) {
        messages.removeAllElements();
        history.removeAllElements();
        s.length();
        messages.addElement(s);
        view = null;
    }

    /**
     * pageCount ends as the number of charsPerLine-sized chunks, but at least one: 25 characters
     * at 10 per line give m = 10, 20, 25 and three pages, and empty text gives one page. pageIndex
     * is reset to 0.
     */
    public final void paginate(String text) {
        lines.removeAllElements();
        wrapped.removeAllElements();
        pageIndex = 0;
        pageCount = 0;
        int j = text.length();
        int k = 0;
        int m = 0;
        do {
            if (m + charsPerLine < j)
                m = k + charsPerLine;
            else
                m = j;
            lines.addElement(text);
            k = m;
            pageCount += 1;
        }
        while (m < j);
    }

    /**
     * Before the first paginate, pageIndex is -1 and Vector.elementAt throws
     * ArrayIndexOutOfBoundsException.
     */
    private String currentPage() {
        return (String) lines.elementAt(pageIndex);
    }

    /**
     * Throws NullPointerException when view is null, as after setMessage before any drawMessage.
     */
    public final boolean isLastPage() {
        if (view.pageIndex >= view.pageCount - 1)
            return true;
        return false;
    }

    /**
     * The view is kept across calls, so its scroll position builds up; each call paints and then
     * advances one page, at a fixed width of 176.
     */
    public final void drawMessage(Graphics g) {
        String s = (String) messages.elementAt(0);
        if (view == null) {

            view = new com.raldania.ui.TextView(s, 176, 100, DogGame.textTable);
        }
        view.paint(g, drawX, drawY, Graphics.TOP | Graphics.LEFT);
        view.scrolling = true;
        // The completion threshold is the line pitch times the line count plus 150: a height of
        // 12, a gap of 2 and 10 lines give 14 * 10 + 150 = 290.
        view.nextPage();
        // finish once the whole text has scrolled past
        if (view.scrollOffset > (DogGame.textTable.getHeight() + DogGame.textTable.lineGap) * view.lines.length + 150)
            DogGame.level5CompleteState.setActive(true);
    }

    /**
     * Builds a new view on every call, so it always shows the current page, unlike drawTitle,
     * which keeps the first view it made.
     */
    public final void drawPage(Graphics g) {
        String str = currentPage();
        view = new com.raldania.ui.TextView(str, GameCanvas.width - 16, 100, DogGame.textTable);
        view.paint(g, drawX, drawY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Reuses any existing view, so after a page change it keeps showing the old text until view is
     * cleared.
     */
    public final void drawTitle(Graphics g) {
        String str = currentPage();
        if (view == null)
            view = new com.raldania.ui.TextView(str, GameCanvas.width - 35, 36, DogGame.textTable);
        view.paint(g, drawX, drawY, Graphics.TOP | Graphics.LEFT);
    }

    public final void setCharsPerLine(int count) {
        charsPerLine = count;
    }

    public final void setPageDelays(int[] delays) {
        pageDelays = delays;
    }

    public final void setPosition(int x, int y) {
        drawX = x;
        drawY = y;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }
}
