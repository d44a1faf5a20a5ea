// Stand-in for Brigadier's CommandSyntaxException: a command or SNBT input that could not be read.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_LENGTH = 10;

    private final Message message;
    private final String input;
    private final int cursor;

    /**
     * Brigadier's CommandSyntaxException has no constructor that takes a plain string.
     */
    public CommandSyntaxException(String message) {
        super(message, null, false, false);
        this.message = new LiteralMessage(message);
        this.input = null;
        this.cursor = -1;
    }

    public CommandSyntaxException(CommandExceptionType type, Message message) {
        this(type, message, null, -1);
    }

    /**
     * The exception type is dropped here, so there is no getType; Brigadier keeps the type and
     * returns it.
     */
    public CommandSyntaxException(CommandExceptionType type, Message message, String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String text = message.getString();
        if (input == null || cursor < 0) {
            return text;
        }
        int end = Math.min(cursor, input.length());
        int begin = Math.max(0, end - CONTEXT_LENGTH);
        return text + " at position " + cursor + ": " + (begin > 0 ? "..." : "")
                + input.substring(begin, end) + "<--[HERE]";
    }

    public Message getRawMessage() {
        return message;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }
}
