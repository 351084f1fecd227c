/*
 * Distinguishes three kinds of base shield: normal, premium and beginner.
 */
package com.lorvolia.mod.world.level.extension;

public enum BaseShieldType {
    NORMAL,
    PREMIUM,
    BEGINNER
}
