// Stands in for the app's real backend: its data, kept in memory, seeded from seed.json beside this file.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Tables of JSON rows (one per top-level array of the seed), generated files and an id counter. */
final class Store {

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Documents made at run time (giving statements), served under /files/. */
    final Map<String, byte[]> files = new HashMap<>();
    private int nextId = 5001;

    /** Reads the seed afresh, with {base} replaced by the server's own URL. */
    Store(String base) throws IOException {
        String text;
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IOException("backend/seed.json is not on the class path");
            }
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
        }
        for (Map.Entry<String, JsonElement> e : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = all(e.getKey());
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
            }
        }
    }

    List<JsonObject> all(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    /** The rows of a table that belong to one donation center. */
    List<JsonObject> of(String table, String donationCenterId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : all(table)) {
            if (donationCenterId.equals(str(row, "donationCenterId"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    JsonObject find(String table, String key, String value) {
        for (JsonObject row : all(table)) {
            if (value != null && value.equals(str(row, key))) {
                return row;
            }
        }
        return null;
    }

    JsonObject add(String table, JsonObject row) {
        all(table).add(row);
        return row;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
