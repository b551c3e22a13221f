/*
 * Turns the particles of a ParticleSystem into textured quads for M3G. On each update every
 * particle used becomes four corners around its position, sized by its energy, and gets texture
 * coordinates from its start and end values; both sets go into fixed vertex arrays inside
 * vertexBuffer. render then draws those vertices with one of six prebuilt triangle-strip index
 * buffers, picked by how many quads were built. A texture and additive blending have to be set on
 * the shared Appearance through loadTexture or applyTexture before anything draws textured.
 */
package com.game.ice3d.m3g;

import com.game.ice3d.core.Particle;
import com.game.ice3d.core.ParticleSystem;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class ParticleEmitter extends ParticleSystem {
    private short[]        vertices;
    private short[]        texIndices;
    private IndexBuffer[]  strips;
    private int[]          stripIndices;
    private int[]          stripLengths;
    private int            quadCount;
    private Texture2D      texture;
    private Appearance     appearance;
    public VertexBuffer    vertexBuffer;
    /**
     * Each array holds 24 vertices of two-byte components, so at most 6 quads of 4 corners fit,
     * matching the 6 index buffers that buildStrips makes.
     */
    private VertexArray    positions = new VertexArray(24, 3, 2);
    private VertexArray    texCoords = new VertexArray(24, 2, 2);
    private CompositingMode compositing;
    /**
     * Divisor for texture coordinates: a stored coordinate equal to cellCount maps to 1.0.
     */
    private int            cellCount;
    
    public ParticleEmitter(String name) {
        super(name);
        strips = new IndexBuffer[6];
        appearance = new Appearance();
        vertexBuffer = new VertexBuffer();
        cellCount = 0;
        
        // Names are compared with ==, so a name matches only if it is the same String object; any
        // other name leaves cellCount at 0 unless setCellCount or copy sets it.
        if(name == "spray")
            cellCount = 128;
        else if(name == "cointPS")
            cellCount = 32;
        else if(name == "jumpPS")
            cellCount = 64;
        else if( name == "attackPS")
            cellCount = 64;
        else if( name == "touchPS")
            cellCount = 128;
        else if( name == "addrolePS")
            cellCount = 16;
        else if( name == "savepointPS")
            cellCount = 32;  
        else if( name == "smoke")
            cellCount = 64;
        else if( name == "die")
            cellCount = 128;
        
        vertices = new short[]{
                0, 0, 0,0,0,0, 0, 0,0,0,0,0
        };
        // One quad of zeros, so quadCount starts at 8/8 = 1 and render can pick strips[0] before
        // the first update.
        texIndices = new short[]{0,0,0,0,0,0,0,0};
        quadCount = texIndices.length/8;
        
        buildStrips();
    }
    
    public void setCellCount(int v){
        cellCount = v;
    }
    
    public void render(Object o){
        if(particles.size() == 0||!isEnabled())
            return;
        Graphics3D g = (Graphics3D)o;
        // The corners already include the origin and the particle positions, so an identity
        // Transform is used; strips[quadCount-1] has exactly quadCount four-index strips.
        g.render(vertexBuffer, strips[quadCount-1], appearance, new Transform());
    }
    
    public boolean update(){
        if( super.update() &&isEnabled() && particles.size()>0){
            // Only half of the particles become quads unless the name starts with attackPS or
            // addrolePS; for example 5 particles give 5/2 = 2 quads, and a single particle would
            // give 0, so it is raised to 1.
            int len = particles.size()/2;
            if(name.startsWith("attackPS")||name.startsWith("addrolePS")){
                len = particles.size();
            }
            Particle particle;
            int []pos;
            int cx,cy,cz;
            if(particles.size() == 1)
                len = 1;
            try {
                quadCount = len;
                vertices = null;
                // Each quad needs 4 corners of 3 coordinates (12 shorts) and 4 texture pairs (8
                // shorts), which is why vIndex steps by 12 and tIndex by 8.
                vertices = new short[quadCount * 3* 4];
                texIndices = null;
                texIndices = new short[quadCount * 2* 4];
                int vIndex = 0;
                int tIndex = 0;
                for(int i = 0 ; i < len ; i++ , vIndex += 12, tIndex += 8){
                    particle = (Particle)particles.elementAt(i);
                    pos = particle.getPosition();
                    cx = pos[0];
                    cy = pos[1];
                    cz = pos[2];
                    int size = particle.getEnergy();
                    // size is half the quad's edge: with energy 5, originX 100 and cx 0, x runs
                    // from 95 to 105. Mode 0 also moves z with y, mode 2 keeps the quad flat at
                    // one z, and mode 1 keeps it flat at one x; any other mode leaves the corners
                    // at zero.
                    if(startMode == 0){
                        vertices[vIndex]= (short)(-size + originX + cx);
                        vertices[vIndex + 1]= (short)(-size + originY + cy);
                        vertices[vIndex + 2]= (short)(-size + originZ  + cz);
                        
                        vertices[vIndex + 3]= (short)( + size + originX + cx);
                        vertices[vIndex + 4]= (short)(-size + originY + cy);
                        vertices[vIndex + 5]= (short)(-size +originZ  + cz);
                        
                        vertices[vIndex + 6]= (short)(size + originX + cx);
                        vertices[vIndex + 7]= (short)(+size + originY + cy);
                        vertices[vIndex + 8]= (short)(+ size +originZ  + cz);
                        
                        vertices[vIndex + 9]= (short)(-size + originX + cx);
                        vertices[vIndex + 10]= (short)(+size + originY + cy);
                        vertices[vIndex + 11]= (short)(+ size +originZ  + cz);
                    }else if(startMode == 2){//x,y
                        vertices[vIndex]= (short)(-size + originX + cx);
                        vertices[vIndex + 1]= (short)(-size + originY + cy);
                        vertices[vIndex + 2]= (short)(originZ + cz);
                        
                        vertices[vIndex + 3]= (short)( + size + originX + cx);
                        vertices[vIndex + 4]= (short)(-size + originY + cy);
                        vertices[vIndex + 5]= (short)(originZ + cz);
                        
                        vertices[vIndex + 6]= (short)(size + originX + cx);
                        vertices[vIndex + 7]= (short)(+size + originY + cy);
                        vertices[vIndex + 8]= (short)(originZ + cz);
                        
                        vertices[vIndex + 9]= (short)(-size + originX + cx);
                        vertices[vIndex + 10]= (short)(+size + originY + cy);
                        vertices[vIndex + 11]= (short)(originZ + cz);
                    }else if(startMode == 1){//y,z
                        vertices[vIndex]= (short)(originX + cx);
                        vertices[vIndex + 1]= (short)(-size + originY + cy);
                        vertices[vIndex + 2]= (short)(-size + originZ  + cz);
                        
                        vertices[vIndex + 3]= (short)(originX + cx);
                        vertices[vIndex + 4]= (short)(size + originY + cy);
                        vertices[vIndex + 5]= (short)(-size + originZ + cz);
                        
                        vertices[vIndex + 6]= (short)(originX + cx);
                        vertices[vIndex + 7]= (short)(size + originY + cy);
                        vertices[vIndex + 8]= (short)(size + originZ + cz);
                        
                        vertices[vIndex + 9]= (short)(originX + cx);
                        vertices[vIndex + 10]= (short)(-size + originY + cy);
                        vertices[vIndex + 11]= (short)( size + originZ + cz);
                    }
                    
                    // Corner order is (startX,endY), (endX,endY), (endX,startY), (startX,startY),
                    // matching the four vertex corners in turn; with cellCount 64 a value of 8
                    // becomes 0.125 after scaling.
                    texIndices[tIndex] = (short)particle.getStartX();
                    texIndices[tIndex + 1] = (short)particle.getEndY();
                    
                    texIndices[tIndex + 2] = (short)particle.getEndX();
                    texIndices[tIndex + 3] = (short)particle.getEndY();
                    
                    texIndices[tIndex + 4] = (short)particle.getEndX();
                    texIndices[tIndex + 5] = (short)particle.getStartY();
                    
                    texIndices[tIndex + 6] = (short)particle.getStartX();
                    texIndices[tIndex + 7] = (short)particle.getStartY();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // If the loop threw, the exception is printed and whatever the arrays hold at that
            // point is still uploaded.
            positions.set(0, vertices.length/3, vertices);
            texCoords.set(0, texIndices.length/2, texIndices);
            
            vertexBuffer.setPositions(positions, 1.0f, null);
            // Position scale 1.0 with no bias uses the short coordinates as they are; the texture
            // scale turns integer cell values into the 0..1 range.
            vertexBuffer.setTexCoords(0, texCoords, 1.0f/cellCount,null);
            return true;
        }else{
            return false;
            
        }
        
    }
    private void buildStrips(){
        // one index buffer per quad count: 1 to 6 quads
        for(int i = 1 ; i < 7 ; i++ ){
            stripLengths = null;
            stripLengths = new int[i];
            stripIndices = null;
            stripIndices = new int[i*4];
            for(int n = 0 ; n < i ; n++ ){
                stripLengths[n] = 4;
                
            }
            for(int n = 0 ; n < i*4 ; n+=4 ){
                // Corners are stored bottom-left, bottom-right, top-right, top-left, so the order
                // n, n+1, n+3, n+2 makes the strip's two triangles cover the quad without
                // crossing.
                stripIndices[n] = n+0;
                stripIndices[n +1] = n+1;
                stripIndices[n +2] = n+3;
                stripIndices[n +3] = n+2;
            }
            strips[i-1] = new TriangleStripArray(stripIndices, stripLengths);
        }
    }
    
    /**
     * Loads the image as an RGBA texture and uses additive blending with culling off, so both
     * faces show; a failure is printed and the Appearance may be left only partly set.
     */
    public void loadTexture(String file){
        try {
            PolygonMode pm = new PolygonMode();
            pm.setCulling(PolygonMode.CULL_NONE);
            
            Image image = Image.createImage(file);
            Image2D img = new Image2D(Image2D.RGBA, image);
            texture = new Texture2D(img);
            
            appearance.setTexture(0, texture);
            compositing = new CompositingMode();
            compositing.setAlphaWriteEnable(true);
            compositing.setBlending(CompositingMode.ALPHA_ADD);
            
            appearance.setCompositingMode(compositing);
            appearance.setPolygonMode(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Unlike loadTexture, this uses a texture supplied by the caller and turns on depth testing
     * and depth writing instead of alpha writing.
     */
    public void applyTexture(Texture2D t){
        PolygonMode pm = new PolygonMode();
        pm.setCulling(PolygonMode.CULL_NONE);
        
        appearance.setTexture(0, t);
        compositing = new CompositingMode();
        compositing.setDepthTestEnable(true);
        compositing.setDepthWriteEnable(true);
        compositing.setBlending(CompositingMode.ALPHA_ADD);
        
        appearance.setCompositingMode(compositing);
        appearance.setPolygonMode(pm);
    }
    
    /**
     * The copy shares this emitter's Texture2D and Appearance objects, so a later loadTexture or
     * applyTexture on either one changes how both draw; cellCount overrides the value derived from
     * the new name.
     */
    public ParticleEmitter copy(String name){
        ParticleEmitter pe = new ParticleEmitter(name);
        pe.texture = texture;
        pe.appearance = appearance;
        pe.cellCount = cellCount;
        copyTo(pe);
        return pe;
    }
    
    /**
     * Drops every rendering object; render or update on an emitter that still has particles would
     * then reach null fields.
     */
    public void release(){
        vertices = null;
        texIndices = null;
        strips = null;
        stripIndices = null;
        stripLengths = null;
        texture = null;
        appearance = null;
        vertexBuffer = null;
        compositing = null;
    }
}
