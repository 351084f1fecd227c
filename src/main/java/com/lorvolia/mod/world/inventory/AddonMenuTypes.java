/*
 * Declares the menu types for the "tcdeuaddons" namespace through a single Forge DeferredRegister.
 * Each entry pairs a registry name with a supplier that wraps a menu's buffer-reading constructor
 * in IForgeMenuType.create, so the client can rebuild the menu from the extra data sent when it
 * opens. The suppliers run only when the register handles its registry event. The register
 * therefore has to be attached to the mod event bus before that event, and a RegistryObject's
 * get() only resolves after it.
 */
package com.lorvolia.mod.world.inventory;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class AddonMenuTypes {
    /**
     * Keyed on ForgeRegistries.CONTAINERS, the menu type registry. Every constant below registers
     * into this field, so it has to be initialised first, which its place at the top of the static
     * initialisation order ensures.
     */
    public static final DeferredRegister<MenuType<?>> deferredRegister =
            DeferredRegister.create(ForgeRegistries.CONTAINERS, "tcdeuaddons");

    /**
     * IForgeMenuType.create expects a (windowId, Inventory, FriendlyByteBuf) factory. BaseMenu's
     * matching constructor reads an optional base position and a permission byte from that buffer.
     */
    public static final RegistryObject<MenuType<BaseMenu>> BASE_MENU =
            deferredRegister.register("base_menu",
                    () -> IForgeMenuType.create(BaseMenu::new));

    public static final RegistryObject<MenuType<VaultMenu>> VAULT_MENU =
            deferredRegister.register("vault_menu",
                    () -> IForgeMenuType.create(VaultMenu::new));

    public static final RegistryObject<MenuType<ExpandedEnderChestMenu>> EXPANDED_ENDER_CHEST_MENU =
            deferredRegister.register("expanded_ender_chest_menu",
                    () -> IForgeMenuType.create(ExpandedEnderChestMenu::new));

    public static final RegistryObject<MenuType<LootBagMenu>> LOOT_BAG_MENU =
            deferredRegister.register("loot_bag_menu",
                    () -> IForgeMenuType.create(LootBagMenu::new));

    public static final RegistryObject<MenuType<CorpseMenu>> CORPSE_MENU =
            deferredRegister.register("corpse_menu",
                    () -> IForgeMenuType.create(CorpseMenu::new));

    public static final RegistryObject<MenuType<InvSeeMenu>> INVSEE_MENU =
            deferredRegister.register("invsee_menu",
                    () -> IForgeMenuType.create(InvSeeMenu::new));

    public static final RegistryObject<MenuType<InvSeeCraftingMenu>> INVSEE_CRAFTING_MENU =
            deferredRegister.register("invsee_crafting_menu",
                    () -> IForgeMenuType.create(InvSeeCraftingMenu::new));

    public static final RegistryObject<MenuType<InvSeeStorageMenu>> INVSEE_STORAGE_MENU =
            deferredRegister.register("invsee_storage_menu",
                    () -> IForgeMenuType.create(InvSeeStorageMenu::new));

    /**
     * The campfire and furnace factories read a block position from the buffer and throw
     * IllegalStateException if no matching block entity stands there.
     */
    public static final RegistryObject<MenuType<BaseCampfireMenu>> BASE_CAMPFIRE_MENU =
            deferredRegister.register("base_campfire_menu",
                    () -> IForgeMenuType.create(BaseCampfireMenu::new));

    public static final RegistryObject<MenuType<BaseFurnaceMenu>> BASE_FURNACE_MENU =
            deferredRegister.register("base_furnace_menu",
                    () -> IForgeMenuType.create(BaseFurnaceMenu::new));

    public static final RegistryObject<MenuType<GrinderMenu>> GRINDER_MENU =
            deferredRegister.register("grinder_menu",
                    () -> IForgeMenuType.create(GrinderMenu::new));

    public static final RegistryObject<MenuType<ElectronicLootContainerMenu>> ELECTRONIC_LOOT_CONTAINER_MENU =
            deferredRegister.register("electronic_loot_container_menu",
                    () -> IForgeMenuType.create(ElectronicLootContainerMenu::new));

    public static final RegistryObject<MenuType<WaterPumpMenu>> WATER_PUMP_MENU =
            deferredRegister.register("water_pump_menu",
                    () -> IForgeMenuType.create(WaterPumpMenu::new));

    public static final RegistryObject<MenuType<DedicatedStorageMenu>> DEDICATED_STORAGE_MENU =
            deferredRegister.register("dedicated_storage_menu",
                    () -> IForgeMenuType.create(DedicatedStorageMenu::new));
}
