// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.network.message.play;

import java.util.function.Supplier;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.inventory.EquipmentMenu;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/** Client to server: open the sender's equipment menu. */
public class OpenEquipmentMenuMessage {

    public static void encode(OpenEquipmentMenuMessage message, FriendlyByteBuf out) {
    }

    public static OpenEquipmentMenuMessage decode(FriendlyByteBuf in) {
        return new OpenEquipmentMenuMessage();
    }

    public static void handle(OpenEquipmentMenuMessage message, Supplier<NetworkEvent.Context> context) {
        ServerPlayer player = context.get().getSender();
        if (player != null) {
            context.get().enqueueWork(() -> NetworkHooks.openGui(player,
                    new SimpleMenuProvider((id, inventory, opener) -> new EquipmentMenu(id, PlayerExtension.getOrThrow(player)),
                            new TranslatableComponent("container.craftingdead.equipment")),
                    buf -> {
                    }));
        }
        context.get().setPacketHandled(true);
    }
}
