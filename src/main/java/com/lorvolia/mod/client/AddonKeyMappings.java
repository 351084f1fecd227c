/*
 * Defines three client key mappings, registers them with Forge, and turns matching inputs into
 * packets sent to the server. handleAction checks the input against each mapping in a fixed order
 * and returns true once a branch acts, so the caller can tell whether the input was consumed. A
 * left mouse click while using binoculars is checked last. That click resolves a target in
 * sendFlyTarget, which casts rays, picks the nearer of an entity hit and a block hit, and sends
 * it.
 */
package com.lorvolia.mod.client;

import com.craftingdead.core.world.item.BinocularsItem;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.data.AutoCloseDoorData;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SAutoCloseDoorPacket;
import com.lorvolia.mod.network.packets.C2SChatTranslationPreferencePacket;
import com.lorvolia.mod.network.packets.C2SDedicatedStorageResetPacket;
import com.lorvolia.mod.network.packets.C2SFlyTargetPacket;
import com.lorvolia.mod.network.packets.C2SOpenFriendMenuPacket;
import com.lorvolia.mod.util.BiomeUtil;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.entity.DedicatedStorageBlockEntity;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ClientRegistry;

import org.lwjgl.glfw.GLFW;

public final class AddonKeyMappings {

    private static final String CATEGORY = "key.categories.tcdeuaddons";
    /**
     * Upper bound on the targeting ray length used in sendFlyTarget.
     */
    private static final double BINOCULAR_TARGET_RANGE = 256.0D;

    /**
     * Defaults to the F key; each name here is a translation key, grouped under CATEGORY.
     */
    public static final KeyMapping CONFIGURE_BASE_BLOCK = new KeyMapping(
            "key.tcdeuaddons.configure_base_block",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_F,
            CATEGORY
    );

    public static final KeyMapping OPEN_FRIEND_MENU = new KeyMapping(
            "key.tcdeuaddons.open_friend_menu",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_O,
            CATEGORY
    );

    public static final KeyMapping TOGGLE_CHAT_TRANSLATION = new KeyMapping(
            "key.tcdeuaddons.toggle_chat_translation",
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_Y,
            CATEGORY
    );

    /**
     * Registration puts the mappings in the options list, where the user can rebind them;
     * handleAction compares input against their current keys.
     */
    public static void register() {
        ClientRegistry.registerKeyBinding(CONFIGURE_BASE_BLOCK);
        ClientRegistry.registerKeyBinding(OPEN_FRIEND_MENU);
        ClientRegistry.registerKeyBinding(TOGGLE_CHAT_TRANSLATION);
    }

    /**
     * Returns false without acting when addons are disabled, f_91074_ is null or f_91080_ is
     * non-null. If two mappings share a key, the earlier branch wins. A CONFIGURE_BASE_BLOCK press
     * that hits neither a base door nor a resettable storage falls through to the later checks.
     */
    public static boolean handleAction(Minecraft minecraft, InputConstants.Key input) {
        if (!Addons.isEnabled()
                || minecraft.f_91074_ == null
                || minecraft.f_91080_ != null) {
            return false;
        }

        // Acts only when f_91077_ is a BlockHitResult and f_91073_ is set; the block state at the
        // hit position decides which packet is sent.
        if (input.equals(CONFIGURE_BASE_BLOCK.getKey())
                && minecraft.f_91077_ instanceof BlockHitResult blockHit
                && minecraft.f_91073_ != null) {
            BlockPos pos = blockHit.m_82425_();
            BlockState clickedState = minecraft.f_91073_.m_8055_(pos);

            // A base door gets C2SAutoCloseDoorPacket with the byte -1 and takes priority over the
            // storage check.
            if (AutoCloseDoorData.isBaseDoor(clickedState)) {
                PacketChannel.PLAY.getSimpleChannel()
                        .sendToServer(new C2SAutoCloseDoorPacket(pos, (byte) -1));
                return true;
            }

            // The reset packet is sent only when the block is the dedicated storage block, its
            // block entity is a DedicatedStorageBlockEntity and canResetSelectedMaterial returns
            // true; the false flag is passed as is.
            if (clickedState.m_60713_(AddonBlocks.DEDICATED_STORAGE.get())
                    && minecraft.f_91073_.m_7702_(pos) instanceof DedicatedStorageBlockEntity storage
                    && storage.canResetSelectedMaterial()) {
                PacketChannel.PLAY.getSimpleChannel()
                        .sendToServer(new C2SDedicatedStorageResetPacket(pos, false));
                return true;
            }
        }

        // The server answers with the friend lists and opens FriendScreen.
        if (input.equals(OPEN_FRIEND_MENU.getKey())) {
            PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SOpenFriendMenuPacket());
            return true;
        }

        if (input.equals(TOGGLE_CHAT_TRANSLATION.getKey())) {
            // The local preference flips first, then the new value goes to the server and a
            // message is shown. For example, true becomes false, the packet carries false, and the
            // ".off" message is displayed with the true flag.
            boolean enabled = !ClientChatTranslationPreference.isEnabled();
            ClientChatTranslationPreference.setEnabled(enabled);
            PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SChatTranslationPreferencePacket(enabled));
            minecraft.f_91074_.m_5661_(new TranslatableComponent(enabled
                    ? "message.tcdeuaddons.chat_translation.on" : "message.tcdeuaddons.chat_translation.off"), true);
            return true;
        }

        // Matches the left mouse button key from InputConstants.Type.MOUSE, and only while m_6117_
        // is true and the item from m_21211_ is a BinocularsItem.
        if (input.equals(InputConstants.Type.MOUSE.m_84895_(GLFW.GLFW_MOUSE_BUTTON_LEFT))
                && minecraft.f_91074_.m_6117_()
                && minecraft.f_91074_.m_21211_().m_41720_() instanceof BinocularsItem) {
            // Inside a safe zone no target is sent, only a red bold message; the method returns
            // true in both cases.
            if (BiomeUtil.isPlayerInSafeZone(minecraft.f_91074_)) {
                minecraft.f_91074_.m_5661_(new TranslatableComponent("message.tcdeuaddons.fly.tracking_safezone_blocked")
                                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
                        true);
            } else {
                sendFlyTarget(minecraft);
            }
            return true;
        }

        // Input that matched nothing returns false, so the caller knows no action was taken.
        return false;
    }

    /**
     * Sends at most one target: the entity hit if it is strictly nearer than the block hit,
     * otherwise the block hit, otherwise nothing.
     */
    private static void sendFlyTarget(Minecraft minecraft) {
        Entity camera = minecraft.m_91288_();
        if (camera == null || minecraft.f_91073_ == null) {
            return;
        }

        // Targeting reaches no further than the current fog end, capped at the binocular range.
        float crosshairRange = RenderSystem.m_157199_();
        // With a fog value of 100 the range is 100, 400 is capped to 256, a negative value becomes
        // 0, and a NaN or infinite value falls back to 256.
        double range = Double.isFinite(crosshairRange)
                ? Math.max(0.0D, Math.min(BINOCULAR_TARGET_RANGE, crosshairRange))
                : BINOCULAR_TARGET_RANGE;
        // A zero range skips both ray casts.
        if (range <= 0.0D) {
            return;
        }

        Vec3 eye = camera.m_20299_(1.0F);
        // end is eye plus the m_20252_ vector scaled by range; it bounds the entity search below.
        Vec3 end = eye.m_82549_(camera.m_20252_(1.0F).m_82490_(range));
        HitResult blockHit = camera.m_19907_(range, 1.0F, false);
        // When the block ray misses, blockDistance falls back to range * range, the same scale as
        // the m_82557_ values it is compared with, so any entity found within the search limit
        // counts as nearer.
        double blockDistance = blockHit.m_6662_() == HitResult.Type.BLOCK
                ? eye.m_82557_(blockHit.m_82450_())
                : range * range;

        // The search box is the camera's box stretched along the eye-to-end vector and grown by
        // 1.0 on each side. Only a LivingEntity that passes m_6087_ and is not the camera
        // qualifies, within the limit range * range.
        EntityHitResult entityHit = ProjectileUtil.m_37287_(
                camera,
                eye,
                end,
                camera.m_142469_().m_82369_(end.m_82546_(eye)).m_82400_(1.0D),
                entity -> entity instanceof LivingEntity && entity.m_6087_() && entity != camera,
                range * range
        );

        // The strict less-than sends a tie to the block. The entity packet carries the m_142081_
        // value of the hit entity, while the block branch re-checks the type so that a miss sends
        // nothing.
        if (entityHit != null && eye.m_82557_(entityHit.m_82450_()) < blockDistance) {
            PacketChannel.PLAY.getSimpleChannel()
                    .sendToServer(C2SFlyTargetPacket.entity(entityHit.m_82443_().m_142081_()));
        } else if (blockHit instanceof BlockHitResult hit && hit.m_6662_() == HitResult.Type.BLOCK) {
            PacketChannel.PLAY.getSimpleChannel()
                    .sendToServer(C2SFlyTargetPacket.block(hit.m_82425_()));
        }
    }
}
