/*
 * Wraps an M3G scene node in a two-level group hierarchy and steps it through keyframe sequences
 * bounded by per-sequence start and end frames. `allocateFrames` must run before any per-sequence
 * setter, `selectSequence` or `getEndFrame`. `attachModel` must run before `update`, `render` or
 * `setDirection`, because it creates both groups and both transforms. Each `update` animates the
 * root group at `frame`, reapplies the pivot transform and rebuilds the world transform from the
 * current position. `render` then draws the root group with that world transform.
 */
package com.game.ice3d.m3g;

import com.game.ice3d.core.GameObject;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

public final class AnimatedModel extends GameObject
{
    /**
     * Indexed by sequence number and read through `sequenceIndex`; `advance` and `isFinished`
     * compare `frame` against the selected entry.
     */
    private int[] endFrames;
    private int[] startFrames;
    /**
     * A sequence's value here reaches the superclass only in `selectSequence`, and only when both
     * this entry and its end frame are nonzero.
     */
    private int[] altValues;
    private int sequenceIndex = 0;
    private int phase = 0;
    private int stride;
    private int loopCount = 0;
    /**
     * Holds the animation value from before the last `setState`, so `hasStateChanged` can compare
     * against it.
     */
    private short prevState = 0;
    public Node model = null;
    public Group rootGroup = null;
    public Group pivotGroup = null;
    /**
     * Created as an identity transform in `attachModel` and set as the pivot group's generic
     * transform on every `update`; this is separate from the orientation component that
     * `setDirection` writes.
     */
    private Transform pivotTransform;
    private Transform worldTransform;
    /**
     * Time value passed to `animate`; it is public, so outside code can move it directly as well
     * as through `advance` and `addFrames`.
     */
    public int frame = 0;
    private int actionCode = 0;
    private int flags = 0;
    
    public static boolean isReady() {
        return true;
    }
    
    public final int getSequenceCount() {
        return startFrames.length;
    }
    
    /**
     * The argument is the sequence count that `getSequenceCount` later reports. All three arrays
     * share that length, and every per-sequence index must stay below it.
     */
    public final void allocateFrames(final int dirCount) {
        this.startFrames = new int[dirCount];
        this.endFrames = new int[dirCount];
        this.altValues = new int[dirCount];
        for (int i = 0; i < dirCount; ++i) {
            this.startFrames[i] = 0;
            this.endFrames[i] = 0;
            this.altValues[i] = 0;
        }
    }
    
    public final void setEndFrame(final int dir, final int frame) {
        this.endFrames[dir] = frame;
    }
    
    public final void setStartFrame(final int dir, final int frame) {
        this.startFrames[dir] = frame;
    }
    
    /**
     * The world transform is the one rebuilt by the latest `update` or by `attachModel`.
     */
    public final void render(final Graphics3D graphics3D) {
        graphics3D.render(this.rootGroup, this.worldTransform);
    }
    
    /**
     * After this call, frame lookups and `setDirection` hit null arrays or groups until
     * `allocateFrames` and `attachModel` run again.
     */
    public final void release() {
        super.release();
        this.altValues = null;
        this.model = null;
        this.rootGroup = null;
        this.pivotGroup = null;
        this.endFrames = null;
        this.startFrames = null;
        this.pivotTransform = null;
    }
    
    /**
     * `postRotate` composes with whatever orientation the node already carries. The second
     * rotation in each pair is therefore applied after the first, and attaching the same node
     * twice stacks the rotations. `setOrientation` replaces the orientation outright.
     */
    public final void attachModel(final Node model) {
        this.worldTransform = new Transform();
        this.pivotTransform = new Transform();
        this.model = model;
        if (this.getLabel() != null) {
            if (this.getLabel().equals("N_01")) {
                this.model.postRotate(180.0f, 0.0f, 0.0f, 1.0f);
                this.model.postRotate(90.0f, 1.0f, 0.0f, 0.0f);
            }
            else if (this.getLabel().equals("N_06")) {
                this.model.postRotate(180.0f, 0.0f, 0.0f, 1.0f);
                this.model.postRotate(90.0f, 1.0f, 0.0f, 0.0f);
            }
            else if (this.getLabel().equals("N_05")) {
                this.model.postRotate(180.0f, 0.0f, 0.0f, 1.0f);
                this.model.postRotate(90.0f, 1.0f, 0.0f, 0.0f);
            }
            else if (this.getLabel().equals("D_1_5")) {
                this.model.postRotate(90.0f, 1.0f, 0.0f, 0.0f);
                this.model.postRotate(90.0f, 0.0f, 1.0f, 0.0f);
            }
            else {
                this.model.setOrientation(90.0f, 1.0f, 0.0f, 0.0f);
            }
            
            // These offsets change `posX` and `posY` before the world transform is built at the
            // end of this method.
            if (this.getName().equals("model62")) {
                this.posY += 50;
                this.posX += 80;
            }
            if (this.getLabel().equals("D_3_6") && this.getName().equals("model14")) {
                this.posY += 30;
            }
            if (this.getLabel().equals("D_1_9") && this.getName().equals("model41")) {
                this.posY += 40;
            }
            if (this.getLabel().equals("N_04")) {
                this.posY += 60;
            }
        }
        else {
            // Without a label, the translation is applied to the model inside the pivot group, so
            // a later pivot rotation turns the model around this offset.
            this.model.setOrientation(90.0f, 1.0f, 0.0f, 0.0f);
            if (this.getName() != null && this.getName() == "dog") {
                this.model.setTranslation(0.0f, 25.0f, 5.5f);
            }
            else {
                this.model.setTranslation(0.0f, -2.1f, -1.5f);
            }
        }
        // Nesting is root → pivot → model. `setDirection` can therefore rotate the pivot without
        // disturbing the model's own fixed pre-rotation. The root's 20-unit Y lift is a separate
        // component from the transform passed to `render`.
        this.rootGroup = new Group();
        this.pivotGroup = new Group();
        this.pivotGroup.addChild(this.model);
        this.rootGroup.addChild(this.pivotGroup);
        this.rootGroup.setTranslation(0.0f, 20.0f, 0.0f);
        this.worldTransform.setIdentity();
        // Y is negated, so a larger `posY` moves the model down in M3G's Y-up space.
        this.worldTransform.postTranslate(this.posX, -this.posY, this.posZ);
    }
    
    public final void update() {
        if (this.isAlive()) {
            // `leaveState` runs before the frame is applied, so any frame or position change it
            // makes shows in this same update.
            this.leaveState();
            if (this.rootGroup != null) {
                // Apply animation
                this.rootGroup.animate(this.frame);
            }
            if (this.model != null) {
                // Apply pivot group transform
                this.pivotGroup.setTransform(this.pivotTransform);
            }
            if (this.rootGroup != null) {
                this.worldTransform.setIdentity();
                this.worldTransform.postTranslate(this.getX(), -this.getY(), this.getZ());
            }
        }
    }
    
    public final boolean isFinished() {
        return this.frame >= this.getEndFrame();
    }
    
    /**
     * The frame can overshoot the end before it wraps. With start 0, end 200 and step 84, it goes
     * 0, 84, 168, 252. The next call sees 252 ≥ 200, resets to 0 and counts one loop.
     */
    public final void advance() {
        if (this.frame < this.getEndFrame()) {
            if (this.getLabel() != null && this.getLabel().equals("D_5_1")) {
                this.frame += 8;
            }
            else {
                this.frame += 84;
            }
        }
        else {
            this.resetFrame();
            ++this.loopCount;
        }
    }
    
    public final int getPhase() {
        return this.phase;
    }
    
    public final void setPhase(final int phase) {
        this.phase = phase;
    }
    
    public final int getSequenceIndex() {
        return this.sequenceIndex;
    }
    
    public final int getStride() {
        return this.stride;
    }
    
    /**
     * Calling `setState(3)` twice leaves both values at 3, so `hasStateChanged` turns false after
     * the repeat.
     */
    public final void setState(final byte animation) {
        this.prevState = this.animation;
        this.animation = animation;
    }
    
    public final boolean hasStateChanged() {
        return this.animation != this.prevState;
    }
    
    public final void setAltValue(final int index, final int value) {
        this.altValues[index] = value;
    }
    
    public final void resetPhase(final int dirIndex) {
        // With a stride of 10 and a `dirIndex` of 3, the phase becomes 30.
        this.phase = this.stride * dirIndex;
    }
    
    /**
     * `altValues` must already be allocated, because it is indexed whenever `endFrames` is
     * non-null. The same value is passed as frame index, frame count and speed.
     */
    public final void selectSequence(final int sequenceIndex) {
        this.sequenceIndex = sequenceIndex;
        if (this.endFrames != null && this.altValues[sequenceIndex] != 0 && this.endFrames[sequenceIndex] != 0) {
            super.setFrameIndex(this.altValues[sequenceIndex]);
            super.setFrameCount(this.altValues[sequenceIndex]);
            super.setSpeed(this.altValues[sequenceIndex]);
        }
    }
    
    /**
     * Unlike `selectSequence`, this never pushes values to the superclass.
     */
    public final void setSequenceIndex(final int sequenceIndex) {
        this.sequenceIndex = sequenceIndex;
    }
    
    /**
     * Directions 1 to 8 replace the pivot's Z-axis orientation in 45° steps. Direction 0 and any
     * other value leave the orientation as it was, but are still recorded through `setAnimation`.
     */
    public final void setDirection(final byte direction) {
        this.setAnimation(direction);
        switch (direction) {
            case 0: {
                break;
            }
            case 1: {
                this.pivotGroup.setOrientation(0.0f, 0.0f, 0.0f, 1.0f);
                break;
            }
            case 2: {
                this.pivotGroup.setOrientation(180.0f, 0.0f, 0.0f, 1.0f);
                break;
            }
            case 3: {
                this.pivotGroup.setOrientation(90.0f, 0.0f, 0.0f, 1.0f);
                break;
            }
            case 4: {
                this.pivotGroup.setOrientation(-90.0f, 0.0f, 0.0f, 1.0f);
                break;
            }
            case 5: {
                this.pivotGroup.setOrientation(-135.0f, 0.0f, 0.0f, 1.0f);
                break;
            }
            case 6: {
                this.pivotGroup.setOrientation(-45.0f, 0.0f, 0.0f, 1.0f);
                break;
            }
            case 7: {
                this.pivotGroup.setOrientation(45.0f, 0.0f, 0.0f, 1.0f);
                break;
            }
            case 8: {
                this.pivotGroup.setOrientation(135.0f, 0.0f, 0.0f, 1.0f);
                break;
            }
        }
    }
    
    public final Transform getWorldTransform() {
        return this.worldTransform;
    }
    
    /**
     * Throws if `sequenceIndex` is outside the allocated range or `release` has run.
     */
    public final int getEndFrame() {
        return this.endFrames[this.sequenceIndex];
    }
    
    private int getCurrentStartFrame() {
        return this.startFrames[this.sequenceIndex];
    }
    
    public final void resetFrame() {
        this.frame = this.getCurrentStartFrame();
    }
    
    /**
     * No bound is applied; the frame can pass the end until `advance` wraps it.
     */
    public final void addFrames(final int frames) {
        this.frame += frames;
    }
    
    public final void setActionCode(final int actionCode) {
        this.actionCode = actionCode;
    }
    
    public final int getActionCode() {
        return this.actionCode;
    }
    
    public final void setFlags(final int flags) {
        this.flags = flags;
    }
    
    public final int getFlags() {
        return this.flags;
    }
}
