// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.action;

import com.craftingdead.core.util.Registration;
import com.craftingdead.core.world.action.item.BlockItemActionType;
import com.craftingdead.core.world.item.ModItems;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;

/** Crafting Dead's action type registry and the core action types the project compares against. */
public class ActionTypes {
    static {
        // The project sets up its action types (from this registry) while it is constructed, which is when the
        // host mod's game hooks must be in place too.
        com.craftingdead.core.CraftingDead.init();
    }

    public static final ResourceKey<Registry<ActionType<?>>> REGISTRY_KEY =
            ResourceKey.m_135788_(new ResourceLocation("craftingdead", "action_type"));

    public static final IForgeRegistry<ActionType<?>> REGISTRY = ForgeRegistry.forKey(REGISTRY_KEY);

    /** Washing a dirty or bloody rag in water gives a clean rag. */
    public static final RegistryObject<BlockItemActionType> WASH_RAG = Registration.register(REGISTRY, "craftingdead",
            "wash_rag", () -> BlockItemActionType.builder()
                    .forItem(itemStack -> itemStack.m_150930_(ModItems.DIRTY_RAG.get())
                            || itemStack.m_150930_(ModItems.BLOODY_RAG.get()))
                    .forBlock(blockState -> blockState.m_60819_().m_76152_() == Fluids.f_76193_)
                    .duration(40)
                    .resultItem(ModItems.CLEAN_RAG)
                    .build());
}
