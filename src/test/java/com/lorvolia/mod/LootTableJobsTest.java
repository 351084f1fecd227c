package com.lorvolia.mod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.lorvolia.mod.world.entity.SupplyDropEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.registries.ForgeRegistries;

class LootTableJobsTest {

    @Test
    void aSupplyDropIsFilledFromItsShippedTableAndAnUnknownTableIsEmpty() throws Exception {
        MinecraftServer server = TestServer.get();
        ServerPlayer player = TestServer.join("LTAnna");
        SupplyDropEntity drop = new SupplyDropEntity(server.m_129783_(),
                new ResourceLocation("tcdeuaddons", "supply_drops/medical"), 42L, 22500.5D, 70.0D, 22500.5D);
        server.m_129783_().m_7967_(drop);
        AbstractContainerMenu menu = drop.m_7208_(1, player.m_150109_(), player);

        String table;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("data/tcdeuaddons/loot_tables/supply_drops/medical.json")) {
            table = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 54; i++) {
            ItemStack stack = menu.m_38853_(i).m_7993_();
            if (!stack.m_41619_()) names.add(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString());
        }
        assertFalse(names.isEmpty());
        for (String name : names) assertTrue(table.contains("\"" + name + "\""), name);

        assertSame(LootTable.EMPTY, server.m_129898_().m_79217_(new ResourceLocation("tcdeuaddons", "supply_drops/no_such_table")));
        TestServer.run("leave LTAnna");
    }
}
