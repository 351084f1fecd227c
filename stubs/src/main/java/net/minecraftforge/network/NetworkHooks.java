// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.network;

import java.util.OptionalInt;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Opening menus with extra data. The server side opens the menu through the player's openMenu; the extra data is
 * written into a real buffer and handed, with the opened menu, to the client hook (set by the client start).
 */
public class NetworkHooks {
    /** What the client start does when a menu opened for a player on the server. */
    @FunctionalInterface
    public interface MenuOpened {
        void opened(ServerPlayer player, int windowId, AbstractContainerMenu serverMenu, MenuProvider provider, FriendlyByteBuf extraData);
    }

    private static MenuOpened clientHook = (player, windowId, menu, provider, data) -> {
    };

    public static void setClientMenuHook(MenuOpened hook) {
        clientHook = hook == null ? (player, windowId, menu, provider, data) -> {
        } : hook;
    }

    public static void openGui(ServerPlayer player, MenuProvider containerSupplier) {
        openGui(player, containerSupplier, buf -> {
        });
    }

    public static void openGui(ServerPlayer player, MenuProvider containerSupplier, BlockPos pos) {
        openGui(player, containerSupplier, buf -> buf.m_130064_(pos));
    }

    public static void openGui(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(extraData);
        OptionalInt windowId = player.m_5893_(containerSupplier);
        if (windowId.isPresent()) {
            clientHook.opened(player, windowId.getAsInt(), player.f_36096_, containerSupplier, extraData);
        }
    }

    /** The stand-in sends no spawn packets (client and server share the entity objects). */
    public static Packet<?> getEntitySpawningPacket(Entity entity) {
        return null;
    }
}
