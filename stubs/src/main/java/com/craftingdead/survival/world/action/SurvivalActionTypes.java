// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.survival.world.action;

import com.craftingdead.core.util.Registration;
import com.craftingdead.core.world.action.ActionTypes;
import com.craftingdead.core.world.action.item.BlockItemActionType;
import com.craftingdead.survival.world.item.SurvivalItems;

import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.RegistryObject;

/** The survival mod's action types: filling drink containers from water. */
public class SurvivalActionTypes {
    public static final RegistryObject<BlockItemActionType> FILL_WATER_CANTEEN = Registration.register(
            ActionTypes.REGISTRY, "craftingdeadsurvival", "fill_water_canteen", () -> BlockItemActionType.builder()
                    .forItem(SurvivalItems.EMPTY_WATER_CANTEEN)
                    .forBlock(blockState -> blockState.m_60819_().m_76152_() == Fluids.f_76193_)
                    .duration(60)
                    .resultItem(SurvivalItems.WATER_CANTEEN)
                    .build());

    public static final RegistryObject<BlockItemActionType> FILL_FLASK = Registration.register(
            ActionTypes.REGISTRY, "craftingdeadsurvival", "fill_flask", () -> BlockItemActionType.builder()
                    .forItem(SurvivalItems.EMPTY_FLASK)
                    .forBlock(blockState -> blockState.m_60819_().m_76152_() == Fluids.f_76193_)
                    .duration(60)
                    .resultItem(SurvivalItems.FLASK)
                    .build());
}
