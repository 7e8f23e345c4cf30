// Stand-in for NeoForge's mod discovery: the class-path roots holding META-INF/neoforge.mods.toml, their mod ids and classes.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

public final class ModScan {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    private ModScan() {}

    private static List<URL> modFiles() {
        try {
            return Collections.list(ModScan.class.getClassLoader().getResources(MODS_TOML));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /** The modId of every [[mods]] entry of every mods.toml. */
    public static List<String> modIds() {
        List<String> ids = new ArrayList<>();
        for (URL url : modFiles()) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                List<Config> mods = new TomlParser().parse(reader).get("mods");
                mods.forEach(mod -> ids.add(mod.get("modId")));
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return ids;
    }

    /** Every class in the mod files that carries the annotation, loaded without running its initializers. */
    public static List<Class<?>> annotated(Class<? extends Annotation> annotation) {
        List<Class<?>> found = new ArrayList<>();
        for (URL url : modFiles()) {
            try {
                Path root = ClasspathResources.path(url.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                        String name = root.relativize(file).toString().replace('\\', '/').replace('/', '.');
                        // Each class file is loaded here, without initialization, so that its
                        // annotations can be read, whereas NeoForge reads annotations from its
                        // scan of the mod files' bytecode and loads no class for that.
                        Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, ModScan.class.getClassLoader());
                        if (type.isAnnotationPresent(annotation)) found.add(type);
                    }
                }
            } catch (Exception exception) {
                throw new IllegalStateException("Cannot scan " + url, exception);
            }
        }
        return found;
    }

    /** A plug-in class's instance, made through its no-argument constructor as the hosts do. */
    public static Object create(Class<?> type) {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Cannot create plug-in " + type, exception);
        }
    }
}
