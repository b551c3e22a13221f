/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * Object3D: the user ID, find(), duplicate() and animate().
 */
package javax.microedition.m3g;

public abstract class Object3D {
    /** Set by Loader; the game never sets it. */
    int userID;

    Object3D() {
    }

    /**
     * Returns this object or a descendant with the given user ID, or null.
     */
    public Object3D find(int id) {
        if (userID == id) {
            return this;
        }
        return null;
    }

    /**
     * Returns a new object of the same class, with the same user ID and settings.
     */
    public Object3D duplicate() {
        Object3D copy = newBlank();
        copyTo(copy);
        return copy;
    }

    /**
     * There is no animation data: nothing changes.
     */
    public int animate(int time) {
        return 0;
    }

    /** A new object of the same class, before copyTo fills it. */
    abstract Object3D newBlank();

    /** Copies this object's settings into a blank object of the same class. */
    void copyTo(Object3D copy) {
        copy.userID = userID;
    }
}
