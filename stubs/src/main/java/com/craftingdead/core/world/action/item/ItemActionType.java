// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.action.item;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.action.ActionType;
import com.craftingdead.core.world.entity.extension.LivingExtension;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;

/** An action type performed with a held item: which item, how long, and what happens to the item at the end. */
public class ItemActionType<T extends ItemAction> extends ActionType<T> {
    private final Predicate<ItemStack> heldItemPredicate;
    private final int durationTicks;
    private final boolean consumeItem;
    private final boolean consumeItemInCreative;
    private final int usageDamage;
    @Nullable
    private final Supplier<? extends SoundEvent> finishSound;
    private final float finishSoundVolume;
    private final float finishSoundPitch;
    @Nullable
    private final Supplier<? extends Item> resultItem;

    protected ItemActionType(Builder<?> builder) {
        this.heldItemPredicate = builder.heldItemPredicate;
        this.durationTicks = builder.durationTicks;
        this.consumeItem = builder.consumeItem;
        this.consumeItemInCreative = builder.consumeItemInCreative;
        this.usageDamage = builder.usageDamage;
        this.finishSound = builder.finishSound;
        this.finishSoundVolume = builder.finishSoundVolume;
        this.finishSoundPitch = builder.finishSoundPitch;
        this.resultItem = builder.resultItem;
    }

    /** The action for using the held item on a block, or empty when it does not apply. */
    public Optional<Action> createBlockAction(LivingExtension<?, ?> performer, UseOnContext context) {
        return Optional.empty();
    }

    public Predicate<ItemStack> getHeldItemPredicate() {
        return this.heldItemPredicate;
    }

    public int getTotalDurationTicks() {
        return this.durationTicks;
    }

    public boolean isConsumeItem() {
        return this.consumeItem;
    }

    public boolean isConsumeItemInCreative() {
        return this.consumeItemInCreative;
    }

    public int getUsageDamage() {
        return this.usageDamage;
    }

    public Optional<SoundEvent> getFinishSound() {
        return this.finishSound == null ? Optional.empty() : Optional.ofNullable(this.finishSound.get());
    }

    public float getFinishSoundVolume() {
        return this.finishSoundVolume;
    }

    public float getFinishSoundPitch() {
        return this.finishSoundPitch;
    }

    public Optional<Item> getResultItem() {
        return this.resultItem == null ? Optional.empty() : Optional.ofNullable(this.resultItem.get());
    }

    public abstract static class Builder<SELF extends Builder<SELF>> {
        private Predicate<ItemStack> heldItemPredicate = itemStack -> true;
        private int durationTicks;
        private boolean consumeItem = true;
        private boolean consumeItemInCreative;
        private int usageDamage;
        @Nullable
        private Supplier<? extends SoundEvent> finishSound;
        private float finishSoundVolume = 1.0F;
        private float finishSoundPitch = 1.0F;
        @Nullable
        private Supplier<? extends Item> resultItem;

        public SELF forItem(Predicate<ItemStack> heldItemPredicate) {
            this.heldItemPredicate = heldItemPredicate;
            return this.self();
        }

        public SELF forItem(Supplier<? extends Item> item) {
            return this.forItem(itemStack -> itemStack.m_150930_(item.get()));
        }

        public SELF duration(int durationTicks) {
            this.durationTicks = durationTicks;
            return this.self();
        }

        public SELF consumeItem(boolean consumeItem) {
            this.consumeItem = consumeItem;
            return this.self();
        }

        public SELF consumeItemInCreative(boolean consumeItemInCreative) {
            this.consumeItemInCreative = consumeItemInCreative;
            return this.self();
        }

        public SELF usageDamage(int usageDamage) {
            this.usageDamage = usageDamage;
            return this.self();
        }

        public SELF finishSound(SoundEvent sound) {
            return this.finishSound(sound, 1.0F, 1.0F);
        }

        public SELF finishSound(SoundEvent sound, float volume, float pitch) {
            return this.finishSound(() -> sound, volume, pitch);
        }

        public SELF finishSound(Supplier<? extends SoundEvent> sound, float volume, float pitch) {
            this.finishSound = sound;
            this.finishSoundVolume = volume;
            this.finishSoundPitch = pitch;
            return this.self();
        }

        public SELF resultItem(Supplier<? extends Item> resultItem) {
            this.resultItem = resultItem;
            return this.self();
        }

        @SuppressWarnings("unchecked")
        protected SELF self() {
            return (SELF) this;
        }

        public abstract ItemActionType<?> build();
    }
}
