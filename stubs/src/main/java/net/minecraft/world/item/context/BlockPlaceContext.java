// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A use-on context for placing a block: the block goes next to the clicked face unless the clicked block is replaced. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked = true;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        this(player.f_19853_, player, hand, itemStack, hitResult);
    }

    public BlockPlaceContext(UseOnContext context) {
        this(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.m_43718_());
    }

    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack itemStack,
            BlockHitResult hitResult) {
        super(level, player, hand, itemStack, hitResult);
        this.relativePos = hitResult.m_82425_().m_142300_(hitResult.m_82434_());
        // A null level counts as replaceable here, so the clicked position itself is used; the
        // game reads the clicked block state with no such null check.
        this.replaceClicked = level == null || level.m_8055_(hitResult.m_82425_()).m_60629_(this);
    }

    public static BlockPlaceContext m_43644_(BlockPlaceContext context, BlockPos pos, Direction direction) {
        Vec3 location = new Vec3(
                pos.m_123341_() + 0.5D + direction.m_122429_() * 0.5D,
                pos.m_123342_() + 0.5D + direction.m_122430_() * 0.5D,
                pos.m_123343_() + 0.5D + direction.m_122431_() * 0.5D);
        return new BlockPlaceContext(context.m_43725_(), context.m_43723_(), context.m_43724_(),
                context.m_43722_(), new BlockHitResult(location, direction, pos, false));
    }

    @Override
    public BlockPos m_8083_() {
        return this.replaceClicked ? super.m_8083_() : this.relativePos;
    }

    public boolean m_7058_() {
        // A null level likewise allows placement in this stub.
        return this.replaceClicked || this.m_43725_() == null
                || this.m_43725_().m_8055_(this.m_8083_()).m_60629_(this);
    }

    public boolean m_7059_() {
        return this.replaceClicked;
    }
}
