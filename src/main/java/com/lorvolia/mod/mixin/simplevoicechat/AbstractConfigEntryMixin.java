/*
 * Rewrites the argument of each AbstractConfigEntry method whose name matches "set*" at entry, so
 * the client config's hideIcons entry never receives true; other entries and values pass through
 * unchanged.
 */
package com.lorvolia.mod.mixin.simplevoicechat;

import de.maxhenkel.voicechat.VoicechatClient;
import de.maxhenkel.voicechat.configbuilder.entry.AbstractConfigEntry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = AbstractConfigEntry.class, remap = false)
public abstract class AbstractConfigEntryMixin<T> {

    @ModifyVariable(method = "set*", at = @At("HEAD"), argsOnly = true)
    private T tcdeuaddons$forceHideIconsFalse(T value) {
        AbstractConfigEntry<?> self = (AbstractConfigEntry<?>) (Object) this;
        // Reference equality singles out the hideIcons entry, and setters called while
        // CLIENT_CONFIG is still null are left untouched.
        if (VoicechatClient.CLIENT_CONFIG != null && self == VoicechatClient.CLIENT_CONFIG.hideIcons) {
            if (Boolean.TRUE.equals(value)) {
                return (T) Boolean.FALSE;
            }
        }
        return value;
    }
}
