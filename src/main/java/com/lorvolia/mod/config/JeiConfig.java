/*
 * Declares the jei section of the server config: seven boolean switches, each defaulting to true.
 * JeiCompat reads them to decide which JEI features the server policy allows. The constructor
 * pushes and pops the jei path on a shared builder, so it must be called while that builder is
 * still being assembled.
 */
package com.lorvolia.mod.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class JeiConfig {
    /**
     * While the policy is active, false here makes JeiCompat.isAllowed deny every feature,
     * whatever the other switches say.
     */
    public final ForgeConfigSpec.BooleanValue enabled;
    public final ForgeConfigSpec.BooleanValue itemListEnabled;
    public final ForgeConfigSpec.BooleanValue recipesEnabled;
    public final ForgeConfigSpec.BooleanValue bookmarksEnabled;
    /**
     * JeiCompat also requires recipesEnabled before it allows a transfer.
     */
    public final ForgeConfigSpec.BooleanValue recipeTransferEnabled;
    public final ForgeConfigSpec.BooleanValue cheatModeEnabled;
    public final ForgeConfigSpec.BooleanValue editModeEnabled;

    public JeiConfig(ForgeConfigSpec.Builder builder) {
        // push opens the jei section, so each define below is stored under jei, for example
        // jei.enabled.
        builder.comment(
                "Server policy for JEI 10.6.1 on Minecraft 1.18.2.",
                "Requires Addons on the client for GUI restrictions. JEI remains optional.",
                "These switches allow features; JEI's own settings and permissions still apply.")
                .push("jei");

        this.enabled = builder
                .comment("Master switch for all JEI screens, overlays, input and server actions.",
                        "Set false to disable JEI features without removing the mod or its registered recipes.")
                .define("enabled", true);
        this.itemListEnabled = builder
                .comment("Allow the ingredient list, search field and its config button.")
                .define("itemListEnabled", true);
        this.recipesEnabled = builder
                .comment("Allow recipe and usage lookup, including keyboard shortcuts and clickable recipe areas.")
                .define("recipesEnabled", true);
        this.bookmarksEnabled = builder
                .comment("Allow the bookmark overlay, bookmark button and bookmarking shortcuts.")
                .define("bookmarksEnabled", true);
        this.recipeTransferEnabled = builder
                .comment("Allow the recipe transfer button and JEI recipe transfer packets.",
                        "Also requires recipesEnabled.")
                .define("recipeTransferEnabled", true);
        // JeiCompat reads this switch on its own for CHEAT_MODE, independent of the recipe
        // switches.
        this.cheatModeEnabled = builder
                .comment("Allow JEI cheat mode, giving/deleting items and hotbar item shortcuts.",
                        "Does not grant cheat permissions; Minecraft and JEI permissions still apply.")
                .define("cheatModeEnabled", true);
        this.editModeEnabled = builder
                .comment("Allow JEI ingredient hide/edit mode.")
                .define("editModeEnabled", true);

        // Without this pop, entries defined later on the same builder would nest under jei.
        builder.pop();
    }
}
