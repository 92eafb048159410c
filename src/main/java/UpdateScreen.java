/*
 * Shows an update offer with version and size fields. setUpdateInfo fills those fields, keeps the
 * download URL and the screen to return to, and then shows this screen, so calling it is what
 * brings the offer up.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Offers a newer version. The left key opens the download URL; the right key returns to the
 * retry screen, and does nothing if none was given.
 */
public final class UpdateScreen extends BaseScreen
{
	private TextComponent titleItem = new TextComponent("更新游戏");
	private TextComponent messageItem = new TextComponent("发现新版本,更新吗？");
	private TextComponent versionLabel = new TextComponent("版本:");
	private TextComponent versionItem = new TextComponent();
	private TextComponent sizeLabel = new TextComponent("大小:");
	private TextComponent sizeItem = new TextComponent();
	private String url = null;
	private BaseScreen2 callback = null;
	
	public UpdateScreen()
	{
		this.setTitle("更新游戏");
		titleItem.setFont(PanelBase.largeBoldFont);
		titleItem.setHorizontalAlignment(Graphics.HCENTER);
		versionLabel.setFont(PanelBase.smallBoldFont);
		sizeLabel.setFont(PanelBase.smallBoldFont);
		
		addItem(titleItem);
		addItem(messageItem);
		addItem(versionLabel);
		addItem(versionItem);
		addItem(sizeLabel);
		addItem(sizeItem);
		setSoftKeys("更新", "取消");
	}

	public final void onLeftKey()
	{
		// url stays null until setUpdateInfo has run.
		PlatformLinks.openLink(url);
	}
	
	public final void onRightKey()
	{
		if (null != callback)
		{
			callback.show();
		}
	}
	
	/**
	 * Each call replaces the previous URL and return screen.
	 */
	public final void setUpdateInfo(BaseScreen2 retry, String url,
		String version, String size)
	{
		this.url = url;
		callback = retry;
		versionItem.setText(version);
		sizeItem.setText(size);
		show();
	}
}
