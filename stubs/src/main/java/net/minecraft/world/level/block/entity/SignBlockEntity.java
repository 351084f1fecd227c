// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.block.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stores no sign text, only edit state; the game's sign also holds its lines.
 */
public class SignBlockEntity extends BlockEntity {
    private boolean editable = true;
    private UUID playerWhoMayEdit;

    public SignBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.SIGN, pos, state);
    }

    protected SignBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    public void m_59746_(boolean editable) {
        this.editable = editable;
        if (!editable) this.playerWhoMayEdit = null;
    }

    public boolean isEditable() {
        return editable;
    }

    public void m_155713_(UUID player) {
        this.playerWhoMayEdit = player;
    }

    public UUID playerWhoMayEdit() {
        return playerWhoMayEdit;
    }
}
