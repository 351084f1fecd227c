// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.LiteralMessage;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Who runs a command: the console or a player, with its permission level. */
public class CommandSourceStack implements SharedSuggestionProvider {
    public static final SimpleCommandExceptionType ERROR_NOT_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));
    public static final SimpleCommandExceptionType ERROR_NOT_ENTITY =
            new SimpleCommandExceptionType(new LiteralMessage("An entity is required to run this command here"));

    private static final java.util.UUID NIL_UUID = new java.util.UUID(0L, 0L);

    private final CommandSource source;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, ServerLevel level, int permissionLevel, String textName,
                              Component displayName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    /** withPermission */
    public CommandSourceStack m_81325_(int level) {
        return new CommandSourceStack(source, this.level, level, textName, displayName, server, entity);
    }

    /** getEntity */
    public Entity m_81373_() {
        return entity;
    }

    /** getEntityOrException */
    public Entity m_81374_() throws CommandSyntaxException {
        if (entity == null) {
            throw ERROR_NOT_ENTITY.create();
        }
        return entity;
    }

    /** getPlayerOrException */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw ERROR_NOT_PLAYER.create();
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** getLevel */
    public ServerLevel m_81372_() {
        return level;
    }

    /** getTextName */
    public String m_81368_() {
        return textName;
    }

    /** getDisplayName */
    public Component m_81357_() {
        return displayName;
    }

    /** sendSuccess: printed to the receiver, "[NAME] text". */
    public void m_81354_(Component message, boolean allowLogging) {
        // Ignores allowLogging and always sends the message to the source. Minecraft sends it only
        // if the source accepts success messages, and with allowLogging it also broadcasts the
        // message to operators.
        source.m_6352_(message, NIL_UUID);
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        // Sends the message plain. Minecraft first checks that the source accepts failure messages
        // and colors the message red.
        source.m_6352_(message, NIL_UUID);
    }

    @Override
    public java.util.Collection<String> m_5982_() {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            names.add(player.m_36316_().getName());
        }
        return names;
    }
}
