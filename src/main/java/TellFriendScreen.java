/*
 * Screen whose show bypasses the canvas and displays an LCDUI Form that asks for a phone number
 * and sends an SMS with a download link. The form is its own command listener. The back command
 * and the send command both end by showing the GameCanvas2 singleton, so either one leaves the
 * form.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class TellFriendScreen extends BaseScreen {
  
  public TellFriendScreen() {
    // Only the canvas uses this title; the form sets its own.
    this.setTitle("Рассказать другу");
  }
  
  public final void show() {
    // A new form is built on every show, so the phone field starts empty each time.
    new TellFriendForm().show();
  }
  
  final class TellFriendForm extends Form implements CommandListener {
    private final Command backCommand;
    private final Command sendCommand;
    
    /**
     * Up to 20 characters, restricted by the PHONENUMBER constraint.
     */
    private final TextField phoneField = new TextField("Телефон друга:", "", 20, TextField.PHONENUMBER);    
    private final StringItem infoItem = new StringItem("", "Вы можете отправить другу обычную SMS со ссылкой на загрузку этой замечательной программы");
    
    public TellFriendForm() {
      super("Рассказать другу");
      this.append(this.phoneField);
      this.append(this.infoItem);
      this.backCommand = new Command("Назад", Command.CANCEL, 1);
      this.addCommand(this.backCommand);
      this.sendCommand = new Command("Отправить", Command.OK, 2);
      this.addCommand(this.sendCommand);
      this.setCommandListener(this);
    }
    
    public final void show() {
      final Display display = GameMidlet.getDisplay();
      display.setCurrent(this);
    }

    public final void commandAction(final Command command, final Displayable _displayable) {
      // Commands are matched by identity against the two stored instances; any other command does
      // nothing.
      if(this.backCommand == command) {        
        GameCanvas2.getInstance().show();        
      } else if(this.sendCommand == command) {
        // The link comes from the ProgURL application property, with a built-in fallback when it
        // is absent.
        String url = GameMidlet.midlet.getAppProperty("ProgURL");
        if(null == url) url = "http://wap.gamestudio.example";
        final SmsSender sms = new SmsSender(this.phoneField.getString(), "Skachai Stalingrad " + url);
        sms.send();
        
        // Runs right after send() returns; nothing here checks whether the message went out.
        GameCanvas2.getInstance().show();
        
      }
    }
  }

}
