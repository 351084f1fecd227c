/*
 * Ordered stages of a corpse losing limbs; each limb check compares ordinals, so a limb stays
 * until the stage that removes it is reached.
 */
package com.lorvolia.mod.world.entity.corpse;

public enum CorpseBodyState {
    FULL, LEFT_LEG_REMOVED, BOTH_LEGS_REMOVED, LEFT_ARM_REMOVED, BOTH_ARMS_REMOVED, DESTROYED;

    public boolean hasLeftLeg() { return this == FULL; }
    public boolean hasRightLeg() { return ordinal() < BOTH_LEGS_REMOVED.ordinal(); }
    public boolean hasLeftArm() { return ordinal() < LEFT_ARM_REMOVED.ordinal(); }
    public boolean hasRightArm() { return ordinal() < BOTH_ARMS_REMOVED.ordinal(); }

    public CorpseBodyState next() {
        // Clamps at DESTROYED, so calling next() there returns DESTROYED again.
        return values()[Math.min(ordinal() + 1, DESTROYED.ordinal())];
    }
}
