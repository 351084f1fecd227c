/*
 * Checks on the running client that the mod's HUD overlays are registered under their names and
 * run, that the vanilla crosshair, hotbar and item-name layers are cancelled according to config
 * and spectating, that a fly-target packet places a marker, that spectator state packets fill in
 * the watched remote player, that the equipment key while spectating opens a read-only view, and
 * that chat lines gain a copy click. Each test first calls passLicence. It then drives the game by
 * posting Forge events on MinecraftForge.EVENT_BUS or by delivering packets with toClient, and
 * reads back the resulting state. Tests that change shared state (game mode, camera entity, joined
 * players, open screen) undo it in finally blocks, because every test runs against the same client
 * and server.
 */
package com.lorvolia.mod.client;

import static com.lorvolia.mod.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.event.client.OverlayInitializer;
import com.lorvolia.mod.network.packets.S2CSpectatorPlayerStatePacket;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.player.RemotePlayer;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraftforge.client.event.ClientChatReceivedEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.gui.ForgeIngameGui;
import net.minecraftforge.client.gui.IIngameOverlay;
import net.minecraftforge.client.gui.OverlayRegistry;
import net.minecraftforge.common.MinecraftForge;
import org.junit.jupiter.api.Test;

/** HUD overlays, spectating and chat copy. */
class HudJobsTest {

    /**
     * Builds a PreLayer event for one overlay, with a fresh PoseStack and partial tick 0, posts it
     * on the Forge bus and returns it so the caller can read isCanceled; a handler that cancels it
     * hides that vanilla layer.
     */
    private static RenderGameOverlayEvent.PreLayer preLayer(IIngameOverlay overlay) {
        var event = new RenderGameOverlayEvent.PreLayer(new PoseStack(), 0, minecraft().m_91268_(), overlay);
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    @Test
    void overlaysAreRegisteredAndRunOnAWoundedPlayer() {
        passLicence();
        // The merge function keeps the first overlay when two entries share a display name, so
        // toMap does not throw on a duplicate name.
        var byName = OverlayRegistry.orderedEntries().stream()
                .collect(java.util.stream.Collectors.toMap(OverlayRegistry.OverlayEntry::displayName, OverlayRegistry.OverlayEntry::overlay, (a, b) -> a));
        assertSame(OverlayInitializer.BLOOD_OVERLAY, byName.get("blood_overlay"));
        assertSame(OverlayInitializer.CROSSHAIR_OVERLAY, byName.get("crosshair_overlay"));
        assertSame(OverlayInitializer.ITEM_ENTITY_NAME_OVERLAY, byName.get("item_entity_name_overlay"));
        // Passes 3 to m_21153_ on the local player before drawing, which is the state the test
        // name calls wounded; the value is set to 20 again once the overlays have run.
        minecraft().f_91074_.m_21153_(3);
        // Each overlay is drawn directly with a new ForgeIngameGui at a 320 by 240 screen size;
        // only the absence of an exception is checked.
        for (IIngameOverlay overlay : List.of(OverlayInitializer.BLOOD_OVERLAY, OverlayInitializer.CROSSHAIR_OVERLAY,
                OverlayInitializer.ITEM_ENTITY_NAME_OVERLAY))
            overlay.render(new ForgeIngameGui(), new PoseStack(), 0, 320, 240);
        minecraft().f_91074_.m_21153_(20);
        var nightVision = net.minecraft.world.effect.MobEffects.f_19611_;
        // With a 100-tick night vision effect present, the whole-HUD Pre pass for ElementType.ALL
        // runs the handlers that react to it, and the effect is removed right after so later tests
        // do not carry it.
        minecraft().f_91074_.m_7292_(new net.minecraft.world.effect.MobEffectInstance(nightVision, 100));
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(new PoseStack(), 0, minecraft().m_91268_(), RenderGameOverlayEvent.ElementType.ALL));
        minecraft().f_91074_.m_21195_(nightVision);
    }

    @Test
    void customCrosshairAndHotbarReplaceTheVanillaLayers() {
        passLicence();
        // The cancellation check below holds only while the server config allows the custom
        // crosshair, so that precondition is asserted first.
        assertTrue(Configuration.SERVER_CONFIG.allowCustomCrosshair.get());
        assertTrue(preLayer(ForgeIngameGui.CROSSHAIR_ELEMENT).isCanceled(), "vanilla crosshair hidden without a gun");
        // Hotbar cancellation must follow overrideMinecraftHotbar exactly, whichever value the
        // config holds.
        assertEquals(Configuration.SERVER_CONFIG.overrideMinecraftHotbar.get(), preLayer(ForgeIngameGui.HOTBAR_ELEMENT).isCanceled());
        // The item-name layer is cancelled only while spectating (see the spectator test), and the
        // player is not spectating here.
        assertFalse(preLayer(ForgeIngameGui.ITEM_NAME_ELEMENT).isCanceled(), "not spectating");
    }

    @Test
    void flyTargetPacketShowsTheMarkerAndDrawingKeepsTheSharedColour() throws ReflectiveOperationException {
        passLicence();
        // The marker lives in a private static field of FlyTargetMarker, so reflection is the only
        // way to read what the packet set.
        var field = com.lorvolia.mod.client.gui.FlyTargetMarker.class.getDeclaredField("marker");
        field.setAccessible(true);
        var target = new net.minecraft.world.phys.Vec3(6000.5, 66, 6000.5);
        toClient(new com.lorvolia.mod.network.packets.S2CFlyTargetMarkerPacket(target));
        var marker = (com.craftingdead.core.client.gui.HitMarker) field.get(null);
        assertEquals(target, marker.getPosition());
        var hit = com.craftingdead.core.client.gui.HitMarker.Type.HIT;
        // The HIT type's colour is read before the Post overlay pass and compared after it, so
        // drawing the marker must leave that shared enum constant's colour unchanged.
        int colour = hit.getColour();
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(new PoseStack(), 0, minecraft().m_91268_(), RenderGameOverlayEvent.ElementType.ALL));
        assertEquals(colour, hit.getColour());
    }

    @Test
    void spectatedPlayerStateReachesTheWatchedPlayerAndItsHud() {
        passLicence();
        // Adds a player named EWatched to the server, whose state the packet will carry; it is
        // removed again in the finally block.
        run("join EWatched");
        ServerPlayer target = get().m_6846_().m_11255_("EWatched");
        target.m_6034_(8000.5, 65, 8000.5);
        // Seven chalk in slot 0 and 9 passed to m_38705_ are the values read back from the watched
        // client player after the packet arrives.
        target.m_150109_().m_6836_(0, new ItemStack(com.lorvolia.mod.world.item.AddonItems.CHALK.get(), 7));
        target.m_36324_().m_38705_(9);
        // Spectator mode plus the camera entity set through m_91118_ are what let SpectatorClient
        // report the remote player as spectated.
        player().f_8941_.m_143473_(GameType.SPECTATOR);
        // A client-side copy of the target with the same UUID and name, standing in the client
        // world for the player being watched.
        var watched = new RemotePlayer(minecraft().f_91073_, new GameProfile(target.m_142081_(), "EWatched"));
        minecraft().m_91118_(watched);
        try {
            assertSame(watched, SpectatorClient.getSpectatedPlayer());
            // capture snapshots the server player's state; delivering it to the client must write
            // the inventory and the m_36324_ value into the watched RemotePlayer.
            toClient(S2CSpectatorPlayerStatePacket.capture(target));
            assertEquals(7, watched.m_150109_().m_8020_(0).m_41613_());
            assertEquals(9, watched.m_36324_().m_38702_());
            // While spectating, the hotbar layer is cancelled whatever the config says, since it
            // is drawn from the watched player.
            assertTrue(preLayer(ForgeIngameGui.HOTBAR_ELEMENT).isCanceled(), "the hotbar is drawn from the watched player");
            assertTrue(preLayer(ForgeIngameGui.ITEM_NAME_ELEMENT).isCanceled());
        } finally {
            // Clears the camera entity, returns the player to survival and removes EWatched, so
            // later tests are not spectating.
            minecraft().m_91118_(null);
            player().f_8941_.m_143473_(GameType.SURVIVAL);
            run("leave EWatched");
        }
        // The spectated player is only seen as gone after a client tick, so one tick runs before
        // the null check.
        tick(1);
        assertNull(SpectatorClient.getSpectatedPlayer());
    }

    @Test
    void equipmentKeyWhileSpectatingOpensTheWatchedPlayersEquipment() {
        passLicence();
        run("join EWatched3");
        ServerPlayer target = get().m_6846_().m_11255_("EWatched3");
        target.m_6034_(8010.5, 65, 8000.5);
        player().f_8941_.m_143473_(GameType.SPECTATOR);
        // The server side is pointed at the target with m_9213_ and the client side at a remote
        // copy with m_91118_; the finally block resets m_9213_ to the player itself and the camera
        // to null.
        player().m_9213_(target);
        minecraft().m_91118_(new RemotePlayer(minecraft().f_91073_, new GameProfile(target.m_142081_(), "EWatched3")));
        // Closes any open screen first, so the key handler is not blocked by one and the later
        // screen check shows a screen the key opened.
        minecraft().m_91152_(null);
        try {
            var key = com.craftingdead.core.client.ClientDist.OPEN_EQUIPMENT_MENU.getKey();
            // m_90835_ is called with the key before the input event is posted, the same pair the
            // parachute test uses to press the equipment mapping.
            net.minecraft.client.KeyMapping.m_90835_(key);
            MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.InputEvent.KeyInputEvent(key.m_84873_(), 0, org.lwjgl.glfw.GLFW.GLFW_PRESS, 0));
            // While spectating, the key must put an InvSeeMenu on the server player instead of the
            // player's own equipment menu.
            var menu = assertInstanceOf(com.lorvolia.mod.world.inventory.InvSeeMenu.class, player().f_36096_);
            assertNotNull(screen(), "the read-only equipment view opened");
            player().m_6915_();
            assertNotNull(menu);
        } finally {
            minecraft().m_91152_(null);
            minecraft().m_91118_(null);
            player().m_9213_(player());
            player().f_8941_.m_143473_(GameType.SURVIVAL);
            run("leave EWatched3");
        }
    }

    @Test
    void chatMessagesGetACopyClick() {
        passLicence();
        assertTrue(Configuration.SERVER_CONFIG.allowCopyMessages.get());
        // The handler rewrites the received message; the copy click is then read from the style of
        // the message the event holds afterwards.
        var event = new ClientChatReceivedEvent(new TextComponent("Kx copy me"), null);
        MinecraftForge.EVENT_BUS.post(event);
        ClickEvent click = event.getMessage().m_7383_().m_131182_();
        assertEquals(ClickEvent.Action.COPY_TO_CLIPBOARD, click.m_130622_());
        // The click copies the plain text of the line, unchanged.
        assertEquals("Kx copy me", click.m_130623_());
        // A message of a single space must come through without a click event.
        var blank = new ClientChatReceivedEvent(new TextComponent(" "), null);
        MinecraftForge.EVENT_BUS.post(blank);
        assertNull(blank.getMessage().m_7383_().m_131182_(), "blank lines stay as they are");
    }
}
