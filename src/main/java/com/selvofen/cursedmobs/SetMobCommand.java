/*
 * Builds a command tree under the root string cursedmobs and routes each branch to a private
 * execute method. set, view and clear act on one entity, which must first pass asLivingTarget. set
 * can also apply a health multiplier. The difficulty branch reads or writes a player's stored
 * score through CursedDifficultyData, and its view shows the effective score, the unlocked tiers
 * and the chance multiplier. Execute methods return 1 on success and 0 when they reject input.
 */
package com.selvofen.cursedmobs;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Admin commands to assign, inspect and clear cursed AIs, and to read and edit a
 * player's cursed difficulty score.
 */
public final class SetMobCommand {

    private SetMobCommand() {
    }

    /**
     * Suggests every registered type, sorted. The name clear is not suggested, although executeSet
     * accepts it.
     */
    private static final SuggestionProvider<CommandSourceStack> AI_SUGGESTIONS = (ctx, builder) ->
            SharedSuggestionProvider.m_82981_(CursedAIRegistry.types().stream().sorted(), builder);

    /**
     * set, view, clear and difficulty set each carry the same requires predicate. Both difficulty
     * view forms carry none, so with no player argument the view falls back to the source's own
     * player.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // ai_type is a Brigadier string argument, so it takes one word or a quoted string. value
        // is bounded to MIN_SCORE..MAX_SCORE while parsing, so executeDifficultySet never receives
        // an out-of-range score.
        dispatcher.register(Commands.m_82127_("cursedmobs")

                .then(Commands.m_82127_("set")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                .then(Commands.m_82129_("ai_type", StringArgumentType.string())
                                        .suggests(AI_SUGGESTIONS)
                                        .executes(ctx -> executeSet(ctx.getSource(),
                                                EntityArgument.m_91452_(ctx, "target"),
                                                StringArgumentType.getString(ctx, "ai_type"))))))

                .then(Commands.m_82127_("view")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                .executes(ctx -> executeView(ctx.getSource(),
                                        EntityArgument.m_91452_(ctx, "target")))))

                .then(Commands.m_82127_("clear")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                                .executes(ctx -> executeClear(ctx.getSource(),
                                        EntityArgument.m_91452_(ctx, "target")))))

                // Individual player's cursed difficulty
                .then(Commands.m_82127_("difficulty")
                        .then(Commands.m_82127_("set")
                                .requires(src -> src.m_6761_(2))
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .then(Commands.m_82129_("value", DoubleArgumentType.doubleArg(
                                                        CursedDifficultyData.MIN_SCORE, CursedDifficultyData.MAX_SCORE))
                                                .executes(ctx -> executeDifficultySet(ctx.getSource(),
                                                        EntityArgument.m_91474_(ctx, "player"),
                                                        DoubleArgumentType.getDouble(ctx, "value"))))))
                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                .executes(ctx -> executeDifficultyView(ctx.getSource(),
                                        EntityArgument.m_91474_(ctx, "player"))))
                        .executes(ctx -> executeDifficultyView(ctx.getSource(),
                                ctx.getSource().m_81375_())))

        );
    }

    private static LivingEntity asLivingTarget(CommandSourceStack source, Entity target) {
        // Players are refused even though they are living entities. The error goes to the source
        // and the null return makes each caller return 0.
        if (!(target instanceof LivingEntity living) || target instanceof Player) {
            source.m_81352_(Component.m_237113_("Target must be a non-player living entity."));
            return null;
        }
        return living;
    }

    private static int executeSet(CommandSourceStack source, Entity target, String rawType)
            throws CommandSyntaxException {
        LivingEntity living = asLivingTarget(source, target);
        if (living == null) return 0;

        // ROOT locale keeps the lowercasing the same on every system. The special name clear hands
        // off to executeClear, which runs the target check again.
        String type = rawType.toLowerCase(Locale.ROOT);
        if ("clear".equals(type)) {
            return executeClear(source, target);
        }
        if (!CursedAIRegistry.isValidType(type)) {
            source.m_81352_(Component.m_237113_("Unknown AI type: " + rawType));
            return 0;
        }
        // Stays 1.0 unless APPLY_HEALTH_ON_COMMAND is set. The score then comes from the executing
        // player only when there is one and dynamic difficulty is on, so from a console the
        // multiplier is resolved at 0.0. Unlike roll, no mob level bonus is added and no clamp is
        // applied.
        double multiplier = 1.0D;
        if (CursedMobsConfig.APPLY_HEALTH_ON_COMMAND.get()) {
            double score = 0.0D;
            ServerPlayer executor = source.m_230896_();
            if (executor != null && CursedMobsConfig.DYNAMIC_DIFFICULTY_ENABLED.get()) {
                score = DynamicDifficultyHandler.effectiveScore(executor);
            }
            multiplier = DynamicDifficultyHandler.resolveHealthMultiplier(living, score);
        }
        CursedAIRegistry.applyAI(living, type, multiplier);
        source.m_288197_(() -> Component.m_237113_("Applied " + type + " AI to " + living.m_7755_().getString()), true);
        return 1;
    }

    private static int executeView(CommandSourceStack source, Entity target) {
        LivingEntity living = asLivingTarget(source, target);
        if (living == null) return 0;

        // NBT_AI wins when both tags exist. An empty NBT_AI value reads as no AI, but an empty
        // omega value does not, because the suffix makes the text non-empty.
        String type = null;
        if (living.getPersistentData().m_128441_(CursedMobs.NBT_AI)) {
            type = living.getPersistentData().m_128461_(CursedMobs.NBT_AI);
        } else if (living.getPersistentData().m_128441_(CursedMobs.NBT_OMEGA_AI)) {
            type = living.getPersistentData().m_128461_(CursedMobs.NBT_OMEGA_AI) + " (omega tag)";
        }

        if (type == null || type.isEmpty()) {
            MutableComponent msg = Component.m_237113_(living.m_7755_().getString() + " does not have a custom AI.")
                    .m_130940_(ChatFormatting.YELLOW);
            source.m_288197_(() -> msg, false);
        } else {
            MutableComponent msg = Component.m_237113_(living.m_7755_().getString() + "'s current AI is: ")
                    .m_130940_(ChatFormatting.GRAY)
                    .m_7220_(Component.m_237113_(type).m_130940_(ChatFormatting.GREEN));
            source.m_288197_(() -> msg, false);
        }
        return 1;
    }

    private static int executeClear(CommandSourceStack source, Entity target) {
        LivingEntity living = asLivingTarget(source, target);
        if (living == null) return 0;
        CursedAIRegistry.clearAI(living);
        source.m_288197_(() -> Component.m_237113_("Cleared custom AI from " + living.m_7755_().getString()), true);
        return 1;
    }

    /**
     * Reads three values: the stored base score, the compat bonus and the effective score. The
     * tiers and the chance multiplier use only the effective score.
     */
    private static int executeDifficultyView(CommandSourceStack source, ServerPlayer player) {
        CursedDifficultyData data = CursedDifficultyData.get(source.m_81377_());
        double baseScore = data.getScore(player.m_20148_());
        double bonus = DynamicDifficultyHandler.compatScoreBonus(player);
        double score = DynamicDifficultyHandler.effectiveScore(player);

        // Tiers add up: WEAK always, then MID and STRONG at or above their thresholds. Example:
        // score 60 with thresholds 30 and 70 shows WEAK + MID.
        String tiers = "WEAK";
        if (score >= CursedMobsConfig.MID_TIER_THRESHOLD.get()) tiers += " + MID";
        if (score >= CursedMobsConfig.STRONG_TIER_THRESHOLD.get()) tiers += " + STRONG";

        MutableComponent msg = Component.m_237113_(player.m_7755_().getString() + "'s cursed difficulty: ")
                .m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(String.format(Locale.ROOT, "%.1f", score) + "/100")
                        .m_130940_(ChatFormatting.GREEN));
        // The breakdown appears only when the compat bonus is nonzero. ROOT formatting always
        // prints decimals with a dot.
        if (bonus != 0.0D) {
            msg.m_7220_(Component.m_237113_(String.format(Locale.ROOT,
                            " (base %.1f + compat %.1f = %.1f)", baseScore, bonus, score))
                    .m_130940_(ChatFormatting.AQUA));
        }
        msg.m_7220_(Component.m_237113_(String.format(Locale.ROOT,
                        " (curse chance x%.2f, tiers: %s)",
                        DynamicDifficultyHandler.chanceMultiplier(score), tiers))
                .m_130940_(ChatFormatting.GRAY));
        // The note is only added; every value above is still computed and shown.
        if (!CursedMobsConfig.DYNAMIC_DIFFICULTY_ENABLED.get()) {
            msg.m_7220_(Component.m_237113_(" [dynamic difficulty disabled]").m_130940_(ChatFormatting.YELLOW));
        }
        source.m_288197_(() -> msg, false);
        return 1;
    }

    private static int executeDifficultySet(CommandSourceStack source, ServerPlayer player, double value) {
        CursedDifficultyData data = CursedDifficultyData.get(source.m_81377_());
        // Writes the same stored score that executeDifficultyView reads as its base score.
        data.setScore(player.m_20148_(), value);
        source.m_288197_(() -> Component.m_237113_(String.format(Locale.ROOT,
                "Set %s's cursed difficulty to %.1f.", player.m_7755_().getString(), value)), true);
        return 1;
    }
}
