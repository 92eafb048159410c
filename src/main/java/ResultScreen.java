import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResultScreen extends BaseScreen {
	private BaseScreen2 listener = null;

	public ResultScreen() {
		super();
		setSoftKeys("ДАЛЕЕ", null);
		setTitle("Итоги");
		{
			TextComponent c = new TextComponent("Итоги уровня");
			c.setFont(PanelBase.smallBoldFont);
			c.setHorizontalAlignment(Graphics.HCENTER);
			addItem(c);
		}
		int total = 0;
		Image[] images = TankImages.getEnemyTankImages();
		for(int i=0; i < images.length;i++){
			ButtonPanel b = new ButtonPanel("",this);
			b.setImage(images[i]);
			// Shows count times value per kind, e.g. 400 with a value of 100 reads "4 x 100 =
			// 400". Roamer.points[i] must be nonzero, and there must be no more images than the 5
			// scores entries.
			b.setLabel(GameScreen.scores[i] / Roamer.points[i]+" x "+Roamer.points[i]+" = "+GameScreen.scores[i]);
			b.setFont(PanelBase.smallBoldFont);
			addItem(b);
			total += GameScreen.scores[i];
		}
		{
			// Add total score
			TextComponent c = new TextComponent("Итого = " + total);
			c.setFont(PanelBase.smallBoldFont);
			addItem(c);
		}
	}

	/**
	 * Showing this screen happens here, after the listener is set, so onLeftKey has a screen to
	 * return to.
	 */
	public final void setListener(BaseScreen2 listener) {
		this.listener = listener;
		super.show();
	}

	public final void onLeftKey() {
		if (listener != null) {
			listener.show();
		}
	}
}
