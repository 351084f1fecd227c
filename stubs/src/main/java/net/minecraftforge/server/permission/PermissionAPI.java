// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.server.permission;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;
import net.minecraftforge.server.permission.nodes.PermissionDynamicContext;
import net.minecraftforge.server.permission.nodes.PermissionNode;

/**
 * The default permission handler: each node answers with its default resolver. The nodes are gathered
 * (PermissionGatherEvent.Nodes on MinecraftForge.EVENT_BUS) on the first check or by initializePermissionAPI().
 */
public final class PermissionAPI {
    private static Map<String, PermissionNode<?>> nodes;

    private PermissionAPI() {
    }

    public static synchronized void initializePermissionAPI() {
        PermissionGatherEvent.Nodes event = new PermissionGatherEvent.Nodes();
        MinecraftForge.EVENT_BUS.post(event);
        Map<String, PermissionNode<?>> map = new LinkedHashMap<>();
        for (PermissionNode<?> n : event.getNodes()) map.put(n.getNodeName(), n);
        nodes = map;
    }

    public static synchronized Collection<PermissionNode<?>> getRegisteredNodes() {
        if (nodes == null) initializePermissionAPI();
        return Collections.unmodifiableCollection(nodes.values());
    }

    public static <T> T getPermission(ServerPlayer player, PermissionNode<T> node, PermissionDynamicContext<?>... context) {
        checkRegistered(node);
        // This always gives the node's default resolution, whereas Forge asks the permission
        // handler chosen in its config, which works this way only by default.
        return node.getDefaultResolution(player, player.m_142081_(), context);
    }

    public static <T> T getOfflinePermission(UUID player, PermissionNode<T> node, PermissionDynamicContext<?>... context) {
        checkRegistered(node);
        return node.getDefaultResolution(null, player, context);
    }

    private static synchronized void checkRegistered(PermissionNode<?> node) {
        if (nodes == null) initializePermissionAPI();
        // An unknown node throws IllegalStateException here, while Forge throws its own
        // UnregisteredPermissionException.
        if (nodes.get(node.getNodeName()) != node) {
            throw new IllegalStateException("Unregistered permission node '" + node.getNodeName() + "'");
        }
    }
}
