// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.entity.extension;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import javax.annotation.Nullable;

import com.craftingdead.core.event.LivingExtensionEvent;
import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.action.ActionObserver;
import com.craftingdead.core.world.item.equipment.Equipment;
import com.craftingdead.core.world.item.gun.Gun;
import com.google.common.collect.MapMaker;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Crafting Dead's state for one living entity: its handlers, its current action and its equipment slots.
 * One extension per entity (kept by identity); get() creates it on first use and posts LivingExtensionEvent.Load.
 */
public class LivingExtension<E extends LivingEntity, H extends LivingHandler> {
    public static final Capability<LivingExtension<?, ?>> CAPABILITY =
            CapabilityManager.get(new CapabilityToken<LivingExtension<?, ?>>() {});

    private static final Map<LivingEntity, LivingExtension<?, ?>> EXTENSIONS = new MapMaker().weakKeys().makeMap();

    static {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingEvent.LivingUpdateEvent.class,
                event -> {
                    LivingExtension<?, ?> extension = EXTENSIONS.get(event.getEntityLiving());
                    if (extension != null) {
                        extension.tick();
                    }
                });
        MinecraftForge.EVENT_BUS.addGenericListener(Entity.class, EventPriority.NORMAL, false,
                AttachCapabilitiesEvent.class, LivingExtension::attach);
        com.craftingdead.core.CraftingDead.init();
    }

    private final E entity;
    private final Map<LivingHandlerType<?>, LivingHandler> handlers = new LinkedHashMap<>();
    private final ItemStackHandler equipment = new ItemStackHandler(Equipment.Slot.values().length);
    private final Random random = new Random();
    @Nullable
    private Action action;
    @Nullable
    private ActionObserver actionObserver;

    protected LivingExtension(E entity) {
        this.entity = entity;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void attach(AttachCapabilitiesEvent event) {
        if (event.getObject() instanceof LivingEntity living) {
            event.addCapability(new ResourceLocation("craftingdead", "living_extension"),
                    new ICapabilitySerializable<CompoundTag>() {
                        @Override
                        public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
                            return cap == CAPABILITY ? LazyOptional.of(() -> get(living)).cast() : LazyOptional.empty();
                        }

                        @Override
                        public CompoundTag serializeNBT() {
                            return get(living).serializeNBT();
                        }

                        @Override
                        public void deserializeNBT(CompoundTag tag) {
                            get(living).deserializeNBT(tag);
                        }
                    });
        }
    }

    /** The extension of this entity, created (and announced by LivingExtensionEvent.Load) on first use. */
    @SuppressWarnings("unchecked")
    public static <E extends LivingEntity> LivingExtension<E, ?> get(@Nullable E entity) {
        if (entity == null) {
            return null;
        }
        LivingExtension<?, ?> existing = EXTENSIONS.get(entity);
        if (existing != null) {
            return (LivingExtension<E, ?>) existing;
        }
        LivingExtension<?, ?> created;
        if (entity instanceof Player player) {
            created = new PlayerExtension<Player>(player);
        } else {
            created = new LivingExtension<LivingEntity, LivingHandler>(entity);
        }
        return (LivingExtension<E, ?>) install(entity, created);
    }

    public static <E extends LivingEntity> Optional<LivingExtension<E, ?>> getOptional(@Nullable E entity) {
        return Optional.ofNullable(get(entity));
    }

    public static <E extends LivingEntity> LivingExtension<E, ?> getOrThrow(E entity) {
        LivingExtension<E, ?> extension = get(entity);
        if (extension == null) {
            throw new IllegalStateException("Missing living extension");
        }
        return extension;
    }

    static LivingExtension<?, ?> install(LivingEntity entity, LivingExtension<?, ?> extension) {
        LivingExtension<?, ?> previous = EXTENSIONS.putIfAbsent(entity, extension);
        if (previous != null) {
            return previous;
        }
        extension.init();
        MinecraftForge.EVENT_BUS.post(new LivingExtensionEvent.Load(extension));
        return extension;
    }

    /** Registers the handlers the host mods attach before Load is posted. */
    protected void init() {
    }

    public E entity() {
        return this.entity;
    }

    public Level level() {
        return this.entity.f_19853_;
    }

    public Random random() {
        return this.random;
    }

    public ItemStack mainHandItem() {
        return this.entity.m_21205_();
    }

    public Optional<Gun> mainHandGun() {
        return Optional.ofNullable(this.mainHandItem().getCapability(Gun.CAPABILITY).orElse(null));
    }

    // ---- handlers ----

    public <T extends LivingHandler> void registerHandler(LivingHandlerType<T> type, T handler) {
        if (this.handlers.containsKey(type)) {
            throw new IllegalArgumentException("Handler already registered: " + type);
        }
        this.handlers.put(type, handler);
    }

    @SuppressWarnings("unchecked")
    public <T extends LivingHandler> Optional<T> getHandler(LivingHandlerType<T> type) {
        return Optional.ofNullable((T) this.handlers.get(type));
    }

    /** The registered handlers, in registration order. */
    public java.util.List<LivingHandler> getHandlerList() {
        return java.util.List.copyOf(this.handlers.values());
    }

    public <T extends LivingHandler> T getHandlerOrThrow(LivingHandlerType<T> type) {
        return this.getHandler(type).orElseThrow(() -> new IllegalStateException("Missing handler: " + type));
    }

    // ---- actions ----

    public Optional<Action> getAction() {
        return Optional.ofNullable(this.action);
    }

    public Optional<ActionObserver> getActionObserver() {
        return Optional.ofNullable(this.actionObserver);
    }

    public boolean performAction(Action action, boolean sendUpdate) {
        return this.performAction(action, false, sendUpdate);
    }

    /**
     * Starts an action: refused when LivingExtensionEvent.PerformAction is cancelled, when another action runs
     * (unless force) or when the action's start fails.
     */
    public boolean performAction(Action action, boolean force, boolean sendUpdate) {
        // sendUpdate reaches only cancelAction here, and only when force replaces a running
        // action. Since cancelAction ignores it, this stub never syncs a started action. In
        // Crafting Dead, a true flag also sends the new action over the network.
        if (MinecraftForge.EVENT_BUS.post(new LivingExtensionEvent.PerformAction<>(this, action))) {
            return false;
        }
        if (this.action != null) {
            if (!force) {
                return false;
            }
            this.cancelAction(sendUpdate);
        }
        if (!action.start(false)) {
            return false;
        }
        this.action = action;
        this.actionObserver = action.createPerformerObserver();
        return true;
    }

    /**
     * The sendUpdate flag is ignored in this stub, so a cancellation is never sent to the other
     * side. In Crafting Dead, passing true also syncs the cancellation over the network.
     */
    public void cancelAction(boolean sendUpdate) {
        this.stopAction(Action.StopReason.CANCELLED);
    }

    private void stopAction(Action.StopReason reason) {
        Action current = this.action;
        if (current == null) {
            return;
        }
        this.action = null;
        this.actionObserver = null;
        current.stop(reason);
    }

    /** One game tick: advances the current action (completing it when its tick says so) and the handlers. */
    public void tick() {
        Action current = this.action;
        if (current != null && current.tick() && this.action == current) {
            this.stopAction(Action.StopReason.COMPLETED);
        }
        for (LivingHandler handler : this.handlers.values().toArray(new LivingHandler[0])) {
            handler.tick();
        }
    }

    // ---- equipment ----

    /** The equipment slots (indexed by Equipment.Slot ordinal). */
    public ItemStackHandler getEquipmentHandler() {
        return this.equipment;
    }

    public ItemStack getItemInSlot(Equipment.Slot slot) {
        return this.equipment.getStackInSlot(slot.ordinal());
    }

    public void setItemInSlot(Equipment.Slot slot, ItemStack stack) {
        this.equipment.setStackInSlot(slot.ordinal(), stack == null ? ItemStack.f_41583_ : stack);
    }

    public void clearSlot(Equipment.Slot slot) {
        this.setItemInSlot(slot, ItemStack.f_41583_);
    }

    public <T> Optional<T> getEquipmentInSlot(Equipment.Slot slot, Class<T> type) {
        return this.getItemInSlot(slot).getCapability(Equipment.CAPABILITY)
                .filter(type::isInstance)
                .map(type::cast);
    }

    // ---- saving ----

    /** The handlers' state (by handler type) and the equipment. */
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        CompoundTag handlersTag = new CompoundTag();
        this.handlers.forEach((type, handler) -> handlersTag.m_128365_(type.id().toString(), handler.serializeNBT()));
        tag.m_128365_("handlers", handlersTag);
        tag.m_128365_("equipment", this.equipment.serializeNBT());
        return tag;
    }

    public void deserializeNBT(CompoundTag tag) {
        CompoundTag handlersTag = tag.m_128469_("handlers");
        this.handlers.forEach((type, handler) -> {
            if (handlersTag.m_128441_(type.id().toString())) {
                handler.deserializeNBT(handlersTag.m_128469_(type.id().toString()));
            }
        });
        if (tag.m_128441_("equipment")) {
            this.equipment.deserializeNBT(tag.m_128469_("equipment"));
        }
    }
}
