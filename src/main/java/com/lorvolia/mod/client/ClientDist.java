/*
 * Client-side half of the mod, created once and wired to two event buses: the constructor adds
 * registration listeners to the mod bus and registers the instance on the Forge bus. Registration
 * work runs once during loading: overlays, render layers, menu screens, particles, renderers,
 * model layers and colors. Play-time handlers then gate nearly everything on Addons.isEnabled()
 * and the local player. The client tick and the sound event share the captured soundEngine, the
 * soundVolumes map and the isWind/isStun flags to muffle playing sounds under the wind and
 * deafened effects and to restore them afterwards. Other handlers add blueprint previews, smoke
 * fog, camera and parachute rules, a custom hotbar, a chest sort button, and chat, tooltip and
 * nameplate changes.
 */
package com.lorvolia.mod.client;

import com.craftingdead.core.client.gui.screen.inventory.GenericContainerScreen;
import com.craftingdead.core.client.gui.widget.button.CompositeButton;
import com.craftingdead.core.client.util.RenderUtil;
import com.craftingdead.core.network.NetworkChannel;
import com.craftingdead.core.network.message.play.OpenEquipmentMenuMessage;
import com.craftingdead.core.world.effect.ModMobEffects;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.GunItem;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.brigadier.ParseResults;
import com.mojang.math.Vector3f;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.IModDist;
import com.lorvolia.mod.client.gui.FlyTargetMarker;
import com.lorvolia.mod.client.gui.NightVisionGUI;
import com.lorvolia.mod.client.gui.screen.BaseCampfireScreen;
import com.lorvolia.mod.client.gui.screen.BaseFurnaceScreen;
import com.lorvolia.mod.client.gui.screen.BaseScreen;
import com.lorvolia.mod.client.gui.screen.ChalkItemScreen;
import com.lorvolia.mod.client.gui.screen.CorpseScreen;
import com.lorvolia.mod.client.gui.screen.DedicatedStorageScreen;
import com.lorvolia.mod.client.gui.screen.ElectronicLootContainerScreen;
import com.lorvolia.mod.client.gui.screen.ExpandedEnderChestScreen;
import com.lorvolia.mod.client.gui.screen.GrinderScreen;
import com.lorvolia.mod.client.gui.screen.InvSeeCraftingScreen;
import com.lorvolia.mod.client.gui.screen.InvSeeScreen;
import com.lorvolia.mod.client.gui.screen.LootBagScreen;
import com.lorvolia.mod.client.gui.screen.VaultScreen;
import com.lorvolia.mod.client.gui.screen.WaterPumpScreen;
import com.lorvolia.mod.client.journeymap.CorpseDeathpointManager;
import com.lorvolia.mod.client.model.animal.FlyModel;
import com.lorvolia.mod.client.model.animal.PerchModel;
import com.lorvolia.mod.client.model.entity.SupplyDropModel;
import com.lorvolia.mod.client.model.geom.AddonModelLayers;
import com.lorvolia.mod.client.model.grenade.C4ExplosiveModel;
import com.lorvolia.mod.client.model.grenade.CylinderGrenadeModel;
import com.lorvolia.mod.client.model.grenade.FragGrenadeModel;
import com.lorvolia.mod.client.model.grenade.SlimGrenadeModel;
import com.lorvolia.mod.client.particle.ExplosionParticle;
import com.lorvolia.mod.client.particle.SmokeGrenadeParticle;
import com.lorvolia.mod.client.particle.SupplyDropSmokeParticle;
import com.lorvolia.mod.client.renderer.BaseCenterRenderer;
import com.lorvolia.mod.client.renderer.BlueprintPreviewRenderer;
import com.lorvolia.mod.client.renderer.HologramRenderer;
import com.lorvolia.mod.client.renderer.block.BaseCampfireBlockRenderer;
import com.lorvolia.mod.client.renderer.block.BaseSignRenderer;
import com.lorvolia.mod.client.renderer.block.ChestRenderer;
import com.lorvolia.mod.client.renderer.block.DedicatedStorageRenderer;
import com.lorvolia.mod.client.renderer.block.SleepingBagRenderer;
import com.lorvolia.mod.client.renderer.block.WaterPumpBlockRenderer;
import com.lorvolia.mod.client.renderer.entity.CustomTraderRenderer;
import com.lorvolia.mod.client.renderer.entity.LootBagRenderer;
import com.lorvolia.mod.client.renderer.entity.SupplyDropRenderer;
import com.lorvolia.mod.client.renderer.entity.animal.FlyRenderer;
import com.lorvolia.mod.client.renderer.entity.animal.PerchRenderer;
import com.lorvolia.mod.client.renderer.entity.corpse.PlayerCorpseRenderer;
import com.lorvolia.mod.client.renderer.entity.grenade.C4ExplosiveRenderer;
import com.lorvolia.mod.client.renderer.entity.grenade.GrenadeRenderer;
import com.lorvolia.mod.client.renderer.entity.layers.ParachuteLayer;
import com.lorvolia.mod.compat.AddonsJeiPlugin;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.event.client.OverlayInitializer;
import com.lorvolia.mod.mixin.GameRendererAccessor;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SBlueprintRotationPacket;
import com.lorvolia.mod.network.packets.C2SOpenInvSeeViewPacket;
import com.lorvolia.mod.network.packets.C2SRaidProgressViewPacket;
import com.lorvolia.mod.network.packets.C2SSortChestPacket;
import com.lorvolia.mod.particle.AddonParticleTypes;
import com.lorvolia.mod.sound.SoundHandler;
import com.lorvolia.mod.util.BiomeUtil;
import com.lorvolia.mod.util.ClientVanishState;
import com.lorvolia.mod.util.NameplateVisibility;
import com.lorvolia.mod.world.action.BuildAction;
import com.lorvolia.mod.world.effect.AddonEffectTypes;
import com.lorvolia.mod.world.entity.AddonEntityTypes;
import com.lorvolia.mod.world.entity.grenade.FlashGrenadeEntity;
import com.lorvolia.mod.world.entity.grenade.SmokeGrenadeEntity;
import com.lorvolia.mod.world.inventory.AddonMenuTypes;
import com.lorvolia.mod.world.item.ArbitraryTooltips;
import com.lorvolia.mod.world.item.BlueprintItem;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.GrassCarpetBlock;
import com.lorvolia.mod.world.level.block.entity.AddonBlockEntityTypes;
import com.lorvolia.mod.world.level.block.state.properties.AddonWoodTypes;

import io.netty.channel.epoll.Epoll;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.social.SocialInteractionsScreen;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.client.sounds.ChannelAccess;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ColorHandlerEvent;
import net.minecraftforge.client.event.DrawSelectionEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.EntityViewRenderEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.ParticleFactoryRegisterEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderNameplateEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.event.ScreenOpenEvent;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.client.gui.ForgeIngameGui;
import net.minecraftforge.client.gui.IIngameOverlay;
import net.minecraftforge.client.gui.OverlayRegistry;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class ClientDist implements IModDist {

    /**
     * Smoke fog starts right at the camera and ends 2.5 blocks out, so the view inside a smoke
     * cloud is almost fully hidden.
     */
    private static final float SMOKE_FOG_NEAR_DISTANCE = 0F;
    private static final float SMOKE_FOG_FAR_DISTANCE = 2.5F;
    /**
     * The three channels are nearly equal, giving a neutral grey; handleSmokeFogColor applies them
     * only while the camera is inside smoke.
     */
    private static final float SMOKE_FOG_RED = 0.32F;
    private static final float SMOKE_FOG_GREEN = 0.33F;
    private static final float SMOKE_FOG_BLUE = 0.34F;

    /**
     * Static, so it is read once when the class loads; instance code reaches it through
     * this.minecraft and getMinecraft returns it.
     */
    private static final Minecraft minecraft = Minecraft.m_91087_();

    /**
     * Keyed by playing sound instance, valued by the volume the sound had before muting. The
     * client tick fills it while wind or stun is active, and resetSoundVolumes writes the values
     * back and empties it.
     */
    private final Map<SoundInstance, Float> soundVolumes = new ConcurrentHashMap<>();

    private final BlueprintPreviewRenderer blueprintPreviewRenderer;
    private final HologramRenderer hologramRenderer;

    /**
     * Atlas for the sort button (u 0 and 11, v 206) and for the custom hotbar strip and selection
     * frame drawn in renderHotbar.
     */
    private static final ResourceLocation WIDGETS =
            new ResourceLocation("tcdeuaddons", "textures/gui/container/widgets.png");

    /**
     * Null until the first supported container screen is initialised. It is replaced on every
     * later init, so it always refers to the button of the most recently built screen.
     */
    @Nullable
    private CompositeButton sortButton;

    public ClientDist() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(this::handleClientSetup);
        modBus.addListener(this::handleBlockColors);
        modBus.addListener(this::handleItemColors);
        modBus.addListener(this::handleEntityRenderers);
        modBus.addListener(this::handleEntityRenderersLayerDefinitions);
        modBus.addListener(this::handleEntityRenderersAddLayers);
        modBus.addListener(this::handleParticleFactories);
        modBus.addListener(this::handleTextureStitch);
        modBus.addListener(this::handleRegisterClientReloadListeners);
        // The server's config reaching the client (synced, or its file reloaded) is applied to JEI when JEI is present.
        modBus.addListener((ModConfigEvent.Reloading event) -> {
            if (ModList.get().isLoaded("jei")) AddonsJeiPlugin.apply();
        });
        // The two renderer fields are assigned after this call, so no Forge-bus handler that reads
        // them may fire during construction.
        MinecraftForge.EVENT_BUS.register(this);
        this.blueprintPreviewRenderer = new BlueprintPreviewRenderer();
        this.hologramRenderer = new HologramRenderer();
    }

    /**
     * Adding the hologram renderer as a reload listener lets it take part in every resource
     * reload, including the first one.
     */
    private void handleRegisterClientReloadListeners(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(this.hologramRenderer);
    }

    @Override
    public Minecraft getMinecraft() {
        return minecraft;
    }

    /**
     * Runs once at client setup. Everything except the network warm-up runs directly in the
     * handler; that warm-up is deferred through enqueueWork.
     */
    private void handleClientSetup(final FMLClientSetupEvent event) {
        // enqueueWork defers the warm-up to the main thread after parallel setup, so the class
        // loading below happens in a single thread.
        event.enqueueWork(ClientDist::initializeMinecraftNetworkTransport);

        // registerOverlayBottom places each overlay under the existing ones, so the three draw in
        // this order: blood, crosshair, item entity name.
        OverlayRegistry.registerOverlayBottom("blood_overlay",
                OverlayInitializer.BLOOD_OVERLAY);

        OverlayRegistry.registerOverlayBottom("crosshair_overlay",
                OverlayInitializer.CROSSHAIR_OVERLAY);

        OverlayRegistry.registerOverlayBottom("item_entity_name_overlay",
                OverlayInitializer.ITEM_ENTITY_NAME_OVERLAY);

        // Cutout render layers
        ItemBlockRenderTypes.setRenderLayer(AddonBlocks.WOOD_DOOR.get(), RenderType.m_110463_());
        // Cutout lets transparent texels in these door, fence, wire, ladder, campfire and pump
        // models render as holes instead of solid faces.
        ItemBlockRenderTypes.setRenderLayer(AddonBlocks.METAL_DOOR.get(), RenderType.m_110463_());
        ItemBlockRenderTypes.setRenderLayer(AddonBlocks.STEEL_DOOR.get(), RenderType.m_110463_());
        ItemBlockRenderTypes.setRenderLayer(AddonBlocks.WIRED_FENCE.get(), RenderType.m_110463_());
        ItemBlockRenderTypes.setRenderLayer(AddonBlocks.BARBED_WIRE.get(), RenderType.m_110463_());
        ItemBlockRenderTypes.setRenderLayer(AddonBlocks.REINFORCED_BARBED_WIRE.get(),
                RenderType.m_110463_());
        ItemBlockRenderTypes.setRenderLayer(AddonBlocks.SIEGE_LADDER.get(), RenderType.m_110463_());
        ItemBlockRenderTypes.setRenderLayer(AddonBlocks.BASE_CAMPFIRE.get(), RenderType.m_110463_());
        ItemBlockRenderTypes.setRenderLayer(AddonBlocks.WATER_PUMP.get(), RenderType.m_110463_());

        // Menu registration
        MenuScreens.m_96206_(AddonMenuTypes.BASE_MENU.get(),
                (menu, inventory, title) -> new BaseScreen(menu, inventory, title));
        MenuScreens.m_96206_(AddonMenuTypes.VAULT_MENU.get(),
                (menu, inventory, title) -> new VaultScreen(menu, inventory, title));
        MenuScreens.m_96206_(AddonMenuTypes.EXPANDED_ENDER_CHEST_MENU.get(),
                (menu, inventory, title) -> new ExpandedEnderChestScreen(menu, inventory, title));
        MenuScreens.m_96206_(AddonMenuTypes.LOOT_BAG_MENU.get(),
                (menu, inventory, title) -> new LootBagScreen(menu, inventory, title));
        MenuScreens.m_96206_(AddonMenuTypes.CORPSE_MENU.get(),
                (menu, inventory, title) -> new CorpseScreen(menu, inventory, title));
        MenuScreens.m_96206_(AddonMenuTypes.INVSEE_MENU.get(),
                (menu, inventory, title) -> new InvSeeScreen(menu, inventory, title));
        MenuScreens.m_96206_(AddonMenuTypes.INVSEE_CRAFTING_MENU.get(),
                (menu, inventory, title) -> new InvSeeCraftingScreen(menu, inventory, title));
        MenuScreens.m_96206_(AddonMenuTypes.INVSEE_STORAGE_MENU.get(),
                (menu, inventory, title) -> new GenericContainerScreen(menu, inventory, title));
        MenuScreens.m_96206_(AddonMenuTypes.BASE_CAMPFIRE_MENU.get(),
                (menu, inventory, title) -> new BaseCampfireScreen(menu, inventory, title));
        MenuScreens.m_96206_(AddonMenuTypes.BASE_FURNACE_MENU.get(),
                (menu, inventory, title) -> new BaseFurnaceScreen(menu, inventory, title));
        MenuScreens.m_96206_(AddonMenuTypes.GRINDER_MENU.get(),
                (menu, inventory, title) -> new GrinderScreen(menu, inventory, title));
        MenuScreens.m_96206_(AddonMenuTypes.ELECTRONIC_LOOT_CONTAINER_MENU.get(),
                (menu, inventory, title) -> new ElectronicLootContainerScreen(menu, inventory,
                        title));
        MenuScreens.m_96206_(AddonMenuTypes.WATER_PUMP_MENU.get(),
                (menu, inventory, title) -> new WaterPumpScreen(menu, inventory, title));
        MenuScreens.m_96206_(AddonMenuTypes.DEDICATED_STORAGE_MENU.get(),
                (menu, inventory, title) -> new DedicatedStorageScreen(menu, inventory, title));

        // Wood types registration
        WoodType.m_61844_(AddonWoodTypes.WOOD);
        Sheets.addWoodType(AddonWoodTypes.WOOD);

        // Key mappings are registered here, before any key input reaches handleKeyInput, which
        // passes presses to AddonKeyMappings.handleAction.
        AddonKeyMappings.register();

        // Register arbitrary tooltips
        ArbitraryTooltips.register();

        BlueprintPreviewRenderer.register();
    }

    // Eagerly loads the networking classes and the connection event loop groups.
    private static void initializeMinecraftNetworkTransport() {
        // Any failure below is caught and logged, so client setup continues even if some class is
        // absent or fails to link.
        try {
            ClassLoader loader = ClientDist.class.getClassLoader();
            // Passing false to Class.forName loads these two classes without running their static
            // initialisers.
            Class.forName(
                    "com.craftingdead.immerse.client.gui.screen.menu.play.list.server.VanillaServerStatusProvider$PacketListener",
                    false, loader);
            Class.forName(
                    "sm0keysa1m0n.bliss.platform.ScissorStack",
                    false, loader);

            // Each name in this list is loaded with initialisation enabled (true), so its static
            // state is built now, on the setup thread.
            for (String className : new String[] {
                    "io.netty.bootstrap.AbstractBootstrap",
                    "io.netty.bootstrap.Bootstrap",
                    "io.netty.bootstrap.ServerBootstrap",
                    "io.netty.channel.local.LocalAddress",
                    "io.netty.channel.local.LocalChannel",
                    "io.netty.channel.local.LocalServerChannel",
                    "io.netty.channel.nio.NioEventLoopGroup",
                    "io.netty.channel.socket.nio.NioSocketChannel",
                    "io.netty.channel.socket.nio.NioServerSocketChannel",
                    "io.netty.util.concurrent.DefaultEventExecutorChooserFactory$GenericEventExecutorChooser",
                    "net.minecraft.client.ClientBrandRetriever",
                    "net.minecraft.network.ConnectionProtocol"
            }) {
                Class.forName(className, true, loader);
            }

            // Each call forces one of Connection's static lazily built values to be created now
            // rather than on first connection.
            Connection.f_129462_.m_13971_();
            Connection.f_129464_.m_13971_();
            // The third value is only forced when Epoll reports itself available, so platforms
            // without native epoll skip it.
            if (Epoll.isAvailable()) {
                Connection.f_129463_.m_13971_();
            }
        } catch (ClassNotFoundException | LinkageError | RuntimeException exception) {
            // ClassNotFoundException, LinkageError and RuntimeException are all logged here
            // instead of aborting setup; other errors still propagate.
            Addons.LOGGER.error("Failed to initialize Minecraft's network transport", exception);
        }
    }

    /**
     * Binds each addon particle type to its provider: five supply-drop smoke colours share
     * SupplyDropSmokeParticle, eight explosion effects share ExplosionParticle, and smoke grenades
     * use their own provider.
     */
    private void handleParticleFactories(ParticleFactoryRegisterEvent event) {
        minecraft.f_91061_.m_107378_(AddonParticleTypes.MILITARY_SUPPLY_DROP_SMOKE.get(),
                SupplyDropSmokeParticle::military);
        minecraft.f_91061_.m_107378_(AddonParticleTypes.ARMORY_SUPPLY_DROP_SMOKE.get(),
                SupplyDropSmokeParticle::armory);
        minecraft.f_91061_.m_107378_(AddonParticleTypes.MEDICAL_SUPPLY_DROP_SMOKE.get(),
                SupplyDropSmokeParticle::medical);
        minecraft.f_91061_.m_107378_(AddonParticleTypes.BUILDER_SUPPLY_DROP_SMOKE.get(),
                SupplyDropSmokeParticle::builder);
        minecraft.f_91061_.m_107378_(AddonParticleTypes.CIVILIAN_SUPPLY_DROP_SMOKE.get(),
                SupplyDropSmokeParticle::civilian);
        minecraft.f_91061_.m_107378_(AddonParticleTypes.THROWN_EXPLOSIVE_EXPLOSION_FLASH.get(),
                ExplosionParticle::thrownExplosiveFlash);
        minecraft.f_91061_.m_107378_(AddonParticleTypes.THROWN_EXPLOSIVE_EXPLOSION_SMOKE.get(),
                ExplosionParticle::thrownExplosiveSmoke);
        minecraft.f_91061_.m_107378_(AddonParticleTypes.C4_EXPLOSION_FLASH.get(),
                ExplosionParticle::c4Flash);
        minecraft.f_91061_.m_107378_(AddonParticleTypes.C4_EXPLOSION_SMOKE.get(),
                ExplosionParticle::c4Smoke);
        minecraft.f_91061_.m_107378_(AddonParticleTypes.FLASH_GRENADE_AFTERSMOKE.get(),
                ExplosionParticle::flashGrenadeAftersmoke);
        minecraft.f_91061_.m_107378_(AddonParticleTypes.FIRE_GRENADE_FLASH.get(),
                ExplosionParticle::fireGrenadeFlash);
        minecraft.f_91061_.m_107378_(AddonParticleTypes.FIRE_GRENADE_EMBER.get(),
                ExplosionParticle::fireGrenadeEmber);
        minecraft.f_91061_.m_107378_(AddonParticleTypes.FIRE_GRENADE_SMOKE.get(),
                ExplosionParticle::fireGrenadeSmoke);
        minecraft.f_91061_.m_107378_(AddonParticleTypes.SMOKE_GRENADE.get(),
                SmokeGrenadeParticle::provider);
    }

    /**
     * Entities get renderer constructors, while grenade types share three shared shapes: frag,
     * slim (decoy and flash) and cylinder (gas, pipe bomb, fire and smoke).
     */
    private void handleEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(AddonEntityTypes.FLY.get(), FlyRenderer::new);
        event.registerEntityRenderer(AddonEntityTypes.PERCH.get(), PerchRenderer::new);
        event.registerEntityRenderer(AddonEntityTypes.LOOT_BAG.get(), LootBagRenderer::new);
        event.registerEntityRenderer(AddonEntityTypes.PLAYER_CORPSE.get(), PlayerCorpseRenderer::new);
        event.registerEntityRenderer(AddonEntityTypes.C4_EXPLOSIVE.get(), C4ExplosiveRenderer::new);
        event.registerEntityRenderer(AddonEntityTypes.CUSTOM_TRADER.get(), CustomTraderRenderer::new);
        event.registerEntityRenderer(AddonEntityTypes.SUPPLY_DROP.get(), SupplyDropRenderer::new);
        event.registerEntityRenderer(AddonEntityTypes.FRAG_GRENADE.get(), GrenadeRenderer.frag());
        event.registerEntityRenderer(AddonEntityTypes.DECOY_GRENADE.get(), GrenadeRenderer.slim());
        event.registerEntityRenderer(AddonEntityTypes.FLASH_GRENADE.get(), GrenadeRenderer.slim());
        event.registerEntityRenderer(AddonEntityTypes.GAS_GRENADE.get(), GrenadeRenderer.cylinder());
        event.registerEntityRenderer(AddonEntityTypes.PIPE_BOMB.get(), GrenadeRenderer.cylinder());
        event.registerEntityRenderer(AddonEntityTypes.FIRE_GRENADE.get(), GrenadeRenderer.cylinder());
        event.registerEntityRenderer(AddonEntityTypes.SMOKE_GRENADE.get(), GrenadeRenderer.cylinder());

        event.registerBlockEntityRenderer(AddonBlockEntityTypes.BASE_CENTER.get(),
                BaseCenterRenderer::new);
        event.registerBlockEntityRenderer(AddonBlockEntityTypes.BASE_CAMPFIRE.get(),
                BaseCampfireBlockRenderer::new);
        event.registerBlockEntityRenderer(AddonBlockEntityTypes.WOOD_CHEST.get(),
                ChestRenderer::new);
        event.registerBlockEntityRenderer(AddonBlockEntityTypes.DEDICATED_STORAGE.get(),
                DedicatedStorageRenderer::new);
        event.registerBlockEntityRenderer(AddonBlockEntityTypes.SIGN_BLOCK.get(),
                BaseSignRenderer::new);
        event.registerBlockEntityRenderer(AddonBlockEntityTypes.WATER_PUMP.get(),
                WaterPumpBlockRenderer::new);
        // This line binds SleepingBagRenderer to a block entity type taken from BlockEntityType,
        // not to one of the addon's own types.
        event.registerBlockEntityRenderer(BlockEntityType.f_58940_, SleepingBagRenderer::new);
    }

    /**
     * Each model layer key gets the method that builds its mesh. Renderers created later can only
     * bake layers registered here.
     */
    private void handleEntityRenderersLayerDefinitions(
            EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(AddonModelLayers.PARACHUTE,
                ParachuteLayer::createParachuteBodyLayer);
        event.registerLayerDefinition(AddonModelLayers.FLY, FlyModel::createBodyLayer);
        event.registerLayerDefinition(AddonModelLayers.SUPPLY_DROP, SupplyDropModel::createBodyLayer);
        event.registerLayerDefinition(AddonModelLayers.PERCH, PerchModel::createBodyLayer);
        event.registerLayerDefinition(AddonModelLayers.CYLINDER_GRENADE,
                CylinderGrenadeModel::createBodyLayer);
        event.registerLayerDefinition(AddonModelLayers.FRAG_GRENADE, FragGrenadeModel::createBodyLayer);
        event.registerLayerDefinition(AddonModelLayers.SLIM_GRENADE, SlimGrenadeModel::createBodyLayer);
        event.registerLayerDefinition(AddonModelLayers.C4_EXPLOSIVE, C4ExplosiveModel::createBodyLayer);
        event.registerLayerDefinition(AddonModelLayers.CHEST, ChestRenderer::createSingleBodyLayer);
        event.registerLayerDefinition(AddonModelLayers.DOUBLE_CHEST_LEFT,
                ChestRenderer::createDoubleBodyLeftLayer);
        event.registerLayerDefinition(AddonModelLayers.DOUBLE_CHEST_RIGHT,
                ChestRenderer::createDoubleBodyRightLayer);
    }

    private void handleTextureStitch(TextureStitchEvent.Pre event) {

    }

    /**
     * Runs for every player skin renderer so the parachute layer is added to every player model
     * variant.
     */
    private void handleEntityRenderersAddLayers(final EntityRenderersEvent.AddLayers event) {
        for (String skin : event.getSkins()) {
            LivingEntityRenderer<? extends Player, ? extends EntityModel<? extends Player>> renderer =
                    event.getSkin(skin);

            // Skins whose renderer is not a PlayerRenderer are skipped and get no parachute layer.
            if (renderer instanceof PlayerRenderer playerRenderer) {
                playerRenderer.m_115326_(
                        new ParachuteLayer<>(playerRenderer, event.getEntityModels()));
            }
        }
    }

    /**
     * Empty when there is no local player. It can also be empty when PlayerExtension.get returns
     * null for that player.
     */
    @Override
    public Optional<PlayerExtension<LocalPlayer>> getPlayerExtension() {
        return this.minecraft.f_91074_ == null ? Optional.empty()
                : Optional.ofNullable(PlayerExtension.get(this.minecraft.f_91074_));
    }

    /**
     * Returns null unless a level and local player both exist, the camera entity is an
     * AbstractClientPlayer, m_146910_ is false for it, it lives in the current level, and both
     * float values read from it (m_146909_, m_146908_) are finite. Callers must null-check the
     * result.
     */
    @Override
    @Nullable
    public PlayerExtension<AbstractClientPlayer> getCameraPlayer() {
        return this.minecraft.f_91073_ == null || this.minecraft.f_91074_ == null
                || !(this.minecraft.m_91288_() instanceof AbstractClientPlayer cameraPlayer)
                || cameraPlayer.m_146910_() || cameraPlayer.f_19853_ != this.minecraft.f_91073_
                || !Float.isFinite(cameraPlayer.m_146909_()) || !Float.isFinite(
                cameraPlayer.m_146908_()) ? null : PlayerExtension.get(cameraPlayer);
    }

    /**
     * Block and item tint registration for the grass carpet are both handed to GrassCarpetBlock.
     */
    private void handleBlockColors(ColorHandlerEvent.Block event) {
        GrassCarpetBlock.blockColorLoad(event);
    }

    private void handleItemColors(ColorHandlerEvent.Item event) {
        GrassCarpetBlock.itemColorLoad(event);
    }

    /**
     * Cancels the normal item pickup event whenever the server config allows custom pickup and the
     * addon is enabled.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleEntityItemPickup(EntityItemPickupEvent event) {
        if (Configuration.SERVER_CONFIG.allowCustomPickup.get() && Addons.isEnabled()) {
            event.setCanceled(true);
        }
    }

    /**
     * Effect state seen at the end of the last processed tick. A true-to-false change on both
     * triggers the volume restore in handleClientTick.
     */
    private boolean isWind, isStun;

    /**
     * Runs once per client tick, at the END phase only. It sends the raid view, enforces camera
     * perspective, then muffles or restores sounds for the wind and deafened effects.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // Runs before the enabled check, so a pending key binding reset happens even while the
        // addon is disabled.
        OneTimeKeyBindingReset.runIfNeeded(this.minecraft);

        if (!Addons.isEnabled()) {
            return;
        }

        if (this.minecraft.f_91074_ == null) {
            return;
        }

        // Pending corpse deathpoints and the spectator state are updated only when a local player
        // exists.
        CorpseDeathpointManager.applyPending();
        SpectatorClient.tick();

        // The camera's position and axes describe the current view frustum to the server.
        Camera camera = minecraft.f_91063_.m_109153_();
        Vector3f look = camera.m_90596_();
        Vector3f up = camera.m_90597_();
        Vector3f left = camera.m_167686_();
        Window window = minecraft.m_91268_();
        // Width divided by height, falling back to 1.0 when the height is zero; for example, 1920
        // by 1080 gives 1.777…
        double aspectRatio = window.m_85442_() > 0
                ? (double) window.m_85441_() / (double) window.m_85442_()
                : 1.0D;
        // The mixin accessor yields the same vertical field of view the renderer is using, at the
        // current partial tick.
        double verticalFov = ((GameRendererAccessor) minecraft.f_91063_).invokeGetFov(camera,
                minecraft.m_91296_(), true);

        // Sent every tick: camera position, look, up and left vectors, vertical FOV and aspect
        // ratio, converted from Vector3f to Vec3.
        PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SRaidProgressViewPacket(
                camera.m_90583_(),
                new Vec3(look.m_122239_(), look.m_122260_(), look.m_122269_()),
                new Vec3(up.m_122239_(), up.m_122260_(), up.m_122269_()),
                new Vec3(left.m_122239_(), left.m_122260_(), left.m_122269_()),
                verticalFov,
                aspectRatio));

        // Looked up before the branch so both the parachute lock and the perspective rule use the
        // same values for this tick.
        boolean hasParachute =
                this.minecraft.f_91074_.m_21023_(AddonEffectTypes.PARACHUTE.get());
        boolean inSafezoneBiome = BiomeUtil.isPlayerInSafeZone(this.minecraft.f_91074_);

        // While the parachute effect is present the camera is kept in third-person back, and any
        // perspective change by the player is undone the next tick.
        if (hasParachute) {
            if (!isLocked
                    || this.minecraft.f_91066_.m_92176_() != CameraType.THIRD_PERSON_BACK) {
                this.minecraft.f_91066_.m_92157_(CameraType.THIRD_PERSON_BACK);
                isLocked = true;
            }
        } else {
            // isLocked records that the lock was applied, so first person is restored exactly once
            // when the parachute effect ends.
            if (isLocked) {
                this.minecraft.f_91066_.m_92157_(CameraType.FIRST_PERSON);
                isLocked = false;
            }

            // Without the parachute, if the server forbids perspective toggling and the player is
            // outside a safe-zone biome, the camera is snapped back to first person each tick.
            if (Addons.isEnabled()
                    && !Configuration.SERVER_CONFIG.allowTogglePerspective.get()
                    && !inSafezoneBiome && this.minecraft.f_91066_
                            .m_92176_() != CameraType.FIRST_PERSON) {
                this.minecraft.f_91066_.m_92157_(CameraType.FIRST_PERSON);
            }
        }


        // soundEngine is only captured by handlePlaySound, so sound muting is skipped until the
        // first sound event has been seen.
        if (this.soundEngine == null) {
            return;
        }


        EffectStatus status = this.getEffectStatus();

        MobEffectInstance wind = status.wind();
        MobEffectInstance stun = status.stun();

        boolean windActive = status.isWind();
        boolean stunActive = status.isStun();

        // With neither effect active, volumes are restored once, on the first tick after an effect
        // ends, and both flags are cleared.
        if (!windActive && !stunActive) {
            if (this.isWind || this.isStun) {
                resetSoundVolumes();
                this.isWind = false;
                this.isStun = false;
            }
            return;
        }

        // The looping wind sound is (re)started when none exists or the sound manager no longer
        // reports the old one as active.
        if (windActive) {
            if (this.windSoundHandler == null
                    || !minecraft.m_91106_().m_120403_(windSoundHandler)) {
                this.windSoundHandler = new SoundHandler.WindSoundHandler();
                minecraft.m_91106_().m_120367_(windSoundHandler);
            }
        }

        // The stun sound is handled the same way as the wind sound.
        if (stunActive) {
            if (stunSoundHandler == null
                    || !minecraft.m_91106_().m_120403_(stunSoundHandler)) {
                stunSoundHandler = new SoundHandler.StunSoundHandler();
                minecraft.m_91106_().m_120367_(stunSoundHandler);
            }
        }

        // Raw view of the sound engine's playing sounds and their channels; it is iterated below
        // while the audio side may change it.
        Map<SoundInstance, ChannelAccess.ChannelHandle> playingSounds =
                this.soundEngine.f_120226_;

        // When both effects run, the one with more remaining duration picks the curve, and a tie
        // goes to wind. For example, wind 100 and stun 60 uses the wind curve with 100.
        boolean windDominant = windActive && (!stunActive || wind.m_19557_() >= stun.m_19557_());

        // If the map changes mid-iteration, the ConcurrentModificationException ends this pass
        // early. The next tick repeats the pass, since it runs every tick while an effect is
        // active.
        try {
            playingSounds.forEach((sound, entry) -> {
                // Tickable sounds, such as the wind and stun loops, are left at their own volume.
                if (sound != null && !(sound instanceof TickableSoundInstance)) {
                    float baseVolume;
                    float mutedVolume;

                    // For a SoundMuted wrapper the unmuted volume is its initial value, so
                    // already-muted sounds are not muted twice.
                    baseVolume = (sound instanceof SoundHandler.SoundMuted)
                            ? ((SoundHandler.SoundMuted) sound).getVolumeInitial()
                            : sound.m_7769_();

                    if (windActive && stunActive) {
                        if (windDominant) {
                            mutedVolume = getWindVolume(wind.m_19557_(), baseVolume);
                        } else {
                            mutedVolume = getStunVolume(stun.m_19557_(), baseVolume);
                        }
                    } else if (windActive) {
                        mutedVolume = getWindVolume(wind.m_19557_(), baseVolume);
                    } else {
                        mutedVolume = getStunVolume(stun.m_19557_(), baseVolume);
                    }

                    // The unmuted base is stored before the channel is changed, so
                    // resetSoundVolumes can later restore it.
                    this.soundVolumes.put(sound, baseVolume);
                    // The volume change is scheduled on the sound's channel handle with the muted
                    // value computed for this tick.
                    entry.m_120154_(source -> source.m_83666_(mutedVolume));
                }
            });
        } catch (ConcurrentModificationException ignored) {
        }

        // Flags are stored only after a pass, so the restore branch runs on the tick after both
        // effects have ended.
        this.isWind = windActive;
        this.isStun = stunActive;
    }

    /**
     * Forge uses the near and far distances set here only when the fog event is canceled, so
     * cancel is required for the smoke fog to apply.
     */
    @SubscribeEvent
    public void handleSmokeFog(EntityViewRenderEvent.RenderFogEvent event) {
        if (!Addons.isEnabled()) {
            return;
        }
        if (!this.isCameraInsideSmoke(event)) {
            return;
        }
        event.setNearPlaneDistance(SMOKE_FOG_NEAR_DISTANCE);
        event.setFarPlaneDistance(SMOKE_FOG_FAR_DISTANCE);
        event.setCanceled(true);
    }

    /**
     * Fog colour is changed under the same conditions as fog distance, so both apply together.
     */
    @SubscribeEvent
    public void handleSmokeFogColor(EntityViewRenderEvent.FogColors event) {
        if (!Addons.isEnabled()) {
            return;
        }
        if (!this.isCameraInsideSmoke(event)) {
            return;
        }
        event.setRed(SMOKE_FOG_RED);
        event.setGreen(SMOKE_FOG_GREEN);
        event.setBlue(SMOKE_FOG_BLUE);
    }

    /**
     * Looks for smoke grenades near the camera and asks each whether its smoke contains the camera
     * position. Returns false when no level is loaded.
     */
    private boolean isCameraInsideSmoke(EntityViewRenderEvent event) {
        if (this.minecraft.f_91073_ == null) {
            return false;
        }
        Vec3 cameraPosition = event.getCamera().m_90583_();
        // Search radius is seven times the configured smoke radius plus two; for example, radius 3
        // gives 23 blocks in each direction.
        double searchRadius = Configuration.SERVER_CONFIG.explosivesSmokeGrenadeRadius.get()
                * 7.0 + 2;
        // A zero-size box at the camera, grown by the search radius, bounds the entity query.
        AABB searchArea = new AABB(cameraPosition, cameraPosition).m_82400_(searchRadius);
        // Only SmokeGrenadeEntity instances passing Entity::m_6084_ are checked. anyMatch stops at
        // the first cloud containing the camera.
        return this.minecraft.f_91073_
                .m_6443_(SmokeGrenadeEntity.class, searchArea, Entity::m_6084_).stream()
                .anyMatch(smokeGrenade -> smokeGrenade.containsSmoke(cameraPosition));
    }

    /**
     * Also captures the sound engine used by the tick handler. New non-tickable sounds that start
     * while wind or stun is active are wrapped in SoundMuted.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handlePlaySound(PlaySoundEvent event) {
        // Captured on the first sound event even when the addon is disabled, so the tick handler
        // can use it later.
        if (this.soundEngine == null) {
            this.soundEngine = event.getEngine();
        }

        if (!Addons.isEnabled()) {
            return;
        }

        // Tickable sounds are passed through unchanged, matching the tick handler's exclusion.
        if (this.minecraft.f_91074_ == null || event.getSound() instanceof TickableSoundInstance) {
            return;
        }

        EffectStatus status = getEffectStatus();

        MobEffectInstance wind = status.wind();
        MobEffectInstance stun = status.stun();

        boolean windActive = status.isWind();
        boolean stunActive = status.isStun();

        if (!windActive && !stunActive) {
            return;
        }

        // The longer-lasting effect decides which curve the wrapper uses, and ties go to wind. The
        // duration comes from that same effect.
        boolean isWind = windActive && (!stunActive || wind.m_19557_() >= stun.m_19557_());
        int duration = isWind ? wind.m_19557_() : stun.m_19557_();
        // m_6775_ is called on the original sound with the sound manager before the sound is
        // wrapped.
        event.getSound().m_6775_(minecraft.m_91106_());
        // SoundMuted receives the chosen effect's duration and whether the wind curve applies.
        event.setSound(new SoundHandler.SoundMuted(event.getSound(), duration, isWind));
    }

    /**
     * Both volume helpers delegate to the handler singletons. The muted volume depends on the
     * remaining duration and the base volume.
     */
    private float getWindVolume(int duration, float base) {
        return SoundHandler.WindSoundHandler.get().getMutedVolume(duration, base);
    }

    private float getStunVolume(int duration, float base) {
        return SoundHandler.StunSoundHandler.get().getMutedVolume(duration, base);
    }

    /**
     * Writes each stored base volume back to its sound's channel if that sound is still playing,
     * then clears the map. Sounds that have stopped are dropped. Requires soundEngine to be set.
     */
    private void resetSoundVolumes() {
        Map<SoundInstance, ChannelAccess.ChannelHandle> playingSounds = this.soundEngine.f_120226_;

        for (Map.Entry<SoundInstance, Float> entry : soundVolumes.entrySet()) {
            ChannelAccess.ChannelHandle handle = playingSounds.get(entry.getKey());
            if (handle != null) {
                handle.m_120154_(
                        source -> source.m_83666_(entry.getValue()));
            }
        }
        soundVolumes.clear();
    }

    /**
     * Snapshot of both effects: the instances (either may be null) and whether each has a positive
     * duration.
     */
    private record EffectStatus(MobEffectInstance wind, MobEffectInstance stun, boolean isWind,
            boolean isStun) {
    }

    /**
     * Requires a non-null local player; all callers check for one first.
     */
    private ClientDist.EffectStatus getEffectStatus() {
        MobEffectInstance wind = minecraft.f_91074_.m_21124_(AddonEffectTypes.WIND_HOWL.get());
        MobEffectInstance stun = minecraft.f_91074_.m_21124_(AddonEffectTypes.DEAFENED.get());

        // An effect instance with zero duration counts as inactive.
        boolean isWind = wind != null && wind.m_19557_() > 0;
        boolean isStun = stun != null && stun.m_19557_() > 0;

        return new EffectStatus(wind, stun, isWind, isStun);
    }

    /**
     * Highest priority so that, while a supported blueprint is held, the block outline is canceled
     * before other listeners run. handleRenderLevelStage draws the blueprint preview instead.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void handleDrawHighlightBlock(DrawSelectionEvent.HighlightBlock event) {
        if (!Addons.isEnabled()) {
            return;
        }

        PlayerExtension<AbstractClientPlayer> cameraPlayer =
                Addons.getInstance().getClientDist().getCameraPlayer();
        if (cameraPlayer == null) {
            return;
        }

        if (cameraPlayer.mainHandItem().m_41720_() instanceof BlueprintItem blueprint
                && this.blueprintPreviewRenderer.supports(blueprint)) {
            event.setCanceled(true);
        }
    }

    /**
     * Holograms are drawn in the AFTER_WEATHER stage only, and only with a level, a local player
     * and m_91403_ all present.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleRenderHolograms(RenderLevelStageEvent event) {
        if (!Addons.isEnabled() || event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER
                || this.minecraft.f_91073_ == null || this.minecraft.f_91074_ == null
                || this.minecraft.m_91403_() == null) {
            return;
        }
        this.hologramRenderer.render(event);
    }

    /**
     * Draws the blueprint preview in the AFTER_TRANSLUCENT_BLOCKS stage for the camera player's
     * main-hand blueprint, when the preview renderer supports it.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleRenderLevelStage(RenderLevelStageEvent event) {
        if (!Addons.isEnabled()) {
            return;
        }

        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        if (this.minecraft.f_91073_ == null || this.minecraft.f_91074_ == null
                || this.minecraft.m_91403_() == null) {
            return;
        }

        PlayerExtension<AbstractClientPlayer> cameraPlayer = this.getCameraPlayer();
        if (cameraPlayer == null) {
            return;
        }

        if (!(cameraPlayer.mainHandItem().m_41720_() instanceof BlueprintItem blueprint)
                || !this.blueprintPreviewRenderer.supports(blueprint)) {
            return;
        }

        // Only a block-type hit is passed on. Any other target becomes null, and the renderer
        // receives no block to anchor to.
        HitResult target = this.minecraft.f_91077_;
        BlockHitResult hitResult = target instanceof BlockHitResult hit
                && target.m_6662_() == HitResult.Type.BLOCK ? hit : null;
        // The preview draws into the client's shared buffer source, using the event's camera and
        // pose stack.
        MultiBufferSource.BufferSource bufferSource = this.minecraft.m_91269_().m_110104_();
        this.blueprintPreviewRenderer.render(cameraPlayer, blueprint, hitResult, event.getCamera(),
                event.getPoseStack(), bufferSource);
    }

    /**
     * Runs once per frame for the ALL element. It draws the night vision overlay when the camera
     * player has MobEffects.f_19611_.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleRenderGameOverlayPre(RenderGameOverlayEvent.Pre event) {
        if (event.getType() != RenderGameOverlayEvent.ElementType.ALL) {
            return;
        }
        if (!Addons.isEnabled()) {
            return;
        }

        PlayerExtension<AbstractClientPlayer> cameraPlayer = getCameraPlayer();
        if (cameraPlayer == null) {
            return;
        }

        if (cameraPlayer.entity().m_21023_(MobEffects.f_19611_)) {
            NightVisionGUI.renderNightVisionOverlay(
                    (Player) cameraPlayer.entity(),
                    event.getMatrixStack(),
                    event.getWindow().m_85445_(), event.getWindow().m_85446_());
        }

    }

    /**
     * Lowest priority, so the fly target marker draws after the other post-overlay listeners, on
     * the ALL element.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void handleRenderGameOverlayPost(RenderGameOverlayEvent.Post event) {
        if (event.getType() == RenderGameOverlayEvent.ElementType.ALL && Addons.isEnabled()) {
            FlyTargetMarker.render(event.getMatrixStack(), event.getWindow().m_85445_(),
                    event.getWindow().m_85446_(), event.getPartialTicks());
        }
    }

    /**
     * Per-layer control: hides the vanilla crosshair for non-gun items when the custom crosshair
     * is allowed, and swaps the hotbar and item-name layers while spectating or when the hotbar
     * override is on.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleRenderGameOverlayPreLayer(RenderGameOverlayEvent.PreLayer event) {
        if (!Addons.isEnabled()) {
            return;
        }

        LocalPlayer player = this.minecraft.f_91074_;
        PlayerExtension<AbstractClientPlayer> cameraPlayer = this.getCameraPlayer();

        if (player == null) {
            return;
        }
        if (cameraPlayer == null) {
            return;
        }

        IIngameOverlay overlay = event.getOverlay();

        // The vanilla crosshair stays while a GunItem is held in the main hand.
        if (overlay == ForgeIngameGui.CROSSHAIR_ELEMENT
                && Configuration.SERVER_CONFIG.allowCustomCrosshair.get()
                && !(cameraPlayer.mainHandItem().m_41720_() instanceof GunItem)) {
            event.setCanceled(true);
        }

        // True when the camera entity is not the local player and m_5833_ holds for the local
        // player.
        boolean spectatingPlayer = cameraPlayer.entity() != player && player.m_5833_();

        // While spectating, the vanilla hotbar is replaced so the spectated player's slots are
        // shown. Otherwise it is replaced only when the override config is on and combat mode is
        // off.
        if (overlay == ForgeIngameGui.HOTBAR_ELEMENT && spectatingPlayer) {
            event.setCanceled(true);
            this.renderHotbar(event.getMatrixStack(), event.getWindow());
        } else if (overlay == ForgeIngameGui.HOTBAR_ELEMENT
                && Configuration.SERVER_CONFIG.overrideMinecraftHotbar.get()
                && !cameraPlayer.isCombatModeEnabled()) {
            event.setCanceled(true);
            this.renderHotbar(event.getMatrixStack(), event.getWindow());
        }

        // While spectating, the item name layer is canceled and m_93069_ is called on f_91065_
        // instead.
        if (overlay == ForgeIngameGui.ITEM_NAME_ELEMENT && spectatingPlayer) {
            event.setCanceled(true);
            this.minecraft.f_91065_.m_93069_(event.getMatrixStack());
        }
    }

    /**
     * Input priority: addon key mappings first, then R for blueprint rotation, then the equipment
     * menu key. The first match returns.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleKeyInput(InputEvent.KeyInputEvent event) {
        if (!Addons.isEnabled()) {
            return;
        }

        if (this.minecraft.f_91074_ == null) {
            return;
        }

        // The key is turned into a KEYSYM input key; a true return means the mapping consumed the
        // press.
        if (event.getAction() == GLFW.GLFW_PRESS
                && AddonKeyMappings.handleAction(this.minecraft,
                        InputConstants.Type.KEYSYM.m_84895_(event.getKey()))) {
            return;
        }

        // R rotates the held blueprint only with no screen open and a BlueprintItem in the main
        // hand.
        if (event.getAction() == GLFW.GLFW_PRESS && event.getKey() == GLFW.GLFW_KEY_R
                && this.minecraft.f_91080_ == null
                && this.minecraft.f_91074_.m_21205_().m_41720_() instanceof BlueprintItem) {
            // While a build action is running, rotation is ignored so the blueprint does not
            // change mid-build.
            if (PlayerExtension.getOrThrow(this.minecraft.f_91074_).getAction()
                    .filter(BuildAction.class::isInstance).isPresent()) {
                return;
            }
            // The rotation is applied to the stack on the client first, and the resulting value is
            // sent so the server can match it.
            int rotation = BlueprintItem
                    .rotate(this.minecraft.f_91074_.m_21205_());
            PacketChannel.PLAY.getSimpleChannel()
                    .sendToServer(new C2SBlueprintRotationPacket(InteractionHand.MAIN_HAND, rotation));
            return;
        }

        boolean openEquipmentMenu = com.craftingdead.core.client.ClientDist.OPEN_EQUIPMENT_MENU.m_90859_();
        // The equipment key is checked through the core mod's mapping, and only acts with no
        // screen open.
        if (this.minecraft.f_91080_ == null && openEquipmentMenu) {
            AbstractClientPlayer spectatedPlayer = SpectatorClient.getSpectatedPlayer();
            // While spectating, the key opens the spectated player's equipment view, identified by
            // m_142081_, instead of the local menu.
            if (spectatedPlayer != null) {
                PacketChannel.PLAY.getSimpleChannel().sendToServer(
                        new C2SOpenInvSeeViewPacket(spectatedPlayer.m_142081_(),
                                C2SOpenInvSeeViewPacket.View.EQUIPMENT));
                return;
            }

            MobEffectInstance parachute = this.minecraft.f_91074_
                    .m_21124_(AddonEffectTypes.PARACHUTE.get());
            // With an active parachute effect the equipment menu does not open.
            if (parachute != null && parachute.m_19557_() > 0) {
                return;
            }

            NetworkChannel.PLAY.getSimpleChannel().sendToServer(new OpenEquipmentMenuMessage());
        }
    }

    /**
     * Blocks the social interactions screen. In survival with the inventory override on, replaces
     * the vanilla inventory with the server's equipment menu.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleScreenOpen(ScreenOpenEvent event) {
        if (!Addons.isEnabled()) {
            return;
        }

        if (event.getScreen() instanceof SocialInteractionsScreen) {
            event.setCanceled(true);
            return;
        }

        if (!(event.getScreen() instanceof InventoryScreen)) {
            return;
        }

        // isSurvivalMode also requires a local player, so the inventory is left alone when there
        // is none.
        if (!this.isSurvivalMode() || !Configuration.SERVER_CONFIG.overrideMinecraftInventory.get()) {
            return;
        }

        // While parachuting the inventory is suppressed without opening the equipment menu.
        if (this.minecraft.f_91074_ != null
                && this.minecraft.f_91074_.m_21023_(AddonEffectTypes.PARACHUTE.get())) {
            event.setCanceled(true);
            return;
        }

        event.setCanceled(true);
        NetworkChannel.PLAY.getSimpleChannel().sendToServer(new OpenEquipmentMenuMessage());
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleTooltipEvent(ItemTooltipEvent event) {
        if (!Addons.isEnabled()) {
            return;
        }

        event.getItemStack().m_41720_();

        Collection<ArbitraryTooltips.TooltipFunction> functions =
                ArbitraryTooltips
                        .getFunctions(event.getItemStack().m_41720_());

        // Extra lines start at index 1, directly below the item name, and keep the registration
        // order of the functions; a null tooltip is skipped without using a slot.
        int lineIndex = 1;
        for (ArbitraryTooltips.TooltipFunction function : functions) {
            // The level is null when the tooltip has no entity; functions must accept that.
            Level level = event.getEntity() != null ? event.getEntity().f_19853_ : null;
            Component tooltip = function.createTooltip(event.getItemStack(), level, event.getFlags());
            if (tooltip != null) {
                event.getToolTip().add(lineIndex++, tooltip);
            }
        }
    }

    /**
     * Hides the first-person hand while the camera player is handcuffed, and draws the parachute
     * in first person while the local player has the effect.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleRenderHand(RenderHandEvent event) {
        if (!Addons.isEnabled()) {
            return;
        }

        LocalPlayer player = this.minecraft.f_91074_;
        PlayerExtension<AbstractClientPlayer> cameraPlayer = this.getCameraPlayer();

        if (cameraPlayer != null) {
            // The cancel flag is set in both directions, so when not handcuffed this clears a
            // cancel left by an earlier listener.
            event.setCanceled(cameraPlayer.isHandcuffed());
        }

        if (player != null && player.m_21023_(AddonEffectTypes.PARACHUTE.get())) {
            this.renderParachute(event.getPoseStack(),
                    event.getMultiBufferSource(), event.getPackedLight());
        }
    }

    /**
     * Adds the sort button tooltip after the screen has drawn, so it appears above the slots.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleRenderScreenPost(ScreenEvent.DrawScreenEvent.Post event) {
        if (!Addons.isEnabled()) {
            return;
        }

        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) {
            return;
        }

        if (this.isSupportedSortButton(screen)) {
            // The tooltip shows only when m_198029_ is true for the current button.
            if (this.sortButton != null && this.sortButton.m_198029_()) {
                screen.m_96602_(event.getPoseStack(),
                        new TranslatableComponent("tooltip.tcdeuaddons.sort_chest_button"),
                        event.getMouseX(), event.getMouseY());
            }
        }
    }

    /**
     * Adds an 11 by 11 sort button to supported container screens. Pressing it sends a sort
     * request to the server.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleInitScreen(ScreenEvent.InitScreenEvent.Post event) {
        if (!Addons.isEnabled()) {
            return;
        }

        if (!(event.getScreen() instanceof AbstractContainerScreen<?> screen)) {
            return;
        }

        if (this.isSupportedSortButton(screen)) {
            // Left and top edges of the container background, centred in the screen; for example,
            // width 427 and xSize 176 give x = 125.
            int x = (screen.f_96543_ - screen.getXSize()) / 2;
            int y = (screen.f_96544_ - screen.getYSize()) / 2;
            // Generic screens put the button 140 pixels in. Others place it 18 pixels from the
            // right edge (11 button plus 7 margin): with x = 125 and xSize 176 that is 283.
            int buttonX = screen instanceof GenericContainerScreen ? x + 140
                    : x + screen.getXSize() - 11 - 7;
            int buttonY = screen instanceof GenericContainerScreen ? y + 4 : y + 5;
            this.sortButton = CompositeButton.button(buttonX, buttonY, 11, 11, WIDGETS)
                    .setAtlasPos(0, 206)
                    .setHoverAtlasPos(11, 206)
                    .setInactiveAtlasPos(0, 206)
                    .setAction(button -> PacketChannel.PLAY.getSimpleChannel()
                            .sendToServer(new C2SSortChestPacket()))
                    .build();
            // The button must be added through the event to become part of the screen's widgets
            // and receive clicks.
            event.addListener(this.sortButton);
        }
    }

    /**
     * Non-chest menus defer to the sort packet's own support check. Chest menus qualify only by a
     * translatable title key in the list, so a chest with a literal custom name gets no button.
     */
    private static boolean isSupportedSortButton(AbstractContainerScreen<?> screen) {
        if (!(screen.m_6262_() instanceof ChestMenu)) {
            return C2SSortChestPacket.supports(screen.m_6262_());
        }
        if (!(screen.m_96636_() instanceof TranslatableComponent title)) {
            return false;
        }
        return switch (title.m_131328_()) {
            case "container.chest", "container.chestDouble", "container.barrel",
                    "container.enderchest", "entity.minecraft.chest_minecart",
                    "block.tcdeuaddons.wood_chest", "entity.tcdeuaddons.supply_drop" ->
                true;
            default -> false;
        };
    }

    /**
     * Highest priority: for players below permission level 2, cancels every command except an
     * exact suicide while the parachute effect is present, and sends an error message.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void handleCommand(CommandEvent event) {
        if (!Addons.isEnabled()) {
            return;
        }

        ParseResults<CommandSourceStack> parseResults = event.getParseResults();
        CommandSourceStack source = event.getParseResults().getContext().getSource();
        // Only commands run by a Player are considered; other sources pass through.
        if (!(source.m_81373_() instanceof Player player)) {
            return;
        }

        // m_6761_(2) exempts sources with permission level 2 and above.
        if (source.m_6761_(2)) {
            return;
        }

        String command = parseResults.getReader().getString();
        // A leading slash is dropped. The comparison then needs the whole string, so suicide
        // followed by arguments is not exempt.
        if (command.startsWith("/")) {
            command = command.substring(1);
        }

        if (command.equalsIgnoreCase("suicide")) {
            return;
        }

        if (!player.m_21023_(AddonEffectTypes.PARACHUTE.get())) {
            return;
        }

        event.setCanceled(true);
        player.m_5661_(new TextComponent(
                "§8§l[§4§l✘§8§l] §4§lError! §cYou cannot use commands while parachuting."), false);
    }

    /**
     * Controls player nameplates: the local player's is always hidden, friends are shown in aqua,
     * and NameplateVisibility decides the rest.
     */
    @SubscribeEvent
    public void handleRenderNameplate(RenderNameplateEvent event) {
        if (!Addons.isEnabled()) {
            return;
        }

        Entity entity = event.getEntity();
        if (!(entity instanceof Player target)) {
            return;
        }

        if (entity == this.minecraft.f_91074_) {
            event.setResult(Event.Result.DENY);
            return;
        }

        // A friend's nameplate text is replaced with the player's name in aqua. Visibility is
        // still decided below.
        if (ClientFriendCache.getFriends().contains(target.m_142081_())) {
            event.setContent(new TextComponent(target.m_7755_().getString())
                    .m_130940_(ChatFormatting.AQUA));
        }

        // ALLOW and DENY both override the default nameplate decision for this player.
        if (NameplateVisibility.shouldRenderNameplate(entity)) {
            event.setResult(Event.Result.ALLOW);
        } else {
            event.setResult(Event.Result.DENY);
        }
    }

    /**
     * On login, when there is no player or m_20310_(2) is false, m_114473_(false) is applied to
     * m_91290_().
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleLogin(final ClientPlayerNetworkEvent.LoggedInEvent event) {
        if (!Addons.isEnabled()) {
            return;
        }

        if (this.minecraft.f_91074_ == null || !this.minecraft.f_91074_.m_20310_(2)) {
            this.minecraft.m_91290_().m_114473_(false);
        }
    }

    /**
     * Corpse deathpoints are cleared before the enabled check, so they never carry over into the
     * next session. Blueprint preview and vanish state reset only when enabled.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleLogout(final ClientPlayerNetworkEvent.LoggedOutEvent event) {
        CorpseDeathpointManager.clear();
        if (!Addons.isEnabled()) {
            return;
        }

        this.blueprintPreviewRenderer.reset();
        ClientVanishState.reset();
    }

    /**
     * When the server allows it, every non-blank chat message becomes click-to-copy, with a grey
     * hover hint.
     */
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleClientChatReceived(final ClientChatReceivedEvent event) {
        if (!Addons.isEnabled()) {
            return;
        }

        if (!Configuration.SERVER_CONFIG.allowCopyMessages.get()) {
            return;
        }

        Component message = event.getMessage();
        if (message == null) {
            return;
        }

        String plainText = message.getString();

        // Blank messages are left unchanged, so empty lines get no click action.
        if (plainText.isBlank()) {
            return;
        }

        // A copy of the message gets a style change adding a click event that copies the plain
        // text and a hover text naming the action.
        MutableComponent copyAbleMessage = message.m_6881_().m_130938_(style -> style
                .m_131142_(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, plainText))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                        new TranslatableComponent("message.copy_to_clipboard")
                                .m_130940_(ChatFormatting.GRAY))));
        event.setMessage(copyAbleMessage);
    }

    /**
     * True only with a local player for which both f_35937_ and m_5833_ are false.
     */
    private boolean isSurvivalMode() {
        return this.minecraft.f_91074_ != null && !this.minecraft.f_91074_.m_150110_().f_35937_
                && !this.minecraft.f_91074_.m_5833_();
    }

    /**
     * Asks the grenade how long the local player should be blinded, given whether the grenade is
     * inside the view frustum, and applies that duration.
     */
    @Override
    public void checkApplyFlashEffects(FlashGrenadeEntity flashGrenadeEntity) {
        // The assert is only checked with assertions enabled. Callers must ensure a local player
        // exists.
        assert this.minecraft.f_91074_ != null;

        int duration = flashGrenadeEntity.calculateFlashDuration(this.minecraft.f_91074_,
                RenderUtil.isInsideFrustum(flashGrenadeEntity, false));

        // Zero or negative durations apply nothing. Otherwise the helper keeps the longer of this
        // and any existing flash effect.
        if (duration > 0) {
            MobEffectInstance flashEffect =
                    new MobEffectInstance(ModMobEffects.FLASH_BLINDNESS.get(), duration);
            ModMobEffects.applyOrOverrideIfLonger(this.minecraft.f_91074_, flashEffect);
        }
    }

    /**
     * Opens the chalk screen for the given hand, replacing any current screen.
     */
    @Override
    public void openChalkItemScreen(InteractionHand hand) {
        this.minecraft.m_91152_(new ChalkItemScreen(hand));
    }

    /**
     * Static, so the parachute camera lock is shared across instances. It is true while
     * handleClientTick holds third-person back for the parachute.
     */
    private static boolean isLocked = false;

    /**
     * Set by the first PlaySoundEvent and then kept; handleClientTick returns early while it is
     * null.
     */
    private SoundEngine soundEngine;
    /**
     * Current looping effect sounds. handleClientTick replaces each one when it is no longer
     * active.
     */
    private SoundHandler.WindSoundHandler windSoundHandler;
    private SoundHandler.StunSoundHandler stunSoundHandler;

    /**
     * Draws a hotbar for the camera player, so a spectated player's slots and selection are shown.
     * Requires a non-null camera player.
     */
    private void renderHotbar(PoseStack poseStack, Window window) {
        PlayerExtension<AbstractClientPlayer> player = this.getCameraPlayer();
        assert player != null;

        // In combat mode nothing is drawn here, while the caller has already canceled the vanilla
        // layer.
        if (player.isCombatModeEnabled()) {
            return;
        }

        int screenWidth = window.m_85445_();
        int screenHeight = window.m_85446_();
        // The 182-pixel strip is centred by subtracting half its width; for example, a width of
        // 427 gives xPos 122. The strip sits 22 pixels above the bottom.
        final int xPos = screenWidth / 2 - 91;
        final int yPos = screenHeight - 22;

        this.minecraft.m_91307_().m_6180_("hotbar");
        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157456_(0,
                new ResourceLocation("tcdeuaddons", "textures/gui/container/widgets.png"));
        RenderSystem.m_69478_();
        RenderSystem.m_69453_();
        this.minecraft.f_91065_.m_93228_(poseStack, xPos, yPos, 0, 0, 182, 22);

        int selectedSlot = player.entity().m_150109_().f_35977_;
        // The 24 by 24 selection frame starts one pixel left of its slot; for example, slot 3 with
        // xPos 122 gives 181.
        int selectedXPos = xPos + selectedSlot * 20 - 1;
        this.minecraft.f_91065_.m_93228_(poseStack, selectedXPos, yPos - 1, 0, 22, 24, 24);

        ItemRenderer itemRenderer = this.minecraft.m_91291_();

        // Each of the nine slots is 20 pixels apart, with items inset by 3. The item and its
        // overlay (count and bar) are drawn at the same spot.
        for (int i = 0; i < 9; i++) {
            final int slotXPos = xPos + i * 20 + 3;
            final int slotYPos = yPos + 3;
            final ItemStack itemStack = player.entity().m_150109_().m_8020_(i);
            itemRenderer.m_115203_(itemStack, slotXPos, slotYPos);
            itemRenderer.m_115169_(minecraft.f_91062_, itemStack, slotXPos, slotYPos);
        }

        // This ends the drawing state set up before the strip and closes the hotbar profiler
        // section.
        RenderSystem.m_69461_();
        this.minecraft.m_91307_().m_7238_();
    }

    /**
     * Draws the parachute model in the first-person view with the given light and no overlay tint.
     */
    private void renderParachute(PoseStack poseStack, MultiBufferSource bufferSource,
            int packedLight) {
        // Push and pop keep the translation and 180-degree turn from leaking into the rest of the
        // hand rendering.
        poseStack.m_85836_();
        poseStack.m_85837_(0.0, -1.08, -1.0);
        // The model is moved 1.08 down and 1.0 along negative z, then turned 180 degrees about the
        // Vector3f.f_122223_ axis.
        poseStack.m_85845_(Vector3f.f_122223_.m_122240_(180.0f));

        VertexConsumer vertexConsumer = ItemRenderer.m_115184_(bufferSource,
                RenderType.m_110431_(
                        new ResourceLocation("tcdeuaddons", "textures/entity/miscellaneous/parachute.png")),
                false, false);

        EntityModelSet modelSet = this.minecraft.m_167973_();
        // The parachute model part comes from the layer registered in
        // handleEntityRenderersLayerDefinitions, so that registration must exist.
        ModelPart parachuteModel = modelSet.m_171103_(AddonModelLayers.PARACHUTE);
        parachuteModel.m_104301_(poseStack, vertexConsumer, packedLight,
                OverlayTexture.f_118083_);

        poseStack.m_85849_();
    }
}
