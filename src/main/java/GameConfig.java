/**
 * Single shared settings holder. Fields are public, so only reset() and the setters apply the
 * level and quality limits.
 */
public final class GameConfig {
    public int level = 0;
    public int difficulty = 0;
    public int lives = 0;
    public int quality = 0;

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
        difficulty = 0;
        lives = 3;
        setQuality(0);
    }

    public final void save()
    {
        // The slot order (level, difficulty, lives, quality) must match the indexes load() reads
        // back from readAll().
        int[] gameConfig = new int[4];
        gameConfig[0] = level;
        gameConfig[1] = difficulty;
        gameConfig[2] = lives;
        gameConfig[3] = quality;
        SettingsStorage.writeAll(gameConfig);
    }

    /**
     * Copies the stored values as they are, so the setLevel and setQuality limits are not applied
     * here.
     */
    public final void load() {
        int[] gameConfig = SettingsStorage.readAll();
        level = gameConfig[0];
        lives = gameConfig[2];
        difficulty = gameConfig[1];
        quality = gameConfig[3];
    }

    public final void setLevel(int _level) {
        // Any level of zero or below becomes 1.
        if(_level <= 0) {
            _level = 1;
        }
        level = _level;
    }

    public final void setQuality(int _quality) {
        // Only an upper cap: values above 3 become 3.
        if(_quality > 3) {
            _quality = 3;
        }
        quality = _quality;
    }
}
