/**
 * Formats a string by passing it through one shared TextBuilder that is reset before each use.
 */
public final class TextFormatter {
  private static TextBuilder builder = new TextBuilder();
  
  public static String format(final String v) {
    builder.reset();
    builder.append(v);
    return builder.build();
  }
  
}
