/*
 * Runs the game on its own thread as a loop over the shared static state. State 1 builds a level
 * and switches to 0. State 0 draws one frame per pass, then sleeps frameDelay milliseconds. States
 * 2, 3 and 4 end the loop, stop the spawner and key poller, save progress, and open the next
 * screen. Other classes read and write the static fields (state, level, scores, paused): nextLevel
 * and keyPressed change state from outside the game thread.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Main game canvas responsible for rendering gameplay.
 */
public final class GameScreen extends GameCanvas implements Runnable {

	public static byte level = 1;
	/**
	 * 0 plays frames, 1 starts a level, 2 and 3 save with this level's scores added and show
	 * ResultScreen, 4 saves without adding them and shows GameCanvas2; volatile so writes from
	 * other threads reach the run loop.
	 */
	public static volatile int state = 1;
	public static SpriteLayerManager scene = null;
	public OverlayLayerManager layers = null;
	public GameMap map;

	

	private KeyPoller keyPoller = null;
	private EnemySpawner spawner = null;
	public ShieldActor player = null;

	private Graphics graphics;
	public static int frameDelay = 30;
	public static boolean paused = false;
	/**
	 * Per-kind scores for the current level; saveProgress(true) adds all five into totalScore,
	 * while drawHud adds only indices 0 to 3.
	 */
	public static int[] scores = new int[5];
	private int totalScore = 0;
	private boolean running = true;
	public static long lastFrameTime = 0;
	public static long maxFrameTime = 0;
	public static long avgFrameTime = 0;
	/**
	 * Ring of the last ten debug frame durations; frameSum keeps their running total so the
	 * average needs no loop.
	 */
	private long[] frameTimes = new long[10];
	private int frameIndex = 0;
	private long frameStart = 0, frameEnd = 0, frameSum = 0;
	private long lastTick = 0;
	private long tickInterval = 60L;
	private GameConfig saveData = null;
	private static boolean debugMode = false;

	public static void setDebug(boolean dbg) {
		debugMode = dbg;
	}

	private GameHud hud = null;

	/**
	 * Playfield rectangle from hud.computeLayout; scrollX and scrollY hold the negated top-left
	 * corner of the map window.
	 */
	private int offsetX, offsetY, viewWidth, viewHeight;
	private int scrollX = 0;
	private int scrollY = 0;

	/** Constructor initializes game state */
	public GameScreen() {
		super(true);
		// Full screen first: the emulator gives the canvas a new buffer when its size changes.
		setFullScreenMode(true);
		graphics = getGraphics();
		initGame();
	}

	private void initGame() {
		state = 1;
		scores[0] = 0;
		scores[1] = 0;
		scores[2] = 0;
		scores[3] = 0;
		scores[4] = 0;
		paused = false;
		saveData = GameConfig.getInstance();
		level = (byte)saveData.level;
		ShieldActor.setCount(saveData.lives);
		totalScore = saveData.score;
		scene = new SpriteLayerManager();
		layers = new OverlayLayerManager();
		hud = new GameHud();
		int width = getWidth();
		int height = getHeight();
		// Top bar with the two soft key labels
		hud.loadAndLayout(graphics, width, height, "ПРЕРВАТЬ", "ПАУЗА", false);
		// Playfield rectangle: [offsetX, offsetY, width, height]
		int[] bar = hud.computeLayout(width, height);
		offsetX = bar[0];
		offsetY = bar[1];
		viewWidth = bar[2];
		viewHeight = bar[3];
	}

	/** Starts the game thread */
	public final void start() {
		// run executes here; initGame left state at 1, so the first pass builds the level.
		Thread thread = new Thread(this, "GameCanvas");
		thread.start();
	}

	private void startLevel() {
		layers.clearAll();
		scene.removeSprites(true);
		// The bonus sprite goes to index 0 before the three map layers are inserted at 1, 2 and 3.
		loadBonusImage();
		loadMapLayers();
		keyPoller = new KeyPoller(this);
		spawner = new EnemySpawner(this);
		state = 0;
		updateView();
		hud.drawLevel(graphics, level);
		drawHud();
	}

	private static boolean redrawRequested = true;

	private void runFrame() {
		try {
			if (debugMode) frameStart = System.currentTimeMillis();
			// Update map scroll window if needed
			updateView();
			drawScene();
			// The HUD is drawn by startLevel and afterwards only when requestRedraw has set this
			// flag.
			if (redrawRequested) {
				redrawRequested = false;
				drawHud();
			}
			flushGraphics();
			if (debugMode) {
				frameEnd = System.currentTimeMillis();
				// Replace the oldest slot: subtract it, store the new time, add it back;
				// frameIndex wraps 9 to 0, and until ten frames pass the empty slots count as zero
				// in the average.
				frameSum -= frameTimes[frameIndex];
				frameTimes[frameIndex] = frameEnd - frameStart;
				frameSum += frameTimes[frameIndex];
				frameIndex = (frameIndex >= 9) ? 0 : frameIndex + 1;
				avgFrameTime = frameSum / 10;
			}
			// Sleep for the specified delay
			Thread.sleep(frameDelay);
		}
		catch (Exception e) {
			// A failing frame is printed and the loop simply runs the next one.
			e.printStackTrace();
		}
	}

	private void drawScene() {
		// Draw in playfield coordinates: ground, layers, actors, scene sprites, then pause and
		// debug text on top; the translate and clip are undone at the end.
		graphics.translate(offsetX, offsetY);
		graphics.clipRect(0, 0, viewWidth, viewHeight);
		GameMap.drawGround(graphics);
		layers.paintAll(graphics);
		drawLayers();
		scene.paintAll(graphics);
		if (isPaused()) {
			graphics.setColor(0xffffff);
			graphics.drawString("ПАУЗА", viewWidth >> 1, viewHeight >> 1, Graphics.BASELINE | Graphics.HCENTER);
		}
		if (debugMode) {
			graphics.setColor(0xf9f933);
			graphics.drawString("" + lastFrameTime + "  " + maxFrameTime + "  " + avgFrameTime + "  " + layers.getSize(), 0,
					0, Graphics.TOP | Graphics.LEFT);
		}
		graphics.translate(-offsetX, -offsetY);
		// A clip of Integer.MAX_VALUE size lifts the clip for the HUD drawn outside the playfield.
		graphics.setClip(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	/** Main game loop */
	public final void run() {
		while (running) {
			switch (state) {
			case 0:
				runFrame();
				break;
			case 1:
				startLevel();
				break;
			case 2:
				running = false;
				spawner.running = false;
				keyPoller.running = false;
				// Full save folds this level's scores into the total before ResultScreen reads
				// them.
				saveProgress(true);
				new ResultScreen().setListener(GameCanvas2.getInstance());
				break;
			case 3:
				running = false;
				spawner.running = false;
				keyPoller.running = false;
				saveProgress(true);
				new ResultScreen().setListener(GameCanvas2.getInstance());
				break;
			case 4:
				running = false;
				spawner.running = false;
				keyPoller.running = false;
				// Level, lives and tank type are saved, but this level's scores are not added.
				saveProgress(false);
				GameCanvas2.getInstance().show();
				break;
			}
		}
	}

	private void loadMapLayers() {
		try {
			Image tileSet = Image.createImage("/images/map_image.png");
			map = new GameMap(tileSet);
			SyncTileLayer[] mapLayers = map.loadLevel();
			layers.insert(mapLayers[0], 1);
			layers.insert(mapLayers[1], 2);
			layers.insert(mapLayers[2], 3);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadBonusImage() {
		try {
			Image bonusImage = Image.createImage("/images/bonus.png");
			layers.insert(new BonusSprite(bonusImage), 0); // Bonus sprites
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void saveProgress(boolean full) {
		GameConfig config = GameConfig.getInstance();
		config.setLevel(level);
		config.lives = ShieldActor.getCount();
		if (full) {
			for (int i = 0; i < 5; i++) {
				totalScore += scores[i];
			}
			config.score = totalScore;
		}
		if (null != player) {
			config.setTankType(player.type);
		} else {
			config.setTankType(0);
		}
		config.save();
	}

	/** Move to next level */
	public static void nextLevel() {
		level++;
		// level is raised before state 3 is seen, so saveProgress stores the next level.
		state = 3;
	}

	/** Handle key pressed events */
	public final void keyPressed(int keyCode) {
		int gameAction = Device.mapKey(keyCode);
		// -22 toggles the pause, -21 leaves the game
		if (gameAction == -22) {
			setPaused(!isPaused());
		} else if (gameAction == -21) {
			// Leaving this way saves without this level's scores.
			state = 4;
		}
	}

	/**
	 * @return the paused
	 */
	public static synchronized boolean isPaused() {
		return paused;
	}

	/**
	 * @param p
	 *            the paused to set
	 */
	private static synchronized void setPaused(boolean p) {
		paused = p;
	}

	public static byte getLevel() {
		return level;
	}

	private void updateView() {
		int pixelMapWidth = GameMap.getWidthPixels();
		int pixelMapHeight = GameMap.getHeightPixels();
		// When the whole map fits the playfield, no window is set and scrollX and scrollY stay 0.
		if (viewWidth >= pixelMapWidth && viewHeight >= pixelMapHeight) return;
		final int[] basePosition;
		int x, y;
		if (player != null) {
			basePosition = player.getBasePosition();
			// Centers the window on the player and clamps it to the map: base x 300, view 128, map
			// 320 gives 236, then 320 - 128 = 192.
			x = basePosition[0] - (viewWidth >> 1);
			y = basePosition[1] - (viewHeight >> 1);
			if (x < 0) x = 0;
			if (y < 0) y = 0;
			if ((x + viewWidth) > pixelMapWidth) x = pixelMapWidth - viewWidth;
			if ((y + viewHeight) > pixelMapHeight) y = pixelMapHeight - viewHeight;
			scrollX = -x;
			scrollY = -y;
			layers.setViewWindow(x, y, viewWidth, viewHeight);
			scene.setViewWindow(x, y, viewWidth, viewHeight);
		}
	}

	private void drawLayers() {
		long now = System.currentTimeMillis();
		// Actors animate at most once per tickInterval (60 ms), whatever the frame rate.
		boolean animate = ((now - lastTick) >= tickInterval);
		if (animate) {
			lastTick = now;
		}
		graphics.translate(scrollX, scrollY);
		// Walks indices from the one before last down to 2; only visible layers of type 1 are
		// animated and painted as Actor, and a cast failure ends the frame inside runFrame's
		// catch.
		for (int i = layers.getIndexBeforeLast(); i > 1; i--) {
			MovingSprite layer = (MovingSprite)layers.getLayerAt(i);
			if (layer.isVisible() && layer.getType() == 1) {
				if (animate) {
					((Actor)layer).animate();
				}
				((Actor)layer).paint(graphics);
			}
		}
		graphics.translate(-scrollX, -scrollY);
	}

	public static boolean isDebug() { return debugMode; }

	public static void requestRedraw() {
		redrawRequested = true;
	}

	private void drawHud() {
		int tankType = 0;
		if (player !=null){
			tankType =player.type;
		}
		hud.drawLives(graphics, ShieldActor.getCount(), tankType);
		int enemyKills = 0;
		// scores.length - 1 makes this sum indices 0 to 3 on top of the saved totalScore.
		for (int i = 0; i < scores.length - 1; i++) {
			enemyKills += scores[i];
		}
		hud.drawScore(graphics,  totalScore + enemyKills);
		hud.drawSlots(graphics, spawner.enemyTypes, spawner.getRemainingSpawns());
	}

}
