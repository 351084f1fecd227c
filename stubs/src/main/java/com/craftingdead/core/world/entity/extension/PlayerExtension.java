// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.entity.extension;

import java.util.Optional;

import javax.annotation.Nullable;

import com.craftingdead.immerse.game.survival.SurvivalPlayerHandler;

import net.minecraft.world.entity.player.Player;

/** The living extension of a player, with the player-only states (handcuffs, combat mode, held use key). */
public class PlayerExtension<E extends Player> extends LivingExtension<E, PlayerHandler> {
    private boolean handcuffed;
    private boolean combatModeEnabled;
    private boolean holdingRightClick;

    protected PlayerExtension(E player) {
        super(player);
    }

    @Override
    protected void init() {
        // The survival game mode (Crafting Dead Immerse) gives every player its thirst handler.
        this.registerHandler(SurvivalPlayerHandler.TYPE, new SurvivalPlayerHandler(this));
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static <E extends Player> PlayerExtension<E> get(@Nullable E player) {
        return (PlayerExtension<E>) LivingExtension.get(player);
    }

    public static <E extends Player> Optional<PlayerExtension<E>> getOptional(@Nullable E player) {
        return Optional.ofNullable(get(player));
    }

    public static <E extends Player> PlayerExtension<E> getOrThrow(E player) {
        PlayerExtension<E> extension = get(player);
        if (extension == null) {
            throw new IllegalStateException("Missing player extension");
        }
        return extension;
    }

    /** Attaches an extension to a player that has none yet (returns the attached one if it has). */
    @SuppressWarnings("unchecked")
    public static <E extends Player> PlayerExtension<E> create(E player) {
        return (PlayerExtension<E>) LivingExtension.install(player, new PlayerExtension<>(player));
    }

    public boolean isHandcuffed() {
        return this.handcuffed;
    }

    public void setHandcuffed(boolean handcuffed) {
        this.handcuffed = handcuffed;
    }

    public boolean isCombatModeEnabled() {
        return this.combatModeEnabled;
    }

    public void setCombatModeEnabled(boolean combatModeEnabled) {
        this.combatModeEnabled = combatModeEnabled;
    }

    public boolean isHoldingRightClick() {
        return this.holdingRightClick;
    }

    public void setHoldingRightClick(boolean holdingRightClick) {
        this.holdingRightClick = holdingRightClick;
    }
}
