package com.game.ice3d.m3g;

import com.game.ice3d.core.GameCanvas;

import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Light;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.World;

/**
 * Utility for loading M3G scene nodes from .m3g resource files.
 *
 * M3G is the standard 3D file format for J2ME.
 *
 * Only the first World in a file is searched for the requested ID.
 * If a resource is missing or the ID is invalid, null is returned.
 */
public final class SceneLoader {
	/**
	 * Camera created by createScene().
	 */
    static Camera camera;

    /**
     * Loads a node from an M3G resource file.
     * @param resourcePath path within the JAR
     * @param nodeId user ID of the node to find within the M3G world
     * @return duplicated Node instance, or null (printing the path) on failure
     */
    public static Node loadNode(String resourcePath, int nodeId) {
        World world = loadWorld(resourcePath);
        try {
            // If the world is null or no object has this user ID, the exception path prints the
            // path and returns null. The duplicate leaves the loaded world untouched.
            return (Node) world.find(nodeId).duplicate();
        } catch (Exception err) {
            System.out.println(resourcePath);
            return null;
        }
    }

    /**
     * Loads the first M3G world from a resource file path.
     * Searches through all loaded objects and returns the first World instance.
     * @param resourcePath path within the JAR
     * @return the first World found, or null
     */
    private static World loadWorld(String resourcePath) {
        World world;
        Object3D[] objects = null;
        world = null;
        try {
            // A missing or unreadable resource is printed and yields null.
            objects = Loader.load(resourcePath);
        } catch (Exception err) {
            err.printStackTrace();
            return null;
        }
        // A file that holds no World yields null.
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] instanceof World) {
                world = (World) objects[i];
                break;
            }
        }
        return world;
    }

    /**
     * Creates a bare M3G World with a perspective camera, ambient light, and background.
     * @return new World with camera (FOV=33deg), ambient light (mode=128), black background
     */
    public static World createScene() {
        World scene = new World();
        camera = new Camera();
        // The float cast avoids integer division. For example, 240 by 320 gives 0.75 rather than
        // 0.
        camera.setPerspective(33.0F, (float) GameCanvas.width / GameCanvas.height, 1.0F, 10000.0F);
        scene.addChild(camera);
        scene.setActiveCamera(camera);
        Background bg;
        (bg = new Background()).setColor(0);//back ground color
        scene.setBackground(bg);
        Light light;
        (light = new Light()).setMode(Light.AMBIENT);
        // -1 sets every colour bit, which is white.
        light.setColor(-1);
        light.setIntensity(3.8F);
        light.setTranslation(0.0F, 0.0F, 0.0F);
        scene.addChild(light);
        return scene;
    }
}
