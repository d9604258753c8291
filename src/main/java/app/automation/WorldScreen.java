/*
 * Runs one game screen of a libGDX client. show builds the map table, the sprite batches, the
 * cameras, the HUD panels, the light manager and the input chain, and render then runs once per
 * frame until hide calls dispose. Each frame follows a fixed order: collect and update the visible
 * entities, draw the map either directly or through an offscreen frame buffer, draw floor effects
 * and the depth-sorted sprites, blend the light map over them, draw projectiles and floating texts
 * in world coordinates, then draw the HUD and the screen-centred texts. State is shared through
 * the session in AppState and the static Notifier, whose lists of effects, texts and projectiles
 * are drawn, aged and pruned here each frame. The temporary vectors, the shared GlyphLayout and
 * the font scale changes all assume a single render thread.
 */
package app.automation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.maps.MapGroupLayer;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.custom.ScreenBase;
import com.badlogic.gdx.scenes.scene2d.ui.custom.vis.DimDialogs;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Game screen that renders the world map, its entities, lights, texts and the HUD.
 */
public class WorldScreen extends ScreenBase {

	// region Time and Visibility Tracking
	private double currentTime, lastTime, timeAccumulator = 0d;

	/**
	 * Seconds between this frame and the previous one, measured with System.nanoTime in render.
	 * The first frame yields 0 because lastTime is seeded with the current time.
	 */
	private float deltaTime = 0f; // Time step

	private float regionWidth, regionHeight; // width and height of the orb frame

	private float lastViewportWidth = -1f, lastViewportHeight = -1f;

	/**
	 * Last window size seen by resize. A change sets lightDirty so that ensureLightBuffer can
	 * rebuild the frame buffer at the new size.
	 */
	private int viewportWidth = 0, viewportHeight = 0;

	/**
	 * Set by zoom and window-size changes and cleared by ensureLightBuffer when it drops the old
	 * buffer. It starts true, but the first buffer is built anyway because lightBuffer is still
	 * null.
	 */
	private boolean lightDirty = true;
	// endregion

	// region Aiming and Cursor Tracking
	private float aimX, aimY; // the current aim
	/**
	 * Aim delta after prepareAimControls has clamped it to the pad radius. drawAimControls places
	 * the small knob with it, and drawMovementPointer compares it against 8 units.
	 */
	private float aimOffsetX, aimOffsetY; // the current aim offset
	private float aimScale;
	private float aimRadius; // radius of circular pad
	/**
	 * Sizes in world units for the pad ring, the knob and the direction arrow, each scaled by
	 * aimScale and the current zoom.
	 */
	private float aimSizeLarge, aimSizeSmall, aimSizeMid;
	/**
	 * Written by prepareAimControls only when it clamps the delta, and by drawMovementPointer
	 * every time that method draws. drawAimControls reads aimAngleRad for the attack-direction
	 * arrow.
	 */
	private double aimAngleRad, aimCos, aimSin; // polar coordinates for cursor direction
	// endregion

	// region Floor and Level Tracking
	private int labelOffset = 4;

	// Track the player's current floor
	private int lastPlayerFloor = -999;
	// Frame buffer the map is rendered into
	private FrameBuffer lightBuffer;
	/**
	 * Millisecond timestamp of the last frame-buffer rebuild. With lightBuildInterval it limits
	 * dirty rebuilds: a zoom change 40 ms after a rebuild keeps the old buffer until more than 100
	 * ms have passed, and then the buffer is rebuilt once.
	 */
	private long lastLightBuildTime = 0L;
	private long lightBuildInterval = 100L; // 100ms between rebuilds

	// Map resources and configuration
	private GameMap currentMap;

	/**
	 * Map assets keyed by id, filled in show. render looks up the player's map id here whenever it
	 * differs from currentMapId.
	 */
	private HashMap<MapId, GameMap> mapsById;
	/**
	 * Id of the map being drawn. render compares it with the player's map id every frame, and
	 * isInView rejects anything that lies on another map.
	 */
	private MapId currentMapId = MapId.LUNERA; // Initialize to default

	// The current map renderer
	private MapRenderer mapRenderer;

	// Camera and Rendering
	private ShaderProgram shader;

	/**
	 * Batch shared by the HUD panels, which all receive it in show. The map renderer draws through
	 * its own batch with a second shader instance.
	 */
	private SpriteBatch spriteBatch;

	private CameraController cameraController;

	/**
	 * World camera that render centres on the player. lightCamera follows it at whole-unit
	 * positions and is sized by ensureLightBuffer to match the frame buffer.
	 */
	private OrthographicCamera camera;

	private OrthographicCamera lightCamera;
	// endregion

	// region HUD and UI Management
	private OrthographicCamera hudCamera; // Camera for the HUD elements

	private float hoverX = 0f;

	private float hoverY = 0f;

	private float minStep = 0.01f;

	private GameHud gameHud;

	private ChatHud chatHud;

	private VitalsPanel vitalsPanel;

	private SkillsPanel skillsPanel;

	private TouchState touchState;

	private BuffPanel buffPanel;

	private RootPanel rootPanel;

	private EffectsPanel effectsPanel;

	private PlayerDialog playerDialog;

	private QuestPanel questPanel;

	private PartyPanel partyPanel;

	private NpcPanel npcPanel;

	private ShopPanel shopPanel;

	private TeamPanel teamPanel;

	private InvitePanel invitePanel;

	private ArenaPanel arenaPanel;

	private RaidPanel raidPanel;

	private BankPanel bankPanel;

	private ScorePanel scorePanel;

	private MinimapPanel minimapPanel;

	private MailPanel mailPanel;

	private BattlePanel battlePanel;

	private GuildPanel guildPanel;

	private HealthPanel healthPanel;

	private SoundPanel soundPanel;

	private ExpPanel expPanel;

	private ManaPanel manaPanel;

	private TitlePanel titlePanel;

	private MagicPanel magicPanel;

	private FriendsPanel friendsPanel;

	private AgreementDialog agreementDialog;

	private CardPanel cardPanel;

	private MapPanel mapPanel;

	private TradePanel tradePanel;

	private PvpPanel pvpPanel;

	private ContextMenu overlayPanel;

	private TasksPanel tasksPanel;

	private TradeDialog tradeDialog;

	private NpcServicePanel npcServicePanel;
	// endregion

	// region Player Tracking & UI Effects
	// Reference to the current player data
	private PlayerData player;

	/**
	 * labelFont draws names, chat, centre and feedback texts. textFont draws damage, loot and
	 * experience numbers, and feedbackFont, which is the same font object, is used for emphasized
	 * ones.
	 */
	private BitmapFont textFont, labelFont, feedbackFont;

	// Effects and UI animations
	private float pulsePhase = 0f;

	/**
	 * Direction of the loot pulse. pulsePhase climbs from 0 to 1 and falls back at one unit per
	 * second, so a full cycle takes two seconds.
	 */
	private boolean pulseUp = true;

	private Interpolation pulseEase = Interpolation.smooth;

	private Interpolation warnEase = Interpolation.smooth;

	/**
	 * Loot glow range. pulseEase maps pulsePhase onto 0.7 to 0.9 for normal loot, while loot with
	 * half a second or less left goes from 0.7 up to 1.3 as its time runs out.
	 */
	private float pulseMin = 0.7f, pulseMax = 0.9f;

	private float warnStart = pulseMin, warnEnd = 1.3f;

	/**
	 * Rotation progress of the aim marker. It advances by twice the frame time and wraps to 0
	 * after 1, so the marker turns through 180 degrees every half second.
	 */
	private float aimAnim = 0f;

	private Interpolation aimEasing = Interpolation.linear;

	// Timer for polling stored purchases
	private float purchaseTimer = 60f;
	// endregion

	// region Game State Flags
	private boolean resetAttack = false, resetCast = false, resetLevelUp = false, resetSkillUp = false,
			resetDeath = false, resetHit = false, resetBlock = false, resetDodge = false,
			resetMiss = false, resetHeal = false;

	/**
	 * Layout mode seen on the previous HUD pass. renderHud rebuilds the game HUD and refreshes the
	 * chat whenever Notifier reports a different mode.
	 */
	private int lastMode = Notifier.getLayoutMode();
	// endregion

	// region Entity Sorting and Rendering
	private int visibleEntityCount;

	/**
	 * Entities gathered by render each frame and kept in depth order after sorting.
	 * drawEntityLabels later moves the local player to the end so its label is drawn last.
	 */
	private Array<LifeForm> visibleEntities = new Array<LifeForm>();

	private Rectangle viewBounds;

	/**
	 * Everything for the depth-sorted floor pass: floor spells, map object sprites, stacked loot
	 * and visible entities, rebuilt every frame.
	 */
	private Array<Renderable> floorSprites = new Array<Renderable>();

	/**
	 * Loot rows with a nonzero stack offset. These are drawn in the sorted floor pass instead of
	 * immediately with the other loot.
	 */
	private Array<Renderable> stackedLoot = new Array<Renderable>();

	/**
	 * Orders floor sprites by each Renderable's compareTo.
	 */
	private FloorRenderer floorRenderer = new FloorRenderer();

	/**
	 * Alpha shared by the shadow, outline, health and mana colours, so bars and orb frames are
	 * drawn at 75 percent opacity.
	 */
	private float alphaFactor = 0.75f;

	private Color shadowTint = withAlpha(alphaFactor, Color.BLACK);

	private Color manaColorNormal, manaColorLit, manaColorDim;

	private Color outlineTint = withAlpha(alphaFactor, Color.WHITE);

	/**
	 * Accumulates frame time while the local player channels. Its fractional part drives the pulse
	 * of the mana highlight.
	 */
	private float blinkTimer = 0f;

	/**
	 * Health colours picked by drawNameAndBars from the health fraction: below 0.05, below 0.2,
	 * below 0.3, below 0.6, below 0.8, and 0.8 or more.
	 */
	private Color healthColorBelow5 = withAlpha(alphaFactor, Color.BLACK);

	private Color healthColorBelow20 = withAlpha(alphaFactor, Color.RED);

	private Color healthColorBelow30 = withAlpha(alphaFactor, Color.SCARLET);

	private Color healthColorBelow60 = withAlpha(alphaFactor, Color.YELLOW);

	private Color healthColorBelow80 = withAlpha(alphaFactor, Color.GOLD);

	private Color healthColorFrom80 = withAlpha(alphaFactor, Color.GREEN);

	/**
	 * Name colours for players in pvp mode, chosen with the same health thresholds as the bar
	 * colours.
	 */
	private Color pvpColor1 = withAlpha(1f, Color.valueOf("#001a1a")),
			pvpColor2 = withAlpha(1f, Color.valueOf("#00394d")),
			pvpColor3 = withAlpha(1f, Color.valueOf("#004d66")),
			pvpColor4 = withAlpha(1f, Color.valueOf("#00ace6")),
			pvpColor5 = withAlpha(1f, Color.valueOf("#4dd2ff")),
			pvpColor6 = withAlpha(1f, Color.valueOf("#1CB8E8"));

	/**
	 * Green at 65 percent alpha, used to tint the rotating aim marker.
	 */
	private Color iconTint = new Color(Color.GREEN.r, Color.GREEN.g, Color.GREEN.b, 0.65f);
	// endregion

	// region Textures and Regions
	private GlyphLayout cachedLayout;

	/**
	 * Aim-control regions, looked up on first use by prepareAimControls and then kept.
	 * cursorRegion is loaded there as well.
	 */
	private Atlas.Region panelBgRegion, panelFgRegion, pointerRegion, focusRegion, cursorRegion;

	private Color aimColor = new Color(Color.WHITE), aimColorAlt = new Color(Color.GREEN);

	// positions of chat texts already drawn in this frame
	private List<Vector2> hoverPoints = new ArrayList<Vector2>();
	// endregion

	// region Vectors
	/**
	 * temp vector with this screen as owner (NOT THREAD-SAFE)
	 */
	private Vector2 tmpVec2 = new Vector2();

	/**
	 * temp vector with this screen as owner (NOT THREAD-SAFE)
	 */
	private Vector3 tmpVec3A = new Vector3(), tmpVec3B = new Vector3(),
			tmpVec3C = new Vector3(), tmpVec3D = new Vector3();

	private float pulseOffset = 0f;

	/**
	 * Holds the font's original scale while drawTextInfo enlarges it, so the scale can be restored
	 * after drawing.
	 */
	private Vector2 tmpScale = new Vector2();

	/**
	 * Receives the chat HUD's top position, which drawFeedbackInfo converts from screen
	 * coordinates to HUD coordinates.
	 */
	private Vector3 tmpPos = new Vector3(); // hud
	// endregion

	// sorts entities from top to bottom
	private Comparator<LifeForm> depthSorter = (first, second) -> {
		if (first != null && second != null) {
			// Sorts by descending y, so entities higher on the map come first and are drawn
			// behind. A null on either side compares as equal.
			return Float.compare(second.getY(), first.getY());
		}
		return 0;
	};

	// region Icons
	private Sprite markerIcon = new Sprite();

	private Sprite badgeIcon = new Sprite();

	private Sprite partyIcon = new Sprite();
	// endregion

	// region Lights
	private World physicsWorld;

	/**
	 * Owns the light list, the light shader and the light map used by the lighting pass. show
	 * creates it over a zero-gravity physics world.
	 */
	private LightManager lightManager;

	/**
	 * Ambient colour used on negative floors. Floors 0 and above use floorTintColor instead, which
	 * getAmbientColor rescales from Notifier's ambient level.
	 */
	private Color ambientColor = new Color(0.34f, 0.34f, 0.34f, 1f); //0.34 to 1
	private Color floorTintColor = new Color(0.34f, 0.34f, 0.34f, 1f); //0.34 to 1
	/**
	 * Lights activated in the previous frame. The lighting pass switches them off before it asks
	 * Notifier for the current set.
	 */
	private Array<LightSource> activeLights = new Array<LightSource>();
	// endregion

	/**
	 * load all assets, initialize game objects
	 */
	@Override
	public void show() {

		// wait until the local player is available
		while (AppState.session.getPlayer() == null) {
			// Polls every 100 ms on the calling thread. Interruptions are ignored and the loop
			// checks again, so show does not go on until a player exists.
			try {
				TimeUnit.MILLISECONDS.sleep(100L);
			} catch (InterruptedException e1) {}
		}

		// Requests a garbage collection before the map assets are fetched.
		System.gc();

		if (AppState.session.isDebug()) AppState.session.log("Renderer", "Show called");

		try {

			// Every map is fetched from the asset manager up front. Any failure marks the session
			// failed, reports it, returns to the menu and swaps in MapErrorScreen before anything
			// else is created.
			mapsById = new HashMap<MapId, GameMap>();
			mapsById.put(MapId.LUNERA, AppState.session.assets.get("map/lunera.dat", GameMap.class));
			mapsById.put(MapId.PANUK, AppState.session.assets.get("map/panuk.dat", GameMap.class));
			mapsById.put(MapId.DRAGON_ISLAND, AppState.session.assets.get("map/dragon_island.dat", GameMap.class));
			mapsById.put(MapId.UMBRA, AppState.session.assets.get("map/umbra.dat", GameMap.class));
			mapsById.put(MapId.YAKKAH, AppState.session.assets.get("map/yakkah.dat", GameMap.class));
			mapsById.put(MapId.TUNDRA, AppState.session.assets.get("map/tundra.dat", GameMap.class));
			mapsById.put(MapId.VENOMA, AppState.session.assets.get("map/venoma.dat", GameMap.class));
			mapsById.put(MapId.ALUNA, AppState.session.assets.get("map/aluna.dat", GameMap.class));
			mapsById.put(MapId.HELLVIEW, AppState.session.assets.get("map/hellview.dat", GameMap.class));

			// LUNERA is shown first, matching the initial currentMapId. render switches maps once
			// the player's map id differs.
			currentMap = mapsById.get(MapId.LUNERA);

		} catch (Exception e) {
			AppState.session.setFailed(true);
			AppState.session.report("[CND]", "MPLD");
			AppState.platform.returnToMenu();
			GameClient.getInstance().screen = new MapErrorScreen();
			return;
		}

		// Create custom sprite batch and use it for all renderers
		shader = createShader();
		// 8191 is the largest size SpriteBatch accepts.
		spriteBatch = new SpriteBatch(8191, shader);
		// Blend factors GL_ONE and GL_ONE_MINUS_SRC_ALPHA, i.e.
		// premultiplied-alpha blending. This matches the fragment shader, which multiplies rgb by
		// alpha before output.
		spriteBatch.setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

		// The map renderer gets its own batch and shader instance with the same
		// premultiplied-alpha blending. dispose frees both through the renderer.
		mapRenderer = new MapRenderer(currentMap, new SpriteBatch(8191, createShader()));
		mapRenderer.getBatch().setBlendFunction(GL20.GL_ONE, GL20.GL_ONE_MINUS_SRC_ALPHA);

		camera = new OrthographicCamera();
		lightCamera = new OrthographicCamera();

		// pass current camera to camera controller
		cameraController = new CameraController(camera);

		// textFont and feedbackFont end up referring to the same font object.
		labelFont = AppState.session.getLabelFont();
		feedbackFont = textFont = AppState.session.getTextFont();

		// The HUD parts that stay on screen are built and initialised first because their stages
		// join the input chain below. GameHud and EffectsPanel also receive the world camera.
		vitalsPanel = new VitalsPanel(spriteBatch);
		vitalsPanel.init();
		skillsPanel = new SkillsPanel(spriteBatch);
		skillsPanel.init();
		touchState = new TouchState(spriteBatch);
		touchState.init();
		chatHud = new ChatHud(spriteBatch);
		chatHud.init();
		buffPanel = new BuffPanel(spriteBatch);
		buffPanel.init();
		gameHud = new GameHud(chatHud, spriteBatch);
		gameHud.camera = camera;
		gameHud.init();
		effectsPanel = new EffectsPanel(spriteBatch);
		effectsPanel.camera = camera;
		effectsPanel.init();

		// The remaining panels are only constructed here. renderHud shows them on demand, and
		// resize and dispose handle each of them when it is not null.
		playerDialog = new PlayerDialog(chatHud, new GameStage(spriteBatch));
		questPanel = new QuestPanel(spriteBatch);
		partyPanel = new PartyPanel(spriteBatch);
		arenaPanel = new ArenaPanel(spriteBatch);
		npcPanel = new NpcPanel(spriteBatch);
		shopPanel = new ShopPanel(spriteBatch);
		teamPanel = new TeamPanel(spriteBatch);
		invitePanel = new InvitePanel(spriteBatch);
		raidPanel = new RaidPanel(spriteBatch);
		bankPanel = new BankPanel(spriteBatch);
		scorePanel = new ScorePanel(spriteBatch);
		minimapPanel = new MinimapPanel(spriteBatch);
		mailPanel = new MailPanel(spriteBatch);
		battlePanel = new BattlePanel(spriteBatch);
		guildPanel = new GuildPanel(spriteBatch);
		healthPanel = new HealthPanel(spriteBatch);
		soundPanel = new SoundPanel(spriteBatch);
		expPanel = new ExpPanel(spriteBatch);
		manaPanel = new ManaPanel(spriteBatch);
		titlePanel = new TitlePanel(spriteBatch);
		magicPanel = new MagicPanel(spriteBatch);
		friendsPanel = new FriendsPanel(spriteBatch);
		agreementDialog = new AgreementDialog(new GameStage(spriteBatch));
		cardPanel = new CardPanel(spriteBatch);
		mapPanel = new MapPanel(spriteBatch);
		tradePanel = new TradePanel(spriteBatch);
		pvpPanel = new PvpPanel(spriteBatch);
		tasksPanel = new TasksPanel(spriteBatch);
		tradeDialog = new TradeDialog(spriteBatch);
		npcServicePanel = new NpcServicePanel(spriteBatch);

		// Forces the camera to reflect a specific screen size
		hudCamera = new OrthographicCamera();
		// Initial HUD size only. render resets it every frame to the camera controller's view
		// size.
		hudCamera.setToOrtho(false, 480f, 288f);

		// The light manager is built over a physics world with zero gravity and body sleeping
		// turned off.
		physicsWorld = new World(new Vector2(0f, 0f), false);
		LightManager.setup();
		lightManager = new LightManager(physicsWorld);

		// copy the camera matrix and view bounds into the light manager
		Matrix4 combined = camera.combined;
		// The view rectangle is the camera centre plus and minus half the zoomed viewport. For
		// example, a 400 by 240 view centred at (500, 300) gives x1 300, x2 700, y1 180 and y2
		// 420.
		float x = camera.position.x;
		float y = camera.position.y;
		float viewWidth = camera.viewportWidth * camera.zoom;
		float viewHeight = camera.viewportHeight * camera.zoom;
		System.arraycopy(combined.val, 0, lightManager.combined.val, 0, 16);
		float halfWidth = viewWidth * 0.5f;
		lightManager.x1 = x - halfWidth;
		lightManager.x2 = x + halfWidth;
		float halfHeight = viewHeight * 0.5f;
		lightManager.y1 = y - halfHeight;
		lightManager.y2 = y + halfHeight;
		// With blur off, the light-map frame buffer is used only when shadows are on.
		lightManager.blur = false;

		// Set the initial ambient color
		ambientColor = new Color(0.34f, 0.34f, 0.34f, 1f); //0.34 to 1
		// Both the field and the light manager start at the 0.34 base grey.
		lightManager.ambientLight.set(0.34f, 0.34f, 0.34f, 1f);

		// Notifier receives the map, its id and the light manager. render repeats this call on
		// every map change.
		Notifier.loadMap(currentMap, currentMapId, lightManager);

		player = AppState.session.getPlayer();

		player.camera = camera;

		// jump to start position
		Vector2 pos = new Vector2(player.getX(), player.getY());
		player.setPosition(pos.x, pos.y);

		// Applies floor visibility and ambient light for the player's floor before the first frame
		// is drawn.
		showFloor(player.getFloor());
		player.gestureListener = new HudGestureListener(gameHud);
		player.inputListener = new PlayerInputListener(player);

		// the hud stages get the input before the player listener
		InputMultiplexer inputMultiplexer = new InputMultiplexer();

		// InputMultiplexer offers each event to its processors in insertion order until one
		// handles it. Gamepad and keyboard therefore come first, then the HUD stages, then the
		// player's gesture, input and key listeners.
		inputMultiplexer.addProcessor(GamepadInput.getProcessor());

		inputMultiplexer.addProcessor(KeyboardInput.getProcessor());

		inputMultiplexer.addProcessor(gameHud.stage);
		inputMultiplexer.addProcessor(chatHud.stage);
		inputMultiplexer.addProcessor(touchState.stage);
		inputMultiplexer.addProcessor(skillsPanel.stage);
		inputMultiplexer.addProcessor(vitalsPanel.stage);
		inputMultiplexer.addProcessor(buffPanel.stage);
		inputMultiplexer.addProcessor(player.gestureListener);
		inputMultiplexer.addProcessor(player.inputListener);
		inputMultiplexer.addProcessor(new PlayerKeyListener(player));

		// Clears the session's input state before the multiplexer becomes the active input
		// processor.
		AppState.session.resetInput();

		Gdx.input.setInputProcessor(inputMultiplexer);

		GamepadInput.init();

		KeyboardInput.init();

		// Resets the task runner, queues the session, membership and zone start-up tasks in that
		// order, and then starts the client services.
		TaskRunner.reset();

		TaskRunner.submit(new SessionInitTask());

		TaskRunner.submit(new MembershipCheckTask());

		TaskRunner.submit(new ZoneInitTask(gameHud));

		GameClient.getInstance().services.start();

	}

	/**
	 * Maps Notifier's ambient level linearly onto 0.34 to 1 for the grey components; for example,
	 * level 0.5 gives 0.67. The same Color object is returned on every call, so a caller that
	 * keeps it sees later changes.
	 */
	private Color getAmbientColor() {
		float level = Notifier.getAmbientLevel();
		float scale = Interpolation.linear.apply(0.34f, 1f, level);
		floorTintColor.set(scale, scale, scale, 1f);
		return floorTintColor;
	}

	/**
	 * Builds the shader used by both sprite batches. libGDX packs vertex colours into a float
	 * whose alpha tops out at 254, so the vertex stage scales alpha by 255/254. The fragment stage
	 * premultiplies rgb by alpha, which matches the GL_ONE, GL_ONE_MINUS_SRC_ALPHA blending set in
	 * show. A failed compile throws with the shader log.
	 */
	public static ShaderProgram createShader() {
		String vertShader = "attribute vec4 a_position;\n" + "attribute vec4 a_color;\n" + "attribute vec2 a_texCoord0;\n"
				+ "uniform mat4 u_projTrans;\n" + "varying vec4 v_color;\n" + "varying vec2 v_texCoords;\n" + "\n" + "void main()\n"
				+ "{\n" + "   v_color = a_color;\n" + "   v_color.a = v_color.a * (255.0/254.0);\n" + "   v_texCoords = a_texCoord0;\n"
				+ "   gl_Position =  u_projTrans * a_position;\n" + "}\n";
		String fragShader = "#ifdef GL_ES\n" + "#define LOWP lowp\n" + "precision mediump float;\n" + "#else\n" + "#define LOWP \n"
				+ "#endif\n" + "varying LOWP vec4 v_color;\n" + "varying vec2 v_texCoords;\n" + "uniform sampler2D u_texture;\n"
				+ "void main()\n" + "{\n" + "  vec4 color =  v_color;"
				+ "   color.rgb *= color.a;"
				+ "  gl_FragColor = color * texture2D(u_texture, v_texCoords);\n" + "}";

		ShaderProgram shader = new ShaderProgram(vertShader, fragShader);
		if (!shader.isCompiled()) throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
		return shader;
	}

	/**
	 * A frame with a player and an unblocked session runs the whole pipeline and ends with
	 * Notifier.endFrame. Otherwise the session is marked failed, reported, and returned to the
	 * menu.
	 */
	@Override
	public void render(float delta) {

		// Frame time comes from System.nanoTime. frameDelta feeds entity updates and the purchase
		// timer, while the effect timers below use Gdx.graphics.getDeltaTime.
		lastTime = currentTime;
		// Ensure lastTime is initialized
		if (lastTime == 0) { lastTime = System.nanoTime(); }
		currentTime = System.nanoTime();
		deltaTime = (float) (currentTime - lastTime) / 1e9f;
		float frameDelta = deltaTime;

		// While the platform is inactive, which pause sets, nothing is drawn. The timestamps above
		// still advance, so the first frame back measures only the gap since the last skipped
		// frame.
		if (!AppState.platform.isActive()) { return; }

		// switch the map when the player changed it
		if (AppState.session.getPlayer() != null && !AppState.session.getPlayer().getMapId().equals(currentMapId)) {
			// Resetting the floor marker makes showFloor run for the new map later in this frame.
			lastPlayerFloor = -999;
			currentMapId = AppState.session.getPlayer().getMapId();
			currentMap = mapsById.get(currentMapId);
			Notifier.loadMap(currentMap, currentMapId, lightManager);
			mapRenderer.setMap(currentMap);
		}

		if (AppState.session.getPlayer() != null && !AppState.session.isBlocked()) {

			// Each one-shot animation flag seen here is cleared at the end of this frame. A flag
			// that is set while the frame is running survives into the next one.
			if (AppState.session.getPlayer().hasAttackAnimation()) resetAttack = true;

			if (AppState.session.getPlayer().hasCastAnimation()) resetCast = true;

			if (AppState.session.getPlayer().hasHealAnimation()) resetHeal = true;

			if (AppState.session.getPlayer().hasHitAnimation()) resetHit = true;

			if (AppState.session.getPlayer().hasBlockAnimation()) resetBlock = true;

			if (AppState.session.getPlayer().hasDodgeAnimation()) resetDodge = true;

			if (AppState.session.getPlayer().hasMissAnimation()) resetMiss = true;

			if (AppState.session.getPlayer().hasLevelUpEffect()) resetLevelUp = true;

			if (AppState.session.getPlayer().hasSkillUpEffect()) resetSkillUp = true;

			if (AppState.session.getPlayer().hasDeathAnimation()) resetDeath = true;

			// A zoom change also marks the light buffer dirty so that its size can follow.
			if (camera.zoom != Notifier.getZoom()) {
				camera.zoom = Notifier.getZoom();
				lightDirty = true;
			}

			Gdx.gl.glClearColor(0f, 0f, 0f, 0f);

			// Clear the color buffer and the coverage buffer if used
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0));

			// Both lists are rebuilt from scratch every frame.
			floorSprites.clear();

			visibleEntities.clear();

			// Collect visible players
			for (PlayerData other : AppState.session.getPlayers().values()) {
				// Every player and mage light is switched off here. updateEntityVisibility turns
				// back on those in view when lighting is enabled.
				other.getLight(lightManager).setActive(false);

				if (other.isVisible()) {
					visibleEntities.add(other);
				}
			}

			// Collect visible mages
			for (Mage mage : AppState.session.getMages().values()) {
				LifeForm m = mage;
				m.getLight(lightManager).setActive(false);

				// Mages are kept only when they are on the current map and in view. Other players
				// are filtered only by isVisible, and fighters are added without filtering.
				if (m.getMapId().equals(currentMapId) && isPositionInView(m.getPosition(), m.getFloor(), m.getMapId())) {
					visibleEntities.add(m);
				}
			}

			// Collect fighters
			for (Fighter f : AppState.session.getFighters().values()) {
				visibleEntities.add(f);
			}

			// finally, add the local player too
			visibleEntities.add(AppState.session.getPlayer());

			this.visibleEntityCount = visibleEntities.size;

			// The local player updates before the others and is skipped in the loop. A failure in
			// one entity's update or visibility check is swallowed so the rest still run.
			player.update(frameDelta);

			for (int i = 0; i < this.visibleEntityCount; ++i) {
				LifeForm s = visibleEntities.get(i);
				try {
					if (!this.player.equals(s)) {
						s.update(frameDelta);
					}
					updateEntityVisibility(s);
				} catch (Exception e) {}
			}

			// If sorting throws, the list keeps its previous order.
			try {
				visibleEntities.sort(this.depthSorter);
			} catch (Exception e) {}

			// shake the camera while the shake time lasts
			float camShakeX = 0f, camShakeY = 0f;
			// The shake offset is the same on both axes and constant while the shake lasts. For
			// example, strength 3 moves the camera 18 units right and 18 units up.
			if (Notifier.isHurtEffectEnabled() && Notifier.getShakeTime() > 0f) {
				camShakeX = camShakeY = 2f * Notifier.getShakeStrength() * Notifier.getShakeStrength();
			}

			// center camera on current player
			camera.position.x = camShakeX + (player.getX() + 16f);
			camera.position.y = camShakeY + (player.getY() + 16f);

			// Shake time counts down by the real frame time and stops at 0.
			Notifier.setShakeTime(Math.max(0f, Notifier.getShakeTime() - Gdx.graphics.getDeltaTime()));

			Notifier.setLastDelta(Gdx.graphics.getDeltaTime());

			// The controller receives the window size in pixels, and its view size then sizes the
			// HUD camera below.
			cameraController.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

			// Prevent jitter when scrolling the map
			lightCamera.position.x = (float) Math.floor(camera.position.x);
			lightCamera.position.y = (float) Math.floor(camera.position.y);

			lightCamera.update();

			// HUD coordinates therefore follow the controller's view size rather than the fixed
			// 480 by 288 set in show.
			hudCamera.setToOrtho(false, cameraController.getViewWidth(), cameraController.getViewHeight());

			// The world batch opens here and stays open through the map, the floor effects and the
			// sorted sprites until just before the lighting pass.
			mapRenderer.getBatch().setProjectionMatrix(camera.combined);
			mapRenderer.getBatch().begin();

			try {
				// render all the map layers
				mapRenderer.setView(lightCamera);
				// Floor visibility is reapplied only when the player's floor changes, which
				// includes the frame right after a map switch.
				if (lastPlayerFloor != AppState.session.getPlayer().getFloor()) {
					lastPlayerFloor = AppState.session.getPlayer().getFloor();
					showFloor(lastPlayerFloor);
				}

				// In the frame-buffer path, lightCamera, which sits at whole units, draws the map
				// into lightBuffer. The buffer texture is then drawn back at the floored position,
				// so tiles do not shift with fractional camera moves.
				if (Notifier.isFrameBufferRendering()) {
					if (player != null) {
						ensureLightBuffer();

						// dx and dy are the fractions removed by flooring. For example, camera x
						// 100.6 gives lightCamera x 100 and dx 0.6, so the texture is drawn 0.6
						// units left of the unfloored spot.
						float dx = camera.position.x - lightCamera.position.x,
								dy = camera.position.y - lightCamera.position.y;

						mapRenderer.setView(lightCamera);

						lightBuffer.begin();
						Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
						// This clear also resets depth, unlike the color-only clear used when the
						// buffer is reopened after the player.
						Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0));
						mapRenderer.render();
						// Flushing before end sends the queued map tiles into the buffer rather
						// than to the screen.
						mapRenderer.getBatch().flush();
						lightBuffer.end();

						// use linear filter
						Texture camTex = lightBuffer.getColorBufferTexture();
						// Filters are changed only when they differ from Linear, so after the
						// first frame this check changes nothing.
						if (!Texture.TextureFilter.Linear.equals(camTex.getMinFilter()) ||
								!Texture.TextureFilter.Linear.equals(camTex.getMagFilter())) {
							Texture.TextureFilter filter = Texture.TextureFilter.Linear;
							camTex.setFilter(filter, filter);
						}

						float viewW = (float) Math.ceil(camera.viewportWidth * camera.zoom),
								viewH = (float) Math.ceil(camera.viewportHeight * camera.zoom);

						// bbW and bbH swap width and height when the camera's up vector is
						// horizontal. With up (0, 1) they equal viewW and viewH.
						float bbW = viewW * Math.abs(camera.up.y) + viewH * Math.abs(camera.up.x);
						float bbH = viewH * Math.abs(camera.up.y) + viewW * Math.abs(camera.up.x);

						mapRenderer.setView(camera);

						int lightW = lightBuffer.getWidth();
						int lightH = lightBuffer.getHeight();

						// srcX and srcY cut the centred view out of the larger buffer. For
						// example, a 416-wide buffer and a 400-wide view give srcX 8.
						int srcX = (int) Math.ceil((lightW - bbW) / 2f);
						int srcY = (int) Math.ceil((lightH - bbH) / 2f);

						// draw the framebuffer texture to the viewport
						mapRenderer.getBatch().draw(
								camTex,  /*texture*/
								camera.position.x - (bbW / 2f) - dx, /*x*/
								camera.position.y - (bbH / 2f) - dy, /*y*/
								bbW + 1f, /*w*/
								bbH + 1f, /*h*/
								srcX, /*srcX*/
								srcY, /*srcY*/
								(int) bbW + 1, /*srcWidth*/
								(int) bbH + 1, /*srcHeight*/
								false, /*flipx*/
								true /*flipy*/
						);
					}
				} else {
					// Without the frame buffer, the map renders straight through the world camera.
					mapRenderer.setView(camera);
					mapRenderer.render();
				}

			} catch (Exception e) {
				// A map rendering failure is printed, reported and rethrown, which ends the frame.
				e.printStackTrace();
				AppState.session.report("[CND]", "RMFE");
				throw new RuntimeException("ERR", e);
			}

			//Pulsate for loot items
			if (pulseUp) {
				// The phase uses Gdx frame time and is clamped to 0 and 1 at each turn.
				pulsePhase += Gdx.app.getGraphics().getDeltaTime();

				// When pulsePhase exceeds 1, switch direction
				if (pulsePhase > 1f) {
					pulsePhase = 1f;
					pulseUp = false;
				}
			} else {
				pulsePhase -= Gdx.app.getGraphics().getDeltaTime();

				// When pulsePhase reaches or falls below 0, switch direction back
				if (pulsePhase <= 0f) {
					pulsePhase = 0f;
					pulseUp = true;
				}
			}

			stackedLoot.clear();

			// draw loot lying on the floor
			FloorItems floorItems = AppState.session.getFloorItems(currentMapId);
			// Floor items are keyed by a Vector3 whose z holds the floor. Only entries in the
			// current view are updated, glowed and drawn.
			if (!floorItems.isEmpty()) {
				try {
					Iterator it = floorItems.iterator();
					while (it.hasNext()) {
						FloorItems.Entry entry = (FloorItems.Entry) it.next();
						Array rows;
						if (isInCurrentView(((Vector3) entry.key).x, ((Vector3) entry.key).y, (int) ((Vector3) entry.key).z)
								&& (rows = (Array) entry.value) != null && !rows.isEmpty()) {
							Iterator itr = rows.iterator();
							while (itr.hasNext()) {
								LootRow l = (LootRow) itr.next();
								if (l != null) {
									l.update();

									// With the pulse setting on, loot with 0.5 s or less left
									// eases from 0.7 at 0.5 s toward 1.3 at 0 s; for example, 0.25
									// s left blends at fraction 0.5. Other loot follows the shared
									// 0.7 to 0.9 pulse. With the setting off, the glow is fixed at
									// 0.8.
									if (Notifier.isLootPulseEnabled() && l.getRemainingTime() <= 0.5f) {
										l.setGlow(warnEase.apply(warnEnd, warnStart, l.getRemainingTime() / 0.5f));
									} else if (Notifier.isLootPulseEnabled()) {
										l.setGlow(pulseEase.apply(pulseMin, pulseMax, pulsePhase));
									} else {
										l.setGlow(.8f);
									}

									// Unstacked loot is drawn at once, under the sorted sprites.
									// Stacked loot waits for the sorted pass.
									if (l.stackX == 0 && l.stackY == 0) l.draw(mapRenderer.getBatch());
									else stackedLoot.add(l);

									l.age += Gdx.graphics.getDeltaTime();
								}
							}
						}
					}
				} catch (Exception e) {
					if (AppState.session.isDebug()) AppState.session.log("ERROR", "Error removing item from the floor");
					// Any failure while walking the items discards every floor item on this map.
					AppState.session.getFloorItems(currentMapId).clear();
				}
			}

			// spells lying on the floor
			try {
				// Floor spells are keyed by a Vector3 position with the floor in z.
				// ConcurrentHashMap iteration tolerates the removals made inside this loop.
				ConcurrentHashMap spells = AppState.session.getFloorSpells(currentMapId);
				if (!spells.isEmpty()) {
					// One shared clock advances for all floor spells.
					TimedSprite.advanceTime(Gdx.graphics.getDeltaTime());
					for (Map.Entry entry : (Set<Map.Entry>) spells.entrySet()) {
						TimedSprite ts = (TimedSprite) entry.getValue();
						if (ts == null) continue;

						try {
							if (isInCurrentView(((Vector3) entry.getKey()).x, ((Vector3) entry.getKey()).y,
									(int) ((Vector3) entry.getKey()).z)) {
								String regionName = "magicField";
								// create the sprite on first use
								if (!ts.loaded) {
									// The sprite is created on the spell's first in-view frame,
									// from frame 0 of magicField at 32 by 32.
									ts.region = UiFactory.findFrame(regionName, 0);
									ts.sprite = new Sprite();
									ts.sprite.setRegion(ts.region);
									ts.sprite.setSize(32f, 32f);
									ts.loaded = true;
								}
								// The frame index comes from the shared clock. For example,
								// animationLength 1, frameCount 4 and stateTime 1.3 give 1.3 /
								// 0.25 = 5.2, truncated to 5, and 5 modulo 4 is frame 1. The
								// region is swapped only when the index changes.
								int frame = (int) (TimedSprite.stateTime / (ts.animationLength / ts.frameCount)) % ts.frameCount;
								if (ts.frameIndex != frame) {
									ts.sprite.setRegion(UiFactory.findFrame(regionName, frame));
									ts.frameIndex = frame;
								}
							}
							// Every spell is placed, but only those in view join the sorted floor
							// pass.
							ts.place(((Vector3) entry.getKey()).x, ((Vector3) entry.getKey()).y, (int) ((Vector3) entry.getKey()).z);
							if (isInCurrentView(((Vector3) entry.getKey()).x, ((Vector3) entry.getKey()).y,
									(int) ((Vector3) entry.getKey()).z)) {
								floorSprites.add(ts);
							}
						} catch (Exception t) {
							t.printStackTrace();
						}

						// Remaining time drops even for spells off screen, and at 0 the entry is
						// removed from the map.
						ts.remaining = Math.max(0f, ts.remaining - Gdx.graphics.getDeltaTime());

						if (ts.remaining <= 0f) {
							spells.remove(entry.getKey());
						}
					}
				}
			} catch (Exception e) {
				if (AppState.session.isDebug()) AppState.session.log("ERROR", "Error removing spell from the floor");
			}

			try {
				// Removed targets are dropped. A summoned target is replaced by the fighter found
				// under its owner's id, when one exists.
				LifeForm atkTarget = AppState.session.getPlayer().getAttackTarget();

				if (atkTarget != null && atkTarget.isRemoved()) {
					AppState.session.getPlayer().setAttackTarget(null);
					atkTarget = null;
				}

				if (atkTarget != null && atkTarget.isSummoned()) {
					Fighter fa = AppState.session.findFighter(atkTarget.getOwner().getId());
					if (fa != null) AppState.session.getPlayer().setAttackTarget(fa);
				}

				LifeForm supportTarget = AppState.session.getPlayer().getSupportTarget();

				if (supportTarget != null && supportTarget.isRemoved()) {
					AppState.session.getPlayer().setSupportTarget((Fighter) null);
					supportTarget = null;
				}

				if (supportTarget != null && supportTarget.isSummoned()) {
					Fighter fa = AppState.session.findFighter(supportTarget.getOwner().getId());
					if (fa != null) AppState.session.getPlayer().setSupportTarget(fa);
				}

				// mark the player we are interacting with
				final PlayerData partner = AppState.session.getPlayer().getInteractionPartner();
				// The interaction partner gets a 48-unit sky-blue marker. The offset of 8 centres
				// it on the 32-unit sprite, and the extra 2 moves it down.
				if (partner != null && isDrawable(partner)) {
					Sprite ed = partner;
					Notifier.loadMarkerRegion();
					UiFactory.drawMarker(mapRenderer.getBatch(),
							ed.getX() - 8f, ed.getY() - 8f + -2f,
							48f, 48f, Color.SKY);
				}

				LifeForm castTarget;
				// The cast-target marker is red and 64 units. The attack-target marker is drawn
				// only when there is no cast target, and the support marker is drawn
				// independently, each only when Notifier enables it.
				if ((castTarget = AppState.session.getPlayer().getCastTarget()) != null && isDrawable(castTarget)) {
					drawTargetMarker(castTarget, 64f, Color.RED);
				}

				if (Notifier.showAttackTargetMarker()) {
					LifeForm target = AppState.session.getPlayer().getAttackTarget();

					if (isDrawable(target) && castTarget == null) {
						drawTargetMarker(target, 40f, MarkerColors.ATTACK_TARGET);
					}
				}

				if (Notifier.showSupportTargetMarker()) {
					LifeForm target = AppState.session.getPlayer().getSupportTarget();

					if (isDrawable(target)) {
						drawTargetMarker(target, 40f, MarkerColors.SUPPORT_TARGET);
					}
				}
			} catch (Exception ffe) {}

			// Flash markers are drawn at 40 units on the player's floor for 0.7 s, then removed
			// and passed to freeFlashEffect. A removed target ends its flash early, and null
			// entries are dropped.
			try {
				Notifier.getFlashEffects().begin();
				Iterator it = Notifier.getFlashEffects().iterator();
				while (it.hasNext()) {
					FlashEffect fe = (FlashEffect) it.next();

					if (fe == null) {
						Notifier.getFlashEffects().removeValue(fe, false);
						continue;
					}

					try {
						if (fe.getTarget() != null) {
							int floor = fe.getTarget().getFloor();
							// The marker is skipped only for a target that is summoned, invisible
							// and not removed.
							if (floor == AppState.session.getPlayer().getFloor()
									&& (!fe.getTarget().isSummoned() || !fe.getTarget().isInvisible() || fe.getTarget().isRemoved())) {
								Notifier.loadMarkerRegion();
								UiFactory.drawMarker(mapRenderer.getBatch(),
										fe.getTarget().getX() - 4f, fe.getTarget().getY() - 4f + -2f,
										40f, 40f, Color.SLATE);
							}
						}
					} catch (Exception e) {}

					fe.elapsed += Gdx.graphics.getDeltaTime();

					if (fe.elapsed > 0.7f || (fe.getTarget() != null && fe.getTarget().isRemoved())) {
						Notifier.getFlashEffects().removeValue(fe, false);
						Notifier.freeFlashEffect(fe);
					}
				}

				Notifier.getFlashEffects().end();
			} catch (Exception e) {
				AppState.session.report("Error", "Error on getFlashAttackInfo");
				Notifier.clearFlashEffects();
			}

			// cast bars of the visible entities
			Notifier.loadMarkerRegion();
			// Cast bars are drawn for casting entities that are not invisible. Orientation 1 makes
			// the bar 2 units narrower and shifts it 1 unit right, so it stays centred.
			for (int i = 0; i < this.visibleEntityCount; ++i) {
				LifeForm s = visibleEntities.get(i);
				if (s.isCasting() && !s.isInvisible()) {
					try {
						float barWidthAdjust = 0f;
						if (s.getSpriteInfo().orientation == 1) {
							barWidthAdjust = -2f;
						}

						UiFactory.drawBar(mapRenderer.getBatch(),
								s.getX() - barWidthAdjust / 2f - LevelUpUtil.getCastBarOffsetX(s),
								s.getY() + -2f - LevelUpUtil.getCastBarOffsetY(s),
								LevelUpUtil.getCastBarWidth(s) + barWidthAdjust, LevelUpUtil.getCastBarHeight(s),
								Color.BLACK);
					} catch (Exception e) {}
				}
			}

			// draw damage numbers
			if (!Notifier.getDamageAnimators().isEmpty()) {
				// Damage animators are drawn while in view and dropped after 0.4 s.
				try {
					Notifier.getDamageAnimators().begin();
					Iterator it = Notifier.getDamageAnimators().iterator();
					while (it.hasNext()) {
						DamageAnimator da = (DamageAnimator) it.next();
						if (da == null) {
							Notifier.getDamageAnimators().removeValue(da, false);
							continue;
						}

						try {
							if (isInView(da.x, da.y, da.floor, da.mapId)) {
								da.draw(mapRenderer.getBatch());
							}
						} catch (Exception t) {
							t.printStackTrace();
						}

						da.elapsed += Gdx.graphics.getDeltaTime();
						if (da.elapsed > 0.4f) {
							Notifier.getDamageAnimators().removeValue(da, false);
							Notifier.freeDamageAnimator(da);
						}
					}
					Notifier.getDamageAnimators().end();
				} catch (Exception e) {
					AppState.session.report("Error", "Error on damage animators");
					Notifier.clearDamageAnimators();
				}
			}

			// The sorted pass mixes the floor spells added above with map object sprites, stacked
			// loot and entities, ordered by FloorRenderer.
			floorSprites.addAll(mapRenderer.objectSprites);
			floorSprites.addAll(stackedLoot);
			floorSprites.addAll(visibleEntities);

			//Sort the floor sprites before rendering
			floorSprites.sort(this.floorRenderer);

			// With the frame buffer on, the sorted sprites are drawn into lightBuffer, cleared
			// again here, instead of directly to the screen.
			if (Notifier.isFrameBufferRendering()) {
				ensureLightBuffer();
				mapRenderer.setView(lightCamera);
				lightBuffer.begin();
				Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0));
			}

			for (int i = 0; i < floorSprites.size; ++i) {
				Renderable s = floorSprites.get(i);
				// When the local player comes up, everything queued so far is composited to the
				// screen, the player is drawn directly, and the buffer is reopened with a
				// colour-only clear for the sprites that follow.
				if (s instanceof PlayerData && s.equals(AppState.session.getPlayer())) {
					drawLightBuffer(mapRenderer);

					s.render(mapRenderer.getBatch());

					if (Notifier.isFrameBufferRendering()) {
						mapRenderer.setView(lightCamera);
						lightBuffer.begin();
						Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
						Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | (Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0));
					}
					continue;
				}

				s.render(mapRenderer.getBatch());
				if (s instanceof LootRow) {
					((LootRow) s).setGlow(1f); // reset pulse once drawn
				}
			}

			// Composites the sprites drawn after the player; without the frame buffer this call
			// does nothing.
			drawLightBuffer(mapRenderer);

			//Render the aim marker
			if (AppState.session.getPlayer().getInteractionPartner() == null && Notifier.isAimMarkerEnabled()) {
				// The aim marker is hidden while interacting, when the aim target is missing or at
				// (-1, -1), and while auto-casting at a cast target.
				Vector2 base = AppState.session.getPlayer().getAimTarget();

				if (base != null && base.x != -1f && base.y != -1f
						&& !(AppState.session.getPlayer().isAutoCasting() && AppState.session.getPlayer().getCastTarget() != null)) {
					Notifier.loadMarkerRegion();

					aimAnim += Gdx.graphics.getDeltaTime() * 2f;
					if (aimAnim > 1f) aimAnim = 0f;
					// Marker size follows the loot pulse. For example, pulse 0.8 gives 25.6 units
					// and an orbAdapt of -3.2, so the marker starts 3.2 units in and stays centred
					// on the 32-unit tile.
					float orbSize = 32f * pulseEase.apply(pulseMin, pulseMax, pulsePhase);
					final float angle = aimEasing.apply(0f, 180f, aimAnim),
							orbAdapt = (orbSize - 32f) / 2f;

					UiFactory.drawRotatedMarker(mapRenderer.getBatch(),
							base.x - orbAdapt, base.y - orbAdapt, orbSize, orbSize,
							orbSize / 2f, orbSize / 2f,
							angle, iconTint);
				}
			}

			//Render blood stains
			if (!Notifier.getBloodStains().isEmpty()) {
				try {
					Notifier.getBloodStains().begin();
					Iterator it = Notifier.getBloodStains().iterator();
					while (it.hasNext()) {
						EffectActor e = (EffectActor) it.next();

						if (e == null) {
							Notifier.getBloodStains().removeValue(e, false);
							continue;
						}

						try {
							if (isInCurrentView(e.getPosX(), e.getPosY(), e.getFloor())) {
								e.draw(mapRenderer.getBatch());
							}
						} catch (Exception ex) {}

						e.elapsed += Gdx.graphics.getDeltaTime();
						final boolean delete;
						// Lifetimes are 10 s for HIT, 300 s for DEAD_BODY, 0.8 s for GHOST and 20
						// s for any other type. An entry is removed once it passes its lifetime.
						if (e.type.equals(BloodType.HIT)) {
							delete = e.elapsed > 10f;
						} else if (e.type.equals(BloodType.DEAD_BODY)) {
							delete = e.elapsed > 300f;
						} else if (e.type.equals(BloodType.GHOST)) {
							delete = e.elapsed > .8f;
						} else {
							delete = e.elapsed > 20f;
						}

						if (delete) {
							Notifier.getBloodStains().removeValue(e, false);
						}
					}
					Notifier.getBloodStains().end();
				} catch (Exception e) {
					Notifier.getBloodStains().clear();
					AppState.session.report("Error rendering bloodstains", e.getMessage());
				}
			}

			// Flush the batch before applying the light map
			mapRenderer.getBatch().end();

			//Apply light effect
			try {
				// The lighting pass runs outside the sprite batch. It updates the lights, renders
				// them into the light map, optionally blurs it, and blends it over the frame.
				if (Notifier.isLightingEnabled()) {

					// Ambient light is refreshed only when Notifier marks it dirty and the player
					// is on floor 0 or above.
					if (Notifier.isAmbientDirty() && player.getFloor() >= 0) {
						Notifier.setAmbientDirty(false);
						lightManager.setAmbientLight(getAmbientColor());
					}

					//Reset active lights
					if (activeLights != null && activeLights.size > 0) {
						// Lights from the previous frame are switched off before the new list is
						// fetched, so a light missing from the new list stays off.
						for (int i = 0; i < activeLights.size; ++i) {
							activeLights.get(i).setActive(false);
						}
					}

					Array lights = Notifier.getActiveLights(player);
					activeLights = lights;

					if (lights.size > 0) {
						for (int i = 0; i < lights.size; ++i) {
							LightSource source = (LightSource) lights.get(i);
							Light light = source;
							// Each light's world position is projected to screen coordinates
							// before Notifier positions it. Its distance scale is 1.5 / zoom; for
							// example, zoom 0.75 gives 2.
							Notifier.positionLight(camera.project(source.screenPosition.set(source.worldPosition.x, source.worldPosition.y, 0f)), source);
							if ((1.5f / Notifier.getZoom()) != light.getDistanceScale()) {
								light.setDistanceScale(1.5f / Notifier.getZoom());
							}
							light.setActive(true);
						}
					}

					for (Light l : lightManager.lightList) {
						l.update();
					}

					lightManager.lightRenderedLastFrame = 0;

					Gdx.gl.glDepthMask(false);
					Gdx.gl.glEnable(GL20.GL_BLEND);
					lightManager.simpleBlendFunc.apply();

					// The light-map frame buffer is used only with shadows or blur. Otherwise the
					// lights render straight onto the frame.
					boolean useLightMap = lightManager.shadows || lightManager.blur;
					if (useLightMap) {
						lightManager.lightMap.frameBuffer.begin();
						Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
						Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
					}

					ShaderProgram lightShader = lightManager.lightShader;
					lightShader.begin();
					lightShader.setUniformMatrix("u_projTrans", lightManager.combined);
					for (Light l : lightManager.lightList) {
						l.render();
					}
					lightShader.end();

					if (useLightMap) {
						lightManager.lightMap.frameBuffer.end();
						// Blur runs only when lights were rendered. Each of the blurNum rounds
						// does a horizontal pass into the ping-pong buffer and a vertical pass
						// back into the light map.
						if (lightManager.lightRenderedLastFrame > 0 && lightManager.blur) {
							// blur the light map
							LightMap blurMap = lightManager.lightMap;
							Gdx.gl20.glDisable(GL20.GL_BLEND);
							for (int i = 0; i < blurMap.owner.blurNum; i++) {
								blurMap.frameBuffer.getColorBufferTexture().bind(0);
								blurMap.pingPongBuffer.begin();
								blurMap.blurShader.begin();
								blurMap.blurShader.setUniformf("dir", 1f, 0f);
								blurMap.mesh.render(blurMap.blurShader, GL20.GL_TRIANGLE_FAN, 0, 4);
								blurMap.blurShader.end();
								blurMap.pingPongBuffer.end();
								blurMap.pingPongBuffer.getColorBufferTexture().bind(0);
								blurMap.frameBuffer.begin();
								blurMap.blurShader.begin();
								blurMap.blurShader.setUniformf("dir", 0f, 1f);
								blurMap.mesh.render(blurMap.blurShader, GL20.GL_TRIANGLE_FAN, 0, 4);
								blurMap.blurShader.end();
								blurMap.frameBuffer.end();
							}
							Gdx.gl20.glEnable(GL20.GL_BLEND);
						}
					}

					// Draw the light map over the scene
					LightMap lightMap = lightManager.lightMap;
					// needed controls only the composite without shadows; with shadows the ambient
					// pass runs regardless. The non-diffuse shadow pass premultiplies the ambient
					// rgb by its alpha and sends 1 - alpha as the fourth component.
					boolean needed = lightMap.owner.lightRenderedLastFrame > 0;
					lightMap.frameBuffer.getColorBufferTexture().bind(0);
					if (lightMap.owner.shadows) {
						Color ambient = lightMap.owner.ambientLight;
						ShaderProgram ambientShader = lightMap.shadowShader;
						if (LightManager.diffuse) {
							ambientShader = lightMap.diffuseShader;
							ambientShader.begin();
							lightMap.owner.diffuseBlendFunc.apply();
							ambientShader.setUniformf("ambient", ambient.r, ambient.g, ambient.b, ambient.a);
						} else {
							ambientShader.begin();
							lightMap.owner.shadowBlendFunc.apply();
							ambientShader.setUniformf("ambient", ambient.r * ambient.a, ambient.g * ambient.a,
									ambient.b * ambient.a, 1f - ambient.a);
						}
						lightMap.mesh.render(ambientShader, GL20.GL_TRIANGLE_FAN);
						ambientShader.end();
					} else if (needed) {
						lightMap.owner.simpleBlendFunc.apply();
						lightMap.withoutShadowShader.begin();
						lightMap.mesh.render(lightMap.withoutShadowShader, GL20.GL_TRIANGLE_FAN);
						lightMap.withoutShadowShader.end();
					}
					Gdx.gl20.glDisable(GL20.GL_BLEND);
				}

			} catch (Exception e) {
				AppState.session.report("Error on render lights", e.getMessage());
			}

			// A new world-coordinate batch pass for projectiles and overlay texts, drawn over the
			// light map.
			mapRenderer.getBatch().setColor(Color.WHITE);

			mapRenderer.getBatch().setProjectionMatrix(camera.combined);

			mapRenderer.getBatch().begin();

			// projectiles
			if (!Notifier.getProjectiles().isEmpty()) {
				try {
					Notifier.getProjectiles().begin();
					Iterator it = Notifier.getProjectiles().iterator();
					while (it.hasNext()) {
						// Null entries are dropped. Each projectile stays 0.2 s from its first
						// frame and is then removed and passed to freeProjectile.
						Projectile pm = (Projectile) it.next();
						if (pm == null) {
							Notifier.getProjectiles().removeValue(pm, false);
							continue;
						}

						try {
							pm.update();
							if (isInCurrentView(pm.x, pm.y, pm.floor)) {
								Batch batch = mapRenderer.getBatch();
								// Regions are resolved on the first frame and again whenever an
								// animated projectile changes frame.
								if (!pm.loaded || (pm.animated && pm.frame != pm.getCurrentFrame())) {
									pm.frame = pm.getCurrentFrame();
									final float sizeMod = 0f;
									// Rotation is the angle in degrees from start to target, plus
									// 180. For example, start (0, 0) and target (10, 0) give atan2
									// 0 and a rotation of 180.
									final float angle = (float) (Math.atan2(pm.targetY - pm.startY, pm.targetX - pm.startX) * 180.0
											/ 3.141592653589793) + 180f;
									if ((pm.attackKind != null && pm.attackKind.equals(AttackKind.MELEE))
											|| (pm.spellType != null && pm.spellType.equals(SpellType.BRUTAL_SLASH))) {
										pm.origin = Projectile.MELEE_ORIGIN;
									} else pm.origin = Projectile.DEFAULT_ORIGIN;
									if (pm.attackKind != null) {
										String region = null;
										switch (pm.attackKind) {
											case MELEE:
												// A melee projectile picks slash1 or slash2 once:
												// nextInt(2) yields 0 or 1, so variant becomes 1 or
												// 2.
												if (pm.variant == 0) {
													pm.variant = 1 + Notifier.getRandom().nextInt(2);
												}
												if (pm.variant == 1) {
													region = "slash1";
												} else {
													region = "slash2";
												}
												pm.animated = true;
												break;
											case MAGIC:
												switch (pm.element) {
													case ICE:
														region = "iceBall";
														break;
													case EARTH:
														region = "earthBall";
														break;
													case ENERGY:
														region = "energyProjectile";
														break;
													case DEATH:
														region = "deathProjectile";
														break;
													case HOLY:
														region = "holyProjectile";
														break;
													default:
														region = "fireBall";
														break;
												}
												break;
											case DISTANCE:
												region = "arrow";
												break;
											default:
												break;
										}
										if (pm.animated) {
											pm.region = UiFactory.findFrame(region, pm.frame);
										} else {
											pm.region = UiFactory.findRegion(region);
										}
										pm.loaded = true;
									}
									// The lookups run in the order attack kind, spell type,
									// missile type. When more than one is set, the last one's
									// region wins.
									if (pm.spellType != null) {
										String region = null;
										switch (pm.spellType) {
											case ENERGY_BALL:
											case MINOR_STRIKE:
												region = "energyProjectile";
												break;
											case DOOM_STRIKE:
												region = "deathProjectile";
												break;
											case FIRE_STRIKE:
											case STRONG_FIRE_STRIKE:
											case FIRE_BALL:
												region = "fireBall";
												break;
											case MAGIC_ARROW:
												region = "magicArrowProjectile";
												break;
											case STRONG_MAGIC_ARROW:
												region = "strongMagicArrowProjectile";
												break;
											case HOLY_MISSILE:
												region = "holyProjectile";
												break;
											case ARROW_STORM:
												region = "arrowStormProjectile";
												break;
											case THROWING_KNIFE:
												region = "throwingKnife";
												break;
											case BRUTAL_SLASH:
												region = "brutalSlash";
												pm.animated = true;
												break;
											case ICE_BALL:
											case ICE_STRIKE:
											case STRONG_ICE_STRIKE:
												region = "iceBall";
												break;
											case EARTH_BALL:
											case MINOR_EARTH_STRIKE:
												region = "earthBall";
												break;
											case PARALIZE:
												region = "paralyzeProjectile";
												break;
											default:
												break;
										}
										if (pm.animated) {
											pm.region = UiFactory.findFrame(region, pm.frame);
										} else {
											pm.region = UiFactory.findRegion(region);
										}
										pm.loaded = true;
									}
									// Missile types use a single still region, starting from
									// fireBall for types not listed.
									if (pm.missileType != null) {
										String region = "fireBall";
										switch (pm.missileType) {
											case PARALIZE:
												region = "paralyzeProjectile";
												break;
											case OUTBREAK:
											case FIRE_BALL:
											case FIRE_BLAST:
												region = "fireBall";
												break;
											case ENERGY_BLAST:
											case ENERGY_BALL:
												region = "energyProjectile";
												break;
											case SPIRIT_OF_DOOM:
												region = "deathProjectile";
												break;
											case EARTH_BLAST:
											case EARTH_BALL:
												region = "earthBall";
												break;
											case ICE_BALL:
											case ICE_BLAST:
												region = "iceBall";
												break;
											case MAGIC_FIELD:
												region = "magicFieldProjectile";
												break;
											case ARROW:
												region = "arrow";
												break;
											case EXPLOSIVE_ARROW:
												region = "explosiveArrow";
												break;
											case FLASH_ARROW:
												region = "flashArrow";
												break;
											case HUNTING_ARROW:
												region = "huntingArrow";
												break;
											case BOLT:
												region = "bolt";
												break;
											case CURSED_BOLT:
												region = "cursedBolt";
												break;
											case HEAVY_BOLT:
												region = "heavyBolt";
												break;
											case FLARE_BOLT:
												region = "flareBolt";
												break;
											default:
												break;
										}
										pm.region = UiFactory.findRegion(region);
										pm.loaded = true;
									}
									pm.targetX += sizeMod / 2;
									pm.startX += sizeMod / 2;
									final float width = 32f / 2f;
									pm.originX = pm.originY = width;
									pm.rotation = angle;
								}
								pm.update();
								// Drawn 32 by 32 around a 16-unit origin, scaled by Notifier's
								// projectile scale and rotated by the stored angle.
								if (pm.region != null) {
									batch.draw(pm.region, pm.x, pm.y, pm.originX, pm.originY, 32f, 32f,
											Notifier.getProjectileScale(), Notifier.getProjectileScale(), pm.rotation);
								}
							}
						} catch (Exception e) {}
						if (!pm.finished) {
							final float lifeTime = 0.2f;
							pm.elapsed += Gdx.graphics.getDeltaTime();
							final float alpha = Math.min(1f, pm.elapsed / lifeTime);
							if (alpha == 1f) {
								pm.finished = true;
							}
						}
						if (pm.finished) {
							Notifier.getProjectiles().removeValue(pm, false);
							Notifier.freeProjectile(pm);
						}
					}
					Notifier.getProjectiles().end();
				} catch (Exception e) {
					if (AppState.session.isDebug()) AppState.session.log("ERROR", "Error removing item from Projectiles");
					Notifier.clearProjectiles();
				}
			}

			// spell animators
			drawSpellAnimators();
			// particle animators
			drawParticleAnimators();
			// name labels, bars and icons
			drawEntityLabels();
			// damage texts
			drawDynamicInfos();
			// loot and experience texts
			drawLootInfos();
			// chat texts
			drawChatInfos();
			// aim controls
			drawAimControls();

			mapRenderer.getBatch().end();

			// HUD panels draw through spriteBatch. A failure inside renderHud is reported and the
			// frame continues.
			spriteBatch.begin();

			try {
				renderHud();
			} catch (Exception e) {
				AppState.session.report("error ps rs", e.getMessage());
			}

			spriteBatch.end();

			// Chat bubbles are drawn while the batch still has the world projection, because the
			// HUD projection is set only after them.
			mapRenderer.getBatch().begin();

			drawPlayerChatInfos();

			//Begin rendering again for UI
			mapRenderer.getBatch().setProjectionMatrix(hudCamera.combined);

			// After this flush, the feedback and centre texts are drawn in HUD coordinates.
			mapRenderer.getBatch().flush();

			drawFeedbackInfo();

			drawCenterInfos();

			mapRenderer.getBatch().end();

			// Key state and the purchase timer update after all drawing is done.
			updateKeys();

			checkPurchases(frameDelta);

			// Reset one-frame animation states
			if (resetAttack) {
				// Clearing here, at the end of the frame, means the player's attack animation flag
				// lasts exactly the frame in which it was seen.
				resetAttack = false;
				AppState.session.getPlayer().setAttackAnimation(false);
			}

			if (resetCast) {
				resetCast = false;
				AppState.session.getPlayer().setCastAnimation(false);
			}

			if (resetHeal) {
				resetHeal = false;
				AppState.session.getPlayer().setHealAnimation(false);
			}

			if (resetHit) {
				resetHit = false;
				AppState.session.getPlayer().setHitAnimation(false);
			}

			if (resetBlock) {
				resetBlock = false;
				AppState.session.getPlayer().setBlockAnimation(false);
			}

			if (resetDodge) {
				resetDodge = false;
				AppState.session.getPlayer().setDodgeAnimation(false);
			}

			if (resetMiss) {
				resetMiss = false;
				AppState.session.getPlayer().setMissAnimation(false);
			}

			if (resetLevelUp) {
				resetLevelUp = false;
				AppState.session.getPlayer().clearLevelUpEffect();
			}

			if (resetSkillUp) {
				resetSkillUp = false;
				AppState.session.getPlayer().clearSkillUpEffect();
			}

			if (resetDeath) {
				resetDeath = false;
				AppState.session.getPlayer().setDeathAnimation(false);
			}

			Notifier.endFrame();
			return;
		}

		// Reached when there is no player or the session is blocked.
		AppState.session.setFailed(true);
		AppState.session.report("[CND]", "CPINOCCP");
		AppState.platform.returnToMenu();

	}

	/**
	 * Ends the frame-buffer capture and draws its texture to the screen with the same crop and
	 * placement as the map pass in render. Callers reopen the buffer if more sprites follow, and
	 * the method does nothing when frame-buffer rendering is off.
	 */
	private void drawLightBuffer(MapRenderer renderer) {
		if (Notifier.isFrameBufferRendering()) {
			// Flushing first lands the queued sprites in the buffer before it is closed.
			renderer.getBatch().flush();
			lightBuffer.end();

			float dx = camera.position.x - lightCamera.position.x,
					dy = camera.position.y - lightCamera.position.y;

			Texture camTex = lightBuffer.getColorBufferTexture();

			float viewW = (float) Math.ceil(camera.viewportWidth * camera.zoom),
					viewH = (float) Math.ceil(camera.viewportHeight * camera.zoom);

			float bbW = viewW * Math.abs(camera.up.y) + viewH * Math.abs(camera.up.x);
			float bbH = viewH * Math.abs(camera.up.y) + viewW * Math.abs(camera.up.x);

			renderer.setView(camera);

			int lightW = lightBuffer.getWidth();
			int lightH = lightBuffer.getHeight();

			int srcX = (int) Math.ceil((lightW - bbW) / 2f);
			int srcY = (int) Math.ceil((lightH - bbH) / 2f);

			// flipY is set because frame-buffer textures come out upside down when drawn with a
			// SpriteBatch. The destination and source sizes are one unit larger than the view.
			renderer.getBatch().draw(camTex, camera.position.x - bbW / 2f - dx, camera.position.y - bbH / 2f - dy,
					bbW + 1f, bbH + 1f, srcX, srcY, (int) bbW + 1, (int) bbH + 1, false, true);
		}
	}

	/**
	 * Draws the HUD in a fixed order: persistent panels, chat and game HUD, dialogs, the NPC panel
	 * matching the targeted mage, hurt effects, and the overlay menu. The overlay comes last
	 * because its branch returns early.
	 */
	private void renderHud() {

		buffPanel.render();

		vitalsPanel.render();

		skillsPanel.render();

		touchState.render();

		if (lastMode != Notifier.getLayoutMode()) {
			gameHud.rebuild();
			chatHud.refresh();

			lastMode = Notifier.getLayoutMode();
		}

		chatHud.render();

		gameHud.render();

		// close the agreement dialog once agreed
		if (agreementDialog != null && this.player.agreement == null) agreementDialog.render();
		else if (agreementDialog != null && this.player.agreement != null) {
			// Once the player has an agreement, the dialog is closed and the field cleared, so it
			// is not shown again on this screen.
			agreementDialog.close();
			agreementDialog = null;
		}

		//Render player dialog
		if (player.interactionPartner != null) {
			// A player without a name cannot open the player dialog. The partner is cleared and a
			// dialog asks for a name.
			if (!(player.getName() == null || player.getName().isEmpty())) {
				playerDialog.render();
			} else {
				player.interactionPartner = null;
				DimDialogs.showOKDialog(gameHud.stage, "You must choose a name", "You must choose a name before interacting.");
			}
		}

		if (player.questPanelOpen) {
			questPanel.refresh();
			questPanel.render();
		}

		if (player.cardPanelOpen) {
			cardPanel.render();
		}

		if (player.mapPanelOpen) {
			mapPanel.render();
		}

		// The tasks panel shows while the session has a current task; otherwise it is closed on
		// every frame.
		if (AppState.session.currentTask != null) {
			tasksPanel.render();
		} else tasksPanel.close();

		Mage targetMage = player.npcTarget;

		// An NPC panel opens within 4 units of the targeted mage on the same floor and map. The
		// role checks run in the listed order and the first match picks the panel; for example, a
		// mage that is both bank and shop shows the bank panel.
		if (targetMage != null && AppState.session.distance(player, targetMage) <= 4f && player.getFloor() == targetMage.getFloor()
				&& currentMapId.equals(targetMage.mapId)) {
			if (player.getName() != null && !player.getName().isEmpty()) {
				// render the window according to the npc role
				if (targetMage.roles.isArena()) {
					arenaPanel.render();
				} else if (targetMage.roles.isRaid()) {
					raidPanel.render();
				} else if (targetMage.roles.isBank()) {
					bankPanel.render();
				} else if (targetMage.roles.isScore()) {
					scorePanel.render();
				} else if (targetMage.roles.isMinimap()) {
					minimapPanel.render();
				} else if (targetMage.roles.isMail()) {
					mailPanel.render();
				} else if (targetMage.roles.isBattle()) {
					battlePanel.render(targetMage);
				} else if (targetMage.roles.isGuild()) {
					guildPanel.render();
				} else if (targetMage.roles.isHealer()) {
					healthPanel.render();
				} else if (targetMage.roles.isSound()) {
					soundPanel.render();
				} else if (targetMage.roles.isExp()) {
					expPanel.render();
				} else if (targetMage.roles.isMana()) {
					manaPanel.render();
				} else if (targetMage.roles.isTitle()) {
					titlePanel.render();
				} else if (targetMage.roles.isMagic()) {
					magicPanel.render();
				} else if (targetMage.roles.isTrade()) {
					tradePanel.render();
				} else if (targetMage.roles.isFriends()) {
					friendsPanel.render();
				} else if (targetMage.roles.isShop()) {
					shopPanel.render();
				} else if (targetMage.roles.isTeam()) {
					teamPanel.render();
				} else if (targetMage.roles.isInvite()) {
					invitePanel.render();
				} else if (targetMage.roles.isNpc()) {
					npcPanel.render();
				} else if (targetMage.roles.isParty()) {
					partyPanel.render();
				} else if (targetMage.roles.isPvp()) {
					pvpPanel.render();
				} else if (targetMage.roles.isTradeDialog()) {
					tradeDialog.render();
				} else if (targetMage.roles.isService()) {
					npcServicePanel.render();
				}
			} else {
				// drop out if player name is not set
				player.npcTarget = null;
				DimDialogs.showOKDialog(gameHud.stage, "You must choose a name", "You must choose a name before interacting.");
			}
		} else if (targetMage != null) {
			// close dialog if player is not in range
			arenaPanel.close();
			raidPanel.close();
			bankPanel.close();
			scorePanel.close();
			minimapPanel.close();
			mailPanel.close();
			battlePanel.close();
			guildPanel.close();
			healthPanel.close();
			soundPanel.close();
			expPanel.close();
			manaPanel.close();
			titlePanel.close();
			magicPanel.close();
			friendsPanel.close();
			npcPanel.close();
			shopPanel.close();
			teamPanel.close();
			invitePanel.close();
			partyPanel.close();
			tradePanel.close();
			pvpPanel.close();
			tradeDialog.close();
			npcServicePanel.close();

			// Clearing the target after closing the panels means the message appears once each
			// time the player walks out of range.
			player.npcTarget = null;

			Notifier.showFeedback("You are too far away.");
		}

		// The hurt effect is drawn while its time lasts and counts down by the frame time.
		if (Notifier.isHurtEffectEnabled() && effectsPanel != null && Notifier.getEffectTime() > 0f) {
			effectsPanel.setValue(Notifier.getEffectValue());
			effectsPanel.render();
			Notifier.setEffectTime(Math.max(0f, Notifier.getEffectTime() - Gdx.graphics.getDeltaTime()));
		}

		// The overlay menu is created and initialised on the first frame its flag is set, and
		// drawn from the next frame on. Clearing the flag closes and drops it.
		if (GameClient.getInstance().overlayVisible) {
			if (overlayPanel == null) {
				overlayPanel = new ContextMenu(spriteBatch);
				overlayPanel.init();
				overlayPanel.refresh();
				return;
			}
			overlayPanel.render();
			return;
		}
		if (overlayPanel != null) {
			overlayPanel.close();
			overlayPanel = null;
		}

	}

	/**
	 * Creates lightBuffer on demand and sizes lightCamera to match it. A dirty flag causes a
	 * rebuild only when the last rebuild is more than lightBuildInterval milliseconds old.
	 */
	private void ensureLightBuffer() {
		// Drop the buffer if the view changed and enough time has passed
		if (lightBuffer != null && lightDirty && lastLightBuildTime + lightBuildInterval < System.currentTimeMillis()) {
			lastLightBuildTime = System.currentTimeMillis();
			lightDirty = false;

			lightBuffer.dispose();
			lightBuffer = null;
		}

		if (lightBuffer == null) {
			Math.ceil(lightCamera.viewportWidth * lightCamera.zoom);
			Math.ceil(lightCamera.viewportHeight * lightCamera.zoom);

			// make sure the buffer size is a multiple of the 32px tile size
			int width = (int) Math.ceil(camera.viewportWidth * camera.zoom / 32f) << 5;
			// For example, a zoomed view width of 400 gives ceil(12.5) = 13 tiles, and shifting
			// left by 5 gives 416.
			int height = (int) Math.ceil(camera.viewportHeight * camera.zoom / 32f) << 5;

			// lightCamera uses zoom 1 and the buffer's size, so buffer pixels and world units
			// match one to one while the size is at least 100.
			lightCamera.zoom = 1f;
			lightCamera.viewportWidth = width;
			lightCamera.viewportHeight = height;
			lightCamera.update();

			// An RGBA8888 buffer without a depth attachment, at least 100 pixels on each side.
			lightBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, Math.max(100, width), Math.max(100, height), false);
		}
	}

	/**
	 * Shows the layers for the given floor and hides the rest, then sets the ambient light. Floors
	 * 0 and up are tinted by Notifier's level; negative floors get the base 0.34 grey.
	 */
	private void showFloor(final int floor) {

		// reset last player tile for the new floor
		if (player != null) {
			player.setLastTile(-1, -1);
		}

		for (MapLayer l : mapRenderer.getMap().getLayers()) {
			if (l instanceof MapGroupLayer) {
				Integer i = l.getProperties().get("floor", Integer.class);

				// A group layer whose floor property matches is shown at full opacity and its
				// children are filtered by the same floor. Other groups are hidden whole, and
				// their children's flags are left as they were.
				if (i != null && i.intValue() == floor) {
					l.setVisible(true);
					l.setOpacity(1f);
					for (MapLayer f : ((MapGroupLayer) l).getLayers()) {
						applyFloorVisibility(i.intValue(), f);
					}
					continue;
				}
				l.setVisible(false);
				continue;
			}
			// Layers outside groups are filtered one by one.
			applyFloorVisibility(floor, l);
		}

		// reload ambient tint for current floor
		if (floor >= 0) {
			lightManager.setAmbientLight(getAmbientColor());
			return;
		}
		lightManager.setAmbientLight(ambientColor);

	}

	/**
	 * Shows a layer only when its floor property equals the floor and its name is neither
	 * navigation nor object. Layers without the property are hidden.
	 */
	private static void applyFloorVisibility(final int floor, MapLayer l) {
		if (l.getProperties().get("floor", Integer.class) != null && l.getProperties().get("floor", Integer.class).intValue() == floor) {
			// navigation and object layers stay hidden
			if (!l.getName().equals("navigation") && !l.getName().equals("object")) {
				l.setVisible(true);
				l.setOpacity(1f);
				return;
			}
			l.setVisible(false);
			return;
		}
		l.setVisible(false);
	}

	/**
	 * Draws in three passes over the in-view entities, so marker and party icons sit above every
	 * name and bar, and badges sit above the icons.
	 */
	private void drawEntityLabels() {

		// The removal uses equals and the local player is already in the list, so the size stays
		// at visibleEntityCount while the player moves to the end and is drawn last in each pass.
		visibleEntities.removeValue(player, false);
		visibleEntities.add(player);

		// name labels and bars
		for (int i = 0; i < visibleEntityCount; ++i) {
			LifeForm s = visibleEntities.get(i);

			if (s.inView) {
				try {
					drawNameAndBars(s);
				} catch (Exception t) {
					t.printStackTrace();
				}
			}
		}

		for (int i = 0; i < visibleEntityCount; ++i) {
			LifeForm s = visibleEntities.get(i);
			if (s.inView) {
				try {
					if (s instanceof PlayerData) {
						drawMarkerIcon(s);
					}

					if (s instanceof PlayerData) {
						drawPartyIcon((PlayerData) s);
					}
				} catch (Exception e) {}
			}
		}

		for (int i = 0; i < visibleEntityCount; ++i) {
			LifeForm s = visibleEntities.get(i);
			if (s.inView) {
				try {
					if (s instanceof PlayerData) {
						drawBadge(s);
					}
				} catch (Exception e) {}
			}
		}
	}

	/**
	 * A target gets a marker only when it exists and is not removed, is an active player if it is
	 * a player, is not invisible if it is a fighter, and lies on the player's floor and map within
	 * the padded view.
	 */
	private boolean isDrawable(LifeForm s) {
		if (s == null) return false;

		if (s.isRemoved()) return false;

		if (s instanceof PlayerData && !((PlayerData) s).active) return false;

		if (s instanceof Fighter && s.isInvisible()) return false;

		if (!isInView(s.getX(), s.getY(), s.getFloor(), s.mapId)) return false;

		return true;
	}

	/**
	 * Sets inView for the label passes, using the same tests as isDrawable except that invisible
	 * fighters still count as in view.
	 */
	private void updateEntityVisibility(LifeForm s) {
		try {
			// inView is reset first, so an exception below leaves the entity out of view for this
			// frame.
			s.inView = false;
			if (!s.isRemoved() && !(s instanceof PlayerData && !((PlayerData) s).active) &&
					isInView(s.getX(), s.getY(), s.getFloor(), s.mapId)) {
				s.inView = true;
				// Lit entities are players and mages. The local player's light is set to (0, 0),
				// while the others are projected from world to screen before Notifier positions
				// them.
				if (Notifier.isLightingEnabled() && (s instanceof PlayerData || s instanceof Mage)) {
					s.getLight(lightManager).setActive(true);
					if ((1.5f / Notifier.getZoom()) != s.getLight(lightManager).getDistanceScale()) {
						s.getLight(lightManager).setDistanceScale(1.5f / Notifier.getZoom());
					}

					if (s.equals(player)) {
						s.getLight(lightManager).setPosition(0f, 0f);
					} else {
						tmpVec3A.set(s.getPosition().x, s.getPosition().y, 0f);
						Notifier.positionLight(camera.project(tmpVec3A), s.getLight(lightManager));
					}
				}
				// Non-fighters get their bounds updated through LevelUpUtil.
				if (!(s instanceof Fighter)) {
					LevelUpUtil.updateBounds(s);
				}
			}
		} catch (Exception e) {}
	}

	/**
	 * Picks the party role. For the local player it is leader or member. For others, the checks in
	 * order are leader of the local player, invited by the local player, and member of the local
	 * player's party. Without a role no icon is drawn.
	 */
	private void drawPartyIcon(PlayerData s) {
		PartyRole role = null;
		if (s.equals(AppState.session.getPlayer())) {
			if (Party.isLeader(AppState.session.getPlayer())) role = PartyRole.LEADER;
			else if (AppState.session.getPlayer().party != null) role = PartyRole.MEMBER_ACTIVE;
		} else if (Party.isLeaderOf(s, AppState.session.getPlayer())) role = PartyRole.LEADER;
		else if (Party.isInvited(AppState.session.getPlayer(), s)) role = PartyRole.INVITED;
		else if (AppState.session.getPlayer().party != null && AppState.session.getPlayer().party.contains(s))
			role = PartyRole.MEMBER_ACTIVE;

		if (role == null) return;

		// render icons on top of name labels
		final float size = 8f, offy = -size - labelOffset;

		partyIcon.setRegion(UiFactory.getPartyIcon(role));
		// The 8-unit icon sits 12 units right of the sprite's left edge and, with labelOffset 4,
		// 48 - 8 - 4 = 36 units above it, plus the head offset.
		partyIcon.setPosition(s.getX() + size + size / 2f, s.getY() + size * 6f + offy + LevelUpUtil.getHeadOffset(s));
		partyIcon.setSize(size, size);

		try { partyIcon.draw(mapRenderer.getBatch()); } catch (Exception e) {}
	}

	/**
	 * An explicit marker wins; otherwise a green-marked player gets the green marker. The 10-unit
	 * icon sits at the left edge, 48 - 10 - 4 = 34 units above the sprite with labelOffset 4.
	 */
	private void drawMarkerIcon(LifeForm s) {
		boolean draw = false;

		if (s.marker != null) {
			markerIcon.setRegion(UiFactory.getMarkerIcon(s.marker));
			draw = true;
		} else if (s instanceof PlayerData && ((PlayerData) s).greenMarked) {
			markerIcon.setRegion(UiFactory.getMarkerIcon(IconColor.GREEN));
			draw = true;
		}

		if (markerIcon == null || !draw) return;

		// render icons on top of name labels
		final float size = 10f;

		markerIcon.setPosition(s.getX(), s.getY() + 48f - size - labelOffset + LevelUpUtil.getHeadOffset(s));
		markerIcon.setSize(size, size);

		try { markerIcon.draw(mapRenderer.getBatch()); } catch (Exception e) {}
	}

	/**
	 * A player with a named badge shows it. A player without one shows blank_badge only when
	 * premium. Premium badges are tinted red and others white, a badge with no region draws
	 * nothing, and the icon sits at the sprite's right edge, 22 units in.
	 */
	private void drawBadge(LifeForm s) {
		final BadgeInfo badge = ((PlayerData) s).badge;

		if (badge == null || badge.badgeName == null) {
			if (!s.premium) return;
		}

		Atlas.Region region;

		if (badge != null && badge.badgeName != null) {
			region = UiFactory.getBadge(badge.badgeName);
		} else {
			region = UiFactory.getBadge("blank_badge");
		}

		if (region == null) return;

		// render icons on top of name labels
		final float size = 10f;

		badgeIcon.setRegion(region);
		badgeIcon.setPosition(s.getX() + 32f - size, s.getY() + 48f - size - labelOffset + LevelUpUtil.getHeadOffset(s));
		badgeIcon.setSize(size, size);
		if (s.premium) badgeIcon.setColor(Color.RED);
		else badgeIcon.setColor(Color.WHITE);

		try { badgeIcon.draw(mapRenderer.getBatch()); } catch (Exception e) {}
	}

	/**
	 * The offset centres the marker on the 32-unit sprite. For example, size 64 gives offset 16,
	 * so the marker spans x - 16 to x + 48, and the y shift of 3 - 2 raises it by 1.
	 */
	private void drawTargetMarker(final LifeForm target, final float size, final Color c) {
		Notifier.loadMarkerRegion();
		final float offset = (size - 32f) / 2f;

		UiFactory.drawMarker(mapRenderer.getBatch(), target.getX() - offset,
				target.getY() - offset + 3f + -2f,
				size, size, c);
	}

	private static void updateKeys() {
		KeyHandler.update();
	}

	/**
	 * Draws the on-screen aim pad while the player aims by touch: a ring at the touch point, a
	 * knob at the clamped offset and, beyond 32 units of drag, an arrow in the attack direction.
	 * The movement arrow near the player is drawn by its own method.
	 */
	private void drawAimControls() {

		if (AppState.session.getPlayer() == null) return;

		// Opacities are percentages. A value of 4 percent or less turns a control off; for
		// example, 3 becomes 0.03.
		final float noAimLimit = .04f;
		final float atkAim = Notifier.getAttackAimOpacity() / 100f,
				moveAim = Notifier.getMoveAimOpacity() / 100f;

		boolean aimAtkActive = atkAim > noAimLimit,
				aimMoveActive = moveAim > noAimLimit && AppState.session.getPlayer().aimActive;

		if (Notifier.isAttackAimDisabled()) { aimAtkActive = false; }

		// Both touch coordinates must be positive for anything to be drawn.
		if (AppState.session.getPlayer().aimActive && AppState.session.getPlayer().aimTouchX > 0
				&& AppState.session.getPlayer().aimTouchY > 0) {

			if (aimAtkActive || aimMoveActive) {
				mapRenderer.getBatch().setColor(this.aimColor);
				prepareAimControls();
			}

			if (aimAtkActive) {
				// attack range circle
				tmpVec3B.set(AppState.session.getPlayer().aimTouchX, AppState.session.getPlayer().aimTouchY, 0f);
				// Touch points are screen pixels and are unprojected into world coordinates. The
				// knob subtracts its y offset because screen y grows downward.
				camera.unproject(tmpVec3B);
				tmpVec3C.set(AppState.session.getPlayer().aimTouchX + aimOffsetX, AppState.session.getPlayer().aimTouchY - aimOffsetY, 0f);
				camera.unproject(tmpVec3C);
				mapRenderer.getBatch().draw(this.panelBgRegion,
						tmpVec3B.x - aimSizeLarge / 2f, tmpVec3B.y - aimSizeLarge / 2f,
						aimSizeLarge, aimSizeLarge);
				mapRenderer.getBatch().draw(this.panelFgRegion,
						tmpVec3C.x - aimSizeSmall / 2f, tmpVec3C.y - aimSizeSmall / 2f,
						aimSizeSmall, aimSizeSmall);

				//Indicate the attack direction
				if (Math.abs(player.aimDeltaY) > 32.0f || Math.abs(player.aimDeltaX) > 32.0f) {
					// 57.2957... converts radians to degrees, and the arrow region is rotated 45
					// degrees less than the aim angle.
					final float cAngle = -45f + (float) (aimAngleRad * 57.29577951308232);
					mapRenderer.getBatch().draw(this.focusRegion,
							tmpVec3B.x, tmpVec3B.y, 0f, 0f,
							aimSizeMid, aimSizeMid, 1f, 1f,
							cAngle);
				}
			}

			if (aimMoveActive) {
				drawMovementPointer();
			}

			if (aimAtkActive || aimMoveActive) {
				mapRenderer.getBatch().setColor(Color.WHITE);
			}
		}

		// color reset
		mapRenderer.getBatch().setColor(Color.WHITE);
	}

	/**
	 * Draws a small arrow 18 units from the player's centre along the aim direction when the knob
	 * is more than 8 units off centre. The 16-unit region is scaled by 0.5 around its centre, so
	 * it appears 8 units wide.
	 */
	private void drawMovementPointer() {

		final float noAimLimit = .04f;
		if (Notifier.getMoveAimOpacity() > noAimLimit && (Math.abs(aimOffsetX) > 8f || Math.abs(aimOffsetY) > 8f)) {
			mapRenderer.getBatch().setColor(this.aimColorAlt);
			// the angle uses the direction of the previous frame
			final float cAngle = -90f + (float) (aimAngleRad * 57.29577951308232);
			aimAngleRad = Math.atan2(aimY, aimX);
			aimCos = Math.cos(aimAngleRad);
			aimSin = Math.sin(aimAngleRad);
			float xOffset = 18f * (float) aimCos;
			float yOffset = 18f * (float) aimSin;

			if (Double.isNaN(aimOffsetX)) xOffset = 0f;
			if (Double.isNaN(aimOffsetY)) yOffset = 0f;

			mapRenderer.getBatch().draw(pointerRegion,
					player.getX() + 16f - 8f + xOffset, player.getY() + 16f - 8f + yOffset,
					8f, 8f, 16f, 16f, .5f, .5f,
					cAngle);

			// reset color
			mapRenderer.getBatch().setColor(Color.WHITE);
		}
	}

	/**
	 * Loads the regions on first use, then derives the aim sizes, the clamped offset and the
	 * colours every frame before drawing.
	 */
	private void prepareAimControls() {

		if (panelBgRegion == null) panelBgRegion = UiFactory.getHudRegion("result_panBg");
		if (panelFgRegion == null) panelFgRegion = UiFactory.getHudRegion("result-panFg");
		if (focusRegion == null) focusRegion = UiFactory.getHudRegion("panFocusNE");
		if (cursorRegion == null) cursorRegion = UiFactory.getHudRegion("cursor");
		if (pointerRegion == null) pointerRegion = UiFactory.getHudRegion("pointingArrow");

		final float atkAim = Notifier.getAttackAimOpacity() / 100f;

		aimX = AppState.session.getPlayer().aimDeltaX;
		aimY = AppState.session.getPlayer().aimDeltaY;
		aimOffsetX = aimX;
		aimOffsetY = aimY;
		aimScale = Notifier.getAimScale();
		// For example, aimScale 1 and zoom 1 give radius 32, ring 64, knob 25 and arrow 31.5.
		aimRadius = 32f * aimScale;
		aimSizeLarge = 64f * aimScale * Notifier.getZoom();
		aimSizeSmall = 25f * aimScale * Notifier.getZoom();
		aimSizeMid = 31.5f * aimScale * Notifier.getZoom();

		// keep the offset inside the pad radius
		if ((float) Math.hypot(aimX, aimY) > aimRadius) {
			// Clamping example: delta (30, 40) has length 50, above 32, so the offset becomes 32 ×
			// (0.6, 0.8) = (19.2, 25.6). Dividing a component by itself gives 1, or NaN when the
			// component is zero, and the checks below then set that offset to 0.
			aimAngleRad = Math.atan2(aimY, aimX);
			aimCos = Math.cos(aimAngleRad);
			aimSin = Math.sin(aimAngleRad);
			aimOffsetX = aimRadius * (float) aimCos * (aimX / aimX);
			aimOffsetY = aimRadius * (float) aimSin * (aimY / aimY);
			if (Double.isNaN(aimOffsetX)) aimOffsetX = 0f;
			if (Double.isNaN(aimOffsetY)) aimOffsetY = 0f;
		}

		// The ring and knob use the attack opacity, and the movement arrow uses the move opacity.
		aimColor.a = atkAim;
		aimColorAlt.a = Notifier.getMoveAimOpacity() / 100f;
	}

	/**
	 * Draws in-view spell animators, advances each one, and frees and removes the finished ones.
	 * Null entries are dropped, and any failure clears the whole list.
	 */
	private void drawSpellAnimators() {
		if (Notifier.getSpellAnimators().isEmpty()) return;
		try {
			Notifier.getSpellAnimators().begin();
			Iterator it = Notifier.getSpellAnimators().iterator();
			while (it.hasNext()) {
				SpellAnimator sa = (SpellAnimator) it.next();
				if (sa == null) {
					Notifier.getSpellAnimators().removeValue(sa, false);
					continue;
				}
				try {
					if (isInCurrentView(sa.x, sa.y, sa.floor))
						sa.draw(mapRenderer.getBatch());
				} catch (Exception e) {}
				sa.update();
				if (sa.finished) {
					Notifier.freeSpellAnimator(sa);
					Notifier.getSpellAnimators().removeValue(sa, false);
				}
			}
			Notifier.getSpellAnimators().end();
		} catch (Exception e) {
			if (AppState.session.isDebug()) AppState.session.log("ERROR", "Error removing item from getSpellAnimators");
			Notifier.clearSpellAnimators();
		}
	}

	/**
	 * Works like drawSpellAnimators for particles. When both particle settings are off, pending
	 * animators are cleared and nothing is drawn.
	 */
	private void drawParticleAnimators() {
		if (!Notifier.isParticleEffectsEnabled() && !Notifier.isAmbientParticlesEnabled()) {
			if (!Notifier.getParticleAnimators().isEmpty()) {
				Notifier.clearParticleAnimators();
			}
			return;
		}
		if (Notifier.getParticleAnimators().isEmpty()) return;

		try {
			Notifier.getParticleAnimators().begin();
			Iterator it = Notifier.getParticleAnimators().iterator();
			while (it.hasNext()) {
				ParticleAnimator pa = (ParticleAnimator) it.next();
				if (pa == null) {
					Notifier.getParticleAnimators().removeValue(pa, false);
					continue;
				}
				try {
					if (isInCurrentView(pa.x, pa.y, pa.getFloor()))
						pa.draw(mapRenderer.getBatch());
				} catch (Exception e) {}
				pa.update();
				if (pa.finished) {
					Notifier.freeParticleAnimator(pa);
					Notifier.getParticleAnimators().removeValue(pa, false);
				}
			}
			Notifier.getParticleAnimators().end();
		} catch (Exception e) {
			if (AppState.session.isDebug()) AppState.session.log("ERROR", "Error removing item from particleAnimator");
			Notifier.clearParticleAnimators();

		}
	}

	/**
	 * Draws texts centred on the HUD: the first queued advance info 18 units below centre for up
	 * to 10 s, and the current centre info 28 units below centre until it passes 1.5 s.
	 */
	private void drawCenterInfos() {

		if (Notifier.getAdvanceInfos().size == 0 && Notifier.getCenterInfo() == null)
			return;

		// center texts in hud coords
		final float centerY = hudCamera.viewportHeight / 2f, centerX = hudCamera.viewportWidth / 2f;

		try {
			if (Notifier.getAdvanceInfos().size != 0) {
				Notifier.getAdvanceInfos().begin();
				try {
					// only the first info is shown
					TextInfo inf = (TextInfo) Notifier.getAdvanceInfos().first();
					// Only the head of the queue is drawn and aged, so later infos wait until it
					// is removed after 10 s.
					if (inf == null) {
						Notifier.getAdvanceInfos().removeValue(inf, false);
					} else {
						final String m = inf.text;
						getTextLayout().setText(labelFont, m);
						float x = centerX - getTextLayout().width / 2f;
						try {
							labelFont.setColor(inf.color);
							labelFont.draw(mapRenderer.getBatch(), inf.text, x, centerY - 18f);
						} catch (Exception ee) {
							ee.printStackTrace();
						}
						inf.update(Gdx.graphics.getDeltaTime());
						if (inf.elapsed > 10f) {
							Notifier.freeTextInfo(inf);
							Notifier.getAdvanceInfos().removeValue(inf, false);
						}
					}
				} catch (Exception e) {
					Notifier.clearAdvanceInfos();
					e.printStackTrace();
				}
				Notifier.getAdvanceInfos().end();
			}
		} catch (Exception e) {
			Notifier.clearAdvanceInfos();
			AppState.session.report("Error on textInfo advanceinfos", e.getMessage());
		}

		try {
			TextInfo inf = Notifier.getCenterInfo();
			if (inf != null) {

				// The expired centre info is removed and the method returns without drawing it.
				if (inf.elapsed > 1.5f) {
					Notifier.removeCenterInfo(inf);
					return;
				}

				final String m = inf.text;
				getTextLayout().setText(labelFont, m);
				float x = centerX - getTextLayout().width / 2f;

				try {
					labelFont.setColor(inf.color);
					labelFont.draw(mapRenderer.getBatch(), m, x, centerY - 28f);
				} catch (Exception e) {}

				inf.update(Gdx.graphics.getDeltaTime());
			}
		} catch (Exception e) {}
	}

	/**
	 * Draws the feedback line centred near the bottom of the HUD, above the chat when the chat is
	 * expanded, and clears it after 4 s.
	 */
	private void drawFeedbackInfo() {

		TextInfo info = Notifier.getFeedbackInfo();
		if (info == null) return;

		try {

			// center text in hud coords
			final float centerX = hudCamera.viewportWidth / 2f;

			if (info.elapsed > 4f) {
				Notifier.clearFeedbackInfo();
				return;
			}

			final String m = info.text;
			getTextLayout().setText(labelFont, m);
			float x = centerX - getTextLayout().width / 2f;
			// The chat's top position arrives in screen coordinates and is converted to HUD
			// coordinates before use.
			chatHud.getTopPosition(tmpPos, false);
			hudCamera.unproject(tmpPos);
			float y = 0f + (chatHud.expanded ? tmpPos.y + 5f : 0f);

			try {
				// fade in on start
				float alpha = info.color.a, startDuration = .1f;
				// Over the first 0.1 s the text fades from alpha 0.4 to its own alpha and slides
				// from 15 to 10 units above the base. For example, at 0.05 s pow2Out gives 0.75,
				// so the text sits 11.25 units up.
				if (info.elapsed <= startDuration) {
					info.color.a = Interpolation.linear.apply(0.4f, alpha, info.elapsed / startDuration);
				}

				labelFont.setColor(info.color);
				labelFont.draw(mapRenderer.getBatch(), info.text,
						x,
						Interpolation.pow2Out.apply(y + 15f, y + 10f, Math.min(1f, info.elapsed / startDuration)));
				// The original alpha is put back because the info keeps its own Color object.
				info.color.a = alpha;
			} catch (Exception ee) {}

			info.update(Gdx.graphics.getDeltaTime());
		} catch (Exception e) {
			AppState.session.report("Error on textInfo feedbackinfos", e.getMessage());
		}
	}

	/**
	 * Animates damage texts. Each lasts 0.8 s, or 1.2 s when emphasized, and is freed once its
	 * elapsed time passes that length; on failure the list is ended and cleared.
	 */
	private void drawDynamicInfos() {
		// player damage messages
		if (Notifier.getDynamicInfos().isEmpty()) return;

		try {
			TextInfo inf = null;
			Notifier.getDynamicInfos().begin();
			Iterator it = Notifier.getDynamicInfos().iterator();
			while (it.hasNext()) {
				inf = (TextInfo) it.next();

				if (inf == null) {
					Notifier.getDynamicInfos().removeValue(inf, false);
					continue;
				}

				Interpolation easing = Interpolation.pow2Out;
				float length = .8f;
				if (inf.emphasized) length = 1.2f;

				// Align.right with zero target width makes the text end at x + 16. Experience
				// texts use Align.left and start there.
				drawTextInfo(inf, easing, length, Math.min(1f, inf.elapsed / length), Align.right);

				inf.update(Gdx.graphics.getDeltaTime());

				// free the finished info
				if (inf.elapsed > length) {
					Notifier.freeTextInfo(inf);
					Notifier.getDynamicInfos().removeValue(inf, false);
				}
			}

			Notifier.getDynamicInfos().end();
		} catch (Exception e) {

			Notifier.getDynamicInfos().end();
			Notifier.clearDynamicInfos();
			AppState.session.report("Error on textInfo dyn info", e.getMessage());
		}
	}

	/**
	 * Loot texts (0.8 s, right-aligned) and experience texts (1.2 s, left-aligned) are staggered:
	 * iteration stops at the first item still early in its animation, so the items behind it wait.
	 */
	private void drawLootInfos() {
		// player gain messages
		if (Notifier.getLootInfos().isEmpty() && Notifier.getExperienceInfos().isEmpty()) return;

		try {
			TextInfo inf = null;

			if (!Notifier.getLootInfos().isEmpty()) {

				Interpolation easing = Interpolation.pow2Out;
				float length = .8f;

				Notifier.getLootInfos().begin();
				Iterator it = Notifier.getLootInfos().iterator();
				while (it.hasNext()) {
					inf = (TextInfo) it.next();

					if (inf == null) {
						Notifier.getLootInfos().removeValue(inf, false);
						continue;
					}

					// For example, with length 0.8 a loot text holds back the rest while it is
					// under 0.16 s old, which is fraction 0.2. An item outside the view is set to
					// full length so it stops holding back later items.
					float smooth = Math.min(1f, inf.elapsed / length);
					if (drawTextInfo(inf, easing, length, smooth, Align.right)) inf.update(Gdx.graphics.getDeltaTime());
					else inf.elapsed = length;

					// free the finished info
					if (inf.elapsed > length) {
						Notifier.freeTextInfo(inf);
						Notifier.getLootInfos().removeValue(inf, false);
					} else if (smooth < .2f) break;
				}
				Notifier.getLootInfos().end();
			}

			// experience numbers
			if (!Notifier.getExperienceInfos().isEmpty()) {

				Interpolation easing = Interpolation.pow2Out;
				float length = 1.2f;

				Notifier.getExperienceInfos().begin();
				Iterator it = Notifier.getExperienceInfos().iterator();
				while (it.hasNext()) {
					inf = (TextInfo) it.next();

					if (inf == null) {
						Notifier.getExperienceInfos().removeValue(inf, false);
						continue;
					}

					// Experience texts hold back the rest while under fraction 0.5, which is 0.6 s
					// of their 1.2 s.
					float smooth = Math.min(1f, inf.elapsed / length);

					if (drawTextInfo(inf, easing, length, smooth, Align.left)) inf.update(Gdx.graphics.getDeltaTime());
					else inf.elapsed = length;

					// free the finished info
					if (inf.elapsed > length) {
						Notifier.freeTextInfo(inf);
						Notifier.getExperienceInfos().removeValue(inf, false);
					} else if (smooth < .5f) break;
				}
				Notifier.getExperienceInfos().end();
			}

		} catch (Exception e) {
			// Each list is ended before it is cleared; an exception from ending is ignored so that
			// the clear still happens.
			try { Notifier.getLootInfos().end(); } catch (Exception t) {}
			Notifier.clearLootInfos();

			try { Notifier.getExperienceInfos().end(); } catch (Exception t) {}
			Notifier.clearExperienceInfos();

			AppState.session.report("Error on loot info", e.getMessage());
		}
	}

	/**
	 * Draws one floating text when it is in view and reports whether it did.
	 */
	private boolean drawTextInfo(TextInfo inf, Interpolation easing, float length, float smooth, int alignment) {
		if (isInCurrentView(inf.x, inf.y, inf.floor)) {

			// Emphasized texts switch to feedbackFont.
			BitmapFont bmf = textFont;
			if (inf.emphasized) { easing = Interpolation.pow2Out; bmf = feedbackFont; }

			bmf.setColor(inf.color);

			try {

				// temporarily scale the font. NOT THREAD SAFE!!!!
				final boolean scaleText = Notifier.isTextScalingEnabled();
				// With scaling on, the font starts 1.2 times larger and eases back to normal over
				// the text's length, and the original scale is restored after drawing.
				if (scaleText) {
					tmpScale.set(bmf.getData().scaleX, bmf.getData().scaleY);
					bmf.getData().setScale(Interpolation.smooth.apply(tmpScale.x * 1.2f,
							tmpScale.x, inf.elapsed / length));
				}

				// With scaling on and an angle set, the text drifts 10 units along that direction;
				// otherwise it rises 10 units. For example, smooth 0.5 through pow2Out gives 0.75,
				// which is 7.5 units.
				if (scaleText && inf.angle != null) {
					bmf.draw(mapRenderer.getBatch(), inf.text,
							inf.x + 16f + (float) Math.cos(inf.angle.floatValue()) * 10f * easing.apply(smooth),
							inf.y + (float) Math.sin(inf.angle.floatValue()) * 10f * easing.apply(smooth),
							0f, alignment, false);
				} else {
					bmf.draw(mapRenderer.getBatch(), inf.text,
							inf.x + 16f,
							inf.y + 10f * easing.apply(smooth),
							0f, alignment, false);
				}

				if (scaleText) bmf.getData().setScale(tmpScale.x, tmpScale.y);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
		return false;
	}

	/**
	 * Draws chat texts above entities. Only the first message at an exact position is drawn and
	 * aged each frame; later ones at that position are marked displayed without advancing.
	 * Messages older than 4 s or expired are removed.
	 */
	private void drawChatInfos() {
		try {
			ChatMessage inf = null;
			// hoverPoints is reset every frame, and Vector2 equality compares exact coordinates.
			hoverPoints.clear();

			Notifier.getChatInfos().begin();

			if (Notifier.getChatInfos().size > 0) {
				Iterator it = Notifier.getChatInfos().iterator();
				while (it.hasNext()) {
					inf = (ChatMessage) it.next();
					if (inf == null) {
						Notifier.getChatInfos().removeValue(inf, false);
						continue;
					}

					if (!(inf.elapsed > 4f) && !inf.isExpired()) {
						tmpVec2.set(inf.x, inf.y);
						// only one text per position
						if (!hoverPoints.contains(tmpVec2)) {

							inf.update(Gdx.graphics.getDeltaTime());
							// A copy is stored because tmpVec2 is reused for the next message.
							hoverPoints.add(new Vector2(tmpVec2));
							try {
								if (isInCurrentView(inf.x, inf.y, inf.floor)) {

									inf.displayed = true;

									labelFont.setColor(inf.color);
									// Width 200, centered and wrapping, starting
									// 100 left of x + 16, centers the text on the sprite.
									labelFont.draw(mapRenderer.getBatch(), inf.getText(),
											tmpVec2.x - 100f + 16f, tmpVec2.y + 48f, 200f, Align.center, true);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else {
							inf.displayed = true;
						}
					} else {
						Notifier.getChatInfos().removeValue(inf, false);
					}
					inf.processed = true;
				}
			}
			Notifier.getChatInfos().end();

		} catch (Exception e) {
			Notifier.getChatInfos().end();
			Notifier.getChatInfos().clear();
			AppState.session.report("Error on ChattextInfo", e.getMessage());
		}
	}

	/**
	 * Handles bubble messages. With bubbles disabled the list is emptied; otherwise each live
	 * message is aged and passed to drawChatBubble, which draws at most one per frame.
	 */
	private void drawPlayerChatInfos() {
		boolean drawn = false;
		try {
			ChatMessage inf = null;

			if (!Notifier.isChatBubblesEnabled() && !Notifier.getPlayerChatInfos().isEmpty()) {
				Notifier.getPlayerChatInfos().begin();
				Notifier.getPlayerChatInfos().clear();
			} else {
				Notifier.getPlayerChatInfos().begin();

				if (Notifier.getPlayerChatInfos().size > 0) {

					Iterator it = Notifier.getPlayerChatInfos().iterator();

					while (it.hasNext()) {
						inf = (ChatMessage) it.next();
						if (inf == null) {
							Notifier.getPlayerChatInfos().removeValue(inf, false);
							continue;
						}

						if (!(inf.elapsed > 4f) && !inf.isExpired()) {
							drawn = drawChatBubble(drawn, inf);
							inf.displayed = true;
							inf.update(Gdx.graphics.getDeltaTime());
						} else {
							Notifier.getPlayerChatInfos().removeValue(inf, false);
						}
						inf.processed = true;
					}
				}
			}
			Notifier.getPlayerChatInfos().end();

		} catch (Exception e) {
			try { Notifier.getPlayerChatInfos().end(); } catch (Exception t) {}

			Notifier.getPlayerChatInfos().clear();

			AppState.session.report("Error on ChattextInfo", e.getMessage());
		}
	}

	/**
	 * Returns whether a bubble has been drawn this frame, and that value is passed in with the
	 * next message. Only whisper, party and guild messages from others qualify, drawn as a
	 * 200-wide centred block 128 units above the local player.
	 */
	private boolean drawChatBubble(boolean drawn, ChatMessage inf) {
		// only one bubble per frame
		if (drawn) return true;

		try {
			if (!inf.isWhisper() && !inf.isPartyMessage() && !inf.isGuildMessage()) return false;

			// own messages get no bubble
			if (AppState.session.getPlayer().getName() != null &&
					AppState.session.getPlayer().getName().equalsIgnoreCase(inf.senderName))
				return false;

			float y = player.getY() + 128f;
			float x = player.getX() + 16f - 200f / 2f;

			inf.displayed = true;
			labelFont.setColor(inf.color);
			labelFont.draw(mapRenderer.getBatch(), inf.getText(), x, y, 200f, Align.center, true);
			return true;
		} catch (Exception e) {
			// A failure counts as drawn, which stops any further bubbles this frame.
			return true;
		}
	}

	/**
	 * Draws the name and, for non-mages, the health bar, the player's own mana bar and the orbs.
	 * Example: the local player at y 100 with head offset 0 and the mana bar on gives 100 + 33 +
	 * 10 + 4 = 147. The name baseline is then 161, the health shadow spans 148 to 152, and the
	 * mana bar sits 4 units lower.
	 */
	private void drawNameAndBars(LifeForm s) {

		if (s instanceof Fighter && s.isInvisible())
			return;

		boolean showOwnManaBar = s.equals(player) && Notifier.isOwnManaBarVisible();

		if (s instanceof Fighter) {
			final int level = ((Fighter) s).template.stats.level;
		}

		s.getX();
		float centerX = s.getX() + 16f;
		s.getY();
		LevelUpUtil.getHeadOffset(s);

		// align the label above the head
		float y = s.getY() + 32f + 1f + LevelUpUtil.getHeadOffset(s);

		if (!(s instanceof Fighter)) y -= -10f;

		if (showOwnManaBar) y += 4f;
		else if (s instanceof Mage) y -= 8f;

		s.getX();
		float barX = s.getX();

		String nameText = s.getName() == null ? "" : s.getName();

		getTextLayout().setText(labelFont, nameText);
		float labelX = centerX - getTextLayout().width / 2f;

		// For example, 45 percent gives 0.45, which is under 0.6, so healthColorBelow60 is chosen.
		float healthNormalized = s.getHealthPercent() / 100f;
		Color healthColor;
		if (healthNormalized < .05f) {
			healthColor = healthColorBelow5;
		} else if (healthNormalized < .2f) {
			healthColor = healthColorBelow20;
		} else if (healthNormalized < .3f) {
			healthColor = healthColorBelow30;
		} else if (healthNormalized < .6f) {
			healthColor = healthColorBelow60;
		} else if (healthNormalized < .8f) {
			healthColor = healthColorBelow80;
		} else {
			healthColor = healthColorFrom80;
		}

		//Show PVP color for label names.
		Color nameColor = healthColor;
		// Players in pvp mode get the pvp palette for their name, while their bar keeps the health
		// colour.
		if (s instanceof PlayerData && ((PlayerData) s).pvpMode) {
			Notifier.refreshPvpState();
			if (healthNormalized < .05f) {
				nameColor = pvpColor1;
			} else if (healthNormalized < .2f) {
				nameColor = pvpColor2;
			} else if (healthNormalized < .3f) {
				nameColor = pvpColor3;
			} else if (healthNormalized < .6f) {
				nameColor = pvpColor4;
			} else if (healthNormalized < .8f) {
				nameColor = pvpColor5;
			} else {
				nameColor = pvpColor6;
			}
		}

		labelFont.setColor(nameColor);
		labelFont.draw(mapRenderer.getBatch(), nameText, labelX, y + 14f);

		if (!(s instanceof Mage)) {
			mapRenderer.getBatch().setColor(shadowTint);

			// A 30 by 4 shadow, with a fill up to 28 units wide scaled by health inside it, 1 unit
			// in from the edges.
			mapRenderer.getBatch().draw(UiFactory.getPixel(), barX + 1f, y + 1f, 30f, 4f);

			mapRenderer.getBatch().setColor(healthColor);

			mapRenderer.getBatch().draw(UiFactory.getPixel(), barX + 2f, y + 2f, healthNormalized * 28f, 2f);

			// initialize mana colors on first use
			if (manaColorNormal == null) {
				// Created on first use because the label pass is the first to need them.
				// manaColorDim starts as a copy of manaColorLit.
				manaColorNormal = withAlpha(alphaFactor, Color.MAGENTA);
				manaColorLit = withAlpha(alphaFactor, Color.VIOLET);
				manaColorDim = withAlpha(alphaFactor, manaColorLit);
			}

			// While the local player channels, the alpha of the lit mana colour pulses between 0.6
			// and 1 once per second.
			if (s.equals(player) && s.isChanneling()) {
				blinkTimer += Gdx.graphics.getDeltaTime();
				manaColorLit.a = Interpolation.sine.apply(0.6f, 1f, blinkTimer % 1f);
			}

			// local player mana bar
			if (showOwnManaBar) {
				mapRenderer.getBatch().setColor(shadowTint);
				mapRenderer.getBatch().draw(UiFactory.getPixel(), barX + 1f, y + 1f + -4f, 30f, 4f);

				float manaDiff = s.getManaPercent() / 100f;
				if (s.isChanneling()) mapRenderer.getBatch().setColor(manaColorLit);
				else mapRenderer.getBatch().setColor(manaColorNormal);
				mapRenderer.getBatch().draw(UiFactory.getPixel(), barX + 2f, y + 2f + -4f, manaDiff * 28f, 2f);
			}

			if (s.equals(player) && Notifier.isOrbsVisible()) drawOrbs(s, centerX, healthColor);
		}

		// reset color
		mapRenderer.getBatch().setColor(Color.WHITE);
	}

	/**
	 * Draws the health orb left and the mana orb right of the player's centre, at 32 units times
	 * the orb spacing. Each fill is floor(frame height × fraction) × scale tall and takes
	 * floor(orb height × fraction) source rows; for example, height 40 and health 0.55 give 22.
	 */
	private void drawOrbs(LifeForm s, float centerX, Color healthColor) {
		TextureRegion orb = UiFactory.getOrbTexture();
		Atlas.Region frame = UiFactory.getOrbFrame();

		this.regionWidth = frame.width;
		this.regionHeight = frame.height;

		float healthDiff = player.getHealthPercent() / 100f;
		float manaDiff = player.getManaPercent() / 100f;

		float scale = Notifier.getOrbScale();
		float width = regionWidth * scale;
		float height = regionHeight * scale;

		s.getY();
		LevelUpUtil.getOrbOffset(s);
		float y = s.getY() + 16f - LevelUpUtil.getOrbOffset(s) - height / 2f;
		float spacing = 32f * Notifier.getOrbSpacing();

		// health orb on the left
		mapRenderer.getBatch().setColor(outlineTint);
		mapRenderer.getBatch().draw(frame, centerX - spacing - width / 2f, y, width, height);
		mapRenderer.getBatch().setColor(healthColor);
		mapRenderer.getBatch().draw(orb.getTexture(), centerX - spacing - width / 2f, y, width,
				(int) Math.floor(regionHeight * healthDiff) * scale, orb.getRegionX(), orb.getRegionY(), orb.getRegionWidth(),
				(int) Math.floor(orb.getRegionHeight() * healthDiff), false, true);

		// mana orb on the right, mirrored
		mapRenderer.getBatch().setColor(outlineTint);
		// A negative width with x moved one width right mirrors the frame horizontally over the
		// same spot as the mana fill.
		mapRenderer.getBatch().draw(frame, width + centerX + spacing - width / 2f, y, -width, height);

		Color manaColor = this.manaColorNormal;
		// manaColorDim copies the lit colour but keeps the base alpha of 0.75.
		if (player.isChanneling()) {
			manaColorDim.set(manaColorLit);
			manaColorDim.a = alphaFactor;
			manaColor = manaColorDim;
		}
		mapRenderer.getBatch().setColor(manaColor);
		mapRenderer.getBatch().draw(orb.getTexture(), centerX + spacing - width / 2f, y, width,
				(int) Math.floor(regionHeight * manaDiff) * scale, orb.getRegionX(), orb.getRegionY(), orb.getRegionWidth(),
				(int) Math.floor(orb.getRegionHeight() * manaDiff), true, true);

		mapRenderer.getBatch().setColor(Color.WHITE);
	}

	/**
	 * One GlyphLayout is shared by every label measurement, so callers set the text and read the
	 * width straight away.
	 */
	private GlyphLayout getTextLayout() {
		if (cachedLayout == null) {
			cachedLayout = new GlyphLayout(labelFont, "");
		}
		return cachedLayout;
	}

	/**
	 * Returns a new Color, so constants such as Color.BLACK stay unchanged.
	 */
	private static Color withAlpha(float alpha, Color c) {
		Color cc = new Color(c);
		cc.a = alpha;
		return cc;
	}

	private boolean isPositionInView(Vector2 position, int layer, MapId id) {
		return isInView(position.x, position.y, layer, id);
	}

	private boolean isInCurrentView(float x, float y, int layer) {
		return isInView(x, y, layer, currentMapId);
	}

	/**
	 * Tests a padded rectangle centred on the player's position. For example, a 400 by 240 zoomed
	 * view with the player at (1000, 500) accepts x from 736 to 1264 and y from 316 to 684 when
	 * floor and map match.
	 */
	private boolean isInView(float x, float y, int layer, MapId id) {
		if (layer != AppState.session.getPlayer().getFloor()) return false;
		if (!(currentMapId.equals(id))) return false;

		final float deadzone = 64f,
				viewX = AppState.session.getPlayer().getX() - (camera.viewportWidth * camera.zoom) / 2f - deadzone,
				viewY = AppState.session.getPlayer().getY() - (camera.viewportHeight * camera.zoom) / 2f - deadzone,
				w = camera.viewportWidth * camera.zoom + 2 * deadzone,
				h = camera.viewportHeight * camera.zoom + 2 * deadzone;

		// The rectangle is created once and reused on later calls.
		if (viewBounds == null) {
			viewBounds = new Rectangle(viewX, viewY, w, h);
		} else {
			viewBounds.set(viewX, viewY, w, h);
		}

		return viewBounds.contains(x, y);
	}

	/**
	 * Resizes the HUD parts and the panels that exist, marks the light buffer dirty when the size
	 * changes, and in windowed mode keeps the aspect ratio in range. Any failure is reported and
	 * stops the remaining resizes.
	 */
	@Override
	public void resize(int w, int h) {
		// A 0 by 0 size is ignored, as is any call made before show creates the camera.
		if (w == 0 && h == 0) return;
		if (camera == null) return;

		try {
			if (viewportWidth != w || this.viewportHeight != h) {
				lightDirty = true;
			}

			viewportWidth = w;
			this.viewportHeight = h;

			float aspect = (float) w / h;

			// For example, 1280 by 720 gives aspect 1.78 and a camera viewport of 3.56 by 2 units.
			camera.viewportWidth = aspect * 2f;
			camera.viewportHeight = 2f;
			camera.update();

			gameHud.resize(w, h);

			chatHud.resize(w, h);

			vitalsPanel.resize(w, h);

			skillsPanel.resize(w, h);

			touchState.resize(w, h);

			buffPanel.resize(w, h);

			KeyHandler.update();

			KeyHandler.update();

			// limit the window aspect ratio
			if (!Gdx.graphics.isFullscreen()) {
				// Windowed mode only. Example: h 600 with an aspect above 2.090909 sets the width
				// to 1254.
				if (aspect > 2.090909f) Gdx.graphics.setWindowedMode((int) (h * 2.090909f), h);
				else if (aspect < 0.7894737f) Gdx.graphics.setWindowedMode((int) (h * 0.7894737f), h);
			}

			if (overlayPanel != null) {
				overlayPanel.resize(w, h);
			}

			if (effectsPanel != null) {
				effectsPanel.resize(w, h);
			}

			if (playerDialog != null) {
				playerDialog.resize(w, h);
			}

			if (cardPanel != null) {
				cardPanel.resize(w, h);
			}

			if (mapPanel != null) {
				mapPanel.resize(w, h);
			}

			if (tradePanel != null) {
				tradePanel.resize(w, h);
			}

			if (questPanel != null) {
				questPanel.resize(w, h);
			}

			if (partyPanel != null) {
				partyPanel.resize(w, h);
			}

			if (npcPanel != null) {
				npcPanel.resize(w, h);
			}

			if (shopPanel != null) {
				shopPanel.resize(w, h);
			}

			if (teamPanel != null) {
				teamPanel.resize(w, h);
			}

			if (invitePanel != null) {
				invitePanel.resize(w, h);
			}

			if (arenaPanel != null) {
				arenaPanel.resize(w, h);
			}

			if (raidPanel != null) {
				raidPanel.resize(w, h);
			}

			if (bankPanel != null) {
				bankPanel.resize(w, h);
			}

			if (scorePanel != null) {
				scorePanel.resize(w, h);
			}

			if (minimapPanel != null) {
				minimapPanel.resize(w, h);
			}

			if (mailPanel != null) {
				mailPanel.resize(w, h);
			}

			if (battlePanel != null) {
				battlePanel.resize(w, h);
			}

			if (guildPanel != null) {
				guildPanel.resize(w, h);
			}

			if (healthPanel != null) {
				healthPanel.resize(w, h);
			}

			if (soundPanel != null) {
				soundPanel.resize(w, h);
			}

			if (expPanel != null) {
				expPanel.resize(w, h);
			}

			if (manaPanel != null) {
				manaPanel.resize(w, h);
			}

			if (titlePanel != null) {
				titlePanel.resize(w, h);
			}

			if (magicPanel != null) {
				magicPanel.resize(w, h);
			}

			if (friendsPanel != null) {
				friendsPanel.resize(w, h);
			}

			if (agreementDialog != null) {
				agreementDialog.resize(w, h);
			}

			if (pvpPanel != null) {
				pvpPanel.resize(w, h);
			}

			if (tasksPanel != null) {
				tasksPanel.resize(w, h);
			}

			if (tradeDialog != null) {
				tradeDialog.resize(w, h);
			}

			if (npcServicePanel != null) {
				npcServicePanel.resize(w, h);
			}
		} catch (Exception e) {
			AppState.session.report("Error while resizing: ", "e " + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Marks the platform inactive; render returns early while that holds.
	 */
	@Override
	public void pause() {
		AppState.platform.setActive(false);
	}

	@Override
	public void resume() {

	}

	/**
	 * Hiding the screen releases its resources through dispose.
	 */
	@Override
	public void hide() {
		dispose();
	}

	/**
	 * Frees the current map, both batches and their shaders, the light manager, the physics world
	 * and the frame buffer, then closes the HUD parts and panels. The first exception ends the
	 * sequence without a report.
	 */
	@Override
	public void dispose() {

		try {
			if (this.currentMap != null) {
				this.currentMap.dispose();
			}

			mapRenderer.getBatch().getShader().dispose();
			mapRenderer.getBatch().dispose();

			lightManager.dispose();
			physicsWorld.dispose();
			if (lightBuffer != null) {
				lightBuffer.dispose();
				lightBuffer = null;
			}

			spriteBatch.dispose();
			shader.dispose();

			if (gameHud != null) {
				gameHud.close();
			}

			if (chatHud != null) {
				chatHud.close();
			}

			if (vitalsPanel != null) {
				vitalsPanel.close();
			}

			if (skillsPanel != null) {
				skillsPanel.close();
			}

			if (touchState != null) {
				touchState.close();
			}

			if (buffPanel != null) {
				buffPanel.close();
			}

			if (this.playerDialog != null) {
				this.playerDialog.close();
			}

			if (questPanel != null) {
				questPanel.close();
			}

			if (partyPanel != null) {
				partyPanel.close();
			}

			if (npcPanel != null) {
				npcPanel.close();
			}

			if (shopPanel != null) {
				shopPanel.close();
			}

			if (teamPanel != null) {
				teamPanel.close();
			}

			if (invitePanel != null) {
				invitePanel.close();
			}

			if (arenaPanel != null) {
				arenaPanel.close();
			}

			if (raidPanel != null) {
				raidPanel.close();
			}

			if (bankPanel != null) {
				bankPanel.close();
			}

			if (scorePanel != null) {
				scorePanel.close();
			}

			if (minimapPanel != null) {
				minimapPanel.close();
			}

			if (mailPanel != null) {
				mailPanel.close();
			}

			if (battlePanel != null) {
				battlePanel.close();
			}

			if (guildPanel != null) {
				guildPanel.close();
			}

			if (healthPanel != null) {
				healthPanel.close();
			}

			if (soundPanel != null) {
				soundPanel.close();
			}

			if (expPanel != null) {
				expPanel.close();
			}

			if (manaPanel != null) {
				manaPanel.close();
			}

			if (titlePanel != null) {
				titlePanel.close();
			}

			if (magicPanel != null) {
				magicPanel.close();
			}

			if (friendsPanel != null) {
				friendsPanel.close();
			}

			if (agreementDialog != null) {
				agreementDialog.close();
			}

			if (cardPanel != null) {
				cardPanel.close();
			}

			if (mapPanel != null) {
				mapPanel.close();
			}

			if (tradePanel != null) {
				tradePanel.close();
			}

			if (pvpPanel != null) {
				pvpPanel.close();
			}

			if (overlayPanel != null) {
				overlayPanel.close();
			}

			if (tasksPanel != null) {
				tasksPanel.close();
			}

			if (tradeDialog != null) {
				tradeDialog.close();
			}

			if (npcServicePanel != null) {
				npcServicePanel.close();
			}
		} catch (Exception et) {
			//Silently ignore
		}

	}

	/**
	 * Comparator for the sorted floor pass that defers to each Renderable's compareTo.
	 */
	public class FloorRenderer implements Comparator<Renderable> {

		@Override
		public int compare(Renderable l1, Renderable l2) {
			return l1.compareTo(l2);
		}

	}

	/**
	 * The timer starts at 60 s, so the first frame triggers a check at once, and after that one
	 * check runs every 60 s of frame time.
	 */
	private void checkPurchases(float delta) {
		purchaseTimer += delta;

		if (purchaseTimer > 60f) {
			AppState.platform.checkPurchases();

			purchaseTimer = 0f;
		}
	}

	/**
	 * Moves the chat container when the visible height changes. It returns to 0 when the height
	 * equals the full screen height, and otherwise rises to the new height converted to stage
	 * coordinates, over 0.05 s.
	 */
	@Override
	public void onScreenResize(float newWidth, float newHeight) {

		if (chatHud != null) {
			ChatHud hud = chatHud;
			try {
				// amount is 0 when the new height equals the full screen height.
				final float amount = Gdx.graphics.getHeight() - newHeight;
				if (hud.container != null) {
					if (amount == 0f) {
						Notifier.onKeyboardResize();
						hud.container.addAction(Actions.moveTo(0f, 0f, 0.05f, Interpolation.smooth));
					} else {
						Notifier.onKeyboardResize();
						hud.container.addAction(Actions.moveTo(0f,
								hud.stage.getCamera().unproject(new Vector3(0f, newHeight, 0f)).y, 0.05f, Interpolation.smooth));
					}
				}
			} catch (Exception t) {
			}
		}

	}

}
