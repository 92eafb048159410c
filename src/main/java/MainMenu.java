/*
 * Shows an exit confirmation screen that asks whether to quit, offers yes and no both as soft keys
 * and as list entries, and lists up to six link entries. Yes ends the MIDlet and no shows the game
 * canvas again. Each link entry comes from a Link0 to Link5 application property, with fallbacks,
 * and opens its target through PlatformLinks when chosen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class MainMenu extends Menu {
   
   private final Command2 yesCommand = new Command2() {
      public final String getLabel() {return "Да";}
      public final void run() {
         GameMidlet.midlet.notifyDestroyed();         
      }
   };   

   private final Command2 noCommand = new Command2() {
      public final String getLabel() {return "Нет";}
      public final void run() {
         GameCanvas2.getInstance().show();
      }
   };
   
   private final TextComponent confirmText = new TextComponent("Вы уверены, что хотите выйти?");

   private final TextComponent recommendText = new TextComponent("Рекомендуем:");

   public MainMenu() {
      
      setTitle("Выход");
      setSoftKeys(yesCommand.getLabel(), noCommand.getLabel());
      
      addItem(confirmText);
      
      // These list entries repeat yesCommand and noCommand so they can also be picked from the
      // list.
      addCommand(new Command2() {
         public final String getLabel() {return "Да";}
         public final void run() {
            GameMidlet.midlet.notifyDestroyed();   
         }
      });
      addCommand(new Command2() {
         public final String getLabel(){return "Нет";}
         public final void run() {
            GameCanvas2.getInstance().show();
         }
      });      

      addItem(recommendText);
      MIDlet midlet = GameMidlet.midlet;
      for (int i = 0; i <= 5; i++) {
         String label = midlet.getAppProperty("Link" + i);
         // Only index 1 falls back to the ShtrafyURL property, and that value gets a fixed label
         // put in front of it.
         if (null == label && 1 == i) {
            label = midlet.getAppProperty("ShtrafyURL");
            if (null != label) {
               label = "Штрафы ПДД-2010#" + label;
            }
         }
         if (null == label) {
            // Otherwise the platform link for i + 3 is used; a null or empty result adds no entry.
            label = PlatformLinks.getLinkUrl(i+3);
         }
         if (null != label && label.length() > 0) {
            // Value format is "label#link"; without '#' it serves as both.
            String link; 
            // For example "Abc#xyz" gives label "Abc" and link "xyz".
            int sepIndex = label.indexOf('#');
            if (sepIndex >= 0) {
               link = label.substring(sepIndex + 1);
               label = label.substring(0, sepIndex);
            } else {
               link = label;
            }
            // Final copies let the anonymous command capture the values.
            final String label2 = label;
            final String link2 = link;
            ChoiceItem item = new ChoiceItem(new Command2() {
               private String text = label2;
               private String url = link2;
               public final String getLabel() {return text;}
               public final void run() {
                  PlatformLinks.openLink(url);
               }
            });
            // loadImage returns null when the image cannot be loaded, so an entry may have no
            // image.
            item.setImage(loadImage("link" + i + ".png"));
            addItem(item);
         }
      }
      setSelectedIndex(0);
      // After index 0 is selected, a down key goes through handleKey so that Menu's navigation
      // picks the starting entry.
      handleKey(-Canvas.DOWN);
   }

   private static Image loadImage(String url) {
      try {
         return Image.createImage("/images/" + url);
      } catch(Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }
   
   public final void handleKey(int key) {
      // The back code -22 answers no and the select code -21 answers yes whatever entry is
      // selected, overriding Menu's back and select handling. These are the codes Device.mapKey
      // gives back-like and select-like keys.
      switch (key) {
      case -22: 
         noCommand.run();
         break;         
      case -21:
         yesCommand.run();
         break;         
      default:
         super.handleKey(key);
      }      
   }
}
