/*
 * Shows a vertical list of items whose choices run commands. The left soft key and the select code
 * activate the selected ChoiceItem, and the right soft key and the back code show the listener
 * screen if one is set. Up and down moves are left to BaseScreen and then corrected, so moving
 * past the last selectable item lands on the first and moving before the first lands on the last.
 */
import javax.microedition.lcdui.Canvas;

public class Menu extends BaseScreen {
   
   /**
    * Screen shown on back; when it is null, back does nothing and there is no right soft key
    * label.
    */
   public BaseScreen2 listener;
   
   public Menu() {
      setItemGap(0);
      setSoftKeys(GameMidlet.getTheme().getOkLabel(), null);
   }
   
   public Menu(String title, BaseScreen2 listener) {
      this();
      this.listener = listener;
      setTitle(title);
      setListener(listener);
   }
   
   public final void setListener(BaseScreen2 listener) {
      this.listener = listener;
      PanelBase panel = GameMidlet.getTheme();
      // The cancel label appears only when there is a screen to go back to.
      setSoftKeys(panel.getOkLabel(), 
            listener == null ? null : panel.getCancelLabel());
   }
   
   public void addCommand(Command2 command) {
      ChoiceItem item = new ChoiceItem(command);
      addItem(item);
   }
   
   public void onLeftKey() {
      selectCurrent();
      super.onLeftKey();
   }
   
   /**
    * The right soft key always shows the listener screen before the base class handles it.
    */
   public final void onRightKey() {
      goBack();
      super.onRightKey();
   }
   
   public void handleKey(int key) {
      boolean selectLast = false;
      boolean selectNext = false;
      switch (key) {
      case -22: 
         goBack();
         return;
      case -21:
         selectCurrent();
         return;
      case -Canvas.DOWN:
      case Canvas.KEY_NUM8:
         // Wrapping is decided from the selection before BaseScreen moves it, and the flags are
         // applied afterwards.
         if (noneSelectableAfter(getSelectedIndex())) {
            selectLast = true;
         }
         break; 
      case -Canvas.UP:
      case Canvas.KEY_NUM2:
         if (noneSelectableBefore(getSelectedIndex()) && getItemCount() > 1) {
            selectNext = true;
         }
         break; 
      }
      super.handleKey(key);
      if (selectLast) {
         int index = 0;
         // Whatever the flag's name, this picks the first scrollable item, so a down move at the
         // bottom wraps to the top.
         while (index < getItemCount() && !getItem(index).isScrollable()) {
            index++;
         }
         if (index >= getItemCount()) {
            index = 0; // Selects first when all items are unscrollable.
         }
         setSelectedIndex(index);
      } else if (selectNext) {
         int index = getItemCount() - 1;
         while (index >= 0 && !getItem(index).isScrollable()) { //Searching the last selectable item
            index--;
         }
         if (index < 0) {
            index = getItemCount() - 1; // Selects last when all items are unscrollable.
         }
         setSelectedIndex(index);
      }
   }
   
   private boolean noneSelectableBefore(int index) {
      for (int i = index - 1; i >= 0; i--) {
         UiComponent item = getItem(i);
         if (item.isScrollable()) {
            return false;
         }
      }
      return true;
   }
   
   private boolean noneSelectableAfter(int index) {
      for (int i = index + 1; i < getItemCount(); i++) {
         UiComponent item = getItem(i);
         if (item.isScrollable()) {
            return false;
         }
      }
      return true;
   }
   
   private void goBack() {
      if (listener != null) {
         listener.show();
      }
   }
   
   private void selectCurrent() {
      activate(getSelectedIndex());
   }
   
   private void activate(int index) {
      UiComponent component = getItem(index);
      // Items that are not ChoiceItems do nothing when activated.
      if (component instanceof ChoiceItem) {
         ChoiceItem item = (ChoiceItem) component;
         setSelectedIndex(index);
         item.activate();
      }
   }
   
}
