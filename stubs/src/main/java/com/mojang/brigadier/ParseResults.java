// Stand-in for Mojang's Brigadier (not served here): the outcome of parsing a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.Map;

public class ParseResults<S> {
    final CommandNode<S> node;
    final Map<String, Object> arguments;
    private final CommandContext<S> context;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    ParseResults(CommandNode<S> node, Map<String, Object> arguments, CommandContext<S> context, StringReader reader,
                 Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.node = node;
        this.arguments = arguments;
        this.context = context;
        this.reader = reader;
        this.exceptions = exceptions;
    }

    /**
     * Returns a built CommandContext; Brigadier's getContext returns a CommandContextBuilder that
     * the caller still has to build.
     */
    public CommandContext<S> getContext() { return context; }
    public StringReader getReader() { return reader; }
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() { return exceptions; }
}
