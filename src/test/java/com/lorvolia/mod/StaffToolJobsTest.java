/*
 * Checks staff and convenience tools by running their commands with "as <name> /command" and then
 * inspecting the menu the player has open. operator joins a player, makes it an operator by
 * command and moves it near x 26000. respawn kills the player and has the player list create a new
 * player object, so tests can check which data survives. Each test uses its own player names.
 * Offline cases go through leave and join, so the player file on disk is what is read and written.
 */
package com.lorvolia.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.inventory.CraftingMenu;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SOpenInvSeeViewPacket;
import com.lorvolia.mod.permission.Permissions;
import com.lorvolia.mod.world.inventory.ExpandedEnderChestMenu;
import com.lorvolia.mod.world.inventory.InvSeeCraftingMenu;
import com.lorvolia.mod.world.inventory.InvSeeMenu;
import com.lorvolia.mod.world.inventory.OfflineInvSeeManager;
import com.lorvolia.mod.world.inventory.VaultMenu;
import com.lorvolia.mod.world.level.time.PersonalTimeManager;
import com.lorvolia.mod.world.level.weather.PersonalWeatherManager;

import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.server.permission.PermissionAPI;

import org.junit.jupiter.api.Test;

/** Staff and quality-of-life tools, opened through their commands. */
class StaffToolJobsTest {
    private static ServerPlayer operator(String name) {
        ServerPlayer player = TestServer.join(name);
        TestServer.run("op " + name);
        player.m_6021_(26000.5D, 64.0D, 0.5D);
        return player;
    }

    /**
     * m_11236_ returns a new ServerPlayer, and later checks must use that object, not the old one.
     */
    private static ServerPlayer respawn(ServerPlayer player) {
        player.m_6074_();
        return TestServer.get().m_6846_().m_11236_(player, false);
    }

    /**
     * The target leaves with three items. The viewer's menu works on a player loaded from the
     * target's file, and emptying that inventory and closing the menu must save the change, so the
     * rejoined target has an empty inventory.
     */
    @Test
    void invseeEditsAnOfflinePlayerFileSavedOnClose() {
        ServerPlayer target = TestServer.join("NInvTarget");
        target.m_150109_().m_36054_(new ItemStack(Items.f_42778_, 3));
        TestServer.run("leave NInvTarget");
        ServerPlayer viewer = operator("NInvViewer");

        TestServer.run("as NInvViewer /invsee NInvTarget");
        InvSeeMenu menu = assertInstanceOf(InvSeeMenu.class, viewer.f_36096_);
        assertEquals(target.m_142081_(), menu.getTargetUuid());
        ServerPlayer offline = OfflineInvSeeManager.get(target.m_142081_());
        assertEquals(3, offline.m_150109_().m_8020_(0).m_41613_(), "loaded from the player file");
        offline.m_150109_().m_6211_();
        viewer.m_6915_();

        assertTrue(TestServer.join("NInvTarget").m_150109_().m_7983_(), "the edit was saved when the menu closed");
    }

    /**
     * The target gets a live CraftingMenu with three items in grid slot 0. The viewer opens the
     * crafting view through the packet and picks up slot 1 of its menu. The stack must move to the
     * viewer's cursor and leave the target's grid empty, so it was moved and not copied.
     */
    @Test
    void invseeCraftingTakesAGridStackOutOfTheLiveTargetsGrid() {
        ServerPlayer target = TestServer.join("NCraftTarget");
        var targetMenu = new CraftingMenu(1, PlayerExtension.getOrThrow(target));
        // Assigning the menu directly makes it the target's open menu, which the crafting view
        // must read from.
        target.f_36096_ = targetMenu;
        targetMenu.tcdeuaddons$getCraftingGrid().m_6836_(0, new ItemStack(Items.f_42778_, 3));
        ServerPlayer viewer = operator("NCraftViewer");
        // The packet is handled as if the viewer sent it; finally clears the local player so other
        // tests are not affected.
        SimpleChannel.setLocalPlayer(() -> viewer);
        try {
            PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SOpenInvSeeViewPacket(target.m_142081_(), C2SOpenInvSeeViewPacket.View.CRAFTING));
        } finally {
            SimpleChannel.setLocalPlayer(null);
        }
        InvSeeCraftingMenu menu = assertInstanceOf(InvSeeCraftingMenu.class, viewer.f_36096_);

        menu.m_38946_();
        menu.m_150399_(1, 0, ClickType.PICKUP, viewer);
        menu.m_38946_();

        assertEquals(3, menu.m_142621_().m_41613_(), "the viewer carries the stack");
        assertTrue(targetMenu.tcdeuaddons$getCraftingGrid().m_8020_(0).m_41619_(), "taken from the target, not copied");
    }

    /**
     * A six-row vault keeps an item in slot 40 after the menu is closed and the player respawns,
     * when reopened on the new player object.
     */
    @Test
    void vaultKeepsItsItemsAcrossARespawn() {
        ServerPlayer player = operator("NVault");
        TestServer.run("as NVault /vault");
        VaultMenu menu = assertInstanceOf(VaultMenu.class, player.f_36096_);
        assertEquals(6, menu.getRows());
        menu.getInventory().setStackInSlot(40, new ItemStack(Items.f_42778_, 2));
        player.m_6915_();

        ServerPlayer respawned = respawn(player);
        TestServer.run("as NVault /vault");
        VaultMenu after = assertInstanceOf(VaultMenu.class, respawned.f_36096_);
        assertEquals(2, after.getInventory().getStackInSlot(40).m_41613_());
    }

    /**
     * While the owner is online, the staff member puts three items in slot 0 of her vault. After
     * she leaves, reopening must read them from her file, and five more items in slot 1 must be
     * saved back to it, so she sees them after rejoining.
     */
    @Test
    void vaultOfAnOfflinePlayerIsReadFromAndSavedToHerPlayerFile() {
        ServerPlayer owner = operator("NVaultOwner");
        ServerPlayer staff = operator("NVaultStaff");
        TestServer.run("as NVaultStaff /vault NVaultOwner");
        assertInstanceOf(VaultMenu.class, staff.f_36096_).getInventory().setStackInSlot(0, new ItemStack(Items.f_42778_, 3));
        staff.m_6915_();
        TestServer.run("leave NVaultOwner");

        TestServer.run("as NVaultStaff /vault NVaultOwner");
        VaultMenu offline = assertInstanceOf(VaultMenu.class, staff.f_36096_);
        assertEquals(3, offline.getInventory().getStackInSlot(0).m_41613_(), "read from her player file");
        offline.getInventory().setStackInSlot(1, new ItemStack(Items.f_42778_, 5));
        staff.m_6915_();

        owner = operator("NVaultOwner");
        TestServer.run("as NVaultOwner /vault");
        assertEquals(5, assertInstanceOf(VaultMenu.class, owner.f_36096_).getInventory().getStackInSlot(1).m_41613_());
    }

    /**
     * Slot 45 lies past the 27 slots of a vanilla ender chest, so this checks that an extra row
     * survives a respawn.
     */
    @Test
    void enderChestExtraRowsKeptAcrossARespawn() {
        ServerPlayer player = operator("NEnder");
        TestServer.run("as NEnder /enderchest");
        ExpandedEnderChestMenu menu = assertInstanceOf(ExpandedEnderChestMenu.class, player.f_36096_);
        assertEquals(6, menu.getRows());
        menu.getContainer().m_6836_(45, new ItemStack(Items.f_42778_, 4));
        player.m_6915_();

        ServerPlayer respawned = respawn(player);
        TestServer.run("as NEnder /enderchest");
        ExpandedEnderChestMenu after = assertInstanceOf(ExpandedEnderChestMenu.class, respawned.f_36096_);
        assertEquals(4, after.getContainer().m_8020_(45).m_41613_());
    }

    /**
     * The staff member removes the owner's stack from slot 0 and adds two items to slot 30 while
     * she is offline. She then logs in before the menu closes. Closing must not leave the removed
     * stack in her chest, and her chest must show the new items.
     */
    @Test
    void offlineEnderChestEditsReachThePlayerWhoLogsInBeforeItCloses() {
        ServerPlayer owner = TestServer.join("NEnderOwner");
        owner.m_36327_().m_6836_(0, new ItemStack(Items.f_42778_, 3));
        TestServer.run("leave NEnderOwner");
        ServerPlayer staff = operator("NEnderStaff");
        TestServer.run("as NEnderStaff /enderchest NEnderOwner");
        ExpandedEnderChestMenu menu = assertInstanceOf(ExpandedEnderChestMenu.class, staff.f_36096_);
        assertEquals(3, menu.getContainer().m_8016_(0).m_41613_(), "taken out of her file's chest");
        menu.getContainer().m_6836_(30, new ItemStack(Items.f_42778_, 2));

        // The owner joins before the staff menu closes; this ordering is the case under test.
        owner = operator("NEnderOwner");
        staff.m_6915_();
        assertTrue(owner.m_36327_().m_8020_(0).m_41619_(), "the taken stack is not kept as well");
        TestServer.run("as NEnderOwner /enderchest");
        ExpandedEnderChestMenu own = assertInstanceOf(ExpandedEnderChestMenu.class, owner.f_36096_);
        assertEquals(2, own.getContainer().m_8020_(30).m_41613_());
    }

    /**
     * With night set, the packet keeps the game time but its day time becomes 13000 in place of
     * the world's 1000. After reset, the same packet must come back unchanged, compared with
     * equals.
     */
    @Test
    void personalTimeRewritesTheTimePacketThatPlayerReceives() {
        ServerPlayer player = operator("NTime");
        long gameTime = player.m_183503_().m_46467_();
        TestServer.run("as NTime /ptime night");
        ClientboundSetTimePacket sent = (ClientboundSetTimePacket) PersonalTimeManager.replaceTimePacket(player,
                new ClientboundSetTimePacket(gameTime, 1000L, true));
        assertEquals(gameTime, sent.m_133358_());
        assertEquals(13000L, sent.m_133361_());

        TestServer.run("as NTime /ptime reset");
        ClientboundSetTimePacket world = new ClientboundSetTimePacket(gameTime, 1000L, true);
        assertEquals(world, PersonalTimeManager.replaceTimePacket(player, world));
    }

    /**
     * The 20 ticks let the personal rain fade in, so a rain-level event sent with 0.0 must reach
     * this player with a higher value. Lightning is held back for the player until the weather is
     * reset.
     */
    @Test
    void personalWeatherRewritesTheWeatherPacketAndHoldsLightning() {
        ServerPlayer player = operator("NWeather");
        TestServer.run("as NWeather /pweather rain");
        TestServer.tick(20);
        ClientboundGameEventPacket sent = (ClientboundGameEventPacket) PersonalWeatherManager.replaceWeatherPacket(
                player, new ClientboundGameEventPacket(ClientboundGameEventPacket.f_132160_, 0.0F));
        assertTrue(sent.m_132181_() > 0.0F, "rain fades in for this player only");
        assertTrue(PersonalWeatherManager.suppressLightning(player));
        TestServer.run("as NWeather /pweather reset");
        assertFalse(PersonalWeatherManager.suppressLightning(player));
    }

    /**
     * The target stands 100 blocks east and 300 south of the viewer. One tick after the spectating
     * viewer is set to follow it, the viewer's x and z must match the target's; y is not checked.
     */
    @Test
    void spectatorFollowsTheTargetsChunk() {
        ServerPlayer target = TestServer.join("NSpecTarget");
        target.m_6021_(26100.5D, 70.0D, 300.5D);
        ServerPlayer viewer = TestServer.join("NSpecViewer");
        viewer.m_6021_(26000.5D, 64.0D, 0.5D);
        viewer.f_8941_.m_143473_(GameType.SPECTATOR);
        viewer.m_9213_(target);
        TestServer.tick(1);
        assertEquals(26100.5D, viewer.m_20185_());
        assertEquals(300.5D, viewer.m_20189_());
    }

    /**
     * The operator passes hasPermission through the operator fallback yet has no explicit grant.
     * The plain player has neither the fallback nor a grant.
     */
    @Test
    void permissionNodesResolveWithTheOperatorFallback() {
        assertTrue(PermissionAPI.getRegisteredNodes().contains(Permissions.VAULT));
        ServerPlayer operator = operator("NPermOp");
        ServerPlayer player = TestServer.join("NPermPlain");
        assertTrue(Permissions.hasPermission(operator, Permissions.HOME_COOLDOWN_50));
        assertFalse(Permissions.hasExplicitPermission(operator, Permissions.HOME_COOLDOWN_50));
        assertFalse(Permissions.hasPermission(player, Permissions.HOME));
        assertFalse(Permissions.hasExplicitPermission(player, Permissions.HOME));
    }
}
