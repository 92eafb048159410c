import javax.microedition.lcdui.Graphics;

/**
 * Version change notification prompt.
 * 
 */
public final class UpdatePrompt extends FormScreen {
	private TextItem titleLabel = new TextItem("Обновление игры");
	private TextItem messageLabel = new TextItem(
			"Появилась новая версия приложения, обновить игру?");
	private TextItem versionLabel = new TextItem("Версия:");
	private TextItem versionValue = new TextItem();

	private TextItem sizeLabel = new TextItem("Размер:");
	private TextItem sizeValue = new TextItem();

	private String downloadUrl = null;

	private ScreenBase listener = null;

	public UpdatePrompt() {
		super();

		setTitle("Обновление игры");

		titleLabel.setFont(Fonts.heading);
		titleLabel.setAlign(Graphics.HCENTER);

		versionLabel.setFont(Fonts.label);
		sizeLabel.setFont(Fonts.label);

		append(titleLabel);
		append(messageLabel);

		append(versionLabel);
		append(versionValue);

		append(sizeLabel);
		append(sizeValue);

		setCommands("ОБНОВИТЬ", "ОТМЕНА");
	}

	public final void download() {
		// Uses the url passed to the last show call; null before any show.
		UrlLauncher.open(downloadUrl);
	}

	public final void dismiss() {
		if (null != listener) {
			listener.activate();
		}
	}

	/**
	 * Stores the screen to return to on dismiss, then displays this prompt.
	 */
	public final void show(ScreenBase parent, String url, String version,
			String size) {
		downloadUrl = url;
		this.listener = parent;
		versionValue.setText(version);
		sizeValue.setText(size);
		display();
	}
}
