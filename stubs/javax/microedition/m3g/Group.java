/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * Group: keeps its children; find() and duplicate() go through them.
 */
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
    Vector children = new Vector();

    public Group() {
    }

    public void addChild(Node child) {
        if (child == null) {
            throw new NullPointerException();
        }
        children.addElement(child);
    }

    public Object3D find(int id) {
        Object3D found = super.find(id);
        for (int i = 0; found == null && i < children.size(); i++) {
            found = ((Node) children.elementAt(i)).find(id);
        }
        return found;
    }

    Object3D newBlank() {
        return new Group();
    }

    void copyTo(Object3D copy) {
        super.copyTo(copy);
        Group g = (Group) copy;
        for (int i = 0; i < children.size(); i++) {
            g.addChild((Node) ((Node) children.elementAt(i)).duplicate());
        }
    }
}
