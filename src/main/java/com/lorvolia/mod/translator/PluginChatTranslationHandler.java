/*
 * Translates chat that reaches a player through command-based private or admin messages or
 * plugin-formatted lines into that player's language. beginCommand and endCommand bracket a
 * command on the current thread: beginCommand records the message body of ac/adminchat or
 * msg-style commands in a thread-local and in a shared map that keeps it for ten seconds.
 * intercept and interceptOutgoingPacket return true to take over delivery, start an asynchronous
 * translation, and then resend a replacement while a bypass set is marked so the resend is not
 * handled again. findMessageBody and requiresTranslation locate the body and the sender from those
 * command records, the sender UUID, or player names found in the text.
 */
package com.lorvolia.mod.translator;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.data.UserDataProvider;
import com.lorvolia.mod.translator.tags.LanguageTags;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.protocol.game.ClientboundChatPacket;
import net.minecraft.server.level.ServerPlayer;

/**
 * Translates messages sent through third-party chat plugins by inspecting the
 * final component packet emitted by those plugins.
 */
public final class PluginChatTranslationHandler {
    /**
     * Recipient UUIDs whose next intercept call must pass through; sendBypassing adds them around
     * its own send, and intercept consumes an entry by removing it.
     */
    private static final Set<UUID> BYPASS = ConcurrentHashMap.newKeySet();
    /**
     * The same kind of one-shot pass for interceptOutgoingPacket, set by sendBypassing and around
     * the packet resend.
     */
    private static final Set<UUID> OUTGOING_PACKET_BYPASS = ConcurrentHashMap.newKeySet();
    /**
     * Chat command running on this thread, set only when beginCommand finds a nonblank body.
     */
    private static final ThreadLocal<CommandChat> ACTIVE_COMMAND_CHAT = new ThreadLocal<>();
    /**
     * True while a command without a recognised chat body runs on this thread, which stops both
     * intercept paths; it starts false so chat outside any command is handled.
     */
    private static final ThreadLocal<Boolean> ACTIVE_NON_CHAT_COMMAND =
            ThreadLocal.withInitial(() -> false);
    /**
     * Shared across threads and keyed by body, so a later command with the same body replaces the
     * earlier record whatever its sender.
     */
    private static final Map<String, CommandChat> RECENT_COMMAND_CHATS =
            new ConcurrentHashMap<>();
    private static final long COMMAND_CHAT_ORIGIN_LIFETIME_MILLIS = 10_000L;

    /**
     * expiresAt is an absolute System.currentTimeMillis value.
     */
    private record CommandChat(ServerPlayer sender, String messageBody,
                               long expiresAt) {}

    /**
     * Resets this thread's state and assumes a non-chat command; only a recognised command with a
     * nonblank body clears the flag. Example: "/minecraft:msg Alex hello there" gives label
     * "minecraft:msg", stripped to "msg", arguments "Alex hello there", and body "hello there".
     */
    public static void beginCommand(ServerPlayer sender, String commandLine) {
        ACTIVE_COMMAND_CHAT.remove();
        ACTIVE_NON_CHAT_COMMAND.set(true);

        if (sender == null || commandLine == null) {
            return;
        }

        String line = commandLine.startsWith("/")
                ? commandLine.substring(1)
                : commandLine;
        int labelEnd = line.indexOf(' ');
        // Rejects lines with no space, a leading space (labelEnd 0) or a trailing single space, so
        // both a label and some argument text exist.
        if (labelEnd <= 0 || labelEnd >= line.length() - 1) {
            return;
        }

        String label = line.substring(0, labelEnd).toLowerCase(Locale.ROOT);
        int namespace = label.indexOf(':');
        // A label ending in ':' keeps its namespace, so it matches no command below.
        if (namespace >= 0 && namespace < label.length() - 1) {
            label = label.substring(namespace + 1);
        }

        String arguments = line.substring(labelEnd + 1).trim();
        String messageBody;
        if (label.equals("ac") || label.equals("adminchat")) {
            messageBody = arguments;
        } else if (label.equals("msg") || label.equals("tell") || label.equals("w")
                || label.equals("whisper") || label.equals("m")
                || label.equals("pm")) {
            // The first argument is the target; with no second word the body is empty and nothing
            // is recorded.
            int targetEnd = arguments.indexOf(' ');
            messageBody = targetEnd < 0
                    ? ""
                    : arguments.substring(targetEnd + 1).trim();
        } else {
            return;
        }

        // A blank body leaves the non-chat flag true, so messages produced while this command runs
        // are not translated.
        if (!messageBody.isBlank()) {
            ACTIVE_NON_CHAT_COMMAND.set(false);
            CommandChat commandChat = new CommandChat(sender, messageBody,
                    System.currentTimeMillis() + COMMAND_CHAT_ORIGIN_LIFETIME_MILLIS);
            ACTIVE_COMMAND_CHAT.set(commandChat);
            RECENT_COMMAND_CHATS.put(messageBody, commandChat);
        }
    }

    /**
     * Must follow every beginCommand on the same thread; otherwise the flag stays true and blocks
     * translation of later messages on that thread.
     */
    public static void endCommand() {
        ACTIVE_COMMAND_CHAT.remove();
        ACTIVE_NON_CHAT_COMMAND.remove();
    }

    /**
     * Returns true only after it has started a translation and will resend the message itself;
     * every false return leaves the original delivery untouched.
     */
    public static boolean intercept(ServerPlayer recipient, Component formatted,
                                    ChatType type, UUID senderId) {
        if (ACTIVE_NON_CHAT_COMMAND.get()) {
            return false;
        }
        if (!Addons.isEnabled()) {
            return false;
        }
        if (type != ChatType.SYSTEM && type != ChatType.CHAT) {
            return false;
        }
        // remove both tests and consumes the pass set by sendBypassing, so only that one send
        // skips interception.
        if (BYPASS.remove(recipient.m_142081_())) {
            return false;
        }
        if (!Configuration.SERVER_CONFIG.chatTranslationEnabled.get()
                || !UserDataProvider.isChatTranslationEnabled(recipient)
                || ChatTranslationService.isUnavailable(recipient.f_8924_)) {
            return false;
        }
        if (!requiresTranslation(recipient, formatted, type, senderId)) {
            return false;
        }

        String body = findMessageBody(formatted, type);
        // Messages with no body found or a body over 256 characters are left as they are.
        if (body == null || body.isBlank() || body.length() > 256) {
            return false;
        }

        String targetLanguage = PlayerLanguageManager.code(recipient);
        // The completion is passed to recipient.f_8924_.execute, and on an error or a null result
        // formatted.m_6881_() is sent, so the recipient still receives a message after the
        // original was taken over.
        ChatTranslationService.translate(recipient.f_8924_, body, targetLanguage)
                .whenComplete((translated, error) -> recipient.f_8924_.execute(() -> {
                    Component replacement;
                    if (error != null || translated == null) {
                        replacement = formatted.m_6881_();
                    } else {
                        replacement = PlayerChatTranslationHandler
                                .replaceMessageBody(formatted, body,
                                        translated);
                    }
                    sendBypassing(recipient, replacement, type, senderId);
                }));
        return true;
    }

    /**
     * Marks both bypass sets for the duration of the send and clears them in finally, so a
     * throwing send leaves no stale pass that would let a later message skip translation.
     */
    public static void sendBypassing(ServerPlayer recipient, Component message,
                                     ChatType type, UUID senderId) {
        BYPASS.add(recipient.m_142081_());
        OUTGOING_PACKET_BYPASS.add(recipient.m_142081_());
        try {
            recipient.m_9146_(message, type, senderId);
        } finally {
            BYPASS.remove(recipient.m_142081_());
            OUTGOING_PACKET_BYPASS.remove(recipient.m_142081_());
        }
    }

    /**
     * Translates a chat packet right before it is sent to the recipient's
     * connection, then resends the translated copy.
     */
    public static boolean interceptOutgoingPacket(ServerPlayer recipient,
                                                  ClientboundChatPacket packet) {
        // A pass left by sendBypassing or by the resend below is consumed here, and that packet
        // goes out unchanged.
        if (OUTGOING_PACKET_BYPASS.remove(recipient.m_142081_())) {
            return false;
        }

        ChatType type = packet.m_131840_();
        // The same gates as intercept, except that BYPASS is not consulted here.
        if (ACTIVE_NON_CHAT_COMMAND.get()) {
            return false;
        }
        if (!Addons.isEnabled()) {
            return false;
        }
        if (type != ChatType.SYSTEM && type != ChatType.CHAT) {
            return false;
        }
        if (!Configuration.SERVER_CONFIG.chatTranslationEnabled.get()
                || !UserDataProvider.isChatTranslationEnabled(recipient)
                || ChatTranslationService.isUnavailable(recipient.f_8924_)
                || !requiresTranslation(recipient, packet.m_131836_(),
                type, packet.m_131841_())) {
            return false;
        }

        Component formatted = packet.m_131836_();
        String body = findMessageBody(formatted, type);
        if (body == null || body.isBlank() || body.length() > 256) {
            return false;
        }

        String targetLanguage = PlayerLanguageManager.code(recipient);
        ChatTranslationService.translate(recipient.f_8924_, body, targetLanguage)
                .whenComplete((translated, error) -> recipient.f_8924_.execute(() -> {
                    Component replacement = error == null && translated != null
                            ? PlayerChatTranslationHandler
                                    .replaceMessageBody(formatted, body, translated)
                            : formatted.m_6881_();
                    // If interceptOutgoingPacket sees the new packet during this send, the flag
                    // makes it return false instead of translating it again.
                    OUTGOING_PACKET_BYPASS.add(recipient.m_142081_());
                    try {
                        recipient.f_8906_.m_141995_(new ClientboundChatPacket(
                                replacement, type, packet.m_131841_()));
                    } finally {
                        OUTGOING_PACKET_BYPASS.remove(recipient.m_142081_());
                    }
                }));
        return true;
    }

    /**
     * Tries a recorded command body first, then requires a private-message marker or a "name: "
     * pattern, otherwise only CHAT components with siblings. When the last nonblank literal
     * differs from the full text it is taken as the body; otherwise the body starts after the
     * latest separator.
     */
    private static String findMessageBody(Component formatted, ChatType type) {
        String whole = formatted.getString();
        CommandChat commandChat = commandChatFor(whole);
        if (commandChat != null) {
            return commandChat.messageBody();
        }

        boolean privateMessage = whole.contains(" -> ")
                || whole.contains(" → ")
                || whole.contains(" » ")
                || whole.contains(" whispers ")
                || whole.contains(" whispers to ")
                || whole.contains(" tells you ")
                || whole.startsWith("From ")
                || whole.startsWith("To ");
        boolean namedChat = whole.contains(": ");
        if (!privateMessage && !namedChat
                && (type != ChatType.CHAT || formatted.m_7360_().isEmpty())) {
            return null;
        }

        String lastComponent = findLastLiteral(formatted);
        if (lastComponent == null || lastComponent.isBlank()) {
            return null;
        }
        if (!lastComponent.equals(whole)) {
            return lastComponent;
        }

        // Example: the single literal "[PM] Alex -> Sam: hi" gives ": " at 16, so bodyEnd is 18;
        // "] " gives 5 and " -> " gives 13, neither later, so the body is "hi".
        int bodyEnd = namedChat ? lastComponent.lastIndexOf(": ") + 2 : -1;
        if (privateMessage) {
            int bracketEnd = lastComponent.lastIndexOf("] ");
            if (bracketEnd >= 0) {
                bodyEnd = Math.max(bodyEnd, bracketEnd + 2);
            }

            int targetSeparator = Math.max(lastComponent.lastIndexOf(" -> "),
                    Math.max(lastComponent.lastIndexOf(" → "),
                            lastComponent.lastIndexOf(" » ")));
            if (targetSeparator >= 0) {
                int separatorLength = lastComponent
                        .startsWith(" -> ", targetSeparator) ? 4 : 3;
                bodyEnd = Math.max(bodyEnd, targetSeparator + separatorLength);
            }
        }
        // A bodyEnd of 0 or less, or one at the end of the text (such as a line ending in ": "),
        // yields no body.
        return bodyEnd > 0 && bodyEnd < lastComponent.length()
                ? lastComponent.substring(bodyEnd)
                : null;
    }

    /**
     * Resolves the sender from a matching command record, then from the senderId lookup, then from
     * names in the text. An unknown sender means the message is translated; the recipient's own
     * messages are not; otherwise it translates only when LanguageTags.matches rejects the two
     * language codes.
     */
    private static boolean requiresTranslation(ServerPlayer recipient,
                                               Component formatted,
                                               ChatType type,
                                               UUID senderId) {
        CommandChat commandChat = commandChatFor(formatted.getString());
        ServerPlayer sender = commandChat == null ? null : commandChat.sender();
        if (sender == null) {
            sender = senderId == null
                    ? null
                    : recipient.f_8924_.m_6846_().m_11259_(senderId);
        }
        if (sender == null) {
            sender = findFormattedSender(recipient, formatted, type);
        }
        if (sender == null) {
            return true;
        }
        if (sender.m_142081_().equals(recipient.m_142081_())) {
            // A player's own messages are never translated for them.
            return false;
        }
        return !LanguageTags.matches(PlayerLanguageManager.code(sender),
                PlayerLanguageManager.code(recipient));
    }

    /**
     * Searches only the text before the body for each player's profile or display name and keeps
     * the earliest match; on equal positions the first player iterated wins. findMessageBody runs
     * again here, which also consults the command records.
     */
    private static ServerPlayer findFormattedSender(ServerPlayer recipient,
                                                   Component formatted,
                                                   ChatType type) {
        String whole = formatted.getString();
        String body = findMessageBody(formatted, type);
        // With no body the whole text is searched; Math.max turns a missing body (-1) into an
        // empty prefix, so nothing matches.
        int prefixEnd = body == null ? whole.length()
                : Math.max(0, whole.lastIndexOf(body));

        ServerPlayer best = null;
        int bestIndex = Integer.MAX_VALUE;
        for (ServerPlayer candidate : recipient.f_8924_.m_6846_()
                .m_11314_()) {
            String profileName = candidate.m_36316_().getName();
            String displayName = candidate.m_5446_().getString();
            int index = senderNameIndex(whole, profileName, prefixEnd);
            if (!displayName.equals(profileName)) {
                int displayIndex = senderNameIndex(whole, displayName, prefixEnd);
                // The display name replaces the profile name when the profile name is absent or
                // the display name occurs earlier.
                if (index < 0 || displayIndex >= 0 && displayIndex < index) {
                    index = displayIndex;
                }
            }
            if (index >= 0 && index < bestIndex) {
                best = candidate;
                bestIndex = index;
            }
        }
        return best;
    }

    /**
     * Finds the first whole-word occurrence starting before prefixEnd, where neither neighbour is
     * a letter or digit. Example: "Alexander: hi" with "Alex" matches at 0, but 'a' follows, so
     * the search resumes at 1 and returns -1.
     */
    private static int senderNameIndex(String whole, String name,
                                       int prefixEnd) {
        if (name == null || name.isBlank()) {
            return -1;
        }
        for (int searchStart = 0; searchStart < prefixEnd; ) {
            int index = whole.indexOf(name, searchStart);
            if (index < 0 || index >= prefixEnd) {
                return -1;
            }
            int afterName = index + name.length();
            boolean leftBoundary = index == 0
                    || !Character.isLetterOrDigit(whole.charAt(index - 1));
            boolean rightBoundary = afterName >= whole.length()
                    || !Character.isLetterOrDigit(whole.charAt(afterName));
            if (leftBoundary && rightBoundary) {
                return index;
            }
            searchStart = index + 1;
        }
        return -1;
    }

    /**
     * Checks this thread's active command first. Otherwise it picks the longest recent body
     * that ends the message, and on a tie the one that expires latest. Expired entries are
     * purged on every call.
     */
    private static CommandChat commandChatFor(String wholeMessage) {
        CommandChat chat = ACTIVE_COMMAND_CHAT.get();
        // This thread's command matches when its body appears anywhere in the text, while recent
        // records below must end it.
        if (chat != null && wholeMessage.contains(chat.messageBody())) {
            return chat;
        }

        long now = System.currentTimeMillis();
        RECENT_COMMAND_CHATS.entrySet().removeIf(
                entry -> entry.getValue().expiresAt() < now);

        CommandChat best = null;
        for (CommandChat candidate : RECENT_COMMAND_CHATS.values()) {
            // The body must end the message as a whole word, as a plugin's message ends with it.
            int bodyStart = wholeMessage.length() - candidate.messageBody().length();
            if (candidate.expiresAt() < now
                    || !wholeMessage.endsWith(candidate.messageBody())
                    || bodyStart > 0 && Character.isLetterOrDigit(wholeMessage.charAt(bodyStart - 1))) {
                continue;
            }
            if (best == null || candidate.messageBody().length()
                    > best.messageBody().length()
                    || candidate.messageBody().length()
                    == best.messageBody().length()
                    && candidate.expiresAt() > best.expiresAt()) {
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Walks the children depth-first, and the last child subtree with nonblank literal text
     * overrides; the component's own text is returned only when no child yields any.
     * Non-TextComponent leaves give null.
     */
    private static String findLastLiteral(Component component) {
        String result = component instanceof TextComponent text
                ? text.m_131292_() : null;
        for (Component sibling : component.m_7360_()) {
            String last = findLastLiteral(sibling);
            if (last != null && !last.isBlank()) {
                result = last;
            }
        }
        return result;
    }
}
