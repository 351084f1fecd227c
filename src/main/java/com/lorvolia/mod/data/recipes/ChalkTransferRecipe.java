package com.lorvolia.mod.data.recipes;

import com.craftingdead.core.world.item.GunItem;
import com.craftingdead.core.world.item.MeleeWeaponItem;
import com.craftingdead.core.world.item.ModAxeItem;
import com.craftingdead.core.world.item.ModPickaxeItem;
import com.craftingdead.core.world.item.ModShovelItem;
import com.craftingdead.core.world.item.StorageItem;
import com.lorvolia.mod.world.item.ChalkItem;
import com.lorvolia.mod.world.item.crafting.AddonRecipeSerializers;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/**
 * Recipe to give name from Chalk to Specific Items.
 */
public class ChalkTransferRecipe extends CustomRecipe {

  public ChalkTransferRecipe(ResourceLocation id) {
    super(id);
  }

  /**
   * Accepts exactly one chalk that passes m_41788_ plus exactly one other non-empty stack of a
   * weapon, tool or storage item type. Empty slots are skipped, so grid positions do not matter.
   */
  public boolean matches(CraftingContainer inv, Level level) {
    boolean foundRenameItem = false;
    boolean foundTargetItem = false;

    for (int i = 0; i < inv.m_6643_(); ++i) {
      ItemStack stack = inv.m_8020_(i);
      if (!stack.m_41619_()) {
        if (stack.m_41720_() instanceof ChalkItem) {
          // A chalk failing m_41788_, or a second chalk, rejects the grid at once.
          if (!stack.m_41788_() || foundRenameItem) {
            return false;
          }
          foundRenameItem = true;
        } else {
          // A second non-chalk stack rejects the grid, so at most one target is ever found.
          if (foundTargetItem || !(stack.m_41720_() instanceof GunItem
              || stack.m_41720_() instanceof MeleeWeaponItem
              || stack.m_41720_() instanceof ModAxeItem
              || stack.m_41720_() instanceof ModPickaxeItem
              || stack.m_41720_() instanceof ModShovelItem
              || stack.m_41720_() instanceof StorageItem)) {
            return false;
          }
          foundTargetItem = true;
        }
      }
    }

    return foundRenameItem && foundTargetItem;
  }

  /**
   * Only the listed weapon, tool and storage item types become the target. Without such an item
   * the result stays at f_41583_, and no name is applied.
   */
  public ItemStack assemble(CraftingContainer inv) {
    ItemStack target = ItemStack.f_41583_;
    ItemStack renameItem = ItemStack.f_41583_;

    for (int i = 0; i < inv.m_6643_(); ++i) {
      ItemStack stack = inv.m_8020_(i);
      if (!stack.m_41619_()) {
        if (stack.m_41720_() instanceof ChalkItem) {
          renameItem = stack;
        } else if (stack.m_41720_() instanceof GunItem
            || stack.m_41720_() instanceof MeleeWeaponItem
            || stack.m_41720_() instanceof ModAxeItem
            || stack.m_41720_() instanceof ModPickaxeItem
            || stack.m_41720_() instanceof ModShovelItem
            || stack.m_41720_() instanceof StorageItem) {
          target = stack.m_41777_();
        }
      }
    }
    // Never rename the shared empty stack
    if (renameItem.m_41788_() && !target.m_41619_()) {
      target.m_41714_(renameItem.m_41786_());
    }
    return target;
  }

  @Override
  public boolean m_8004_(int width, int height) {
    // The recipe needs two slots. A 1x2 grid gives 2 and fits, while a 1x1 grid gives 1 and does
    // not.
    return width * height >= 2;
  }

  @Override
  public RecipeSerializer<?> m_7707_() {
    return AddonRecipeSerializers.CHALK_TRANSFER_SERIALIZER.get();
  }

  // Generic entry points delegating to the crafting-specific overloads
  @Override
  public ItemStack m_5874_(Container container) {
    // The cast throws ClassCastException for any container that is not a CraftingContainer.
    return assemble((CraftingContainer) container);
  }

  @Override
  public boolean m_5818_(Container container, Level level) {
    return matches((CraftingContainer) container, level);
  }

}
