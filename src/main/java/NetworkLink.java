/**
 * The link MultiplayerScreen drives. Nothing in this program implements it.
 */
public interface NetworkLink {
  public abstract void reset();
  public abstract void start();
  public abstract void begin();
  public abstract void connect(String address);
}
