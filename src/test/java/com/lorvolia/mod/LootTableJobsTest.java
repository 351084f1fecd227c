/*
 * Checks which loot tables the server serves for supply drops and Crafting Dead containers. The
 * first test opens a spawned supply drop's menu and matches every item in it against the raw JSON
 * of the table shipped on the classpath. The second test resolves Crafting Dead table ids through
 * a copy of the override rule that LootTablesMixin applies. It then checks that the override
 * depends on the licence state, and it restores that state afterwards.
 */
package com.lorvolia.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.LicenseHandler;
import com.lorvolia.mod.world.entity.SupplyDropEntity;
import com.lorvolia.mod.world.level.storage.loot.AddonLootBoxOverrides;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.LootTables;
import net.minecraftforge.registries.ForgeRegistries;

class LootTableJobsTest {

    @Test
    void aSupplyDropIsFilledFromItsShippedTableAndAnUnknownTableIsEmpty() throws Exception {
        MinecraftServer server = TestServer.get();
        ServerPlayer player = TestServer.join("LTAnna");
        // The drop is built with its table id, the seed 42 and a position far from the other
        // tests. It is then added to the overworld, and its menu is opened for the player with
        // container id 1.
        SupplyDropEntity drop = new SupplyDropEntity(server.m_129783_(),
                new ResourceLocation("tcdeuaddons", "supply_drops/medical"), 42L, 22500.5D, 70.0D, 22500.5D);
        server.m_129783_().m_7967_(drop);
        AbstractContainerMenu menu = drop.m_7208_(1, player.m_150109_(), player);

        String table;
        // The shipped table is read as plain text, so that an item id counts as present when it
        // appears quoted anywhere in the JSON.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("data/tcdeuaddons/loot_tables/supply_drops/medical.json")) {
            table = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> names = new ArrayList<>();
        // All 54 menu slots are scanned, and each non-empty stack's registry id is kept.
        for (int i = 0; i < 54; i++) {
            ItemStack stack = menu.m_38853_(i).m_7993_();
            if (!stack.m_41619_()) names.add(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString());
        }
        // The drop must hold at least one item, otherwise the loop below would pass on nothing.
        assertFalse(names.isEmpty());
        for (String name : names) assertTrue(table.contains("\"" + name + "\""), name);

        // An unknown table id resolves to the very same LootTable.EMPTY instance.
        assertSame(LootTable.EMPTY, server.m_129898_().m_79217_(new ResourceLocation("tcdeuaddons", "supply_drops/no_such_table")));
        TestServer.run("leave LTAnna");
    }

    /** LootTables.get as LootTablesMixin makes it: the override table when one is loaded, else the requested one. */
    private static LootTable getAsTheMixinDoes(LootTables tables, ResourceLocation requested) {
        // The override is used only when the addon is enabled, the overrideCraftingDeadLootBoxes
        // setting is on, and the mapped table loads as something other than EMPTY. Otherwise the
        // requested table is returned as is.
        if (Addons.isEnabled() && Configuration.SERVER_CONFIG.overrideCraftingDeadLootBoxes.get()) {
            var override = AddonLootBoxOverrides.getOverride(requested).map(tables::m_79217_).filter(table -> table != LootTable.EMPTY);
            if (override.isPresent()) return override.get();
        }
        return tables.m_79217_(requested);
    }

    /** Crafting Dead loot-box, supply-drop and zombie tables are served from the shipped tcdeuaddons tables. */
    @Test
    void craftingDeadLootTablesAreReplacedByTheAddonTables() {
        LootTables tables = TestServer.get().m_129898_();
        // The licence state is saved here and put back in finally, because the test turns the gate
        // off partway through.
        boolean wasAllowed = LicenseHandler.allowed();
        int wasFingerprint = LicenseHandler.fingerprint();
        TestServer.passLicence();
        try {
            ResourceLocation militaryBox = new ResourceLocation("craftingdeadsurvival", "blocks/military_loot");
            LootTable addonMilitary = tables.m_79217_(new ResourceLocation("tcdeuaddons", "loot_boxes/military"));
            assertNotSame(LootTable.EMPTY, addonMilitary);
            // The Crafting Dead military box resolves to the same instance as the addon's military
            // table.
            assertSame(addonMilitary, getAsTheMixinDoes(tables, militaryBox));
            assertSame(tables.m_79217_(new ResourceLocation("tcdeuaddons", "loot_boxes/medical")),
                    getAsTheMixinDoes(tables, new ResourceLocation("craftingdead", "loot_boxes/medic.json")));
            // Mapping depends on the namespace, so the same path under minecraft has no override.
            assertEquals(Optional.empty(), AddonLootBoxOverrides.getOverride(new ResourceLocation("minecraft", "blocks/military_loot")));
            // Every mapped target table must load to something other than EMPTY.
            AddonLootBoxOverrides.entries().values().forEach(id -> assertNotSame(LootTable.EMPTY, tables.m_79217_(id), id.toString()));

            LicenseHandler.setClientState(false, 0);
            // With the gate off, the override is skipped and the requested Crafting Dead table
            // itself comes back, which is EMPTY on this server.
            assertSame(LootTable.EMPTY, getAsTheMixinDoes(tables, militaryBox));
        } finally {
            LicenseHandler.setClientState(wasAllowed, wasFingerprint);
        }
    }
}
