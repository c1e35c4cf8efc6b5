// Stand-in for the app's back-end database: named collections of JSON objects, each kept in
// <dataDir>/<collection>.json as {"next_id": n, "rows": [...]}, and uploaded media files under
// <dataDir>/media/. Every change is written to disk at once, so a later run sees it.
package com.norrelio.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class JsonStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().serializeNulls().create();

    private final Path dir;
    private final Path mediaDir;
    private final Map<String, JsonObject> collections = new HashMap<>();

    JsonStore(Path dir) throws IOException {
        this.dir = dir;
        this.mediaDir = dir.resolve("media");
        Files.createDirectories(mediaDir);
    }

    Path mediaDir() {
        return mediaDir;
    }

    private JsonObject collection(String name) {
        return collections.computeIfAbsent(name, n -> {
            Path file = dir.resolve(n + ".json");
            try {
                if (Files.exists(file)) {
                    return JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
                }
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("cannot read " + file, e);
            }
            JsonObject empty = new JsonObject();
            empty.addProperty("next_id", 1);
            empty.add("rows", new JsonArray());
            return empty;
        });
    }

    /** All rows of a collection, live: change them and call save(name). */
    synchronized List<JsonObject> all(String name) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : collection(name).getAsJsonArray("rows")) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    synchronized List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : all(name)) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    synchronized JsonObject first(String name, Predicate<JsonObject> test) {
        for (JsonObject row : all(name)) {
            if (test.test(row)) {
                return row;
            }
        }
        return null;
    }

    synchronized JsonObject byId(String name, long id) {
        return first(name, r -> r.has("id") && r.get("id").getAsLong() == id);
    }

    /** Adds the row with the next id of the collection (unless it has an id) and saves. */
    synchronized JsonObject insert(String name, JsonObject row) {
        JsonObject c = collection(name);
        long next = c.get("next_id").getAsLong();
        if (!row.has("id")) {
            row.addProperty("id", next);
        }
        c.addProperty("next_id", Math.max(next, row.get("id").getAsLong() + 1));
        c.getAsJsonArray("rows").add(row);
        save(name);
        return row;
    }

    /** Removes the matching rows and saves; returns how many went. */
    synchronized int delete(String name, Predicate<JsonObject> test) {
        JsonArray rows = collection(name).getAsJsonArray("rows");
        int removed = 0;
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (test.test(rows.get(i).getAsJsonObject())) {
                rows.remove(i);
                removed++;
            }
        }
        if (removed > 0) {
            save(name);
        }
        return removed;
    }

    synchronized void save(String name) {
        Path file = dir.resolve(name + ".json");
        Path tmp = dir.resolve(name + ".json.tmp");
        try {
            Files.writeString(tmp, GSON.toJson(collection(name)), StandardCharsets.UTF_8);
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }

    /** Stores an uploaded file under media/ and returns its path as served, "/media/<file>". */
    synchronized String putMedia(String prefix, String extension, byte[] bytes) {
        JsonObject c = collection("media_counter");
        long n = c.get("next_id").getAsLong();
        c.addProperty("next_id", n + 1);
        save("media_counter");
        String fileName = prefix + "_" + n + "_" + Long.toHexString(System.nanoTime() & 0xffffff) + extension;
        try {
            Files.write(mediaDir.resolve(fileName), bytes);
        } catch (IOException e) {
            throw new IllegalStateException("cannot store media " + fileName, e);
        }
        return "/media/" + fileName;
    }
}
