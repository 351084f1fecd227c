// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

/**
 * The serializers here are plain constants that get no numeric id, unlike Minecraft, which
 * registers each serializer so that it can be found by id when entity data is read from the
 * network.
 */
public class EntityDataSerializers {
    /** BYTE */
    public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>() {
        public void m_6856_(FriendlyByteBuf b, Byte v) {
            b.writeByte(v);
        }

        public Byte m_6709_(FriendlyByteBuf b) {
            return b.readByte();
        }
    };

    /** INT */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {
        public void m_6856_(FriendlyByteBuf b, Integer v) {
            b.m_130130_(v);
        }

        public Integer m_6709_(FriendlyByteBuf b) {
            return b.m_130242_();
        }
    };

    /** FLOAT */
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>() {
        public void m_6856_(FriendlyByteBuf b, Float v) {
            b.writeFloat(v);
        }

        public Float m_6709_(FriendlyByteBuf b) {
            return b.readFloat();
        }
    };

    /** STRING */
    public static final EntityDataSerializer<String> f_135030_ = new EntityDataSerializer<>() {
        public void m_6856_(FriendlyByteBuf b, String v) {
            b.m_130070_(v);
        }

        public String m_6709_(FriendlyByteBuf b) {
            return b.m_130277_();
        }
    };

    /** ITEM_STACK */
    public static final EntityDataSerializer<ItemStack> f_135033_ = new EntityDataSerializer<>() {
        public void m_6856_(FriendlyByteBuf b, ItemStack v) {
            b.m_130055_(v);
        }

        public ItemStack m_6709_(FriendlyByteBuf b) {
            return b.m_130267_();
        }

        public ItemStack m_7020_(ItemStack v) {
            return v.m_41777_();
        }
    };

    /** BOOLEAN */
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() {
        public void m_6856_(FriendlyByteBuf b, Boolean v) {
            b.writeBoolean(v);
        }

        public Boolean m_6709_(FriendlyByteBuf b) {
            return b.readBoolean();
        }
    };

    /** OPTIONAL_UUID */
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = new EntityDataSerializer<>() {
        public void m_6856_(FriendlyByteBuf b, Optional<UUID> v) {
            b.writeBoolean(v.isPresent());
            v.ifPresent(b::m_130077_);
        }

        public Optional<UUID> m_6709_(FriendlyByteBuf b) {
            return b.readBoolean() ? Optional.of(b.m_130259_()) : Optional.empty();
        }
    };
}
