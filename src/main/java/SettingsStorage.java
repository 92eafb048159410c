/**
 * Record ids used here: 1 holds the mode, 2 to 5 hold the four GameConfig values, and 6 holds
 * value.
 */
public final class SettingsStorage {

    /**
     * Must stay above the static block. That block reads and writes through store, and static
     * initializers run in textual order.
     */
    private static RecordStorage store = new RecordStorage("Settings");

    private static int mode = 0;
    private static int value = 0;

    public static int getMode()
    {
        return mode;
    }

    static {
        mode = SettingsStorage.store.readRecordInt(1);
        // A MIN_VALUE read is treated as a missing record. That means a first run: write defaults,
        // including the config slots.
        if(Integer.MIN_VALUE == mode) {
            setMode(0);

            setValue(-1);

            GameConfig.getInstance().reset();
            GameConfig.getInstance().save();
        } else {
            // Each later class load stores mode + 1, so mode counts loads after the first.
            setMode(mode + 1);

            GameConfig.getInstance().load();
        }

        value = SettingsStorage.store.readRecordInt(6);
        if(value == Integer.MIN_VALUE) {
            SettingsStorage.setValue(-1);
        }
    }


    private static void setMode(int value)
    {
        mode = value;
        SettingsStorage.store.writeRecordInt(1, value);
    }

    public static void setValue(int value) {
        SettingsStorage.value = value;
        SettingsStorage.store.writeRecordInt(6, value);
    }

    public static int getValue() {
        return value;
    }

    /**
     * True only when mode is 0, which is the load that just created the record.
     */
    public static boolean isDefaultMode()
    {
        if(SettingsStorage.mode == 0) {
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
