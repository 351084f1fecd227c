// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.inventory;

import com.craftingdead.core.util.Registration;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Crafting Dead's menu types (registered in the menu registry under "craftingdead"). */
public class ModMenuTypes {
    public static final RegistryObject<MenuType<EquipmentMenu>> EQUIPMENT = Registration.register(
            ForgeRegistries.CONTAINERS, "craftingdead", "equipment",
            () -> IForgeMenuType.create((id, inventory, buffer) -> new EquipmentMenu(id, inventory)));

    public static final RegistryObject<MenuType<CraftingMenu>> CRAFTING = Registration.register(
            ForgeRegistries.CONTAINERS, "craftingdead", "crafting",
            () -> IForgeMenuType.create((id, inventory, buffer) -> new CraftingMenu(id, inventory)));

    public static final RegistryObject<MenuType<GenericMenu>> VEST = Registration.register(
            ForgeRegistries.CONTAINERS, "craftingdead", "vest",
            () -> IForgeMenuType.create((id, inventory, buffer) ->
                    new GenericMenu(ModMenuTypes.VEST.get(), id, inventory, new ItemStackHandler(2 * 9), 2)));

    public static final RegistryObject<MenuType<GenericMenu>> SMALL_BACKPACK = Registration.register(
            ForgeRegistries.CONTAINERS, "craftingdead", "small_backpack",
            () -> IForgeMenuType.create((id, inventory, buffer) ->
                    new GenericMenu(ModMenuTypes.SMALL_BACKPACK.get(), id, inventory, new ItemStackHandler(2 * 9), 2)));

    public static final RegistryObject<MenuType<GenericMenu>> MEDIUM_BACKPACK = Registration.register(
            ForgeRegistries.CONTAINERS, "craftingdead", "medium_backpack",
            () -> IForgeMenuType.create((id, inventory, buffer) ->
                    new GenericMenu(ModMenuTypes.MEDIUM_BACKPACK.get(), id, inventory, new ItemStackHandler(4 * 9), 4)));

    public static final RegistryObject<MenuType<GenericMenu>> LARGE_BACKPACK = Registration.register(
            ForgeRegistries.CONTAINERS, "craftingdead", "large_backpack",
            () -> IForgeMenuType.create((id, inventory, buffer) ->
                    new GenericMenu(ModMenuTypes.LARGE_BACKPACK.get(), id, inventory, new ItemStackHandler(6 * 9), 6)));

    public static final RegistryObject<MenuType<GenericMenu>> GUN_BAG = Registration.register(
            ForgeRegistries.CONTAINERS, "craftingdead", "gun_bag",
            () -> IForgeMenuType.create((id, inventory, buffer) ->
                    new GenericMenu(ModMenuTypes.GUN_BAG.get(), id, inventory, new ItemStackHandler(4 * 9), 4)));
}
