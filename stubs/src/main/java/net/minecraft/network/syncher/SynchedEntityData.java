// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import net.minecraft.world.entity.Entity;

/** An entity's data values, keyed by accessor; ids are numbered per class after those of its superclasses. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ENTITY_ID_POOL = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, DataItem<?>> items = new LinkedHashMap<>();
    private boolean dirty;

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        synchronized (ENTITY_ID_POOL) {
            int id;
            if (ENTITY_ID_POOL.containsKey(owner)) {
                id = ENTITY_ID_POOL.get(owner) + 1;
            } else {
                int base = 0;
                for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass()) {
                    if (ENTITY_ID_POOL.containsKey(c)) {
                        base = ENTITY_ID_POOL.get(c) + 1;
                        break;
                    }
                }
                id = base;
            }
            // No upper limit is checked on the id, unlike Minecraft, which throws once an id would
            // pass 254.
            ENTITY_ID_POOL.put(owner, id);
            return serializer.m_135021_(id);
        }
    }

    /** define */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        int id = key.m_135015_();
        if (items.containsKey(id)) throw new IllegalArgumentException("Duplicate id value for " + id + "!");
        items.put(id, new DataItem<>(key, value));
    }

    @SuppressWarnings("unchecked")
    private <T> DataItem<T> item(EntityDataAccessor<T> key) {
        DataItem<?> item = items.get(key.m_135015_());
        if (item == null) throw new IllegalArgumentException("Data value id not found: " + key.m_135015_() + " in " + entity);
        return (DataItem<T>) item;
    }

    /** get */
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        return item(key).value;
    }

    /** set */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        DataItem<T> item = item(key);
        if (!Objects.equals(value, item.value)) {
            // Only the item and the whole set are marked dirty; the entity gets no update
            // callback, unlike Minecraft, which calls the entity's synced-data update hook for the
            // key.
            item.value = value;
            item.dirty = true;
            dirty = true;
        }
    }

    /** isDirty */
    public boolean m_135352_() {
        return dirty;
    }

    /** isEmpty */
    public boolean m_135388_() {
        return items.isEmpty();
    }

    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        boolean dirty;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }
    }
}
