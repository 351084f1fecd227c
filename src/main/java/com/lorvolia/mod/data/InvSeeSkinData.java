/*
 * Remembers one textures property per player UUID, so a profile that arrives without one can be
 * given the stored copy. capture stores or replaces the property, apply fills it in only when the
 * profile has no textures entry, and m_7176_ and load keep the map in the overworld's data
 * storage.
 */
package com.lorvolia.mod.data;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public final class InvSeeSkinData extends SavedData {

    private static final String DATA_NAME = "invsee_skins";

    private final Map<UUID, Property> skins = new HashMap<>();

    /**
     * load also uses this constructor, so a freshly loaded instance calls m_77762_ as well.
     */
    public InvSeeSkinData() {
        m_77762_();
    }

    public static InvSeeSkinData get(MinecraftServer server) {
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        // Throws rather than returning null, so callers need no null check.
        if (overworld == null) throw new IllegalStateException("Overworld is missing");
        return overworld.m_8895_().m_164861_(InvSeeSkinData::load, InvSeeSkinData::new, DATA_NAME);
    }

    private static InvSeeSkinData load(CompoundTag tag) {
        InvSeeSkinData data = new InvSeeSkinData();
        ListTag entries = tag.m_128437_("Skins", 10);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entry = entries.m_128728_(i);
            // Entries without a Player UUID or a string Value are skipped.
            if (!entry.m_128403_("Player") || !entry.m_128425_("Value", 8)) continue;
            // An empty Signature string becomes null, giving an unsigned property.
            String signature = entry.m_128461_("Signature");
            data.skins.put(entry.m_128342_("Player"), new Property("textures", entry.m_128461_("Value"),
                    signature.isEmpty() ? null : signature));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag entries = new ListTag();
        skins.forEach((uuid, property) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Player", uuid);
            entry.m_128359_("Value", property.getValue());
            // Signature is written only when present, which load reads back as an unsigned
            // property.
            if (property.hasSignature()) entry.m_128359_("Signature", property.getSignature());
            entries.add(entry);
        });
        tag.m_128365_("Skins", entries);
        return tag;
    }

    public void capture(GameProfile profile) {
        if (profile == null || profile.getId() == null) return;
        Property property = profile.getProperties().get("textures").stream().findFirst().orElse(null);
        if (property == null) return;
        skins.put(profile.getId(), property);
        m_77762_();
    }

    public void apply(GameProfile profile) {
        // A profile that already has any textures property is left untouched, so a stored skin
        // never replaces a present one.
        if (profile == null || profile.getId() == null || !profile.getProperties().get("textures").isEmpty()) return;
        Property property = skins.get(profile.getId());
        if (property != null) profile.getProperties().put("textures", property);
    }

    public Optional<Property> getSkin(UUID playerId) {
        return Optional.ofNullable(skins.get(playerId));
    }
}
