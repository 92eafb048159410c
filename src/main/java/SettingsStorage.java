/**
 * Record ids used here: 1 holds the launch count, 2 to 5 hold the four GameConfig values, and 6
 * holds the country.
 */
public final class SettingsStorage {

    /**
     * Must stay above the static block. That block reads and writes through store, and static
     * initializers run in textual order.
     */
    private static RecordStorage store = new RecordStorage("Settings");

    private static int launchCount = 0;
    private static int country = 0;

    public static int getLaunchCount()
    {
        return launchCount;
    }

    static {
        launchCount = SettingsStorage.store.readRecordInt(1);
        // A MIN_VALUE read is treated as a missing record. That means a first run: write defaults,
        // including the config slots.
        if(Integer.MIN_VALUE == launchCount) {
            setLaunchCount(0);

            setCountry(-1);

            GameConfig.getInstance().reset();
            GameConfig.getInstance().save();
        } else {
            // Each later class load stores launchCount + 1, so it counts loads after the first.
            setLaunchCount(launchCount + 1);

            GameConfig.getInstance().load();
        }

        country = SettingsStorage.store.readRecordInt(6);
        if(country == Integer.MIN_VALUE) {
            SettingsStorage.setCountry(-1);
        }
    }


    private static void setLaunchCount(int value)
    {
        launchCount = value;
        SettingsStorage.store.writeRecordInt(1, value);
    }

    public static void setCountry(int value) {
        SettingsStorage.country = value;
        SettingsStorage.store.writeRecordInt(6, value);
    }

    public static int getCountry() {
        return country;
    }

    /**
     * True only when launchCount is 0, which is the load that just created the record.
     */
    public static boolean isFirstLaunch()
    {
        if(SettingsStorage.launchCount == 0) {
            return true;
        } else
            return false;
    }


    public static void writeAll(int[] options)
    {
        // Arrays of any other length are silently ignored.
        if(options.length == 4) {

            for(int i=0; i<options.length; i++) {
                SettingsStorage.store.writeRecordInt(2 + i, options[i]);
            }
        }
    }

    public static int[] readAll()
    {
        int[] options = new int[4];

        for(int i=0; i<options.length; i++) {
            options[i] = SettingsStorage.store.readRecordInt(2 + i);
        }

        return options;
    }
}
