/*
 * Tests chat translation and chalk naming on the running server. Before all tests, a local HTTP
 * server takes translation requests, the configured endpoint is pointed at it, and a key file is
 * written into the world's addons folder. After all tests, the endpoint, the server and the key
 * file are put back, and the key cache in OpenAIKey is cleared. Helpers join players with a
 * language, send client packets as a chosen player, and tick the server until a receiver's line
 * shows up in captured output, since translated lines only arrive on later ticks.
 */
package com.lorvolia.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.data.UserDataProvider;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SChalkItemPacket;
import com.lorvolia.mod.network.packets.C2SChatTranslationPreferencePacket;
import com.lorvolia.mod.translator.PlayerLanguageManager;
import com.lorvolia.mod.translator.PluginChatTranslationHandler;
import com.lorvolia.mod.translator.key.OpenAIKey;
import com.lorvolia.mod.world.item.AddonItems;
import com.sun.net.httpserver.HttpServer;

import completions.ChatCompletionsStandIn;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ChatJobsTest {
    /**
     * Answers the translation requests for the whole class; stopped in restore.
     */
    private static HttpServer completions;
    /**
     * The endpoint configured before the tests, kept so restore can put the shared config back.
     */
    private static String endpoint;

    @BeforeAll
    static void standIn() throws Exception {
        TestServer.get();
        completions = ChatCompletionsStandIn.start(0);
        endpoint = Configuration.SERVER_CONFIG.chatTranslationEndpoint.get();
        Configuration.SERVER_CONFIG.chatTranslationEndpoint.set(
                "http://127.0.0.1:" + completions.getAddress().getPort() + "/v1/chat/completions");
        Path addons = TestServer.get().m_129843_(LevelResource.f_78182_).resolve("addons");
        Files.createDirectories(addons);
        Files.writeString(addons.resolve("chatgpt-api-key.txt"), "test-key");
    }

    @AfterAll
    static void restore() throws Exception {
        Configuration.SERVER_CONFIG.chatTranslationEndpoint.set(endpoint);
        completions.stop(0);
        Files.delete(TestServer.get().m_129843_(LevelResource.f_78182_).resolve("addons").resolve("chatgpt-api-key.txt"));
        // OpenAIKey caches the key per file: forget it, so no later chat is sent out with it.
        Field loadedFrom = OpenAIKey.class.getDeclaredField("loadedFrom");
        loadedFrom.setAccessible(true);
        loadedFrom.set(null, null);
    }

    /**
     * Records the language in two places, on the player and in PlayerLanguageManager.
     */
    private static ServerPlayer speaker(String name, String language) {
        ServerPlayer player = TestServer.join(name);
        player.setLanguage(language);
        PlayerLanguageManager.update(player, language);
        return player;
    }

    /**
     * Sends the packet as if from this player's client. The local player is cleared in finally, so
     * a failing send leaves no later packet attributed to this player.
     */
    private static void preference(ServerPlayer player, boolean enabled) {
        SimpleChannel.setLocalPlayer(() -> player);
        try {
            PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SChatTranslationPreferencePacket(enabled));
        } finally {
            SimpleChannel.setLocalPlayer(null);
        }
    }

    /**
     * Picks the first captured line tagged for the receiver, such as "[JBob] ...". It returns ""
     * when there is none, so a contains check then fails with the whole output as its message
     * instead of throwing.
     */
    private static String line(String out, String receiver) {
        return out.lines().filter(l -> l.startsWith("[" + receiver + "] ")).findFirst().orElse("");
    }

    /**
     * Ticks once per round and sleeps 10 ms, for at most 200 rounds and only while done is false,
     * so nothing ticks when the line is already there. After an interrupt the flag is restored,
     * and each later sleep throws at once, so the remaining rounds run without a pause.
     */
    private static String tickUntil(StringBuilder seen, BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            seen.append(TestServer.output(() -> TestServer.tick(1)));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return seen.toString();
    }

    @Test
    void chatReachesAnotherLanguageTranslatedAndAnOptedOutPlayerGetsTheOriginal() {
        TestServer.passLicence();
        ServerPlayer alice = speaker("JAlice", "en_us");
        speaker("JBob", "de_de");
        ServerPlayer carl = speaker("JCarl", "fr_fr");
        // JCarl opts out before the chat, so he should get the line unchanged.
        preference(carl, false);
        assertFalse(UserDataProvider.isChatTranslationEnabled(carl));

        ServerChatEvent event = new ServerChatEvent(alice, "JAlice", "good morning",
                new TranslatableComponent("chat.type.text", alice.m_5446_(), "good morning"));
        // Posting captures only the immediate output; JBob's translated line comes on a later
        // tick, so ticking goes on until it appears.
        StringBuilder seen = new StringBuilder(TestServer.output(() -> MinecraftForge.EVENT_BUS.post(event)));
        String out = tickUntil(seen, () -> seen.indexOf("[JBob]") >= 0);

        // The cancelled event shows that the mod delivers the lines itself instead of the engine.
        assertTrue(event.isCanceled(), out);
        assertTrue(line(out, "JBob").contains("[de_de] good morning"), out);
        assertTrue(line(out, "JCarl").contains("good morning") && !line(out, "JCarl").contains("[fr_fr]"), out);
        assertFalse(line(out, "JAlice").contains("[en_us]"), out);
        preference(carl, true);
        assertTrue(UserDataProvider.isChatTranslationEnabled(carl));
        for (String name : new String[] {"JAlice", "JBob", "JCarl"}) TestServer.run("leave " + name);
    }

    @Test
    void sameLanguageChatIsLeftToTheEngine() {
        TestServer.passLicence();
        // en_gb and en_us share the language and differ only in region; the event stays
        // uncancelled, leaving delivery to the engine.
        ServerPlayer dora = speaker("JDora", "en_gb");
        speaker("JEmil", "en_us");
        ServerChatEvent event = new ServerChatEvent(dora, "JDora", "hi all",
                new TranslatableComponent("chat.type.text", dora.m_5446_(), "hi all"));
        String out = TestServer.output(() -> MinecraftForge.EVENT_BUS.post(event));
        assertFalse(event.isCanceled(), out);
        TestServer.run("leave JDora");
        TestServer.run("leave JEmil");
    }

    @Test
    void aPrivateMessageOfAPluginCommandIsTranslatedForItsRecipient() {
        TestServer.passLicence();
        ServerPlayer fred = speaker("JFred", "en_us");
        ServerPlayer gina = speaker("JGina", "es_es");
        // intercept is called between beginCommand and endCommand, and endCommand runs in finally,
        // so a throwing intercept still closes the command.
        PluginChatTranslationHandler.beginCommand(fred, "/msg JGina see you at base");
        boolean started;
        try {
            started = PluginChatTranslationHandler.intercept(gina,
                    new TextComponent("[JFred -> me] see you at base"), ChatType.SYSTEM, null);
        } finally {
            PluginChatTranslationHandler.endCommand();
        }
        // true means a translation was started; its line only arrives on later ticks.
        assertTrue(started);
        StringBuilder seen = new StringBuilder();
        String out = tickUntil(seen, () -> seen.indexOf("[JGina]") >= 0);
        // The header stays as sent and only the body gains the language tag: "[JFred -> me]
        // [es_es] see you at base".
        assertTrue(line(out, "JGina").contains("[JFred -> me] [es_es] see you at base"), out);

        // A command that is not chat, and a message of the recipient's own language, pass untouched.
        PluginChatTranslationHandler.beginCommand(fred, "/spawn");
        try {
            assertFalse(PluginChatTranslationHandler.intercept(gina,
                    new TextComponent("JFred: hola"), ChatType.SYSTEM, null));
        } finally {
            PluginChatTranslationHandler.endCommand();
        }
        // No command is open here, and the message goes to JFred, whose own language is en_us.
        assertFalse(PluginChatTranslationHandler.intercept(fred,
                new TextComponent("[JFred -> JFred] note"), ChatType.SYSTEM, fred.m_142081_()));

        // A later message of her own language that holds a short private body's letters is not taken for it.
        PluginChatTranslationHandler.beginCommand(fred, "/msg JGina ok");
        PluginChatTranslationHandler.endCommand();
        // JHans speaks the same es_es as JGina; "look here" holds the letters of the earlier body
        // "ok" and must not be matched to it.
        speaker("JHans", "es_es");
        assertFalse(PluginChatTranslationHandler.intercept(gina,
                new TextComponent("JHans: look here"), ChatType.SYSTEM, null));
        TestServer.run("leave JFred");
        TestServer.run("leave JGina");
        TestServer.run("leave JHans");
    }

    @Test
    void chalkNamesWithABannedWordOfTheWorldListAreRefused() {
        ServerPlayer hugo = TestServer.join("JHugo");
        Path file = TestServer.get().m_129843_(LevelResource.f_78182_).resolve("addons").resolve("profanity_filter.json");
        assertTrue(Files.isRegularFile(file));
        ItemStack chalk = new ItemStack(AddonItems.CHALK.get());
        hugo.m_8061_(EquipmentSlot.MAINHAND, chalk);
        SimpleChannel.setLocalPlayer(() -> hugo);
        try {
            // The first name holds a banned word and is refused. The second shows that surrounding
            // spaces are cut: " North gate " reads back as "North gate".
            PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SChalkItemPacket(InteractionHand.MAIN_HAND, "you a$$hole"));
            assertFalse(hugo.m_21120_(InteractionHand.MAIN_HAND).m_41788_());
            PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SChalkItemPacket(InteractionHand.MAIN_HAND, " North gate "));
            assertEquals("North gate", hugo.m_21120_(InteractionHand.MAIN_HAND).m_41786_().getString());
        } finally {
            SimpleChannel.setLocalPlayer(null);
            TestServer.run("leave JHugo");
        }
    }
}
