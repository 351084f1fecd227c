// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ColorHandlerEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ParticleFactoryRegisterEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLDedicatedServerSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * The stand-in mod loader. load(dist) finds the @Mod and @Mod.EventBusSubscriber classes under SCAN_PACKAGE on the
 * class path, constructs the mods, registers the subscribers, fires the registry events, loads the COMMON (and
 * CLIENT) configs and runs the lifecycle events. loadServerConfigs(dir) loads the SERVER configs of a world.
 */
public class ModLoader {
    public static final String SCAN_PACKAGE = "com.lorvolia";
    private static final List<ModContainer> LOADED = new ArrayList<>();
    private static final java.util.Map<Class<?>, Event> POSTED = new java.util.concurrent.ConcurrentHashMap<>();

    public static List<ModContainer> getLoadedMods() {
        return List.copyOf(LOADED);
    }

    /** Loads the mods once per process (later calls do nothing). */
    public static synchronized void load(Dist dist) {
        if (!LOADED.isEmpty()) return;
        FMLEnvironment.dist = dist;
        List<Class<?>> mods = new ArrayList<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : scanClassNames(MOD_DESC)) {
            Class<?> c;
            try {
                c = Class.forName(name, false, ModLoader.class.getClassLoader());
            } catch (Throwable t) {
                continue;
            }
            if (c.isAnnotationPresent(Mod.class)) mods.add(c);
            if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(c);
        }
        if (mods.isEmpty()) throw new IllegalStateException("No @Mod class found under " + SCAN_PACKAGE + " on the class path");

        // construct each mod, then inject its subscribers (like the real loader)
        for (Class<?> modClass : mods) {
            String modId = modClass.getAnnotation(Mod.class).value();
            ModContainer container = new ModContainer(modId);
            ModList.get().add(container);
            LOADED.add(container);
            ModLoadingContext.get().setActiveContainer(container);
            try {
                Class.forName(modClass.getName(), true, modClass.getClassLoader());
                container.setMod(modClass.getDeclaredConstructor().newInstance());
            } catch (java.lang.reflect.InvocationTargetException e) {
                throw new RuntimeException("Failed to construct mod " + modId, e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Failed to construct mod " + modId, e);
            }
            for (Class<?> sub : subscribers) {
                Mod.EventBusSubscriber ann = sub.getAnnotation(Mod.EventBusSubscriber.class);
                if (!ann.modid().isEmpty() && !ann.modid().equals(modId) && mods.size() > 1) continue;
                if (!Arrays.asList(ann.value()).contains(dist)) continue;
                if (ann.bus() == Mod.EventBusSubscriber.Bus.MOD) {
                    container.getEventBus().register(sub);
                } else {
                    MinecraftForge.EVENT_BUS.register(sub);
                }
            }
        }

        // the host mod loads along: Crafting Dead's items and game hooks
        com.craftingdead.core.CraftingDead.init();
        // registries: blocks, then items, then the others in creation order
        List<ForgeRegistry<?>> registries = new ArrayList<>();
        registries.add((ForgeRegistry<?>) ForgeRegistries.BLOCKS);
        registries.add((ForgeRegistry<?>) ForgeRegistries.ITEMS);
        for (ForgeRegistry<?> r : ForgeRegistry.all()) if (!registries.contains(r)) registries.add(r);
        for (ForgeRegistry<?> r : registries) postModBus(new RegistryEvent.Register<>(r));
        postModBus(new RegisterCapabilitiesEvent());
        postModBus(new EntityAttributeCreationEvent());

        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, FMLPaths.CONFIGDIR.get());
        if (dist == Dist.CLIENT) ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.CLIENT, FMLPaths.CONFIGDIR.get());

        postLifecycle(new FMLCommonSetupEvent());
        postLifecycle(dist == Dist.CLIENT ? new FMLClientSetupEvent() : new FMLDedicatedServerSetupEvent());
        if (dist == Dist.CLIENT) {
            // the client registration events that need no engine objects (the client start can read them back)
            postModBus(new RegisterClientReloadListenersEvent());
            postModBus(new ParticleFactoryRegisterEvent());
            postModBus(new ColorHandlerEvent.Block(new net.minecraft.client.color.block.BlockColors()));
            postModBus(new ColorHandlerEvent.Item(new net.minecraft.client.color.item.ItemColors()));
            postModBus(new EntityRenderersEvent.RegisterLayerDefinitions());
            postModBus(new EntityRenderersEvent.RegisterRenderers());
        }
        postLifecycle(new FMLLoadCompleteEvent());
    }

    /** The last event of this class that ModLoader posted on the mod buses (e.g. to read registrations), or null. */
    public static <E extends Event> E lastPosted(Class<E> type) {
        return type.cast(POSTED.get(type));
    }

    /** The classes under SCAN_PACKAGE with this (run-time) annotation, as the loader's scan data gives them to mods. */
    public static List<Class<?>> annotatedClasses(Class<? extends Annotation> annotation) {
        List<Class<?>> found = new ArrayList<>();
        for (String name : scanClassNames(("L" + annotation.getName().replace('.', '/')).getBytes(StandardCharsets.UTF_8))) {
            try {
                Class<?> c = Class.forName(name, false, ModLoader.class.getClassLoader());
                if (c.isAnnotationPresent(annotation)) found.add(c);
            } catch (Throwable t) {
                // a class that does not load here is skipped, as load() skips it
            }
        }
        return found;
    }

    /** Loads (creating with defaults where absent) the SERVER configs into the world's serverconfig folder. */
    public static synchronized void loadServerConfigs(Path serverConfigDir) {
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.SERVER, serverConfigDir);
    }

    /** Saves and forgets the SERVER configs (server stop). */
    public static synchronized void unloadServerConfigs() {
        ConfigTracker.INSTANCE.unloadConfigs(ModConfig.Type.SERVER);
    }

    /** Posts an event on every loaded mod's event bus. */
    public static void postModBus(Event event) {
        POSTED.put(event.getClass(), event);
        for (ModContainer c : getLoadedMods()) c.getEventBus().post(event);
    }

    private static void postLifecycle(ParallelDispatchEvent event) {
        postModBus(event);
        event.runEnqueuedWork();
    }

    // --- class path scan ---

    private static final byte[] MOD_DESC = "Lnet/minecraftforge/fml/common/Mod".getBytes(StandardCharsets.UTF_8);

    private static List<String> scanClassNames(byte[] descriptor) {
        String prefix = SCAN_PACKAGE.replace('.', '/') + "/";
        TreeSet<String> names = new TreeSet<>();
        LinkedHashSet<String> entries = new LinkedHashSet<>(List.of(System.getProperty("java.class.path", "").split(File.pathSeparator)));
        try {
            // A launcher with its own class loader (such as Maven's exec:java) keeps the project off java.class.path.
            Enumeration<java.net.URL> roots = Thread.currentThread().getContextClassLoader().getResources(prefix);
            while (roots.hasMoreElements()) {
                String url = roots.nextElement().toString();
                if (url.startsWith("jar:file:")) entries.add(Paths.get(java.net.URI.create(url.substring(4, url.indexOf("!/")))).toString());
                else if (url.startsWith("file:")) entries.add(Paths.get(java.net.URI.create(url)).getParent().getParent().toString());
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not list the class loader's roots", e);
        }
        for (String entry : entries) {
            if (entry.isEmpty()) continue;
            Path p = Paths.get(entry);
            try {
                if (Files.isDirectory(p)) {
                    Path root = p.resolve(prefix);
                    if (!Files.isDirectory(root)) continue;
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path f : (Iterable<Path>) files::iterator) {
                            String rel = p.relativize(f).toString().replace(File.separatorChar, '/');
                            if (rel.endsWith(".class") && mentions(Files.readAllBytes(f), descriptor)) names.add(toClassName(rel));
                        }
                    }
                } else if (Files.isRegularFile(p) && entry.endsWith(".jar")) {
                    try (JarFile jar = new JarFile(p.toFile())) {
                        Enumeration<JarEntry> en = jar.entries();
                        while (en.hasMoreElements()) {
                            JarEntry je = en.nextElement();
                            if (!je.getName().startsWith(prefix) || !je.getName().endsWith(".class")) continue;
                            try (InputStream in = jar.getInputStream(je)) {
                                if (mentions(in.readAllBytes(), descriptor)) names.add(toClassName(je.getName()));
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException("Could not scan class path entry " + entry, e);
            }
        }
        return new ArrayList<>(names);
    }

    private static String toClassName(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }

    /** Cheap filter: only classes whose constant pool names the annotation (e.g. Mod, or its nested one) are loaded. */
    private static boolean mentions(byte[] bytes, byte[] descriptor) {
        outer:
        for (int i = 0; i <= bytes.length - descriptor.length; i++) {
            for (int j = 0; j < descriptor.length; j++) {
                if (bytes[i + j] != descriptor[j]) continue outer;
            }
            return true;
        }
        return false;
    }
}
