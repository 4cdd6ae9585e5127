// Stand-in for Mojang's Brigadier (not served here): registers, parses, runs and completes commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;

    public CommandDispatcher() { this(new RootCommandNode<>()); }
    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        Map<String, Object> arguments = new LinkedHashMap<>();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            errors.clear();
            int start = reader.getCursor();
            String rest = reader.getRemaining();
            CommandNode<S> next = null;
            // The first literal that matches, else the first argument that parses, is taken;
            // Brigadier tries every fitting child and keeps the best parse, and it also follows
            // redirects, which this loop never does.
            for (CommandNode<S> child : node.getChildren()) {
                String name = child.getName();
                if (child instanceof LiteralCommandNode && child.canUse(source) && rest.startsWith(name)
                        && (rest.length() == name.length() || rest.charAt(name.length()) == ' ')) {
                    reader.setCursor(start + name.length());
                    next = child;
                    break;
                }
            }
            for (CommandNode<S> child : node.getChildren()) {
                if (next != null) break;
                if (!(child instanceof ArgumentCommandNode<S, ?> arg) || !child.canUse(source)) continue;
                try {
                    Object value = arg.getType().parse(reader);
                    if (reader.canRead() && reader.peek() != ' ')
                        throw new CommandSyntaxException(new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));
                    arguments.put(arg.getName(), value);
                    next = child;
                } catch (CommandSyntaxException e) {
                    errors.put(child, e);
                    reader.setCursor(start);
                }
            }
            if (next == null) break;
            errors.clear();
            node = next;
            if (!reader.canRead(2)) break;
            reader.skip();
        }
        CommandContext<S> context = new CommandContext<>(source, command, arguments, node.getCommand());
        return new ParseResults<>(node, arguments, context, reader, errors);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getReader().canRead()) {
            if (!parse.getExceptions().isEmpty()) throw parse.getExceptions().values().iterator().next();
            throw error(parse.node == root ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command");
        }
        Command<S> command = parse.getContext().getCommand();
        if (command == null) throw error("Unknown or incomplete command, see below for error");
        return command.run(parse.getContext());
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        int start = input.lastIndexOf(' ') + 1;
        S source = parse.getContext().getSource();
        ParseResults<S> before = parse(start == 0 ? "" : input.substring(0, start - 1), source);
        if (before.getReader().canRead()) return Suggestions.empty();
        CommandContext<S> context = new CommandContext<>(source, input, before.arguments, null);
        List<Suggestion> result = new ArrayList<>();
        // Argument nodes without a custom provider give no suggestions here, where Brigadier falls
        // back to the argument type's own suggestions.
        for (CommandNode<S> child : before.node.getChildren()) {
            if (!child.canUse(source)) continue;
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            try {
                if (child instanceof LiteralCommandNode<S> literal) {
                    if (literal.getLiteral().toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase()))
                        result.addAll(builder.suggest(literal.getLiteral()).build().getList());
                } else if (child instanceof ArgumentCommandNode<S, ?> arg && arg.getCustomSuggestions() != null) {
                    SuggestionProvider<S> provider = arg.getCustomSuggestions();
                    result.addAll(provider.getSuggestions(context, builder).join().getList());
                }
            } catch (CommandSyntaxException ignored) {
            }
        }
        // Results keep node order and any duplicates; Brigadier's merge sorts them and drops
        // duplicates.
        return CompletableFuture.completedFuture(new Suggestions(result));
    }

    private static CommandSyntaxException error(String text) {
        return new CommandSyntaxException(new LiteralMessage(text));
    }
}
