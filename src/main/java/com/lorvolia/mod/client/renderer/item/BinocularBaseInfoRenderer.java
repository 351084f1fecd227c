/*
 * Draws a HUD readout about the block that a player aims at while using binoculars. It follows the
 * spectated player when one is set, otherwise the local player, and traces up to 256 blocks from
 * the camera. A siege ladder shows only its own health. A block inside a legacy base shows the
 * base status and the block's raid hit points, but only when the centre block entity matches that
 * base's id. Upper door halves, bed heads and paired chest halves are mapped to one position, so
 * each multi-block object reports a single value.
 */
package com.lorvolia.mod.client.renderer.item;

import com.craftingdead.core.world.item.BinocularsItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.client.SpectatorClient;
import com.lorvolia.mod.world.level.block.BaseChestBlock;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.block.entity.SiegeLadderBlockEntity;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class BinocularBaseInfoRenderer {

    private static final double BINOCULAR_TRACE_RANGE = 256.0;
    private static final int LEFT_MARGIN = 8;
    private static final int BOTTOM_MARGIN = 30;
    private static final int LINE_HEIGHT = 10;

    public static void render(
            PoseStack poseStack,
            ItemStack overlayStack,
            int screenWidth,
            int screenHeight,
            float partialTicks) {
        if (!Addons.isEnabled()) {
            return;
        }

        // The spectated player, if any, replaces the local player for the item checks, but the
        // trace always starts from the camera entity.
        var minecraft = Minecraft.m_91087_();
        var spectatedPlayer = SpectatorClient.getSpectatedPlayer();
        Player player = spectatedPlayer == null ? minecraft.f_91074_ : spectatedPlayer;
        ClientLevel level = minecraft.f_91073_;
        Entity camera = minecraft.m_91288_();
        // Every condition must pass. Both the overlay stack and the player's own item checked here
        // must be binoculars, so holding them alone is not enough.
        if (player == null
                || level == null
                || camera == null
                || !(overlayStack.m_41720_() instanceof BinocularsItem)
                || !player.m_6117_()
                || !(player.m_21211_().m_41720_() instanceof BinocularsItem)) {
            return;
        }

        HitResult result = camera.m_19907_(BINOCULAR_TRACE_RANGE, partialTicks, false);
        // Only block hits go on; a miss or an entity hit ends the method with nothing drawn.
        if (result.m_6662_() != HitResult.Type.BLOCK) {
            return;
        }

        var targetPos = ((BlockHitResult) result).m_82425_();
        var targetState = level.m_8055_(targetPos);
        // Siege ladders are handled before any base lookup, so their health shows even outside a
        // base, with no status line.
        if (level.m_7702_(targetPos) instanceof SiegeLadderBlockEntity siegeLadder) {
            renderHealthLine(
                    poseStack,
                    minecraft,
                    targetState.m_60734_().m_49954_(),
                    siegeLadder.getHealth(),
                    siegeLadder.getMaxHealth(),
                    screenHeight);
            return;
        }

        var levelExtension = LevelExtension.get(level);
        if (levelExtension == null) {
            return;
        }
        var owner = levelExtension.getLandManager().getLandOwnerAt(targetPos).orElse(null);
        if (!(owner instanceof LegacyBase legacyBase)) {
            return;
        }
        var centerBlockEntity = level.m_7702_(legacyBase.getBlockPos());
        // The block entity at the base's stored position must be a base centre carrying the same
        // id. Otherwise nothing is drawn.
        if (!(centerBlockEntity instanceof BaseCenterBlockEntity baseCenter)
                || !legacyBase.getId().equals(baseCenter.getBaseId())) {
            return;
        }

        BlockPos healthPos = resolveHealthPosition(targetState, targetPos, level);
        LocalPlayer localPlayer = minecraft.f_91074_;
        // With no local player, the viewer counts as outside the base. The base centre receives
        // this flag along with the resolved position and builds the hit-point text from both.
        boolean viewerIsOutsideBase = localPlayer == null
                || !legacyBase.containsPlayer(localPlayer.m_142081_());
        var itemHealth = baseCenter.getRaidHitPointsText(healthPos, viewerIsOutsideBase);
        if (itemHealth == null) {
            return;
        }
        // Expected format is "current/max"
        int separator = itemHealth.indexOf('/');
        // Rejects text whose slash is missing (-1), first (0) or last. For example, "250/500" has
        // its slash at index 3, which is below length - 1 = 6, so it is accepted.
        if (separator <= 0 || separator >= itemHealth.length() - 1) {
            return;
        }
        var status = getStatus(baseCenter);
        var statusLine = new TranslatableComponent(
                "hud.tcdeuaddons.binocular.status",
                new TranslatableComponent(status.translationKey));
        var targetName = targetState.m_60734_().m_49954_();
        var healthLine = new TranslatableComponent(
                "hud.tcdeuaddons.binocular.block_hp",
                targetName,
                fullNumber(itemHealth.substring(0, separator)),
                fullNumber(itemHealth.substring(separator + 1)));

        int y = screenHeight - BOTTOM_MARGIN;
        minecraft.f_91062_.m_92763_(poseStack, statusLine, LEFT_MARGIN, y, status.color);
        minecraft.f_91062_.m_92763_(
                poseStack,
                healthLine,
                LEFT_MARGIN,
                y + LINE_HEIGHT,
                ChatFormatting.WHITE.m_126665_());
    }

    private static void renderHealthLine(
            PoseStack poseStack,
            Minecraft minecraft,
            Component targetName,
            double health,
            double maxHealth,
            int screenHeight) {
        // A maximum of zero or below draws nothing, so a ladder without a usable maximum shows no
        // line at all.
        if (maxHealth <= 0D) {
            return;
        }

        var healthLine = new TranslatableComponent(
                "hud.tcdeuaddons.binocular.block_hp",
                targetName,
                Long.toString(Math.round(health)),
                Long.toString(Math.round(maxHealth)));
        // Uses the same y as the health line in render, so ladder health appears where block
        // health would, with the status row left empty.
        int y = screenHeight - BOTTOM_MARGIN + LINE_HEIGHT;
        minecraft.f_91062_.m_92763_(poseStack, healthLine, LEFT_MARGIN, y,
                ChatFormatting.WHITE.m_126665_());
    }

    /**
     * Rounds a numeric string to the nearest whole number, so "12.6" becomes "13". Text that does
     * not parse is returned unchanged instead of failing the whole readout.
     */
    private static String fullNumber(String value) {
        try {
            return Long.toString(Math.round(Double.parseDouble(value)));
        } catch (NumberFormatException ignored) {
            return value;
        }
    }

    private static BlockPos resolveHealthPosition(BlockState state, BlockPos hitPos, Level level) {
        // An upper door half maps to the block below, so both halves share one health position.
        if (state.m_60734_() instanceof DoorBlock
                && state.m_61138_(DoorBlock.f_52730_)
                && state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER) {
            return hitPos.m_7495_();
        }

        if (state.m_60734_() instanceof BedBlock
                && state.m_61138_(BedBlock.f_49440_)
                && state.m_61138_(BedBlock.f_54117_)
                && state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD) {
            // A bed head steps one block opposite the direction stored in BedBlock.f_54117_, so
            // both bed halves resolve to the same position.
            return hitPos.m_142300_(state.m_61143_(BedBlock.f_54117_).m_122424_());
        }

        if (state.m_60734_() instanceof BaseChestBlock
                && state.m_61138_(BaseChestBlock.TYPE)
                && state.m_61143_(BaseChestBlock.TYPE) != ChestType.SINGLE) {
            Direction connectedDirection = BaseChestBlock.getConnectedDirection(state);
            BlockPos pairedPos = hitPos.m_142300_(connectedDirection);
            BlockState pairedState = level.m_8055_(pairedPos);
            // The neighbour counts as the pair only if it is the same block and its type equals
            // m_61486_ of this half's type. A mismatch falls through to the hit position.
            if (pairedState.m_60734_() == state.m_60734_()
                    && pairedState.m_61138_(BaseChestBlock.TYPE)
                    && pairedState.m_61143_(BaseChestBlock.TYPE)
                            == state.m_61143_(BaseChestBlock.TYPE).m_61486_()) {
                // Of a matched pair, the LEFT half's position is always returned, whichever half
                // was hit.
                return state.m_61143_(BaseChestBlock.TYPE) == ChestType.LEFT ? hitPos : pairedPos;
            }
        }

        return hitPos;
    }

    /**
     * Checks run in priority order: an active shield outranks a siege, and a siege outranks
     * recovering. SECURE is used only when none of the three hold.
     */
    private static Status getStatus(BaseCenterBlockEntity baseCenter) {
        if (baseCenter.isShieldActive()) {
            return Status.PROTECTION;
        }
        if (baseCenter.isSiege()) {
            return Status.UNDER_SIEGE;
        }
        if (baseCenter.isRecovering()) {
            return Status.RECOVERING;
        }
        return Status.SECURE;
    }

    /**
     * Each status pairs the translation key used inside the status line with the colour that line
     * is drawn in.
     */
    private enum Status {
        PROTECTION("hud.tcdeuaddons.binocular.protection", ChatFormatting.GOLD.m_126665_()),
        UNDER_SIEGE("hud.tcdeuaddons.binocular.under_siege", ChatFormatting.RED.m_126665_()),
        RECOVERING("hud.tcdeuaddons.binocular.recovering", ChatFormatting.AQUA.m_126665_()),
        SECURE("hud.tcdeuaddons.binocular.secure", ChatFormatting.GREEN.m_126665_());

        private final String translationKey;
        private final int color;

        Status(String translationKey, int color) {
            this.translationKey = translationKey;
            this.color = color;
        }
    }
}
