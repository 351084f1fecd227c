// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

/**
 * Base for engine objects that carry capabilities (Entity, Level, BlockEntity, ItemStack...).
 * Declare it as {@code class Entity extends CapabilityProvider<Entity>}: the type argument is the generic type of the
 * AttachCapabilitiesEvent that is posted for it. Capabilities are gathered on first use (or by gatherCapabilities()),
 * by posting AttachCapabilitiesEvent on MinecraftForge.EVENT_BUS; getCapability asks each attached provider in turn.
 */
public class CapabilityProvider<B> implements ICapabilityProvider {
    private final Class<B> baseClass;
    private Map<ResourceLocation, ICapabilityProvider> caps;   // null until gathered
    private List<Runnable> invalidationListeners = List.of();
    private ICapabilityProvider parent;
    private boolean valid = true;

    protected CapabilityProvider(Class<B> baseClass) {
        this.baseClass = baseClass;
    }

    @SuppressWarnings("unchecked")
    protected CapabilityProvider() {
        Class<?> c = getClass();
        Type found = null;
        while (c != null && c != CapabilityProvider.class) {
            Type sup = c.getGenericSuperclass();
            if (c.getSuperclass() == CapabilityProvider.class) {
                found = sup;
                break;
            }
            c = c.getSuperclass();
        }
        Class<B> base = null;
        if (found instanceof ParameterizedType p && p.getActualTypeArguments()[0] instanceof Class<?> arg) {
            base = (Class<B>) arg;
        } else if (c != null) {
            base = (Class<B>) c;
        }
        this.baseClass = base;
    }

    /** Gathers now (normally done on first use). */
    protected final void gatherCapabilities() {
        gatherCapabilities(null);
    }

    /** Gathers now, with a provider asked first (e.g. an item's initCapabilities). */
    protected final void gatherCapabilities(@Nullable ICapabilityProvider parent) {
        this.parent = parent;
        // empty while the event runs, so listeners asking this object for a capability get none (no recursion)
        this.caps = new LinkedHashMap<>();
        AttachCapabilitiesEvent<B> event = attach(baseClass, baseClass.cast(this));
        this.caps.putAll(event.getCapabilities());
        this.invalidationListeners = new ArrayList<>(event.getListeners());
    }

    /** Posts AttachCapabilitiesEvent for an object on the game bus and returns the event (its providers). */
    public static <T> AttachCapabilitiesEvent<T> attach(Class<T> type, T object) {
        AttachCapabilitiesEvent<T> event = new AttachCapabilitiesEvent<>(type, object);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    private Map<ResourceLocation, ICapabilityProvider> caps() {
        if (caps == null) gatherCapabilities(parent);
        return caps;
    }

    /** The attached providers by key, in attach order (gathers them if not done yet). */
    public final Map<ResourceLocation, ICapabilityProvider> getCapabilityProviders() {
        return Collections.unmodifiableMap(caps());
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (!valid) return LazyOptional.empty();
        if (parent != null) {
            LazyOptional<T> r = parent.getCapability(cap, side);
            if (r.isPresent()) return r;
        }
        for (ICapabilityProvider p : caps().values()) {
            LazyOptional<T> r = p.getCapability(cap, side);
            if (r.isPresent()) return r;
        }
        return LazyOptional.empty();
    }

    /** The saved data of the attached serializable providers, by key (the engine stores it as "ForgeCaps"). */
    @SuppressWarnings("unchecked")
    public final CompoundTag serializeCaps() {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : caps().entrySet()) {
            if (e.getValue() instanceof INBTSerializable<?> ser) {
                Tag data = ((INBTSerializable<Tag>) ser).serializeNBT();
                if (data != null) tag.m_128365_(e.getKey().toString(), data);
            }
        }
        return tag;
    }

    /** Hands each attached serializable provider its saved data from serializeCaps(). */
    @SuppressWarnings("unchecked")
    public final void deserializeCaps(CompoundTag tag) {
        if (tag == null) return;
        for (Map.Entry<ResourceLocation, ICapabilityProvider> e : caps().entrySet()) {
            String key = e.getKey().toString();
            if (e.getValue() instanceof INBTSerializable<?> ser && tag.m_128441_(key)) {
                ((INBTSerializable<Tag>) ser).deserializeNBT(tag.m_128423_(key));
            }
        }
    }

    public boolean areCapsValid() {
        return valid;
    }

    public void invalidateCaps() {
        valid = false;
        for (Runnable r : invalidationListeners) r.run();
    }

    public void reviveCaps() {
        valid = true;
    }
}
