package com.lorvolia.mod.world.level.block.state.properties;

import com.lorvolia.mod.world.level.raid.settings.RaidSettings;

/**
 * Material categories used by the raid system to decide how much damage a
 * block takes from explosions.
 */
public enum BaseBlockType {
    STANDARD,
    WOOD,
    STONE,
    METAL,
    CONCRETE;

    /**
     * Looked up in RaidSettings on every call instead of being stored in the constant.
     */
    public double getExplosionDamageMultiplier() {
        return RaidSettings.getMaterialDamageMultiplier(this);
    }
}
