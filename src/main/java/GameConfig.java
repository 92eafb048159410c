/**
 * Single shared settings holder. Fields are public, so only reset() and the setters apply the
 * level and tank type limits.
 */
public final class GameConfig {
    public int level = 0;
    public int score = 0;
    public int lives = 0;
    public int tankType = 0;

    private static GameConfig instance = null;

    /**
     * Created on first call. SettingsStorage's static block calls this while it initializes.
     */
    public static GameConfig getInstance() {
        if(null == instance) {
            instance = new GameConfig();
        }
        return instance;
    }

    private GameConfig() {
    }

    public final void reset()
    {
        setLevel(1);
        score = 0;
        lives = 3;
        setTankType(0);
    }

    public final void save()
    {
        // The slot order (level, score, lives, tankType) must match the indexes load() reads
        // back from readAll().
        int[] gameConfig = new int[4];
        gameConfig[0] = level;
        gameConfig[1] = score;
        gameConfig[2] = lives;
        gameConfig[3] = tankType;
        SettingsStorage.writeAll(gameConfig);
    }

    /**
     * Copies the stored values as they are, so the setLevel and setTankType limits are not applied
     * here.
     */
    public final void load() {
        int[] gameConfig = SettingsStorage.readAll();
        level = gameConfig[0];
        lives = gameConfig[2];
        score = gameConfig[1];
        tankType = gameConfig[3];
    }

    public final void setLevel(int _level) {
        // Any level of zero or below becomes 1.
        if(_level <= 0) {
            _level = 1;
        }
        level = _level;
    }

    public final void setTankType(int _tankType) {
        // Only an upper cap: values above 3 become 3.
        if(_tankType > 3) {
            _tankType = 3;
        }
        tankType = _tankType;
    }
}
