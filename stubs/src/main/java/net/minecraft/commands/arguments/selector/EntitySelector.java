// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;

/** A parsed player selector: a player name, or @s, @p, @a. */
public class EntitySelector {
    private final String selector;
    private final boolean single;

    public EntitySelector(String selector, boolean single) {
        this.selector = selector;
        this.single = single;
    }

    /** findPlayers */
    public List<ServerPlayer> m_121166_(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> result = new ArrayList<>();
        List<ServerPlayer> online = source.m_81377_().m_6846_().m_11314_();
        switch (selector) {
            case "@s" -> {
                if (source.m_81373_() instanceof ServerPlayer self) {
                    result.add(self);
                }
            }
            // Here @p and @r give the player running the command, or else the first online player,
            // unlike Minecraft, which picks the nearest or a random player.
            case "@p", "@r" -> {
                if (source.m_81373_() instanceof ServerPlayer self) {
                    result.add(self);
                } else if (!online.isEmpty()) {
                    result.add(online.get(0));
                }
            }
            case "@a" -> result.addAll(online);
            default -> {
                ServerPlayer player = source.m_81377_().m_6846_().m_11255_(selector);
                if (player != null) {
                    result.add(player);
                }
            }
        }
        return result;
    }

    /** findSinglePlayer */
    public ServerPlayer m_121163_(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = m_121166_(source);
        if (players.isEmpty()) {
            throw EntityArgument.f_91436_.create();
        }
        if (players.size() > 1) {
            throw EntityArgument.f_91433_.create();
        }
        return players.get(0);
    }

    public boolean isSingle() {
        return single;
    }
}
