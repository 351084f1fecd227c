// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.survival.world.item;

import java.util.function.Supplier;

import com.craftingdead.core.util.Registration;
import com.craftingdead.core.world.item.ActionItem;
import com.craftingdead.survival.world.action.SurvivalActionTypes;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The survival mod's items the project refers to (registered under "craftingdeadsurvival"). */
public class SurvivalItems {
    public static final RegistryObject<Item> EMPTY_WATER_CANTEEN = register("empty_water_canteen",
            () -> new ActionItem(SurvivalActionTypes.FILL_WATER_CANTEEN, new Item.Properties()));
    public static final RegistryObject<Item> EMPTY_FLASK = register("empty_flask",
            () -> new ActionItem(SurvivalActionTypes.FILL_FLASK, new Item.Properties()));
    public static final RegistryObject<Item> BLUEBERRY = register("blueberry", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CHEESY_CHIPS = register("cheesy_chips", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CHIPS = register("chips", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> COLA = register("cola", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> EMPTY_COLA = register("empty_cola", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> EMPTY_ICED_TEA = register("empty_iced_tea", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> EMPTY_IRON_BREW = register("empty_iron_brew", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> EMPTY_JUICE_POUCH = register("empty_juice_pouch", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> EMPTY_LEMON_SODA = register("empty_lemon_soda", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> EMPTY_MILK_CARTON = register("empty_milk_carton", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> EMPTY_ORANGE_SODA = register("empty_orange_soda", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> EMPTY_PEPE_SODA = register("empty_pepe_soda", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> EMPTY_SPRITE = register("empty_sprite", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> EMPTY_WATER_BOTTLE = register("empty_water_bottle", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> EMPTY_ZOMBIE_ENERGY = register("empty_zombie_energy", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> FLASK = register("flask", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ICED_TEA = register("iced_tea", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> IRON_BREW = register("iron_brew", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> JUICE_POUCH = register("juice_pouch", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> LEMON_SODA = register("lemon_soda", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> MILK_CARTON = register("milk_carton", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ORANGE_SODA = register("orange_soda", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PEPE_SODA = register("pepe_soda", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> RANCH_CHIPS = register("ranch_chips", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> RASPBERRY = register("raspberry", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ROTTEN_APPLE = register("rotten_apple", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ROTTEN_BLUEBERRY = register("rotten_blueberry", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ROTTEN_MELON_SLICE = register("rotten_melon_slice", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ROTTEN_ORANGE = register("rotten_orange", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ROTTEN_PEAR = register("rotten_pear", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ROTTEN_RASPBERRY = register("rotten_raspberry", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SALTED_CHIPS = register("salted_chips", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SPRITE = register("sprite", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> WATER_BOTTLE = register("water_bottle", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> WATER_CANTEEN = register("water_canteen", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ZOMBIE_ENERGY = register("zombie_energy", () -> new Item(new Item.Properties()));

    private static RegistryObject<Item> register(String name, Supplier<Item> factory) {
        return Registration.register(ForgeRegistries.ITEMS, "craftingdeadsurvival", name, factory);
    }
}
