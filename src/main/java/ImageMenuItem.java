/*
 * A menu choice whose background is a fixed image and whose size is that image's size, with its
 * text painted in a larger bold font and its own colours. The image is loaded once for all
 * instances. If loading fails, background painting and measuring fall back to ChoiceItem.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageMenuItem extends ChoiceItem {

   private static Image icon = null;
   /**
    * Shared by all instances and built from the first style passed to paintContent; any style
    * passed later is ignored.
    */
   private static ColorScheme cachedStyle = null;
   static {
      try {
         icon = Image.createImage("/images/menuitem.png");
      } catch (Exception e) {
      }
   }
   
   public ImageMenuItem(BaseScreen2 menu) {
      super(menu);
   }

   public ImageMenuItem(Command2 command) {
      super(command);
   }

   public ImageMenuItem(String title, BaseScreen2 listener) {
      super(title, listener);
   }

   public final void paintContent(Graphics g, ColorScheme style, int width, int height, boolean focused) {
      if (null == cachedStyle) {
            cachedStyle = new ColorScheme(style);
            cachedStyle.font = PanelBase.largeBoldFont;
            cachedStyle.backgroundColor = 0xd0d0d0;
            cachedStyle.highlightColor = 0xf8fb15;
      }
      super.paintContent(g, cachedStyle, width, height, focused);
   }
   
   public final void paintBackground(Graphics g, ColorScheme style, int width, int height, boolean focused) {
      if (null == icon) {
         super.paintBackground(g, style, width, height, focused);
         return;
      }
      // Draws only the icon at the item origin; the style and focus passed in are not used.
      g.drawImage(icon, 0, 0, Graphics.TOP | Graphics.LEFT);
   }
   
   public final int[] measure(ColorScheme style, int widthLimit, int heightLimit) {
      if (null == icon) {
         return super.measure(style, widthLimit, heightLimit);
      }
      return new int[] {icon.getWidth(), icon.getHeight()};
   }
   
}
