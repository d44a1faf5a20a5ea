// Stand-in for Minecraft 1.20.1's net.minecraft.locale.Language: en_us translations read from every
// assets/<namespace>/lang/en_us.json on the class path.
package net.minecraft.locale;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static Language instance;
    private final Map<String, String> table = new HashMap<>();

    public static synchronized Language m_128107_() {
        if (instance == null) {
            instance = new Language();
            instance.load();
        }
        return instance;
    }

    private void load() {
        try {
            Enumeration<URL> roots = Language.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                // Roots inside jars are skipped, and a key that appears in two namespaces keeps
                // the value read last.
                if (!"file".equals(root.getProtocol())) continue;
                File[] namespaces = new File(root.toURI()).listFiles(File::isDirectory);
                if (namespaces == null) continue;
                for (File ns : namespaces) {
                    File lang = new File(ns, "lang/en_us.json");
                    if (!lang.isFile()) continue;
                    try (InputStreamReader reader = new InputStreamReader(lang.toURI().toURL().openStream(), StandardCharsets.UTF_8)) {
                        JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                        json.entrySet().forEach(e -> table.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the language files", e);
        }
    }

    public String m_118919_(String key) {
        return table.getOrDefault(key, key);
    }
}
