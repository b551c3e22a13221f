package com.game.ice3d.m3g;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * ToolLayer draws one quad for each map tile of type 7, 14 or 15
 * in the visible region, as an alpha-blended mesh without depth testing.
 *
 * The texture coordinates of all quads scroll by 32 texels per frame,
 * wrapping back to 0 before 256. The tile type selects the vertical
 * texture band through uvOffsets (7 = 0, 15 = 38, 14 = 76).
 */
public final class ToolLayer {

	/** Raw vertex positions (3D, 3 shorts per vertex). */
    private short[] positionData;
    /** Raw texture coordinates (2 shorts per vertex). */
    private short[] texCoordData;
    private byte[][] tileMap;
    private int mapWidth;
    private int mapHeight;
    /** Number of quads built in the current frame. */
    private int quadCount = 0;
    /** Per-quad V coordinate offset for texture lookup. */
    private int[] uvOffsets;
    public VertexArray positions;
    public IndexBuffer indices;
    public int[] stripIndices;
    public int[] stripLengths;
    public VertexArray texCoords;
    private Appearance appearance;
    public VertexBuffer vertexBuffer;
    private CompositingMode compositing;
    public Node mesh;
    public Group root;
    /** Horizontal UV offset for texture atlas scrolling animation. */
    public static int atlasOffset = 0;

    public ToolLayer() {
        // Sized for one quad (4 vertices × 3 and × 2 shorts) until initialize() allocates the real
        // arrays.
        this.positionData = new short[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        this.texCoordData = new short[]{0, 0, 0, 0, 0, 0, 0, 0};
    }

    public final void setTileMap(byte[][] rawMap) {
        this.tileMap = rawMap;
    }

    /**
     * Advances the texture animation by one frame.
     * Rewrites the texture coordinates of every built quad at the current
     * atlasOffset, then moves the offset on by 32, wrapping before 256.
     *
     * UV mapping used per quad (v = uvOffsets[quad] * 2):
     *   Quad corner 0: (atlasOffset, v + 76)
     *   Quad corner 1: (atlasOffset + 32, v + 76)
     *   Quad corner 2: (atlasOffset + 32, v)
     *   Quad corner 3: (atlasOffset, v)
     */
    public final void advanceFrame() {
        // Rewrites only the first quadCount quads, 8 shorts each. atlasOffset is static, so it is
        // shared by every ToolLayer.
        int off = 0;
        if (this.quadCount > 0) {
            for (int idx = 0; idx < this.quadCount; idx++) {
                this.texCoordData[0 + off] = (short) (0 + atlasOffset);
                // v = uvOffsets × 2, so tile 7 maps to v 0..76, tile 15 to 76..152 and tile 14 to
                // 152..228.
                this.texCoordData[1 + off] = (short) (this.uvOffsets[idx] * 2 + 76);
                this.texCoordData[2 + off] = (short) (32 + atlasOffset);
                this.texCoordData[3 + off] = (short) (this.uvOffsets[idx] * 2 + 76);
                this.texCoordData[4 + off] = (short) (32 + atlasOffset);
                this.texCoordData[5 + off] = (short) (this.uvOffsets[idx] * 2);
                this.texCoordData[6 + off] = (short) (0 + atlasOffset);
                this.texCoordData[7 + off] = (short) (this.uvOffsets[idx] * 2);
                off += 8;
            }
            // The offset moves only while quads exist. Values used are 0, 32, …, 192: at 224, 224
            // + 32 reaches 256 and the offset returns to 0.
            atlasOffset += 32;
            if (atlasOffset + 32 >= 256) {
                atlasOffset = 0;
            }
        }
        // Uploads even when no quads were built.
        uploadTexCoords();
    }

    /**
     * Uploads texture coordinate data to the mesh's vertex buffer.
     */
    private void uploadTexCoords() {
        // This call replaces the 0.00390625 scale set in initialize() with the one given here.
        this.texCoords.set(0, this.texCoordData.length / 2, this.texCoordData);
        ((Mesh) this.mesh).getVertexBuffer().setTexCoords(0, this.texCoords, 0.0038610038F, null);
    }

    /**
     * Uploads vertex positions to the mesh's vertex buffer.
     * Uses scale 1 (the vertex data is pre-scaled to world units).
     */
    private void uploadPositions() {
        // The whole array is uploaded. Cleared slots put all four corners at the origin, so those
        // quads have no area and draw nothing.
        this.positions.set(0, this.positionData.length / 3, this.positionData);
        ((Mesh) this.mesh).getVertexBuffer().setPositions(this.positions, 1.0F, null);
    }

    /**
     * Builds quads for tiles 7, 14 and 15 within the given rectangular
     * grid region, clamped to the map bounds.
     *
     * Each tile becomes a quad centred at (col * 128 + 64, row * 128 + 64),
     * spanning ±40 in x and ±12 in y and rising from z -64 to z 64.
     */
    public final void buildTiles(int firstCol, int firstRow, int cols, int rows, int mapCols, int mapRows) {
        // Clearing first keeps quads from the previous build from being drawn.
        for (int i = 0; i < this.positionData.length; i++) {
            this.positionData[i] = 0;
        }
        int off = 0;
        this.quadCount = 0;
        int rowEnd = firstRow + rows;
        int colEnd = firstCol + cols;
        int colStart = firstCol;
        int rowStart = firstRow;
        // Clamped to the map, e.g. firstCol -5 with cols 10 covers columns 0..4.
        if (colStart < 0) {
            colStart = 0;
        }
        if (rowStart < 0) {
            rowStart = 0;
        }
        if (rowEnd > mapRows) {
            rowEnd = mapRows;
        }
        if (colEnd > mapCols) {
            colEnd = mapCols;
        }
        for (int row = rowStart; row < rowEnd; row++) {
            for (int col = colStart; col < colEnd; col++) {
                // There is room for 120 quads (1440 / 12). A 10×12 window holds at most 120 tiles,
                // so a window of that size cannot overflow.
                if (this.tileMap[row][col] == 7 || this.tileMap[row][col] == 15 || this.tileMap[row][col] == 14) {
                    switch (this.tileMap[row][col]) {
                        case 14:
                            this.uvOffsets[this.quadCount] = 76;
                            break;
                        case 15:
                            this.uvOffsets[this.quadCount] = 38;
                            break;
                        case 7:
                            this.uvOffsets[this.quadCount] = 0;
                            break;
                    }
                    // col << 7 is col × 128. For col 3, the centre x is 448 and the quad spans x
                    // 408..488.
                    int worldX = (col << 7) + 64;
                    int worldY = (row << 7) + 64;
                    this.positionData[0 + off] = (short) (-40 + worldX);
                    this.positionData[1 + off] = (short) (-12 + worldY);
                    this.positionData[2 + off] = -64;
                    this.positionData[3 + off] = (short) (40 + worldX);
                    this.positionData[4 + off] = (short) (-12 + worldY);
                    this.positionData[5 + off] = -64;
                    this.positionData[6 + off] = (short) (40 + worldX);
                    this.positionData[7 + off] = (short) (12 + worldY);
                    this.positionData[8 + off] = 64;
                    this.positionData[9 + off] = (short) (-40 + worldX);
                    this.positionData[10 + off] = (short) (12 + worldY);
                    this.positionData[11 + off] = 64;
                    off += 12;
                    this.quadCount++;
                }
            }
            uploadPositions();
        }
    }

    /**
     * Initializes the tile sprite mesh with vertex buffer, indices,
     * appearance, and texture.
     */
    public final void initialize(Texture2D texture, int w, int h) {
        int i = 0;

        this.mapWidth = w;
        this.mapHeight = h;
        // setTileMap() replaces this empty map with the level's map.
        this.tileMap = new byte[this.mapHeight][];
        for (i = 0; i < this.mapHeight; i++) {
            this.tileMap[i] = new byte[this.mapWidth];
        }
        // 120 quads × 4 vertices give 1440 position shorts (× 3) and 960 texcoord shorts (× 2).
        this.positionData = new short[1440];
        this.texCoordData = new short[960];
        this.uvOffsets = new int[120];
        this.stripLengths = new int[120];
        this.stripIndices = new int[480];
        this.positions = new VertexArray(this.positionData.length / 3, 3, 2);
        this.positions.set(0, this.positionData.length / 3, this.positionData);
        this.texCoords = new VertexArray(this.texCoordData.length / 2, 2, 2);
        this.texCoords.set(0, this.texCoordData.length / 2, this.texCoordData);
        this.vertexBuffer = new VertexBuffer();
        this.vertexBuffer.setPositions(this.positions, 1.0F, null);
        this.vertexBuffer.setTexCoords(0, this.texCoords, 0.00390625F, null);

        for (i = 0; i < 120; i++) {
            this.stripLengths[i] = 4;
        }
        // Each 4-long strip visits the quad's corners in the order 0, 3, 1, 2. Changing the order
        // flips which face CULL_FRONT removes.
        for (i = 0; i < 480; i += 4) {
            this.stripIndices[i] = (i + 0);
            this.stripIndices[(i + 1)] = (i + 3);
            this.stripIndices[(i + 2)] = (i + 1);
            this.stripIndices[(i + 3)] = (i + 2);
        }
        this.indices = new TriangleStripArray(this.stripIndices, this.stripLengths);
        PolygonMode polygonMode = new PolygonMode();
        polygonMode.setCulling(PolygonMode.CULL_FRONT);
        this.appearance = new Appearance();
        this.appearance.setPolygonMode(polygonMode);
        this.compositing = new CompositingMode();
        // Without depth test or write, the quads are alpha-blended over whatever was drawn before
        // them, in draw order.
        this.compositing.setDepthTestEnable(false);
        this.compositing.setDepthWriteEnable(false);
        this.compositing.setBlending(CompositingMode.ALPHA);
        this.appearance.setCompositingMode(this.compositing);
        this.appearance.setTexture(0, texture);
        this.mesh = new Mesh(this.vertexBuffer, this.indices, this.appearance);
        this.root = new Group();
        this.root.addChild(this.mesh);
    }

    /**
     * Renders the tile sprite mesh using retained mode.
     * The mesh was added to the root group during initialize().
     */
    public final void render(Object g3d) {
        ((Graphics3D)g3d).render(this.root, null);
    }

    /**
     * Releases all native resources and nullifies references for GC.
     */
    public final void release() {
        this.positionData = null;
        this.texCoordData = null;
        this.tileMap = null;
        this.uvOffsets = null;
        this.appearance = null;
        this.compositing = null;
        this.root = null;
        this.texCoords = null;
        this.positions = null;
        this.vertexBuffer = null;
        this.stripIndices = null;
    }
}
