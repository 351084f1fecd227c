/*
 * Client-side JUnit tests that drive the mod's screens end to end against the shared test server
 * from ClientTestSupport. Each test sets up state such as the licence, inventory items, a built
 * base block or a base ownership offer. It then opens a screen through the item use, key press,
 * packet or screen change that leads to it, presses a widget and asserts the resulting server-side
 * state. Server output captured by TestServer.output becomes the assertion message, so a failure
 * shows what the server logged. All tests share one client and player, so the AfterEach hook and
 * the explicit m_91152_(null) calls reset the screen and menu between steps, and tests that
 * replace shared recipe data restore it in finally.
 */
package com.lorvolia.mod.client;

import static com.lorvolia.mod.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.craftingdead.core.world.inventory.EquipmentMenu;
import com.lorvolia.mod.TestServer;
import com.lorvolia.mod.client.gui.screen.*;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SOpenFriendMenuPacket;
import com.lorvolia.mod.network.packets.S2CPlayerRecipeSyncPacket;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.AddonBlocks;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.social.SocialInteractionsScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import net.minecraft.world.item.context.UseOnContext;
import com.craftingdead.core.client.gui.widget.button.CompositeButton;
import com.lorvolia.mod.world.inventory.recipes.player.PlayerRecipes;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BaseOwnershipTransferManager;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;
import com.lorvolia.mod.data.AutoCloseDoorData;
import com.lorvolia.mod.world.level.block.entity.DedicatedStorageBlockEntity;
import net.minecraft.world.item.Item;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import org.lwjgl.glfw.GLFW;

class ScreenJobsTest {

    /**
     * Runs after every test so a screen or container left open by one test does not carry over
     * into the next, which uses the same client and player.
     */
    @AfterEach
    void closeScreenAndMenu() {
        minecraft().m_91152_(null);
        player().m_6915_();
    }

    /**
     * Picks the index-th Button among the screen's children in child order, skipping other widget
     * types; an index past the last button throws IndexOutOfBoundsException and so fails the test.
     */
    private static Button button(Screen screen, int index) {
        return (Button) screen.m_6702_().stream().filter(Button.class::isInstance).toList().get(index);
    }

    /** The configure-base-block key (F) pressed while looking at pos. */
    private static String pressConfigureKey(BlockPos pos) {
        // Clears the current screen first, so a screen seen after the key press can only come from
        // that press.
        minecraft().m_91152_(null);
        // Puts a block hit centred on pos into f_91077_, so the key press acts on that block
        // whatever the player actually faces.
        minecraft().f_91077_ = new BlockHitResult(Vec3.m_82512_(pos), Direction.SOUTH, pos, false);
        // handleAction must report the key as handled; the server output logged meanwhile is
        // returned for callers to use as their failure message.
        return TestServer.output(() -> assertTrue(AddonKeyMappings.handleAction(minecraft(), AddonKeyMappings.CONFIGURE_BASE_BLOCK.getKey())));
    }

    @Test
    void playerRecipesTabCraftButtonCraftsOnTheServer() {
        passLicence();
        var recipe = PlayerRecipes.loadRecipes().get(0);
        // Adds every input of the first loaded recipe, so the craft has what it needs.
        for (ItemStack input : recipe.inputs) player().m_150109_().m_36054_(input.m_41777_());
        minecraft().m_91152_(null);
        InvSeeClientSession.clear(); // the own equipment screen does so (EquipmentScreenMixin, not applied here)
        CraftingDeadInventoryTabs.openPlayerRecipes();
        Screen screen = assertInstanceOf(PlayerRecipesScreen.class, screen());
        // The craft control is the first CompositeButton on the screen; orElseThrow fails the test
        // if there is none.
        var craft = (CompositeButton) screen.m_6702_().stream().filter(CompositeButton.class::isInstance).findFirst().orElseThrow();
        String out = TestServer.output(craft::m_5691_);
        // Passes when any stack in f_35974_ holds the recipe's output item, compared by item
        // identity and ignoring count.
        assertTrue(player().m_150109_().f_35974_.stream().anyMatch(stack -> stack.m_41720_() == recipe.output.m_41720_()), out);
    }

    @Test
    void craftButtonFollowsARecipeSyncThatKeepsTheCount() {
        passLicence();
        // Immutable snapshot of the recipes, used both to build the reordered sync below and to
        // restore the list in finally.
        var all = List.copyOf(PlayerRecipes.loadRecipes());
        var top = all.get(2);
        // The inventory is emptied before only the third recipe's inputs are added, so the craft
        // can succeed only if the button acts on that recipe.
        player().m_150109_().m_6211_();
        for (ItemStack input : top.inputs) player().m_150109_().m_36054_(input.m_41777_());
        minecraft().m_91152_(null);
        InvSeeClientSession.clear();
        CraftingDeadInventoryTabs.openPlayerRecipes();
        Screen screen = assertInstanceOf(PlayerRecipesScreen.class, screen());
        try {
            // The server's new list puts another recipe first: same count, other rows.
            toClient(new S2CPlayerRecipeSyncPacket(List.of(top, all.get(0), all.get(1), all.get(3), all.get(4))));
            // One client tick lets the sync packet be handled before the craft button is looked up
            // again.
            tick(1);
            var craft = (CompositeButton) screen.m_6702_().stream().filter(CompositeButton.class::isInstance).findFirst().orElseThrow();
            String out = TestServer.output(craft::m_5691_);
            assertTrue(player().m_150109_().f_35974_.stream().anyMatch(stack -> stack.m_41720_() == top.output.m_41720_()), out);
        } finally {
            // Puts the recipes back in their loaded order for later tests.
            PlayerRecipes.setClientRecipes(all);
        }
    }

    @Test
    void recipeBookOpensThePlayerRecipesScreen() {
        get();
        passLicence();
        minecraft().m_91152_(null);
        // The screen must open from this client-side use of the recipe book alone.
        AddonItems.RECIPE_BOOK.get().m_7203_(minecraft().f_91073_, minecraft().f_91074_, InteractionHand.MAIN_HAND);
        assertInstanceOf(PlayerRecipesScreen.class, screen());
    }

    @Test
    void friendMenuRequestOpensTheFriendScreen() {
        get();
        minecraft().m_91152_(null);
        // The assertion follows at once, so it holds only if the server's answer has opened the
        // screen by the time sendToServer returns.
        PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SOpenFriendMenuPacket());
        assertInstanceOf(FriendScreen.class, screen());
    }

    @Test
    void chalkRenameScreenRenamesTheHeldChalk() {
        get();
        passLicence();
        // The chalk is put on the server player; the tick lets it reach the client player before
        // the client-side use below.
        player().m_8061_(EquipmentSlot.MAINHAND, new ItemStack(AddonItems.CHALK.get()));
        tick(1);
        minecraft().m_91152_(null);
        AddonItems.CHALK.get().m_7203_(minecraft().f_91073_, minecraft().f_91074_, InteractionHand.MAIN_HAND);
        Screen screen = assertInstanceOf(ChalkItemScreen.class, screen());
        ((EditBox) screen.m_6702_().stream().filter(EditBox.class::isInstance).findFirst().orElseThrow()).m_94144_("Storage");
        // The first button confirms the name typed into the EditBox; the check reads the held
        // item's name on the server player.
        String out = TestServer.output(() -> button(screen, 0).m_5691_());
        assertEquals("Storage", player().m_21205_().m_41786_().getString(), out);
    }

    /** The local player builds the blueprint at pos in the local base, standing south of it. */
    private static String build(Item blueprint, BlockPos pos) {
        // Called for its effect alone, so that the build happens inside the local player's base.
        localBase();
        player().m_8061_(EquipmentSlot.MAINHAND, new ItemStack(blueprint));
        // Stands the player 2 blocks south of the target's centre at y 65; for pos x 10, z 10 that
        // is (10.5, 65, 12.5).
        player().m_6034_(pos.m_123341_() + 0.5, 65, pos.m_123343_() + 2.5);
        return TestServer.output(() -> {
            // Uses the blueprint on the top face of the block below pos, so the structure is
            // placed at pos.
            blueprint.m_6225_(new UseOnContext(player(), InteractionHand.MAIN_HAND,
                    new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, 65, pos.m_123343_() + 0.5), Direction.UP, pos.m_7495_(), false)));
            // 105 server ticks pass inside the captured output, so what the use sets off has time
            // to complete before callers inspect pos.
            serverTicks(105);
        });
    }

    @Test
    void configureKeyOnABaseDoorOpensTheAutoCloseSwitchWhichEnablesIt() {
        passLicence();
        // The door goes at CENTER offset by (-4, 0, 4).
        BlockPos door = CENTER.m_142082_(-4, 0, 4);
        String out = build(AddonItems.BLUEPRINT_WOOD_DOOR.get(), door);
        // Output of the build and the key press is joined, so a failed screen check shows both
        // logs.
        out += pressConfigureKey(door.m_7494_());
        Screen screen = assertInstanceOf(AutoCloseDoorScreen.class, screen(), out);
        out = TestServer.output(() -> button(screen, 0).m_5691_());
        // The switch is looked up in AutoCloseDoorData by the player's level and the door position
        // used for the build.
        assertTrue(AutoCloseDoorData.get(get()).isEnabled(player().m_183503_(), door), out);
    }

    @Test
    void configureKeyOnAnEmptiedStorageAsksAndConfirmResetsItsMaterial() {
        passLicence();
        BlockPos pos = CENTER.m_142082_(-4, 0, -4);
        String out = build(AddonItems.BLUEPRINT_DEDICATED_STORAGE.get(), pos);
        var storage = assertInstanceOf(DedicatedStorageBlockEntity.class, player().m_183503_().m_7702_(pos), out);
        // Filling slot 0 with five pebbles and then emptying it leaves an emptied storage, the
        // state this test needs for the reset question.
        storage.m_6836_(0, new ItemStack(AddonItems.STONE_PEBBLE.get(), 5));
        storage.m_6836_(0, ItemStack.f_41583_);
        out = pressConfigureKey(pos);
        Screen screen = assertInstanceOf(DedicatedStorageResetScreen.class, screen(), out);
        out = TestServer.output(() -> button(screen, 0).m_5691_());
        // Pressing the first button confirms the reset, after which the storage has no selected
        // material.
        assertFalse(storage.hasSelectedMaterial(), out);
    }

    @Test
    void ownershipOfferOpensTheTransferScreenAndAcceptMakesTheLocalPlayerOwner() {
        localBase();
        ServerLevel level = player().m_183503_();
        // The land owner at CENTER must be a LegacyBase; orElseThrow fails the test if no base
        // stands there.
        var base = (LegacyBase) LevelExtension.getOrThrow(level).getLandManager().getLandOwnerAt(CENTER).orElseThrow();
        run("join ClOwner");
        ServerPlayer owner = get().m_6846_().m_11255_("ClOwner");
        UUID local = player().m_142081_();
        base.addMember(owner.m_142081_(), "ClOwner");
        while (!base.isAdmin(owner.m_142081_())) assertTrue(base.promoteMember(owner.m_142081_()));
        // Hands the base from the local player to the second player first, so the offer below can
        // hand it back.
        assertTrue(BaseManager.transferOwnership(level, base, local, owner.m_142081_()));

        minecraft().m_91152_(null);
        // The offer from the current owner to the local player is what must open the transfer
        // screen on the client.
        BaseOwnershipTransferManager.offer(owner, level, base, local);
        Screen screen = assertInstanceOf(BaseOwnershipTransferScreen.class, screen());
        String out = TestServer.output(() -> button(screen, 0).m_5691_());
        // Button 0 accepts, after which the local player owns the base again.
        assertTrue(base.isOwner(local), out);
    }

    @Test
    void deadPlayerRespawnsAtTheBagChosenOnTheRespawnScreen() {
        localBase();
        BlockPos bag = CENTER.m_142082_(4, 0, -4);
        var blueprint = AddonItems.BLUEPRINT_SLEEPING_BAG.get();
        player().m_8061_(EquipmentSlot.MAINHAND, new ItemStack(blueprint));
        // Same placement steps as build, at CENTER offset by (4, 0, -4).
        player().m_6034_(bag.m_123341_() + 0.5, 65, bag.m_123343_() + 2.5);
        String out = TestServer.output(() -> {
            blueprint.m_6225_(new UseOnContext(player(), InteractionHand.MAIN_HAND,
                    new BlockHitResult(new Vec3(bag.m_123341_() + 0.5, 65, bag.m_123343_() + 0.5), Direction.UP, bag.m_7495_(), false)));
            serverTicks(105);
        });
        // The client must already know a bag for the local base before the respawn screen is
        // opened.
        assertTrue(SleepingBagClientData.hasEntryForBase(localBase().getBaseId()), out);

        player().m_6074_();
        minecraft().m_91152_(new SleepingBagRespawnScreen(null));
        Screen screen = screen();
        // Every known bag must be off cooldown at the moment the button is pressed.
        SleepingBagClientData.getEntries().forEach(entry -> assertTrue(entry.cooldownUntilMillis() <= System.currentTimeMillis()));
        out = TestServer.output(() -> button(screen, 0).m_5691_());
        // player() is read again after the press, since respawning in Minecraft replaces the
        // server player object.
        ServerPlayer respawned = player();
        assertTrue(respawned.m_6084_(), out);
        // Only X and Z are compared with the bag's position; the height after respawn is not
        // checked.
        assertEquals(bag.m_123341_(), respawned.m_142538_().m_123341_(), out);
        assertEquals(bag.m_123343_(), respawned.m_142538_().m_123343_());
    }

    @Test
    void quitToTitleConfirmationSendsEscBackToTheDeathScreen() {
        get();
        DeathScreen death = new DeathScreen(null, false);
        minecraft().m_91152_(death);
        // as DeathScreenMixin's title button opens it (the mixin is not applied on the stand-in)
        var confirm = new DeathScreenConfirmScreen(confirmed -> {
            if (!confirmed) minecraft().m_91152_(death);
        }, new TranslatableComponent("deathScreen.quit.confirm"), TextComponent.f_131282_,
                new TranslatableComponent("deathScreen.titleScreen"), new TranslatableComponent("deathScreen.tcdeuaddons.back"));
        minecraft().m_91152_(confirm);
        confirm.m_95663_(20);
        // Escape must be consumed by the confirm screen and count as the negative answer, which
        // the next assertion checks by identity.
        assertTrue(confirm.m_7933_(GLFW.GLFW_KEY_ESCAPE, 0, 0));
        assertSame(death, screen());
    }

    @Test
    void inventoryKeyOpensTheEquipmentMenuInstead() {
        get();
        passLicence();
        // Precondition: without this server config the redirect below would not be under test.
        assertTrue(Configuration.SERVER_CONFIG.overrideMinecraftInventory.get());
        minecraft().m_91152_(null);
        minecraft().m_91152_(new InventoryScreen(minecraft().f_91074_));
        // Asking for a vanilla InventoryScreen must end with a screen of another type and an
        // EquipmentMenu in the server player's f_36096_.
        assertFalse(screen() instanceof InventoryScreen);
        assertInstanceOf(EquipmentMenu.class, player().f_36096_);
        player().m_6915_();
    }

    @Test
    void socialInteractionsScreenIsBlocked() {
        get();
        passLicence();
        minecraft().m_91152_(null);
        minecraft().m_91152_(new SocialInteractionsScreen());
        // No screen is left at all, since the earlier call with null had already cleared any
        // previous one.
        assertNull(screen());
    }
}
