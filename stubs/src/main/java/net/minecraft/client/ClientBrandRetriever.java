// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client;

/** The client's brand. */
public class ClientBrandRetriever {
    public static String getClientModName() {
        return "forge";
    }
}
