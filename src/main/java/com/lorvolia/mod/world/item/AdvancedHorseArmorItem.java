/*
 * Horse armour item with its own damage reduction, speed bonus and jump bonus, exposed through
 * IAttributeProvider, plus a texture. The name-based constructor builds the path
 * "textures/entity/horse/armor/horse_armor_<name>.png" in the tcdeuaddons namespace and delegates
 * to the texture constructor. For example, the name "iron" gives horse_armor_iron.png.
 */
package com.lorvolia.mod.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.HorseArmorItem;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.NotNull;

public class AdvancedHorseArmorItem extends HorseArmorItem implements IAttributeProvider
{

    private final ResourceLocation texture;
    private final float damageReduction;
    private final float speedBonus;
    private final float jumpBonus;

    public AdvancedHorseArmorItem(float damageReduction, String name, float speedBonus, float jumpBonus, Item.Properties properties)
    {
        this(damageReduction, new ResourceLocation("tcdeuaddons", "textures/entity/horse/armor/horse_armor_" + name + ".png"), speedBonus, jumpBonus, properties);
    }

    public AdvancedHorseArmorItem(float damageReduction, ResourceLocation texture, float speedBonus, float jumpBonus, Item.Properties properties)
    {
        // Passes 0 as the first HorseArmorItem argument. The reduction this item reports comes
        // only from getDamageReduction.
        super(0, texture, properties.m_41487_(1));
        this.damageReduction = damageReduction;
        this.texture = texture;
        this.speedBonus = speedBonus;
        this.jumpBonus = jumpBonus;
    }

    @Override
    public @NotNull ResourceLocation m_41367_()
    {
        // Returns the same location that was handed to the super constructor.
        return this.texture;
    }

    @Override
    public float getDamageReduction()
    {
        return this.damageReduction;
    }

    @Override
    public float getSpeedBonus()
    {
        return this.speedBonus;
    }

    @Override
    public float getJumpBonus()
    {
        return this.jumpBonus;
    }
}
