package com.game.ice3d.m3g;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * WaterLayer renders map tiles 11, 12 and 13 as textured quads in
 * immediate mode.
 *
 * Architecture:
 *   1. Builds one quad per matching tile of the tileMap byte[][]
 *   2. Tile 12 takes its corner heights from frameData, shifted left by 1
 *   3. Tiles 11 and 13 are flat at height -64
 *   4. Each quad is a 4-vertex triangle strip
 *
 * Animation system:
 *   4 animation frames cycle through texture coordinates every 2 game ticks.
 *   Texture coordinates scroll horizontally by 32 per frame and reset after 4 frames.
 *   advanceFrame() updates both animation state and texture coordinates.
 */
public final class WaterLayer {
    private short[] positionData;
    private short[] texCoordData;
    private byte[][] tileMap;
    /** Height map used for the corners of tile 12. */
    private byte[][] frameData;
    /** Quad counter; incremented twice for every tile built. */
    private int quadCount = 0;
    private int frameIndex = 0;
    /** Total animation frames (always 4). */
    private int frameCount = 4;
    /** Ticks since last animation frame advance. */
    private int frameTick = 0;
    /** Game ticks per animation frame (always 2). */
    private int ticksPerFrame = 2;
    public VertexArray positions;
    public IndexBuffer indices;
    public int[] stripIndices;
    public int[] stripLengths;
    public VertexArray texCoords;
    private Appearance appearance;
    public VertexBuffer vertexBuffer;
    private CompositingMode compositing;
    /** Accumulated scroll offset: 0, 32, 64, 96 for 4 frames. */
    public int scrollOffset = 0;

    public WaterLayer() {
        this.positionData = null;
        this.texCoordData = null;
        this.quadCount = 0;
        this.frameIndex = 0;
        this.frameCount = 4;
        this.frameTick = 0;
        this.ticksPerFrame = 2;
    }

    private void uploadTexCoords() {
        this.texCoords.set(0, this.texCoordData.length / 2, this.texCoordData);
        this.vertexBuffer.setTexCoords(0, this.texCoords, 0.00390625F, null);
    }

    private void uploadPositions() {
        this.positions.set(0, this.positionData.length / 3, this.positionData);
        this.vertexBuffer.setPositions(this.positions, 1.0F, null);
    }

    public final void setTileMap(byte[][] rawMap) {
        this.tileMap = rawMap;
    }

    /**
     * Advances the animation frame every ticksPerFrame ticks, then rewrites
     * the texture coordinates of the built quads at the current scroll
     * offset and uploads them.
     */
    public final void advanceFrame() {
        // The tick counts every call. Every 2nd call the frame advances and the scroll moves 32,
        // giving scroll 0, 32, 64, 96, each held for 2 calls, in an 8-call cycle.
        this.frameTick++;
        if (this.frameTick >= this.ticksPerFrame) {
            this.frameTick = 0;
            this.frameIndex++;
            this.scrollOffset += 32;
            if (this.frameIndex >= this.frameCount) {
                this.frameIndex = 0;
                this.scrollOffset = 0;
            }
        }

        int off = 0;
        // quadCount grows by two per built tile, so twice as many quad slots are rewritten as
        // tiles were built. With a 10×12 window that is at most 240, the capacity of texCoordData
        // (1920 / 8).
        if (this.quadCount > 0) {
            for (int i = 0; i < this.quadCount; i++) {
                try {
                    this.texCoordData[0 + off] = (short) (0 + this.scrollOffset);
                    // V runs 256 at corners 0 and 1 down to 0 at corners 2 and 3. U spans 64
                    // texels from the scroll offset.
                    this.texCoordData[1 + off] = 256;
                    this.texCoordData[2 + off] = (short) (64 + this.scrollOffset);
                    this.texCoordData[3 + off] = 256;
                    this.texCoordData[4 + off] = (short) (64 + this.scrollOffset);
                    this.texCoordData[5 + off] = 0;
                    this.texCoordData[6 + off] = (short) (0 + this.scrollOffset);
                    this.texCoordData[7 + off] = 0;
                } catch (Exception x) {
                }
                off += 8;
            }
            // Coordinates are uploaded only when quads exist.
            uploadTexCoords();
        }
    }

    /**
     * Initializes the terrain mesh.
     * Allocates arrays, creates VertexBuffer with positions + texCoords,
     * sets up triangle strip indices and builds the Appearance with
     * texture, PolygonMode and CompositingMode.
     */
    public final void initialize(Texture2D texture, int w, int h) {
        int i = 0;
        this.tileMap = new byte[h][];
        for (i = 0; i < h; i++) {
            this.tileMap[i] = new byte[w];
        }
        // 240 quad slots: 2880 position shorts (240 × 12) and 1920 texcoord shorts (240 × 8).
        this.positionData = new short[2880];
        for (i = 0; i < this.positionData.length; i++) {
            this.positionData[i] = 0;
        }
        this.texCoordData = new short[1920];
        for (i = 0; i < this.texCoordData.length; i++) {
            this.texCoordData[i] = 0;
        }
        this.quadCount = 0;
        this.frameIndex = 0;
        this.frameCount = 4;
        this.frameTick = 0;
        this.ticksPerFrame = 2;
        this.stripLengths = new int[240];
        this.stripIndices = new int[960];
        this.positions = new VertexArray(this.positionData.length / 3, 3, 2);
        this.positions.set(0, this.positionData.length / 3, this.positionData);
        this.texCoords = new VertexArray(this.texCoordData.length / 2, 2, 2);
        this.texCoords.set(0, this.texCoordData.length / 2, this.texCoordData);
        this.vertexBuffer = new VertexBuffer();
        this.vertexBuffer.setPositions(this.positions, 1.0F, null);
        this.vertexBuffer.setTexCoords(0, this.texCoords, 0.00390625F, null);

        for (i = 0; i < 240; i++) {
            this.stripLengths[i] = 4;
        }
        // Same 0, 3, 1, 2 strip order as ToolLayer, under the same front-face culling.
        for (i = 0; i < 960; i += 4) {
            this.stripIndices[i] = (i + 0);
            this.stripIndices[(i + 1)] = (i + 3);
            this.stripIndices[(i + 2)] = (i + 1);
            this.stripIndices[(i + 3)] = (i + 2);
        }
        this.indices = new TriangleStripArray(this.stripIndices, this.stripLengths);
        PolygonMode polygonMode = new PolygonMode();
        polygonMode.setCulling(PolygonMode.CULL_FRONT);
        // Perspective-correct texturing is on. No blending is set on this layer.
        polygonMode.setPerspectiveCorrectionEnable(true);
        this.compositing = new CompositingMode();
        this.compositing.setDepthTestEnable(false);
        this.compositing.setDepthWriteEnable(false);
        this.appearance = new Appearance();
        this.appearance.setPolygonMode(polygonMode);
        this.appearance.setCompositingMode(this.compositing);
        this.appearance.setTexture(0, texture);
    }

    /**
     * Renders the terrain mesh.
     * Uses Graphics3D.render() with 4 parameters (immediate mode).
     */
    public final void render(Object g3d) {
        ((Graphics3D)g3d).render(this.vertexBuffer, this.indices, this.appearance, null);
    }

    /**
     * Copies row-major height data into frameData.
     * The first argument is the number of columns, the second the number of rows.
     */
    public final void loadHeights(int cols, int rows, byte[] data) {
        this.frameData = new byte[rows][];
        for (int i = 0; i < rows; i++) {
            this.frameData[i] = new byte[cols];
        }
        int idx = 0;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                this.frameData[r][c] = data[idx++];
            }
        }
    }

    /**
     * Builds the terrain mesh geometry for the given region, clamped to the map bounds.
     *
     * For each tile 12 in the tileMap:
     *   - Creates 4 vertices at the tile corners using height values from frameData
     *   - Heights are shifted left by 1 (frameData[row][col] << 1)
     * For each tile 11 or 13:
     *   - Creates 4 vertices at the tile corners at height -64
     */
    public final void buildTiles(int cx, int cy, int cw, int ch, int bw, int bh) {
        // Cleared so that slots left from the previous build collapse to the origin.
        for (int i = 0; i < this.positionData.length; i++) {
            this.positionData[i] = 0;
        }
        int off = 0;
        this.quadCount = 0;
        int rowEnd = cy + ch;
        int colEnd = cx + cw;
        int colStart = cx;
        int rowStart = cy;
        if (colStart < 0) {
            colStart = 0;
        }
        if (rowStart < 0) {
            rowStart = 0;
        }
        if (rowEnd > bh) {
            rowEnd = bh;
        }
        if (colEnd > bw) {
            colEnd = bw;
        }
        for (int r = rowStart; r < rowEnd; r++) {
            for (int c = colStart; c < colEnd; c++) {
                if (this.tileMap[r][c] == 12) {
                    // Reads row r + 1 and column c + 1, so frameData needs one more row and column
                    // than the tiles being built. Heights are signed bytes doubled, so -128..127
                    // become -256..254, e.g. 20 becomes 40.
                    int height00 = this.frameData[r][c] << 1;
                    int height10 = this.frameData[(r + 1)][c] << 1;
                    int height01 = this.frameData[r][(c + 1)] << 1;
                    int height11 = this.frameData[(r + 1)][(c + 1)] << 1;
                    int x0 = c << 7;
                    int y0 = r << 7;
                    // Corners run (x0, y0), (x0 + 128, y0), (x0 + 128, y0 + 128), (x0, y0 + 128),
                    // each taking the height of its matching frameData sample.
                    this.positionData[0 + off] = (short) x0;
                    this.positionData[1 + off] = (short) y0;
                    this.positionData[2 + off] = (short) height00;
                    this.positionData[3 + off] = (short) (128 + x0);
                    this.positionData[4 + off] = (short) y0;
                    this.positionData[5 + off] = (short) height01;
                    this.positionData[6 + off] = (short) (128 + x0);
                    this.positionData[7 + off] = (short) (128 + y0);
                    this.positionData[8 + off] = (short) height11;
                    this.positionData[9 + off] = (short) x0;
                    this.positionData[10 + off] = (short) (128 + y0);
                    this.positionData[11 + off] = (short) height10;
                    off += 12;
                    this.quadCount++;
                    this.quadCount++;
                }
                try {
                    // Tiles 11 and 13 lie flat at -64, the same level as the bottom edge of
                    // ToolLayer quads.
                    if (this.tileMap[r][c] == 13 || this.tileMap[r][c] == 11) {
                        int x0 = c << 7;
                        int y0 = r << 7;
                        this.positionData[0 + off] = (short) x0;
                        this.positionData[1 + off] = (short) y0;
                        this.positionData[2 + off] = -64;
                        this.positionData[3 + off] = (short) (128 + x0);
                        this.positionData[4 + off] = (short) y0;
                        this.positionData[5 + off] = -64;
                        this.positionData[6 + off] = (short) (128 + x0);
                        this.positionData[7 + off] = (short) (128 + y0);
                        this.positionData[8 + off] = -64;
                        this.positionData[9 + off] = (short) x0;
                        this.positionData[10 + off] = (short) (128 + y0);
                        this.positionData[11 + off] = -64;
                        off += 12;
                        this.quadCount++;
                        this.quadCount++;
                    }
                } catch (Exception x) {
                }
            }
        }
        // Uploads once after the whole region, even if nothing was built, so the cleared slots
        // replace the previous geometry.
        uploadPositions();
    }

    /**
     * Releases all native resources and nullifies references for GC.
     */
    public final void release() {
        this.positionData = null;
        this.texCoordData = null;
        this.tileMap = null;
        this.frameData = null;
        this.positions = null;
        this.indices = null;
        this.stripIndices = null;
        this.stripLengths = null;
        this.texCoords = null;
        this.appearance = null;
        this.vertexBuffer = null;
        this.compositing = null;
    }
}
