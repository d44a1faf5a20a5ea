// Stand-in for Brigadier's SuggestionsBuilder: collects completions for the text after a start position.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final String remaining;
    private final List<Suggestion> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.input = input;
        this.start = start;
        this.remaining = input.substring(start);
    }

    public String getInput() {
        return input;
    }

    public int getStart() {
        return start;
    }

    public String getRemaining() {
        return remaining;
    }

    public SuggestionsBuilder suggest(String text) {
        return suggest(text, null);
    }

    public SuggestionsBuilder suggest(String text, Message tooltip) {
        if (!text.equals(remaining)) {
            result.add(new Suggestion(text, tooltip));
        }
        return this;
    }

    /**
     * Numbers become text here, so 10 sorts before 9. Brigadier's integer suggestions sort by
     * value.
     */
    public SuggestionsBuilder suggest(int value) {
        return suggest(Integer.toString(value));
    }

    public Suggestions build() {
        Set<String> seen = new HashSet<>();
        List<Suggestion> unique = new ArrayList<>();
        for (Suggestion suggestion : result) {
            // This stub removes duplicates by text alone, keeping the first. Brigadier also tells
            // suggestions apart by range and tooltip.
            if (seen.add(suggestion.getText())) {
                unique.add(suggestion);
            }
        }
        unique.sort(Comparator.comparing(Suggestion::getText, String::compareToIgnoreCase));
        return new Suggestions(unique);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
