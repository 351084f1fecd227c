package com.lorvolia.mod.mixin.screen;

import com.lorvolia.mod.license.lisence.lisence.lisence.handler.RuntimeGate;
import com.lorvolia.mod.util.ProfanityFilterJSON;

import net.minecraft.client.gui.screens.inventory.SignEditScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SignEditScreen.class)
public abstract class SignEditScreenMixin {

    // 매 틱마다 작성 중인 텍스트를 확인하고 금지어가 있으면 모두 지웁니다.
    @Inject(method = "tick", at = @At("TAIL"))
    private void sign$onTick(CallbackInfo ci) {
        // RuntimeGate.pass() is checked only after a line matches, so clean text never calls it.
        boolean hasBannedWord = false;
        SignEditScreen screen = (SignEditScreen)(Object)this;

        // 4줄 모두 검사
        for (int i = 0; i < 4; i++) {
            // f_99258_ 가 현재 작성 중인 4줄짜리 텍스트 배열입니다.
            if (ProfanityFilterJSON.isBannedWordClient(screen.f_99258_[i]) && RuntimeGate.pass()) {
                hasBannedWord = true;
                break;
            }
        }

        // 욕설이 포함되어 있다면 텍스트를 강제로 빈칸("")으로 초기화합니다.
        if (hasBannedWord) {
            // All four lines are cleared, not just the one that matched. Since this runs every
            // tick, a banned word is gone by the end of the tick it appears in.
            for (int i = 0; i < 4; i++) {
                screen.f_99258_[i] = "";
            }
        }
    }
}
