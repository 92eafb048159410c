/**
 * Told when the base's explosion ends.
 */
public interface msgPost {
  public abstract void showRuinedBase();
}
