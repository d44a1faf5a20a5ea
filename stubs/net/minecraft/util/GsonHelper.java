// Stand-in for Minecraft 1.20.1's net.minecraft.util.GsonHelper: typed JSON member reads that fail with a message.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public class GsonHelper {
    private static JsonElement member(JsonObject json, String key) {
        // The game's missing-member message names the expected kind, such as a string or a
        // JsonObject, while this stub always says a member.
        if (!json.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find a member");
        return json.get(key);
    }

    public static String m_13805_(JsonElement json, String name) {
        if (json.isJsonPrimitive()) return json.getAsString();
        // The game's messages end with a description of the element, mostly a type such as an
        // array, while this stub prints the element itself.
        throw new JsonSyntaxException("Expected " + name + " to be a string, was " + json);
    }

    public static String m_13906_(JsonObject json, String key) {
        return m_13805_(member(json, key), key);
    }

    public static String m_13851_(JsonObject json, String key, String fallback) {
        return json.has(key) ? m_13906_(json, key) : fallback;
    }

    public static int m_13824_(JsonObject json, String key, int fallback) {
        if (!json.has(key)) return fallback;
        JsonElement element = json.get(key);
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) return element.getAsInt();
        throw new JsonSyntaxException("Expected " + key + " to be a Int, was " + element);
    }

    public static JsonObject m_13930_(JsonObject json, String key) {
        JsonElement element = member(json, key);
        if (element.isJsonObject()) return element.getAsJsonObject();
        throw new JsonSyntaxException("Expected " + key + " to be a JsonObject, was " + element);
    }

    public static JsonArray m_13933_(JsonObject json, String key) {
        JsonElement element = member(json, key);
        if (element.isJsonArray()) return element.getAsJsonArray();
        throw new JsonSyntaxException("Expected " + key + " to be a JsonArray, was " + element);
    }
}
