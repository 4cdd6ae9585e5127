// Stand-in for Minecraft's EntityArgument: one entity by UUID, player name, custom name or @s.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<String> {
    /** entity. */
    public static EntityArgument m_91449_() {
        return new EntityArgument();
    }

    /** player. */
    public static EntityArgument m_91466_() {
        // Gives the same parser as entity(); Minecraft's version accepts only selectors that yield
        // one player.
        return new EntityArgument();
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        if (reader.getCursor() == start) throw error("Expected entity");
        return reader.getString().substring(start, reader.getCursor());
    }

    /** getEntity. */
    public static Entity m_91452_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        if (selector.equals("@s")) return source.m_81375_();
        for (Entity e : source.m_81377_().m_129783_().entities()) {
            if (!e.m_213877_() && (e.m_20148_().toString().equals(selector) || e.m_7755_().getString().equals(selector))) {
                return e;
            }
        }
        throw error("No entity was found");
    }

    /** getPlayer. */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        try {
            if (m_91452_(context, name) instanceof ServerPlayer player) return player;
        } catch (CommandSyntaxException ignored) {
            // reported below as for any other non-player
        }
        throw error("No player was found");
    }

    private static CommandSyntaxException error(String message) {
        return new CommandSyntaxException(new LiteralMessage(message));
    }
}
