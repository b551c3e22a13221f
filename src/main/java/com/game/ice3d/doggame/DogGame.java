/*
 * Runs a tile-based 3D platform game on MIDP with the M3G API. Each level's map and models are
 * loaded into a pool of animated scene objects, and the code places the player, the start and end
 * pads and per-level trigger slots. Each frame draws either the 3D play view with its HUD or one
 * of many 2D menu, story and result screens. render picks a draw method from the class of the
 * current scene, and most screens load their images on first draw and keep them in fields until
 * releaseImages drops them. loadMainTexture must run before loadLevel, because loadLevel hands
 * blockTexture to the new tile map. Music follows the current scene through init and dispose, and
 * onEvent receives the two event ids that level trigger slots send back to this object.
 */
package com.game.ice3d.doggame;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Material;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;
import javax.microedition.midlet.MIDlet;

import com.game.ice3d.core.GameBase;
import com.game.ice3d.core.GameCanvas;
import com.game.ice3d.core.GameUtil;
import com.game.ice3d.core.KeyBindings;
import com.game.ice3d.core.MapLoader;
import com.game.ice3d.core.MidiPlayer;
import com.game.ice3d.core.ParticleSystem;
import com.game.ice3d.core.ScreenTransition;
import com.game.ice3d.core.Slot;
import com.game.ice3d.core.TaskListener;
import com.game.ice3d.core.TextBox;
import com.game.ice3d.m3g.ParticleEmitter;
import com.game.ice3d.m3g.SceneLoader;
import com.game.ice3d.m3g.AnimatedModel;
import com.game.ice3d.m3g.TerrainMesh2;
import com.game.ice3d.m3g.ToolLayer;
import com.game.ice3d.m3g.WaterLayer;
import com.game.ice3d.mirco3d.ActorLayer;
import com.game.ice3d.mirco3d.Sprite;
import com.game.ice3d.state.GameStateHandler;
import com.raldania.text.BitmapFont;
import com.raldania.ui.TextView;

/**
 * Serves both as the game object run by the GameBase framework and as the TaskListener that state
 * 11 trigger slots call back. Much of its state sits in public fields that the screen classes,
 * built with this reference, can reach.
 */
public final class DogGame extends GameBase implements TaskListener {

    /**
     * One M3G renderer is reused by every 3D draw in this class. Each draw binds it to the frame's
     * Graphics and must release it before 2D drawing resumes, which is why drawScene also releases
     * it in its catch block.
     */
    public Graphics3D graphics3D = Graphics3D.getInstance();
    /**
     * Play world that holds the gameplay camera. It is created in onStart and is static, so all
     * DogGame instances share it, and shutdown does not clear it.
     */
    public static World mainWorld = null;
    public Camera mainCamera = null;
    /**
     * Secondary world for the 3D backdrops of the splash, title, result and game-over screens.
     * Each of those screens rebuilds it with SceneLoader.createScene and points backCamera at the
     * new world's active camera.
     */
    public World backWorld = null;
    public Camera backCamera = null;
    /**
     * Scratch transform for the result and game-over cameras. Within the same setup block it is
     * allocated, handed to setTransform and set back to null.
     */
    public Transform cameraTransform = null;

    /**
     * textTable and textDrawer are both set by the constructor to the one font read from
     * /res/1.ssf, so text drawn through either uses the same glyph set.
     */
    public static BitmapFont textTable;
    public static BitmapFont textDrawer;
    public Sprite frontSprite = null;
    public Sprite backSprite;
    public Sprite overlaySprite = null;

    /**
     * Player model, created in onStart. It is static, so code outside this class can reach it
     * without a DogGame reference; shutdown releases it and sets it to null.
     */
    public static AnimatedModel playerNode = null;
    /**
     * Start-light object picked by buildLevelNodes. onEvent id 2 steps its animation and hides it
     * once the animation is done.
     */
    public AnimatedModel animNode = null;
    /**
     * Model that spins on the title screen. The splash builds it once and later splashes keep the
     * existing instance.
     */
    public AnimatedModel backgroundNode = null;
    public AnimatedModel postNode = null;
    public Texture2D waterTexture = null, blockTexture = null;
    /**
     * Shared templates loaded on splash frame 3. Index 0 is the model duplicated for the begin and
     * end objects, index 1 the light node wrapped in beginGroup and endGroup, and index 2 the
     * level 5 post model.
     */
    public Node[] modelNodes;
    public Group beginGroup = null, endGroup = null;
    /**
     * Pool of 200 AnimatedModel slots built by loadLevel. The map loader fills the first
     * mapLoader.modelCount slots and buildLevelNodes appends the begin, end and light objects,
     * plus the post and boss on level 5. objectIndex counts the slots in use, and drawScene scans
     * that many for pending sprites.
     */
    public AnimatedModel[] sceneObjects;
    /**
     * lives starts at 2 and loadLevel resets it to 2 together with coins. render ends the game
     * when lives drops below 0, so the player survives two losses and the third ends play. A loss
     * taken while the player's attribute is 5 costs no life.
     */
    public int objectIndex = 0, coins = 0, lives = 2, scoreCount = 0;
    /**
     * Static MIDI player holding at most one track. Every path in this class that swaps tracks
     * stops and closes the old player before assigning a new one.
     */
    public static MidiPlayer musicPlayer;

    /**
     * Scratch transform that carries the gameplay camera's translation in onStart.
     */
    public Transform tempTransform = new Transform();

    /**
     * Parses a level's map file. loadLevel reads tile data, object counts, bounds, attributes and
     * path frames from it, keeps a reference to tileData as mapData, and clears the loader once
     * the level is built.
     */
    public MapLoader mapLoader = new MapLoader();
    public ToolLayer toolLayer = null;
    public ActorLayer actorLayer = null;
    public WaterLayer waterLayer = null;
    // Screen states
    public DogStateHandler gameplayState;
    /**
     * initScreens builds one instance of each screen class. render picks a draw method by testing
     * the class of the current scene, and shutdown finishes each screen and sets it to null.
     */
    public LevelSelect levelSelectState;
    public MainMenu2 coverState;
    public MenuController helpState;
    public SlideTransition optionsState;
    public MainMenu pauseMenuState;
    public LevelCompleteScreen markState;
    public StoryScreen levelIntroState;
    public HelpPage aboutState;
    public ResultHandler gameOverState;
    public MusicHandler soundPromptState;
    public ScreenCommandHandler quitState;
    public TutorialScreen bossIntroState;
    /**
     * Static, unlike the other screen fields, so it outlives a particular DogGame instance's
     * references.
     */
    public static Level5CompleteScreen level5CompleteState;

    /**
     * Terrain mesh for the current level. loadLevel creates it, gives it blockTexture and the tile
     * type map and passes it to setWorld; drawScene renders it after the water layer.
     */
    public TerrainMesh2 tileMap;
    /**
     * Tile type grid of the current map. GameUtil.locateTile searches it for the start tile (type
     * 8) and the end tile (type 9).
     */
    public byte[][] mapData;

    /**
     * Column and row of the end tile (type 9), stored by updateCameraToDog and updateCameraOffset.
     */
    public int cameraTileX, cameraTileY;

    /**
     * Effect emitters created together with this object and set up and registered with
     * ParticleSystem during the splash. shutdown releases them and sets them to null, so the
     * splash setup cannot run after shutdown.
     */
    public ParticleEmitter coinParticles = new ParticleEmitter("cointPS");
    public ParticleEmitter jumpParticles = new ParticleEmitter("jumpPS");
    public ParticleEmitter attackParticles = new ParticleEmitter("attackPS");
    public ParticleEmitter addRoleParticles = new ParticleEmitter("addrolePS");
    public ParticleEmitter savePointParticles = new ParticleEmitter("savepointPS");
    public ParticleEmitter smokeParticles = new ParticleEmitter("smoke");
    public ParticleEmitter dieParticles = new ParticleEmitter("die");
    /**
     * Created during the splash, then replaced in each loadLevel by an emitter that uses the
     * level's drop texture. releaseGameObjects releases it between levels.
     */
    public ParticleEmitter sprayParticles;
    /**
     * Shared transition effect that render plays when the player loses a life.
     */
    public ScreenTransition transitionEffect = ScreenTransition.getInstance();

    // Game entities
    public Vector movingNodes = new Vector();

    // UI resources
    Image headImage = null, numberImage = null, spaceImage = null, arrowImage = null,
          selectGateImage = null, gateArrowImage = null;
    /**
     * The five level icons on the level-select map, indexed by level minus one.
     */
    Image[] levelImages = null;

    Image panelImage = null, iconImage = null, levelLinkImage = null, titleImage = null, coverImage = null,
          logoImage = null, helpBgImage = null, pointImage = null, soundImage = null, bossImage = null,
          bloodImage = null, pointBossImage = null, nameImage = null, loadingImage = null,
          loadingBarImage = null, markImage = null, dogHeadImage = null, bossHeadImage = null,
          bossBeginImage = null, loadingTipImage = null, winImage = null;

    /**
     * Boss logic for level 5. buildLevelNodes finishes any earlier controller before creating a
     * new one, and drawBossBar reads its phase and screen position.
     */
    BossController bossController = null;
    Texture2D dropTexture = null;

    /**
     * Set by event 1, which a level 5 trigger slot sends. Cleared by initScreens and again when
     * the level 5 nodes are built.
     */
    public boolean bossBarVisible = false;
    /**
     * World position of the start tile centre, computed in buildLevelNodes. The respawn methods
     * place the player relative to it.
     */
    public int startX = 0, startY = 0, startZ = 0;
    /**
     * Current level, 1 to 5. It selects the map, textures, music, trigger slots and intro text.
     */
    public static int level;
    /**
     * Best mark per level, indexed by level minus one. loadProgress reads them from storage, and
     * the level-select and result screens turn them into up to three marks.
     */
    public int[] markScores = {0, 0, 0, 0, 0};
    /**
     * Holds two entries per path-following object, its root group and its TargetBehavior. Cleared
     * at the start of loadLevel.
     */
    public Vector trackedNodes = new Vector();
    /**
     * Frame counter of the start-light animation, raised by 50 on each event 2.
     */
    private int animTime = 0;
    /**
     * The event-2 slot added at the end of setupLevelTriggers. onEvent sets its flag while the
     * start-light animation still has frames left.
     */
    public Slot nextEvent;

    // Flags
    public boolean musicSuppressed = false;
    boolean hudHidden = false;
    Enumeration spriteEnum;
    AnimatedModel currentSprite;
    /**
     * Set after the first drawScene of a level, whose frame is painted black over the 3D view.
     * loadLevel resets it, so the first frame of every level is blank.
     */
    private boolean screenCleared = false;

    /**
     * arrowFrame moves the dialog arrows through offsets 0 to 4. nameAnimFrames counts down the
     * title name-strip animation.
     */
    public int arrowFrame = 0, nameAnimFrames = 0;
    /**
     * Tells drawTitleScreen to rebuild backWorld. render sets it to true before every title frame.
     */
    private boolean needsBgInit = true;
    /**
     * loadPercent sets the width of the loading bar. markFrame, markFrameDelay and markFlashTimer
     * drive the flashing icon on the level-select map.
     */
    public int loadPercent = 0, markFrame = 0, markFrameDelay = 0, markFlashTimer = 10;

    /**
     * Offset of the level-select cursor from its target. drawLevelSelect halves it each frame
     * until both parts are within one pixel.
     */
    public int cursorOffsetX = 0, cursorOffsetY = 0;

    /**
     * render draws only the splash while splashing is true. drawSplash clears it once splashFrames
     * falls below zero.
     */
    public boolean splashing = true;
    public int splashFrames = 5;
    Image markBgImage;

    /**
     * These flags make the result and game-over screens rebuild their backdrop scene on their next
     * draw. Each screen clears its own flag after the rebuild.
     */
    public boolean markSceneInit = true,
                   finalSceneInit = true,
                   finalAnimating = true;

    private boolean stopRender = false;

    /**
     * Template nodes that loadLevel and buildLevelNodes cache by package name. Each is loaded once
     * and reused by later levels, and objects always receive duplicates of it.
     */
    Node cachedN01, cachedTrapNode, cachedN04, cachedN05, cachedN06, bossNode,
            cachedD12, cachedD23, cachedD25, cachedD27, cachedD31, cachedD36, cachedD32,
            cachedD34, cachedD35, cachedD33, cachedD41, cachedD42, cachedD43, cachedD44,
            cachedD51, cachedD52, cachedD53;

    static {
        // level is 1 when the class loads; onStart sets it to 1 again.
        level = 1;
    }

    /**
     * Loads the bitmap font, then sets GameText.language from the first bundled language file
     * found.
     */
    public DogGame(MIDlet midlet) {
        super(midlet);
        textTable = new BitmapFont(new DataInputStream(getClass().getResourceAsStream("/res/1.ssf")));
        textDrawer = textTable;

        // Pick the language from the bundled string files
        if (resourceExists("/res/de.ssf")) {
            // Files are tried in the order de, es, fr, it, and the first one found wins. A build
            // containing both de.ssf and fr.ssf therefore gets language 3, and a build with none
            // of them gets 1.
            GameText.language = 3;
        } else if (resourceExists("/res/es.ssf")) {
            GameText.language = 4;
        } else if (resourceExists("/res/fr.ssf")) {
            GameText.language = 5;
        } else if (resourceExists("/res/it.ssf")) {
            GameText.language = 6;
        } else {
            GameText.language = 1;
        }
    }

    /**
     * getResourceAsStream returns null for a missing file. DataInputStream accepts that null, and
     * close then throws a NullPointerException, which the catch turns into false. A file that is
     * found is opened and closed without being read.
     */
    private boolean resourceExists(String path) {
        try {
            DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(path));
            stream.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // ---- TaskListener impl ----

    public final void onEvent(int id, Object[] args) {
        // Only ids 1 and 2 do anything. setupLevelTriggers sends 1 from a level 5 slot and 2 from
        // nextEvent; any other id is ignored.
        switch (id) {
            case 1:
                // Show the boss health bar
                bossBarVisible = true;
                return;

            case 2:
                // Each event 2 moves the start light on by 50 frames and animates it, and once
                // animTime passes the end frame the light is rewound and hidden. With the end
                // frame of 1533 set in buildLevelNodes, the light is drawn at frames 50 through
                // 1550, which is thirty-one steps, and the thirty-second event resets it.
                if (animTime > animNode.getEndFrame()) {
                    // Reset on completion
                    animTime = 0;
                    animNode.resetFrame();
                    animNode.rootGroup.setRenderingEnable(false);
                } else {
                    // Play the start light animation
                    animNode.rootGroup.setRenderingEnable(true);
                    animTime += 50;
                    animNode.frame = animTime;
                    animNode.rootGroup.animate(animNode.frame);
                    // nextEvent is created with flag false. This branch sets the flag to true
                    // while frames remain, and the reset branch leaves it as it is.
                    nextEvent.flag = true;
                }
                return;
            default:
                break;
        }
    }

    /**
     * Tears down the current level. It calls startDirector, drops sprites and pending sprites,
     * empties movingNodes, then releases and nulls the scene objects, tile map, layers and spray
     * emitter and clears the map loader. The player, the screens and the shared emitters stay, so
     * a new level can be loaded afterwards.
     */
    private void releaseGameObjects() {
        startDirector();
        clearSprites();
        clearPendingSprites();
        movingNodes.removeAllElements();
        // Release scene objects
        if (sceneObjects != null) {
            // Slots may be null, so each is checked before release. The array itself is then
            // dropped, and loadLevel allocates a fresh one.
            for (int i = 0; i < sceneObjects.length; i++) {
                if (sceneObjects[i] != null) {
                    sceneObjects[i].release();
                    sceneObjects[i] = null;
                }
            }
            sceneObjects = null;
        }

        // Release tilemap
        if (tileMap != null) {
            tileMap.dispose();
            tileMap = null;
        }

        if (waterLayer != null) {
            waterLayer.release();
            waterLayer = null;
        }

        if (toolLayer != null) {
            toolLayer.release();
            toolLayer = null;
        }

        if (actorLayer != null) {
            actorLayer.clear();
            actorLayer = null;
        }

        if (sprayParticles != null) {
            sprayParticles.release();
            sprayParticles = null;
        }

        if (mapLoader != null) {
            mapLoader.clear();
        }
    }

    /**
     * Drops both the cached images and the level objects, then requests a collection. The next
     * screen or level reloads what it needs on first use.
     */
    public final void clearGameResources() {
        releaseImages();
        releaseGameObjects();
        System.gc();
    }

    /**
     * Appends the begin, begin-light, end and end-light objects to sceneObjects starting at
     * objectIndex, and on level 5 also the post and the boss. loadLevel has already set
     * objectIndex to the map's object count. The method reads mapData and modelNodes, so the map
     * must be loaded and the splash templates present. On level 5 it also hands playerNode to the
     * boss controller.
     */
    private void buildLevelNodes() throws Exception {
        //---- create start node
        int[] tileXY = new int[2];
        // locateTile writes the column and row of a type-8 tile into tileXY.
        GameUtil.locateTile((byte) 8, tileXY, mapData);
        // Tiles are 128 units wide. Map rows grow downward while world y grows negative. Tile (3,
        // 5) gives startX 3*128+64 = 448 and startY -(5*128)-128 = -768.
        startX = tileXY[0] * 128 + 64;
        startY = -(tileXY[1] * 128) - 128;
        startZ = 0;
        // The begin object sits 50 above and 20 behind the start point and gets a duplicate of
        // template 0.
        sceneObjects[objectIndex].setName("begin");
        sceneObjects[objectIndex].setXYZ(startX, startY + 50, startZ - 20);
        sceneObjects[objectIndex].attachModel((Mesh) modelNodes[0].duplicate());
        sceneObjects[objectIndex].setBounds(64, 64, 0);
        objectIndex++;
        //---- create start node light
        sceneObjects[objectIndex].setName("beginlight");
        sceneObjects[objectIndex].setXYZ(startX - 0, startY + 50, startZ);
        // beginGroup wraps a duplicate of the light template, and the begin-light object gets a
        // duplicate of that group. The end light further down attaches endGroup itself.
        beginGroup = null;
        beginGroup = new Group();
        beginGroup.addChild((Node) modelNodes[1].duplicate());
        sceneObjects[objectIndex].attachModel((Node) beginGroup.duplicate());
        sceneObjects[objectIndex].setAttribute((byte) 3);
        // allocateFrames(2) makes room for two sequences, but only sequence 0 gets a range, 0 to
        // 1533. That end frame is what onEvent compares animTime against through animNode.
        sceneObjects[objectIndex].pushState(new ModelRefresher());
        sceneObjects[objectIndex].allocateFrames(2);
        sceneObjects[objectIndex].setEndFrame(0, 1533);
        sceneObjects[objectIndex].setStartFrame(0, 0);
        animNode = sceneObjects[objectIndex];
        objectIndex++;

        //---- create end node
        tileXY = new int[2];
        // The end tile (type 9) is found the same way. Its objects use -64 instead of -128 in y,
        // so they sit 64 units higher than the start formula would place them.
        GameUtil.locateTile((byte) 9, tileXY, mapData);
        sceneObjects[objectIndex].setName("end");
        sceneObjects[objectIndex].setXYZ(tileXY[0] * 128 + 64, -(tileXY[1] * 128) - 64, -20);
        sceneObjects[objectIndex].attachModel((Node) modelNodes[0].duplicate());
        objectIndex++;
        //---- create end node light
        sceneObjects[objectIndex].setName("endlight");
        sceneObjects[objectIndex].setXYZ(tileXY[0] * 128 + 64 - 0, -(tileXY[1] * 128) - 64 + 0, 0);
        endGroup = new Group();
        endGroup.addChild((Node) modelNodes[1].duplicate());
        sceneObjects[objectIndex].attachModel(endGroup);
        sceneObjects[objectIndex].setAttribute((byte) 3);
        sceneObjects[objectIndex].allocateFrames(2);
        sceneObjects[objectIndex].pushState(new ModelRefresher());
        sceneObjects[objectIndex].setEndFrame(0, 1533);
        sceneObjects[objectIndex].setStartFrame(0, 0);
        objectIndex++;

        // Level 5 adds two objects at the fixed point (2176, -16384, 20) instead of positions
        // derived from the map.
        if (level == 5) {
            // Hide boss bar initially
            bossBarVisible = false;
            //---- create post node
            sceneObjects[objectIndex].setName("post");
            sceneObjects[objectIndex].setXYZ(2176, -16384, 20);
            sceneObjects[objectIndex].attachModel((Node) modelNodes[2].duplicate());
            sceneObjects[objectIndex].pushState(null);
            postNode = sceneObjects[objectIndex];
            objectIndex++;
            //---- create boss node
            sceneObjects[objectIndex].setName("boss");
            // The boss model is loaded once and cached in bossNode. Each level 5 build gives the
            // object a fresh duplicate of it.
            if (bossNode == null) {
                bossNode = SceneLoader.loadNode("/res/block/N_07.m3g", 78);
            }
            sceneObjects[objectIndex].attachModel((Node) bossNode.duplicate());
            Material material = new Material();
            material.setColor(2048, 0);
            Appearance appearance = new Appearance();
            CompositingMode cmode = new CompositingMode();
            cmode.setAlphaWriteEnable(true);
            cmode.setBlending(66);
            appearance.setCompositingMode(cmode);
            appearance.setMaterial(material);
            // Seven sequences are cut from one timeline in steps of actionCode / flags, using
            // integer division. 5000 / 74 = 67, so sequence 0 runs 67 to 1005 (67*1 to 67*15) and
            // sequence 1 runs 1139 to 1876 (67*17 to 67*28).
            sceneObjects[objectIndex].allocateFrames(7);
            sceneObjects[objectIndex].setFlags(74);
            sceneObjects[objectIndex].setActionCode(5000);
            sceneObjects[objectIndex].setEndFrame(0, (sceneObjects[objectIndex].getActionCode() / sceneObjects[objectIndex].getFlags()) * 15);
            sceneObjects[objectIndex].setStartFrame(0, (sceneObjects[objectIndex].getActionCode() / sceneObjects[objectIndex].getFlags()) * 1);
            sceneObjects[objectIndex].setEndFrame(1, (sceneObjects[objectIndex].getActionCode() / sceneObjects[objectIndex].getFlags()) * 28);
            sceneObjects[objectIndex].setStartFrame(1, (sceneObjects[objectIndex].getActionCode() / sceneObjects[objectIndex].getFlags()) * 17);
            sceneObjects[objectIndex].setEndFrame(2, (sceneObjects[objectIndex].getActionCode() / sceneObjects[objectIndex].getFlags()) * 37);
            sceneObjects[objectIndex].setStartFrame(2, (sceneObjects[objectIndex].getActionCode() / sceneObjects[objectIndex].getFlags()) * 32);
            sceneObjects[objectIndex].setEndFrame(3, (sceneObjects[objectIndex].getActionCode() / sceneObjects[objectIndex].getFlags()) * 46);
            sceneObjects[objectIndex].setStartFrame(3, (sceneObjects[objectIndex].getActionCode() / sceneObjects[objectIndex].getFlags()) * 37);
            sceneObjects[objectIndex].setEndFrame(4, (sceneObjects[objectIndex].getActionCode() / sceneObjects[objectIndex].getFlags()) * 52);
            sceneObjects[objectIndex].setStartFrame(4, (sceneObjects[objectIndex].getActionCode() / sceneObjects[objectIndex].getFlags()) * 47);
            sceneObjects[objectIndex].setEndFrame(5, (sceneObjects[objectIndex].getActionCode() / sceneObjects[objectIndex].getFlags()) * 64);
            sceneObjects[objectIndex].setStartFrame(5, (sceneObjects[objectIndex].getActionCode() / sceneObjects[objectIndex].getFlags()) * 53);
            sceneObjects[objectIndex].setEndFrame(6, (sceneObjects[objectIndex].getActionCode() / sceneObjects[objectIndex].getFlags()) * 74);
            sceneObjects[objectIndex].setStartFrame(6, (sceneObjects[objectIndex].getActionCode() / sceneObjects[objectIndex].getFlags()) * 66);
            // The position is set after the sequences, at the same point as the post.
            sceneObjects[objectIndex].setXYZ(2176, -16384, 20);
            sceneObjects[objectIndex].setAttribute((byte) 3);
            sceneObjects[objectIndex].resetFrame();
            // A controller left from an earlier build is finished before the field is overwritten.
            // The new controller is restarted and then pushed as the boss's state.
            if (bossController != null) {
                bossController.finish();
                bossController = null;
            }
            bossController = new BossController(this, sceneObjects[objectIndex], playerNode);
            bossController.restart();
            sceneObjects[objectIndex].pushState(bossController);
            // The boss joins movingNodes alongside the map objects with attribute 1 or 5.
            movingNodes.addElement(sceneObjects[objectIndex]);
            objectIndex++;
        }
    }

    /**
     * Drops the level textures and most lazily loaded UI images so the draw methods reload them on
     * next use; iconImage, panelImage and titleImage are kept. It then requests a collection and
     * prints the free heap.
     */
    public final void releaseImages() {
        blockTexture = null;
        dropTexture = null;
        if (waterTexture != null) {
            waterTexture = null;
        }

        headImage = null;
        numberImage = null;
        spaceImage = null;
        arrowImage = null;
        selectGateImage = null;
        gateArrowImage = null;
        levelImages = null;
        levelLinkImage = null;
        coverImage = null;
        logoImage = null;
        helpBgImage = null;
        pointImage = null;
        soundImage = null;
        bossImage = null;
        bloodImage = null;
        pointBossImage = null;
        nameImage = null;
        loadingImage = null;
        loadingBarImage = null;
        markImage = null;
        helpBgImage = null;
        markBgImage = null;
        dogHeadImage = null;
        bossHeadImage = null;
        bossBeginImage = null;
        loadingTipImage = null;
        winImage = null;
        System.gc();
        System.out.println(Runtime.getRuntime().freeMemory());
    }

    /**
     * Final teardown. It releases level data, music, the player and sprites, finishes all fourteen
     * screen states and releases every particle emitter, leaving these fields null. Methods that
     * use them, such as the splash setup, loadLevel and releaseGameObjects, cannot run afterwards.
     */
    public final void shutdown() {

        releaseImages();
        releaseGameObjects();

        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.close();
            musicPlayer = null;
        }

        // Remove sprites
        if (playerNode != null) {
            playerNode.release();
            playerNode = null;
        }
        if (frontSprite != null) {
            frontSprite.release();
            frontSprite = null;
        }

        if (backSprite != null) {
            backSprite.release();
            backSprite = null;
        }
        if (overlaySprite != null) {
            overlaySprite.release();
            overlaySprite = null;
        }

        // Release scene resources
        if (backWorld != null) {
            backWorld = null;
        }
        if (backCamera != null) {
            backCamera = null;
        }

        // Release model data
        modelNodes = null;
        sceneObjects = null;

        if (musicPlayer != null) {
            musicPlayer.close();
        }
        musicPlayer = null;

        mapLoader.clear();
        toolLayer = null;
        actorLayer = null;
        waterLayer = null;

        // Each screen is finished before its reference is cleared, and a screen that was never
        // built is skipped.
        if (gameplayState != null) {
            gameplayState.finish();
            gameplayState = null;
        }
        if (levelSelectState != null) {
            levelSelectState.finish();
            levelSelectState = null;
        }
        if (coverState != null) {
            coverState.finish();
            coverState = null;
        }
        if (helpState != null) {
            helpState.finish();
            helpState = null;
        }
        if (optionsState != null) {
            optionsState.finish();
            optionsState = null;
        }
        if (pauseMenuState != null) {
            pauseMenuState.finish();
            pauseMenuState = null;
        }
        if (markState != null) {
            markState.finish();
            markState = null;
        }
        if (levelIntroState != null) {
            levelIntroState.finish();
            levelIntroState = null;
        }
        if (aboutState != null) {
            aboutState.finish();
            aboutState = null;
        }
        if (gameOverState != null) {
            gameOverState.finish();
            gameOverState = null;
        }
        if (soundPromptState != null) {
            soundPromptState.finish();
            soundPromptState = null;
        }
        if (quitState != null) {
            quitState.finish();
            quitState = null;
        }
        if (bossIntroState != null) {
            bossIntroState.finish();
            bossIntroState = null;
        }
        if (level5CompleteState != null) {
            level5CompleteState.finish();
            level5CompleteState = null;
        }

        if (tileMap != null) {
            tileMap.dispose();
            tileMap = null;
        }

        mapData = null;

        if (coinParticles != null) {
            coinParticles.release();
            coinParticles = null;
        }

        if (jumpParticles != null) {
            jumpParticles.release();
            jumpParticles = null;
        }

        if (attackParticles != null) {
            attackParticles.release();
            attackParticles = null;
        }

        if (addRoleParticles != null) {
            addRoleParticles.release();
            addRoleParticles = null;
        }

        if (savePointParticles != null) {
            savePointParticles.release();
            savePointParticles = null;
        }

        if (smokeParticles != null) {
            smokeParticles.release();
            smokeParticles = null;
        }

        if (dieParticles != null) {
            dieParticles.release();
            dieParticles = null;
        }
        if (sprayParticles != null) {
            sprayParticles.release();
            sprayParticles = null;
        }
        // movingNodes is set to null here, whereas releaseGameObjects only empties it, so
        // releaseGameObjects must not follow shutdown.
        transitionEffect = null;
        movingNodes = null;
        System.gc();
    }

    /**
     * Restores saved progress from the store named doggame. pass_level becomes the level-select
     * unlock count, capped at 5 and defaulting to 1 when absent. mark_level_1 to mark_level_5 fill
     * markScores, defaulting to 0. levelSelectState must already exist, which initScreens ensures
     * by calling this after building the screens.
     */
    private void loadProgress() {

        String passLevel = GameUtil.loadValue("doggame", "pass_level");
        String s1 = GameUtil.loadValue("doggame", "mark_level_1");
        String s2 = GameUtil.loadValue("doggame", "mark_level_2");
        String s3 = GameUtil.loadValue("doggame", "mark_level_3");
        String s4 = GameUtil.loadValue("doggame", "mark_level_4");
        String s5 = GameUtil.loadValue("doggame", "mark_level_5");
        // Pass level
        if (passLevel != null) {
            // A stored pass_level of 7 unlocks 5 levels and 3 unlocks 3. Stored text that is not a
            // number makes parseInt throw a NumberFormatException, which this method does not
            // catch.
            if (Integer.parseInt(passLevel) < 5) {
                levelSelectState.setLevelCount(Integer.parseInt(passLevel));
            } else {
                levelSelectState.setLevelCount(5);
            }
        } else {
            levelSelectState.setLevelCount(1);
        }
        // Level 1
        if (s1 != null) {
            markScores[0] = Integer.parseInt(s1);
        } else {
            markScores[0] = 0;
        }
        // Level 2
        if (s2 != null) {
            markScores[1] = Integer.parseInt(s2);
        } else {
            markScores[1] = 0;
        }
        // Level 3
        if (s3 != null) {
            markScores[2] = Integer.parseInt(s3);
        } else {
            markScores[2] = 0;
        }
        // Level 4
        if (s4 != null) {
            markScores[3] = Integer.parseInt(s4);
        } else {
            markScores[3] = 0;
        }
        // Level 5
        if (s5 != null) {
            markScores[4] = Integer.parseInt(s5);
        } else {
            markScores[4] = 0;
        }
    }

    /**
     * Builds the long-lived parts of the game: the icon, the key map, text pacing, the gameplay
     * and backdrop cameras, and the player model with its animation ranges. It ends by creating
     * the screens. No level content is loaded here; that waits for loadLevel.
     */
    public final void onStart() {
        level = 1;
        try {
            // Load UI assets
            iconImage = Image.createImage("/res/UI/icon.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyBindings.mapKeys(Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, -6, -7, Canvas.FIRE);
        getInput().setCharsPerLine(40);
        getInput().setPageDelays(new int[] {20, 20});
        // Build rendering world
        mainWorld = SceneLoader.createScene();
        // Configure gameplay camera
        mainCamera = null;
        // An M3G Transformable keeps its orientation and a general matrix as separate parts.
        // postRotate tilts the camera 38.75 degrees about x in the orientation, and setTransform
        // then puts the translation (810, 814, 400) in the matrix, so neither step overwrites the
        // other.
        mainCamera = mainWorld.getActiveCamera();
        tempTransform.setIdentity();
        mainCamera.postRotate(38.75f, 1.0f, 0.0f, 0.0f);
        tempTransform.postTranslate(810.0f, 814.0f, 400.0f);
        mainCamera.setTransform(tempTransform);
        // Prepare background preview scene
        backCamera = null;
        // The backdrop camera is turned 180 degrees about y, and each postRotate then adds a
        // further turn to that orientation: -90 about x, then -45 about y. setTranslation places
        // it at (300, 400, -60).
        backWorld = SceneLoader.createScene();
        backCamera = backWorld.getActiveCamera();
        backCamera.setOrientation(180.0f, 0.0f, 1.0f, 0.0f);
        backCamera.postRotate(-90.0f, 1.0f, 0.0f, 0.0f);
        backCamera.postRotate(-45.0f, 0.0f, 1.0f, 0.0f);
        backCamera.setTranslation(300.0f, 400.0f, -60.0f);
        // Spawn player avatar
        playerNode = new AnimatedModel();
        playerNode.setXYZ(startX, startY, startZ + 64);
        playerNode.setName("dog");
        try {
            // Index 2 of the loaded object array is taken as the World, and the node with user id
            // 96 in it is duplicated as the player's model. Any exception thrown while loading is
            // ignored.
            World world = (World) Loader.load("/res/block/N_00.m3g")[2];
            playerNode.attachModel((Node) world.find(96).duplicate());
            Material material = new Material();
            material.setColor(2048, 0);
            Appearance appearance = new Appearance();
            CompositingMode cmode = new CompositingMode();
            cmode.setAlphaWriteEnable(true);
            cmode.setBlending(66);
            appearance.setCompositingMode(cmode);
            appearance.setMaterial(material);
        } catch (Exception e) {
        }
        playerNode.pushState(new TileInteractor(this, playerNode));
        // The model is reset to the origin of its object, turned 180 degrees about y and moved 50
        // back in z.
        playerNode.model.setTranslation(0.0f, 0.0f, 0.0f);
        playerNode.model.postRotate(180.0f, 0.0f, 1.0f, 0.0f);
        playerNode.model.translate(0.0f, 0.0f, -50.0f);
        playerNode.setDirection((byte) 1);
        playerNode.setFrameIndex(12);
        playerNode.setFrameCount(12);
        playerNode.setBounds(48, 48, 48);
        // Fifteen sequence slots are allocated and ten of them (0 to 9) get ranges. For example,
        // sequence 0 spans 84 to 504, and sequence 6, which the game-over screen plays, spans 3108
        // to 4200.
        playerNode.allocateFrames(15);
        playerNode.setActionCode(5417);
        playerNode.setFlags(65);

        // The ranges are not listed in timeline order. Sequence 7 (1848 to 1932) falls between
        // sequences 3 and 4, and sequence 8 (2772 to 2940) between sequences 5 and 6.
        playerNode.setEndFrame(0, 504);
        playerNode.setStartFrame(0, 84);
        playerNode.setAltValue(0, 35);
        playerNode.setEndFrame(1, 1008);
        playerNode.setStartFrame(1, 588);
        playerNode.setEndFrame(2, 1260);
        playerNode.setStartFrame(2, 1176);
        playerNode.setEndFrame(3, 1764);
        playerNode.setAltValue(3, 55);
        playerNode.setStartFrame(3, 1344);
        playerNode.setEndFrame(4, 2268);
        playerNode.setStartFrame(4, 2100);
        playerNode.setEndFrame(5, 2604);
        playerNode.setStartFrame(5, 2352);
        playerNode.setAltValue(5, 70);
        playerNode.setEndFrame(6, 4200);
        playerNode.setStartFrame(6, 3108);
        playerNode.setEndFrame(7, 1932);
        playerNode.setStartFrame(7, 1848);
        playerNode.setEndFrame(8, 2940);
        playerNode.setStartFrame(8, 2772);
        playerNode.setEndFrame(9, 5416);
        playerNode.setStartFrame(9, 4368);
        // resetFrame and selectSequence(1) leave the player on sequence 1 (588 to 1008) before any
        // level is shown.
        playerNode.resetFrame();
        playerNode.selectSequence(1);
        playerNode.pushState(new TileInteractor(this, playerNode));

        // Configure UI flow
        initScreens();
    }

    /**
     * Builds one of each screen state and opens the sound prompt as the first scene. Saved
     * progress is loaded last because it needs levelSelectState to exist.
     */
    private void initScreens() {

        coverState = new MainMenu2(this);
        gameplayState = new DogStateHandler();
        levelSelectState = new LevelSelect(this);
        helpState = new MenuController(this);
        optionsState = new SlideTransition(this);
        pauseMenuState = new MainMenu(this);
        markState = new LevelCompleteScreen(this);
        levelIntroState = new StoryScreen(this);
        aboutState = new HelpPage(this);
        gameOverState = new ResultHandler(this);
        soundPromptState = new MusicHandler(this);
        quitState = new ScreenCommandHandler(this);
        bossIntroState = new TutorialScreen(this);
        level5CompleteState = new Level5CompleteScreen(this);
        bossBarVisible = false;
        setScene(soundPromptState);
        // Hydrate progression
        loadProgress();

    }

    /**
     * Replaces or extends the director's trigger slots for a level. Each Slot carries a state
     * code, a flag and a data array whose first entry is the player; state 1 slots then hold four
     * integers and a GameText string. Levels 1 to 3 clear the existing slots first, while levels 4
     * and 5 add to whatever is there. Every level ends by adding nextEvent.
     */
    private void setupLevelTriggers(int level) {

        if (level == 1) {

            // clearSlots drops the previous level's slots before these are added.
            getDirector().clearSlots();

            Slot slot0 = new Slot();
            slot0.state = 1;
            slot0.flag  = true;
            slot0.data = new Object[] { playerNode, new Integer(1100), new Integer(1000), new Integer(1380),
                                            new Integer(1280), GameText.getText((byte) 110) };
            getDirector().addSlot(slot0);
            Slot slot1 = new Slot();
            slot1.state = 1;
            slot1.flag  = false;
            slot1.data = new Object[] { playerNode, new Integer(1246), new Integer(1172),
                                            new Integer(1276), new Integer(1202),
                                            GameText.getText((byte) 111) };

            getDirector().addSlot(slot1);

            Slot slot2 = new Slot();
            slot2.state = 1;
            slot2.flag  = true;
            slot2.data = new Object[] { playerNode, new Integer(1000), new Integer(2900),
                                            new Integer(1500), new Integer(3072), GameText.getText((byte) 8) };

            getDirector().addSlot(slot2);
            Slot slot3 = new Slot();
            slot3.state = 1;
            slot3.flag  = true;
            slot3.data = new Object[] { playerNode, new Integer(1350), new Integer(4100),
                    new Integer(1550), new Integer(4252), GameText.getText((byte) 9) };

            getDirector().addSlot(slot3);
        } else if (level == 2) {
            getDirector().clearSlots();

            Slot slot4 = new Slot();
            slot4.state = 1;
            slot4.flag  = true;
            slot4.data = new Object[] { playerNode, new Integer(8200), new Integer(1700),
                                            new Integer(8600), new Integer(1973),
                                            GameText.getText((byte) 112) };

            getDirector().addSlot(slot4);
            Slot slot5 = new Slot();
            slot5.state = 1;
            slot5.flag  = true;
            slot5.data = new Object[] { playerNode, new Integer(5761), new Integer(1792),
                                            new Integer(5892), new Integer(1937),
                                            GameText.getText((byte) 113) };

            getDirector().addSlot(slot5);
        } else if (level == 3) {

            getDirector().clearSlots();

            Slot slot6 = new Slot();
            slot6.state = 1;
            slot6.flag  = true;
            slot6.data = new Object[] { playerNode, new Integer(2176), new Integer(18335),
                                            new Integer(2298), new Integer(18680),
                                            GameText.getText((byte) 114) };

            getDirector().addSlot(slot6);
            Slot slot7 = new Slot();
            slot7.state = 1;
            slot7.flag  = true;
            slot7.data = new Object[] { playerNode, new Integer(3327), new Integer(13341),
                                            new Integer(3446), new Integer(13509),
                                            GameText.getText((byte) 115) };

            getDirector().addSlot(slot7);
            Slot slot8 = new Slot();
            slot8.state = 1;
            slot8.flag  = true;
            slot8.data = new Object[] { playerNode, new Integer(1698), new Integer(7574),
                                            new Integer(2000), new Integer(7913),
                                            GameText.getText((byte) 120) };

            getDirector().addSlot(slot8);
            // First moving object
            sceneObjects[23].pushState(null);
            // The first object is registered under the fixed name stone35, and the other two under
            // their own names.
            addPendingSprite("stone35", sceneObjects[23]);

            Slot statueSlot = new Slot();
            statueSlot.state = 3;
            statueSlot.flag = true;
            statueSlot.data = new Object[] { playerNode, sceneObjects[23], new Integer(1664),
                                            new Integer(18048), new Integer(1792), new Integer(18176) };

            getDirector().addSlot(statueSlot);

            Slot statueReset = new Slot();
            statueReset.state = 4;
            statueReset.flag = true;
            statueReset.data = new Object[] { playerNode, sceneObjects[23], new Integer(3584),
                                            new Integer(12928), new Integer(3712), new Integer(13056) };

            getDirector().addSlot(statueReset);

            Slot sprayWalk = new Slot();
            sprayWalk.state = 9;
            sprayWalk.flag = true;
            sprayWalk.data = new Object[] { playerNode, actorLayer, new Integer(1664),
                                            new Integer(13696), new Integer(1792), new Integer(13824),
                                            new Integer(2), new Integer(13), new Integer(108) };

            getDirector().addSlot(sprayWalk);
            Slot fanState = new Slot();
            fanState.state = 4;
            fanState.flag = true;
            fanState.data = new Object[] { playerNode, sceneObjects[23], new Integer(1408),
                                            new Integer(7296), new Integer(1536), new Integer(7424) };

            getDirector().addSlot(fanState);
            Slot damageArea = new Slot();
            damageArea.state = 5;
            damageArea.flag = true;
            damageArea.data = new Object[] { playerNode, sceneObjects[23], new Integer(1292),
                                            new Integer(13799), new Integer(2333), new Integer(18644),
                                            new Integer(1736), new Integer(-18793) };

            getDirector().addSlot(damageArea);
            Slot fanReset = new Slot();
            fanReset.state = 6;
            fanReset.flag = true;
            // The state 6 slot stores the statueSlot object itself. statueSlot is reassigned for
            // each later object, so each state 6 slot points at the state 3 slot created just
            // before it in its own group.
            fanReset.data = new Object[] { playerNode, statueSlot, new Integer(1292),
                                            new Integer(13799), new Integer(2333), new Integer(18644) };

            getDirector().addSlot(fanReset);
            // Second moving object
            sceneObjects[20].pushState(null);
            addPendingSprite(sceneObjects[20].getName(), sceneObjects[20]);

            statueSlot = new Slot();
            statueSlot.state = 3;
            statueSlot.flag = true;
            statueSlot.data = new Object[] { playerNode, sceneObjects[20], new Integer(3584),
                                            new Integer(12928), new Integer(3712), new Integer(13056) };

            getDirector().addSlot(statueSlot);

            sprayWalk = new Slot();
            sprayWalk.state = 9;
            sprayWalk.flag = true;
            sprayWalk.data = new Object[] { playerNode, actorLayer, new Integer(3584),
                                            new Integer(8064), new Integer(3712), new Integer(8192),
                                            new Integer(2), new Integer(28), new Integer(64) };

            getDirector().addSlot(sprayWalk);

            Slot sprayMap = new Slot();
            sprayMap.state = 9;
            sprayMap.flag = true;
            // In state 9 slots the seventh entry counts the integers that follow it. A 2 is
            // followed by two values, this 10 by five pairs from (26, 65) to (30, 65), and the
            // later 12 by six pairs.
            sprayMap.data = new Object[] { playerNode, actorLayer, new Integer(3404),
                                            new Integer(8100), new Integer(3962), new Integer(8300),
                                            new Integer(10), new Integer(26), new Integer(65),
                                            new Integer(27), new Integer(65), new Integer(28),
                                            new Integer(65), new Integer(29), new Integer(65),
                                            new Integer(30), new Integer(65) };

            getDirector().addSlot(sprayMap);
            statueReset = new Slot();
            statueReset.state = 4;
            statueReset.flag = true;
            statueReset.data = new Object[] { playerNode, sceneObjects[20], new Integer(1408),
                                            new Integer(7296), new Integer(1536), new Integer(7424) };

            getDirector().addSlot(statueReset);

            damageArea = new Slot();
            damageArea.state = 5;
            damageArea.flag = true;
            damageArea.data = new Object[] { playerNode, sceneObjects[20], new Integer(3175),
                                            new Integer(8094), new Integer(4224), new Integer(13800),
                                            new Integer(3663), new Integer(-13714) };

            getDirector().addSlot(damageArea);
            fanReset = new Slot();
            fanReset.state = 6;
            fanReset.flag = true;
            fanReset.data = new Object[] { playerNode, statueSlot, new Integer(3175),
                                            new Integer(8094), new Integer(4224), new Integer(13800) };

            getDirector().addSlot(fanReset);
            // Third moving object
            sceneObjects[38].pushState(null);
            addPendingSprite(sceneObjects[38].getName(), sceneObjects[38]);

            statueSlot = new Slot();
            statueSlot.state = 3;
            statueSlot.flag = true;
            statueSlot.data = new Object[] { playerNode, sceneObjects[38], new Integer(1408),
                                            new Integer(7296), new Integer(1536), new Integer(7424) };

            getDirector().addSlot(statueSlot);
            sprayWalk = new Slot();
            sprayWalk.state = 9;
            sprayWalk.flag = true;
            sprayWalk.data = new Object[] { playerNode, actorLayer, new Integer(1408),
                                            new Integer(1792), new Integer(1536), new Integer(1920),
                                            new Integer(2), new Integer(11), new Integer(15) };

            getDirector().addSlot(sprayWalk);

            damageArea = new Slot();
            damageArea.state = 5;
            damageArea.flag = true;
            damageArea.data = new Object[] { playerNode, sceneObjects[38], new Integer(747),
                                            new Integer(1852), new Integer(2184), new Integer(8222),
                                            new Integer(1492), new Integer(-8052) };

            getDirector().addSlot(damageArea);
            sprayMap = new Slot();
            sprayMap.state = 9;
            sprayMap.flag = true;
            sprayMap.data = new Object[] { playerNode, actorLayer, new Integer(1176),
                                            new Integer(1862), new Integer(1797), new Integer(2100),
                                            new Integer(12), new Integer(8), new Integer(16),
                                            new Integer(9), new Integer(16), new Integer(10),
                                            new Integer(16), new Integer(11), new Integer(16),
                                            new Integer(12), new Integer(16), new Integer(13),
                                            new Integer(16) };

            getDirector().addSlot(sprayMap);
            fanReset = new Slot();
            fanReset.state = 6;
            fanReset.flag = true;
            fanReset.data = new Object[] { playerNode, statueSlot, new Integer(747),
                                            new Integer(1852), new Integer(2184), new Integer(8222) };

            getDirector().addSlot(fanReset);
        } else if (level == 4) {

            // Level 4 adds its two text slots without clearing the slots already held by the
            // director.
            Slot slot9 = new Slot();
            slot9.state = 1;
            slot9.flag  = true;
            slot9.data = new Object[] { playerNode, new Integer(1026), new Integer(2100),
                                            new Integer(5265), new Integer(2396),
                                            GameText.getText((byte) 116) };

            getDirector().addSlot(slot9);
            Slot slot10 = new Slot();
            slot10.state = 1;
            slot10.flag  = true;
            slot10.data = new Object[] { playerNode, new Integer(2050), new Integer(9600),
                                            new Integer(4363), new Integer(9853),
                                            GameText.getText((byte) 117) };

            getDirector().addSlot(slot10);
        } else if (level == 5) {

            // The integers 2176, 15744, 2304 and 15872 appear in three level 5 slots. One is a
            // state 9 slot; one is a state 11 slot that sends event 1 to this object, which turns
            // the boss bar on; one is a state 12 slot carrying bossIntroState.
            Slot slot11 = new Slot();
            slot11.state = 9;
            slot11.flag = true;
            slot11.data = new Object[] { playerNode, actorLayer, new Integer(2176),
                                            new Integer(15744), new Integer(2304), new Integer(15872),
                                            new Integer(2), new Integer(17), new Integer(121) };

            getDirector().addSlot(slot11);
            // Notifies this listener with event 1
            Slot slot12 = new Slot();
            slot12.state = 11;
            slot12.flag = true;
            slot12.data = new Object[] { playerNode, this, new Integer(2176), new Integer(15744),
                                            new Integer(2304), new Integer(15872), new Integer(1) };

            getDirector().addSlot(slot12);
            Slot slot13 = new Slot();
            slot13.state = 12;
            slot13.flag = true;
            slot13.data = new Object[] { playerNode, bossIntroState, new Integer(2176), new Integer(15744),
                                            new Integer(2304), new Integer(15872) };

            getDirector().addSlot(slot13);
            Slot slot15 = new Slot();
            slot15.state = 1;
            slot15.flag  = true;
            slot15.data = new Object[] { playerNode, new Integer(2515), new Integer(2350),
                                            new Integer(2722), new Integer(2582),
                                            GameText.getText((byte) 118) };

            getDirector().addSlot(slot15);
            Slot slot16 = new Slot();
            slot16.state = 1;
            slot16.flag  = true;
            slot16.data = new Object[] { playerNode, new Integer(2044), new Integer(14600),
                                            new Integer(2330), new Integer(14901),
                                            GameText.getText((byte) 119) };

            getDirector().addSlot(slot16);
        }

        // Notifies this listener with event 2 (start light animation)
        nextEvent = new Slot();
        // nextEvent uses state 11 like slot12, but it sends event 2, has all four integers set to
        // 0, and starts with its flag false. onEvent sets the flag while the start light is
        // animating.
        nextEvent.state = 11;
        nextEvent.flag = false;
        nextEvent.data = new Object[] { playerNode, this, new Integer(0), new Integer(0), new Integer(0), new Integer(0),
                new Integer(2) };

        getDirector().addSlot(nextEvent);

    }

    /**
     * Releases the four bound keys and, during gameplay, pauses the game and opens a freshly reset
     * pause menu. It records in optionsState.mode whether the options screen belongs to the
     * in-game flow (1) or not (0), and stops the music. dispose reads that mode to choose between
     * level and title music.
     */
    public final void init() {
        // Release keys
        KeyBindings.releaseKey(KeyBindings.keySlot1);
        KeyBindings.releaseKey(KeyBindings.keySlot2);
        KeyBindings.releaseKey(KeyBindings.keySlot3);
        KeyBindings.releaseKey(KeyBindings.keySlot4);

        if (getCurrentScene() instanceof DogStateHandler) {
            setPaused(true);
            pauseMenuState.reset();
            setScene(pauseMenuState);
            DogStateHandler.restDog(this);
            // mode 1 marks the options screen as reached from play; dispose then plays the level
            // track for it instead of the title track.
            optionsState.mode = 1;
            GameCanvas.state = 4;
        } else if (getCurrentScene() instanceof MainMenu
                || (getCurrentScene() instanceof MenuController && helpState.fromPauseMenu)
                || (getCurrentScene() instanceof HelpPage && aboutState.fromPauseMenu)) {

            // The pause menu, and the help or about pages opened from it, keep mode 1. The options
            // screen itself leaves mode unchanged, and every other scene sets it to 0.
            optionsState.mode = 1;

        } else if (getCurrentScene() instanceof SlideTransition) {

        } else {

            if (optionsState != null) {
                optionsState.mode = 0;
            }
        }

        // Release music
        if (musicPlayer != null) {
            // Music is stopped for any current scene; dispose later chooses what to play.
            musicPlayer.stop();
            musicPlayer.close();
            musicPlayer = null;
        }
    }

    public final void dispose() {
        // Music is silenced when musicSuppressed is set or on the pause menu and the pages opened
        // from it. The level track plays for the boss intro, story, gameplay and in-game options
        // screens, and the title track for every other scene.
        if (musicSuppressed
                || (getCurrentScene() instanceof MenuController && helpState.fromPauseMenu)
                || (getCurrentScene() instanceof HelpPage && aboutState.fromPauseMenu)
                || getCurrentScene() instanceof MainMenu) {
            // Release music
            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer.close();
                musicPlayer = null;
            }
        } else if (getCurrentScene() instanceof TutorialScreen
                || getCurrentScene() instanceof StoryScreen
                || getCurrentScene() instanceof DogStateHandler
                || getCurrentScene() instanceof GameStateHandler
                || (getCurrentScene() instanceof SlideTransition && optionsState.mode == 1)) {
            // A level track that is already playing is kept, so calling this again during play
            // does not restart it. A level outside 1 to 5 leaves the music silent.
            if (musicPlayer == null) {
                switch (level) {
                    case 1:
                        musicPlayer = new MidiPlayer("/res/music/level_1.mid");
                        musicPlayer.play();
                        break;
                    case 2:
                        musicPlayer = new MidiPlayer("/res/music/level_2.mid");
                        musicPlayer.play();
                        break;
                    case 3:
                        musicPlayer = new MidiPlayer("/res/music/level_3.mid");
                        musicPlayer.play();
                        break;
                    case 4:
                        musicPlayer = new MidiPlayer("/res/music/level_4.mid");
                        musicPlayer.play();
                        break;
                    case 5:
                        musicPlayer = new MidiPlayer("/res/music/level_5.mid");
                        musicPlayer.play();
                        break;
                    default:
                        break;
                }
            }
        } else {
            // Other scenes stop whatever is playing and start title.mid afresh, so each call that
            // reaches this branch restarts the title track. The player waits 500 ms between
            // creation and play.
            if (musicPlayer != null) {
                musicPlayer.stop();
                musicPlayer.close();
                musicPlayer = null;
            }
            if (musicPlayer == null) {
                musicPlayer = new MidiPlayer("/res/music/title.mid");
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                }
                musicPlayer.play();
            }

        }
    }

    /**
     * Respawns the player 100 above the start point facing direction 1, makes it visible and
     * alive, moves the camera to its x and y, and calls followDog. It then stores the end tile
     * position. loadLevel and the game-over path in render call it.
     */
    private void updateCameraToDog() {

        int[] tileData = new int[2];
        // Position player and camera
        playerNode.setXYZ(startX, startY + 100, startZ + 64);
        playerNode.setDirection((byte) 1);
        playerNode.rootGroup.setRenderingEnable(true);
        playerNode.setVisible(true);
        playerNode.setAlive(true);
        mainCamera.setTranslation(playerNode.getX(), playerNode.getY(), 0.0f);
        gameplayState.followDog(this, tileMap, playerNode);
        // Locate the end tile
        GameUtil.locateTile((byte) 9, tileData, mapData);
        cameraTileX = tileData[0];
        cameraTileY = tileData[1];
    }

    /**
     * Works like updateCameraToDog, but places the player 5 left of and 45 above the start and
     * keeps its current direction. render uses it to restart play after a lost life.
     */
    private void updateCameraOffset() {

        int[] tileData = new int[2];
        // Position player and camera
        playerNode.setXYZ(startX - 5, startY + 45, startZ + 64);
        playerNode.rootGroup.setRenderingEnable(true);
        playerNode.setVisible(true);
        playerNode.setAlive(true);
        mainCamera.setTranslation(playerNode.getX(), playerNode.getY(), 0.0f);
        gameplayState.followDog(this, tileMap, playerNode);
        // Locate the end tile
        GameUtil.locateTile((byte) 9, tileData, mapData);
        cameraTileX = tileData[0];
        cameraTileY = tileData[1];
    }

    /**
     * Draws one gameplay frame in a fixed order: the world, water, tiles, tool layer, the sprites
     * other than the start light, the pending pool objects, the start light on top, then the
     * particle tasks. An exception stops the rest of the 3D pass, but the catch still releases the
     * render target. The water and tool animations advance only while the game is not paused.
     */
    private void drawScene(Graphics graphics) {

        try {
            graphics3D.bindTarget(graphics);
            graphics3D.render(mainWorld);
            waterLayer.render(graphics3D);
            tileMap.render(graphics3D);
            toolLayer.render(graphics3D);
            // Render objects except the start light
            spriteEnum = null;
            spriteEnum = getSprites();
            while (spriteEnum.hasMoreElements()) {
                currentSprite = (AnimatedModel) spriteEnum.nextElement();
                // The first pass skips sprites that have no model or no name, and skips the start
                // light by comparing the name reference with "beginlight".
                if (currentSprite.model != null && currentSprite.getName() != null && currentSprite.getName() != "beginlight") {
                    currentSprite.render(graphics3D);
                }
            }
            // Render the path followers kept as pending sprites
            for (int i = 0; i < objectIndex; i++) {
                // Only the first objectIndex slots of the pool are in use. Those registered as
                // pending sprites, such as the three level 3 objects, are drawn here.
                if (isPendingSprite(sceneObjects[i])) {
                    sceneObjects[i].render(graphics3D);
                }
            }
            // Render the start light while it is enabled
            spriteEnum = null;
            spriteEnum = getSprites();

            while (spriteEnum.hasMoreElements()) {
                currentSprite = (AnimatedModel) spriteEnum.nextElement();
                // The second pass draws only the start light, so it lands on top of the others. If
                // its model is not rendering-enabled the loop stops, because nothing else is drawn
                // in this pass.
                if (!currentSprite.getName().equals("beginlight")) {
                    continue;
                }
                if (!currentSprite.model.isRenderingEnabled()) {
                    break;
                }
                currentSprite.render(graphics3D);
            }

            // Each task is cast to ParticleEmitter, so every task registered with the game must be
            // an emitter.
            Enumeration tasks = getTasks();
            while (tasks.hasMoreElements()) {
                ParticleEmitter emitter = (ParticleEmitter) tasks.nextElement();
                emitter.render(graphics3D);
            }
            graphics3D.releaseTarget();
        } catch (Exception e) {
            graphics3D.releaseTarget();
        }
        // Clear the first frame
        if (!screenCleared) {
            // This black fill is painted once per level, after the 3D pass, so it blanks the first
            // frame of a freshly loaded level.
            graphics.setColor(0x0);
            graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        }
        screenCleared = true;
        // Advance layer animations
        if (!isPaused()) {
            waterLayer.advanceFrame();
        }
        if (!isPaused()) {
            toolLayer.advanceFrame();
        }
    }

    /**
     * Draws the 2D overlay on the play view: lives on the left, coins on the right, the boss bar
     * when enabled, and either a dialog box for the active slot or a small arrow. The four HUD
     * images are loaded on first use, and numberImage and arrowImage loaded here are also used by
     * the result and boss-intro screens.
     */
    private void drawHud(Graphics graphics) {
        if (hudHidden) {
            return;
        }
        try {
            if (spaceImage == null) {
                spaceImage = Image.createImage("/res/UI/space.png");
            }
            if (headImage == null) {
                headImage = Image.createImage("/res/UI/head.png");
            }
            if (numberImage == null) {
                numberImage = Image.createImage("/res/UI/number_yellow.png");
            }
            if (arrowImage == null) {
                arrowImage = Image.createImage("/res/UI/arrow.png");
            }
        } catch (Exception e) {
        }
        // head.png holds two icons side by side; the left half marks lives and the right half
        // coins. On a 240-wide screen the right panel starts at x 164, its icon at 200 and the
        // coin number at 185.
        GameUtil.drawClipped(graphics, spaceImage, 11, 3, 0, 0, spaceImage.getWidth(), spaceImage.getHeight());
        GameUtil.drawClipped(graphics, headImage, 3, 3, 0, 0, headImage.getWidth() >> 1, headImage.getHeight());
        GameUtil.drawNumber(graphics, numberImage, lives, 44, 4, 15, 18, 15, 0, true);
        GameUtil.drawClipped(graphics, spaceImage, GameCanvas.width - 76, 3, 0, 0, spaceImage.getWidth(), spaceImage.getHeight());
        GameUtil.drawClipped(graphics, headImage, GameCanvas.width - 40, 3, headImage.getWidth() >> 1, 0, headImage.getWidth() >> 1, headImage.getHeight());
        GameUtil.drawNumber(graphics, numberImage, coins, GameCanvas.width - 55, 4, 15, 18, 15, 0, false);
        TextBox dialog = getInput();
        if (bossBarVisible) {
            drawBossBar(graphics);
        }
        // When the text box reports finished, the active slot's state picks the style. State 1
        // draws a 44-high rounded box across the bottom with a bobbing arrow, and state 2 draws
        // only the text. Otherwise just the arrow image is drawn at the bottom left.
        if (dialog.isFinished()) {
            // boxY puts the box 47 above the bottom edge; on a 320-high screen it is 273.
            int boxY = GameCanvas.height - 47;
            if (getActiveSlot().state == 1) {
                graphics.setClip(10, boxY, GameCanvas.width - 20, 45);
                graphics.setColor(0xf0feff);
                graphics.fillRoundRect(10, boxY, GameCanvas.width - 20, 44, 10, 10);
                graphics.setColor(61, 140, 196);
                graphics.drawRoundRect(10, boxY, GameCanvas.width - 20, 44, 10, 10);
                dialog.setPosition(14, boxY + 4);
                dialog.drawTitle(graphics);
                GameUtil.drawClipped(graphics, arrowImage, 10 + (GameCanvas.width - 20) - 12, GameCanvas.height - 16 + arrowFrame, 0, 0, arrowImage.getWidth(), arrowImage.getHeight());
                // arrowFrame cycles through 0 to 4, moving the arrow down one pixel per frame
                // before jumping back.
                arrowFrame++;
                if (arrowFrame > 4) {
                    arrowFrame = 0;
                }
            } else if (getActiveSlot().state == 2) {
                graphics.setClip(0, 0, getWidth(), getHeight());
                dialog.setPosition(14, boxY + 4);
                dialog.drawTitle(graphics);
            }
        } else {
            graphics.setClip(0, 0, getWidth(), getHeight());
            graphics.drawImage(arrowImage, 5, getHeight() - 15, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draws the title screen: a 3D backdrop with the spinning background model, the cover image
     * and the control panel. Below them comes either the label of the selected title entry or,
     * while nameAnimFrames is above 0, one frame of the name strip.
     */
    private void drawTitleScreen(Graphics graphics) {

        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);

        try {
            if (coverImage == null) {
                coverImage = Image.createImage("/res/UI/cover.png");
            }
            if (nameImage == null) {
                nameImage = Image.createImage("/res/UI/name.png");
            }
        } catch (Exception e) {
        }

        // Create M3G scene
        if (needsBgInit) {

            // render sets needsBgInit before every title frame, so this block rebuilds backWorld
            // each time the title is drawn, with a white background and the camera at (0, -10,
            // 200).
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
            backCamera = null;
            backWorld = null;
            backWorld = SceneLoader.createScene();
            backCamera = backWorld.getActiveCamera();
            Background bg0 = new Background();
            bg0.setColor(0xffffffff);
            backWorld.setBackground(bg0);
            backCamera.setTranslation(0.0f, -10.0f, 200.0f);
            needsBgInit = false;
        }

        graphics3D.bindTarget(graphics);
        graphics3D.render(backWorld);
        // Turns 2 degrees about y per frame, so a full turn takes 180 frames.
        backgroundNode.model.postRotate(2.0f, 0.0f, 1.0f, 0.0f);
        backgroundNode.render(graphics3D);
        graphics3D.releaseTarget();

        // The cover is centred 20 pixels above the middle of the screen.
        graphics.drawImage(coverImage, GameCanvas.width >> 1, (GameCanvas.height >> 1) - 20,
                Graphics.HCENTER | Graphics.VCENTER);
        graphics.setClip(0, 0, getWidth(), getHeight());
        GameUtil.drawPanel(graphics, 3, GameCanvas.height - 30);
        // iconImage is cut into three equal cells. The left icon uses cell 0, and the right icon
        // starts 18 pixels into the strip.
        GameUtil.drawClipped(graphics, iconImage, 10, GameCanvas.height - 25, 0, 0, iconImage.getWidth() / 3,
                iconImage.getHeight());
        GameUtil.drawClipped(graphics, iconImage, GameCanvas.width - 28, GameCanvas.height - 25, 18, 0,
                iconImage.getWidth() / 3, iconImage.getHeight());

        graphics.setClip(0, 0, getWidth(), getHeight());
        if (nameAnimFrames == 0) {
            String label = null;
            // Selections 0 to 5 map to GameText ids 4, 5, 1, 37, 2 and 3; any other selection
            // leaves label null.
            switch (coverState.getSelection()) {
                case 0:
                    label = GameText.getText((byte) 4);
                    break;
                case 1:
                    label = GameText.getText((byte) 5);
                    break;
                case 2:
                    label = GameText.getText((byte) 1);
                    break;
                case 3:
                    label = GameText.getText((byte) 37);
                    break;
                case 4:
                    label = GameText.getText((byte) 2);
                    break;
                case 5:
                    label = GameText.getText((byte) 3);
                    break;
                default:
                    break;
            }
            textDrawer.drawText(graphics, label, GameCanvas.width / 2, GameCanvas.height - 28, 17);
        } else {
            // The name strip has three frames. Because >> binds looser than -, the x is (width -
            // frameWidth) >> 1: a 300-wide strip on a 240-wide screen gives 100-wide frames at x
            // 70. A count starting at 3 shows frames 2, 1 and 0.
            nameAnimFrames--;
            // Draw the animated name strip
            GameUtil.drawClipped(graphics, nameImage,
            GameCanvas.width - (nameImage.getWidth() / 3) >> 1, GameCanvas.height - 26, nameImage.getWidth() / 3 * nameAnimFrames, 0, nameImage.getWidth() / 3, nameImage.getHeight());

        }
    }

    /**
     * Draws the loading screen: the help background tiled two by two, the loading frame and the
     * tip, and a bar revealed by clipping to loadPercent of its width. The clip is left set when
     * the method returns.
     */
    public final void drawLoading(Graphics graphics) {
        try {
            if (loadingImage == null) {
                loadingImage = Image.createImage("/res/UI/loading.png");
            }
            if (loadingBarImage == null) {
                loadingBarImage = Image.createImage("/res/UI/loading2.png");
            }
            if (loadingTipImage == null) {
                loadingTipImage = Image.createImage("/res/UI/loading_tip.png");
            }
        } catch (Exception e) {
        }
        try {
            if (helpBgImage == null) {
                helpBgImage = Image.createImage("/res/UI/help_bg.png");
            }
        } catch (Exception e) {
        }
        // help_bg.png is drawn four times as a 2 by 2 tiling, so it covers the screen only if it
        // is at least half the screen in each direction.
        graphics.drawImage(helpBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(helpBgImage, helpBgImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(helpBgImage, 0, helpBgImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(helpBgImage, helpBgImage.getWidth(), helpBgImage.getHeight(), Graphics.TOP | Graphics.LEFT);


        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(0xFFFFFF);
        // Shift binds looser than minus, so x is (width - imageWidth) >> 1, which centres the
        // image. The tip also uses the loading image's width for its x.
        GameUtil.drawClipped(graphics, loadingImage,
        GameCanvas.width - loadingImage.getWidth() >> 1,
        GameCanvas.height / 2 + 20 - 31, 0, 0, loadingImage.getWidth(), loadingImage.getHeight());
        GameUtil.drawClipped(graphics, loadingTipImage, GameCanvas.width - loadingImage.getWidth() >> 1, GameCanvas.height / 2 + 20 - 47, 0, 0, loadingTipImage.getWidth(), loadingTipImage.getHeight());

        // Progress bar
        int barWidth = (int) ((double) (loadPercent) / 100 * loadingBarImage.getWidth());
        // barWidth is loadPercent percent of the bar image: 40 with a 150-wide bar gives 60, so
        // only the left 60 pixels of the image survive the clip.
        graphics.setClip((GameCanvas.width - loadingImage.getWidth()) / 2 + 7, (GameCanvas.height / 2 + 20 - 25), barWidth,
                loadingBarImage.getHeight());
        graphics.drawImage(loadingBarImage, (GameCanvas.width - loadingImage.getWidth()) / 2 + 7, (GameCanvas.height / 2 + 20 - 25),
                Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the level-select map at its centred origin. It shows the cursor easing onto the
     * selected level, the selected icon with its flashing mark frame, the other unlocked icons,
     * the links between them and each level's marks, then the controls.
     */
    private void drawLevelSelect(Graphics graphics) {

        int gateX;
        int gateY;
        int nextFrame, linkOffset, imageX, imageY, score;
        try {

            if (selectGateImage == null) {
                selectGateImage = Image.createImage("/res/UI/select_gate.png");
            }
            if (nameImage == null) {
                nameImage = Image.createImage("/res/UI/name.png");
            }
            if (gateArrowImage == null) {
                gateArrowImage = Image.createImage("/res/UI/gate_arrow.png");
            }
            if (levelImages == null) {
                levelImages = new Image[5];
                levelImages[0] = Image.createImage("/res/UI/level1.png");
                levelImages[1] = Image.createImage("/res/UI/level2.png");
                levelImages[2] = Image.createImage("/res/UI/level3.png");
                levelImages[3] = Image.createImage("/res/UI/level4.png");
                levelImages[4] = Image.createImage("/res/UI/level5.png");
            }
            if (levelLinkImage == null) {
                levelLinkImage = Image.createImage("/res/UI/level_link.png");
            }
            if (markImage == null) {
                markImage = Image.createImage("/res/UI/mark.png");
            }
        } catch (Exception e) {
        }
        // offset map
        gateX = GameCanvas.width - selectGateImage.getWidth() >> 1;
        gateY = GameCanvas.height - selectGateImage.getHeight() >> 1;
        // draw map
        GameUtil.drawCentered(graphics, selectGateImage);
        // Everything up to the matching translate back uses map coordinates from the LevelSelect
        // tables.
        graphics.translate(gateX, gateY);
        // cursor, easing towards the selected level
        if (cursorOffsetX <= 1 && cursorOffsetX >= -1 && cursorOffsetY <= 1 && cursorOffsetY >= -1) {
            // Offsets are halved each frame with integer division until both are within -1 to 1,
            // after which the cursor snaps to its target. An offset of 20 goes 10, 5, 2, 1, and -3
            // goes straight to -1.
            GameUtil.drawClipped(graphics, gateArrowImage, LevelSelect.levelX[levelSelectState.selected],
                    LevelSelect.levelY[levelSelectState.selected], 0, 0, gateArrowImage.getWidth(), gateArrowImage.getHeight());
        } else {
            GameUtil.drawClipped(graphics, gateArrowImage, LevelSelect.levelX[levelSelectState.selected] + cursorOffsetX,
                    LevelSelect.levelY[levelSelectState.selected] + cursorOffsetY, 0, 0, gateArrowImage.getWidth(), gateArrowImage.getHeight());
            cursorOffsetX = cursorOffsetX / 2;
            cursorOffsetY = cursorOffsetY / 2;
        }
        // imageX and imageY are the selected icon's position on the map, taken from the
        // LevelSelect tables.
        imageX = LevelSelect.levelImageX[levelSelectState.selected];
        imageY = LevelSelect.levelImageY[levelSelectState.selected];
        // markFrame 0 is the idle phase. markFlashTimer counts 10 down past 0, which is eleven
        // frames; markFrameDelay then advances (wrapping from 3 to 0) and a flash starts at 16.
        // For the first nine flash frames the selected level's mark frame is markFrameDelay, and
        // for the last seven it is the frame after it.
        if (markFrame == 0) {
            nextFrame = markFrameDelay + 1;
            if (nextFrame > 3) {
                nextFrame = 0;
            }
            LevelSelect.markFrames[levelSelectState.selected] = nextFrame;
            GameUtil.drawClipped(graphics, levelImages[levelSelectState.selected], imageX, imageY, 0, 0, levelImages[levelSelectState.selected].getWidth(), levelImages[levelSelectState.selected].getHeight());
            markFlashTimer = markFlashTimer - 1;
            if (markFlashTimer < 0) {
                markFlashTimer = 10;
                markFrameDelay = markFrameDelay + 1;
                if (markFrameDelay > 3) {
                    markFrameDelay = 0;
                }
                markFrame = 16;
            }
        } else {
            nextFrame = markFrameDelay + 1;

            if (nextFrame > 3) {
                nextFrame = 0;
            }
            if (markFrame < 8) {
                LevelSelect.markFrames[levelSelectState.selected] = nextFrame;
            } else {
                LevelSelect.markFrames[levelSelectState.selected] = markFrameDelay;
            }
            GameUtil.drawClipped(graphics, levelImages[levelSelectState.selected], imageX, imageY, 0, 0, levelImages[levelSelectState.selected].getWidth(), levelImages[levelSelectState.selected].getHeight());
            // During the flash the icon is drawn a second time, with drawImageAt.
            GameUtil.drawImageAt(graphics, levelImages[levelSelectState.selected], imageX, imageY,
            levelImages[levelSelectState.selected].getWidth(), levelImages[levelSelectState.selected].getHeight());
            markFrame = markFrame - 1;
        }
        // draw level
        for (int i = 0; i < levelSelectState.getLevelCount(); i++) {
            // Only the first getLevelCount levels are unlocked and drawn here; the selected level
            // was already drawn above.
            if (i != levelSelectState.selected) {

                GameUtil.drawClipped(graphics, levelImages[i],
               LevelSelect.levelImageX[i],
               LevelSelect.levelImageY[i], 0, 0,
               levelImages[i].getWidth(), levelImages[i].getHeight());
            }
        }
        // draw line between levels
        for (int i = 1; i < levelSelectState.getLevelCount(); i++) {
            linkOffset = 0;
            // level_link.png holds two link shapes side by side, and even-numbered links use the
            // right half.
            if (i % 2 == 0) {
                linkOffset = levelLinkImage.getWidth() >> 1;
            }
            GameUtil.drawClipped(graphics, levelLinkImage, LevelSelect.linkX[i - 1],
                                                           LevelSelect.linkY[i - 1], linkOffset, 0,
                                                           levelLinkImage.getWidth() >> 1, levelLinkImage.getHeight());
        }

        // draw marks
        for (int i = 0; i < 5; i++) {
            // Marks follow the saved score. Above 60 draws cell 0, 80 or more adds cell 1, 90 or
            // more adds cell 2, and 100 or more replaces them with cell 3 in all three places. A
            // score of 85 shows cells 0 and 1, and a score of 60 shows none.
            score = markScores[i];
            if (score < 100) {
                if (score > 60) {
                    GameUtil.drawClipped(graphics, markImage,
                    LevelSelect.levelMarkX[i][2],
                    LevelSelect.levelMarkY[i][2],
                    0, 0, markImage.getWidth() >> 2, markImage.getHeight());
                }
                if (score >= 80) {
                    GameUtil.drawClipped(graphics, markImage, LevelSelect.levelMarkX[i][1], LevelSelect.levelMarkY[i][1],
                            markImage.getWidth() >> 2, 0, markImage.getWidth() >> 2, markImage.getHeight());
                }
                if (score >= 90) {
                    GameUtil.drawClipped(graphics, markImage, LevelSelect.levelMarkX[i][0], LevelSelect.levelMarkY[i][0],
                            (markImage.getWidth() >> 2) * 2, 0, markImage.getWidth() >> 2, markImage.getHeight());
                }
            } else {
                for (int j = 0; j < 3; j++) {
                    GameUtil.drawClipped(graphics, markImage, LevelSelect.levelMarkX[i][j],
                            LevelSelect.levelMarkY[i][j], (markImage.getWidth() >> 2) * 3, 0,
                            markImage.getWidth() >> 2, markImage.getHeight());
                }
            }
        }

        graphics.translate(-gateX, -gateY);

        // Draw controls
        graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        // The control panel is drawn in screen coordinates, after the map translation has been
        // undone.
        GameUtil.drawPanel(graphics, 3, GameCanvas.height - 30);
        GameUtil.drawClipped(graphics, iconImage, 10, GameCanvas.height - 25, 0, 0, iconImage.getWidth() / 3,
                iconImage.getHeight());
        GameUtil.drawClipped(graphics, iconImage, GameCanvas.width - 28, GameCanvas.height - 25, 18, 0,
                iconImage.getWidth() / 3, iconImage.getHeight());

        graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        String label = GameText.getText((byte) 6);
        textTable.drawText(graphics, label, getHalfWidth(), GameCanvas.height - 28, 17);

    }

    /**
     * Draws the boss panel near the bottom left. For each phase i below getPhase() it draws row i
     * of blood.png, a third of the image's height, at the same spot. A pointer is drawn at the
     * boss's screen position unless either coordinate is -1. bossController must exist, which
     * buildLevelNodes ensures on level 5.
     */
    private void drawBossBar(Graphics graphics) {
        try {
            if (bossImage == null) {
                bossImage = Image.createImage("/res/UI/boss.png");
            }
            if (bloodImage == null) {
                bloodImage = Image.createImage("/res/UI/blood.png");
            }
            if (pointBossImage == null) {
                pointBossImage = Image.createImage("/res/UI/point_boss.png");
            }
        } catch (Exception e) {
        }
        // The panel's bottom sits 10 above the screen edge, and the blood strips go at x 36, 34
        // below the panel's top.
        GameUtil.drawClipped(graphics, bossImage, 4, GameCanvas.height - bossImage.getHeight() - 10, 0, 0,
                bossImage.getWidth(), bossImage.getHeight());
        for (int i = 0; i < bossController.getPhase(); i++) {
            GameUtil.drawClipped(graphics, bloodImage, 36, GameCanvas.height - bossImage.getHeight() + 24, 0, bloodImage.getHeight() / 3 * i,
                    bloodImage.getWidth(), bloodImage.getHeight() / 3);
        }

        if (bossController.getScreenX() != -1 && bossController.getScreenY() != -1) {
            GameUtil.drawClipped(graphics, pointBossImage, bossController.getScreenX(), bossController.getScreenY(), 0, 0,
                    pointBossImage.getWidth(), pointBossImage.getHeight());
        }
    }

    /**
     * Draws the options screen for a 176 by 208 layout centred on the display: a highlight behind
     * the current row, the sound switch sliding between its two halves while animating, the two
     * halves of point.png at both ends of the row, and the row's title.
     */
    private void drawOptions(Graphics graphics) {

        int bgX, bgY, testY;
        try {

            if (soundImage == null) {
                soundImage = Image.createImage("/res/UI/sound.png");
            }
            if (pointImage == null) {
                pointImage = Image.createImage("/res/UI/point.png");
            }
            if (helpBgImage == null) {
                helpBgImage = Image.createImage("/res/UI/help_bg.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clear rect
        graphics.setColor(0xADF3F6);
        graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);

        // Paste map
        graphics.drawImage(helpBgImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(helpBgImage, helpBgImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(helpBgImage, 0, helpBgImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(helpBgImage, helpBgImage.getWidth(), helpBgImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        // Paste Cursor
        bgX = (GameCanvas.width - 176) >> 1;
        // On a 240 by 320 screen bgX is 32 and bgY is 56, so the phase 0 highlight sits at y 106
        // and the phase 1 highlight at y 168. The phase 0 row always spans 240 pixels from x 0.
        bgY = ((GameCanvas.height - 208)) >> 1;
        if (optionsState.getPhase() == 0) {

            graphics.setColor(0x86DBE5);
            testY = bgY + 50;
            graphics.fillRect(0, testY, 240, 23);
        } else if (optionsState.getPhase() == 1) {

            graphics.setColor(0x86DBE5);
            testY = bgY + 112;
            graphics.fillRect(bgX, testY, 176, 23);
        }
        // Paste sound image
        if (optionsState.isSlideForward() && optionsState.isAnimating() && optionsState.getPhase() == 0) {
            // sound.png holds two states side by side; at rest the left half shows when music is
            // on and the right half when it is off. While sliding, both halves are drawn side by
            // side and shifted by the slide limit plus offset, forward or backward, so one state
            // scrolls out while the other scrolls in.
            if (!optionsState.isMusicOn()) {
                GameUtil.drawScrolledClip(graphics, soundImage,
                61 + (optionsState.getSlideLimit() + optionsState.getSlideOffset()) + bgX, 37 + bgY, 0, 0, soundImage.getWidth() >> 1, soundImage.getHeight(), 0, 0, GameCanvas.width, GameCanvas.height);
                GameUtil.drawScrolledClip(graphics, soundImage,
                -61 + bgX + (optionsState.getSlideLimit() + optionsState.getSlideOffset()), 37 + bgY, soundImage.getWidth() >> 1, 0, soundImage.getWidth() >> 1, soundImage.getHeight(), 0, 0, GameCanvas.width, GameCanvas.height);
            } else {
                GameUtil.drawScrolledClip(graphics, soundImage, 61 + (optionsState.getSlideLimit() + optionsState.getSlideOffset()) + bgX, 37 + bgY, soundImage.getWidth() >> 1, 0, soundImage.getWidth() >> 1, soundImage.getHeight(), 0, 0, GameCanvas.width, GameCanvas.height);
                GameUtil.drawScrolledClip(graphics, soundImage, -61 + bgX + (optionsState.getSlideLimit() + optionsState.getSlideOffset()), 37 + bgY, 0, 0, soundImage.getWidth() >> 1, soundImage.getHeight(), 0, 0, GameCanvas.width, GameCanvas.height);
            }
        } else if (!optionsState.isSlideForward() && optionsState.isAnimating() && optionsState.getPhase() == 0) {
            if (!optionsState.isMusicOn()) {
                GameUtil.drawScrolledClip(graphics, soundImage, 61 - optionsState.getSlideOffset() - optionsState.getSlideLimit() + bgX, 37 + bgY, 0, 0, soundImage.getWidth() >> 1, soundImage.getHeight(), 0, 0, GameCanvas.width, GameCanvas.height);
                GameUtil.drawScrolledClip(graphics, soundImage, 122 + (soundImage.getWidth() >> 1) - optionsState.getSlideOffset() - optionsState.getSlideLimit() + bgX, 37 + bgY, soundImage.getWidth() >> 1, 0, soundImage.getWidth() >> 1, soundImage.getHeight(), 0, 0, GameCanvas.width, GameCanvas.height);
            } else {
                GameUtil.drawScrolledClip(graphics, soundImage, 61 - optionsState.getSlideOffset() - optionsState.getSlideLimit() + bgX, 37 + bgY, soundImage.getWidth() >> 1, 0, soundImage.getWidth() >> 1, soundImage.getHeight(), 0, 0, GameCanvas.width, GameCanvas.height);
                GameUtil.drawScrolledClip(graphics, soundImage, 122 + (soundImage.getWidth() >> 1) - optionsState.getSlideOffset() - optionsState.getSlideLimit() + bgX, 37 + bgY, 0, 0, soundImage.getWidth() >> 1, soundImage.getHeight(), 0, 0, GameCanvas.width, GameCanvas.height);
            }
        } else if (!optionsState.isAnimating() || optionsState.isAnimating() && optionsState.getPhase() != 0) {
            if (optionsState.isMusicOn()) {
                GameUtil.drawScrolledClip(graphics, soundImage, 61 + bgX, 37 + bgY, 0, 0, soundImage.getWidth() >> 1, soundImage.getHeight(), 0, 0, GameCanvas.width, GameCanvas.height);
            } else {
                GameUtil.drawScrolledClip(graphics, soundImage, 61 + bgX, 37 + bgY, soundImage.getWidth() >> 1, 0, soundImage.getWidth() >> 1, soundImage.getHeight(), 0, 0, GameCanvas.width, GameCanvas.height);
            }
        }

        // Paste point
        if (optionsState.getPhase() == 0) {
            // The halves of point.png go at x 23 and 123 in the layout, on the row chosen by
            // phase: y 52 for phase 0 and y 114 for phase 1.
            GameUtil.drawClipped(graphics, pointImage, 23 + bgX, 52 + bgY, 0, 0, pointImage.getWidth() >> 1,
                    pointImage.getHeight());
            GameUtil.drawClipped(graphics, pointImage, 123 + bgX, 52 + bgY, pointImage.getWidth() >> 1, 0,
                    pointImage.getWidth() >> 1, pointImage.getHeight());
        } else if (optionsState.getPhase() == 1) {
            GameUtil.drawClipped(graphics, pointImage, 23 + bgX, 114 + bgY, 0, 0, pointImage.getWidth() >> 1,
                    pointImage.getHeight());
            GameUtil.drawClipped(graphics, pointImage, 123 + bgX, 114 + bgY, pointImage.getWidth() >> 1, 0,
                    pointImage.getWidth() >> 1, pointImage.getHeight());
        }
        // Draw controls
        graphics.setClip(0, 0, getWidth(), getHeight());
        GameUtil.drawPanel(graphics, 3, GameCanvas.height - 30);
        GameUtil.drawClipped(graphics, iconImage, 10, GameCanvas.height - 25, 0, 0, iconImage.getWidth() / 3,
                iconImage.getHeight());

        String title = null;
        // Phase 0 takes text 7 as its title and any other phase takes text 35.
        if (optionsState.getPhase() == 0) {
            title = GameText.getText((byte) 7);
        } else {
            title = GameText.getText((byte) 35);
        }
        graphics.setClip(0, 0, getWidth(), getHeight());
        textTable.drawText(graphics, title, GameCanvas.width / 2, GameCanvas.height - 28, 17);
    }

    /**
     * Draws the five-entry in-game menu: entries 20 pixels apart, a translucent white band behind
     * the selected one, and its label in the bottom panel. render itself draws nothing for the
     * MainMenu scene.
     */
    public final void drawMainMenu(Graphics graphics) {

        graphics.setColor(0);
        graphics.fillRect(-2, -2, GameCanvas.width + 2, GameCanvas.height + 2);
        graphics.setColor(0);
        graphics.fillRect(-2, -2, GameCanvas.width + 2, GameCanvas.height + 2);
        // offsetY centres a 208-high layout; on a 320-high screen it is 56, so the entries sit at
        // y 86, 106, 126, 146 and 166.
        int offsetY = (GameCanvas.height - 208) >> 1;
        graphics.setClip(0, 0, getWidth(), getHeight());
        GameUtil.drawPanel(graphics, 3, GameCanvas.height - 30);
        GameUtil.drawClipped(graphics, iconImage, 10, GameCanvas.height - 25, 0, 0, iconImage.getWidth() / 3,
                iconImage.getHeight());
        GameUtil.drawClipped(graphics, iconImage, GameCanvas.width - 28, GameCanvas.height - 25, 18, 0,
                iconImage.getWidth() / 3, iconImage.getHeight());
        graphics.setClip(0, 0, getWidth(), getHeight());

        graphics.setColor(0xFFFFFF);
        textDrawer.drawText(graphics, GameText.getText((byte) 26),
                GameCanvas.width / 2, 30 + offsetY, 3);

        textDrawer.drawText(graphics, GameText.getText((byte) 5),
                GameCanvas.width / 2, 50 + offsetY, 3);

        textDrawer.drawText(graphics, GameText.getText((byte) 1),
                GameCanvas.width / 2, 70 + offsetY, 3);

        textDrawer.drawText(graphics, GameText.getText((byte) 2),
                GameCanvas.width / 2, 90 + offsetY, 3);

        textDrawer.drawText(graphics, GameText.getText((byte) 124),
                GameCanvas.width / 2, 110 + offsetY, 3);

        // The highlight band is 20 high and starts 9 above the selected entry's text y. Selection
        // 2 with offsetY 56 covers 117 to 136, around the entry at 126.
        graphics.setClip(0, 0, getWidth(), getHeight());

        // Translucent highlight of the selected entry
        fillColorRect(graphics, 0x88FFFFFF, 0, 21 + offsetY + pauseMenuState.getSelected() * 20, GameCanvas.width, 20);

        // Draw label
        String label = null;
        // Entries 0 to 4 use GameText ids 26, 5, 1, 2 and 124, the same ids drawn in the list
        // above.
        switch (pauseMenuState.getSelected()) {
            case 0:
                label = GameText.getText((byte) 26);
                break;
            case 1:
                label = GameText.getText((byte) 5);
                break;
            case 2:
                label = GameText.getText((byte) 1);
                break;
            case 3:
                label = GameText.getText((byte) 2);
                break;
            case 4:
                label = GameText.getText((byte) 124);
                break;
            default:
                break;
        }
        graphics.setClip(0, 0, getWidth(), getHeight());
        textTable.drawText(graphics, label, getHalfWidth(),
                GameCanvas.height - 28, 17);
    }

    /**
     * Draws a blended solid rectangle by filling an ARGB array and passing processAlpha true to
     * drawRGB; 0x88FFFFFF gives white at alpha 136 out of 255. Each call allocates a new array of
     * width times height ints, 4800 for a 240 by 20 band.
     */
    private static void fillColorRect(Graphics graphics, int color, int x, int y, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < width * height; i++) {
            pixels[i] = color;
        }
        graphics.drawRGB(pixels, 0, width, x, y, width, height, true);
    }

    /**
     * Draws the level intro: an optional title image, the level's story text paged in a TextView,
     * and a page counter. The control icon appears only after the screen's delay has run out.
     */
    private void drawLevelIntro(Graphics graphics) {

        graphics.setColor(0);
        graphics.fillRect(-2, -2, GameCanvas.width + 2, GameCanvas.height + 2);

        if (titleImage != null) {
            GameUtil.drawClipped(graphics, titleImage, GameCanvas.width - titleImage.getWidth() >> 1, 12, 0, 0, titleImage.getWidth(),
                    titleImage.getHeight());
        }

        graphics.setClip(0, 0, getWidth(), getHeight());
        GameUtil.drawPanel(graphics, 3, GameCanvas.height - 30);
        if (iconImage != null && levelIntroState.getDelay() <= 0) {
            GameUtil.drawClipped(graphics, iconImage, 10, GameCanvas.height - 25, 0, 0, iconImage.getWidth() / 3,
                    iconImage.getHeight());
        }
        graphics.setClip(0, 0, getWidth(), getHeight());
        // textHeight is 112 plus half of the screen height beyond 208, so 168 on a 320-high
        // screen.
        int textHeight = 112 + (GameCanvas.height - 208) / 2;

        // Story text of the current level
        String story = GameText.getText((byte) (16 + level - 1));
        // Story ids run from 16 to 20 for levels 1 to 5, the same ids playLevelMusic loads. The
        // TextView is built only while levelIntroState.textView is null.
        if (levelIntroState.textView == null) {
            levelIntroState.textView = new TextView(story,
            GameCanvas.width - 48, textHeight, textTable);
        }
        // The text starts 40 lower when a title image taller than 60 is present.
        levelIntroState.textView.paint(graphics, 16,
        60 + (titleImage != null && titleImage.getHeight() > 60 ? 40 : 0),
        Graphics.TOP | Graphics.LEFT);
        // Draw page
        graphics.setClip(0, 0, getWidth(), getHeight());
        // pageIndex counts from zero, so the first page reads 1 / n.
        String page = "" + (levelIntroState.textView.pageIndex + 1) + " / " + levelIntroState.textView.pageCount;
        textTable.drawText(graphics, page, getHalfWidth(), GameCanvas.height - 28, 17);

    }

    /**
     * Shows the logo for six calls and does the one-time heavy setup on the second. splashFrames
     * goes 4, 3, 2, 1, 0, -1; the setup runs at 3, and splashing ends at -1, although that last
     * call still draws the logo. logoImage is cleared after each draw, so it is reloaded on every
     * call.
     */
    private void drawSplash(Graphics graphics) {

        graphics.setColor(0);
        graphics.fillRect(-2, -2, GameCanvas.width + 2, GameCanvas.height + 2);

        try {
            if (logoImage == null) {
                logoImage = Image.createImage("/res/UI/logo.png");
            }
        } catch (Exception e) {
        }
        splashFrames--;
        if (splashFrames < 0) {
            splashing = false;
        } else if (splashFrames == 3) {
            // Load shared models and effects while the logo is shown
            modelNodes = new Node[3];
            try {
                // These are the three templates buildLevelNodes uses: [0] the begin and end model,
                // [1] the light, moved to the origin, and [2] the level 5 post. A failed load is
                // ignored and leaves nulls in the array.
                modelNodes[0] = (Mesh) SceneLoader.loadNode("/res/block/all.m3g", 109);
                modelNodes[1] = SceneLoader.loadNode("/res/block/dt.m3g", 112);
                modelNodes[1].setTranslation(0, 0, 0);
                modelNodes[2] = SceneLoader.loadNode("/res/common/T_1.m3g", 17);
            } catch (Exception e) {
            }
            // Each emitter gets its texture and cell layout and is registered with ParticleSystem
            // under its own add method.
            coinParticles.setCellCount(32);
            coinParticles.loadTexture("/res/effect/star.png");
            coinParticles.setCols(2);

            ParticleSystem.addCoinEmitter(coinParticles);

            ParticleSystem.addJumpEmitter(jumpParticles);
            jumpParticles.loadTexture("/res/effect/jump.png");
            jumpParticles.setCellHeight(64);
            jumpParticles.setCols(4);
            ParticleSystem.addAttackEmitter(attackParticles);
            attackParticles.loadTexture("/res/effect/attack_32.png");
            attackParticles.setCellWidth(32);
            attackParticles.setCellHeight(32);
            attackParticles.setCols(2);
            attackParticles.setRows(2);
            ParticleSystem.addRoleEmitter(addRoleParticles);
            addRoleParticles.loadTexture("/res/effect/addrole.png");
            ParticleSystem.addSavePointEmitter(savePointParticles);
            savePointParticles.loadTexture("/res/effect/savepoint.png");
            savePointParticles.setCols(2);
            ParticleSystem.addSmokeEmitter(smokeParticles);
            smokeParticles.loadTexture("/res/effect/smoke.png");
            smokeParticles.setCols(4);

            dieParticles.loadTexture("/res/effect/die.png");
            dieParticles.setCellWidth(32);
            dieParticles.setCellHeight(128);
            dieParticles.setCols(8);
            dieParticles.setCellMap(new int[] {0, 1, 2, 3});
            ParticleSystem.addDieEmitter(dieParticles);

            // This spray emitter uses drop_1.png; loadLevel replaces it with one that uses the
            // level's drop texture.
            sprayParticles = new ParticleEmitter("spray");
            ParticleSystem.addSprayEmitter(sprayParticles);
            sprayParticles.loadTexture("/res/effect/drop_1.png");
            sprayParticles.setCellWidth(32);
            sprayParticles.setCellHeight(128);
            sprayParticles.setCols(4);
            sprayParticles.setCellMap(new int[] {0, 1, 2, 3});


            // The title backdrop model is built once, from node 120 of dt.m3g. It is then tilted
            // -90 degrees about x and its world transform reset, and backWorld is rebuilt with a
            // white background and the camera at (0, -10, 100).
            if (backgroundNode == null) {
                backgroundNode = new AnimatedModel();
                backgroundNode.attachModel((Node) SceneLoader.loadNode("/res/block/dt.m3g", 120).duplicate());
            }
            backgroundNode.model.postRotate(-90.0f, 1.0f, 0.0f, 0.0f);
            backgroundNode.getWorldTransform().setIdentity();
            backCamera = null;
            backWorld = null;
            backWorld = SceneLoader.createScene();
            backCamera = backWorld.getActiveCamera();
            Background bg0 = new Background();
            bg0.setColor(0xffffffff);
            backWorld.setBackground(bg0);
            backCamera.setTranslation(0.0f, -10.0f, 100.0f);

        }

        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.drawImage(logoImage, GameCanvas.width >> 1, GameCanvas.height >> 1, Graphics.VCENTER | Graphics.HCENTER);
        // Dropping the logo after drawing frees its memory between frames, at the cost of
        // reloading it on the next call.
        logoImage = null;

    }

    /**
     * Draws the level result: a 3D backdrop with the animated player, and the mark panel whose
     * marks and number follow markState.getElapsed(). The continue icon appears once the elapsed
     * count reaches the screen's delay.
     */
    private void drawResultScreen(Graphics graphics) {

        // The setup runs once per showing, while markSceneInit is true. It drops the option
        // images, sets the player to sequence 1 and not alive, rebuilds backWorld with the help
        // background as its backdrop image, and resets the player's transforms.
        if (markSceneInit) {

            soundImage = null;
            pointImage = null;
            playerNode.selectSequence(1);
            playerNode.setAlive(false);
            backCamera = null;
            backWorld = null;
            // The camera's orientation gets turns of 180, -90 and -20 degrees, while
            // cameraTransform, holding only a -20 degree tilt about x, becomes its matrix. The
            // translation (153, 500, 215) is kept as a separate part.
            cameraTransform = new Transform();
            backWorld = SceneLoader.createScene();
            backCamera = backWorld.getActiveCamera();
            backCamera.setOrientation(180.0f, 0.0f, 1.0f, 0.0f);
            backCamera.postRotate(-90.0f, 1.0f, 0.0f, 0.0f);
            backCamera.postRotate(-20.0f, 0.0f, 1.0f, 0.0f);
            cameraTransform.setIdentity();
            cameraTransform.postRotate(-20.0f, 1.0f, 0.0f, 0.0f);
            backCamera.setTranslation(153.0f, 500.0f, 215.0f);
            backCamera.setTransform(cameraTransform);
            cameraTransform = null;
            try {
                if (markBgImage == null) {
                    markBgImage = Image.createImage("/res/UI/mark_bg.png");
                }
                if (helpBgImage == null) {
                    helpBgImage = Image.createImage("/res/UI/help_bg.png");
                }
            } catch (Exception e) {
            }
            // Replace background image

            Background bg0 = new Background();
            bg0.setImage(new Image2D(Image2D.RGB, helpBgImage));
            backWorld.setBackground(bg0);

            // Reset playerNode
            playerNode.getWorldTransform().setIdentity();
            // Resetting the world transform and pivot orientation makes the pose independent of
            // where play left the player.
            playerNode.pivotGroup.setOrientation(0.0f, 0.0f, 0.0f, 1.0f);
            playerNode.resetFrame();
            markSceneInit = false;
        }

        try {
            if (markImage == null) {
                markImage = Image.createImage("/res/UI/mark.png");
            }
        } catch (Exception e) {
        }

        graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        // numberImage is used below but is loaded only by drawHud, so a level must have been drawn
        // since the last releaseImages.
        graphics3D.bindTarget(graphics);
        graphics3D.render(backWorld);
        playerNode.render(graphics3D);
        graphics3D.releaseTarget();

        // Paste panel
        int panelX = GameCanvas.width - 176 >> 1;
        int panelY = GameCanvas.height - 208 >> 2;
        // The *100/100 terms cancel, so markX equals panelX, markY equals panelY and numberOffsetY
        // is 0. panelY uses >> 2, a quarter of the extra height, where other screens use half: 28
        // on a 320-high screen.
        int markX = (markImage.getWidth() >> 2) * 100 / 100 - (markImage.getWidth() >> 2) + panelX;
        int markY = markImage.getHeight() * 100 / 100 - markImage.getHeight() + panelY;

        int numberOffsetY = numberImage.getHeight() * 100 / 100 - numberImage.getHeight();
        graphics.drawImage(markBgImage, 9 + panelX, 12 + panelY, 0);

        // Draw marks according to the result
        if (markState.getElapsed() > 60) {
            // The thresholds match the level-select marks, but the marks are stacked at y 55, 46
            // and 37. At 100 or more, cell 3 is drawn four times, at 55, 46, 37 and 28.
            GameUtil.drawClipped(graphics, markImage, 149 + markX, 55 + markY, (markImage.getWidth() >> 2) * 0, 0,
                    markImage.getWidth() >> 2, markImage.getHeight());
        }
        if (markState.getElapsed() >= 80) {
            GameUtil.drawClipped(graphics, markImage, 149 + markX, 46 + markY, (markImage.getWidth() >> 2) * 1, 0,
                    markImage.getWidth() >> 2, markImage.getHeight());
        }
        if (markState.getElapsed() >= 90) {
            GameUtil.drawClipped(graphics, markImage, 149 + markX, 37 + markY, (markImage.getWidth() >> 2) * 2, 0,
                    markImage.getWidth() >> 2, markImage.getHeight());
        }
        if (markState.getElapsed() >= 100) {
            for (int i = 0; i < 4; i++) {
                GameUtil.drawClipped(graphics, markImage, 149 + markX, (55 - 9 * i) * 100 / 100 + markY,
                        (markImage.getWidth() >> 2) * 3, 0, markImage.getWidth() >> 2, markImage.getHeight());
            }
        }
        // draw number
        GameUtil.drawNumber(graphics, numberImage, markState.getElapsed(), 129 + panelX, 39 + numberOffsetY + panelY, 15, 18, 15, 0,
                false);
        // animate the dog
        playerNode.addFrames(42);
        // The player advances 42 frames per draw. Frames strictly between 2000 and 4408 jump to
        // 4408, and frames past 5500 wrap to 0, so the loop plays 0 to about 2000, then 4408 to
        // 5500. From 1974 the next step is 2016, which jumps to 4408.
        if (playerNode.frame > 2000 && playerNode.frame < 4408) {
            playerNode.frame = 4408;
        } else if (playerNode.frame > 5500) {
            playerNode.frame = 0;
        }
        playerNode.rootGroup.animate(playerNode.frame);
        GameUtil.drawPanel(graphics, 3, GameCanvas.height - 30);
        if (markState.getElapsed() >= markState.getDelay()) {
            GameUtil.drawClipped(graphics, iconImage, 10, GameCanvas.height - 25, 0, 0, iconImage.getWidth() / 3,
                    iconImage.getHeight());
        }
        String label = GameText.getText((byte) 21);
        graphics.setClip(0, 0, getWidth(), getHeight());
        textTable.drawText(graphics, label, GameCanvas.width / 2, GameCanvas.height - 28, 17);

    }

    /**
     * Draws the about page: the panel and label, the about text paged in a 200-wide TextView built
     * once on aboutState.menu, and a page counter.
     */
    private void drawAboutPage(Graphics graphics) {

        try {
            if (helpBgImage == null) {
                helpBgImage = Image.createImage("/res/UI/help_bg.png");
            }
        } catch (Exception e) {
        }

        // Clear screen
        graphics.setColor(0xADF3F6);
        graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);

        graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);

        // Draw controls
        graphics.setClip(0, 0, getWidth(), getHeight());
        GameUtil.drawPanel(graphics, 3, GameCanvas.height - 30);
        GameUtil.drawClipped(graphics, iconImage, GameCanvas.width - 28, GameCanvas.height - 25, 18, 0,
                iconImage.getWidth() / 3, iconImage.getHeight());

        String label = GameText.getText((byte) 2);
        graphics.setClip(0, 0, getWidth(), getHeight());
        textTable.drawText(graphics, label, GameCanvas.width / 2, GameCanvas.height - 28, 17);

        // On a 320-high screen the text area is 216 high, and the counter lands at y 246; on a
        // 240-wide screen its x is 116.
        int textHeight = 160 + ((GameCanvas.height - 208) / 2);
        int textX = 0;
        String record = GameText.getText((byte) 14);
        if (aboutState.menu == null) {
            aboutState.menu = new TextView(record, 200, textHeight, textTable);
        }
        aboutState.menu.paint(graphics, textX + ((GameCanvas.width - 200) / 2),
        22, Graphics.HCENTER | Graphics.VCENTER);

        // Draw page
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(0x6B70);
        String page = "" + (aboutState.menu.pageIndex + 1) + " / " + aboutState.menu.pageCount;
        textTable.drawText(graphics, page, 84 + ((GameCanvas.width - 176) / 2), 162 + ((GameCanvas.height - 208) * 3 / 4),
                Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Draws the game-over scene. On the first draw it switches the player to sequence 6 and
     * rebuilds the backdrop camera. It then animates 42 frames per draw until the sequence
     * finishes, and only then shows the continue icon.
     */
    private void drawGameOver(Graphics graphics) {
        if (finalSceneInit) {
            // render sets finalSceneInit just before switching to this screen, so every game over
            // runs this setup again.
            playerNode.selectSequence(6);
            playerNode.resetFrame();
            finalAnimating = true;
            finalSceneInit = false;
            playerNode.setAlive(false);
            playerNode.getWorldTransform().setIdentity();
            backCamera = null;
            backWorld = null;
            cameraTransform = new Transform();
            backWorld = SceneLoader.createScene();
            backCamera = backWorld.getActiveCamera();
            backCamera.setOrientation(180.0f, 0.0f, 1.0f, 0.0f);
            backCamera.postRotate(-90.0f, 1.0f, 0.0f, 0.0f);
            backCamera.postRotate(-20.0f, 0.0f, 1.0f, 0.0f);
            cameraTransform.setIdentity();
            cameraTransform.postRotate(-20.0f, 1.0f, 0.0f, 0.0f);
            backCamera.setTranslation(163.0f, 450.0f, 140.0f);
            backCamera.setTransform(cameraTransform);
            cameraTransform = null;
        }
        graphics.setColor(0);
        graphics.fillRect(-2, -2, GameCanvas.width + 2, GameCanvas.height + 2);
        // isFinished is checked before the frame advances, so the last frame drawn is the one
        // reached when the sequence first reports finished.
        if (playerNode.isFinished()) {
            finalAnimating = false;
        } else {
            playerNode.addFrames(42);
            playerNode.rootGroup.animate(playerNode.frame);
        }
        graphics3D.bindTarget(graphics);
        graphics3D.render(backWorld);
        playerNode.render(graphics3D);
        graphics3D.releaseTarget();
        GameUtil.drawPanel(graphics, 3, GameCanvas.height - 30);
        if (!finalAnimating) {
            GameUtil.drawClipped(graphics, iconImage, 10, GameCanvas.height - 25, 0, 0, iconImage.getWidth() / 3,
                    iconImage.getHeight());
        }
        String label = GameText.getText((byte) 25);
        graphics.setClip(0, 0, getWidth(), getHeight());
        textTable.drawText(graphics, label, getHalfWidth(), GameCanvas.height - 28, 17);
    }

    /**
     * Draws the final win screen. While the completion screen is not active it shows the message
     * panel; otherwise it shows the continue icon and clears the panel's view. It then draws a
     * black band over the top 110 pixels and the win image at y 20 on that band.
     */
    private void drawWinScreen(Graphics graphics) {

        try {
            if (winImage == null) {
                winImage = Image.createImage("/res/UI/win.png");
            }
            if (iconImage == null) {
                iconImage = Image.createImage("/res/UI/icon.png");
            }
        } catch (Exception e) {
        }
        graphics.setColor(0);
        graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);
        int panelX = GameCanvas.width - 176 >> 1;
        int panelY = GameCanvas.height - 208 >> 1;
        if (!level5CompleteState.isActive()) {
            level5CompleteState.getPanel().setPosition(panelX, panelY + 160);
            level5CompleteState.getPanel().drawMessage(graphics);
        } else {
            GameUtil.drawClipped(graphics, iconImage, 10, GameCanvas.height - 25, 0, 0, iconImage.getWidth() / 3,
                    iconImage.getHeight());
            level5CompleteState.getPanel().view = null;
        }
        // Clear overlay
        graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        graphics.setColor(0);
        // The band is drawn after the panel, so any panel text above y 110 is covered.
        graphics.fillRect(0, 0, GameCanvas.width, 110);

        GameUtil.drawClipped(graphics, winImage, GameCanvas.width - winImage.getWidth() >> 1, 20, 0, 0, winImage.getWidth(),
        winImage.getHeight());

    }

    /**
     * Draws the boss intro dialogue. For each stage it shows dog and boss head frames from the
     * TutorialScreen tables, or the boss_begin image when the dog entry is 4, then the page text
     * and a bobbing arrow. arrowImage is loaded by drawHud.
     */
    private void drawBossStatus(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, getWidth(), getHeight());

        try {
            if (dogHeadImage == null) {
                dogHeadImage = Image.createImage("/res/UI/dog_head.png");
            }
            if (bossHeadImage == null) {
                bossHeadImage = Image.createImage("/res/UI/boss_head.png");
            }
            if (bossBeginImage == null) {
                bossBeginImage = Image.createImage("/res/UI/boss_begin.png");
            }
        } catch (Exception e) {
        }

        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        // -------- draw head
        if (TutorialScreen.dogHeadFrames[bossIntroState.getStage()] != 4) {
            // A table entry of -1 hides that head. dog_head.png has three frames and boss_head.png
            // four.
            if (TutorialScreen.dogHeadFrames[bossIntroState.getStage()] != -1) {
                GameUtil.drawClipped(graphics, dogHeadImage, 0, 12,
                (dogHeadImage.getWidth() / 3) * (TutorialScreen.dogHeadFrames[bossIntroState.getStage()]), 0, dogHeadImage.getWidth() / 3, dogHeadImage.getHeight());
            }
            if (TutorialScreen.bossHeadFrames[bossIntroState.getStage()] != -1) {
                GameUtil.drawClipped(graphics, bossHeadImage, GameCanvas.width - 85, 12, (bossHeadImage.getWidth() >> 2) * (TutorialScreen.bossHeadFrames[bossIntroState.getStage()]), 0, bossHeadImage.getWidth() >> 2, bossHeadImage.getHeight());
            }
        } else {
            graphics.drawImage(bossBeginImage, getWidth() >> 1, 12 + bossBeginImage.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }

        graphics.setClip(0, 0, getWidth(), getHeight());
        bossIntroState.getPanel().setPosition(2, 99);
        bossIntroState.getPanel().drawPage(graphics);
        // -------- draw arrow
        GameUtil.drawClipped(graphics, arrowImage, GameCanvas.width - 15, GameCanvas.height - 20 + arrowFrame, 0, 0, arrowImage.getWidth(),
                arrowImage.getHeight());
        // This uses the same arrowFrame counter as the HUD dialog, cycling 0 to 4.
        arrowFrame++;
        if (arrowFrame > 4) {
            arrowFrame = 0;
        }
    }

    /**
     * Draws the quit confirmation: question text 24 sits 22 above the middle of the screen and
     * hint text 39 at the middle, above the two-icon panel.
     */
    private void drawQuitConfirm(Graphics graphics) {
        // Clear background
        graphics.setColor(0);
        graphics.fillRect(-2, -2, GameCanvas.width + 2, GameCanvas.height + 2);
        // Draw dialog
        GameUtil.drawPanel(graphics, 3, GameCanvas.height - 30);
        GameUtil.drawClipped(graphics, iconImage, 10, GameCanvas.height - 25, 0, 0, iconImage.getWidth() / 3, iconImage.getHeight());
        GameUtil.drawClipped(graphics, iconImage, GameCanvas.width - 28, GameCanvas.height - 25, 18, 0,
                iconImage.getWidth() / 3, iconImage.getHeight());
        String question = GameText.getText((byte) 24);

        graphics.setClip(0, 0, getWidth(), getHeight());
        textTable.drawText(graphics, question, GameCanvas.width / 2, getHalfHeight() - 22, 17);
        String hint = GameText.getText((byte) 39);
        graphics.setClip(0, 0, getWidth(), getHeight());
        textTable.drawText(graphics, hint, GameCanvas.width / 2, getHalfHeight(), 17);
    }

    /**
     * Same layout as drawQuitConfirm, with texts 23 and 38; it is the first screen initScreens
     * opens.
     */
    private void drawSoundPrompt(Graphics graphics) {
        // Clear background
        graphics.setColor(0);
        graphics.fillRect(-2, -2, GameCanvas.width + 2, GameCanvas.height + 2);
        // Draw dialog
        GameUtil.drawPanel(graphics, 3, GameCanvas.height - 30);
        GameUtil.drawClipped(graphics, iconImage, 10, GameCanvas.height - 25, 0, 0, iconImage.getWidth() / 3, iconImage.getHeight());
        GameUtil.drawClipped(graphics, iconImage, GameCanvas.width - 28, GameCanvas.height - 25, 18, 0,
                iconImage.getWidth() / 3, iconImage.getHeight());
        String question = GameText.getText((byte) 23);

        graphics.setClip(0, 0, getWidth(), getHeight());
        textTable.drawText(graphics, question, GameCanvas.width / 2, getHalfHeight() - 22, 17);
        String hint = GameText.getText((byte) 38);
        graphics.setClip(0, 0, getWidth(), getHeight());
        textTable.drawText(graphics, hint, GameCanvas.width / 2, getHalfHeight(), 17);
    }

    // Render helpPage
    private void drawHelpPage(Graphics graphics) {
        try {
            if (helpBgImage == null) {
                helpBgImage = Image.createImage("/res/UI/help_bg.png");
            }
        } catch (Exception e) {
        }

        // Clear screen
        graphics.setColor(0xADF3F6);
        graphics.fillRect(0, 0, GameCanvas.width, GameCanvas.height);

        graphics.setClip(0, 0, GameCanvas.width, GameCanvas.height);
        // Draw controls
        GameUtil.drawPanel(graphics, 3, GameCanvas.height - 30);
        GameUtil.drawClipped(graphics, iconImage, GameCanvas.width - 28, GameCanvas.height - 25, 18, 0,
                iconImage.getWidth() / 3, iconImage.getHeight());
        String label = GameText.getText((byte) 1);
        graphics.setClip(0, 0, getWidth(), getHeight());
        textTable.drawText(graphics, label, GameCanvas.width / 2, GameCanvas.height - 28, 17);
        graphics.setClip(0, 0, getWidth(), getHeight());

        // The controls text is paged in a 176-wide TextView built once on helpState.screen;
        // textHeight is 216 on a 320-high screen.
        int textHeight = 160 + ((GameCanvas.height - 208) / 2);
        int textX = 0;
        String controls = GameText.getText((byte) 12);
        if (helpState.screen == null) {
            helpState.screen = new TextView(controls, 176, textHeight, textTable);
        }
        helpState.screen.paint(graphics, textX + ((GameCanvas.width - 176) / 2),
        22, Graphics.TOP | Graphics.LEFT);

        // Draw page
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(0x6B70);
        // The counter uses the same zero-based page index and placement as the about page.
        String page = "" + (helpState.screen.pageIndex + 1) + " / " + helpState.screen.pageCount;
        textTable.drawText(graphics, page, 84 + ((GameCanvas.width - 176) / 2),
        162 + ((GameCanvas.height - 208) * 3 / 4),
        Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Per-frame entry point. A hidden game draws nothing and the splash takes precedence;
     * otherwise the class of the current scene selects one draw method. Gameplay states 1 to 8, 10
     * and 11 draw the play view and HUD, and state 9 plays the life-lost transition and then
     * settles the loss.
     */
    public final void render(Graphics graphics) {
        if (!isVisible()) {
            return;
        }

        if (splashing) {
            drawSplash(graphics);
            return;
        }

        else if (getCurrentScene() instanceof DogStateHandler || getCurrentScene() instanceof GameStateHandler) {
            switch (gameplayState.getState()) {
                case 0: // Not initialised
                    return;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 10:
                case 11:
                    // drawHud follows drawScene so the overlay lands on the 3D view.
                    drawScene(graphics);
                    drawHud(graphics);
                    if (stopRender) {
                        return;
                    }
                    return;
                case 9: // Player lost a life
                    // While the transition runs, the game stays paused and the player is flagged
                    // as selected. Once the effect's render reports true, the loss is applied.
                    transitionEffect.setEffect((byte) 5);
                    setPaused(true);
                    if (transitionEffect.render(graphics)) {
                        // No life is lost when the player's attribute is 5. When lives is 0, a
                        // loss takes it to -1 and opens the game-over screen; otherwise play
                        // restarts at the start point with 10 blinks.
                        if (playerNode.getAttribute() != 5) {
                            lives--;
                        }
                        // Check game over condition
                        if (lives < 0) {
                            // finalSceneInit is set so drawGameOver rebuilds its scene.
                            finalSceneInit = true;
                            gameOverState.reset();
                            setScene(gameOverState);
                            playerNode.setKind((byte) 3);
                            updateCameraToDog();
                            playerNode.setSelected(false);

                        } else {
                            // Restart from the checkpoint
                            gameplayState.setState((byte) 1);
                            playerNode.setKind((byte) 3);
                            updateCameraOffset();
                            playerNode.setSelected(false);
                            setPaused(false);

                            TileInteractor.blinkCount = 10;
                        }
                    } else {
                        playerNode.setSelected(true);
                    }
                    return;
                default:
                    return;
            }
        }

        else if (getCurrentScene() instanceof LevelSelect) {
            drawLevelSelect(graphics);
            return;
        }

        else if (getCurrentScene() instanceof MainMenu2) {
            needsBgInit = true;
            drawTitleScreen(graphics);
            return;
        }

        else if (getCurrentScene() instanceof MenuController) {
            drawHelpPage(graphics);
            return;
        }

        else if (getCurrentScene() instanceof SlideTransition) {
            drawOptions(graphics);
            return;
        }

        else if (getCurrentScene() instanceof MainMenu) {
            return;
        }

        else if (getCurrentScene() instanceof LevelCompleteScreen) {
            drawResultScreen(graphics);
            return;
        }

        else if (getCurrentScene() instanceof StoryScreen) {
            drawLevelIntro(graphics);
            return;
        }

        else if (getCurrentScene() instanceof HelpPage) {
            drawAboutPage(graphics);
            return;
        }

        else if (getCurrentScene() instanceof ResultHandler) {
            drawGameOver(graphics);
            return;
        }

        else if (getCurrentScene() instanceof MusicHandler) {
            drawSoundPrompt(graphics);
            return;
        }

        else if (getCurrentScene() instanceof ScreenCommandHandler) {
            drawQuitConfirm(graphics);
            return;
        }

        else if (getCurrentScene() instanceof TutorialScreen) {
            drawBossStatus(graphics);
            return;
        } else if (getCurrentScene() instanceof Level5CompleteScreen) {
            drawWinScreen(graphics);
        }
    }

    /**
     * Loads the level's tile texture, main1.png to main5.png. loadLevel passes it to the new tile
     * map, so this must run first; releaseImages drops it.
     */
    public final void loadMainTexture() throws Exception {

        blockTexture = new Texture2D(new Image2D(Image2D.RGBA, Image.createImage("/res/block/main" + level + ".png")));
    }

    /**
     * Stops and closes the current track and clears the field; nothing happens when no track is
     * set.
     */
    public static void stopMusic() {
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.close();
            musicPlayer = null;
        }
    }

    /**
     * Converts the zero-based level-select index to a level number, so selection 2 starts level 3.
     * It then pauses the game, hides it and clears its running flag.
     */
    public final void startSelectedLevel() {
        level = levelSelectState.selected + 1;
        setPaused(true);
        setVisible(false);
        setRunning(false);

    }

    /**
     * Builds a level from /res/block/map<level>.dat: textures, a fresh 200-slot object pool, the
     * tile map, the tool, actor and water layers and the spray emitter. It then loads one template
     * node per package named in the map and gives each object its model and behaviour from its
     * attribute and frame type. It finishes with the begin and end objects, the trigger slots,
     * player placement and music.
     */
    public final void loadLevel() {
        try {
            // Reset coins and lives
            coins = 0;
            lives = 2;
            // Load particle and water textures
            dropTexture = null;
            dropTexture = new Texture2D(new Image2D(Image2D.RGBA, Image.createImage("/res/effect/drop_" + level + ".png")));
            waterTexture = null;
            // Level 2 reuses the level 1 water texture, and the other levels load
            // water_<level>.png.
            if (level == 2) {
                waterTexture = new Texture2D(new Image2D(Image2D.RGBA, Image.createImage("/res/effect/water_1.png")));
            } else {
                waterTexture = new Texture2D(new Image2D(Image2D.RGBA, Image.createImage("/res/effect/water_" + level + ".png")));
            }
            // Dropping the old array before the collection lets its objects be reclaimed before
            // the new 200 are allocated.
            sceneObjects = null;

            System.gc();

            System.out.println(Runtime.getRuntime().freeMemory());
            // Init scene objects
            trackedNodes.removeAllElements();
            // Every slot gets an object up front. The map loader fills the first modelCount slots
            // and buildLevelNodes the next four to six, so a map can hold at most 194 objects on
            // level 5 and 196 on the other levels.
            sceneObjects = new AnimatedModel[200];
            for (int i = 0; i < 200; i++) {
                sceneObjects[i] = new AnimatedModel();
            }

            tileMap = null;
            tileMap = new TerrainMesh2();

            mapLoader.clear();
            mapLoader.load("/res/block/map" + level + ".dat", tileMap, sceneObjects);
            // objectIndex starts at the map's object count, and buildLevelNodes continues from
            // there.
            objectIndex = mapLoader.modelCount;

            mapData = mapLoader.tileData;

            tileMap.setTexture(blockTexture);
            tileMap.setTypeMap(mapData);

            setWorld(tileMap);

            toolLayer = null;
            toolLayer = new ToolLayer();
            // The tool and water layers are sized to the tile map's grid, and both read the same
            // tile data.
            toolLayer.initialize(new Texture2D(new Image2D(Image2D.RGBA, Image.createImage("/res/effect/tools.png"))),
            tileMap.getGridWidth(), tileMap.getGridHeight());
            toolLayer.setTileMap(mapLoader.tileData);

            actorLayer = new ActorLayer();
            // This is the actorLayer that the level 3 and level 5 state 9 slots carry.
            actorLayer.load(mapLoader.tileData);

            waterLayer = null;

            waterLayer = new WaterLayer();


            waterLayer.initialize(waterTexture, tileMap.getGridWidth(), tileMap.getGridHeight());
            waterLayer.setTileMap(mapLoader.tileData);
            // The height grid is one larger than the tile grid in each direction, for example 21
            // by 31 values for a 20 by 30 map.
            waterLayer.loadHeights(tileMap.getGridWidth() + 1, tileMap.getGridHeight() + 1, mapLoader.data);

            // Set spray
            sprayParticles = null;
            sprayParticles = new ParticleEmitter("spray");
            ParticleSystem.addSprayEmitter(sprayParticles);
            sprayParticles.applyTexture(dropTexture);
            sprayParticles.setCellWidth(32);
            sprayParticles.setCellHeight(128);
            sprayParticles.setCols(4);
            sprayParticles.setCellMap(new int[] {0, 1, 2, 3});

            // Load the model of every package used by the map
            int packageCount = mapLoader.entryPackages.length;
            // modelSets is indexed like mapLoader.entryPackages, and each object's getPriority()
            // is its index into it. Known package names map to cached nodes loaded on first use,
            // and unknown names leave null entries.
            Node[] modelSets = new Node[packageCount];
            for (int i = 0; i < packageCount; i++) {
                if (mapLoader.entryPackages[i].equals("N_01")) {

                    if (cachedN01 == null) {
                        cachedN01 = SceneLoader.loadNode("/res/block/" + mapLoader.entryPackages[i] + ".m3g", 72);
                    }
                    modelSets[i] = cachedN01;

                } else if (mapLoader.entryPackages[i].equals("N_04")) {

                    if (cachedN04 == null) {
                        cachedN04 = SceneLoader.loadNode("/res/block/" + mapLoader.entryPackages[i] + ".m3g", 18);
                    }
                    modelSets[i] = cachedN04;

                } else if (mapLoader.entryPackages[i].equals("D_3_5")) {

                    if (cachedD35 == null) {
                        cachedD35 = SceneLoader.loadNode("/res/block/dt.m3g", 116);
                    }
                    modelSets[i] = cachedD35;
                    // The cached nodes are shared across levels, so setTranslation changes the
                    // template itself. D_3_5 sits 50 up in y, D_3_3 at -50 in z, and the rest at
                    // the origin.
                    modelSets[i].setTranslation(0, 50, 0);
                } else if (mapLoader.entryPackages[i].equals("D_2_5")) {

                    if (cachedD25 == null) {
                        cachedD25 = SceneLoader.loadNode("/res/block/dt.m3g", 123);
                    }
                    modelSets[i] = cachedD25;
                    modelSets[i].setTranslation(0, 0, 0);

                } else if (mapLoader.entryPackages[i].equals("N_06")) {

                    if (cachedN06 == null) {
                        cachedN06 = SceneLoader.loadNode("/res/block/" + mapLoader.entryPackages[i] + ".m3g", 57);
                    }
                    modelSets[i] = cachedN06;

                } else if (mapLoader.entryPackages[i].equals("D_5_1")) {

                    if (cachedD51 == null) {
                        cachedD51 = SceneLoader.loadNode("/res/block/dt.m3g", 114);
                    }
                    modelSets[i] = cachedD51;
                    modelSets[i].setTranslation(0, 0, 0);

                } else if (mapLoader.entryPackages[i].equals("N_05")) {

                    if (cachedN05 == null) {
                        cachedN05 = SceneLoader.loadNode("/res/block/" + mapLoader.entryPackages[i] + ".m3g", 18);
                    }
                    modelSets[i] = cachedN05;

                } else if (mapLoader.entryPackages[i].equals("D_1_2")) {

                    if (cachedD12 == null) {
                        cachedD12 = SceneLoader.loadNode("/res/block/all.m3g", 122);
                    }
                    modelSets[i] = cachedD12;
                    modelSets[i].setTranslation(0, 0, 0);

                } else if (mapLoader.entryPackages[i].equals("D_2_3") || mapLoader.entryPackages[i].equals("D_2_4")) {

                    // D_2_3 and D_2_4 share one template.
                    if (cachedD23 == null) {
                        cachedD23 = SceneLoader.loadNode("/res/block/all.m3g", 121);
                    }
                    modelSets[i] = cachedD23;
                    modelSets[i].setTranslation(0, 0, 0);

                } else if (mapLoader.entryPackages[i].equals("D_2_7")) {
                    if (cachedD27 == null) {
                        cachedD27 = SceneLoader.loadNode("/res/block/all.m3g", 110);
                    }
                    modelSets[i] = cachedD27;
                    modelSets[i].setTranslation(0, 0, 0);

                } else if (mapLoader.entryPackages[i].equals("D_3_1")) {

                    if (cachedD31 == null) {
                        cachedD31 = SceneLoader.loadNode("/res/block/all.m3g", 111);
                    }
                    modelSets[i] = cachedD31;
                    modelSets[i].setTranslation(0, 0, 0);

                } else if (mapLoader.entryPackages[i].equals("D_3_6")) {
                    if (cachedD36 == null) {
                        cachedD36 = SceneLoader.loadNode("/res/block/all.m3g", 114);
                    }
                    modelSets[i] = cachedD36;
                    modelSets[i].setTranslation(0, 0, 0);

                } else if (mapLoader.entryPackages[i].equals("D_3_2")) {

                    if (cachedD32 == null) {
                        cachedD32 = SceneLoader.loadNode("/res/block/all.m3g", 112);
                    }
                    modelSets[i] = cachedD32;
                    modelSets[i].setTranslation(0, 0, 0);

                } else if (mapLoader.entryPackages[i].equals("D_3_4")) {

                    if (cachedD34 == null) {
                        cachedD34 = SceneLoader.loadNode("/res/block/all.m3g", 113);
                    }
                    modelSets[i] = cachedD34;
                    modelSets[i].setTranslation(0, 0, 0);

                } else if (mapLoader.entryPackages[i].equals("D_3_3")) {

                    if (cachedD33 == null) {
                        cachedD33 = SceneLoader.loadNode("/res/block/all.m3g", 115);
                    }
                    modelSets[i] = cachedD33;
                    modelSets[i].setTranslation(0, 0, -50);

                } else if (mapLoader.entryPackages[i].equals("D_4_1")) {

                    if (cachedD41 == null) {
                        cachedD41 = SceneLoader.loadNode("/res/block/all.m3g", 117);
                    }
                    modelSets[i] = cachedD41;
                    modelSets[i].setTranslation(0, 0, 0);

                } else if (mapLoader.entryPackages[i].equals("D_4_2")) {

                    if (cachedD42 == null) {
                        cachedD42 = SceneLoader.loadNode("/res/block/all.m3g", 118);
                    }

                    modelSets[i] = cachedD42;

                    modelSets[i].setTranslation(0, 0, 0);

                } else if (mapLoader.entryPackages[i].equals("D_4_3")) {

                    if (cachedD43 == null) {
                        cachedD43 = SceneLoader.loadNode("/res/block/all.m3g", 116);
                    }
                    modelSets[i] = cachedD43;
                    modelSets[i].setTranslation(0, 0, 0);

                } else if (mapLoader.entryPackages[i].equals("D_4_4")) {

                    if (cachedD44 == null) {
                        cachedD44 = SceneLoader.loadNode("/res/block/dt.m3g", 121);
                    }
                    modelSets[i] = cachedD44;
                    modelSets[i].setTranslation(0, 0, 0);

                } else if (mapLoader.entryPackages[i].equals("D_5_2")) {

                    if (cachedD52 == null) {
                        cachedD52 = SceneLoader.loadNode("/res/block/all.m3g", 119);
                    }
                    modelSets[i] = cachedD52;
                    modelSets[i].setTranslation(0, 0, 0);

                } else if (mapLoader.entryPackages[i].equals("D_5_3")) {

                    if (cachedD53 == null) {
                        cachedD53 = SceneLoader.loadNode("/res/block/all.m3g", 120);
                    }
                    modelSets[i] = cachedD53;
                    modelSets[i].setTranslation(0, 0, 0);

                }
            }

            // Set the model and behaviour of each scene object
            for (int i = 0; i < mapLoader.modelCount; i++) {
                // Bounds are set both before and after the model is attached. Attributes 1, 5 and
                // 6 take the Node branch, and all other attributes the Mesh branch.
                sceneObjects[i].setBounds(mapLoader.boundsWidth[i], mapLoader.boundsHeight[i], mapLoader.boundsDepth[i]);
                sceneObjects[i].setAttribute((byte) mapLoader.attributes[i]);
                // In the Mesh branch, labels starting with N are cast to Mesh directly. Other
                // labels get a model only if the template actually is a Mesh.
                if (mapLoader.attributes[i] != 1 && mapLoader.attributes[i] != 5 && mapLoader.attributes[i] != 6) {
                    if (sceneObjects[i].getLabel().substring(0, 1).equals("N")) {
                        if (modelSets[sceneObjects[i].getPriority()] != null) {
                            sceneObjects[i].attachModel((Mesh) modelSets[sceneObjects[i].getPriority()].duplicate());
                        }
                    } else if (modelSets[sceneObjects[i].getPriority()] != null
                            && modelSets[sceneObjects[i].getPriority()] instanceof Mesh) {
                        sceneObjects[i].attachModel((Mesh) modelSets[sceneObjects[i].getPriority()].duplicate());
                    }
                } else if (modelSets[sceneObjects[i].getPriority()] != null) {
                    // This test is true for every label except N_04, so only N_04 objects get
                    // setAnimation with their map direction plus one.
                    if (sceneObjects[i].getLabel().equals("N_01") || !sceneObjects[i].getLabel().equals("N_04")) {
                        sceneObjects[i].attachModel((Node) modelSets[sceneObjects[i].getPriority()].duplicate());
                    } else {
                        sceneObjects[i].attachModel((Node) modelSets[sceneObjects[i].getPriority()].duplicate());
                        sceneObjects[i].setAnimation((byte) (mapLoader.directions[i] + 1));
                    }
                }
                // Add moving nodes
                switch (sceneObjects[i].getAttribute()) {
                    case 1:
                    case 5:
                        // Objects with attribute 1 or 5 are added to movingNodes.
                        movingNodes.addElement(sceneObjects[i]);
                        break;
                    default:
                        break;
                }
                sceneObjects[i].setBounds(mapLoader.boundsWidth[i], mapLoader.boundsHeight[i], mapLoader.boundsDepth[i]);
                // one still sequence, so that a knocked object (Dash) can advance
                sceneObjects[i].allocateFrames(1);
                // The frame type selects the behaviour: 1 EmptyScreen, 3 a TargetBehavior path, 4
                // SprayTrapBehavior, 5 ActorStateBehavior and 6 SprayWalkBehavior. Other types
                // keep the single still sequence allocated above.
                switch (mapLoader.frameTypes[i]) {
                    case 1:
                        sceneObjects[i].pushState(new EmptyScreen());
                        break;
                    case 3: {
                        if (modelSets[sceneObjects[i].getPriority()] != null) {
                            sceneObjects[i].attachModel((Node) modelSets[sceneObjects[i].getPriority()]
                                    .duplicate());
                        }

                        // Both the root group and the behaviour are added to trackedNodes, so it
                        // holds two entries per path object.
                        trackedNodes.addElement(sceneObjects[i].rootGroup);

                        int targetCount = mapLoader.frames[i].length;

                        TargetBehavior targetBehavior = new TargetBehavior();
                        trackedNodes.addElement(targetBehavior);

                        int maxFrame = 0;

                        for (int j = 0; j < targetCount; j++) {
                            // Map frame y values are negated to suit the world, where rows further
                            // down the map have more negative y, as in buildLevelNodes.
                            mapLoader.frames[i][j].y = -mapLoader.frames[i][j].y;
                            targetBehavior.addTarget(mapLoader.frames[i][j]);
                            if (mapLoader.frames[i][j].sequence > maxFrame) {
                                maxFrame = mapLoader.frames[i][j].sequence;
                            }
                        }

                        // maxFrame starts at 0, so this block runs for every path object and
                        // allocates at least one sequence. Targets whose highest sequence is 2 get
                        // three sequences, all with the same range.
                        if (maxFrame >= 0) {

                            sceneObjects[i].allocateFrames(maxFrame + 1);

                            for (int j = 0; j <= maxFrame; j++) {
                                // D_3_5 loops 0 to 2000, N_01 0 to 450, D_2_7 holds the single
                                // frame 0, and N_06 loops 0 to 900. Other labels keep their
                                // allocated sequences without ranges.
                                if (sceneObjects[i].getLabel().equals("D_3_5")) {
                                    Material material = new Material();
                                    material.setColor(2048, 0);
                                    Appearance appearance = new Appearance();
                                    CompositingMode cmode = new CompositingMode();
                                    cmode.setAlphaWriteEnable(true);
                                    cmode.setBlending(66);
                                    appearance.setCompositingMode(cmode);
                                    appearance.setMaterial(material);
                                    sceneObjects[i].setEndFrame(j, 2000);
                                    sceneObjects[i].setStartFrame(j, 0);
                                    sceneObjects[i].resetFrame();
                                } else if (sceneObjects[i].getLabel().equals("N_01")) {
                                    sceneObjects[i].setEndFrame(j, 450);
                                    sceneObjects[i].setStartFrame(j, 0);
                                    sceneObjects[i].resetFrame();
                                } else if (sceneObjects[i].getLabel().equals("D_2_7")) {
                                    sceneObjects[i].setEndFrame(j, 0);
                                    sceneObjects[i].setStartFrame(j, 0);
                                    sceneObjects[i].resetFrame();
                                } else if (sceneObjects[i].getLabel().equals("N_06")) {
                                    sceneObjects[i].setEndFrame(j, 900);
                                    sceneObjects[i].setStartFrame(j, 0);
                                    sceneObjects[i].resetFrame();
                                } else if (!sceneObjects[i].getLabel().equals("N_05") && sceneObjects[i].getLabel().equals("D_5_1")) {
                                    // The branch's first test is implied by its second, so it runs
                                    // only for D_5_1. The model moves 80 in z once per sequence,
                                    // 240 for three sequences, and each sequence plays 104 to 176.
                                    sceneObjects[i].model.translate(0, 0, 80);
                                    sceneObjects[i].setEndFrame(j, 176);
                                    sceneObjects[i].setStartFrame(j, 104);
                                    sceneObjects[i].resetFrame();
                                }
                            }
                            // An N_01 object with attribute 1 has its sequence 1 set to 450 to
                            // 900, after the loop above.
                            if (sceneObjects[i].getAttribute() == 1 && sceneObjects[i].getLabel().equals("N_01")) {
                                sceneObjects[i].setEndFrame(1, 900);
                                sceneObjects[i].setStartFrame(1, 450);
                                sceneObjects[i].resetFrame();
                            }
                            sceneObjects[i].selectSequence(0);
                        }
                        sceneObjects[i].pushState(targetBehavior);
                        break;
                    }
                    case 4: {
                        // D_2_5 and D_4_4 objects are stood up 90 degrees about x and get two
                        // sequences. For D_2_5, 1267 / 19 = 66, so sequence 0 runs 0 to 990 and
                        // sequence 1 runs 1122 to 1254. D_4_4 sets action code 0 and every range
                        // to 0.
                        if (sceneObjects[i].getLabel().equals("D_2_5")) {
                            sceneObjects[i].attachModel((Node) modelSets[sceneObjects[i].getPriority()]
                                    .duplicate());
                            sceneObjects[i].pivotGroup.setOrientation(90, 1, 0, 0);
                            sceneObjects[i].allocateFrames(2);
                            sceneObjects[i].setFlags(19);
                            sceneObjects[i].setActionCode(1267);
                            sceneObjects[i].setEndFrame(0, sceneObjects[i].getActionCode() / sceneObjects[i]
                                    .getFlags() * 15);
                            sceneObjects[i].setStartFrame(0, sceneObjects[i].getActionCode() / sceneObjects[i]
                                    .getFlags() * 0);
                            sceneObjects[i].setEndFrame(1, sceneObjects[i].getActionCode() / sceneObjects[i]
                                    .getFlags() * 19);
                            sceneObjects[i].setStartFrame(1, sceneObjects[i].getActionCode() / sceneObjects[i]
                                    .getFlags() * 17);
                            sceneObjects[i].setAltValue(0, 30);
                            sceneObjects[i].setAltValue(1, 30);
                        } else if (sceneObjects[i].getLabel().equals("D_4_4")) {

                            sceneObjects[i].attachModel((Node) modelSets[sceneObjects[i]
                                    .getPriority()].duplicate());
                            sceneObjects[i].pivotGroup.setOrientation(90, 1, 0, 0);
                            sceneObjects[i].allocateFrames(2);
                            sceneObjects[i].setFlags(19);
                            sceneObjects[i].setActionCode(0);
                            sceneObjects[i].setEndFrame(0, 0);
                            sceneObjects[i].setStartFrame(0, 0);
                            sceneObjects[i].setEndFrame(1, 0);
                            sceneObjects[i].setStartFrame(1, 0);
                            sceneObjects[i].setAltValue(0, 30);
                            sceneObjects[i].setAltValue(1, 30);
                        }
                        sceneObjects[i].selectSequence(0);
                        sceneObjects[i].resetFrame();
                        // Other type 4 labels skip the model and sequence setup but still get
                        // SprayTrapBehavior and kind 3.
                        sceneObjects[i].pushState(new SprayTrapBehavior(this, playerNode));
                        sceneObjects[i].setKind((byte) 3);
                        break;
                    }
                    case 5:
                        // Type 5 objects get ActorStateBehavior and animation 3.
                        sceneObjects[i].pushState(new ActorStateBehavior());
                        sceneObjects[i].setAnimation((byte) 3);
                        break;
                    case 6:
                        // The template is loaded once, from the package of the first type 6 object
                        // met, and shifted 30 in z once. It is cached in a field, so later levels
                        // reuse it whatever their package.
                        if (cachedTrapNode == null) {
                            cachedTrapNode = SceneLoader.loadNode("/res/block/" + mapLoader.entryPackages[sceneObjects[i].getPriority()] + ".m3g", 78);
                            cachedTrapNode.translate(0, 0, 30);
                        }
                        // Object 91 keeps no model or behaviour
                        if (i == 91) {
                            // A type 6 object at pool index 91 gets no model, sequences or
                            // behaviour.
                            break;
                        }
                        // Every other type 6 object gets a duplicate of the cached template, a 0
                        // to 900 sequence, and its map direction as its animation.
                        sceneObjects[i].attachModel((Node) cachedTrapNode.duplicate());
                        sceneObjects[i].allocateFrames(2);
                        sceneObjects[i].setEndFrame(0, 900);
                        sceneObjects[i].setStartFrame(0, 0);
                        sceneObjects[i].setAltValue(0, 45);
                        sceneObjects[i].setAltValue(1, 45);
                        sceneObjects[i].setAnimation(mapLoader.directions[i]);
                        sceneObjects[i].pushState(new SprayWalkBehavior(sceneObjects[i], this));
                        sceneObjects[i].setKind((byte) 3);
                        break;
                    default:
                        break;
                }
            }

            System.gc();
            System.out.println(Runtime.getRuntime().freeMemory());
            // The gameplay state becomes 1 before the level nodes and triggers are added, and
            // render draws the play view for state 1.
            gameplayState.setState((byte) 1);
            // buildLevelNodes runs after the object loop so that objectIndex already counts the
            // map's objects. setupLevelTriggers comes next because its slots refer to playerNode,
            // actorLayer and pool objects set up above.
            buildLevelNodes();
            setupLevelTriggers(level);
            updateCameraToDog();
            // Release map data
            mapLoader.clear();
            System.gc();
            // dispose picks the music for the current scene, starting the level track when the
            // scene is a play screen and no track is set.
            dispose();
            GameCanvas.initialized = false;
            // screenCleared is reset to false so drawScene blanks the first frame of this level.
            screenCleared = false;
        } catch (Exception e) {
            // Any failure above ends loading silently, and whatever was built so far stays in
            // place.
            return;
        }
    }

    /**
     * Resets the level-select flags, starts the level's music and intro screen, and makes
     * mainCamera the active camera of the play world.
     */
    public final void beginPlay() {
        levelSelectState.cheatDone = false;
        levelSelectState.active = true;

        playLevelMusic();

        mainWorld.setActiveCamera(mainCamera);
    }

    /**
     * Stops any current track, then starts level_<n>.mid and loads intro text 16 + n - 1, so level
     * 3 uses text 18. It then shows the game and opens the freshly reset intro screen.
     */
    private void playLevelMusic() {
        // Stop audio
        if (musicPlayer != null) {
            musicPlayer.stop();
            musicPlayer.close();
            musicPlayer = null;
        }

        // Swap music track and intro text
        switch (level) {
            case 1:
                musicPlayer = new MidiPlayer("/res/music/level_1.mid");
                musicPlayer.play();
                levelIntroState.loadText((byte) 16);
                break;

            case 2:
                musicPlayer = new MidiPlayer("/res/music/level_2.mid");
                musicPlayer.play();
                levelIntroState.loadText((byte) 17);
                break;

            case 3:
                musicPlayer = new MidiPlayer("/res/music/level_3.mid");
                musicPlayer.play();
                levelIntroState.loadText((byte) 18);
                break;

            case 4:
                musicPlayer = new MidiPlayer("/res/music/level_4.mid");
                musicPlayer.play();
                levelIntroState.loadText((byte) 19);
                break;

            case 5:
                musicPlayer = new MidiPlayer("/res/music/level_5.mid");
                musicPlayer.play();
                levelIntroState.loadText((byte) 20);
                break;

            default:
                break;
        }

        // Display intro screen
        setRunning(true);
        // Reverses the hiding and the cleared running flag left by startSelectedLevel.
        setVisible(true);
        levelIntroState.reset();
        setScene(levelIntroState);
        // Clearing musicSuppressed means dispose no longer silences the music just for that flag.
        musicSuppressed = false;
    }
}
