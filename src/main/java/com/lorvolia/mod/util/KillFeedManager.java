/*
 * Builds a red kill-feed chat line when a player dies and sends it to players who have the feed
 * turned on. announcePlayerDeath drops deaths whose victim is in an external plugin's suicide set.
 * It also drops deaths that are neither another player's kill nor a fly-attached C4 blast. It then
 * picks a translation key in a fixed order: kamikaze C4, grenade, explosion, player kill with a
 * weapon or bare hand, and finally damage-type or entity messages. Helper methods find the grenade
 * item, the held weapon and the attacker's distance, which fill the template arguments.
 */
package com.lorvolia.mod.util;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.data.UserDataProvider;
import com.lorvolia.mod.world.entity.grenade.C4ExplosiveEntity;
import com.lorvolia.mod.world.entity.grenade.Grenade;

import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;

public final class KillFeedManager {

    /**
     * Returns without sending anything when either argument is null. Each death builds exactly one
     * message, taken from the first branch below that matches, so reordering the branches changes
     * which template a death gets.
     */
    public static void announcePlayerDeath(ServerPlayer victim, DamageSource source) {
        if (victim == null || source == null) return;
        // A victim whose UUID is in the plugin's suicide set is skipped entirely.
        if (hasPluginSuicideMarker(victim.m_142081_())) return;
        // Counts as a player kill only when the m_7639_ entity is a ServerPlayer whose UUID
        // differs from the victim's, so a player killing themself does not count.
        boolean killedByPlayer = source.m_7639_() instanceof ServerPlayer killer
                && !killer.m_142081_().equals(victim.m_142081_());
        // Any death that is neither a player kill nor a fly-attached C4 blast stops here, so fall,
        // fire or mob deaths with no player killer get no announcement.
        if (!killedByPlayer && !isKamikazeFlyExplosion(source)) return;

        // Resolved once, before the branches; ItemStack.f_41583_ here means the m_7640_ entity was
        // not a grenade.
        ItemStack grenade = resolveGrenade(source);
        Component message;
        // Checked before the grenade branch, so a C4 attached to a fly always uses the kamikaze
        // key, which names only the victim.
        if (isKamikazeFlyExplosion(source)) {
            message = new TranslatableComponent("message.killfeed.kamikaze_fly", victim.m_5446_());
        } else if (!grenade.m_41619_()) {
            message = createGrenadeMessage(victim, source.m_7639_(), grenade);
        } else if (isNonGrenadeExplosion(source) && source.m_7639_() instanceof ServerPlayer bomber) {
            if (bomber.m_142081_().equals(victim.m_142081_())) {
                message = new TranslatableComponent("message.killfeed.explosion_self", victim.m_5446_());
            } else {
                Component distance = formatDistance(bomber, victim);
                message = new TranslatableComponent("message.killfeed.explosion_kill", bomber.m_5446_(), victim.m_5446_(), distance);
            }
        } else if (source.m_7639_() instanceof ServerPlayer killer && !killer.m_142081_().equals(victim.m_142081_())) {
            ItemStack weapon = resolvePlayerWeapon(source, killer);
            // One of two random wordings; together with weaponType this gives four possible keys,
            // for example message.killfeed.player_item_slain.
            String action = ThreadLocalRandom.current().nextBoolean() ? "slain" : "killed";
            String weaponType = weapon.m_41619_() ? "hand" : "item";
            Component distance = formatDistance(killer, victim);
            // The bare-hand templates take three arguments (killer, victim, distance). The item
            // templates put the weapon's m_41786_ name fourth, after the victim and before the
            // distance. The matching translations must expect the same argument order.
            message = weapon.m_41619_()
                    ? new TranslatableComponent("message.killfeed.player_" + weaponType + "_" + action, killer.m_5446_(), victim.m_5446_(), distance)
                    : new TranslatableComponent("message.killfeed.player_" + weaponType + "_" + action, killer.m_5446_(), victim.m_5446_(), weapon.m_41786_(), distance);
        } else {
            message = createCauseMessage(victim, source);
        }
        // The whole line is coloured red; nested components that set their own colour, such as the
        // gray distance, keep it.
        MutableComponent formattedMessage = message.m_6881_().m_130940_(ChatFormatting.RED);
        // One random UUID is made for each announcement and sent with the message to every
        // recipient.
        UUID systemId = UUID.randomUUID();
        // Only online players for whom UserDataProvider.isKillFeedEnabled returns true receive the
        // line, but it is logged whether or not anyone receives it.
        victim.m_20194_().m_6846_().m_11314_().stream()
                .filter(UserDataProvider::isKillFeedEnabled)
                .forEach(player -> player.m_9146_(formattedMessage, ChatType.SYSTEM, systemId));
        Addons.LOGGER.info(formattedMessage.getString());
    }

    /**
     * Every variant uses the grenade's m_41786_ name. A player thrower gets one of three random
     * keys: variant 2, for example, gives grenade_kill_2, or grenade_self_2 when throwers kill
     * themselves. A non-player attacker and a null attacker each get one fixed key.
     */
    private static Component createGrenadeMessage(ServerPlayer victim, Entity attacker, ItemStack grenade) {
        if (attacker instanceof ServerPlayer thrower) {
            int variant = ThreadLocalRandom.current().nextInt(3);
            if (thrower.m_142081_().equals(victim.m_142081_())) {
                return new TranslatableComponent("message.killfeed.grenade_self_" + variant, victim.m_5446_(), grenade.m_41786_());
            }

            return new TranslatableComponent("message.killfeed.grenade_kill_" + variant, thrower.m_5446_(), victim.m_5446_(), grenade.m_41786_(), formatDistance(thrower, victim));
        }
        if (attacker != null) {
            return new TranslatableComponent("message.killfeed.grenade_entity", attacker.m_5446_(), victim.m_5446_(), grenade.m_41786_());
        }
        return new TranslatableComponent("message.killfeed.grenade_unknown", victim.m_5446_(), grenade.m_41786_());
    }

    /**
     * Maps the source's m_19385_ id to a key that names only the victim. Several ids share one
     * key; inFire, onFire and hotFloor, for example, all give message.killfeed.fire. Any other id
     * goes on to createEntityOrUnknownMessage.
     */
    private static Component createCauseMessage(ServerPlayer victim, DamageSource source) {
        Component victimName = victim.m_5446_();
        return switch (source.m_19385_()) {
            case "cactus" -> new TranslatableComponent("message.killfeed.cactus", victimName);
            case "cramming" -> new TranslatableComponent("message.killfeed.cramming", victimName);
            case "dehydration" -> new TranslatableComponent("message.killfeed.dehydration", victimName);
            case "dryout" -> new TranslatableComponent("message.killfeed.dryout", victimName);
            case "bleeding" -> new TranslatableComponent("message.killfeed.bleeding", victimName);
            case "infection" -> new TranslatableComponent("message.killfeed.infection", victimName);
            case "wither" -> new TranslatableComponent("message.killfeed.wither", victimName);
            case "poison" -> new TranslatableComponent("message.killfeed.poison", victimName);
            case "inFire", "onFire", "hotFloor" -> new TranslatableComponent("message.killfeed.fire", victimName);
            case "freeze" -> new TranslatableComponent("message.killfeed.freezing", victimName);
            case "lava" -> new TranslatableComponent("message.killfeed.lava", victimName);
            case "drown" -> new TranslatableComponent("message.killfeed.drowning", victimName);
            // Picks at random between two fall wordings, fall_0 and fall_1.
            case "fall" -> new TranslatableComponent("message.killfeed.fall_" + ThreadLocalRandom.current().nextInt(2), victimName);
            case "hunger", "starve" -> new TranslatableComponent("message.killfeed.hunger", victimName);
            case "lightningBolt" -> new TranslatableComponent("message.killfeed.lightning", victimName);
            case "inWall" -> new TranslatableComponent("message.killfeed.suffocation", victimName);
            case "magic", "indirectMagic", "dragonBreath" -> new TranslatableComponent("message.killfeed.magic", victimName);
            case "sweetBerryBush" -> new TranslatableComponent("message.killfeed.berry_bush", victimName);
            case "stalagmite" -> new TranslatableComponent("message.killfeed.stalagmite", victimName);
            case "fallingBlock", "fallingStalactite" -> new TranslatableComponent("message.killfeed.falling_object", victimName);
            case "flyIntoWall" -> new TranslatableComponent("message.killfeed.wall", victimName);
            case "anvil" -> new TranslatableComponent("message.killfeed.anvil", victimName);
            case "outOfWorld" -> new TranslatableComponent("message.killfeed.void", victimName);
            case "fireworks" -> new TranslatableComponent("message.killfeed.fireworks", victimName);
            case "wired_block" -> new TranslatableComponent("message.killfeed.wire", victimName);
            case "explosion", "explosion.player", "badRespawnPoint" -> new TranslatableComponent("message.killfeed.explosion", victimName);
            default -> createEntityOrUnknownMessage(victim, source);
        };
    }

    /**
     * When the attacker is someone other than the victim, m_19360_ decides between the projectile
     * and the plain entity key. An attacker who is the victim gives the suicide key, and no
     * attacker at all gives the unknown key.
     */
    private static Component createEntityOrUnknownMessage(ServerPlayer victim, DamageSource source) {
        Entity attacker = source.m_7639_();
        if (attacker != null && !attacker.m_142081_().equals(victim.m_142081_())) {
            return new TranslatableComponent(source.m_19360_() ? "message.killfeed.projectile_entity" : "message.killfeed.entity", attacker.m_5446_(), victim.m_5446_());
        } else if (attacker != null) {
            return new TranslatableComponent("message.killfeed.suicide", victim.m_5446_());
        }

        return new TranslatableComponent("message.killfeed.unknown", victim.m_5446_());
    }

    /**
     * Formats m_20270_ to one decimal place with Locale.ROOT, so the separator is always a dot:
     * 12.34 becomes "12.3m", shown in gray.
     */
    private static Component formatDistance(Entity attacker, ServerPlayer victim) {
        return new TextComponent(String.format(Locale.ROOT, "%.1fm", attacker.m_20270_(victim)))
                .m_130940_(ChatFormatting.GRAY);
    }

    /**
     * Fireworks count as an explosion here, so they take the explosion branch rather than the
     * weapon branch.
     */
    private static boolean isNonGrenadeExplosion(DamageSource source) {
        return switch (source.m_19385_()) {
            case "explosion", "explosion.player", "badRespawnPoint", "fireworks" -> true;
            default -> false;
        };
    }

    /**
     * Matches only when the m_7640_ entity is this mod's C4 and isAttachedToFly returns true.
     */
    private static boolean isKamikazeFlyExplosion(DamageSource source) {
        return source.m_7640_() instanceof C4ExplosiveEntity c4 && c4.isAttachedToFly();
    }

    /**
     * Looks the plugin up through Bukkit by reflection. Where that fails, the answer is false: a
     * missing class or method, a linkage error, an absent plugin, or a SUICIDE_PLAYERS value that
     * is not a Set.
     */
    private static boolean hasPluginSuicideMarker(UUID playerId) {
        try {
            Class<?> bukkitClass = Class.forName("org.bukkit.Bukkit");
            Object pluginManager = bukkitClass.getMethod("getPluginManager").invoke(null);
            Class<?> pluginManagerClass = Class.forName("org.bukkit.plugin.PluginManager");
            Object plugin = pluginManagerClass.getMethod("getPlugin", String.class).invoke(pluginManager, "TCD.EU-Essentials");

            if (plugin == null) return false;
            // Loaded through the plugin's own class loader, with initialize set to false at
            // lookup.
            Class<?> suicideCommandClass = Class.forName("com.lorvolia.essentials.commands.SuicideCommand", false, plugin.getClass().getClassLoader());
            Object suicidePlayers = suicideCommandClass.getField("SUICIDE_PLAYERS").get(null);
            return suicidePlayers instanceof Set<?> players && players.contains(playerId);
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return false;
        }
    }

    /**
     * A grenade takes priority over the held item. Otherwise the m_21205_ stack counts only if
     * isWeapon accepts it; anything else falls back to ItemStack.f_41583_, which the caller turns
     * into the bare-hand key.
     */
    private static ItemStack resolvePlayerWeapon(DamageSource source, ServerPlayer player) {
        ItemStack grenade = resolveGrenade(source);
        if (!grenade.m_41619_()) return grenade;

        ItemStack heldItem = player.m_21205_();
        return isWeapon(heldItem) ? heldItem : ItemStack.f_41583_;
    }

    /**
     * Accepts either this mod's Grenade or the external core library's Grenade as the m_7640_
     * entity and returns a new one-item stack of its asItem. Any other source gives
     * ItemStack.f_41583_.
     */
    private static ItemStack resolveGrenade(DamageSource source) {
        if (source.m_7640_() instanceof Grenade grenade) {
            return new ItemStack(grenade.asItem());
        } else if (source.m_7640_() instanceof com.craftingdead.core.world.entity.grenade.Grenade grenade) {
            return new ItemStack(grenade.asItem());
        } else {
            return ItemStack.f_41583_;
        }
    }

    /**
     * Ranged weapons qualify by item class; any other item qualifies when its main-hand attribute
     * modifiers include Attributes.f_22281_.
     */
    private static boolean isWeapon(ItemStack itemStack) {
        return itemStack.m_41720_() instanceof ProjectileWeaponItem || itemStack.m_41638_(EquipmentSlot.MAINHAND).containsKey(Attributes.f_22281_);
    }
}
