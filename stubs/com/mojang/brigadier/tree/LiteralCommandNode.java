// Stand-in for Brigadier's LiteralCommandNode: a node matching one fixed word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(literal, command, requirement);
    }

    @Override
    public boolean parse(StringReader reader, CommandContextBuilder<S> context) {
        String input = reader.getString();
        int end = reader.getCursor() + getName().length();
        // A mismatch returns false here; Brigadier throws an incorrect-literal error.
        if (!input.startsWith(getName(), reader.getCursor()) || (end < input.length() && input.charAt(end) != ' ')) {
            return false;
        }
        reader.setCursor(end);
        return true;
    }

    @Override
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // The name is suggested regardless of input; Brigadier suggests it only when it starts
        // with the typed text.
        return builder.suggest(getName()).buildFuture();
    }
}
