/*
 * Supplies three float modifiers: damage reduction, speed bonus and jump bonus.
 */
package com.lorvolia.mod.world.item;

public interface IAttributeProvider {
    float getDamageReduction();
    float getSpeedBonus();
    float getJumpBonus();
}
