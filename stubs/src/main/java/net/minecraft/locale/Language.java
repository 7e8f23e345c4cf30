// Stand-in for Minecraft 1.21.1: net.minecraft.locale.Language (en_us from every assets/<ns>/lang on the class path).
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.resources.Resource;
import standin.ClasspathResources;

public final class Language {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?s|%%");
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    private Language() {
        ClasspathResources assets = new ClasspathResources("assets");
        for (Resource resource : assets.listResources("lang", id -> id.getPath().equals("lang/en_us.json")).values()) {
            try (Reader reader = resource.openAsReader()) {
                new Gson().fromJson(reader, JsonObject.class).entrySet()
                        .forEach(entry -> entries.put(entry.getKey(), entry.getValue().getAsString()));
            } catch (Exception exception) {
                // An unreadable file stops loading with an exception here, while Minecraft logs
                // the error and goes on.
                throw new IllegalStateException("Unreadable language file", exception);
            }
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) instance = new Language();
        return instance;
    }

    public boolean has(String key) { return entries.containsKey(key); }

    public String getOrDefault(String key) { return entries.getOrDefault(key, key); }

    /** The translation of key with %s and %n$s replaced by the arguments; a missing key shows itself. */
    public String format(String key, Object... args) {
        Matcher matcher = FORMAT.matcher(getOrDefault(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (matcher.find()) {
            String replacement = "%";
            if (!matcher.group().equals("%%")) {
                int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
                // An argument number past the end gives an empty string here, while Minecraft's
                // translatable text shows the whole unformatted translation instead.
                Object arg = index < args.length ? args[index] : "";
                replacement = arg instanceof Component component ? component.getString() : String.valueOf(arg);
            }
            matcher.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
