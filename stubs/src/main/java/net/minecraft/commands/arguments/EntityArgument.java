// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.Collection;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

/** Player arguments: a player name or @s/@p/@a, resolved against the online players. */
public class EntityArgument implements ArgumentType<EntitySelector> {
    /** ERROR_NOT_SINGLE_PLAYER */
    public static final SimpleCommandExceptionType f_91433_ =
            new SimpleCommandExceptionType(new LiteralMessage("Only one player is allowed, but the provided selector allows more than one"));
    /** NO_PLAYERS_FOUND */
    public static final SimpleCommandExceptionType f_91436_ =
            new SimpleCommandExceptionType(new LiteralMessage("No player was found"));

    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    /** player */
    public static EntityArgument m_91466_() {
        return new EntityArgument(true);
    }

    /** players */
    public static EntityArgument m_91470_() {
        return new EntityArgument(false);
    }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).m_121163_(context.getSource());
    }

    /** getPlayers */
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        Collection<ServerPlayer> players = context.getArgument(name, EntitySelector.class).m_121166_(context.getSource());
        if (players.isEmpty()) {
            throw f_91436_.create();
        }
        return players;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
        }
        reader.readUnquotedString();
        String text = reader.getString().substring(start, reader.getCursor());
        if (text.isEmpty()) {
            throw f_91436_.createWithContext(reader);
        }
        // Only @a is refused for a single player. Minecraft also refuses @e and any selector whose
        // limit is above one.
        if (single && text.equals("@a")) {
            reader.setCursor(start);
            throw f_91433_.createWithContext(reader);
        }
        return new EntitySelector(text, single);
    }
}
