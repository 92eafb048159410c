/**
 * Offers a newer version. The left key opens the download URL; the right key returns through the
 * retry canvas, and does nothing if none was given.
 */
public final class UpdateScreen extends FormScreen
{
	private TextItem titleItem = new TextItem("更新游戏");
	private TextItem messageItem = new TextItem("发现新版本,更新吗？");
	private TextItem versionLabel = new TextItem("版本:");
	private TextItem versionItem = new TextItem();
	private TextItem sizeLabel = new TextItem("大小:");
	private TextItem sizeItem = new TextItem();
	private String url = null;
	private PaintCanvas callback = null;
	
	public UpdateScreen()
	{
		this.setTitle("更新游戏");
		titleItem.setStyle(StyleBase.labelFont);
		titleItem.setLayout(1);
		versionLabel.setStyle(StyleBase.valueFont);
		sizeLabel.setStyle(StyleBase.valueFont);
		
		addItem(titleItem);
		addItem(messageItem);
		addItem(versionLabel);
		addItem(versionItem);
		addItem(sizeLabel);
		addItem(sizeItem);
		setSoftKeys("更新", "取消");
	}

	public final void onLeftCommand()
	{
		Resources.open(url);
	}
	
	public final void onRightCommand()
	{
		if (null != callback)
		{
			callback.refresh();
		}
	}
	
	/**
	 * url stays null until this is called, so it must run before the left key is used.
	 */
	public final void setUpdateInfo(PaintCanvas retry, String url,
		String version, String size)
	{
		this.url = url;
		callback = retry;
		versionItem.setText(version);
		sizeItem.setText(size);
		refresh();
	}
}
