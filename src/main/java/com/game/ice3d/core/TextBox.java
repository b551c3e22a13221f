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

    public final void setMessage(String s) {
        messages.removeAllElements();
        history.removeAllElements();
        s.length();
        messages.addElement(s);
        view = null;
    }

    public final void paginate(String paramString) {
        lines.removeAllElements();
        wrapped.removeAllElements();
        pageIndex = 0;
        pageCount = 0;
        int j = paramString.length();
        int k = 0;
        int m = 0;
        do {
            if (m + charsPerLine < j)
                m = k + charsPerLine;
            else
                m = j;
            String str = paramString;
            lines.addElement(str);
            k = m;
            pageCount += 1;
        }
        while (m < j);
    }

    private String currentPage() {
        return (String) lines.elementAt(pageIndex);
    }

    public final boolean isLastPage() {
        if (view.pageIndex >= view.pageCount - 1)
            return true;
        return false;
    }

    public final void drawMessage(Graphics paramGraphics) {
        String s = (String) messages.elementAt(0);
        if (view == null) {

            view = new com.raldania.ui.TextView(s, 176, 100, DogGame.textTable);
        }
        view.paint(paramGraphics, drawX, drawY, 20);
        view.scrolling = true;
        view.nextPage();
        // finish once the whole text has scrolled past
        if (view.scrollOffset > (DogGame.textTable.getHeight() + DogGame.textTable.lineGap) * view.lines.length + 150)
            DogGame.level5CompleteState.setActive(true);
    }

    public final void drawPage(Graphics paramGraphics) {
        String str = currentPage();
        view = new com.raldania.ui.TextView(str, GameCanvas.width - 16, 100, DogGame.textTable);
        view.paint(paramGraphics, drawX, drawY, 20);
    }

    public final void drawTitle(Graphics paramGraphics) {
        String str = currentPage();
        if (view == null)
            view = new com.raldania.ui.TextView(str, GameCanvas.width - 35, 36, DogGame.textTable);
        view.paint(paramGraphics, drawX, drawY, 20);
    }

    public final void setCharsPerLine(int paramInt) {
        charsPerLine = paramInt;
    }

    public final void setPageDelays(int[] paramArrayOfInt) {
        pageDelays = paramArrayOfInt;
    }

    public final void setPosition(int paramInt1, int paramInt2) {
        drawX = paramInt1;
        drawY = paramInt2;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void setFinished(boolean paramBoolean) {
        finished = paramBoolean;
    }
}
