// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

/**
 * Resources of one pack type read from the class path: "data" (server data packs: the mods' data folders) or
 * "assets" (client resources). NAMESPACE:PATH is the file ROOT/NAMESPACE/PATH.
 */
public class ResourceManager {
    private final String root;

    public ResourceManager(String root) {
        this.root = root;
    }

    private String fileName(ResourceLocation location) {
        return root + "/" + location.m_135827_() + "/" + location.m_135815_();
    }

    /** hasResource */
    public boolean m_7165_(ResourceLocation location) {
        return ResourceManager.class.getClassLoader().getResource(fileName(location)) != null;
    }

    /** getResource */
    public Resource m_142591_(ResourceLocation location) throws IOException {
        URL url = ResourceManager.class.getClassLoader().getResource(fileName(location));
        if (url == null) {
            throw new FileNotFoundException(location.toString());
        }
        InputStream stream = url.openStream();
        return new Resource(location, stream);
    }

    /** listResources: the files under ROOT/NAMESPACE/DIR whose name passes the filter. */
    public Collection<ResourceLocation> m_6540_(String dir, Predicate<String> filter) {
        TreeSet<ResourceLocation> result = new TreeSet<>();
        for (String entry : classPathEntries()) {
            if (entry.isEmpty()) {
                continue;
            }
            Path path = Paths.get(entry);
            try {
                if (Files.isDirectory(path.resolve(root))) {
                    try (Stream<Path> namespaces = Files.list(path.resolve(root))) {
                        for (Path namespace : (Iterable<Path>) namespaces::iterator) {
                            Path base = namespace.resolve(dir);
                            if (!Files.isDirectory(base)) {
                                continue;
                            }
                            try (Stream<Path> files = Files.walk(base)) {
                                for (Path file : (Iterable<Path>) files::iterator) {
                                    if (Files.isRegularFile(file)) {
                                        String rel = namespace.relativize(file).toString().replace(File.separatorChar, '/');
                                        add(result, namespace.getFileName().toString(), rel, filter);
                                    }
                                }
                            }
                        }
                    }
                } else if (entry.endsWith(".jar") && Files.isRegularFile(path)) {
                    try (JarFile jar = new JarFile(path.toFile())) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            String name = entries.nextElement().getName();
                            String[] parts = name.split("/", 3);
                            if (parts.length == 3 && parts[0].equals(root) && parts[2].startsWith(dir + "/") && !name.endsWith("/")) {
                                add(result, parts[1], parts[2], filter);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException("Could not list resources in " + entry, e);
            }
        }
        return new ArrayList<>(result);
    }

    /** java.class.path, plus the roots holding ROOT seen by the class loader (a launcher's own loader keeps them off java.class.path). */
    private java.util.Set<String> classPathEntries() {
        java.util.Set<String> entries = new java.util.LinkedHashSet<>(java.util.List.of(System.getProperty("java.class.path", "").split(File.pathSeparator)));
        try {
            Enumeration<URL> roots = ResourceManager.class.getClassLoader().getResources(root);
            while (roots.hasMoreElements()) {
                String url = roots.nextElement().toString();
                if (url.startsWith("jar:file:")) entries.add(Paths.get(java.net.URI.create(url.substring(4, url.indexOf("!/")))).toString());
                else if (url.startsWith("file:")) entries.add(Paths.get(java.net.URI.create(url)).getParent().toString());
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not list the class loader's roots", e);
        }
        return entries;
    }

    private static void add(Collection<ResourceLocation> result, String namespace, String path, Predicate<String> filter) {
        // The filter gets the whole path below the namespace, such as "recipes/a.json", whereas
        // Minecraft's packs test only the file name. Minecraft also leaves out .mcmeta files,
        // which this stub lists whenever they pass the filter.
        if (filter.test(path) && ResourceLocation.isValidNamespace(namespace) && ResourceLocation.isValidPath(path)) {
            result.add(new ResourceLocation(namespace, path));
        }
    }
}
