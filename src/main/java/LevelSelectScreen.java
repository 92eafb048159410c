/**
 * Menu with one image item per entry in Constants.countries, all sharing a single command whose
 * run calls onLeftKey; that stores the selected index and returns to the game canvas.
 */
public final class LevelSelectScreen extends Menu {
  
  public LevelSelectScreen() {
    // One command instance serves every item, and its label is empty.
    final Command2 command = new Command2() {
      private final LevelSelectScreen screen = LevelSelectScreen.this;
      
      public final String getLabel() {
        return "";
      }
      
      public final void run() {
        this.screen.onLeftKey();
      }
      
    };

    for(int i = 0; i < Constants.countries.length; i++) {
      final ImageMenuItem item = new ImageMenuItem(command);
      item.setLabel(Constants.countries[i]);
      this.addItem(item);
    }

    this.setTitle("Выберите страну");
    this.setSoftKeys("ВЫБРАТЬ", null);
        
  }
  
  public final void onLeftKey() {
    
    final int selectedIndex = this.getSelectedIndex();
    // A negative index means nothing is selected, so nothing is stored and the screen stays.
    if(selectedIndex < 0) return;

    // Stores the position in Constants.countries, not the page itself, then returns to the game
    // canvas.
    SettingsStorage.setCountry(selectedIndex);
    
    final GameCanvas2 canvas = GameCanvas2.getInstance();
    canvas.show();
  }
}
