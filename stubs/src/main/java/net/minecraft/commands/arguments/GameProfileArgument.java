// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.commands.arguments;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** Game profiles by name: online players first, then the server's profile cache. */
public class GameProfileArgument implements ArgumentType<GameProfileArgument.Result> {
    /** ERROR_UNKNOWN_PLAYER */
    public static final SimpleCommandExceptionType f_94580_ =
            new SimpleCommandExceptionType(new LiteralMessage("That player does not exist"));

    @FunctionalInterface
    public interface Result {
        Collection<GameProfile> m_6556_(CommandSourceStack source) throws CommandSyntaxException;
    }

    /** gameProfile */
    public static GameProfileArgument m_94584_() {
        return new GameProfileArgument();
    }

    /** getGameProfiles */
    public static Collection<GameProfile> m_94590_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, Result.class).m_6556_(context.getSource());
    }

    @Override
    public Result parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
        }
        // Reads an unquoted word. Minecraft reads a plain name up to the next space.
        reader.readUnquotedString();
        String text = reader.getString().substring(start, reader.getCursor());
        return source -> {
            List<GameProfile> profiles = new ArrayList<>();
            if (text.startsWith("@")) {
                for (ServerPlayer player : new net.minecraft.commands.arguments.selector.EntitySelector(text, false).m_121166_(source)) {
                    profiles.add(player.m_36316_());
                }
            } else {
                // Checks online players before the profile cache. Minecraft looks a plain name up
                // in the profile cache only.
                ServerPlayer online = source.m_81377_().m_6846_().m_11255_(text);
                if (online != null) {
                    profiles.add(online.m_36316_());
                } else {
                    source.m_81377_().m_129927_().m_10996_(text).ifPresent(profiles::add);
                }
            }
            if (profiles.isEmpty()) {
                throw f_94580_.create();
            }
            return profiles;
        };
    }
}
