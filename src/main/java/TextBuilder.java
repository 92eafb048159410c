import java.security.MessageDigest;

/**
 * Collects text and builds its MD5 hash as lowercase hex, the key the rating server checks.
 */
public final class TextBuilder {
  private final StringBuffer text = new StringBuffer();

  public final void reset() {
    text.setLength(0);
  }

  public final void append(final String value) {
    text.append(value);
  }

  public final String build() {
    try {
      final byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
      final StringBuffer hex = new StringBuffer();
      for (int i = 0; i < digest.length; i++) {
        final int value = digest[i] & 0xFF;
        if (value < 16) hex.append('0');
        hex.append(Integer.toHexString(value));
      }
      return hex.toString();
    } catch (final Exception ex) {
      throw new RuntimeException(ex.toString());
    }
  }
}
