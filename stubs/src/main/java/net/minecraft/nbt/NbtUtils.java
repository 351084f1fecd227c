// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.nbt;

import com.mojang.authlib.GameProfile;
import java.util.UUID;

public class NbtUtils {
    /** createUUID: four ints, most significant first. */
    public static IntArrayTag m_129226_(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    /** loadUUID */
    public static UUID m_129233_(Tag tag) {
        if (!(tag instanceof IntArrayTag array) || array.m_128648_().length != 4) {
            throw new IllegalArgumentException("Expected UUID-Tag to be of type IntArrayTag with 4 ints, but found " + tag);
        }
        int[] v = array.m_128648_();
        long most = ((long) v[0] << 32) | (v[1] & 0xFFFFFFFFL);
        long least = ((long) v[2] << 32) | (v[3] & 0xFFFFFFFFL);
        return new UUID(most, least);
    }

    /** readGameProfile: null when the tag has neither a name nor an id. */
    public static GameProfile m_129228_(CompoundTag tag) {
        String name = tag.m_128425_("Name", Tag.TAG_STRING) ? tag.m_128461_("Name") : null;
        UUID id = tag.m_128403_("Id") ? tag.m_128342_("Id") : null;
        if (name == null && id == null) return null;
        // The real NbtUtils catches any Throwable while building the profile and its properties,
        // and returns null. Here such a failure reaches the caller.
        GameProfile profile = new GameProfile(id, name);
        if (tag.m_128425_("Properties", Tag.TAG_COMPOUND)) {
            CompoundTag properties = tag.m_128469_("Properties");
            for (String key : properties.m_128431_()) {
                ListTag values = properties.m_128437_(key, Tag.TAG_COMPOUND);
                for (int i = 0; i < values.size(); i++) {
                    CompoundTag value = values.m_128728_(i);
                    String signature = value.m_128425_("Signature", Tag.TAG_STRING) ? value.m_128461_("Signature") : null;
                    profile.getProperties().put(key,
                            new com.mojang.authlib.properties.Property(key, value.m_128461_("Value"), signature));
                }
            }
        }
        return profile;
    }

    /** writeGameProfile */
    public static CompoundTag m_129230_(CompoundTag tag, GameProfile profile) {
        if (profile.getName() != null && !profile.getName().isEmpty()) tag.m_128359_("Name", profile.getName());
        if (profile.getId() != null) tag.m_128362_("Id", profile.getId());
        if (!profile.getProperties().isEmpty()) {
            CompoundTag properties = new CompoundTag();
            for (String key : profile.getProperties().keySet()) {
                ListTag values = new ListTag();
                for (com.mojang.authlib.properties.Property property : profile.getProperties().get(key)) {
                    CompoundTag value = new CompoundTag();
                    value.m_128359_("Value", property.getValue());
                    if (property.hasSignature()) value.m_128359_("Signature", property.getSignature());
                    values.add(value);
                }
                properties.m_128365_(key, values);
            }
            tag.m_128365_("Properties", properties);
        }
        return tag;
    }
}
