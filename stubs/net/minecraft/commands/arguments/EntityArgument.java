// Stand-in for Minecraft 1.20.1's EntityArgument: @s, @p, @a, @e, a player name or an entity UUID, resolved
// against the command's server.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final SimpleCommandExceptionType NO_ENTITIES_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No entity was found"));
    private static final SimpleCommandExceptionType ERROR_NOT_SINGLE_ENTITY = new SimpleCommandExceptionType(new LiteralMessage("Only one entity is allowed, but the provided selector allows more than one"));

    private final boolean single;

    private EntityArgument(boolean single) {
        this.single = single;
    }

    public static EntityArgument m_91449_() {
        return new EntityArgument(true);
    }

    public static EntityArgument m_91460_() {
        return new EntityArgument(false);
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            text = "@" + (reader.canRead() ? reader.read() : "");
            // Only @s, @p, @a and @e are known and bracketed options are not read, while Minecraft
            // also has @r and options such as [type=...].
            if (!List.of("@s", "@p", "@a", "@e").contains(text)) {
                reader.setCursor(start);
                throw new SimpleCommandExceptionType(new LiteralMessage("Unknown selector type '" + text + "'")).createWithContext(reader);
            }
        } else {
            text = reader.readUnquotedString();
        }
        if (single && (text.equals("@a") || text.equals("@e"))) {
            reader.setCursor(start);
            throw ERROR_NOT_SINGLE_ENTITY.createWithContext(reader);
        }
        return new Selector(text);
    }

    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        Collection<? extends Entity> found = context.getArgument(name, Selector.class).find(context.getSource());
        if (found.isEmpty()) throw NO_ENTITIES_FOUND.create();
        return found;
    }

    public static Entity m_91452_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return m_91461_(context, name).iterator().next();
    }

    public record Selector(String text) {
        Collection<? extends Entity> find(CommandSourceStack source) {
            List<Entity> result = new ArrayList<>();
            switch (text) {
                case "@s" -> {
                    if (source.m_81373_() != null) result.add(source.m_81373_());
                }
                // @p takes the first player in the list here, where Minecraft picks the player
                // nearest the source.
                case "@p" -> source.m_81377_().m_6846_().m_11314_().stream().findFirst().ifPresent(result::add);
                case "@a" -> result.addAll(source.m_81377_().m_6846_().m_11314_());
                case "@e" -> {
                    for (ServerLevel level : source.m_81377_().m_129785_()) result.addAll(level.allEntities());
                }
                default -> {
                    ServerPlayer player = source.m_81377_().m_6846_().m_11255_(text);
                    if (player != null) {
                        result.add(player);
                    } else {
                        try {
                            UUID id = UUID.fromString(text);
                            for (ServerLevel level : source.m_81377_().m_129785_()) {
                                level.allEntities().stream().filter(e -> e.m_20148_().equals(id)).forEach(result::add);
                            }
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                }
            }
            return result;
        }
    }
}
