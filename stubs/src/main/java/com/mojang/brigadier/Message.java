// Stand-in for Mojang's Brigadier (not served here): a user-facing text message.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
