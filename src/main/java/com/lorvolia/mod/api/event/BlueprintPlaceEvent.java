package com.lorvolia.mod.api.event;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;

/**
 * Server event for placing a blueprint into the world.
 *
 * <p>Set the event canceled to prevent the blueprint placement.</p>
 */
@Cancelable
public final class BlueprintPlaceEvent extends AddonServerEvent {
    private final ServerPlayer player;
    private final ItemStack blueprint;
    private final BlockPos clickedPos;
    private final Set<BlockPos> placementPositions;

    /**
     * @param clickedPos clicked block position
     * @param placementPositions absolute block positions that will be replaced by the blueprint
     */
    public BlueprintPlaceEvent(ServerPlayer player, ItemStack blueprint, BlockPos clickedPos, Set<BlockPos> placementPositions) {
        // The server is read from the player, so a null player fails here.
        super(player.m_20194_());
        this.player = player;
        this.blueprint = blueprint.m_41777_();
        this.clickedPos = clickedPos.m_7949_();
        // Set.copyOf takes a snapshot: later edits to the caller's set do not show, null entries
        // throw, and listeners get an unmodifiable set.
        this.placementPositions = Set.copyOf(placementPositions);
    }

    public ServerPlayer getPlayer() {
        return this.player;
    }

    /**
     * Hands out m_41777_ of the stored stack on each call, never the field itself.
     */
    public ItemStack getBlueprint() {
        return this.blueprint.m_41777_();
    }

    public BlockPos getClickedPos() {
        return this.clickedPos;
    }

    public Set<BlockPos> getPlacementPositions() {
        return this.placementPositions;
    }
}
