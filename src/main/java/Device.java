import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Maps platform key codes to the codes this application handles.
 */
public final class Device {
   
   private static Canvas dummyCanvas = null;
   private static boolean isIntent = false;
   static {
      String platform = readPlatform();
      String platformLC = platform.toLowerCase();
      try {
         Class c = Class.forName("net.rim.device.api.ui.UiApplication");
      } catch (Throwable ex) {
      }
      if (platformLC.indexOf("intent") > -1) {
         isIntent = true;
      } else {
         isIntent = false;
      }
   }
   
   private static String readPlatform() {
      String platform = System.getProperty("microedition.platform");
      // A fallback name keeps toLowerCase from throwing when the property is absent.
      if (platform == null) {
         platform = "NokiaBug";
      }
      return platform;
   }
   
   /**
    * Created lazily and used only to call getGameAction.
    */
   private static final Canvas getDummyCanvas() {
      if (null == dummyCanvas) {
         dummyCanvas = new Canvas() {
            public final void paint(Graphics g) {}
         };
      }
      return dummyCanvas;
   }
   
   /**
    * Converts native key codes to negated Canvas game actions (see {@link 
    * javax.microedition.lcdui.Canvas#getGameAction(int)}) if possible.
    * @param keyCode Platform-specific key code, same as ones from 
    * {@link javax.microedition.lcdui.Canvas#keyPressed(int)}()
    * @return Normalized key code as used by this application.
    */
   public static int mapKey(int keyCode) {
      // On platforms whose name contains "intent", 13 becomes -8.
      if (isIntent) {
         if (keyCode == 13) {
            return -Canvas.FIRE; // Enter key
         }
      }
      // Codes above 6, such as digits 48 to 57, pass through unchanged. Menu relies on this for
      // KEY_NUM2 and KEY_NUM8.
      if (keyCode > 6) return keyCode;
      int action;
      // getGameAction throws for invalid codes, and those codes are returned as they are.
      try {
         action = getDummyCanvas().getGameAction(keyCode);
      } catch (Exception ex) {
         return keyCode;
      }
      if (action != 0) { // Game actions are returned negated.
         return -1 * action;
      } else {
         // Map remaining select-like codes to -21 and back-like codes to -22.
         switch(keyCode) {
         case -21:
         case -6:
         case -1:
            return -21;
            
         case -22:
         case -7:
         case -4:
            return -22;
         default:
            return keyCode;
         }
      }
   }
}
