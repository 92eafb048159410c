/*
 * Shows a prompt offering a new version, with the version and size filled in for each call. The
 * left soft key opens the download address through PlatformLinks. The right soft key returns to
 * the screen stored by the four-argument show. Until that method has been called, the left key
 * passes a null address.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Version change notification prompt.
 * 
 */
public final class UpdatePrompt extends BaseScreen {
	private TextComponent titleLabel = new TextComponent("Обновление игры");
	private TextComponent messageLabel = new TextComponent(
			"Появилась новая версия приложения, обновить игру?");
	private TextComponent versionLabel = new TextComponent("Версия:");
	private TextComponent versionValue = new TextComponent();

	private TextComponent sizeLabel = new TextComponent("Размер:");
	private TextComponent sizeValue = new TextComponent();

	private String downloadUrl = null;

	private BaseScreen2 listener = null;

	public UpdatePrompt() {
		super();

		setTitle("Обновление игры");

		titleLabel.setFont(PanelBase.largeBoldFont);
		titleLabel.setHorizontalAlignment(Graphics.HCENTER);

		versionLabel.setFont(PanelBase.smallBoldFont);
		sizeLabel.setFont(PanelBase.smallBoldFont);

		addItem(titleLabel);
		addItem(messageLabel);

		addItem(versionLabel);
		addItem(versionValue);

		addItem(sizeLabel);
		addItem(sizeValue);

		setSoftKeys("ОБНОВИТЬ", "ОТМЕНА");
	}

	public final void onLeftKey() {
		PlatformLinks.openLink(downloadUrl);
	}

	public final void onRightKey() {
		// With no stored screen the right key does nothing.
		if (null != listener) {
			listener.show();
		}
	}

	/**
	 * Stores the screen to return to on the right key, then displays this prompt.
	 */
	public final void show(BaseScreen2 parent, String url, String version,
			String size) {
		downloadUrl = url;
		this.listener = parent;
		versionValue.setText(version);
		sizeValue.setText(size);
		show();
	}
}
