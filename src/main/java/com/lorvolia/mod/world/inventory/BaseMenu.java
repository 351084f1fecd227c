/*
 * Builds a slotless base screen menu that holds the viewer's player extension, an optional base
 * centre position and a bitmask of rights over another base. Every constructor chain ends in the
 * private four-argument one. The server's Inventory constructor asks BaseManager for the mask,
 * while the buffer constructor reads the position and mask sent to the client. With no position,
 * validity needs a recipe book in hand. With a position, it needs the base centre block entity,
 * proximity, and either spectator mode or the OPEN_BASE_SCREEN permission.
 */
package com.lorvolia.mod.world.inventory;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BasePermission;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class BaseMenu extends AbstractContainerMenu {
    private final PlayerExtension<?> player;
    @Nullable
    private final BlockPos baseCenterPos;
    /**
     * Bit 0b0001 covers general permissions, 0b0010 BREAK_BASE and 0b0100 TRANSFER_OWNERSHIP. From
     * the buffer only one unsigned byte arrives.
     */
    private final int otherBasePermissionMask;

    public BaseMenu(int windowId, Inventory inventory) {
        this(windowId, inventory, null, 0);
    }

    public BaseMenu(int windowId, Inventory inventory, FriendlyByteBuf buffer) {
        this(windowId, inventory, readOpeningData(buffer));
    }

    /**
     * Only a ServerPlayer gets a real mask. Any other player gets 0, so hasOtherBasePermission
     * returns false for every permission.
     */
    public BaseMenu(int windowId, Inventory inventory, @Nullable BlockPos baseCenterPos) {
        this(windowId, inventory, baseCenterPos,
                inventory.f_35978_ instanceof ServerPlayer serverPlayer
                        ? BaseManager.getOtherBasePermissionMask(serverPlayer)
                        : 0);
    }

    private BaseMenu(int windowId, Inventory inventory, OpeningData openingData) {
        this(windowId, inventory, openingData.baseCenterPos(), openingData.permissionMask());
    }

    private BaseMenu(int windowId, Inventory inventory, @Nullable BlockPos baseCenterPos,
                     int otherBasePermissionMask) {
        this(windowId, PlayerExtension.getOrThrow(inventory.f_35978_), baseCenterPos,
                otherBasePermissionMask);
    }

    public BaseMenu(int windowId, PlayerExtension<?> player) {
        this(windowId, player, null, 0);
    }

    public BaseMenu(int windowId, PlayerExtension<?> player, @Nullable BlockPos baseCenterPos) {
        this(windowId, player, baseCenterPos, 0);
    }

    private BaseMenu(int windowId, PlayerExtension<?> player, @Nullable BlockPos baseCenterPos,
                     int otherBasePermissionMask) {
        super(AddonMenuTypes.BASE_MENU.get(), windowId);
        this.player = player;
        // Kept as an immutable position, so a mutable position passed in cannot shift it later.
        this.baseCenterPos = baseCenterPos == null ? null : baseCenterPos.m_7949_();
        this.otherBasePermissionMask = otherBasePermissionMask;
    }

    public PlayerExtension<?> getPlayer() {
        return this.player;
    }

    /**
     * Spectators may view the screen, but canInteract refuses them and also requires the menu to
     * still be valid.
     */
    public boolean isReadOnly() {
        return ((net.minecraft.world.entity.player.Player) this.player.entity()).m_5833_();
    }

    public boolean canInteract(net.minecraft.world.entity.player.Player player) {
        return !player.m_5833_() && this.m_6875_(player);
    }

    public Optional<BlockPos> getBaseCenterPos() {
        return Optional.ofNullable(this.baseCenterPos);
    }

    public boolean hasOtherBasePermission(BasePermission permission) {
        // Any permission other than BREAK_BASE and TRANSFER_OWNERSHIP checks bit 0b0001. For
        // example, mask 0b0011 grants BREAK_BASE and the general bit but not TRANSFER_OWNERSHIP.
        int requiredFlag = switch (permission) {
            case BREAK_BASE -> 0b0010;
            case TRANSFER_OWNERSHIP -> 0b0100;
            default -> 0b0001;
        };
        return (this.otherBasePermissionMask & requiredFlag) != 0;
    }

    /**
     * Empty when no position was given or when the land owner at that position is not a
     * LegacyBase.
     */
    public Optional<LegacyBase> getBase(Level level) {
        if (this.baseCenterPos == null) {
            return Optional.empty();
        }
        return LevelExtension.getOrThrow(level).getLandManager()
                .getLandOwnerAt(this.baseCenterPos)
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast);
    }

    @Override
    public @NotNull ItemStack m_7648_(@NotNull net.minecraft.world.entity.player.Player player,
                                      int slotIndex) {
        // With no slots there is nothing to move, so shift-click always reports no change.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(@NotNull net.minecraft.world.entity.player.Player player) {
        // With no base position the menu stays open only while the main or off hand holds the
        // recipe book item.
        if (this.baseCenterPos == null) {
            return player.m_21205_().m_150930_(AddonItems.RECIPE_BOOK.get())
                    || player.m_21206_().m_150930_(AddonItems.RECIPE_BOOK.get());
        }
        if (!(player.f_19853_.m_7702_(this.baseCenterPos) instanceof BaseCenterBlockEntity)) {
            return false;
        }
        // A squared distance of at most 64 to the block centre keeps the player within 8 blocks.
        return player.m_20275_(this.baseCenterPos.m_123341_() + 0.5D,
                this.baseCenterPos.m_123342_() + 0.5D,
                this.baseCenterPos.m_123343_() + 0.5D) <= 64.0D
                && (player.m_5833_() || BaseManager.canPlayerAccess(
                player.f_19853_,
                player.m_142081_(),
                BasePermission.OPEN_BASE_SCREEN,
                this.baseCenterPos));
    }

    @Nullable
    private static OpeningData readOpeningData(@Nullable FriendlyByteBuf buffer) {
        // A missing or empty buffer gives no position and mask 0. A position without a trailing
        // byte also gets mask 0.
        if (buffer == null || !buffer.isReadable()) {
            return new OpeningData(null, 0);
        }
        BlockPos baseCenterPos = buffer.m_130135_();
        short permissionMask = buffer.isReadable() ? buffer.readUnsignedByte() : 0;
        return new OpeningData(baseCenterPos, permissionMask);
    }

    private record OpeningData(@Nullable BlockPos baseCenterPos, int permissionMask) {
    }
}
