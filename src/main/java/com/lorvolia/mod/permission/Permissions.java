/*
 * Defines the mod's boolean permission nodes and answers whether a server player holds one. The
 * answer comes from a shortcut check against the player's server, then PermissionAPI, then, by
 * reflection, a Bukkit permission layer if the running server exposes one. hasExplicitPermission
 * shares the last two steps but skips the shortcut. Reflected methods are cached in static fields
 * shared across threads. recordCommandRoots fills a shared set of root names that
 * registerBukkitCommandWrappers and prioritizeAddonCommandsOnArclight then read, so it has to run
 * before them or they do nothing. The reflective paths catch reflection and linkage failures and
 * fall back to false or to no change.
 */
package com.lorvolia.mod.permission;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.permission.PermissionAPI;
import net.minecraftforge.server.permission.nodes.PermissionNode;
import net.minecraftforge.server.permission.nodes.PermissionTypes;

/**
 * PermissionAPI nodes, resolver chain, and server-operator fallback used across the mod.
 */
public class Permissions {

    /**
     * Maps each player class to its bridge$getBukkitEntity method or to an empty Optional. The
     * Optional lets a failed lookup be cached too, since computeIfAbsent stores nothing when its
     * function returns null and ConcurrentHashMap rejects null values.
     */
    private static final Map<Class<?>, Optional<Method>> ARCLIGHT_PLAYER_BRIDGES = new ConcurrentHashMap<>();
    /**
     * Holds the root names given to recordCommandRoots. It is a concurrent set, so duplicates
     * collapse and the Bukkit methods can iterate it without a lock.
     */
    private static final Set<String> ADDON_COMMAND_ROOTS = ConcurrentHashMap.newKeySet();
    /**
     * Caches Bukkit's Permissible.hasPermission(String). It is volatile so that the unlocked read
     * in getBukkitHasPermission sees a value that was fully published under the lock.
     */
    private static volatile Method bukkitHasPermission;
    /**
     * Serves as the default resolver for every node below. It ignores the player, id and context
     * and answers false, so a node stays denied unless the active permission handler grants it.
     */
    private static final PermissionNode.PermissionResolver<Boolean> FALSE_RESOLVER = (player, playerId, context) -> false;
    /**
     * Forge joins the mod id and the name into the node name, so this node is
     * tcdeuaddons.supplydrop, the same string hasArclightPermission passes to Bukkit.
     */
    public static final PermissionNode<Boolean> SUPPLY_DROP = new PermissionNode<>("tcdeuaddons", "supplydrop",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> VANISH = new PermissionNode<>("tcdeuaddons", "vanish",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> HYDRATE = new PermissionNode<>("tcdeuaddons", "hydrate",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> SUICIDE = new PermissionNode<>("tcdeuaddons", "suicide",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> SET_HOME = new PermissionNode<>("tcdeuaddons", "sethome",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> HOME = new PermissionNode<>("tcdeuaddons", "home",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    /**
     * Each cooldown tier is its own node. This class draws no link between tiers, so one player
     * may hold several at once.
     */
    public static final PermissionNode<Boolean> HOME_COOLDOWN_10 = new PermissionNode<>("tcdeuaddons", "home.cooldown.10",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> HOME_COOLDOWN_20 = new PermissionNode<>("tcdeuaddons", "home.cooldown.20",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> HOME_COOLDOWN_30 = new PermissionNode<>("tcdeuaddons", "home.cooldown.30",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> HOME_COOLDOWN_40 = new PermissionNode<>("tcdeuaddons", "home.cooldown.40",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> HOME_COOLDOWN_50 = new PermissionNode<>("tcdeuaddons", "home.cooldown.50",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> HOME_COOLDOWN_60 = new PermissionNode<>("tcdeuaddons", "home.cooldown.60",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> HOME_COOLDOWN_70 = new PermissionNode<>("tcdeuaddons", "home.cooldown.70",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> HOME_COOLDOWN_80 = new PermissionNode<>("tcdeuaddons", "home.cooldown.80",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> BASE_COORDINATES = new PermissionNode<>("tcdeuaddons", "base.coordinates",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> BASE_TELEPORT = new PermissionNode<>("tcdeuaddons", "base.teleport",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> BASE_OTHERS = new PermissionNode<>("tcdeuaddons", "base.others",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> BASE_OTHERS_BREAK = new PermissionNode<>("tcdeuaddons", "base.others.break",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> BASE_OTHERS_TRANSFER = new PermissionNode<>("tcdeuaddons", "base.others.transfer",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> CLEAR_INVENTORY = new PermissionNode<>("tcdeuaddons", "clearinventory",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> CLEAR_INVENTORY_OTHERS = new PermissionNode<>(
            "tcdeuaddons",
            "clearinventory.others",
            PermissionTypes.BOOLEAN,
            FALSE_RESOLVER
    );
    public static final PermissionNode<Boolean> INVSEE = new PermissionNode<>("tcdeuaddons", "invsee",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> INVSEE_EDITABLE = new PermissionNode<>(
            "tcdeuaddons",
            "invsee.editable",
            PermissionTypes.BOOLEAN,
            FALSE_RESOLVER
    );
    public static final PermissionNode<Boolean> VAULT = new PermissionNode<>("tcdeuaddons", "vault",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    /**
     * The row-count nodes are likewise independent grants: this class neither ranks them nor
     * requires VAULT alongside them.
     */
    public static final PermissionNode<Boolean> VAULT_2_ROWS = new PermissionNode<>("tcdeuaddons", "vault.rows.2",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> VAULT_3_ROWS = new PermissionNode<>("tcdeuaddons", "vault.rows.3",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> VAULT_4_ROWS = new PermissionNode<>("tcdeuaddons", "vault.rows.4",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> VAULT_5_ROWS = new PermissionNode<>("tcdeuaddons", "vault.rows.5",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> VAULT_6_ROWS = new PermissionNode<>("tcdeuaddons", "vault.rows.6",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> ENDER_CHEST = new PermissionNode<>("tcdeuaddons", "enderchest",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> ENDER_CHEST_4_ROWS = new PermissionNode<>("tcdeuaddons", "enderchest.rows.4",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> ENDER_CHEST_5_ROWS = new PermissionNode<>("tcdeuaddons", "enderchest.rows.5",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> ENDER_CHEST_6_ROWS = new PermissionNode<>("tcdeuaddons", "enderchest.rows.6",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> ENDER_CHEST_OTHERS = new PermissionNode<>("tcdeuaddons", "enderchest.others",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> VAULT_OTHER = new PermissionNode<>("tcdeuaddons", "vault.others",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> ANTIDOTE = new PermissionNode<>("tcdeuaddons", "antidote",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> PLAYER_TIME = new PermissionNode<>("tcdeuaddons", "ptime",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> PLAYER_WEATHER = new PermissionNode<>("tcdeuaddons", "pweather",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> SLEEPING_BAG_COOLDOWN_10 = new PermissionNode<>("tcdeuaddons", "sleeping_bag.cooldown.10",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> SLEEPING_BAG_COOLDOWN_20 = new PermissionNode<>("tcdeuaddons", "sleeping_bag.cooldown.20",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> SLEEPING_BAG_COOLDOWN_30 = new PermissionNode<>("tcdeuaddons", "sleeping_bag.cooldown.30",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> SLEEPING_BAG_COOLDOWN_40 = new PermissionNode<>("tcdeuaddons", "sleeping_bag.cooldown.40",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> SLEEPING_BAG_COOLDOWN_50 = new PermissionNode<>("tcdeuaddons", "sleeping_bag.cooldown.50",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);
    public static final PermissionNode<Boolean> SLEEPING_BAG_COOLDOWN_60 = new PermissionNode<>("tcdeuaddons", "sleeping_bag.cooldown.60",
            PermissionTypes.BOOLEAN, FALSE_RESOLVER);

    /**
     * Checks whether a player has an addon permission.
     * <p>
     * Server operators always have access. Otherwise the node is resolved through
     * PermissionAPI and then through the Bukkit {@code Permissible} layer, if present.
     *
     * @param player     player to check
     * @param permission permission node to resolve
     * @return whether the player has the permission
     */
    public static boolean hasPermission(ServerPlayer player, PermissionNode<Boolean> permission) {
        // This check runs first, so a true result skips both the PermissionAPI lookup and the
        // reflective Bukkit call.
        if (player.m_20194_().m_6846_().m_11303_(player.m_36316_())) {
            return true;
        }
        // PermissionAPI is asked before Bukkit. Bukkit is consulted only when this returns false,
        // so a Bukkit false cannot take away a grant made here.
        if (PermissionAPI.getPermission(player, permission)) {
            return true;
        }
        return hasArclightPermission(player, permission.getNodeName());
    }

    /**
     * Explicit grant check without operator fallback.
     * <p>
     * Unlike {@link #hasPermission}, this method does NOT return {@code true} for operators.
     *
     * @param player     player to check
     * @param permission permission node to resolve
     * @return whether the permission was explicitly granted to the player
     */
    public static boolean hasExplicitPermission(ServerPlayer player, PermissionNode<Boolean> permission) {
        // Uses the same chain as hasPermission minus its first check, so a grant from either layer
        // is enough.
        if (PermissionAPI.getPermission(player, permission)) {
            return true;
        }
        return hasArclightPermission(player, permission.getNodeName());
    }

    /**
     * Resolves the node through ArcLight's Bukkit player, if the server exposes one.
     * Returns {@code false} whenever the Bukkit layer is unavailable.
     */
    private static boolean hasArclightPermission(ServerPlayer player, String nodeName) {
        // Any reflection failure lands in the catch below and yields false. That includes
        // exceptions thrown inside the invoked Bukkit methods, which arrive wrapped as
        // InvocationTargetException.
        try {
            // The lookup runs once per concrete player class. Later players of the same class
            // reuse the cached Method, or the cached absence of one.
            Method bridge = ARCLIGHT_PLAYER_BRIDGES.computeIfAbsent(
                    player.getClass(),
                    type -> {
                        try {
                            return Optional.of(type.getMethod("bridge$getBukkitEntity"));
                        } catch (ReflectiveOperationException ignored) {
                            return Optional.empty();
                        }
                    }
            ).orElse(null);
            // An empty Optional means this player class has no public bridge$getBukkitEntity, so
            // there is no Bukkit layer to ask.
            if (bridge == null) {
                return false;
            }

            Object bukkitPlayer = bridge.invoke(player);
            if (bukkitPlayer == null) {
                return false;
            }

            // The loader of the Bukkit player's own class is passed so that Permissible is
            // searched for where that object's classes were loaded.
            Method hasPermission = getBukkitHasPermission(
                    bukkitPlayer.getClass().getClassLoader()
            );
            if (hasPermission == null) {
                return false;
            }
            // Boolean.TRUE.equals turns a null or non-Boolean return into false instead of
            // throwing.
            return Boolean.TRUE.equals(hasPermission.invoke(bukkitPlayer, nodeName));
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Lazy lookup with a double check: the fast path reads the volatile field without locking, and
     * the locked block reads it again so racing callers resolve the method only once.
     */
    private static Method getBukkitHasPermission(ClassLoader loader) {
        Method cached = bukkitHasPermission;
        if (cached != null) {
            return cached;
        }

        synchronized (Permissions.class) {
            if (bukkitHasPermission != null) {
                return bukkitHasPermission;
            }

            // Class.forName with initialize set to false loads Permissible without running its
            // static initialisers.
            try {
                Class<?> permissible = Class.forName("org.bukkit.permissions.Permissible", false, loader);
                bukkitHasPermission = permissible.getMethod("hasPermission", String.class);
            } catch (ReflectiveOperationException | LinkageError ignored) {
                // A failed lookup leaves the field null, so each later call takes the lock and
                // tries again. Once the method is found, it is reused whatever loader later
                // callers pass.
                bukkitHasPermission = null;
            }
            return bukkitHasPermission;
        }
    }

    /**
     * Records root command literals registered by this mod, replacing any previously recorded ones.
     */
    public static void recordCommandRoots(Collection<String> rootNames) {
        // Clearing before adding replaces rather than merges: calling with home and vault after
        // home and base leaves only home and vault. An empty collection leaves no roots, so both
        // Bukkit methods then loop over nothing.
        ADDON_COMMAND_ROOTS.clear();
        ADDON_COMMAND_ROOTS.addAll(rootNames);
    }

    /**
     * Registers or updates the Bukkit permission {@code minecraft.command.<root>} for each of
     * this mod's command roots, with its default set to {@code TRUE}.
     */
    public static void registerBukkitCommandWrappers() {
        // Every Bukkit type is loaded through the thread's context class loader. If
        // org.bukkit.Bukkit is absent there, the ClassNotFoundException lands in the catch and
        // nothing changes.
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class<?> bukkitClass = Class.forName("org.bukkit.Bukkit", false, loader);
            Class<?> permissionClass = Class.forName("org.bukkit.permissions.Permission", false, loader);
            // PermissionDefault is loaded as a raw enum class so that Enum.valueOf can fetch its
            // TRUE constant by name without compiling against Bukkit.
            Class<? extends Enum> defaultClass = (Class<? extends Enum>) Class.forName(
                    "org.bukkit.permissions.PermissionDefault",
                    false,
                    loader
            );
            Object defaultTrue = Enum.valueOf(defaultClass, "TRUE");
            // getPluginManager is static, hence the null receiver. The manager's own methods are
            // then looked up on its runtime class.
            Object pluginManager = bukkitClass.getMethod("getPluginManager").invoke(null);
            Method getPermission = pluginManager.getClass().getMethod("getPermission", String.class);
            Method addPermission = pluginManager.getClass().getMethod("addPermission", permissionClass);
            Method recalculate = pluginManager.getClass().getMethod(
                    "recalculatePermissionDefaults",
                    permissionClass
            );
            Method setDefault = permissionClass.getMethod("setDefault", defaultClass);
            Constructor<?> constructor = permissionClass.getConstructor(String.class, defaultClass);

            // For root home the node is minecraft.command.home. A missing node is created with
            // default TRUE and added. An existing node has its default overwritten to TRUE and its
            // defaults recalculated, so any earlier default is replaced. A caught failure ends the
            // whole loop and leaves later roots untouched.
            for (String root : ADDON_COMMAND_ROOTS) {
                String wrapperNode = "minecraft.command." + root;
                Object permission = getPermission.invoke(pluginManager, wrapperNode);
                if (permission == null) {
                    permission = constructor.newInstance(wrapperNode, defaultTrue);
                    addPermission.invoke(pluginManager, permission);
                } else {
                    setDefault.invoke(permission, defaultTrue);
                    recalculate.invoke(pluginManager, permission);
                }
            }
        } catch (ReflectiveOperationException | LinkageError ignored) {
            // Bukkit API not available; nothing to register.
        }
    }

    /**
     * Binds each of this mod's bare root names in Bukkit's command map to the matching
     * {@code VanillaCommandWrapper}, preferring the {@code minecraft:} namespaced entry.
     */
    public static void prioritizeAddonCommandsOnArclight() {
        // Any reflective, linkage or runtime failure ends the method. Roots rebound before the
        // failure stay rebound.
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Class<?> bukkitClass = Class.forName("org.bukkit.Bukkit", false, loader);
            Object server = bukkitClass.getMethod("getServer").invoke(null);
            Method getCommandMap = server.getClass().getMethod("getCommandMap");
            Object commandMap = getCommandMap.invoke(server);
            Field knownCommandsField = null;
            // knownCommands may be declared on a superclass of the map's runtime class, so the
            // search climbs the hierarchy until it finds the field or passes Object.
            for (Class<?> type = commandMap.getClass(); type != null && knownCommandsField == null; type = type.getSuperclass()) {
                try {
                    knownCommandsField = type.getDeclaredField("knownCommands");
                } catch (NoSuchFieldException ignored) {
                }
            }
            if (knownCommandsField == null) {
                return;
            }

            // setAccessible lets the field be read even when it is not public. The map obtained is
            // the live one, so the puts below change the server's command map in place.
            knownCommandsField.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<String, Object> knownCommands = (Map<String, Object>) knownCommandsField.get(commandMap);

            for (String root : ADDON_COMMAND_ROOTS) {
                // For root vault, minecraft:vault is tried first, and it counts only if its class
                // name ends with VanillaCommandWrapper.
                Object wrapper = knownCommands.get("minecraft:" + root);
                if (wrapper == null || !wrapper.getClass().getName().endsWith("VanillaCommandWrapper")) {
                    // Otherwise the entry is taken from any other namespace, such as
                    // example:vault, if its class passes the same name test. With several matches,
                    // the first in the map's iteration order wins.
                    wrapper = knownCommands.entrySet().stream()
                            .filter(entry -> entry.getKey().endsWith(":" + root))
                            .map(Map.Entry::getValue)
                            .filter(command -> command.getClass().getName().endsWith("VanillaCommandWrapper"))
                            .findFirst()
                            .orElse(null);
                }
                // When a wrapper is found, the bare key vault is overwritten with it, replacing
                // whatever command held that name. When none is found, the existing bare entry is
                // left alone.
                if (wrapper != null) {
                    knownCommands.put(root, wrapper);
                }
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ignored) {
            // No Bukkit command map available; nothing to do.
        }
    }

}
