/*
 * Builds a sliding window of terrain triangles from a byte height grid and hands it to M3G for
 * drawing. `initialize` copies the heights, builds a 10×12-cell window at the grid origin and
 * wraps the arrays in vertex arrays, a vertex buffer and single-triangle strips. Each cell writes
 * two triangles of three vertices each, and cells of type 13 write vertical edge quads instead.
 * `updateView` rebuilds the window around the camera's cell only when that cell changes, then
 * re-uploads the arrays. `setTexture` must run before `render`; `sampleHeight` interpolates the
 * height under a point.
 */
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

public final class TerrainMesh2 {
	private int gridWidth;
	private int gridHeight;
	private int vertexCols;
	private int vertexRows;
	/**
	 * Replaced by log2 of the tile size in `initialize`; converts between cell indices and world
	 * units in `sampleHeight`.
	 */
	private int shift = 7;
	/**
	 * Left shift applied to stored byte heights, both in `writeQuad` and in `sampleHeight`'s
	 * result.
	 */
	private int scaleShift = 0;
	public VertexArray positionArray;
	public VertexArray texCoordArray;
	public IndexBuffer stripArray;
	public int[] stripIndices;
	public int[] stripLengths;
	/**
	 * Camera cell seen on the last `updateView` call; an unchanged cell skips the rebuild.
	 */
	int lastCellX = 0;
	int lastCellY = 0;
	private short[] positions = null;
	private short[] texCoords = null;
	/**
	 * Number of triangles the last `buildRegion` wrote, two per emitted quad; it sizes the strip
	 * arrays.
	 */
	private int stripCount = 0;
	/**
	 * Set to 720 triangles of room. A plain 10×12 window uses 240 triangles, which leaves space
	 * for extra edge quads.
	 */
	private int quadCount = 0;
	private byte[][] heights;
	/**
	 * Holds 12 bytes per cell, a u,v pair for each of six vertices, starting at `(col + row *
	 * gridWidth) * 12`.
	 */
	private byte[] tileTexCoords;
	private byte[][] shadowMap;
	/**
	 * Indexed `[row][col]`. Types 10, 11 and 12 emit nothing; type 13 emits quads spanning z from
	 * -64 to 0 along chosen edges.
	 */
	private byte[][] typeMap;
	private CompositingMode compositingMode;
	public VertexBuffer vertexBuffer;
	private Appearance appearance;
	
	private void updateTexCoords() {
		this.texCoordArray.set(0, this.texCoords.length / 2, this.texCoords);
		// A scale of 1/256 maps texture coordinate 256 to 1.0.
		this.vertexBuffer.setTexCoords(0, this.texCoordArray, 0.00390625f, null);
	}
	
	private void updatePositions() {
		this.positionArray.set(0, this.positions.length / 3, this.positions);
		this.vertexBuffer.setPositions(this.positionArray, 1.0f, null);
	}
	
	/**
	 * Writes two triangles, (00, 11, 01) and (00, 10, 11). X and Y use the `shift` argument, and Z
	 * uses the field `scaleShift`. With col 3 and shift 7, x is 384 and the right edge is 512.
	 * Values above the short range are truncated by the casts.
	 */
	private void writeQuad(final int shift, final int col, final int row, int z00, int z10, int z11, int z01, final short[] quad) {
		z00 <<= this.scaleShift;
		z10 <<= this.scaleShift;
		z11 <<= this.scaleShift;
		z01 <<= this.scaleShift;
		quad[0] = (short)(col << shift);
		quad[1] = (short)(row << shift);
		quad[2] = (short)z00;
		quad[3] = (short)(col + 1 << shift);
		quad[4] = (short)(row + 1 << shift);
		quad[5] = (short)z11;
		quad[6] = (short)(col << shift);
		quad[7] = (short)(row + 1 << shift);
		quad[8] = (short)z01;
		quad[9] = (short)(col << shift);
		quad[10] = (short)(row << shift);
		quad[11] = (short)z00;
		quad[12] = (short)(col + 1 << shift);
		quad[13] = (short)(row << shift);
		quad[14] = (short)z10;
		quad[15] = (short)(col + 1 << shift);
		quad[16] = (short)(row + 1 << shift);
		quad[17] = (short)z11;
	}
	
	/**
	 * The `array` argument receives 18 shorts and `array2` 12 shorts per quad, starting at index 0
	 * each time. `middleCol` splits the window: left-edge quads are emitted only at or left of it,
	 * and right-edge quads only at or right of it. With `cols` 10 and `firstCol` 4, `middleCol` is
	 * 9.
	 */
	private void buildRegion(final int cols, final int rows, final int firstCol, final int firstRow, final short[] array, final short[] array2) {
		final int middleCol = (cols >> 1) + firstCol;
		this.stripCount = 0;
		final short[] quad = new short[18];
		int n6 = 0;
		int n7 = 0;
		try {
			// Rows and columns run from last to first, so buffer order is reversed. With depth
			// testing off, this order decides which triangles cover which.
			for (int i = firstRow + rows - 1; i >= firstRow; --i) {
				for (int j = firstCol + cols - 1; j >= firstCol; --j) {
					if (this.typeMap != null && (this.typeMap[i][j] == 12 || this.typeMap[i][j] == 11 || this.typeMap[i][j] == 10)) {
						continue;
					}
					if (this.typeMap != null && this.typeMap[i][j] == 13) {
						final int n8 = j << this.getShift();
						final int n9 = i << this.getShift();
						// The front edge is emitted at the last grid row or when the next row is
						// neither type 13 nor type 11.
						if (i == this.gridHeight || (i + 1 < this.typeMap.length && this.typeMap[i + 1][j] != 13 && this.typeMap[i + 1][j] != 11)) {
							array[n6 + 0] = (short)n8;
							array[n6 + 1] = (short)(n9 + 128);
							array[n6 + 2] = -64;
							array[n6 + 3] = (short)(n8 + 128);
							array[n6 + 4] = (short)(n9 + 128);
							array[n6 + 5] = 0;
							array[n6 + 6] = (short)n8;
							array[n6 + 7] = (short)(n9 + 128);
							array[n6 + 8] = 0;
							array[n6 + 9] = (short)n8;
							array[n6 + 10] = (short)(n9 + 128);
							array[n6 + 11] = -64;
							array[n6 + 12] = (short)(n8 + 128);
							array[n6 + 13] = (short)(n9 + 128);
							array[n6 + 14] = -64;
							array[n6 + 15] = (short)(n8 + 128);
							array[n6 + 16] = (short)(n9 + 128);
							array[n6 + 17] = 0;
							n6 += 18;
							array2[n7 + 0] = 128;
							array2[n7 + 1] = 254;
							array2[n7 + 2] = 159;
							array2[n7 + 3] = 192;
							array2[n7 + 4] = 128;
							array2[n7 + 5] = 192;
							array2[n7 + 6] = 128;
							array2[n7 + 7] = 254;
							array2[n7 + 8] = 159;
							array2[n7 + 9] = 254;
							array2[n7 + 10] = 159;
							array2[n7 + 11] = 192;
							n7 += 12;
							this.stripCount += 2;
						}
						if ((j == 0 || (this.typeMap[i][j - 1] != 13 && this.typeMap[i][j - 1] != 11)) && middleCol >= j) {
							array[n6 + 0] = (short)n8;
							array[n6 + 1] = (short)n9;
							array[n6 + 2] = -64;
							array[n6 + 3] = (short)n8;
							array[n6 + 4] = (short)(n9 + 128);
							array[n6 + 5] = 0;
							array[n6 + 6] = (short)n8;
							array[n6 + 7] = (short)n9;
							array[n6 + 8] = 0;
							array[n6 + 9] = (short)n8;
							array[n6 + 10] = (short)n9;
							array[n6 + 11] = -64;
							array[n6 + 12] = (short)n8;
							array[n6 + 13] = (short)(n9 + 128);
							array[n6 + 14] = -64;
							array[n6 + 15] = (short)n8;
							array[n6 + 16] = (short)(n9 + 128);
							array[n6 + 17] = 0;
							n6 += 18;
							array2[n7 + 0] = 128;
							array2[n7 + 1] = 254;
							array2[n7 + 2] = 159;
							array2[n7 + 3] = 192;
							array2[n7 + 4] = 128;
							array2[n7 + 5] = 192;
							array2[n7 + 6] = 128;
							array2[n7 + 7] = 254;
							array2[n7 + 8] = 159;
							array2[n7 + 9] = 254;
							array2[n7 + 10] = 159;
							array2[n7 + 11] = 192;
							n7 += 12;
							this.stripCount += 2;
						}
						// The right edge is skipped when a right neighbour exists and is type 13
						// or 11, unless `j` equals `gridWidth`.
						if (j != this.gridWidth && (j + 1 >= this.typeMap[i].length || this.typeMap[i][j + 1] == 13 || this.typeMap[i][j + 1] == 11)) {
							continue;
						}
						if (middleCol > j) {
							continue;
						}
						array[n6 + 0] = (short)(n8 + 128);
						array[n6 + 1] = (short)n9;
						array[n6 + 2] = 0;
						array[n6 + 3] = (short)(n8 + 128);
						array[n6 + 4] = (short)(n9 + 128);
						array[n6 + 5] = 0;
						array[n6 + 6] = (short)(n8 + 128);
						array[n6 + 7] = (short)(n9 + 128);
						array[n6 + 8] = -64;
						array[n6 + 9] = (short)(n8 + 128);
						array[n6 + 10] = (short)(n9 + 128);
						array[n6 + 11] = -64;
						array[n6 + 12] = (short)(n8 + 128);
						array[n6 + 13] = (short)n9;
						array[n6 + 14] = -64;
						array[n6 + 15] = (short)(n8 + 128);
						array[n6 + 16] = (short)n9;
						array[n6 + 17] = 0;
						n6 += 18;
						array2[n7 + 0] = 128;
						array2[n7 + 1] = 192;
						array2[n7 + 2] = 159;
						array2[n7 + 3] = 192;
						array2[n7 + 4] = 159;
						array2[n7 + 5] = 254;
						array2[n7 + 6] = 159;
						array2[n7 + 7] = 254;
						array2[n7 + 8] = 128;
						array2[n7 + 9] = 254;
						array2[n7 + 10] = 128;
						array2[n7 + 11] = 192;
					}
					else {
						// Corners are taken from `heights[row][col]` clockwise from the top-left,
						// with a fixed shift of 7 rather than the `shift` field.
						this.writeQuad(7, j, i, this.heights[i][j], this.heights[i][j + 1], this.heights[i + 1][j + 1], this.heights[i + 1][j], quad);
						for (int k = 0; k < 18; ++k) {
							array[k + n6] = quad[k];
						}
						n6 += 18;
						final int tileTexIndex = (j + i * this.gridWidth) * 12;
						for (int l = 0; l < 12; ++l) {
							array2[l + n7] = this.tileTexCoords[tileTexIndex + l];
							// Even entries are u and get 128 added; odd entries are v and are
							// doubled.
							if (l % 2 == 0) {
								array2[l + n7] += 128;
							}
							if (l % 2 == 1) {
								array2[l + n7] *= 2;
							}
						}
					}
					// Shared by normal cells and by the right-edge quad of type-13 cells; the
					// other two edge branches count their own quads.
					n7 += 12;
					this.stripCount += 2;
				}
			}
		}
		catch (Exception ex) {}
	}
	
	/**
	 * Returns the floor of log2. For 128 it returns 7; for 100 the value halves as 50, 25, 12, 6,
	 * 3, 1, giving 6.
	 */
	private static int log2(int value) {
		int exponent;
		for (exponent = 0; value != 1; value /= 2, ++exponent) {}
		return exponent;
	}
	
	/**
	 * `heightData` is row-major with (gridWidth+1)×(gridHeight+1) bytes. A short array stops the
	 * copy at the exception and leaves the remaining heights at zero.
	 */
	public final void initialize(final int gridWidth, final int gridHeight, final int tileSize, final int scaleShift, final String s, final byte[] heightData, final byte[] tileTexCoords) {
		this.allocateGrid(gridWidth, gridHeight);
		int index = 0;
		try {
			for (int i = 0; i <= gridHeight; ++i) {
				for (int j = 0; j <= gridWidth; ++j) {
					this.heights[i][j] = heightData[index++];
				}
			}
		}
		catch (Exception ex) {}
		this.tileTexCoords = tileTexCoords;
		this.shift = log2(tileSize);
		this.scaleShift = scaleShift;
		this.quadCount = 720;
		this.stripCount = 240;
		this.positions = null;
		this.positions = new short[this.quadCount * 3 * 3];
		this.texCoords = null;
		this.texCoords = new short[this.quadCount * 2 * 3];
		this.buildRegion(10, 12, 0, 0, this.positions, this.texCoords);
		// This is sized after the build, because `buildRegion` resets and recounts `stripCount`.
		this.stripLengths = new int[this.stripCount];
		this.stripIndices = new int[this.stripCount * 3];
		this.shadowMap = new byte[gridHeight][];
		// Three 2-byte components per vertex; the vertex count is the full array capacity, not
		// just the written part.
		this.positionArray = new VertexArray(this.positions.length / 3, 3, 2);
		this.positionArray.set(0, this.positions.length / 3, this.positions);
		this.texCoordArray = new VertexArray(this.texCoords.length / 2, 2, 2);
		this.texCoordArray.set(0, this.texCoords.length / 2, this.texCoords);
		(this.vertexBuffer = new VertexBuffer()).setPositions(this.positionArray, 1.0f, null);
		this.vertexBuffer.setTexCoords(0, this.texCoordArray, 0.00390625f, null);
		for (int l = 0; l < this.stripCount; ++l) {
			this.stripLengths[l] = 3;
		}
		for (int k = 0; k < this.stripCount * 3; k += 3) {
			this.stripIndices[k] = k + 0;
			this.stripIndices[k + 1] = k + 1;
			this.stripIndices[k + 2] = k + 2;
		}
		// Implicit indices start at 0, so strip n uses vertices 3n to 3n+2, matching the order
		// `buildRegion` wrote them.
		this.stripArray = new TriangleStripArray(0, this.stripLengths);
	}
	
	/**
	 * Heights get one more row and column than cells so every cell has four corners.
	 */
	private void allocateGrid(final int gridWidth, final int gridHeight) {
		this.gridWidth = gridWidth;
		this.gridHeight = gridHeight;
		this.vertexCols = gridWidth << 1;
		this.vertexRows = gridHeight << 1;
		this.heights = null;
		this.heights = new byte[gridHeight + 1][];
		for (int i = 0; i <= gridHeight; ++i) {
			this.heights[i] = new byte[gridWidth + 1];
		}
		this.shadowMap = new byte[this.vertexRows][];
		for (int j = 0; j < this.vertexRows; ++j) {
			this.shadowMap[j] = new byte[this.vertexCols];
		}
	}
	
	public final int getGridWidth() {
		return this.gridWidth;
	}
	
	public final int getGridHeight() {
		return this.gridHeight;
	}
	
	public final int getShift() {
		return this.shift;
	}
	
	/**
	 * The argument must be a `Graphics3D`, and `setTexture` must already have created the
	 * appearance.
	 */
	public final void render(final Object o) {
		((Graphics3D)o).render(this.vertexBuffer, this.stripArray, this.appearance, null);
	}
	
	public final void setTexture(final Texture2D texture) {
		final PolygonMode polygonMode = new PolygonMode();
		// With culling on and depth test and write off, visibility depends on triangle winding and
		// buffer order only.
		polygonMode.setCulling(PolygonMode.CULL_BACK);
		(this.appearance = new Appearance()).setPolygonMode(polygonMode);
		(this.compositingMode = new CompositingMode()).setDepthTestEnable(false);
		this.compositingMode.setDepthWriteEnable(false);
		this.appearance.setCompositingMode(this.compositingMode);
		this.appearance.setTexture(0, texture);
	}
	
	public final void dispose() {
		this.positions = null;
		this.texCoords = null;
		this.positionArray = null;
		this.stripArray = null;
		this.stripIndices = null;
		this.stripLengths = null;
		this.texCoordArray = null;
		this.appearance = null;
		this.vertexBuffer = null;
		this.compositingMode = null;
		this.heights = null;
		this.tileTexCoords = null;
		this.shadowMap = null;
		this.typeMap = null;
	}
	
	/**
	 * Converts world coordinates to cells, negating Y. It then clamps the window origin so the
	 * 10×12 window stays inside the grid. With `viewportShift` 7 and x 900, the cell is 7 and the
	 * window starts at column 2 when the grid is wide enough.
	 */
	public final boolean updateView(int x, int y, final int viewportShift) {
		x >>= viewportShift;
		y = -(y >> viewportShift);
		if (this.lastCellX == x && this.lastCellY == y) {
			this.lastCellX = x;
			this.lastCellY = y;
			return false;
		}
		if (y > 5 && y < this.gridHeight - 12 + 6) {
			if (x >= 5 && x < this.gridWidth - 10 + 5) {
				this.buildRegion(10, 12, x - 5, y - 6, this.positions, this.texCoords);
			}
			else if (x < 5) {
				this.buildRegion(10, 12, 0, y - 6, this.positions, this.texCoords);
			}
			else if (x >= this.gridWidth - 10 + 5) {
				this.buildRegion(10, 12, this.gridWidth - 10, y - 6, this.positions, this.texCoords);
			}
		}
		else if (y <= 6) {
			if (x < 5) {
				this.buildRegion(10, 12, 0, 0, this.positions, this.texCoords);
			}
			else if (x >= 5 && x < this.gridWidth - 10 + 5) {
				this.buildRegion(10, 12, x - 5, 0, this.positions, this.texCoords);
			}
			else if (x >= this.gridWidth - 10 + 5) {
				this.buildRegion(10, 12, this.gridWidth - 10, 0, this.positions, this.texCoords);
			}
		}
		else if (y >= this.gridHeight - 12) {
			if (x < 5) {
				this.buildRegion(10, 12, 0, this.gridHeight - 12, this.positions, this.texCoords);
			}
			else if (x >= 5 && x < this.gridWidth - 10 + 5) {
				this.buildRegion(10, 12, x - 5, this.gridHeight - 12, this.positions, this.texCoords);
			}
			else if (x >= this.gridWidth - 10 + 5) {
				this.buildRegion(10, 12, this.gridWidth - 10, this.gridHeight - 12, this.positions, this.texCoords);
			}
		}
		this.lastCellX = x;
		this.lastCellY = y;
		// The strip array is rebuilt for the new triangle count, while both vertex arrays are
		// re-uploaded in full.
		this.stripLengths = new int[this.stripCount];
		for (int l = 0; l < this.stripCount; ++l) {
			this.stripLengths[l] = 3;
		}
		this.stripArray = new TriangleStripArray(0, this.stripLengths);
		this.updateTexCoords();
		this.updatePositions();
		return true;
	}
	
	/**
	 * Directions 3 and 4 interpolate across X; 0 to 2 and 5 to 8 interpolate across Y; any other
	 * value yields 0. With corners 10, 20, 30, 40 and dy 64, the edges are 15 and 35, t is 0.5 and
	 * the height is 25 before `scaleShift`.
	 */
	public final int sampleHeight(final int x, final int y, final int direction) {
		final int col = x >> this.shift;
		final int row = y >> this.shift;
		final byte z00 = this.heights[row][col];
		final byte z10 = this.heights[row][col + 1];
		final byte z01 = this.heights[row + 1][col];
		final byte z11 = this.heights[row + 1][col + 1];
		// Each edge average is an integer shift, so odd sums round toward negative infinity before
		// the float conversion.
		final float edgeY1 = z01 + z11 >> 1;
		final float edgeY0 = z00 + z10 >> 1;
		final float edgeX0 = z00 + z01 >> 1;
		final float edgeX1 = z10 + z11 >> 1;
		float height = 0.0f;
		switch (direction) {
			case 0: 
			case 1: 
			case 2: 
			case 5: 
			case 6: 
			case 7: 
			case 8: {
				final int dy = y - (row << this.shift);
				final float rise = edgeY1 - edgeY0;
				final float t = dy / 128.0f;
				height = rise * t + edgeY0;
				break;
			}
			case 3: 
			case 4: {
				final int dx = x - (col << this.shift);
				final float rise = edgeX0 - edgeX1;
				final float t = (128 - dx) / 128.0f;
				height = rise * t + edgeX1;
				break;
			}
		}
		return (int)height << this.scaleShift;
	}
	
	/**
	 * Must cover the grid as `[row][col]`; null makes every cell a plain height quad.
	 */
	public final void setTypeMap(final byte[][] typeMap) {
		this.typeMap = typeMap;
	}
}
