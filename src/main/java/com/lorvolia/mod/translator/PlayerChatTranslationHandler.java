/*
 * Takes over player chat when at least one other online player, with translation switched on, uses
 * a locale that does not match the sender's. It then cancels the normal broadcast and sends every
 * online player their own copy. Players who need no translation get the original at once. Every
 * other player's copy passes through that player's chain of futures in DELIVERY_QUEUES, so their
 * messages arrive in the order sent even if a later translation finishes first. Each link waits
 * for its translation, or falls back to the original, then returns to the server thread to look up
 * the player and send the rebuilt component.
 */
package com.lorvolia.mod.translator;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.data.UserDataProvider;
import com.lorvolia.mod.translator.tags.LanguageTags;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public final class PlayerChatTranslationHandler {
    /**
     * Gives each intercepted message a rising number, which is carried in every QueuedChat built
     * for it.
     */
    private static final AtomicLong MESSAGE_SEQUENCE = new AtomicLong();
    /**
     * Maps each recipient to the tail of their delivery chain. An entry is removed on the server
     * thread when its tail completes, or by clear.
     */
    private static final Map<UUID, CompletableFuture<Void>> DELIVERY_QUEUES = new HashMap<>();

    /**
     * Lowest priority runs this after the other subscribers. Since receiveCanceled is left false,
     * Forge does not call it for an event that is already canceled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void handlePlayerChat(ServerChatEvent event) {
        if (!Addons.isEnabled()) return;
        String original = event.getMessage();
        ServerPlayer sender = event.getPlayer();
        // Blank or over-long messages, or a service that is unavailable, leave the normal
        // broadcast untouched.
        if (!Configuration.SERVER_CONFIG.chatTranslationEnabled.get()
                || ChatTranslationService.isUnavailable(sender.m_20194_())
                || original.isBlank()
                || original.length() > ChatTranslationService.MAX_CHARACTERS) return;
        MinecraftServer server = sender.m_20194_();
        UUID senderId = sender.m_142081_();
        String senderLocale = PlayerLanguageManager.code(sender);
        // A first pass that only decides whether anyone besides the sender needs a translation. If
        // nobody does, the event stays uncanceled and vanilla delivery happens.
        boolean translationRequired = server.m_6846_().m_11314_().stream()
                .filter(candidate -> !candidate.m_142081_().equals(senderId))
                .filter(UserDataProvider::isChatTranslationEnabled)
                .anyMatch(candidate -> !LanguageTags.matches(
                        senderLocale, PlayerLanguageManager.code(candidate)));
        if (!translationRequired) return;

        // Once canceled, this handler alone must reach every player, including the sender and
        // those who need no translation.
        event.setCanceled(true);
        long sequence = MESSAGE_SEQUENCE.incrementAndGet();
        // Copy the rendered message so each recipient's version keeps the original styling and arguments.
        Component formattedMessage = event.getComponent().m_6881_();
        // One future per target locale, so three "de_de" recipients share a single translate call.
        HashMap<String, CompletableFuture<String>> translations = new HashMap<>();
        for (ServerPlayer recipient : server.m_6846_().m_11314_()) {
            String targetCode = PlayerLanguageManager.code(recipient);
            // Passing the original as both texts makes replaceMessageBody return a plain copy.
            if (recipient.m_142081_().equals(senderId) || !UserDataProvider.isChatTranslationEnabled(recipient)
                    || LanguageTags.matches(senderLocale, targetCode)) {
                sendChat(recipient, senderId, formattedMessage, original, original);
                continue;
            }
            CompletableFuture<String> translation = translations.computeIfAbsent(
                    targetCode,
                    ignored -> ChatTranslationService.translate(server, original, targetCode));
            enqueue(server, recipient.m_142081_(),
                    new QueuedChat(sequence, senderId, formattedMessage, original, translation));
        }
    }

    /**
     * Only forgets the chain tail. Links already chained still run, and each skips sending when
     * the player lookup returns null.
     */
    public static void clear(UUID playerId) {
        DELIVERY_QUEUES.remove(playerId);
    }

    private static void enqueue(MinecraftServer server, UUID recipientId, QueuedChat chat) {
        // With no pending tail, a completed future lets the first message proceed at once.
        CompletableFuture<Void> previous = DELIVERY_QUEUES.getOrDefault(
                recipientId, CompletableFuture.completedFuture(null));
        // A failure in the previous link is swallowed so one bad delivery cannot stall the chain.
        // A failed translation becomes the original text.
        CompletableFuture<Void> delivery = previous
                .exceptionally(error -> null)
                .thenCompose(ignored -> chat.translation.handle(
                        (text, error) -> error == null ? text : chat.original))
                .thenCompose(text -> deliverOnServer(server, recipientId, chat, text));
        // The new link becomes the tail. If messages A and B go to one player, B is sent only
        // after A, even when B's translation finishes first.
        DELIVERY_QUEUES.put(recipientId, delivery);
        // The two-argument remove deletes the entry only while this link is still the tail, so a
        // newer link queued meanwhile is kept.
        delivery.whenComplete((ignored, error) ->
                server.execute(() -> DELIVERY_QUEUES.remove(recipientId, delivery)));
    }

    /**
     * The returned future completes only after the send has run on the server thread, so the next
     * queued link waits for the actual send.
     */
    private static CompletableFuture<Void> deliverOnServer(
            MinecraftServer server, UUID recipientId, QueuedChat chat, String translatedText) {
        CompletableFuture<Void> completion = new CompletableFuture<>();
        server.execute(() -> {
            try {
                ServerPlayer recipient = server.m_6846_().m_11259_(recipientId);
                if (recipient != null) {
                    sendChat(recipient, chat.senderId, chat.formattedMessage, chat.original,
                            Addons.isEnabled() ? translatedText : chat.original);
                }
                completion.complete(null);
            } catch (RuntimeException exception) {
                // An exceptional completion is recovered by the next link's exceptionally step.
                completion.completeExceptionally(exception);
            }
        });
        return completion;
    }

    private static void sendChat(
            ServerPlayer recipient, UUID senderId, Component formattedMessage,
            String original, String translated) {
        PluginChatTranslationHandler.sendBypassing(
                recipient,
                replaceMessageBody(formattedMessage, original, translated),
                ChatType.CHAT,
                senderId);
    }

    /**
     * The one-element array is shared across the recursion so that only the first match found is
     * replaced. If nothing matches, an untouched copy is returned.
     */
    public static Component replaceMessageBody(
            Component formattedMessage, String original, String translated) {
        if (original.equals(translated)) return formattedMessage.m_6881_();
        boolean[] replaced = {false};
        Component result = replaceComponent(formattedMessage, original, translated, replaced);
        return replaced[0] ? result : formattedMessage.m_6881_();
    }

    /**
     * Only translatable and plain-text components are searched. Any other kind is copied whole,
     * siblings included, without replacement.
     */
    private static Component replaceComponent(
            Component source, String original, String translated, boolean[] replaced) {
        MutableComponent rebuilt;
        if (!replaced[0] && source instanceof TranslatableComponent translatable) {
            Object[] sourceArgs = translatable.m_131329_();
            // Works on a cloned array so the source component's arguments stay unchanged.
            Object[] translatedArgs = sourceArgs.clone();
            // Scan arguments from last to first so the message body is matched before
            // earlier arguments such as the sender name.
            for (int index = translatedArgs.length - 1; index >= 0 && !replaced[0]; index--) {
                Object argument = translatedArgs[index];
                if (argument instanceof Component component) {
                    translatedArgs[index] = replaceComponent(component, original, translated, replaced);
                } else if (argument instanceof String text && text.equals(original)) {
                    translatedArgs[index] = translated;
                    replaced[0] = true;
                }
            }
            rebuilt = new TranslatableComponent(translatable.m_131328_(), translatedArgs);
        } else if (!replaced[0] && source instanceof TextComponent textComponent) {
            String text = textComponent.m_131292_();
            // The last occurrence is replaced, so "<ok> ok" with original "ok" and translation
            // "vale" becomes "<ok> vale", leaving a matching name intact.
            int messageStart = text.lastIndexOf(original);
            if (messageStart >= 0) {
                text = text.substring(0, messageStart) + translated
                        + text.substring(messageStart + original.length());
                replaced[0] = true;
            }
            // Rebuilt even when nothing matched, so the sibling loop below can still search
            // further.
            rebuilt = new TextComponent(text);
        } else {
            return source.m_6881_();
        }
        rebuilt.m_6270_(source.m_7383_());
        for (Component sibling : source.m_7360_()) {
            // Once the body is replaced, the remaining siblings are copied unchanged.
            rebuilt.m_7220_(replaced[0] ? sibling.m_6881_()
                    : replaceComponent(sibling, original, translated, replaced));
        }
        return rebuilt;
    }

    /** A chat message waiting in one recipient's delivery queue. */
    private record QueuedChat(
            long sequence, UUID senderId, Component formattedMessage, String original,
            CompletableFuture<String> translation) {}
}
