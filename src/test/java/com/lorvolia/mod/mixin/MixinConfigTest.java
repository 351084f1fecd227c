/*
 * Checks the mixin config resource against the compiled mixin classes. It reads the package name
 * and the mixins and client arrays of tcdeuaddons.mixins.json, then walks the compiled classes
 * under that package with ASM and keeps each class that carries a Mixin annotation. Such a class
 * counts as client-only when all its targets look like client classes, and the config must list
 * exactly those classes, each once, on the matching side.
 */
package com.lorvolia.mod.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

class MixinConfigTest {
    @Test
    void listsEveryMixinOnceOnItsSide() throws Exception {
        JsonObject config;
        try (InputStream in = getClass().getResourceAsStream("/tcdeuaddons.mixins.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String pkg = config.get("package").getAsString();
        Map<String, String> listed = new TreeMap<>();
        List<String> twice = new ArrayList<>();
        // A name listed twice, in one array or across both, lands in twice, because put then
        // returns the side already stored.
        for (String side : List.of("mixins", "client")) {
            config.getAsJsonArray(side).forEach(name -> {
                if (listed.put(pkg + "." + name.getAsString(), side) != null) twice.add(name.getAsString());
            });
        }

        Map<String, String> expected = new TreeMap<>();
        Path root = classesRoot();
        try (Stream<Path> files = Files.walk(root.resolve(pkg.replace('.', '/')))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                if (!file.toString().endsWith(".class")) continue;
                ClassNode node = new ClassNode();
                // SKIP_CODE reads only the class structure and annotations, which is all
                // mixinTargets needs.
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                List<String> targets = mixinTargets(node);
                if (targets.isEmpty()) continue;
                // allMatch means one common target among client targets puts the mixin in the
                // common mixins array.
                boolean client = targets.stream().allMatch(MixinConfigTest::isClientClass);
                expected.put(node.name.replace('/', '.'), client ? "client" : "mixins");
            }
        }
        // Duplicates are checked first, so their clearer message shows before the map comparison.
        assertEquals(List.of(), twice);
        assertEquals(expected, listed);
    }

    private static Path classesRoot() throws URISyntaxException {
        Path self = Path.of(MixinConfigTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // The mixins live with the main classes, beside the test classes.
        Path main = self.resolveSibling("classes");
        // Falls back to the test classes' own root when no compiled mixin package lies beside it.
        return Files.isDirectory(main.resolve("com/lorvolia/mod/mixin")) ? main : self;
    }

    private static List<String> mixinTargets(ClassNode node) {
        List<String> targets = new ArrayList<>();
        if (node.invisibleAnnotations == null) return targets;
        for (AnnotationNode annotation : node.invisibleAnnotations) {
            // Mixin has class retention, so ASM lists it among invisibleAnnotations, not the
            // visible ones.
            if (!annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;") || annotation.values == null) continue;
            // ASM stores annotation values as alternating name and value entries, hence the step
            // of 2 and the read at i + 1; each list value, from value or targets, is collected.
            for (int i = 0; i < annotation.values.size(); i += 2) {
                Object value = annotation.values.get(i + 1);
                if (value instanceof List<?> list) {
                    for (Object target : list) {
                        // Class literals arrive as ASM Type objects and string targets in dotted
                        // form; both become slash-separated internal names.
                        targets.add(target instanceof Type type ? type.getInternalName() : ((String) target).replace('.', '/'));
                    }
                }
            }
        }
        return targets;
    }

    /** Classes that only the physical client has: the game's client package, rendering, and the mods' client and screen code. */
    private static boolean isClientClass(String internalName) {
        // Matching is by name only; for example a target under a/b/gui/ or one whose name ends in
        // Client counts as client-only.
        return internalName.startsWith("net/minecraft/client/") || internalName.startsWith("com/mojang/blaze3d/")
                || internalName.contains("/client/") || internalName.contains("/gui/") || internalName.endsWith("Client");
    }
}
