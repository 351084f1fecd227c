// Stand-in for Brigadier (command library): a plain replacement with only the members this project calls.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
