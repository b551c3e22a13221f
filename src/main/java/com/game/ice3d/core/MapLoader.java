/*
 * Reads one binary scene resource in a single forward pass and fills the public fields with what
 * it finds, in this order: camera pose, grid size, name, two terrain blobs, a row-major tile grid,
 * object definitions, then placed object instances. The two terrain blobs are handed to the
 * supplied terrain mesh, and each instance is written into the matching caller-supplied object
 * slot. Every read advances the same stream, so the order of reads must match the file layout byte
 * for byte. An IOException part way through ends the pass silently, leaving fields filled up to
 * that point.
 */
package com.game.ice3d.core;

import com.game.ice3d.m3g.TerrainMesh2;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads binary scene files from JAR resources.
 * Reads the camera pose, tile map, terrain data, object definitions and the
 * placed object instances with their properties and sprite frames.
 */
public final class MapLoader {
	/**
	 * Tile indices stored as rows arrays of columns bytes each, indexed [row][column].
	 */
	public byte[][] tileData;
	public byte[] directions;
	public int columns;
	/**
	 * Created once in the constructor and reused; load only updates its pose.
	 */
	public Camera2 settings;
	/**
	 * Scene name taken from the file's UTF string, cut at the first '.'.
	 */
	public String name;
	public int dataLength;
	/**
	 * Raw terrain blob of dataLength bytes, passed unchanged to the terrain mesh together with
	 * extraData.
	 */
	public byte[] data;
	public int extraLength;
	public byte[] extraData;
	/**
	 * Count of 4-byte records that load reads and discards to stay aligned with the stream.
	 */
	public int pairCount;
	public int rows;
	public short tileWidth;
	public short tileHeight;
	public int modelCount;
	/**
	 * Per-instance definition index; it is used directly as a position in the entry arrays, not
	 * looked up in entryIds.
	 */
	public int[] modelIds;
	public SpriteFrame[][] frames;
	public int[] frameTypes;
	public int[] attributes;
	public int[] boundsWidth;
	public int[] boundsHeight;
	public int[] boundsDepth;
	public int entryCount;
	/**
	 * Definition names up to their last '.'.
	 */
	public String[] entryPackages;
	public int[] entryIds;
	public String[] entryNames;
	public int[] entryFlags;
	public int[] entryPropCounts;
	public byte[][] propTypes;
	public String[][] propNames;

	/**
	 * Drops the array references but keeps the counts, name and settings, so the counts can
	 * describe arrays that are now null until load runs again.
	 */
	public final void clear() {
		data = null;
		extraData = null;
		tileData = (byte[][])null;
		frames = (SpriteFrame[][])null;
		frameTypes = null;
		attributes = null;
		boundsWidth = null;
		boundsHeight = null;
		boundsDepth = null;
		directions = null;
		entryPackages = null;
		entryIds = null;
		entryFlags = null;
		entryNames = null;
		propTypes = (byte[][])null;
		modelIds = null;
		propNames = (String[][])null;
	}
	

	public MapLoader() {
		settings = new Camera2();
	}

	/**
	 * Fills a new len-byte array; on IOException it prints the trace and still returns the array,
	 * so callers carry on reading.
	 */
	private static byte[] readBytes(DataInputStream data, int len) {
		byte[] result = new byte[len];
		try {
			data.readFully(result, 0, result.length);
		} catch (IOException ioException) {
			ioException.printStackTrace();
		}
		return result;
	}
	
	/**
	 * objectSlots must hold a non-null object at every index below the instance count read from
	 * the file, since each instance writes into its slot.
	 */
	public final void load(String sceneFileName, TerrainMesh2 terrain, GameObject[] objectSlots) {
		DataInputStream dataInputStream = null;
		InputStream stream = getClass().getResourceAsStream(sceneFileName);
		dataInputStream = new DataInputStream(stream);
		
		try {
			// Skip the file header
			readBytes(dataInputStream, 3);
			// The header is 10 bytes in total (3, a short, then 5), all discarded.
			dataInputStream.readShort();
			readBytes(dataInputStream, 5);
			
			// Camera pose parameters
			short poseType = dataInputStream.readShort();
			short orientationCode = dataInputStream.readShort();
			short poseX = dataInputStream.readShort();
			short poseY = dataInputStream.readShort();
			float rotationX = dataInputStream.readFloat();
			float rotationY = dataInputStream.readFloat();
			// The pose is four shorts and two floats, 16 bytes.
			settings.setPose(poseType, orientationCode, poseX, poseY, rotationX, rotationY);
			
			columns = dataInputStream.readShort();
			this.rows = dataInputStream.readShort();
			tileWidth = dataInputStream.readShort();
			tileHeight = dataInputStream.readShort();
			name = dataInputStream.readUTF().toString();
			// Keeps the text before the first '.', e.g. "level1.map" gives "level1".
			name = name.substring(0, name.indexOf("."));
			
			// Each blob is an int length followed by that many bytes.
			dataLength = dataInputStream.readInt();
			data = readBytes(dataInputStream, dataLength);
			extraLength = dataInputStream.readInt();
			extraData = readBytes(dataInputStream, extraLength);
			
			// Initialize tile map: each row contains columns tile indices
			tileData = new byte[rows][];
			// Row-major grid, e.g. 20 columns by 15 rows consumes 300 bytes.
			for (int i = 0; i < rows; i++) {
				tileData[i] = new byte[columns];
				for (int j = 0; j < columns; j++) {
					tileData[i][j] = dataInputStream.readByte();
				}
			}
			
			// Each pair is two shorts, 4 bytes, read only to advance past them.
			pairCount = dataInputStream.readInt();
			for (int i = 0; i < pairCount; i++) {
				dataInputStream.readShort();
				dataInputStream.readShort();
			}
			
			try {
				// Terrain setup failures are printed and loading continues with the object
				// definitions.
				terrain.initialize(columns, rows, tileWidth, tileHeight, "/res/", data, extraData);
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			
			// Read object definitions with their property names and types
			entryCount = dataInputStream.readInt();
			entryPackages = new String[entryCount];
			entryIds = new int[entryCount];
			entryNames = new String[entryCount];
			entryFlags = new int[entryCount];
			entryPropCounts = new int[entryCount];
			propTypes = new byte[entryCount][];
			propNames = new String[entryCount][];
			
			for (int i = 0; i < entryCount; i++) {
				// A definition is an int, a UTF name, two ints, then one UTF name and one type
				// byte per property.
				entryIds[i] = dataInputStream.readInt();
				entryNames[i] = dataInputStream.readUTF();
				// Same cut as the instance label below, taken at the last '.', so "a.b.c" gives
				// "a.b".
				entryPackages[i] = entryNames[i].substring(0, entryNames[i].lastIndexOf('.'));
				entryFlags[i] = dataInputStream.readInt();
				entryPropCounts[i] = dataInputStream.readInt();
				
				propTypes[i] = new byte[entryPropCounts[i]];
				propNames[i] = new String[entryPropCounts[i]];
				
				for (int j = 0; j < entryPropCounts[i]; j++) {
					propNames[i][j] = dataInputStream.readUTF();
					propTypes[i][j] = dataInputStream.readByte();
				}
			}
			
			// Read placed object instances and match to definitions by entry index
			modelCount = dataInputStream.readInt();
			modelIds = new int[modelCount];
			frames = new SpriteFrame[modelCount][];
			frameTypes = new int[modelCount];
			attributes = new int[modelCount];
			boundsWidth = new int[modelCount];
			boundsHeight = new int[modelCount];
			boundsDepth = new int[modelCount];
			directions = new byte[modelCount];
			
			// Instance i is written into objectSlots[i], named "model" plus i.
			for (int modelIdx = 0; modelIdx < modelCount; modelIdx++) {
				objectSlots[modelIdx].setName("model" + modelIdx);
				modelIds[modelIdx] = dataInputStream.readInt();
				// The instance's value count comes from its definition, so instances of one
				// definition all carry the same property layout.
				int propCount = entryPropCounts[modelIds[modelIdx]];
				
				String baseName = entryNames[modelIds[modelIdx]];
				String label = baseName.substring(0, baseName.lastIndexOf('.'));
				objectSlots[modelIdx].setLabel(label);
				// The definition index doubles as the object's priority.
				objectSlots[modelIdx].setPriority(modelIds[modelIdx]);
				
				// Read property values from scene file binary format based on type tag
				for (int propIdx = 0; propIdx < propCount; propIdx++) {
					byte propTag = propTypes[modelIds[modelIdx]][propIdx];
					String propName = propNames[modelIds[modelIdx]][propIdx];
					short shortVal = 0;
					
					// Each tag fixes how many bytes one value takes: 1 and 4 a short, 2 a float, 3
					// a long, 5 an int, 6 and 7 a UTF string; any other tag reads nothing. Only a
					// tag 1 value is kept in shortVal.
					switch (propTag) {
						case 1: shortVal = dataInputStream.readShort(); break;
						case 2: dataInputStream.readFloat(); break;
						case 3: dataInputStream.readLong(); break;
						case 4: dataInputStream.readShort(); break;
						case 5: dataInputStream.readInt(); break;
						case 6:
						case 7: dataInputStream.readUTF(); break;
					}
					
					// Apply property to game object based on property name
					if (propName.equals("x坐标")) {
						// A coordinate property whose tag is not 1 sets 0, because shortVal stays
						// at its default.
						objectSlots[modelIdx].setX(shortVal);
					}
					else if (propName.equals("y坐标")) {
						// Y is stored inverted, e.g. a file value of 40 places the object at -40.
						objectSlots[modelIdx].setY(-shortVal);
					}
					else if (propName.equals("z坐标")) {
						objectSlots[modelIdx].setZ(shortVal);
					}
					else if (propName.equals("x轴旋转")
							|| propName.equals("y轴旋转")
							|| propName.equals("z轴旋转")
							|| propName.equals("MX")
							|| propName.equals("MY")
							|| propName.equals("MZ")) {
						// Rotation properties read but currently unused
					}
				}
				
				// Read per-instance attribute, bounds and direction
				attributes[modelIdx] = dataInputStream.readByte();
				// After the properties come a byte, three shorts and a byte, 8 bytes per instance.
				boundsWidth[modelIdx] = dataInputStream.readShort();
				boundsHeight[modelIdx] = dataInputStream.readShort();
				boundsDepth[modelIdx] = dataInputStream.readShort();
				directions[modelIdx] = dataInputStream.readByte();
				
				// Only frame type 3 carries sprite frame data
				byte frameType = dataInputStream.readByte();
				frameTypes[modelIdx] = frameType;
				
				// Any frame type other than 3 leaves frames[modelIdx] null.
				switch (frameType) {
					default:
						break;
					case 3: {
						// Each frame is seven shorts and a boolean, 15 bytes, read in constructor
						// order.
						short frameCount = dataInputStream.readShort();
						frames[modelIdx] = new SpriteFrame[frameCount];
						for (int frameIdx = 0; frameIdx < frameCount; frameIdx++) {
							short frameValue = dataInputStream.readShort();
							short frameType2 = dataInputStream.readShort();
							short frameSize = dataInputStream.readShort();
							short compression = dataInputStream.readShort();
							short encoding = dataInputStream.readShort();
							boolean isCompressed = dataInputStream.readBoolean();
							short width = dataInputStream.readShort();
							short height = dataInputStream.readShort();
							frames[modelIdx][frameIdx] = new SpriteFrame(frameValue, frameType2, frameSize, compression, encoding, isCompressed, width, height);
						}
					}
				}
			}
			
			// Skip the trailing 3 bytes
			readBytes(dataInputStream, 3);
		}
		catch (IOException ioException) {
		}
		
		// Runs whether or not parsing finished, closing the wrapper and then the resource stream.
		try {
			dataInputStream.close();
			stream.close();
		}
		catch (Exception ex) {
			return;
		}
	}
}
