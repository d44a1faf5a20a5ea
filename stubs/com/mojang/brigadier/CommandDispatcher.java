// Stand-in for Brigadier's CommandDispatcher: registers, parses, runs and completes commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown command"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType INCOMPLETE_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR = new SimpleCommandExceptionType(
            new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));
    private static final DynamicCommandExceptionType PARSE_FAILED =
            new DynamicCommandExceptionType(reason -> new LiteralMessage("Could not parse command: " + reason));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    /**
     * This returns the node the root now holds. After a merge with a same-named literal, that is
     * the older node, whereas Brigadier returns the newly built node.
     */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public ParseResults<S> parse(String input, S source) {
        return parseNodes(root, new StringReader(input), new CommandContextBuilder<>(source));
    }

    /**
     * Unlike Brigadier's execute, this one has no handling of redirects, forks or result
     * consumers.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        ParseResults<S> parse = parse(input, source);
        StringReader reader = parse.getReader();
        CommandContextBuilder<S> context = parse.getContext();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            throw (context.hasNodes() ? UNKNOWN_ARGUMENT : UNKNOWN_COMMAND).createWithContext(reader);
        }
        if (context.getCommand() == null) {
            throw (context.hasNodes() ? INCOMPLETE_COMMAND : UNKNOWN_COMMAND).createWithContext(reader);
        }
        return context.getCommand().run(context.build(input));
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContextBuilder<S> context = parse.getContext();
        String input = parse.getReader().getString();
        CommandNode<S> parent = context.suggestionParent(root, input.length());
        int start = context.suggestionStart(input.length());
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(context.getSource())) {
                continue;
            }
            try {
                futures.add(child.listSuggestions(context.build(input), new SuggestionsBuilder(input, start)));
            } catch (CommandSyntaxException ignored) {
                // A provider that cannot suggest here simply adds nothing.
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(done -> {
            SuggestionsBuilder merged = new SuggestionsBuilder(input, start);
            // Here the dispatcher filters every child's suggestions by the typed prefix, ignoring
            // case. In Brigadier, each node or provider filters its own suggestions.
            String typed = merged.getRemaining().toLowerCase(Locale.ROOT);
            for (CompletableFuture<Suggestions> future : futures) {
                for (Suggestion suggestion : future.join().getList()) {
                    if (suggestion.getText().toLowerCase(Locale.ROOT).startsWith(typed)) {
                        merged.suggest(suggestion.getText(), suggestion.getTooltip());
                    }
                }
            }
            return merged.build();
        });
    }

    // Tries every usable child (literals first), descends into those that parse and keeps the best outcome.
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader reader, CommandContextBuilder<S> soFar) {
        String input = reader.getString();
        int start = reader.getCursor();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        // Every usable child is tried here, literals first, stopping at the first outcome of rank
        // 0. Brigadier tries only the literal that matches the next word when one exists, and
        // otherwise only the argument children.
        for (CommandNode<S> child : literalsFirst(node)) {
            if (!child.canUse(soFar.getSource())) {
                continue;
            }
            CommandContextBuilder<S> context = soFar.copy();
            StringReader childReader = new StringReader(input);
            childReader.setCursor(start);
            try {
                if (!parseChild(child, childReader, context)) {
                    continue;
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            context.withNode(child, start, childReader.getCursor());
            context.withCommand(child.getCommand());
            ParseResults<S> result;
            if (childReader.getCursor() + 1 < input.length()) {
                childReader.skip();
                result = parseNodes(child, childReader, context);
            } else {
                result = new ParseResults<>(context, childReader, Map.of());
            }
            if (best == null || rank(result) < rank(best)) {
                best = result;
            }
            if (rank(best) == 0) {
                break;
            }
        }
        return best != null ? best : new ParseResults<>(soFar, reader, errors);
    }

    private boolean parseChild(CommandNode<S> child, StringReader reader, CommandContextBuilder<S> context)
            throws CommandSyntaxException {
        try {
            if (!child.parse(reader, context)) {
                return false;
            }
        } catch (RuntimeException e) {
            throw PARSE_FAILED.createWithContext(reader, e.getMessage());
        }
        if (reader.canRead() && reader.peek() != ' ') {
            throw EXPECTED_SEPARATOR.createWithContext(reader);
        }
        return true;
    }

    private List<CommandNode<S>> literalsFirst(CommandNode<S> node) {
        List<CommandNode<S>> ordered = new ArrayList<>(node.getChildren());
        ordered.sort(Comparator.comparingInt(child -> child instanceof LiteralCommandNode ? 0 : 1));
        return ordered;
    }

    // Lower is better: all input read, then a command reached, then no errors.
    private int rank(ParseResults<S> result) {
        // This stub counts reaching a command. Brigadier ranks parses only by whether input
        // remains and then by whether errors occurred.
        return (result.getReader().canRead() ? 4 : 0)
                + (result.getContext().getCommand() == null ? 2 : 0)
                + (result.getExceptions().isEmpty() ? 0 : 1);
    }
}
