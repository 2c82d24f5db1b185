/*
 * Holds one JSON table shared by every caller through a static field. load() fills it from the
 * bundled asset, update() replaces it with a server answer, and the row getters turn one named
 * array of it into string rows. All getters read the same static table, so a load or update
 * changes what every later call sees. Before any successful load the getters return empty arrays
 * and getVersion returns 0.
 */
package com.calmeto.android.plugin;

import com.calmeto.android.plugin.util.ToastUtil;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The bank table: id types, credit and debit banks, game and mobile cards. It is read from the
 * asset bank_table.json and replaced by a newer table from the server.
 */
public final class BankTableUtil {

    /**
     * Created on the first getInstance call; it holds no state of its own, since the table is
     * static.
     */
    private static BankTableUtil instance = null;
    /**
     * Null until load or update succeeds; a failed load sets it back to null and drops any earlier
     * table.
     */
    private static JSONObject table = null;

    public static BankTableUtil getInstance() {
        if (instance == null) {
            instance = new BankTableUtil();
        }
        return instance;
    }

    public static boolean isLoaded() {
        return table != null;
    }

    public final void load() {
        try {
            // ToastUtil must already hold a context, so this has to run after ToastUtil.init.
            InputStream in = ToastUtil.getContext().getAssets().open("bank_table.json");
            byte[] data = new byte[in.available()];
            in.read(data);
            in.close();
            table = new JSONObject(new String(data, "UTF-8"));
        } catch (Exception e) {
            // Any read or parse failure leaves no table, so isLoaded turns false and every getter
            // returns an empty array.
            table = null;
        }
    }

    public final int getVersion() {
        // optInt gives 0 when the key is missing or not a number.
        return table == null ? 0 : table.optInt("version");
    }

    /**
     * An empty answer keeps the table, which means the local one is current.
     */
    public final void update(String data) {
        try {
            // Null or empty input keeps the current table; malformed JSON throws and is swallowed,
            // which also keeps it.
            if (data != null && data.length() > 0) {
                table = new JSONObject(data);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The first count id types, each [name, code].
     */
    public static String[][] getTable(int count) {
        String[][] rows = rows("idTypes");
        // Clamps to the rows present: with 5 id types, count 3 gives 3 rows and count 9 gives 5.
        String[][] result = new String[Math.min(count, rows.length)][];
        // Copies the row references only, so the result shares its inner arrays with the freshly
        // built rows.
        System.arraycopy(rows, 0, result, 0, result.length);
        return result;
    }

    /**
     * Rows [name, id, field flags, id types].
     */
    public static String[][] getCreditBanks() {
        return rows("credit");
    }

    public static String[][] getStoreBanks() {
        return rows("store");
    }

    /**
     * Rows [name, id, face values joined by "#"].
     */
    public final String[][] getGameCardTable() {
        return rows("game");
    }

    public final String[][] getMobileCardTable() {
        return rows("mobile");
    }

    private static String[][] rows(String name) {
        // A missing key, or a value that is not an array, gives an empty result instead of null.
        JSONArray array = table == null ? null : table.optJSONArray(name);
        if (array == null) {
            return new String[0][];
        }
        String[][] rows = new String[array.length()][];
        for (int i = 0; i < rows.length; i++) {
            JSONArray row = array.optJSONArray(i);
            rows[i] = new String[row.length()];
            for (int j = 0; j < row.length(); j++) {
                // Each element is taken as its string form, so numbers in the JSON come back as
                // text.
                rows[i][j] = row.optString(j);
            }
        }
        return rows;
    }
}
