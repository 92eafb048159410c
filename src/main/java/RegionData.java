/**
 * Fixed lookup tables: five country names, used by the country menu, and two-entry arrays of game
 * codes, prices, short codes, price labels and descriptions.
 */
public final class RegionData
{
	public static final String[] countryNames =
	{
		"俄罗斯", "乌克兰", "白俄罗斯", "哈萨克斯坦", "其他"
	};

	public static final String[] gameCodes =
	{
		"STAL",
		"STAL"
	};

	public static final int[] prices =
	{
		10000, 40000,
	};

	public static final int[][] shortCodes =
	{
		{ 2320, 7375 },
		{ 2320, 7375 }
	};

	public static final String[][] priceLabels =
	{
		{ "10卢布", "35卢布" },
		{ "3戈瑞.", "9戈瑞." }
	};

	public static final String[] descriptions =
	{
		"由晨风破解", "房价包 括增值税，采取额外 的费用是7.5％公积金 短信在线 / 012 / 345- 67-89（从9日 至18日）"
	};
}
