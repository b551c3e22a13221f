package com.game.ice3d.core;

public abstract class GameObject {
    protected String name;
    protected int posX = 0;
    protected int posY = 0;
    protected int posZ = 0;
    protected int frameIndex = 1;
    protected int frameCount = 1;
    protected int speed = 1;
    protected byte kind;
    protected byte animation;
    protected String label;
    protected int priority;
    protected Lifecycle currentState;
    protected Lifecycle previousState;
    protected int boundsWidth;
    protected int boundsHeight;
    protected int hitPoints;
    protected boolean visible;
    protected boolean alive;
    protected boolean selected = false;
    protected boolean solid = true;
    protected byte attribute;


    public GameObject() {
        posY = 0;
        posX = 0;
        kind = 0;
        visible = true;
        alive = true;
    }

    public final int getZ() {
        return posZ;
    }

    public final void setZ(int paramInt) {
        posZ = paramInt;
    }

    public final int getSpeed() {
        return speed;
    }

    public final void setLabel(String paramString) {
        label = paramString;
    }

    public final void setAlive(boolean paramBoolean) {
        alive = paramBoolean;
    }

    public final void setAnimation(byte paramByte) {
        animation = paramByte;
    }

    public final void setSpeed(int paramInt) {
        speed = paramInt;
    }

    public final void setAnimationFrame(int paramInt1, int paramInt2, int paramInt3) {
        frameIndex = paramInt1;
        frameCount = paramInt2;
        speed = paramInt3;
    }

    public final int getX() {
        return posX;
    }

    public final void setSelected(boolean paramBoolean) {
        selected = paramBoolean;
    }

    public final void setAttribute(byte paramByte) {
        attribute = paramByte;
    }

    public final void setX(int paramInt) {
        posX = paramInt;
    }

    public final void setBounds(int paramInt1, int paramInt2, int paramInt3) {
        boundsWidth = paramInt1;
        boundsHeight = paramInt2;
        hitPoints = paramInt3;
    }

    public final int getY() {
        return posY;
    }

    public final void setSolid(boolean paramBoolean) {
        solid = paramBoolean;
    }

    public final void setY(int paramInt) {
        posY = paramInt;
    }

    public final byte getKind() {
        return kind;
    }

    public final void setFrameCount(int paramInt) {
        frameCount = paramInt;
    }

    public final void leaveState() {
        if (currentState != null)
            currentState.prepare(this);
    }

    public final Lifecycle getCurrentState() {
        return currentState;
    }

    public final void pushState(Lifecycle paramLifecycle) {
        previousState = currentState;
        currentState = paramLifecycle;
    }

    public final Lifecycle popState() {
        if (previousState != null)
            currentState = previousState;
        return currentState;
    }

    public abstract void update();

    public final byte getAnimation() {
        return animation;
    }

    public final void setFrameIndex(int paramInt) {
        frameIndex = paramInt;
    }

    public final int getFrameIndex() {
        return frameIndex;
    }

    public final int getFrameCount() {
        return frameCount;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String paramString) {
        name = paramString;
    }

    public final String getLabel() {
        return label;
    }

    public final void setPriority(int paramInt) {
        priority = paramInt;
    }

    public final int getPriority() {
        return priority;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean paramBoolean) {
        visible = paramBoolean;
    }

    public final boolean isAlive() {
        return alive;
    }

    public final int getBoundsWidth() {
        return boundsWidth;
    }

    public final int getBoundsHeight() {
        return boundsHeight;
    }

    public final void setKind(byte paramByte) {
        kind = paramByte;
    }

    public final byte getAttribute() {
        return attribute;
    }

    public final void setXY(int paramInt1, int paramInt2) {
        posX = paramInt1;
        posY = paramInt2;
    }

    public final void setXYZ(int paramInt1, int paramInt2, int paramInt3) {
        posX = paramInt1;
        posY = paramInt2;
        posZ = paramInt3;
    }

    public final int getHitPoints() {
        return hitPoints;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final Lifecycle getPreviousState() {
        return previousState;
    }

    public final boolean isSolid() {
        return solid;
    }

    public void release() {
        if (currentState != null) {
            currentState.finish();
            currentState = null;
        }
        if (previousState != null) {
            previousState = null;
        }
    }
}
