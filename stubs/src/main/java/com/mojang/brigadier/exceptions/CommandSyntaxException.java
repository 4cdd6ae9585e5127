// Stand-in for Mojang's Brigadier (not served here): the error thrown for bad command input.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private final Message message;

    public CommandSyntaxException(Message message) {
        // Unlike Brigadier, no input or cursor is kept, so getMessage is just this text.
        super(message.getString());
        this.message = message;
    }

    public Message getRawMessage() { return message; }
}
