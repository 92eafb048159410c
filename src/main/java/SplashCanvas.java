/*
 * Shows a full-screen background and hands control to the listener screen on the first key press,
 * pointer press, or a timer two seconds after it is shown. The first closeSplash cancels the
 * timer, shows the listener and drops both references, so later calls do nothing.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {
	private BaseScreen2 listener;
	private Timer timer = new Timer();
	private Image background = null;

	public SplashCanvas(final Display display, BaseScreen2 listener) {
		this.listener = listener;

		try {
			background = Image.createImage("/images/bgmain.png");
		} catch (Exception e) {
			closeSplash();
		}

		setFullScreenMode(true);

		// Without its image the splash has already closed, and is not shown over the listener.
		if (null != background)
			display.setCurrent(this);
	}

	public final void keyPressed(int keyCode) {
		closeSplash();
	}

	public final void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();

		// Rescaled to the current canvas size on every paint, then drawn centered on the bottom
		// edge.
		background = ImageScaler
				.fitToBounds(background, w, h, ImageScaler.DISTORT_UP);

		g.drawImage(background, w >> 1, h, Graphics.BOTTOM | Graphics.HCENTER);
	}

	public final void pointerPressed(int x, int y) {
		closeSplash();
	}

	public final void showNotify() {
		timer.schedule(new SplashTimeout(this), 2 * 1000);
	}
	
	private void closeSplash() {
		if (null != listener) {
			timer.cancel();
			listener.show();
			listener = null;
			background = null;
		} else if (null != background) {
			timer.schedule(new SplashTimeout(this), 5 * 1000);
		}
	}

	public static void dismiss(SplashCanvas splash) {
		splash.closeSplash();
	}
}
