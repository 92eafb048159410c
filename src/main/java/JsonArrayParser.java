/*
 * Pulls out the values of the given keys, in order, from a flat JSON-like string by plain text
 * search. Each key is looked for from where the previous value ended, so the keys must appear in
 * the text in the order given. Each value is kept as a string with one pair of outer quotes
 * removed.
 */
import java.util.Vector;

public final class JsonArrayParser {

    private String[] keys = null;
    private String json = null;

    public Vector values = null;
    private int position = 0;
    private String currentValue = "";

    public JsonArrayParser(String[] keys, String json) {
        this.keys = keys;
        this.json = json;
        this.position = 0;
    }

    /**
     * Returns true when every key is found. values then holds one string per key, in key order.
     */
    public final boolean parse() {
        values = new Vector();

        String keyStr = null;
        for(int i=0; i<keys.length; i++) {
            keyStr = new StringBuffer().append('"').append(keys[i]).append('"').toString();

            int k = json.indexOf(keyStr, position);

            if(k > 0) {
                // The +1 steps over the colon. Example: in {"a":"x","b":2}, "a" is found at 1, so
                // position is 5. The value runs to the comma at 8 and gives x. Key "b" then ends
                // at the brace and gives 2.
                position = k + keyStr.length() + 1; // Указатель на первый символ значения
                if(readValue()) {
                    // Значение успешно прочитано
                    values.addElement(currentValue);
                } else {
                    values = null;
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    private boolean readValue() {
        currentValue = "";
        // Ищем ближайший разделитель значений
        int end = json.indexOf(',', position);
        int brace = json.indexOf('}', position);
        if(end == -1 && brace == -1) {
            // Не нашли следующее значение
            return false;
        } else {
            // The value ends at the nearer of the next comma and the next closing brace. The comma
            // is used only if it exists and is not after the brace.
            if(brace >= end && end != -1) {
                // Выбираем ближайший
            } else {
                end = brace;
            }

            currentValue = json.substring(position, end);
            if(currentValue.charAt(0) == '\"') {
                currentValue = currentValue.substring(1);
            }
            if(currentValue.charAt(currentValue.length() - 1) == '\"') {
                currentValue = currentValue.substring(0, currentValue.length() - 1);
            }

            position = end + 1;

        }

        return true;
    }

    /**
     * Rewinds the search so that parse can run again from the start.
     */
    public final void reset() {
        position = 0;
        values = null;
    }
}
