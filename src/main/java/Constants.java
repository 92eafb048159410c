/**
 * Static tables: five country labels, one brand name, two bonus scores, one coordinate pair and
 * one row of two price labels.
 */
public final class Constants {
   public static final String[] countries = {
      "Россия",
      "Украина",
      "Беллорусия",
      "Казахстан",
      "Другая"
      };
   public static final String[] brandNames = {"STAL"};
   public static final int[] bonusScores = {10000, 40000};
   public static final int[][] coordinates = {{2320, 7375}}; 
   public static final String[][] priceLabels = {{"10 Руб с НДС", "35 Руб с НДС"}};
}
