/*
 * Checks the mod's client rendering hooks without drawing anything: renderers and layer
 * definitions registered through the last-posted Forge events, entity textures, block and item
 * tints, nameplates, hand hiding, holograms, smoke fog, flash blindness, FOV, muffled sounds,
 * particle providers and tooltips. Registration events are read back with ModLoader.lastPosted,
 * and behaviour is checked by posting Forge events on MinecraftForge.EVENT_BUS and reading what
 * the handlers changed. Entities, effects, friend lists and hit results a test adds are removed in
 * finally blocks, since all tests share one client and server.
 */
package com.lorvolia.mod.client;

import static com.lorvolia.mod.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.lorvolia.mod.client.model.geom.AddonModelLayers;
import com.lorvolia.mod.network.packets.S2CSyncFriendPacket;
import com.lorvolia.mod.particle.AddonParticleTypes;
import com.lorvolia.mod.world.entity.AddonEntityTypes;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.entity.AddonBlockEntityTypes;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.ChatFormatting;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.client.event.ColorHandlerEvent;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import com.lorvolia.mod.Addons;
import net.minecraftforge.client.event.FOVModifierEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import com.lorvolia.mod.sound.SoundHandler;
import com.lorvolia.mod.world.effect.AddonEffectTypes;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderNameplateEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

/** Rendering, particles and tooltips, as far as the stand-in lets them run (it draws nothing). */
class RenderingJobsTest {

    /** The model set the engine bakes from the registered layer definitions. */
    private static EntityModelSet bakedModels() {
        // Each layer is registered with a supplier that bakes its definition through m_171564_
        // only when a renderer asks for that layer.
        var layers = ModLoader.lastPosted(EntityRenderersEvent.RegisterLayerDefinitions.class).getLayerDefinitions();
        EntityModelSet models = new EntityModelSet();
        for (Map.Entry<ModelLayerLocation, Supplier<?>> layer : layers.entrySet())
            models.register(layer.getKey(), () -> ((LayerDefinition) layer.getValue().get()).m_171564_());
        return models;
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void everyAddonEntityAndBlockEntityHasARendererBuiltFromItsLayers() {
        get();
        var layers = ModLoader.lastPosted(EntityRenderersEvent.RegisterLayerDefinitions.class).getLayerDefinitions();
        // The six mod layers must all be among the registered definitions.
        assertTrue(layers.keySet().containsAll(List.of(AddonModelLayers.PARACHUTE, AddonModelLayers.FLY, AddonModelLayers.PERCH,
                AddonModelLayers.SUPPLY_DROP, AddonModelLayers.C4_EXPLOSIVE, AddonModelLayers.CHEST)));
        var registered = ModLoader.lastPosted(EntityRenderersEvent.RegisterRenderers.class);
        EntityModelSet models = bakedModels();
        var minecraft = minecraft();
        // The renderer context gets the client's own parts plus the baked model set, so a renderer
        // that reads its layers finds them.
        var context = new EntityRendererProvider.Context(minecraft.m_91290_(), minecraft.m_91291_(), models, minecraft.f_91062_);
        // Every entity type in the mod's deferred register must have a provider, and that provider
        // must build a renderer; the type id in the message names a failing one.
        for (RegistryObject<EntityType<?>> type : AddonEntityTypes.deferredRegister.getEntries()) {
            EntityRendererProvider provider = registered.getEntityRenderers().get(type.get());
            assertNotNull(provider, type.getId().toString());
            assertNotNull(provider.m_174009_(context), type.getId().toString());
        }
        var beContext = new BlockEntityRendererProvider.Context(minecraft.m_167982_(), models, minecraft.f_91062_);
        // The list includes one vanilla type, BlockEntityType.f_58940_, for which a renderer is
        // also expected.
        List<BlockEntityType<?>> types = new ArrayList<>(List.of(AddonBlockEntityTypes.BASE_CENTER.get(),
                AddonBlockEntityTypes.BASE_CAMPFIRE.get(), AddonBlockEntityTypes.WOOD_CHEST.get(), AddonBlockEntityTypes.DEDICATED_STORAGE.get(),
                AddonBlockEntityTypes.SIGN_BLOCK.get(), AddonBlockEntityTypes.WATER_PUMP.get(), BlockEntityType.f_58940_));
        for (BlockEntityType<?> type : types) {
            BlockEntityRendererProvider provider = registered.getBlockEntityRenderers().get(type);
            assertNotNull(provider, String.valueOf(type));
            assertNotNull(provider.m_173570_(beContext), String.valueOf(type));
        }
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void entityRenderersPickTheirNamedTextures() {
        get();
        var registered = ModLoader.lastPosted(EntityRenderersEvent.RegisterRenderers.class);
        var minecraft = minecraft();
        var context = new EntityRendererProvider.Context(minecraft.m_91290_(), minecraft.m_91291_(), bakedModels(), minecraft.f_91062_);
        var level = player().m_183503_();
        for (EntityType<?> type : List.of(AddonEntityTypes.FLY.get(), AddonEntityTypes.PERCH.get(), AddonEntityTypes.SUPPLY_DROP.get(),
                AddonEntityTypes.CUSTOM_TRADER.get())) {
            Entity entity = type.m_20615_(level);
            EntityRenderer renderer = registered.getEntityRenderers().get(type).m_174009_(context);
            ResourceLocation texture = renderer.m_5478_(entity);
            // The expected file name is the path of the entity type's registry key, for example a
            // type with path fly needs a texture ending in /fly.png.
            String id = EntityType.m_20613_(type).m_135815_();
            assertTrue(texture.m_135815_().endsWith("/" + id + ".png"), texture.toString());
            // The texture must also exist as a resource under /assets/<namespace>/<path> on the
            // classpath.
            assertNotNull(RenderingJobsTest.class.getResource("/assets/" + texture.m_135827_() + "/" + texture.m_135815_()), texture.toString());
        }
    }

    @Test
    void grassCarpetIsTintedAsBlockAndItem() {
        get();
        var block = ModLoader.lastPosted(ColorHandlerEvent.Block.class).getBlockColors();
        assertNotNull(block.getColor(AddonBlocks.GRASS_CARPET.get()));
        // -1 is what BlockColors returns when no tint applies, so any other value shows the carpet
        // is tinted.
        assertNotEquals(-1, block.m_92577_(AddonBlocks.GRASS_CARPET.get().m_49966_(), null, null, 0));
        var items = ModLoader.lastPosted(ColorHandlerEvent.Item.class).getItemColors();
        assertNotEquals(-1, items.m_92676_(new ItemStack(AddonBlocks.GRASS_CARPET.get()), 0));
    }

    @Test
    void nameplatesFollowFriendshipDistanceAndCrosshair() {
        passLicence();
        // The player is moved to 14000.5 and HNamed two blocks east, well inside the 5-block
        // range, and one tick lets the client see both.
        player().m_6034_(14000.5, 65, 14000.5);
        run("join HNamed");
        ServerPlayer other = get().m_6846_().m_11255_("HNamed");
        other.m_6034_(14002.5, 65, 14000.5);
        tick(1);
        try {
            assertEquals(Event.Result.DENY, nameplate(minecraft().f_91074_).getResult(), "own nameplate");
            // A player still under newbie protection has their nameplate shown.
            assertEquals(Event.Result.ALLOW, nameplate(other).getResult(), "a newbie-protected player is shown");
            com.lorvolia.mod.data.UserDataProvider.completeNewPlayerProtection(other);
            // Twenty ticks pass after protection ends, so the client sees the change before the
            // next check.
            tick(20);
            assertEquals(Event.Result.DENY, nameplate(other).getResult(), "not looked at");
            // The hit result is set directly so the nameplate handler sees the other player as
            // looked at.
            minecraft().f_91077_ = new EntityHitResult(other, other.m_20182_());
            assertEquals(Event.Result.ALLOW, nameplate(other).getResult(), "looked at within 5 blocks");
            // At 14020.5 the other player is 20 blocks away, past the 5-block range, so even a
            // looked-at nameplate is hidden.
            other.m_6034_(14020.5, 65, 14000.5);
            assertEquals(Event.Result.DENY, nameplate(other).getResult(), "too far");
            toClient(new S2CSyncFriendPacket(List.of(other.m_142081_())));
            RenderNameplateEvent friend = nameplate(other);
            // A friend's nameplate is shown even at 20 blocks, and its text is coloured aqua.
            assertEquals(Event.Result.ALLOW, friend.getResult());
            assertEquals(ChatFormatting.AQUA.m_126665_().intValue(), friend.getContent().m_7383_().m_131135_().m_131265_());
        } finally {
            minecraft().f_91077_ = null;
            toClient(new S2CSyncFriendPacket(List.of()));
            run("leave HNamed");
        }
    }

    /**
     * Posts a nameplate event for the entity's display name from m_7755_, with no buffer source,
     * light 0 and partial tick 0, and returns it so the caller reads the result and content the
     * handlers left.
     */
    private static RenderNameplateEvent nameplate(Entity entity) {
        var event = new RenderNameplateEvent(entity, entity.m_7755_(), new PoseStack(), null, 0, 0);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    @Test
    void handsAreHiddenWhileHandcuffed() {
        passLicence();
        var extension = PlayerExtension.get(minecraft().f_91074_);
        extension.setHandcuffed(true);
        try {
            // While handcuffed, the hand render event is cancelled, and after setHandcuffed(false)
            // it passes again.
            assertTrue(hand().isCanceled());
        } finally {
            extension.setHandcuffed(false);
        }
        assertFalse(hand().isCanceled());
    }

    private static RenderHandEvent hand() {
        // The event is for the main hand holding an empty stack; only its cancellation is read.
        var event = new RenderHandEvent(InteractionHand.MAIN_HAND, new PoseStack(), minecraft().m_91269_().m_110104_(), 0, 0, ItemStack.f_41583_);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    @Test
    void hologramsLoadFromTheClientResourcesWithKnownTranslationKeys() throws Exception {
        get();
        // orElseThrow fails the test when no HologramRenderer was registered as a reload listener.
        var listener = ModLoader.lastPosted(net.minecraftforge.client.event.RegisterClientReloadListenersEvent.class).getListeners().stream()
                .filter(com.lorvolia.mod.client.renderer.HologramRenderer.class::isInstance).findFirst().orElseThrow();
        ((com.lorvolia.mod.client.renderer.HologramRenderer) listener).reload(new net.minecraft.server.packs.resources.ResourceManager("assets"));
        var field = com.lorvolia.mod.client.renderer.HologramRenderer.class.getDeclaredField("holograms");
        field.setAccessible(true);
        List<?> holograms = (List<?>) field.get(listener);
        var json = com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(
                RenderingJobsTest.class.getResourceAsStream("/assets/tcdeuaddons/holograms.json"))).getAsJsonObject().getAsJsonArray("holograms");
        // One hologram must load per entry of holograms.json.
        assertEquals(json.size(), holograms.size());
        var lang = com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(
                RenderingJobsTest.class.getResourceAsStream("/assets/tcdeuaddons/lang/en_us.json"))).getAsJsonObject();
        // Every line's key must exist in en_us.json, so no hologram line shows a raw translation
        // key.
        for (var hologram : json)
            for (var line : hologram.getAsJsonObject().getAsJsonArray("lines"))
                assertTrue(lang.has(line.getAsJsonObject().get("key").getAsString()), line.toString());
    }

    @Test
    void cameraInsideActiveSmokeGetsTheSmokeFog() {
        passLicence();
        // One tick after moving lets the client follow the player, so the camera is at the smoke's
        // position.
        player().m_6034_(14100.5, 65, 14100.5);
        tick(1);
        var smoke = AddonEntityTypes.SMOKE_GRENADE.get().m_20615_(player().m_183503_());
        smoke.m_6034_(14100.5, 65, 14100.5);
        player().m_183503_().m_7967_(smoke);
        try {
            var camera = minecraft().f_91063_.m_109153_();
            var fog = new EntityViewRenderEvent.RenderFogEvent(camera, 0, 0, 192);
            MinecraftForge.EVENT_BUS.post(fog);
            // An inactive grenade leaves the fog untouched.
            assertFalse(fog.isCanceled(), "the grenade has not gone off yet");
            smoke.setActivated(true);
            fog = new EntityViewRenderEvent.RenderFogEvent(camera, 0, 0, 192);
            MinecraftForge.EVENT_BUS.post(fog);
            assertTrue(fog.isCanceled());
            // Active smoke cancels the vanilla fog and draws the far plane in to 2.5 or less.
            assertTrue(fog.getFarPlaneDistance() <= 2.5F, String.valueOf(fog.getFarPlaneDistance()));
            // The fog colour event starts from white (1, 1, 1), so red and blue below 0.5 show the
            // handler darkened it.
            var colors = new EntityViewRenderEvent.FogColors(camera, 0, 1, 1, 1);
            MinecraftForge.EVENT_BUS.post(colors);
            assertTrue(colors.getRed() < 0.5F && colors.getBlue() < 0.5F);
        } finally {
            smoke.m_146870_();
        }
    }

    @Test
    void flashBlindsTheLocalPlayerAndNeverShortensALongerFlash() {
        passLicence();
        player().m_6034_(14200.5, 65, 14200.5);
        tick(1);
        var local = minecraft().f_91074_;
        var flash = AddonEntityTypes.FLASH_GRENADE.get().m_20615_(minecraft().f_91073_);
        // The flash is one block east and half a block up from the player.
        flash.m_6034_(14201.5, 65.5, 14200.5);
        var blindness = com.craftingdead.core.world.effect.ModMobEffects.FLASH_BLINDNESS.get();
        Addons.getInstance().getClientDist().checkApplyFlashEffects(flash);
        assertNotNull(local.m_21124_(blindness));
        // longer is the current value from m_19557_ plus 1000, so it is sure to exceed whatever
        // the first flash applied.
        int longer = local.m_21124_(blindness).m_19557_() + 1000;
        local.m_7292_(new MobEffectInstance(blindness, longer));
        Addons.getInstance().getClientDist().checkApplyFlashEffects(flash);
        // A second flash must leave the longer effect as it is.
        assertEquals(longer, local.m_21124_(blindness).m_19557_());
        local.m_21195_(blindness);
    }

    @Test
    void giantKeepsItsFovDespiteTheSpeedBoost() {
        passLicence();
        var local = minecraft().f_91074_;
        // 1.2 is passed as the starting FOV, and without the effect the handler must leave it as
        // is.
        var event = new FOVModifierEvent(local, 1.2F);
        MinecraftForge.EVENT_BUS.post(event);
        assertEquals(1.2F, event.getNewfov(), "no giant: untouched");
        local.m_7292_(new MobEffectInstance(AddonEffectTypes.GIANT.get(), 200));
        try {
            event = new FOVModifierEvent(local, 1.2F);
            MinecraftForge.EVENT_BUS.post(event);
            // With the giant effect the handler lowers the FOV below the value it was given.
            assertTrue(event.getNewfov() < 1.2F, String.valueOf(event.getNewfov()));
        } finally {
            local.m_21195_(AddonEffectTypes.GIANT.get());
        }
    }

    @Test
    void windHowlMufflesOtherSounds() {
        passLicence();
        var local = minecraft().f_91074_;
        // A minimal sound instance with a stone-break id in the BLOCKS source; a local subclass is
        // needed because AbstractSoundInstance is abstract.
        class Plain extends AbstractSoundInstance {
            Plain() {
                super(new ResourceLocation("minecraft", "block.stone.break"), SoundSource.BLOCKS);
            }
        }
        var quiet = new PlaySoundEvent(null, new Plain());
        MinecraftForge.EVENT_BUS.post(quiet);
        // Without the effect the event keeps the original Plain sound.
        assertInstanceOf(Plain.class, quiet.getSound(), "no effect: the sound plays as it is");
        local.m_7292_(new MobEffectInstance(AddonEffectTypes.WIND_HOWL.get(), 200));
        try {
            var muffled = new PlaySoundEvent(null, new Plain());
            MinecraftForge.EVENT_BUS.post(muffled);
            // With wind howl the sound is replaced by a SoundMuted whose m_7769_ value is below
            // 1.0.
            var sound = assertInstanceOf(SoundHandler.SoundMuted.class, muffled.getSound());
            assertTrue(sound.m_7769_() < 1.0F, String.valueOf(sound.m_7769_()));
        } finally {
            local.m_21195_(AddonEffectTypes.WIND_HOWL.get());
        }
    }

    @Test
    void everyAddonParticleTypeHasAProvider() {
        get();
        // Every particle type in the mod's deferred register must have a provider on the client's
        // particle engine.
        for (var type : AddonParticleTypes.deferredRegister.getEntries())
            assertTrue(minecraft().f_91061_.isRegistered(type.get()), type.getId().toString());
    }

    @Test
    void itemInformationLineFollowsTheName() {
        passLicence();
        // The list starts with only the name line, so the handler's addition is the only other
        // entry.
        List<Component> lines = new ArrayList<>(List.of(new TextComponent("Base center")));
        var event = new ItemTooltipEvent(new ItemStack(AddonItems.BASE_CENTER.get()), minecraft().f_91074_, lines, TooltipFlag.Default.NORMAL);
        MinecraftForge.EVENT_BUS.post(event);
        // Exactly one line must be added, and it must sit right after the name.
        assertEquals(2, event.getToolTip().size(), event.getToolTip().toString());
        assertEquals("block.tcdeuaddons.wood_base_center.information",
                ((net.minecraft.network.chat.TranslatableComponent) event.getToolTip().get(1)).m_131328_());
    }
}
