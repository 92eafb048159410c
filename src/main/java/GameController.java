/*
 * Coordinates one game session: per-player slots, the level code, the screens, and packets to the
 * peer. The constructor builds the queues and slots and picks the starting level; start enforces
 * the lite limit, prepares slots, shows the loop, loads resources, builds the canvas and menu
 * once, and sends the initial state when hosting. startGame then loads the level and shows the
 * canvas. The numeric state field gates input and transitions, and outbox is the only path for
 * peer messages, so nulling it silences them.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;

public final class GameController {

	public int state = 1;

	private byte levelOffset = (byte) 1;
	public byte worldNo = 0;

	/**
	 * Holds slotCount entries, two when networked and one otherwise, so index 1 exists only in
	 * networked games.
	 */
	private PlayerSlot[] slots = null;
	private int slotCount = 1;

	public Level levelLoader = null;

	public GameResources resources = null;
	public boolean networked = false;
	public PacketQueue outbox = null;
	public PacketQueue localSender = null;

	private GameLoop gameLoop = null;
	private SettingsScreen settingsScreen = null;
	private LobbyScreen lobby = null;
	private Hud hud = null;
	public GameMenu menu = null;
	public MainCanvas mainCanvas = null;

	public boolean hosting = false;
	private boolean finished = false;
	public boolean paused = false;
	private boolean ready = true;

	public GameController(boolean networked) {
		this.networked = networked;

		if (networked) {
			outbox = new PacketQueue();
			slotCount = 2;
		}

		localSender = new PacketQueue();

		slots = new PlayerSlot[slotCount];

		for (int i = 0; i < slotCount; ++i) {
			slots[i] = new PlayerSlot(i, this);
		}

		resources = new GameResources();
		initSlots();
	}

	public final void start() {
		// The lite build stops after level 3
		if (getLevelCode() > 3) {
			exitGame(true);
			new FullVersionScreen().show();
			return;
		}

		state = 7;

		for (int i = 0; i < slotCount; ++i) {
			slots[i].prepare();
		}

		gameLoop = new GameLoop(this);
		gameLoop.show();

		resources.load();

		createMainScreen();
		createMenu();

		sendInitialState();
	}

	public final void sendInitialState() {
		if (isRemoteTurn()) {
			sendPacket(1);
		}
	}

	private void createMainScreen() {
		if (null != mainCanvas) {
			return;
		}

		mainCanvas = new MainCanvas(this);
		mainCanvas.init();
	}

	private void createMenu() {
		if (null != menu) {
			return;
		}

		menu = new GameMenu(this);
		menu.init();
	}

	public final void showSettings() {
		if (null == settingsScreen) {
			settingsScreen = new SettingsScreen(this);
		}

		settingsScreen.show();
	}

	public final void startGame() {
		createLoader();

		paused = false;
		// pausedTotal is static, so clearing it resets the paused-time offset every controller's
		// getElapsedTime uses.
		pausedTotal = 0;
		ready = false;

		menu.reset();
		mainCanvas.start();

		if (networked) {
			waitForOpponent();
		} else {
			setIdle();
		}

		Display display = App.getDisplay();
		display.setCurrent(mainCanvas);
	}

	private void waitForOpponent() {
		sendPacket(2);

		// && binds tighter than ||: state 1 when finished, or when slot 1 has left and this side
		// is hosting; otherwise 6.
		if (finished || slots[1].left && isRemoteTurn()) {
			state = 1;
		} else {
			state = 6;
		}
	}

	private void setIdle() {
		state = 1;
	}

	public final void markFinished() {
		finished = true;
		stopGameLoop();

		// Releases a wait started by waitForOpponent.
		if (state == 6) {
			state = 1;
		}
	}

	public final void startHosting() {
		hosting = true;
		hud = new Hud(this);
		lobby = new LobbyScreen(hosting, this);
		lobby.show();
	}

	public final void startJoining() {
		hosting = false;
		hud = new Hud(this);
		lobby = new LobbyScreen(hosting, this);
		lobby.show();
	}

	public final void updateHud() {
		if (null != hud) {
			hud.update();
		}
	}

	public final void disposeHud() {
		if (null != hud) {
			hud.dispose();
			hud = null;
		}
	}

	public final void applyState(Hashtable state) {
		lobby.applyState(state);
	}

	public final void showMessage(String message) {
		hud.showMessage(message);
	}

	public final void endTurn() {
		if (!networked) {
			slots[0].commit();
		}

		if (isLocalTurn()) {
			sendPacket(3);
		}
	}

	private void disposeScreens() {
		if (null != mainCanvas) {
			mainCanvas.dispose();
			mainCanvas = null;
		}

		if (null != menu) {
			menu.dispose();
			menu = null;
		}
	}

	public final byte getLevelCode() {
		// Levels run 35 per world: code 37 gives world 1, offset 2; code 35 gives offset 0, which
		// getLevelIndex reports as 35. The byte cast wraps codes above 127.
		return (byte) (worldNo * 35 + levelOffset);
	}

	public final void setLevelCode(byte code) {
		worldNo = (byte) (code / 35);
		levelOffset = (byte) (code % 35);
	}

	public final byte getLevelIndex() {
		if (0 == levelOffset) {
			return 35;
		}

		return levelOffset;
	}

	public final byte[] getSavedBytes() {
		if (null != menu) {
			return menu.savedData;
		} else {
			return new byte[0];
		}
	}

	public final int getSavedCount() {
		if (null != menu) {
			return menu.getSavedCount();
		} else {
			return 0;
		}
	}

	public final void setSlot(int index, int value, int bombs) {
		slots[index].update(value, bombs);

		// Only the host sends slot 1 changes, as packet type 4 with the value byte and the bombs
		// in two bytes, low first.
		if (isRemoteTurn() && index == 1) {
			sendSlotUpdate((byte) 4, value,
					bombs);
		}

		mainCanvas.refresh();
	}

	public final void refreshScreen() {
		mainCanvas.refresh();
	}

	public final void nextLevel() {
		state = 7;

		menu.clearSaved();
		finished = false;

		setLevelCode((byte) (getLevelCode() + 1));

		endTurn();

		if (isRemoteTurn()) {
			sendPacket(5);
		}

		new LevelTransition(this).show();
	}

	public final void finishLevel() {
		state = 8;

		if (isRemoteTurn()) {
			sendPacket(9);
		}
	}

	public final void restartLevel() {
		state = 3;
		menu.clearSaved();
		finished = false;

		clearSlots();

		if (isRemoteTurn()) {
			sendPacket(6);
		}

		new LevelTransition(this).show();
	}

	public final void exitGame(boolean notifyOthers) {
		state = 5;

		// The exit packet goes only when asked and networked, and sendPacket still drops it once
		// forfeit has cleared outbox.
		if (notifyOthers && networked) {
			sendPacket(8);

			try {
				Thread.sleep(100);
			} catch (InterruptedException exception) {
				exception.printStackTrace();
			}
		}

		disposeScreens();
		disposeHud();

		MainMenu mainMenu = MainMenu
				.getInstance();

		mainMenu.show();
	}

	public final void forfeit() {
		slots[1].left = true;
		markFinished();
		// With outbox null, sendPacket and sendSlotUpdate return early from now on.
		outbox = null;
		disposeHud();
	}

	public final void sendMove(byte direction) {
		if (state == 7) {
			// Movement input reaches the loop only in state 7 and is otherwise ignored.
			gameLoop.setKey(direction);
			gameLoop.startMoving();
		}
	}

	public final void stopGameLoop() {
		if (state == 7) {
			gameLoop.stopMoving();
		}
	}

	public final PacketQueue getCurrentStore() {
		// The host and local games write to localSender, a joining client to outbox.
		if (hosting || !networked) {
			return localSender;
		}

		return outbox;
	}

	private void initSlots() {
		for (int i = 0; i < slotCount; ++i) {
			slots[i].init();
		}

		// Networked games always start at level 1; local games resume the stored level.
		if (networked) {
			setLevelCode((byte) 1);
		} else {
			setLevelCode((byte) Storage.loadLevel());
		}
	}

	private boolean isValidSlot(int slot) {
		return slot >= 0 && slot < slotCount;
	}

	public final int getActiveSlotValue() {
		// A joining client reads slot 1, any other session slot 0.
		if (isLocalTurn()) {
			return getSlotValue(1);
		} else {
			return getSlotValue(0);
		}
	}

	public final int getSlotValue(int slot) {
		if (isValidSlot(slot)) {
			return slots[slot].value;
		} else {
			return 0;
		}
	}

	public final void setSlotValue(int slot,
			int value) {
		if (isValidSlot(slot)) {
			slots[slot].setValue(value);
		}
	}

	public final void resetSlot(int slot) {
		if (isValidSlot(slot)) {
			slots[slot].reset();
		}
	}

	public final void clearSlot(int slot) {
		if (isValidSlot(slot)) {
			slots[slot].clear();
		}
	}

	public final int getActiveSlotTotal() {
		if (isLocalTurn()) {
			return slots[1].total;
		}

		return slots[0].total;
	}

	private int getSlotTotal(int slot) {
		if (isValidSlot(slot)) {
			return slots[slot].total;
		} else {
			return 0;
		}
	}

	public final void setSlotTotal(int slot,
			int value) {
		if (isValidSlot(slot)) {
			slots[slot].total = value;
		}
	}

	public final int[] getActiveSlotCells() {
		if (isLocalTurn()) {
			return slots[1].cells;
		} else {
			return slots[0].cells;
		}
	}

	private int getSlotExtra(int slot) {
		if (isValidSlot(slot)) {
			return slots[slot].extra;
		}

		return 0;
	}

	public final void setSlotExtra(int slot, int value) {
		if (isValidSlot(slot)) {
			slots[slot].setExtra(value);
		}
	}

	public final PlayerSlot getActiveSlot() {
		if (isLocalTurn()) {
			return slots[1];
		} else {
			return slots[0];
		}
	}

	private void sendPacket(int type) {
		if (outbox == null) {
			return;
		}

		byte[] data = null;

		int totalBombs = 0;

		// Each header is 16 | type. Types 2 and 5 to 9 carry no data; type 3 sends slot 1's value,
		// extra and total, and type 1 prefixes the level code and game option. Totals use two
		// bytes, low first, so 300 becomes 44 and 1; value and extra keep only their low 8 bits.
		switch (type) {
		case 2:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			data = new byte[0];
			break;

		case 3:
			data = new byte[4];

			data[0] = (byte) getSlotValue(1);
			data[1] = (byte) getSlotExtra(1);

			totalBombs = getSlotTotal(1);
			data[2] = (byte) (totalBombs
					& 0xFF);
			data[3] = (byte) ((totalBombs >> 8) & 0xFF);
			break;

		case 1:
			data = new byte[6];

			data[0] = getLevelCode();
			data[1] = (byte) getSlotValue(1);
			data[2] = (byte) (Resources.getGameOption() & 0xff);
			data[3] = (byte) getSlotExtra(1);

			totalBombs = getSlotTotal(1);
			data[4] = (byte) (totalBombs
					& 0xFF);
			data[5] = (byte) ((totalBombs >> 8) & 0xFF);
			break;
		}

		outbox.add(new Packet((byte) (16 | type),
				data));
	}

	private void sendSlotUpdate(byte type, int data, int data2) {
		if (outbox == null) {
			return;
		}

		byte[] buf = null;

		switch (type) {
		case 4:
			buf = new byte[3];
			buf[0] = (byte) (data);
			buf[1] = (byte) (data2 & 0xFF);
			buf[2] = (byte) ((data2 >> 8) & 0xFF);
			outbox.add(new Packet((byte) (16 | type),
					buf));
			break;
		}
	}

	public final void setSlotState(byte value, byte bombs,
			int p2Total) {
		setSlotValue(1, value);
		setSlotExtra(1, bombs);

		setSlotTotal(1, p2Total);
	}

	public final boolean isLocalTurn() {
		return networked && !hosting;
	}

	public final boolean isRemoteTurn() {
		return networked && hosting;
	}

	public final void refreshSlots() {
		for (int index = 0; index < slotCount; ++index) {
			slots[index].refresh();
		}

		// The canvas shows slot 0's status after the refresh.
		mainCanvas.playerStatus = slots[0].status;
	}

	public final void checkSlotsDone() {
		boolean liveSlots = false;

		for (int i = 0; i < slotCount; ++i) {
			if (slots[i].isActive()) {
				liveSlots = true;
			}
		}

		mainCanvas.playerStatus = slots[0].status;

		// The level finishes only when no slot reports active.
		if (!liveSlots) {
			finishLevel();
		}
	}

	public final void setSlotFlag(int slot,
			byte flag) {
		slots[slot].setFlag(flag);
	}

	public final void resetSlots() {
		for (int index = 0; index < slotCount; ++index) {
			setSlotFlag(index, MainCanvas.defaultFlag);
		}
	}

	private void createLoader() {
		levelLoader = new Level(this, Resources.getLevelData());
		levelLoader.load();
	}

	public final void showLoadScreen() {
		LoadScreen loadScreen = new LoadScreen(this);

		loadScreen.show();
	}

	public final void leaveGame() {
		disposeHud();
		disposeScreens();

		MainMenu mainMenu = MainMenu
				.getInstance();
		mainMenu.show();
	}

	private static long pausedTotal = 0L;
	private static long pauseStart = 0L;

	public final void togglePause() {
		// Pause time accumulates: pausing at 1000 and resuming at 1600 adds 600 ms, which
		// getElapsedTime subtracts from wall time.
		paused = !paused;

		if (paused) {
			pauseStart = System.currentTimeMillis();
		} else {
			pausedTotal += System.currentTimeMillis() - pauseStart;
		}
	}

	public final void pauseAndSend() {
		togglePause();
		sendPacket(7);
	}

	/**
	 * Static and shared by every controller: wall time minus the total paused so far.
	 */
	public static long getElapsedTime() {
		return System.currentTimeMillis() - pausedTotal;
	}

	public final void setStateReady() {
		state = 2;
		ready = true;
	}

	private void clearSlots() {
		for (int index = 0; index < slotCount; ++index) {
			slots[index].setValue(0);
			slots[index].setExtra(0);
		}
	}

	public final boolean canStartRound() {
		// Only a host that is ready and not finished may start a round.
		return isRemoteTurn() && ready && !finished;
	}
}
