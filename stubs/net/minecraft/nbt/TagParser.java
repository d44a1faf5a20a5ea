// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.TagParser: reads SNBT text ({a:1b,b:"x",c:[1,2]}) into tags.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class TagParser {
    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        parser.skip();
        CompoundTag tag = parser.compound();
        parser.skip();
        if (parser.pos != text.length()) throw parser.error("Unexpected trailing data");
        return tag;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message + " at position " + pos + ": " + text);
    }

    private void skip() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private void expect(char c) throws CommandSyntaxException {
        skip();
        if (pos >= text.length() || text.charAt(pos) != c) throw error("Expected '" + c + "'");
        pos++;
    }

    private boolean peek(char c) {
        skip();
        return pos < text.length() && text.charAt(pos) == c;
    }

    private CompoundTag compound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        while (!peek('}')) {
            String key = string();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            tag.m_128365_(key, value());
            if (!peek(',')) break;
            pos++;
        }
        expect('}');
        return tag;
    }

    private Tag value() throws CommandSyntaxException {
        if (peek('{')) return compound();
        // Typed arrays such as [I;1,2] are not read here and mixed element types are allowed, both
        // unlike Minecraft's parser.
        if (peek('[')) {
            pos++;
            ListTag list = new ListTag();
            while (!peek(']')) {
                list.add(value());
                if (!peek(',')) break;
                pos++;
            }
            expect(']');
            return list;
        }
        boolean quoted = peek('"') || peek('\'');
        String word = string();
        if (quoted) return StringTag.m_129297_(word);
        if (word.isEmpty()) throw error("Expected value");
        return typed(word);
    }

    private static Tag typed(String word) {
        try {
            char last = Character.toLowerCase(word.charAt(word.length() - 1));
            String body = word.substring(0, word.length() - 1);
            switch (last) {
                case 'b': return new NumericTag(Tag.TAG_BYTE, Byte.parseByte(body));
                case 's': return new NumericTag(Tag.TAG_SHORT, Short.parseShort(body));
                case 'l': return new NumericTag(Tag.TAG_LONG, Long.parseLong(body));
                case 'f': return new NumericTag(Tag.TAG_FLOAT, Float.parseFloat(body));
                case 'd': return new NumericTag(Tag.TAG_DOUBLE, Double.parseDouble(body));
                default:
            }
            if (word.equals("true") || word.equals("false")) return new NumericTag(Tag.TAG_BYTE, (byte) (word.equals("true") ? 1 : 0));
            if (word.contains(".")) return new NumericTag(Tag.TAG_DOUBLE, Double.parseDouble(word));
            return new NumericTag(Tag.TAG_INT, Integer.parseInt(word));
        } catch (NumberFormatException e) {
            return StringTag.m_129297_(word);
        }
    }

    private String string() throws CommandSyntaxException {
        skip();
        if (pos < text.length() && (text.charAt(pos) == '"' || text.charAt(pos) == '\'')) {
            char quote = text.charAt(pos++);
            StringBuilder out = new StringBuilder();
            while (pos < text.length() && text.charAt(pos) != quote) {
                char c = text.charAt(pos++);
                // A backslash keeps whatever character follows, where Minecraft accepts only an
                // escaped backslash or quote and rejects others.
                out.append(c == '\\' && pos < text.length() ? text.charAt(pos++) : c);
            }
            expect(quote);
            return out.toString();
        }
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "._+-".indexOf(text.charAt(pos)) >= 0)) pos++;
        return text.substring(start, pos);
    }
}
