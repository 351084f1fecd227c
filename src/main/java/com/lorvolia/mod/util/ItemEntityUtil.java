package com.lorvolia.mod.util;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.lorvolia.mod.config.Configuration;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Picking up the dropped item the player looks at, within the configured pickupItemEntityRange
 * (measured from the eyes), instead of walking over it.
 */
public final class ItemEntityUtil {
    /** Items are small; their boxes are grown by this much so they are easier to aim at. */
    private static final double TARGET_INFLATION = 0.2D;
    /** Slack for the server's distance check: the client aimed a moment earlier. */
    private static final double SERVER_RANGE_TOLERANCE = 1.5D;

    private ItemEntityUtil() {
    }

    /**
     * The nearest live item entity on the player's line of sight within range, not behind a
     * block; null when there is none.
     */
    @Nullable
    public static ItemEntity getTargetedItemEntity(Player player, float partialTicks) {
        double range = Configuration.SERVER_CONFIG.pickupItemEntityRange.get();
        Vec3 eye = player.m_20299_(partialTicks);
        Vec3 end = eye.m_82549_(player.m_20252_(partialTicks).m_82490_(range));

        // A block in the way shortens the ray to the block.
        double maxDistance = range;
        BlockHitResult blockHit = player.f_19853_.m_45547_(
                new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (blockHit != null && blockHit.m_6662_() != HitResult.Type.MISS) {
            maxDistance = eye.m_82554_(blockHit.m_82450_());
        }

        ItemEntity nearest = null;
        double nearestDistance = maxDistance;
        for (ItemEntity item : player.f_19853_.m_6443_(ItemEntity.class, player.m_142469_().m_82400_(range + 1.0D),
                ItemEntity::m_6084_)) {
            Optional<Vec3> hit = item.m_142469_().m_82400_(TARGET_INFLATION).m_82371_(eye, end);
            if (hit.isPresent()) {
                double distance = eye.m_82554_(hit.get());
                if (distance <= nearestDistance) {
                    nearest = item;
                    nearestDistance = distance;
                }
            }
        }
        return nearest;
    }

    /**
     * On the server: moves as much of the item as fits into the player's inventory, after checking
     * the item is alive, ready to be picked up and within range. On the client it only swings the
     * arm; the server's inventory update follows. Returns whether anything was (or, on the client,
     * will be asked to be) picked up.
     */
    public static boolean tryPickupItemEntity(PlayerExtension<?> extension, ItemEntity itemEntity) {
        Player player = extension.entity();
        if (player == null || itemEntity == null || !itemEntity.m_6084_() || !player.m_6084_() || player.m_5833_()) {
            return false;
        }
        if (player.f_19853_.f_46443_) {
            player.m_6674_(InteractionHand.MAIN_HAND);
            return true;
        }
        double range = Configuration.SERVER_CONFIG.pickupItemEntityRange.get() + SERVER_RANGE_TOLERANCE;
        if (itemEntity.m_32063_() || itemEntity.f_19853_ != player.f_19853_
                || player.m_20299_(1.0F).m_82554_(itemEntity.m_20182_()) > range) {
            return false;
        }

        ItemStack stack = itemEntity.m_32055_();
        int before = stack.m_41613_();
        player.m_150109_().m_36054_(stack);
        int taken = before - stack.m_41613_();
        if (taken <= 0) {
            return false;
        }
        player.m_7938_(itemEntity, taken);
        player.m_6674_(InteractionHand.MAIN_HAND);
        if (stack.m_41619_()) {
            itemEntity.m_146870_();
        } else {
            // A copy is set, because setting the same (changed) stack is not seen as a change and
            // watching clients would keep the old count.
            itemEntity.m_32045_(stack.m_41777_());
        }
        return true;
    }
}
