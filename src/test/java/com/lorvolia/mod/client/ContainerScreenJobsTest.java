/*
 * Opens the mod's container screens on the client the way a player does, and for the base screen
 * and the vault clicks their controls and checks the outcome on the server side. Blocks are placed
 * on stone and used through their use method with the local player standing beside them; bags and
 * corpses are interacted with directly; commands run through the console as the local player with
 * "as". TestServer.output captures what each action prints and serves as the failure message, so a
 * failing check shows the server's refusal or error text. The player and world are shared by every
 * test, so each test is followed by cleanup.
 */
package com.lorvolia.mod.client;

import static com.lorvolia.mod.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import com.lorvolia.mod.TestServer;
import com.lorvolia.mod.client.gui.screen.*;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;

import net.minecraft.client.gui.components.EditBox;
import com.craftingdead.core.client.gui.widget.button.CompositeButton;
import com.lorvolia.mod.world.inventory.VaultMenu;
import com.lorvolia.mod.world.inventory.recipes.base.BaseRecipes;
import net.minecraft.world.item.Items;
import net.minecraft.world.SimpleContainer;
import com.lorvolia.mod.world.entity.LootBagEntity;
import com.lorvolia.mod.world.entity.corpse.PlayerCorpseEntity;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ContainerScreenJobsTest {

    /**
     * Closing the screen and the server menu keeps the next test's null-screen check meaningful,
     * and removing op lets the vault refusal check pass even after a test that granted op.
     */
    @AfterEach
    void closeScreenAndMenu() {
        minecraft().m_91152_(null);
        player().m_6915_();
        get().ops.remove(player().m_142081_());
    }

    /** The local player right-clicks the block placed at (x, 65, 41000), standing next to it. */
    private static Screen use(Block block, int x) {
        return use(block, new BlockPos(x, 65, 41000));
    }

    private static Screen use(Block block, BlockPos pos) {
        ServerPlayer player = player();
        int x = pos.m_123341_();
        // The screen is cleared first, so the non-null check shows that this click opened one.
        minecraft().m_91152_(null);
        player.m_183503_().m_46597_(pos.m_7495_(), Blocks.f_50069_.m_49966_());
        // The block is placed only when it is not already there, so a second use keeps the
        // existing block entity and its contents; stone is always put beneath it.
        if (!player.m_183503_().m_8055_(pos).m_60713_(block)) player.m_183503_().m_46597_(pos, block.m_49966_());
        // The player stands two and a half blocks south of the block, and the hit is a
        // south-facing click at the block's center.
        player.m_6034_(x + 0.5, 65, pos.m_123343_() + 2.5);
        var state = player.m_183503_().m_8055_(pos);
        String out = TestServer.output(() -> block.m_6227_(state, player.m_183503_(), pos, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.SOUTH, pos, false)));
        assertNotNull(screen(), out);
        return screen();
    }

    private static int count(net.minecraft.world.item.Item item) {
        var inventory = player().m_150109_();
        int n = 0;
        // Sums stack sizes over every slot holding the item; for example, stacks of 3 and 5 give
        // 8.
        for (int i = 0; i < inventory.m_6643_(); i++) if (inventory.m_8020_(i).m_41720_() == item) n += inventory.m_8020_(i).m_41613_();
        return n;
    }

    private static String title(String key, Object... args) {
        // Expected titles use the same translation key and arguments, so the checks do not depend
        // on the language text.
        return new TranslatableComponent(key, args).getString();
    }

    @Test
    void blockContainersOpenTheirScreens() {
        get();
        passLicence();
        // Each block gets its own x (41000, 41010, …) on z 41000, ten apart, so placements do not
        // overwrite one another.
        assertInstanceOf(BaseCampfireScreen.class, use(AddonBlocks.BASE_CAMPFIRE.get(), 41000));
        assertEquals(title("container.tcdeuaddons.base_campfire"), screen().m_96636_().getString());
        assertInstanceOf(BaseFurnaceScreen.class, use(AddonBlocks.BASE_FURNACE.get(), 41010));
        assertInstanceOf(GrinderScreen.class, use(AddonBlocks.GRINDER.get(), 41020));
        assertEquals(title("container.tcdeuaddons.grinder"), screen().m_96636_().getString());
        assertInstanceOf(ElectronicLootContainerScreen.class, use(AddonBlocks.LAPTOP_BROKEN.get(), 41030));
        assertInstanceOf(WaterPumpScreen.class, use(AddonBlocks.WATER_PUMP.get(), 41040));
        assertEquals(title("container.tcdeuaddons.water_pump"), screen().m_96636_().getString());
    }

    @Test
    void lootBagOpensWithItsSlots() {
        var level = get().m_129783_();
        BlockPos pos = new BlockPos(43000, 65, 41000);
        // The bag is found as the first one whose m_20275_ to the spawn point is below 9, so bags
        // spawned at other positions are ignored.
        LootBagEntity.spawnFromContainer(level, pos, Direction.NORTH, new SimpleContainer(new ItemStack(Items.f_42778_, 2)));
        LootBagEntity bag = level.entities().stream().filter(LootBagEntity.class::isInstance).map(LootBagEntity.class::cast)
                .filter(e -> e.m_20275_(43000.5, 65, 41000.5) < 9).findFirst().orElseThrow();
        player().m_6034_(43000.5, 65, 41001.5);
        minecraft().m_91152_(null);
        bag.m_6096_(player(), InteractionHand.MAIN_HAND);
        LootBagScreen screen = assertInstanceOf(LootBagScreen.class, screen());
        // The container behind the screen's first slot must have as many slots as the bag entity.
        assertEquals(bag.m_6643_(), screen.m_6262_().m_38853_(0).f_40218_.m_6643_());
    }

    @Test
    void corpseOfADeadPlayerOpensTheCorpseScreen() {
        get();
        passLicence();
        // A second player joins, gets four of Items.f_42778_ and is killed with m_6074_; its
        // corpse is found by the dead player's UUID, and the title carries the name as an
        // argument.
        run("join ClDead");
        ServerPlayer dead = get().m_6846_().m_11255_("ClDead");
        dead.m_6034_(44000.5, 65, 41000.5);
        dead.m_150109_().m_36054_(new ItemStack(Items.f_42778_, 4));
        dead.m_6074_();
        PlayerCorpseEntity corpse = get().m_129783_().entities().stream().filter(PlayerCorpseEntity.class::isInstance)
                .map(PlayerCorpseEntity.class::cast).filter(c -> dead.m_142081_().equals(c.getDeadPlayerUuid())).findFirst().orElseThrow();
        player().m_6034_(44001.5, 65, 41000.5);
        minecraft().m_91152_(null);
        corpse.m_6096_(player(), InteractionHand.MAIN_HAND);
        assertInstanceOf(CorpseScreen.class, screen());
        assertEquals(title("container.tcdeuaddons.corpse", "ClDead"), screen().m_96636_().getString());
    }

    @Test
    void vaultCommandOpensTheVaultScreenWithTheRowsHeld() {
        get().ops.remove(player().m_142081_());
        minecraft().m_91152_(null);
        String refused = TestServer.output(() -> run("as " + LOCAL + " /vault"));
        assertNull(screen(), refused);
        assertTrue(refused.contains("do not have access"), refused);
        run("op " + LOCAL);
        String out = TestServer.output(() -> run("as " + LOCAL + " /vault"));
        assertInstanceOf(VaultScreen.class, screen(), out);
        assertEquals(title("message.tcdeuaddons.commands.vault.title"), screen().m_96636_().getString());
        assertEquals(6, ((VaultScreen) screen()).m_6262_().getRows());
    }

    @Test
    void enderChestCommandOpensTheExpandedEnderChest() {
        // Op is granted through the console; the cleanup after each test removes it again.
        run("op " + LOCAL);
        String out = TestServer.output(() -> run("as " + LOCAL + " /enderchest"));
        assertInstanceOf(ExpandedEnderChestScreen.class, screen(), out);
        assertEquals(title("container.enderchest"), screen().m_96636_().getString());
    }

    @Test
    void invseeOpensTheTargetsEquipmentView() {
        run("op " + LOCAL);
        run("join ClTarget");
        String out = TestServer.output(() -> run("as " + LOCAL + " /invsee ClTarget"));
        assertInstanceOf(InvSeeScreen.class, screen(), out);
        // The title is the target's plain name, not a translated key.
        assertEquals("ClTarget", screen().m_96636_().getString());
    }

    private static LegacyBase legacyBase() {
        // The cast expects the owner that localBase created at CENTER to be a LegacyBase.
        return (LegacyBase) LevelExtension.getOrThrow(player().m_183503_()).getLandManager().getLandOwnerAt(CENTER).orElseThrow();
    }

    private static BaseScreen openBaseScreen() {
        // localBase makes sure the base exists, so use finds the base center already at CENTER and
        // leaves its block entity in place.
        localBase();
        Screen screen = use(AddonBlocks.BASE_CENTER.get(), CENTER);
        return assertInstanceOf(BaseScreen.class, screen);
    }

    /** Clicks at (dx, dy) from the top left corner of the container panel. */
    private static void click(AbstractContainerScreen<?> screen, int dx, int dy, int button) {
        // The panel is centered in the screen: a 400-wide screen with a 176-wide panel gives left
        // (400 - 176) / 2 = 112, so dx and dy are panel-relative, and a negative dy such as the
        // -23 of the tab clicks lies above the panel.
        int left = (screen.f_96543_ - screen.getXSize()) / 2;
        int top = (screen.f_96544_ - screen.getYSize()) / 2;
        screen.m_6375_(left + dx, top + dy, button);
    }

    private static CompositeButton button(Screen screen, int index) {
        // The index counts only CompositeButton widgets, in the screen's widget order.
        return (CompositeButton) screen.m_6702_().stream().filter(CompositeButton.class::isInstance).toList().get(index);
    }

    @Test
    void recipesTabCraftButtonCraftsTheRecipe() {
        BaseScreen screen = openBaseScreen();
        var recipe = BaseRecipes.loadRecipes().get(0);
        // Copies of every input go into the inventory, and the count taken first lets the check
        // hold even when the inventory already held some of the output.
        for (ItemStack input : recipe.inputs) player().m_150109_().m_36054_(input.m_41777_());
        int before = count(recipe.output.m_41720_());
        String out = TestServer.output(() -> button(screen, 0).m_5691_());
        assertEquals(before + recipe.output.m_41613_(), count(recipe.output.m_41720_()), out);
    }

    @Test
    void membersTabAddsAMemberByName() {
        run("join ClMate");
        BaseScreen screen = openBaseScreen();
        // (35, -23) switches tab; the name goes into the first EditBox, and the click at (92, 9)
        // must make the server's legacy base contain the joined player's UUID.
        click(screen, 35, -23, 0);
        EditBox box = (EditBox) screen.m_6702_().stream().filter(EditBox.class::isInstance).findFirst().orElseThrow();
        box.m_94144_("ClMate");
        String out = TestServer.output(() -> click(screen, 92, 9, 0));
        assertTrue(legacyBase().containsPlayer(get().m_6846_().m_11255_("ClMate").m_142081_()), out);
    }

    @Test
    void baseInformationTabImportsLogsIntoBaseStorage() {
        BaseScreen screen = openBaseScreen();
        player().m_150109_().m_36054_(new ItemStack(AddonItems.SPLIT_LOG.get(), 10));
        int before = localBase().getRecipeStorageItemCount(AddonItems.SPLIT_LOG.get());
        // (65, -23) switches tab; the click at (131, 36) within the panel must raise storage by
        // exactly the 10 logs added, counted from the value read first.
        click(screen, 65, -23, 0);
        String out = TestServer.output(() -> click(screen, 6 + 123 + 2, 19 + 15 + 2, 0));
        assertEquals(before + 10, localBase().getRecipeStorageItemCount(AddonItems.SPLIT_LOG.get()), out);
    }

    @Test
    void shieldTabImportsAShieldAndActivatesIt() {
        BaseScreen screen = openBaseScreen();
        player().m_150109_().m_36054_(new ItemStack(AddonItems.BASE_SHIELD_NORMAL.get()));
        // (95, -23) switches tab; the click at (131, 36) imports the shield and the click at (137,
        // 24) must leave it active, both inside one captured output.
        click(screen, 95, -23, 0);
        String out = TestServer.output(() -> {
            click(screen, 6 + 123 + 2, 19 + 15 + 2, 0);
            click(screen, 135 + 2, 22 + 2, 0);
        });
        assertTrue(localBase().isShieldActive(), out);
    }

    @Test
    void dedicatedStorageInTheBaseOpensItsScreen() {
        localBase();
        // The storage is placed at CENTER offset by (4, 0, 0), on the floor built for the base.
        assertInstanceOf(DedicatedStorageScreen.class, use(AddonBlocks.DEDICATED_STORAGE.get(), CENTER.m_142082_(4, 0, 0)));
        assertEquals(title("container.tcdeuaddons.dedicated_storage"), screen().m_96636_().getString());
    }

    @Test
    void sortButtonOnTheVaultSortsItOnTheServer() {
        get();
        passLicence();
        run("op " + LOCAL);
        run("as " + LOCAL + " /vault");
        var vault = ((VaultMenu) player().f_36096_).getInventory();
        // Every vault slot is emptied and 3 items go into slot 7; the sort button must move them
        // to slot 0 of the server menu's inventory.
        for (int i = 0; i < vault.getSlots(); i++) vault.setStackInSlot(i, ItemStack.f_41583_);
        vault.setStackInSlot(7, new ItemStack(Items.f_42778_, 3));
        String out = TestServer.output(() -> button(screen(), 0).m_5691_());
        assertEquals(3, vault.getStackInSlot(0).m_41613_(), out);
    }
}
