/*
 * Turns a configured grenade item into a thrown grenade entity, either from a player's hand or
 * from a dispenser. GrenadeItem.Properties collects the entity factory, speed, stickiness and
 * sound settings, and the constructor copies them into final fields and registers the shared
 * GrenadeDispenserBehaviour for the item. The hand path checks the enabled supplier, a cancellable
 * GrenadeThrowEvent and the handcuff state before spawning. The dispenser path reads the same
 * fields straight from the item and fires along the dispenser's facing direction. Each stack also
 * carries a combat-slot capability marking it as a grenade.
 */
package com.lorvolia.mod.world.item;

import com.craftingdead.core.capability.CapabilityUtil;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.combatslot.CombatSlot;
import com.craftingdead.core.world.item.combatslot.CombatSlotProvider;
import com.lorvolia.mod.api.event.GrenadeThrowEvent;
import com.lorvolia.mod.sound.AddonSoundEvents;
import com.lorvolia.mod.world.entity.grenade.Grenade;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockSource;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.ICapabilityProvider;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GrenadeItem extends Item {
    
    /**
     * One instance is shared by every GrenadeItem; it reaches each item's settings through the
     * dispensed stack's item, so it keeps no state of its own.
     */
    public static final GrenadeDispenserBehaviour dispenserBehaviour = new GrenadeDispenserBehaviour();

    /**
     * Builds the grenade entity from an optional thrower and the level; the dispenser calls it
     * with null as the thrower.
     */
    private final BiFunction<@Nullable LivingEntity, Level, Grenade> grenadeEntitySupplier;
    private final float throwSpeed;
    private final Supplier<Boolean> enabled;
    private final boolean isSticky;
    private final Supplier<SoundEvent> throwSound;
    private final boolean throwSoundEnabled;

    public GrenadeItem(Properties properties) {
        super(properties);
        this.grenadeEntitySupplier = properties.grenadeEntitySupplier;
        this.throwSpeed = properties.throwSpeed;
        this.enabled = properties.enabled;
        this.isSticky = properties.isSticky;
        this.throwSound = properties.throwSound;
        this.throwSoundEnabled = properties.throwSoundEnabled;

        // Runs once for each constructed item, so every grenade item gets the shared behaviour
        // registered against it.
        DispenserBlock.m_52672_(this, dispenserBehaviour);
    }

    @Override
    public void m_7373_(@NotNull ItemStack itemStack, @Nullable Level world,
            List<Component> tooltip, @NotNull TooltipFlag flag) {
        // Every grenade shows the same gray translated line, whatever the stack or flag.
        tooltip.add(
                new TranslatableComponent("grenade.information").m_130940_(ChatFormatting.GRAY));
    }

    @Override
    public @NotNull InteractionResultHolder<ItemStack> m_7203_(@NotNull Level level, Player player,
            @NotNull InteractionHand hand) {
        var itemStack = player.m_21120_(hand);
        // The supplier is read on every use, so it can switch throwing off without rebuilding the
        // item; when it is off, the stack comes back unchanged and nothing is spent.
        if (!this.enabled.get()) {
            return InteractionResultHolder.m_19098_(itemStack);
        }
        // The event is posted only when m_5776_ is false and the user is a ServerPlayer; a
        // listener that cancels it stops the throw before any sound, entity, stat or stack change.
        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
            var throwEvent = new GrenadeThrowEvent(serverPlayer);
            if (MinecraftForge.EVENT_BUS.post(throwEvent)) {
                return InteractionResultHolder.m_19098_(itemStack);
            }
        }
        var playerExtension = PlayerExtension.getOrThrow(player);
        // Handcuffed players get a different result holder from the disabled and cancelled cases,
        // and they also keep their grenade.
        if (playerExtension.isHandcuffed()) {
            return InteractionResultHolder.m_19100_(itemStack);
        }
        // Pitch is 0.4 / (r * 0.4 + 0.8), with r from nextFloat in [0, 1): r = 0 gives 0.5, r =
        // 0.5 gives 0.4, and r close to 1 approaches about 0.333.
        if (this.throwSoundEnabled) {
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    throwSound.get(), SoundSource.NEUTRAL, 0.7F,
                    0.4F / (player.m_21187_().nextFloat() * 0.4F + 0.8F));
        }
        if (!level.m_5776_()) {
            var grenadeEntity = this.grenadeEntitySupplier.apply(player, level);
            // When player.m_6144_() is true the throw uses a fixed 0.4 instead of throwSpeed,
            // which defaults to 1.45.
            var grenadeSpeed = player.m_6144_() ? 0.4F : this.throwSpeed;
            grenadeEntity.m_6021_(player.m_20185_(), player.m_20186_() + player.m_20192_(),
                    player.m_20189_());
            // The shot uses the player's two rotation values with a 0.0 offset, and 1.0 as the
            // last argument, matching the 1.0 the dispenser passes to shoot.
            grenadeEntity.shootFromEntity(player, player.m_146909_(), player.m_146908_(), 0.0F,
                    grenadeSpeed, 1.0F);
            // Stickiness is set after shooting but before the entity is added to the level.
            grenadeEntity.setSticky(this.isSticky);
            level.m_7967_(grenadeEntity);
        }

        // The stat and the stack shrink sit outside the m_5776_ branch, so they run on both
        // branches once the earlier checks pass.
        player.m_36246_(Stats.f_12982_.m_12902_(this));

        // One item is consumed per throw unless the f_35937_ flag on the player's abilities is
        // set.
        if (!player.m_150110_().f_35937_) {
            itemStack.m_41774_(1);
        }
        return InteractionResultHolder.m_19090_(itemStack);
    }

    @Override
    public ICapabilityProvider initCapabilities(ItemStack itemStack, @Nullable CompoundTag nbt) {
        // Every grenade stack reports CombatSlot.GRENADE through CombatSlotProvider, whatever its
        // NBT holds.
        return CapabilityUtil.provider(() -> CombatSlot.GRENADE, CombatSlotProvider.CAPABILITY);
    }

    /**
     * Fluent builder: every setter returns this, so calls chain before the item is constructed.
     */
    public static class Properties extends Item.Properties {

        /**
         * No default is given, so this has to be set for both throw paths, since each calls apply
         * on it.
         */
        private BiFunction<@Nullable LivingEntity, Level, Grenade> grenadeEntitySupplier;
        private float throwSpeed = 1.45F;
        /**
         * Defaults to always enabled; setEnabledSupplier replaces it.
         */
        private Supplier<Boolean> enabled = () -> true;
        private boolean isSticky;
        private Supplier<SoundEvent> throwSound = AddonSoundEvents.EXPLOSIVE_GRENADE_THROW;
        private boolean throwSoundEnabled = true;

        public Properties setGrenadeEntitySupplier(
                BiFunction<@Nullable LivingEntity, Level, Grenade> grenadeEntitySupplier) {
            this.grenadeEntitySupplier = grenadeEntitySupplier;
            return this;
        }

        public Properties setThrowSpeed(float throwSpeed) {
            this.throwSpeed = throwSpeed;
            return this;
        }

        public Properties setEnabledSupplier(Supplier<Boolean> enabled) {
            this.enabled = enabled;
            return this;
        }

        public Properties setSticky(boolean isSticky) {
            this.isSticky = isSticky;
            return this;
        }

        public Properties setThrowSound(Supplier<SoundEvent> throwSound) {
            this.throwSound = throwSound;
            return this;
        }

        public Properties setThrowSoundEnabled(boolean throwSoundEnabled) {
            this.throwSoundEnabled = throwSoundEnabled;
            return this;
        }
    }

    /**
     * Handles grenade items fired from a dispenser; any other item falls through to the default
     * dispense behaviour.
     */
    public static class GrenadeDispenserBehaviour extends DefaultDispenseItemBehavior {
        /**
         * Package-private, so code outside this package reaches it only through the shared
         * dispenserBehaviour instance.
         */
        GrenadeDispenserBehaviour() {}

        @Override
        protected @NotNull ItemStack m_7498_(@NotNull BlockSource source,
                @NotNull ItemStack dispensedStack) {
            if (dispensedStack.m_41720_() instanceof GrenadeItem grenadeItem) {
                // The facing is read from the dispenser's block state, and its step components
                // become the shot direction, so a dispenser facing along one axis fires straight
                // along it.
                var direction = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
                var grenadeEntity = grenadeItem.grenadeEntitySupplier.apply(null,
                        source.m_7727_());
                // The spawn position comes from DispenserBlock.m_52720_, not from the dispenser
                // block's own coordinates.
                var pos = DispenserBlock.m_52720_(source);
                grenadeEntity.m_6034_(pos.m_7096_(), pos.m_7098_(), pos.m_7094_());
                // Unlike the hand throw, a dispensed grenade always uses the item's throwSpeed;
                // there is no 0.4 alternative here.
                grenadeEntity.shoot(direction.m_122429_(), direction.m_122430_(),
                        direction.m_122431_(), grenadeItem.throwSpeed, 1.0F);
                grenadeEntity.setSticky(grenadeItem.isSticky);
                source.m_7727_().m_7967_(grenadeEntity);

                // Exactly one grenade is removed from the dispensed stack each time it fires.
                dispensedStack.m_41774_(1);

                return dispensedStack;
            }
            return super.m_7498_(source, dispensedStack);
        }

        @Override
        protected void m_6823_(BlockSource source) {
            // Uses the same 0.4 / (r * 0.4 + 0.8) pitch formula as the hand throw, so pitch falls
            // between about 0.333 and 0.5, at a volume of 0.5.
            source.m_7727_().m_6263_(null, source.m_7096_(), source.m_7098_(), source.m_7094_(),
                    SoundEvents.f_12473_, SoundSource.BLOCKS, 0.5F,
                    0.4F / (source.m_7727_().m_5822_().nextFloat() * 0.4F + 0.8F));
        }
    }
}
