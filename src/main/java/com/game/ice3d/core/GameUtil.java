/*
 * Static helpers for games built on GameObject. They cover box collision tests and a hit search
 * over a list, tile lookup in a byte map, and several image drawing routines. There is also ARGB
 * rectangle fill, a random range, drawing a number from a digit strip image, and string load and
 * save through RmsStore. The drawing helpers that call setClip leave that clip set on the
 * Graphics, so later drawing is limited to it until the caller resets it.
 */
package com.game.ice3d.core;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameUtil {
    private static final Random random = new Random();
    
    /**
     * Treats each object as a box centred on its coordinates and tests the per-axis distance
     * against summed extents. Animations 3 and 4 swap width and height. The depth extent is the
     * sum of hit points. Any animation outside 0 to 4 on a non-square object leaves xa and xb at
     * 0, and then no collision is possible. Example: widths 10 and 6 give xa 16, so dx must be
     * between -15 and 15.
     */
    public static final boolean isColliding(GameObject obj1, GameObject obj2)
    {
        // get the difference between the 2 objects co-ordinates on each axis
        int dx = obj1.getX() - obj2.getX();
        int dy = obj1.getY() - obj2.getY();
        int dz = obj1.getZ() - obj2.getZ();
        
        int xa = 0;
        int xb = 0;
        int za = 0;
        
        // both objects have square bounds, so orientation does not matter
        if ( obj1.getBoundsWidth() == obj1.getBoundsHeight() &&
             obj2.getBoundsWidth() == obj2.getBoundsHeight())
        {
            xa = obj1.getBoundsWidth() + obj2.getBoundsWidth();
            xb = obj1.getBoundsHeight() + obj2.getBoundsHeight();
        }
        else
        // orientation based checks
        // object 1 == rotated and object 2 == rotated then
        if ( ( obj1.getAnimation() == 3 || obj1.getAnimation() == 4) &&
             ( obj2.getAnimation() == 3 || obj2.getAnimation() == 4) )
        {
            xa = obj1.getBoundsHeight() + obj2.getBoundsHeight();
            xb = obj1.getBoundsWidth() + obj2.getBoundsWidth();
        }
        else
        // object 1 == rotated and object 2 == non-rotated then
        if ( ( obj1.getAnimation() == 3 || obj1.getAnimation() == 4) &&
             ( obj2.getAnimation() == 1 || obj2.getAnimation() == 2 || obj2.getAnimation() == 0) )
        {
            xa = obj1.getBoundsHeight() + obj2.getBoundsWidth();
            xb = obj1.getBoundsWidth() + obj2.getBoundsHeight();
        }
        else
        // object 1 == non-rotated and object 2 == non-rotated then
        if ( ( obj1.getAnimation() == 1 || obj1.getAnimation() == 2 || obj1.getAnimation() == 0) &&
             ( obj2.getAnimation() == 1 || obj2.getAnimation() == 2 || obj2.getAnimation() == 0) )
        {
            xa = obj1.getBoundsWidth() + obj2.getBoundsWidth();
            xb = obj1.getBoundsHeight() + obj2.getBoundsHeight();
        }
        else
        // object 1 == non-rotated and object 2 == rotated then
        if ( ( obj1.getAnimation() == 1 || obj1.getAnimation() == 2 || obj1.getAnimation() == 0) &&
             ( obj2.getAnimation() == 3 || obj2.getAnimation() == 4) )
        {
            xa = obj1.getBoundsWidth() + obj2.getBoundsHeight();
            xb = obj1.getBoundsHeight() + obj2.getBoundsWidth();
        }
        
        // Depth uses the two objects' hit points as the z extent.
        za = obj1.getHitPoints() + obj2.getHitPoints();
        
        // check horizontal distance
        if ( dx > -xa && dx < xa )
        {
            // check vertical distance
            if ( dy > -xb && dy < xb )
            {
                // 3rd collision check on z axis
                if ( dz > -za && dz < za )
                {
                    // return collision result if it's valid and visible
                    if ( obj2.isAlive() && obj2.isVisible() )
                    {
                        return true;
                    }
                }
            }
        }
        
        // no collision
        return false;
    }

      /**
       * Scans in vector order and returns the first collider that is alive, has a current state
       * and has attribute 5 or 1. It returns null when none qualifies.
       */
      public static final GameObject findHit(GameObject myShot,Vector anOtherVector)
      {
        for (int j = 0; j < anOtherVector.size(); j++)
        {
            GameObject theEnemy = (GameObject) anOtherVector.elementAt(j);

            if (isColliding(myShot, theEnemy)&& theEnemy.isAlive()&& theEnemy.getCurrentState() != null)
            {
                if(theEnemy.getAttribute()==5||theEnemy.getAttribute()==1){
                    return theEnemy;
                }
            }
        }
        return null;
      }
      /**
       * Compares only the low six bits of each cell. The scan is row by row, so the last match
       * wins. If nothing matches, dest is left unchanged.
       */
      public static final void locateTile(byte iv, int[] dest,byte[][] map)
      {
        for (int j = 0; j < map.length; j++)
        {
            for (int i = 0; i < map[j].length; i++)
            {
                if ((map[j][i] & 63) == iv)
                {
                    dest[0] = i;
                    dest[1] = j;
                }
            }
        }
      }
    /**
     * Shows the image region starting at (sx, sy) inside the screen rectangle at (left, top). The
     * image is shifted back by the source offset and the clip hides the rest.
     */
    public static final void drawClipped(Graphics g, Image img, int left, int top, int sx, int sy,int width, int height)
     {
            g.setClip(left,top,width,height);
            g.drawImage(img,left-sx,top-sy,0);
    }
	public static final void drawCentered(Graphics g,Image img)
	{
    	g.drawImage(img,(GameCanvas.width>>1),(GameCanvas.height>>1),(Graphics.HCENTER|Graphics.VCENTER));
	}
    public static final boolean rectsOverlap(int sx1, int sy1, int width1, int height1,
    									     int sx2, int sy2, int width2, int height2)
    {
        // Edges are inclusive, so rectangles that only touch still count as overlapping.
        return sx1<=sx2+width2 && sx2<=sx1+width1 && sy1<=sy2+height2 && sy2<=sy1+height1;
    }
         public static final void drawImageAt(Graphics g, Image img, int x, int y, 
         int width,int height)
	{
            g.setClip(x,y,width,height);
		g.drawImage(img,x,y,0);
	}
	public static final void drawPanel(Graphics g, int x1,int y1)
	{
            g.setColor(0,57, 115);
            g.fillRoundRect(x1,y1,GameCanvas.width-(x1*2),GameCanvas.height-y1-3,20,20);
	}
        /**
         * Fully opaque colours use fillRect. A zero alpha draws nothing. Partial alpha builds a
         * pixel buffer and lets drawRGB blend it.
         */
        public static final void fillArgbRect(Graphics g, int x, int y, int width, int height, int color){
		if (height<=0 || width<=0){
			return;
		}
		if ((color & 0xFF000000) == 0xFF000000){
			g.setColor(color);
			g.fillRect(x,y,width,height);
			return;
		}
		if ((color & 0xFF000000) != 0){
			int[] pixels = new int[(width*height)];
			pixels[0]=color;
			// Fills the buffer by doubling. Each copy duplicates everything filled so far, trimmed
			// at the end. For 5 pixels the copies are 1, then 2, then 1.
			for (int count=1; count < pixels.length;){
				int chunkSize = count;
				if (count + chunkSize > pixels.length){
					chunkSize = pixels.length - count;
				}
				System.arraycopy(pixels,0,pixels,count,chunkSize);
				count+=chunkSize;
			}
			g.drawRGB(pixels,0,width,x,y,width,height,true);
		}
	}
       public static final int randomInt(int range)
        {
            // Clearing the sign bit makes the value non-negative before the modulo. The range must
            // be positive, because 0 throws ArithmeticException.
            return (random.nextInt() & 0x7fffffff) % range;
        }
    	  /**
    	   * Draws the magnitude of iv from an image strip of digit cells, each wc wide and h4
    	   * tall, using the digit times wc as the source x. The sign is dropped.
    	   */
    	  public static final void drawNumber(Graphics g, Image img, int iv, int x, int y, int wc,int h4,int wa,int wb,boolean reverse)
	{
            int abc=Math.abs(iv);
            int fc=0;
            int sx=x,sy=y;
            int abcv=abc;
            int abType[]=new int[10];
            int idt=9;
            int cont=0;
            // Stores digits right-aligned ending at index 9, with cont as the digit count. For 305
            // that is indices 7 to 9 holding 3, 0, 5, with idt left at 6. Zero still yields one
            // digit.
            while(true) {
                fc=abcv%10;
                abcv/=10;
                abType[idt--]=fc;
                cont++;
                if(abcv!=0)continue;
                else break;
            }
            abType[idt]=0;
            // Reverse draws the most significant digit first and steps forward by wa. The other
            // branch starts from the least significant digit and steps back by wa. Both steps add
            // wb to y.
            if(reverse){
            while(true){
                    idt++;
                    drawClipped(g,img,sx,sy,abType[idt]*wc,0,wc,h4);
                    sx+=wa;
                    sy+=wb;
                if(idt<9)continue;
                else break;
            }
            }else{
                // draw from the last digit backwards
                int pos=9;
                while(true){
                    drawClipped(g,img,sx,sy,abType[pos--]*wc,0,wc,h4);
                    sx-=wa;
                    sy+=wb;
                if(--cont>0)continue;
                else break;
            }
            }
	}
	/**
	 * Returns null if the store cannot be opened or read. The store is closed in every case.
	 */
	public static final String loadValue(String storeName,String key)
        {
		String value=null;
		RmsStore store=new RmsStore();
		try{
			store.open(storeName);
			value=RmsStore.get(key);
		}
		catch (Exception e){
			e.printStackTrace();
		}
		finally {
			store.close();
		}
		return value;
	}
	/**
	 * Failures are printed and not reported to the caller.
	 */
	public static final void saveValue(String storeName,String key,String value)
        {
		RmsStore store=new RmsStore();
		try{
		store.open(storeName);
		store.put(key,value);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			store.close();
		}
	}
	/**
	 * Clips the rectangle (x0, y0, w, h) to the view (sx, sy, width, height). When the left or top
	 * edge is cut, the source offset moves by the same amount. Example: x0 5, w 20, sx 10 gives x0
	 * 10, w 15 and x advanced by 5. Rectangles wholly outside get zero size.
	 */
	public static final void drawScrolledClip(Graphics g, Image img, int x0, int y0,int x, int y, int w, int h,int sx, int sy, int width, int height) {
                        if (x0<sx && x0+w>sx) {
                            w = (x0+w) - sx;
                            x  += (sx-x0);
                            x0  += (sx-x0);
                        }else if(x0+w<sx) {
                            w = 0;
                        }else if(x0>sx+width) {
                            w = 0;
                        }else if((x0<sx+width && x0>(sx+width)-w)) {
                            w = (sx+width)-x0;
                        }
                        if (y0<sy && (y0+h)>sy) {
                            h = (y0+h) - sy;
                            y  += (sy-y0);
                            y0  += (sy-y0);
                        }else if(y0+h<sy) {
                            h = 0;
                        }else if(y0>sy+height) {
                            h = 0;
                        }else if((y0<sy+height && y0>(sy+height)-h)) {
                            h = (sy+height)-y0;
                        }
	
                g.setClip(x0,y0,w,h);
		// Drawing at x0 - x places source pixel x at screen x0.
		g.drawImage(img,x0-x,y0-y,0);
	}
}
