/*
 * Timer task that closes its splash through SplashCanvas.dismiss when it fires.
 */
import java.util.TimerTask;

public final class SplashTimeout extends TimerTask {
	private final SplashCanvas owner;

	SplashTimeout(SplashCanvas splashCanvas) {
		owner = splashCanvas;
	}

	public final void run() {
		SplashCanvas.dismiss(owner);
	}
}
