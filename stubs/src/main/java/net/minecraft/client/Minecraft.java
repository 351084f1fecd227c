// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client;

import javax.annotation.Nullable;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.HitResult;

/**
 * The client: holds the local player, its level, the open screen and the client services (which draw and play
 * nothing). setScreen prints each opened screen's title as "Screen opened: <title>".
 */
public class Minecraft {
    private static Minecraft instance = new Minecraft();

    @Nullable
    public LocalPlayer f_91074_;
    @Nullable
    public ClientLevel f_91073_;
    @Nullable
    public Screen f_91080_;
    @Nullable
    public HitResult f_91077_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final GameRenderer f_91063_ = new GameRenderer(this);
    public final Gui f_91065_ = new Gui(this);
    public final ParticleEngine f_91061_ = new ParticleEngine();
    public final KeyboardHandler f_91068_ = new KeyboardHandler(this);
    public final MouseHandler f_91067_ = new MouseHandler(this);
    private final Window window = new Window();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final SoundManager soundManager = new SoundManager();
    private final SkinManager skinManager = new SkinManager();
    private final LanguageManager languageManager = new LanguageManager();
    @Nullable
    private ClientPacketListener connection;
    @Nullable
    private Entity cameraEntity;
    private boolean paused;

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** Replaces the client instance (the client start makes one). */
    public static void setInstance(Minecraft minecraft) {
        instance = minecraft;
    }

    /** setScreen: posts ScreenOpenEvent (cancel or replace), closes the old screen, opens the new one (printing its title) and initialises it. */
    public void m_91152_(@Nullable Screen screen) {
        net.minecraftforge.client.event.ScreenOpenEvent event = new net.minecraftforge.client.event.ScreenOpenEvent(screen);
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        screen = event.getScreen();
        if (this.f_91080_ != null && this.f_91080_ != screen) {
            this.f_91080_.m_7861_();
        }
        this.f_91080_ = screen;
        // A null screen stays null here, while Minecraft swaps in the title screen when no level
        // is loaded and the death screen when the player is dying.
        if (screen != null) {
            System.out.println("Screen opened: " + screen.m_96636_().getString());
            screen.m_6575_(this, this.window.m_85445_(), this.window.m_85446_());
        }
    }

    /** getWindow */
    public Window m_91268_() {
        return this.window;
    }

    /** getItemRenderer */
    public ItemRenderer m_91291_() {
        return this.itemRenderer;
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return this.renderBuffers;
    }

    /** getCameraEntity */
    @Nullable
    public Entity m_91288_() {
        return this.cameraEntity != null ? this.cameraEntity : this.f_91074_;
    }

    /** setCameraEntity */
    public void m_91118_(@Nullable Entity entity) {
        this.cameraEntity = entity;
    }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() {
        return this.entityRenderDispatcher;
    }

    /** getBlockEntityRenderDispatcher */
    public BlockEntityRenderDispatcher m_167982_() {
        return this.blockEntityRenderDispatcher;
    }

    /** getBlockRenderer */
    public BlockRenderDispatcher m_91289_() {
        return this.blockRenderer;
    }

    /** getEntityModels */
    public EntityModelSet m_167973_() {
        return this.entityModels;
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return this.soundManager;
    }

    /** getSkinManager */
    public SkinManager m_91109_() {
        return this.skinManager;
    }

    /** getLanguageManager */
    public LanguageManager m_91102_() {
        return this.languageManager;
    }

    /** getConnection */
    @Nullable
    public ClientPacketListener m_91403_() {
        return this.connection;
    }

    public void setConnection(@Nullable ClientPacketListener connection) {
        this.connection = connection;
    }

    /** getProfiler */
    public ProfilerFiller m_91307_() {
        return ProfilerFiller.INACTIVE;
    }

    /** isPaused */
    public boolean m_91104_() {
        // Nothing here ever sets paused, so this is always false, while Minecraft updates it every
        // tick.
        return this.paused;
    }

    /** getFrameTime (partial tick) */
    public float m_91296_() {
        // This is fixed at 0, while Minecraft returns the tick progress between 0 and 1 from its
        // timer.
        return 0.0F;
    }

    /** getDeltaFrameTime */
    public float m_91297_() {
        // This is fixed at 0, while Minecraft returns the timer's delta for the last frame.
        return 0.0F;
    }

    /** hasSingleplayerServer */
    public boolean m_91090_() {
        // This is always true here, while Minecraft is true only when an integrated server is
        // running.
        return true;
    }
}
