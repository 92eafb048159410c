/**
 * The MIDlet's configuration, filled by Stalingrad.initConfig.
 */
public final class AppInfo {
  public static String siteUrl = "http://www.gamestudio.example";
  public static int appId = 1;
  public static String version = null;
  public static String info = null;
  public static String title = null;
}
