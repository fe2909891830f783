/*
 * Gson-based JSON helpers shared by plugins, a builder for ordered maps and two small Context
 * helpers. One static Gson instance serves every parse and write. fromJson and parseJson turn
 * parse errors into null, while toMap lets them propagate. MapBuilder collects entries in
 * insertion order and writes them as JSON through the same Gson.
 */
package com.lt.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PluginUtils {
    private static final Gson GSON = new Gson();

    /**
     * Null when the text is not valid JSON for the type.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        // JsonSyntaxException is a JsonParseException subclass, so malformed text such as an
        // unclosed brace also gives null.
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> T parseJson(String json, Class<T> type) {
        return fromJson(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static <T> T toMap(String json, TypeToken<T> type) {
        // Unlike fromJson, this lets parse errors through, and the TypeToken carries generic type
        // arguments such as Map<String, Integer> that a Class cannot.
        return GSON.fromJson(json, type.getType());
    }

    public static MapBuilder mapBuilder(int capacity) {
        return new MapBuilder(capacity);
    }

    public static MapBuilder newJson(int capacity) {
        return mapBuilder(capacity);
    }

    /**
     * The intent that opens the app, with the given extras if any.
     */
    public static Intent createIntent(Context context, Bundle extras) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            // Without a launcher entry for the app, this falls back to a MAIN intent limited to
            // this package.
            intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public static File getAppFile(Context context, String name) {
        // Only builds a path under the app's private files directory; nothing is created on disk.
        return new File(context.getFilesDir(), name);
    }

    public static class MapBuilder {
        private final Map<String, Object> map;

        MapBuilder(int capacity) {
            map = new LinkedHashMap<>(capacity);
        }

        public MapBuilder put(String key, Object value) {
            map.put(key, value);
            return this;
        }

        public Map<String, Object> build() {
            // Returns the builder's own map, so later puts still show up in it.
            return map;
        }

        /**
         * The map, which nests as a JSON object when put into another builder.
         */
        public Map<String, Object> toJson() {
            return build();
        }

        @Override
        public String toString() {
            // Keys come out in put order: put("a", 1) then put("b", "x") gives {"a":1,"b":"x"}.
            return PluginUtils.toJson(map);
        }
    }
}
