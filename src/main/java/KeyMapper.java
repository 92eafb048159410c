import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** 
 * Maps raw key codes to the application's key codes.
 */
public final class KeyMapper {
	
	/**
	 * A blank Canvas used only to call getGameAction outside any screen.
	 */
	private static Canvas dummyCanvas= null;	
	private static boolean isSpecialPlatform= false;
	
	static {
		// With no platform property, a fixed placeholder name is used so the lowercase call never
		// sees null.
		String platform= getPlatform().toLowerCase();
		try {
			// Probes for the RIM UiApplication class; the result is not used.
			Class.forName("net.rim.device.api.ui.UiApplication");
		}
		catch(Throwable t) {
		}
		
		if (platform.indexOf("intent") > -1)
			isSpecialPlatform= true;
		else
			isSpecialPlatform= false;
	}
	
	private static String getPlatform() {
		String platform= System.getProperty("microedition.platform");
		if (null == platform) {
			platform= "NokiaBug";
		}
		return platform;
	}
	
	private final static Canvas getDummyCanvas() {
		if (null == dummyCanvas) {
			dummyCanvas= new Canvas() {
				public final void paint(Graphics g) {}
			};
		}
		return dummyCanvas;
	}

	/** 
	 * Maps a key code: game actions become negated values, and the
	 * soft key codes are mapped to -21 and -22.
	 * 
	 * @param emuKey raw key code
	 * @return mapped key code
	 */
	public static int mapKey(int emuKey) {

		// On platforms whose name contains "intent", key 13 maps to -8.
		if (isSpecialPlatform && emuKey == 13) {
			return -Canvas.FIRE;
		}
		
		// Codes above 6 are returned unchanged:
		if (emuKey > 6) return emuKey;
		
		int gameAction;
		try { 
			gameAction= getDummyCanvas().getGameAction(emuKey);
		}
		catch(Exception ex) {
			return emuKey;
		}
		// Game actions come back negated, which is the form BaseScreen tests with -Canvas.UP and
		// -Canvas.DOWN.
		if (gameAction != 0)
			return -1 * gameAction;
		
		switch(emuKey) {
		case -6:
		case -21:
		case -1: return -21;
			
		case -7:
		case -22:
		case -4: return -22;
			
		default: {
			return emuKey;
		}
		}

	}

}
