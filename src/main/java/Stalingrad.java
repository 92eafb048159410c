/*
 * MIDlet entry point. The first startApp registers the MIDlet and the theme, fills AppInfo from
 * app properties and PlatformLinks, and hands a start screen to a splash canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Stalingrad extends MIDlet
{
	private static Stalingrad instance = null;
	
	public void startApp()
	{
		// startApp runs again after a pause; only the first call builds the UI, and later calls
		// show the main menu again.
		if (null == instance)
		{
			instance = this;
			GameMidlet.setMidlet(this);
			// set default theme
			GameMidlet.setTheme(new DefaultTheme());
			initConfig();
			Menu startMenu = null;
			if (SettingsStorage.getCountry() < 0)
				startMenu = new LevelSelectScreen();
			else
				startMenu = GameCanvas2.getInstance();
			// start application
			new SplashCanvas(Display.getDisplay(this), startMenu);
		}
		else
		{
			GameCanvas2.getInstance().show();
		}
	}

	public void pauseApp()
	{
		
	}

	public void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	}
	
	private void initConfig()
	{
		String siteUrl = getAppProperty("SiteURL");
		if (null == siteUrl)
			siteUrl = PlatformLinks.getLinkUrl(1);
		// If neither source gives a URL, AppInfo.siteUrl keeps its earlier value.
		if (null != siteUrl)
			AppInfo.siteUrl = siteUrl;
		try
		{
			// A null or non-numeric entry 0 makes parseInt throw, and appId then falls back to 1.
			AppInfo.appId = Integer.parseInt(PlatformLinks.getLinkUrl(0));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			AppInfo.appId = 1;
		}
		// Appends ".0" to the version property; e.g. "1.2" becomes "1.2.0".
		AppInfo.version = getAppProperty("MIDlet-Version") + ".0";
		
		// siteUrl is set above before this text is built, and the space after it ends the link
		// that AboutScreen cuts out of info.
		AppInfo.info = "坦克战争 2010 (c) \n版本" + AppInfo.version + " 新版本可以从网站上下载" + 
			AppInfo.siteUrl + " " + "在这个 游戏中你 必须消灭一 切敌对坦克 并捍卫自 己的总部. " +
				"广告, 点击链接 给我们建议, 开发和 销售应用 - 联系 info@studio.example\n" +
			"本游戏由 晨风 汉化分享, 游戏站 保留 所有权利,";
	}
}
