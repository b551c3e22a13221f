/*
 * Stand-in for JSR-184 (M3G), written for this project: it draws nothing.
 * Loader: reads the project's blank placeholder scenes, a plain text form
 * with one object a line, "<Class> <userID>", Class one of World, Group, Mesh.
 * Lines before the first World line are root objects; the World line is a
 * root object; lines after it are children of that World. Blank lines are
 * ignored.
 */
package javax.microedition.m3g;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Loader {
    private Loader() {
    }

    /**
     * Returns the root objects of the named resource, in file order.
     * @throws IOException if the resource is missing or not in the placeholder form
     */
    public static Object3D[] load(String name) throws IOException {
        String text = readResource(name);
        Vector roots = new Vector();
        World world = null;
        int lineNo = 0;
        int pos = 0;
        while (pos < text.length()) {
            int end = text.indexOf('\n', pos);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(pos, end).trim();
            pos = end + 1;
            lineNo++;
            if (line.length() == 0) {
                continue;
            }
            Object3D obj = parseLine(line, name, lineNo);
            if (world == null) {
                roots.addElement(obj);
                if (obj instanceof World) {
                    world = (World) obj;
                }
            } else if (obj instanceof World) {
                throw new IOException(name + ":" + lineNo + ": a World cannot be a child");
            } else {
                world.addChild((Node) obj);
            }
        }
        Object3D[] result = new Object3D[roots.size()];
        roots.copyInto(result);
        return result;
    }

    private static Object3D parseLine(String line, String name, int lineNo) throws IOException {
        int space = line.indexOf(' ');
        int tab = line.indexOf('\t');
        if (space < 0 || (tab >= 0 && tab < space)) {
            space = tab;
        }
        if (space < 0) {
            throw new IOException(name + ":" + lineNo + ": expected <Class> <userID>");
        }
        String cls = line.substring(0, space);
        int id;
        try {
            id = Integer.parseInt(line.substring(space + 1).trim());
        } catch (NumberFormatException e) {
            throw new IOException(name + ":" + lineNo + ": bad user ID");
        }
        Object3D obj;
        if (cls.equals("World")) {
            obj = new World();
        } else if (cls.equals("Group")) {
            obj = new Group();
        } else if (cls.equals("Mesh")) {
            obj = new Mesh(new VertexBuffer(), new IndexBuffer(), new Appearance());
        } else {
            throw new IOException(name + ":" + lineNo + ": unknown class " + cls);
        }
        obj.userID = id;
        return obj;
    }

    private static String readResource(String name) throws IOException {
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null) {
            // MicroEmulator loads MIDlet resources through its own class loader.
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl != null) {
                in = cl.getResourceAsStream(name.startsWith("/") ? name.substring(1) : name);
            }
        }
        if (in == null) {
            throw new IOException("resource not found: " + name);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray());
        } finally {
            in.close();
        }
    }
}
