import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Showing this screen shows a native SMS form instead of the form content.
 */
public final class RecommendScreen extends BaseScreen
{
    public final void show()
    {
    	SmsForm form = new SmsForm();
    	form.show();
    }

    public RecommendScreen()
    {
        setTitle("短信推荐");
    }
    
    final class SmsForm extends Form implements CommandListener
    {
    	private final Command backCommand;
    	private final Command sendCommand;
    	private final TextField phoneField = new TextField("手机号:", "", 20, TextField.PHONENUMBER);
    	private final StringItem hintItem = new StringItem("", "你可以发送 一个正常的短 信给你的朋 友,下载这个 精彩游戏");

    	public SmsForm()
    	{
    		super("短信推荐");
    		
    		append(phoneField);                          
    		append(hintItem);
    		
    		backCommand = new Command("返回", Command.CANCEL, 1);
    		addCommand(backCommand);
    		sendCommand = new Command("发送", Command.OK, 2);
    		addCommand(sendCommand);
    		
			setCommandListener(this);
    	}
    	
    	public final void show()
    	{
    		Display disp = GameMidlet.getDisplay();
    		disp.setCurrent(this);
    	}

		public final void commandAction(Command c, Displayable disp)
		{
			if (backCommand == c)
				GameCanvas2.getInstance().show();
			else if (sendCommand == c)
			{
				// The link in the message comes from the ProgURL property, then resource text 2,
				// then a fixed site.
				String url = GameMidlet.midlet.getAppProperty("ProgURL");
				if (null == url)
					url = PlatformLinks.getLinkUrl(2);
				if (null == url)
					url = "http://www.gamestudio.example";
				final SmsSender sender = new SmsSender(phoneField.getString(),
						"Skachai Stalingrad " + url);
				// Returns to the main menu first and starts sending once the menu is shown, so the
				// outcome's alert, however soon it comes, shows over the menu and is not replaced.
				GameCanvas2.getInstance().show();
				GameMidlet.getDisplay().callSerially(new Runnable()
				{
					public void run()
					{
						sender.send();
					}
				});
			}
		}
    }
}
