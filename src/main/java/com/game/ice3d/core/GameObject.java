/*
 * Abstract base for game entities that holds a position, sprite frame data, display and collision
 * flags, and a two-slot history of Lifecycle states. Subclasses supply update(); everything else
 * is final field access. pushState keeps only one earlier state, popState restores it, and
 * leaveState hands the object to the current state's prepare without changing it. release calls
 * finish on the current state and then drops both states, after which the state calls do nothing.
 */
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
    /**
     * Filled only by the third argument of setBounds, which is named depth there.
     */
    protected int hitPoints;
    protected boolean visible;
    protected boolean alive;
    protected boolean selected = false;
    protected boolean solid = true;
    protected byte attribute;


    /**
     * Fields not set here keep their declared values: solid true, selected false, one frame of
     * one, speed 1 and z 0.
     */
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

    public final void setZ(int z) {
        posZ = z;
    }

    public final int getSpeed() {
        return speed;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final void setAlive(boolean alive) {
        this.alive = alive;
    }

    public final void setAnimation(byte animation) {
        this.animation = animation;
    }

    public final void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * Writes the same speed field as setSpeed, so the last of the two calls wins.
     */
    public final void setAnimationFrame(int frameIndex, int frameCount, int speed) {
        this.frameIndex = frameIndex;
        this.frameCount = frameCount;
        this.speed = speed;
    }

    public final int getX() {
        return posX;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setAttribute(byte attribute) {
        this.attribute = attribute;
    }

    public final void setX(int x) {
        posX = x;
    }

    /**
     * The third value goes into hitPoints, so getHitPoints returns whatever depth was passed here;
     * no value is range-checked.
     */
    public final void setBounds(int width, int height, int depth) {
        boundsWidth = width;
        boundsHeight = height;
        hitPoints = depth;
    }

    public final int getY() {
        return posY;
    }

    public final void setSolid(boolean solid) {
        this.solid = solid;
    }

    public final void setY(int y) {
        posY = y;
    }

    public final byte getKind() {
        return kind;
    }

    public final void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    /**
     * Does not change or clear currentState; with no current state nothing happens.
     */
    public final void leaveState() {
        if (currentState != null)
            currentState.prepare(this);
    }

    public final Lifecycle getCurrentState() {
        return currentState;
    }

    /**
     * Only one level of history is kept: after push A, push B, push C, previousState is B and A is
     * lost.
     */
    public final void pushState(Lifecycle state) {
        previousState = currentState;
        currentState = state;
    }

    /**
     * Copies previousState into currentState but does not clear it, so repeated pops return the
     * same state; after push A, push B, pop, both slots hold A. With no previous state,
     * currentState is returned unchanged, possibly null.
     */
    public final Lifecycle popState() {
        if (previousState != null)
            currentState = previousState;
        return currentState;
    }

    public abstract void update();

    public final byte getAnimation() {
        return animation;
    }

    public final void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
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

    public final void setName(String name) {
        this.name = name;
    }

    public final String getLabel() {
        return label;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final int getPriority() {
        return priority;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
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

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final byte getAttribute() {
        return attribute;
    }

    public final void setXY(int x, int y) {
        posX = x;
        posY = y;
    }

    public final void setXYZ(int x, int y, int z) {
        posX = x;
        posY = y;
        posZ = z;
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

    /**
     * Only the current state gets finish(); the previous one is just dropped. Afterwards popState
     * returns null and leaveState does nothing.
     */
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
