// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.world.level.Level;
import net.minecraftforge.fml.LogicalSide;

/** Values that depend on the logical side. The client start sets the client level with setClientLevel. */
public class LogicalSidedProvider<T> {
    private static Supplier<Level> clientLevel = () -> null;

    /** The client's current level, if any (on the client side; empty on the server side). */
    public static final LogicalSidedProvider<Optional<Level>> CLIENTWORLD = new LogicalSidedProvider<>(
            side -> side == LogicalSide.CLIENT ? Optional.ofNullable(clientLevel.get()) : Optional.empty());

    private final Function<LogicalSide, T> getter;

    private LogicalSidedProvider(Function<LogicalSide, T> getter) {
        this.getter = getter;
    }

    public T get(LogicalSide side) {
        return getter.apply(side);
    }

    /** Hook for the client start: where the client's current level comes from. */
    public static void setClientLevel(Supplier<Level> supplier) {
        clientLevel = supplier == null ? () -> null : supplier;
    }
}
