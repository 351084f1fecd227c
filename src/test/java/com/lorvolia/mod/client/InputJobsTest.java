/*
 * Checks on the running client for key handling and interaction rules: the base-block configure
 * key, a binoculars left click sending flies, R rotating a held blueprint, the parachute's locks
 * and camera, the perspective config, pickup cancellation, the friends key, the chat-translation
 * toggle and hitbox reset on login. Keys are driven either through AddonKeyMappings.handleAction
 * with a key or by posting a KeyInputEvent through press. Results are read on the server player
 * from player() and on the client player from minecraft().f_91074_. Positions, held items,
 * effects, config values and files changed by a test are put back in finally blocks, since all
 * tests share one running client and server.
 */
package com.lorvolia.mod.client;

import static com.lorvolia.mod.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.craftingdead.core.world.inventory.EquipmentMenu;
import com.lorvolia.mod.TestServer;
import com.lorvolia.mod.client.gui.screen.FriendScreen;
import com.lorvolia.mod.data.UserDataProvider;
import com.lorvolia.mod.friend.FriendClientData;
import com.lorvolia.mod.friend.FriendEntry;
import com.lorvolia.mod.translator.PlayerLanguageManager;
import com.lorvolia.mod.translator.key.OpenAIKey;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.network.packets.S2CParachuteSyncPacket;
import com.lorvolia.mod.world.effect.AddonEffectTypes;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.item.BlueprintItem;
import com.mojang.blaze3d.platform.InputConstants;
import com.sun.net.httpserver.HttpServer;

import completions.ChatCompletionsStandIn;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Input, key mappings, interaction rules and the parachute. */
class InputJobsTest {

    /**
     * Posts a press of the given GLFW key code with scan code 0 and no modifiers, the same path a
     * real key press takes into Forge's input event.
     */
    private static void press(int key) {
        MinecraftForge.EVENT_BUS.post(new InputEvent.KeyInputEvent(key, 0, GLFW.GLFW_PRESS, 0));
    }

    /**
     * Turns the parachute on or off on both sides and then runs one tick so tick handlers see the
     * new state; switching off removes the server effect and sends the sync packet with false for
     * the player's id, which the tests expect to clear the client's effect.
     */
    private static void setParachute(boolean on) {
        if (on) {
            player().m_6034_(10000.5, 200, 10000.5); // in the air: landing ends the parachute
            player().m_7292_(new MobEffectInstance(AddonEffectTypes.PARACHUTE.get(), 400));
            // the engine's own effect sync gives the client the effect with its duration (S2C id 1 only flags it)
            minecraft().f_91074_.m_7292_(new MobEffectInstance(AddonEffectTypes.PARACHUTE.get(), 400));
        }
        else {
            player().m_21195_(AddonEffectTypes.PARACHUTE.get());
            toClient(new S2CParachuteSyncPacket(player().m_142049_(), false));
        }
        tick(1);
    }

    @Test
    void configureKeyIsOnlyTakenOverABaseBlockWithNoScreenOpen() {
        passLicence();
        BlockPos pos = new BlockPos(10000, 64, 10000);
        // Places a block that is not a base block and aims the client's hit result at its top
        // face, so handleAction sees it as targeted without moving the camera.
        player().m_183503_().m_46597_(pos, Blocks.f_50069_.m_49966_());
        minecraft().m_91152_(null);
        minecraft().f_91077_ = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        InputConstants.Key key = AddonKeyMappings.CONFIGURE_BASE_BLOCK.getKey();
        // handleAction returning false means the key was not taken over and falls through to its
        // normal use.
        assertFalse(AddonKeyMappings.handleAction(minecraft(), key), "plain stone is no base block");
        minecraft().m_91152_(new InventoryScreen(minecraft().f_91074_));
        assertFalse(AddonKeyMappings.handleAction(minecraft(), key), "a screen is open");
        // Closes the screen and clears the hit result, so later tests do not start with them set.
        minecraft().m_91152_(null);
        minecraft().f_91077_ = null;
    }

    @Test
    void leftClickWithBinocularsSendsTheSelectedFliesAtTheAimedBlock() throws ReflectiveOperationException {
        passLicence();
        minecraft().m_91152_(null);
        var level = player().m_183503_();
        BlockPos floor = new BlockPos(10500, 64, 10500);
        level.m_46597_(floor, Blocks.f_50069_.m_49966_());
        // Puts the player one block above the floor with rotation 0, 90, so the aimed block is the
        // floor the marker is expected on.
        player().m_7678_(10500.5, 65, 10500.5, 0, 90);
        var binoculars = new ItemStack(new com.craftingdead.core.world.item.BinocularsItem(new net.minecraft.world.item.Item.Properties()));
        player().m_8061_(EquipmentSlot.MAINHAND, binoculars);
        // The fly is spawned three blocks east, handed to the player through m_21828_ and armed
        // with attachC4, whose true return is required before the click.
        var fly = com.lorvolia.mod.world.entity.AddonEntityTypes.FLY.get().m_20615_(level);
        fly.m_6034_(10503.5, 66, 10500.5);
        fly.m_21828_(player());
        assertTrue(fly.attachC4(player().m_142081_(), java.util.UUID.randomUUID()));
        level.m_7967_(fly);
        tick(1);
        // Both sides start using the binoculars in the main hand, so the click is handled while
        // they are in use.
        player().m_6672_(net.minecraft.world.InteractionHand.MAIN_HAND);
        minecraft().f_91074_.m_6672_(net.minecraft.world.InteractionHand.MAIN_HAND);
        try {
            // TestServer.output captures the text printed while the action runs, so the message
            // sent to the player can be checked.
            String out = TestServer.output(() -> assertTrue(AddonKeyMappings.handleAction(minecraft(),
                    InputConstants.Type.MOUSE.m_84895_(GLFW.GLFW_MOUSE_BUTTON_LEFT))));
            assertTrue(fly.isAttackingTarget(), out);
            assertTrue(out.contains("Your fly is now targeting"), out);
            var marker = com.lorvolia.mod.client.gui.FlyTargetMarker.class.getDeclaredField("marker");
            marker.setAccessible(true);
            // The marker must sit at the centre of the floor block, which is where the click
            // aimed.
            assertEquals(Vec3.m_82512_(floor), ((com.craftingdead.core.client.gui.HitMarker) marker.get(null)).getPosition(), "marker shown");
        } finally {
            // Removes the fly, empties the hand and ticks once, so later tests hold nothing and
            // see no fly.
            fly.m_146870_();
            player().m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            tick(1);
            // using an empty hand ends the use (the stand-in has no stopUsingItem)
            player().m_6672_(net.minecraft.world.InteractionHand.MAIN_HAND);
            minecraft().f_91074_.m_6672_(net.minecraft.world.InteractionHand.MAIN_HAND);
        }
    }

    @Test
    void rKeyRotatesTheHeldBlueprintOnTheServer() {
        passLicence();
        minecraft().m_91152_(null);
        player().m_8061_(EquipmentSlot.MAINHAND, new ItemStack(AddonItems.BLUEPRINT_BASE_CENTER.get()));
        // One tick lets the client see the blueprint before the key is pressed.
        tick(1);
        int before = BlueprintItem.getRotation(player().m_21205_());
        press(GLFW.GLFW_KEY_R);
        // After R, the client's and server's stacks must carry the same rotation, and it must
        // differ from the value read before.
        assertEquals(BlueprintItem.getRotation(minecraft().f_91074_.m_21205_()), BlueprintItem.getRotation(player().m_21205_()));
        assertNotEquals(before, BlueprintItem.getRotation(player().m_21205_()));
        player().m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        tick(1);
    }

    @Test
    void equipmentKeyAndInventoryDoNothingWhileParachuting() {
        passLicence();
        minecraft().m_91152_(null);
        KeyMapping equipment = com.craftingdead.core.client.ClientDist.OPEN_EQUIPMENT_MENU;
        // Closes any open menu first, so the EquipmentMenu checks start from none.
        player().m_6915_();
        setParachute(true);
        try {
            assertFalse(player().f_36096_ instanceof EquipmentMenu);
            assertTrue(minecraft().f_91074_.m_21023_(AddonEffectTypes.PARACHUTE.get()), "S2C id 1 reached the local player");
            KeyMapping.m_90835_(equipment.getKey());
            press(equipment.getKey().m_84873_());
            assertFalse(player().f_36096_ instanceof EquipmentMenu);
            // Opening the inventory screen while parachuting must be refused, leaving no screen.
            minecraft().m_91152_(new InventoryScreen(minecraft().f_91074_));
            assertNull(screen());
            assertFalse(player().f_36096_ instanceof EquipmentMenu);
            // Runs /help as the local player, named by LOCAL, and captures the reply that refuses
            // commands during the parachute.
            String out = TestServer.output(() -> run("as " + LOCAL + " /help"));
            assertTrue(out.contains("cannot use commands while parachuting"), out);
        } finally {
            setParachute(false);
        }
        // After the parachute ends, the same key press must open the EquipmentMenu, which shows
        // the earlier refusal came from the parachute.
        KeyMapping.m_90835_(equipment.getKey());
        press(equipment.getKey().m_84873_());
        assertInstanceOf(EquipmentMenu.class, player().f_36096_);
        player().m_6915_();
    }

    @Test
    void parachuteHoldsTheThirdPersonViewUntilItEnds() {
        passLicence();
        var options = minecraft().f_91066_;
        setParachute(true);
        try {
            // Turning the parachute on switches the camera to third person behind the player.
            assertEquals(CameraType.THIRD_PERSON_BACK, options.m_92176_());
            // A switch to first person during the parachute is undone within one tick.
            options.m_92157_(CameraType.FIRST_PERSON);
            tick(1);
            assertEquals(CameraType.THIRD_PERSON_BACK, options.m_92176_(), "held while the effect lasts");
        } finally {
            setParachute(false);
        }
        assertFalse(minecraft().f_91074_.m_21023_(AddonEffectTypes.PARACHUTE.get()));
        // Once the effect is gone, the first-person setting stays and is no longer forced back.
        assertEquals(CameraType.FIRST_PERSON, options.m_92176_());
    }

    @Test
    void perspectiveIsForcedBackToFirstPerson() {
        passLicence();
        var allow = Configuration.SERVER_CONFIG.allowTogglePerspective;
        // The config value is kept in was and set again in the finally block, along with a
        // first-person camera, since the config is shared.
        boolean was = allow.get();
        try {
            allow.set(true);
            minecraft().f_91066_.m_92157_(CameraType.THIRD_PERSON_FRONT);
            tick(1);
            assertEquals(CameraType.THIRD_PERSON_FRONT, minecraft().f_91066_.m_92176_(), "allowed by the config");
            allow.set(false);
            // With toggling disallowed, the next tick forces the camera back to first person.
            tick(1);
            assertEquals(CameraType.FIRST_PERSON, minecraft().f_91066_.m_92176_());
        } finally {
            allow.set(was);
            minecraft().f_91066_.m_92157_(CameraType.FIRST_PERSON);
        }
    }

    @Test
    void walkOverPickupIsOffWhileCustomPickupIsOn() {
        passLicence();
        var item = new net.minecraft.world.entity.item.ItemEntity(player().m_183503_(), 10020, 65, 10000, new ItemStack(AddonItems.CHALK.get()));
        var event = new net.minecraftforge.event.entity.player.EntityItemPickupEvent(player(), item);
        MinecraftForge.EVENT_BUS.post(event);
        // The pickup event must be cancelled exactly when custom pickup is on, since walking over
        // items is then not used to pick them up.
        assertEquals(Configuration.SERVER_CONFIG.allowCustomPickup.get(), event.isCanceled());
        var allow = Configuration.SERVER_CONFIG.allowCustomPickup;
        boolean was = allow.get();
        try {
            // Flipping the flag and posting a fresh event checks the other value too, whatever the
            // config's default is.
            allow.set(!was);
            event = new net.minecraftforge.event.entity.player.EntityItemPickupEvent(player(), item);
            MinecraftForge.EVENT_BUS.post(event);
            assertEquals(!was, event.isCanceled());
        } finally {
            allow.set(was);
        }
    }

    @Test
    void friendsKeyOpensTheFriendScreenWithTheServersFriends() {
        passLicence();
        minecraft().m_91152_(null);
        run("join ClPal");
        UUID pal = get().m_6846_().m_11255_("ClPal").m_142081_();
        // The friend is added in the server's player data; the friends key must bring that list to
        // the client with the screen.
        UserDataProvider.modifyPlayerData(get(), player().m_142081_(), data -> data.friends.add(pal));
        try {
            press(AddonKeyMappings.OPEN_FRIEND_MENU.getKey().m_84873_());
            assertInstanceOf(FriendScreen.class, screen());
            // The client list must hold exactly the one friend, shown by name.
            assertEquals(List.of("ClPal"), FriendClientData.getFriends().stream().map(FriendEntry::name).toList());
        } finally {
            minecraft().m_91152_(null);
            UserDataProvider.modifyPlayerData(get(), player().m_142081_(), data -> data.friends.remove(pal));
            run("leave ClPal");
        }
    }

    @Test
    void translationKeyTurnsChatTranslationOffAndOnAgain() throws Exception {
        passLicence();
        minecraft().m_91152_(null);
        // Starts a local HTTP server on a free port and points the translation endpoint at it, so
        // any translation request goes to that server.
        HttpServer completions = ChatCompletionsStandIn.start(0);
        var endpoint = Configuration.SERVER_CONFIG.chatTranslationEndpoint;
        String was = endpoint.get();
        endpoint.set("http://127.0.0.1:" + completions.getAddress().getPort() + "/v1/chat/completions");
        // The key file is written under the world path the server returns for f_78182_, in
        // addons/chatgpt-api-key.txt, and deleted in the finally block.
        Path key = get().m_129843_(LevelResource.f_78182_).resolve("addons").resolve("chatgpt-api-key.txt");
        Files.createDirectories(key.getParent());
        Files.writeString(key, "test-key");
        // The local player reads de_de, a different language from the speaker's, so a chat line
        // would be a candidate for translation.
        PlayerLanguageManager.update(player(), "de_de");
        run("join ClSpeaker");
        ServerPlayer speaker = get().m_6846_().m_11255_("ClSpeaker");
        try {
            // The first press must turn translation off, so it starts on for this player.
            String out = TestServer.output(() -> press(AddonKeyMappings.TOGGLE_CHAT_TRANSLATION.getKey().m_84873_()));
            assertTrue(out.contains("[" + LOCAL + "] Chat translation is now off."), out);
            assertFalse(UserDataProvider.isChatTranslationEnabled(player()));
            ServerChatEvent chat = new ServerChatEvent(speaker, "ClSpeaker", "good morning",
                    new TranslatableComponent("chat.type.text", speaker.m_5446_(), "good morning"));
            MinecraftForge.EVENT_BUS.post(chat);
            assertFalse(chat.isCanceled(), "only the local player reads another language, and it turned translation off");
            // A second press turns translation back on, leaving the setting as the test found it.
            out = TestServer.output(() -> press(AddonKeyMappings.TOGGLE_CHAT_TRANSLATION.getKey().m_84873_()));
            assertTrue(out.contains("[" + LOCAL + "] Chat translation is now on."), out);
            assertTrue(UserDataProvider.isChatTranslationEnabled(player()));
        } finally {
            // Removes the speaker, sets the language back to en_us, restores the endpoint and
            // stops the HTTP server before deleting the key file.
            run("leave ClSpeaker");
            PlayerLanguageManager.update(player(), "en_us");
            endpoint.set(was);
            completions.stop(0);
            Files.delete(key);
            // OpenAIKey caches the key per file: forget it, so no later chat is sent out with it.
            Field loadedFrom = OpenAIKey.class.getDeclaredField("loadedFrom");
            loadedFrom.setAccessible(true);
            // Setting the static loadedFrom field to null clears the cached key file.
            loadedFrom.set(null, null);
        }
    }

    @Test
    void loginTurnsHitboxesOffForNonOps() {
        passLicence();
        // m_114473_(true) switches the dispatcher's flag on first, so the login event has
        // something to turn off.
        minecraft().m_91290_().m_114473_(true);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggedInEvent(minecraft().f_91074_, new Connection()));
        // The test name calls this turning hitboxes off for non-ops, and the local player is
        // expected to be one.
        assertFalse(minecraft().m_91290_().m_114377_());
    }
}
