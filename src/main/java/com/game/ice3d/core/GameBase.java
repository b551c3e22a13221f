/*
 * Keeps the state one game shares across frames: sprites, pending sprites and particle systems in
 * string-keyed tables, the current and previous scene, run, pause and visibility flags, screen
 * size and an event queue. Subclasses supply init, onStart, render and dispose. Each call to
 * update() is one frame. It prepares the current scene, advances live objects and effects unless
 * the game is paused, and then runs the event queue. Width and height setters also keep the cached
 * half sizes in step.
 */
package com.game.ice3d.core;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import com.game.ice3d.m3g.TerrainMesh2;

/**
 * Base class for a game: holds the sprites, particle systems, scenes and event queue.
 * 
 */
public abstract class GameBase {
	private MIDlet midlet;
	private static GameCanvas viewport;
	private int width;
	private int height;
	private int halfWidth;
	private int halfHeight;
	/**
	 * Sprites keyed by the id passed to addSprite; the same id is written into the object as its
	 * name, so adding under an existing id replaces the old sprite.
	 */
	private Hashtable sprites = new Hashtable();
	private TerrainMesh2 world;
	private Lifecycle currentScene;
	/**
	 * Only one scene of history is kept; see setScene.
	 */
	private Lifecycle previousScene;
/**
 * Particle systems keyed by their name; update() removes each one as soon as its update reports it
 * has finished.
 */
private Hashtable tasks=new Hashtable();
        /**
         * A second sprite table that update() advances just like sprites. clearSprites does not
         * empty it, and clearPendingSprites does not touch sprites.
         */
        private Hashtable pendingSprites=new Hashtable();
        
	private boolean running=true;
        private boolean paused=false;
	private boolean visible=true;
	private TextBox input=new TextBox();
        /**
         * Created during field initialisation with a reference to this game, so it exists before
         * the constructor body runs.
         */
        private EventQueue director =new EventQueue(this);
	public GameBase(MIDlet aMIDlet) {
            midlet=aMIDlet;
	}
        /**
         * Blocks the calling thread; an interruption is printed and swallowed, so the call may
         * return early.
         */
        public static void sleep(int aMilliSeconds)
 {
  try {
   Thread.sleep(aMilliSeconds);
  } catch (Exception e) {
   e.printStackTrace();
  }
 }     
       
public final Slot getActiveSlot(){
            return director.getActiveTask();
        }
       public final void addPendingSprite(String anId,GameObject anObject) {
		anObject.setName(anId);
                pendingSprites.put(anId,anObject);
        }
       /**
        * Hashtable.contains tests values, so this looks for the object itself among the stored
        * sprites, not for its id.
        */
       public final boolean isPendingSprite(GameObject anObject) {
                return pendingSprites.contains(anObject);
        }
       public final void clearPendingSprites() {
		pendingSprites.clear();
        }
       public final void addEffect(String anId,ParticleSystem anObject) {
		anObject.setName(anId);
                tasks.put(anId,anObject);
        }
       public final ParticleSystem getTask(String id) {
            return  (ParticleSystem) tasks.get(id);
        }
         public final Enumeration getTasks()
        {
            return tasks.elements();
        }
	public final int getWidth() {
            return width;
        }

	public final int getHeight() {
            return height;
        }

        public final void setWidth(int aNewWidth){
            this.width=aNewWidth;
            // The shift halves and rounds down; for example, a width of 175 gives 87.
            this.halfWidth=width>>1;
        }
        public final void setHeight(int aNewHeight){
            this.height=aNewHeight;
            this.halfHeight=height>>1;
        }
       public final void addSprite(String anId,GameObject anObject) {
		anObject.setName(anId);
                sprites.put(anId,anObject);
        }

	public final GameObject getSprite(String id) {
            return (GameObject) sprites.get(id);
        }
    public final Enumeration getSprites()
   {
	return sprites.elements();
   }
   public final void clearSprites()
   {
	sprites.clear();
   }
    	public final void updateDirector() {
		if (director!=null) {
			director.runPending();
                }
        }
	public abstract void init();
    /**
     * Scene preparation happens whenever the game is running, even if paused. Objects and effects
     * advance only when running and not paused. updateDirector is called on every call, even when
     * stopped.
     */
    public final void update() {
		if (isRunning() && currentScene!=null) {
			currentScene.prepare(this);
		}
		if (isRunning() && !isPaused()) {
                    if (sprites!=null) {
			Enumeration e=sprites.elements();
			while(e.hasMoreElements()) {
                                GameObject o = (GameObject) e.nextElement();                                
				// Dead objects are skipped but stay in the table until cleared.
				if (o.isAlive()) {
					o.update();
                                        
				}
			}
                    }
                    if (pendingSprites!=null) {
			Enumeration e = pendingSprites.elements();
			while(e.hasMoreElements()) {
                                GameObject o = (GameObject) e.nextElement();                                
				if (o.isAlive()) {
					o.update();
                                        
				}
			}
                    }
                    if (tasks!=null) {
			Enumeration e = tasks.elements();
			while(e.hasMoreElements()) {
				ParticleSystem s = (ParticleSystem) e.nextElement();
				// A false result from the particle system means it is done, so it is dropped by
				// its name.
				boolean stop=!s.update();
				if (stop) {
					tasks.remove(s.getName());//has run its course
				}
			} 
		}
                }
                // The event queue runs after all objects have moved, so its actions see this
                // frame's positions.
                updateDirector();
        }
	public abstract void onStart();

	public abstract void render(Graphics g);
	public final Lifecycle getCurrentScene() {
            return currentScene;
        }

	/**
	 * Setting a scene twice forgets the first one. Restoring does not clear previousScene, so
	 * repeated restores keep returning the same scene.
	 */
	public final void setScene(Lifecycle value) {
            previousScene=currentScene;
            currentScene=value;
        }

        public final void restorePreviousScene(){
            if(previousScene!=null)
                currentScene=previousScene;
        }
        public final TerrainMesh2 getWorld(){
            return world;
        }
        public final void setWorld(TerrainMesh2 value){
            world=value;
        }
        public final boolean isRunning(){
            return running;
        }
        public final void setRunning(boolean value){
            running=value;
        }
         public final TextBox getInput(){
            return input;
        }
        public final EventQueue getDirector(){
            return director;
        }
    /**
     * Empties the event queue's slots, so the queue starts again with nothing scheduled.
     */
    public final void startDirector(){
		director.clearSlots();
	}
public final MIDlet getMidlet() {
		return midlet;
	}

	public final boolean isVisible() {
		return visible;
	}
	
	public final void setVisible(boolean cond) {
		visible=cond;
	}
	public abstract void dispose();
        public final boolean isPaused() {
		return paused;
	}

	public final void setPaused(boolean bool) {
		paused=bool;
	}

	public final void setViewport(GameCanvas aViewPort) {
		viewport=aViewPort;
	}

        public final int getHalfHeight(){
            return halfHeight;
        }
        public final int getHalfWidth(){
            return halfWidth;
        }
}
