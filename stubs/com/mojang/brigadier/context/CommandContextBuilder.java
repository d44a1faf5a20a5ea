// Stand-in for Brigadier's CommandContextBuilder: the nodes, arguments and command gathered while parsing.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
    private record Parsed<S>(CommandNode<S> node, int start, int end) {
    }

    private final S source;
    private final Map<String, Object> arguments = new LinkedHashMap<>();
    private final List<Parsed<S>> nodes = new ArrayList<>();
    private Command<S> command;

    public CommandContextBuilder(S source) {
        this.source = source;
    }

    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source);
        copy.arguments.putAll(arguments);
        copy.nodes.addAll(nodes);
        copy.command = command;
        return copy;
    }

    public S getSource() {
        return source;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean hasNodes() {
        return !nodes.isEmpty();
    }

    public void withArgument(String name, Object value) {
        arguments.put(name, value);
    }

    public void withNode(CommandNode<S> node, int start, int end) {
        nodes.add(new Parsed<>(node, start, end));
    }

    public void withCommand(Command<S> command) {
        this.command = command;
    }

    // The node whose children can complete the text at the cursor.
    public CommandNode<S> suggestionParent(CommandNode<S> root, int cursor) {
        if (nodes.isEmpty()) {
            return root;
        }
        // Only the last node is checked; Brigadier scans every parsed node for the one whose range
        // holds the cursor, so a cursor inside an earlier node may get another parent and start.
        Parsed<S> last = nodes.get(nodes.size() - 1);
        if (last.end() < cursor) {
            return last.node();
        }
        return nodes.size() > 1 ? nodes.get(nodes.size() - 2).node() : root;
    }

    // Where the text completed at the cursor begins.
    public int suggestionStart(int cursor) {
        if (nodes.isEmpty()) {
            return 0;
        }
        Parsed<S> last = nodes.get(nodes.size() - 1);
        return last.end() < cursor ? last.end() + 1 : last.start();
    }

    public CommandContext<S> build(String input) {
        return new CommandContext<>(source, input, arguments);
    }
}
