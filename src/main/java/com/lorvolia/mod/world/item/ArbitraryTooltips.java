package com.lorvolia.mod.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.RegistryObject;

/**
 * Extra tooltip lines per item. Lines are registered during AddonItems' class initialisation,
 * before the items exist, so each is kept with its registry object and bound to the item by
 * register() during client setup.
 */
public final class ArbitraryTooltips {

    private static final List<Entry> PENDING = new ArrayList<>();
    private static final Map<Item, List<TooltipFunction>> FUNCTIONS = new HashMap<>();

    private ArbitraryTooltips() {
    }

    /**
     * Adds a fixed line; an item can have several, shown in registration order.
     */
    public static void registerTooltip(RegistryObject<? extends Item> item, Component tooltip) {
        synchronized (PENDING) {
            PENDING.add(new Entry(item, (stack, level, flag) -> tooltip));
        }
    }

    /**
     * Binds every registered line to its item; lines whose item is not registered are skipped.
     */
    public static void register() {
        synchronized (PENDING) {
            FUNCTIONS.clear();
            for (Entry entry : PENDING) {
                if (entry.item().isPresent()) {
                    FUNCTIONS.computeIfAbsent(entry.item().get(), item -> new ArrayList<>()).add(entry.function());
                }
            }
        }
    }

    public static Collection<TooltipFunction> getFunctions(Item item) {
        var functions = FUNCTIONS.get(item);
        return functions == null ? List.of() : List.copyOf(functions);
    }

    @FunctionalInterface
    public interface TooltipFunction {
        /**
         * The line to add, or null for none.
         */
        @Nullable
        Component createTooltip(ItemStack stack, @Nullable Level level, TooltipFlag flag);
    }

    private record Entry(RegistryObject<? extends Item> item, TooltipFunction function) {
    }
}
