/*
 * Exercises the Discord account-link API and the SecurityCraft server-config override against the
 * shared server that TestServer provides. The two Discord tests link ids to joined players. They
 * then check the lookups in both directions, the per-player userdata file and each refusal result.
 * The SecurityCraft test builds a throwaway SERVER ModConfig with four keys and checks which
 * values SecurityCraftCompat forces and which it leaves alone. Each test uses its own player names
 * and Discord ids, so state left on the shared server by one test does not meet another.
 */
package com.lorvolia.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvolia.mod.api.DiscordIntegrationApi;
import com.lorvolia.mod.api.DiscordIntegrationApi.AccountLinkResult;
import com.lorvolia.mod.compat.SecurityCraftCompat;
import com.electronwill.nightconfig.core.CommentedConfig;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

/** Compatibility and integrations. */
class CompatJobsTest {
    @Test
    void discordLinkIsSavedAndLooksUpBothWays() throws Exception {
        MinecraftServer server = TestServer.get();
        ServerPlayer player = TestServer.join("ODiscord");
        // The first link for this player and id must succeed, because every later assertion in the
        // test reads this link.
        assertEquals(AccountLinkResult.SUCCESS, DiscordIntegrationApi.linkDiscordAccount(player, "280000000000000001"));
        assertTrue(DiscordIntegrationApi.isAccountLinked(player));
        // The lookups run both ways: Discord id to player id and back, then player name to player
        // id and back, all taken from the server rather than the player.
        assertEquals(player.m_142081_(), DiscordIntegrationApi.getUuidFromDiscordId(server, "280000000000000001"));
        assertEquals("280000000000000001", DiscordIntegrationApi.getDiscordId(server, player.m_142081_()));
        assertEquals("ODiscord", DiscordIntegrationApi.getNameFromUuid(server, player.m_142081_()));
        assertEquals(player.m_142081_(), DiscordIntegrationApi.getUuidFromName(server, "ODiscord"));
        // The link is expected in addons/userdata/<player id>.json under the path m_129843_ gives
        // for LevelResource.f_78182_. Reading the file straight after the link shows the write is
        // not left for a later save.
        Path file = server.m_129843_(LevelResource.f_78182_).resolve("addons/userdata/" + player.m_142081_() + ".json");
        assertTrue(Files.readString(file).contains("280000000000000001"), "written to the userdata file at once");

        // Unlinking is keyed by the Discord id alone, and afterwards the reverse lookup gives
        // null.
        assertEquals(AccountLinkResult.SUCCESS, DiscordIntegrationApi.unlinkDiscordAccount(server, "280000000000000001"));
        assertNull(DiscordIntegrationApi.getUuidFromDiscordId(server, "280000000000000001"));
    }

    @Test
    void discordLinkRefusesTakenIdsAndUnknownUnlinks() {
        MinecraftServer server = TestServer.get();
        ServerPlayer first = TestServer.join("ODiscordA");
        ServerPlayer second = TestServer.join("ODiscordB");
        assertEquals(AccountLinkResult.SUCCESS, DiscordIntegrationApi.linkDiscordAccount(first, "280000000000000002"));
        // These calls rely on the link made just above. Repeating the same pair gives
        // ALREADY_LINKED, a second id for the same player gives PLAYER_ALREADY_LINKED, and the
        // taken id for another player gives DISCORD_ALREADY_LINKED.
        assertEquals(AccountLinkResult.ALREADY_LINKED, DiscordIntegrationApi.linkDiscordAccount(first, "280000000000000002"));
        assertEquals(AccountLinkResult.PLAYER_ALREADY_LINKED, DiscordIntegrationApi.linkDiscordAccount(first, "280000000000000003"));
        assertEquals(AccountLinkResult.DISCORD_ALREADY_LINKED, DiscordIntegrationApi.linkDiscordAccount(second, "280000000000000002"));
        // An id that was never linked gives NOT_LINKED, not SUCCESS.
        assertEquals(AccountLinkResult.NOT_LINKED, DiscordIntegrationApi.unlinkDiscordAccount(server, "280000000000000009"));
    }

    /** SecurityCraft's server config, as its loading reaches SecurityCraftCompat (ConfigHandlerMixin), is forced to the server policy. */
    @Test
    void securityCraftServerConfigIsForcedToThePolicy() {
        // The licence is passed first, but the first apply below is still guarded by
        // Addons.isEnabled.
        TestServer.passLicence();
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // The defaults are set against the forced values: true, false, 10 in the range -1 to 32,
        // and 100 in the range 0 to 1000. This way each assertion can tell whether the override
        // touched the key.
        var unReinforcing = builder.define("in_world_un_reinforcing", true);
        var toolBreaking = builder.define("vanilla_tool_block_breaking", false);
        var viewDistance = builder.defineInRange("frame_feed_view_distance", 10, -1, 32);
        var forceloading = builder.defineInRange("frame_feed_forceloading_limit", 100, 0, 1000);
        // The finally block takes this config back out of ConfigTracker's SERVER set and its file
        // map, so no registration outlives the test.
        ModConfig config = new ModConfig(ModConfig.Type.SERVER, builder.build(), new ModContainer("securitycraft"));
        try {
            // In-memory data with no file behind it makes every value start at its spec default
            // before the override runs.
            config.setConfigData(CommentedConfig.inMemory(), null);
            if (Addons.isEnabled()) SecurityCraftCompat.applyServerConfig(config);
            assertFalse(unReinforcing.get());
            assertTrue(toolBreaking.get());
            assertEquals(SecurityCraftCompat.MAX_FRAME_VIEW_DISTANCE, viewDistance.get());
            // The forceloading limit stays at its default of 100, so the override leaves that key
            // alone.
            assertEquals(100, forceloading.get());
            // Setting -1 and applying again shows the view distance is pulled back to
            // MAX_FRAME_VIEW_DISTANCE from below as well, not only capped from above.
            viewDistance.set(-1);
            SecurityCraftCompat.applyServerConfig(config);
            assertEquals(SecurityCraftCompat.MAX_FRAME_VIEW_DISTANCE, viewDistance.get());
        } finally {
            ConfigTracker.INSTANCE.configSets().get(ModConfig.Type.SERVER).remove(config);
            ConfigTracker.INSTANCE.fileMap().remove(config.getFileName());
        }
    }
}
