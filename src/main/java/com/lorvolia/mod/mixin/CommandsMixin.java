/*
 * Brackets each Commands.performCommand call. At its start, a player source's command text and
 * player are passed to the chat translation's beginCommand. At its return, endCommand is called,
 * so chat sent while the command runs falls between the two calls.
 */
package com.lorvolia.mod.mixin;

import com.lorvolia.mod.translator.PluginChatTranslationHandler;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Marks a player's command execution, so that chat translation knows which messages a command sends.
 */
@Mixin(Commands.class)
public abstract class CommandsMixin {

    @Inject(method = "performCommand", at = @At("HEAD"))
    private void beginPlayerCommand(CommandSourceStack source, String command, CallbackInfoReturnable<Integer> callbackInfo) {
        // Sources whose entity is not a ServerPlayer, including sources with no entity such as the
        // console, are not passed to beginCommand.
        if (source.m_81373_() instanceof ServerPlayer player) {
            PluginChatTranslationHandler.beginCommand(player, command);
        }
    }

    @Inject(method = "performCommand", at = @At("RETURN"))
    private void endPlayerCommand(CommandSourceStack source, String command, CallbackInfoReturnable<Integer> callbackInfo) {
        // No player check here, so endCommand runs after every command, marked or not.
        PluginChatTranslationHandler.endCommand();
    }
}
