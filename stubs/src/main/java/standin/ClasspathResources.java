// Stand-in for the game's pack repository: every class-path root's data/ or assets/ folder as one ResourceManager.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class ClasspathResources implements ResourceManager {
    private final List<Path> roots = new ArrayList<>();

    /** type is "data" or "assets". */
    public ClasspathResources(String type) {
        try {
            // Every class-path root holding the folder acts as a pack, whereas the game reads only
            // the enabled packs, in their chosen order.
            for (URL url : Collections.list(ClasspathResources.class.getClassLoader().getResources(type))) {
                roots.add(path(url.toURI()));
            }
        } catch (Exception exception) {
            throw new IllegalStateException("Cannot list " + type + " on the class path", exception);
        }
    }

    static Path path(URI uri) throws IOException {
        if (!uri.getScheme().equals("jar")) return Path.of(uri);
        try {
            return FileSystems.getFileSystem(uri).provider().getPath(uri);
        } catch (FileSystemNotFoundException notOpen) {
            return FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri);
        }
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>();
        for (Path root : roots) {
            try (Stream<Path> namespaces = Files.list(root)) {
                for (Path namespace : namespaces.toList()) {
                    Path folder = namespace.resolve(path);
                    if (!Files.isDirectory(folder)) continue;
                    try (Stream<Path> files = Files.walk(folder)) {
                        files.filter(Files::isRegularFile).forEach(file -> {
                            String relative = namespace.relativize(file).toString().replace('\\', '/');
                            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                                    namespace.getFileName().toString().replace("/", ""), relative);
                            // The first root that holds an id keeps it, whereas in the game a
                            // later, higher pack's file overrides the earlier ones.
                            if (filter.test(id)) found.putIfAbsent(id, new Resource(file));
                        });
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return found;
    }
}
