package com.selvofen.cursedmobs;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Companion mod for Jujutsu Craft (jujutsucraft) that gives mobs procedural AIs.
 * See {@link CursedAIRegistry} for the registered types.
 *
 * <p>Config is registered as a server config via {@link CursedMobsConfig}.
 */
@Mod(CursedMobs.MODID)
public class CursedMobs {
    public static final String MODID = "cursedmobs";

    // ---- NBT keys ----

    /** Procedural AI type of an entity. */
    public static final String NBT_AI = "cursedmobs.ai";

    /** Marks an entity as already rolled, so summons aren't re-rolled. */
    public static final String NBT_ROLLED = "cursedmobs.rolled";

    /** Omega's custom-AI key; read as a fallback when Omega isn't loaded. */
    public static final String NBT_OMEGA_AI = "omega.custom_ai";

    /** Set when Omega has taken over an entity via puppet possession. */
    public static final String NBT_PUPPET_OVERRIDE = "omega_puppet_override";

    /** jujutsucraft's curse technique flag. */
    public static final String NBT_PLAYER_CURSE_TECHNIQUE = "PlayerCurseTechnique";

    /** jujutsucraft's "Jujutsu Sorcerer" flag. */
    public static final String NBT_JUJUTSU_SORCERER = "JujutsuSorcerer";

    /** Set on a mob before it casts Reverse Cursed Technique. */
    public static final String NBT_CAN_USE_RCT = "entity_can_use_rct";

    public CursedMobs() {
        // As a SERVER config, SPEC is only loaded once a world is running, which is why the
        // handlers check SPEC.isLoaded() before reading values.
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, CursedMobsConfig.SPEC);

        // Compatibility setup is queued for common setup.
        FMLJavaModLoadingContext.get().getModEventBus()
                .addListener(this::onCommonSetup);

        // Registering the instance subscribes its non-static handlers, such as onRegisterCommands,
        // to the game event bus.
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork moves this body onto the main thread, because common setup handlers for
        // different mods run in parallel.
        event.enqueueWork(() -> {
            ModCompat.init();
            JjskCompat.init();
            // Signature gear for built-in AI types.
            CursedAIRegistry.registerBuiltinGear("meguna", EquipmentSlot.HEAD,
                    new ResourceLocation("jujutsucraft", "mahoraga_wheel_helmet"));
            CursedAIRegistry.registerBuiltinGear("sukuna_heian", EquipmentSlot.CHEST,
                    new ResourceLocation("jujutsucraft", "sukuna_body_chestplate"));
            CursedAIRegistry.registerBuiltinGear("sukuna_heian", EquipmentSlot.OFFHAND,
                    new ResourceLocation("jujutsucraft", "supreme_martial_solution"));
            CursedAIRegistry.registerBuiltinGear("toji", EquipmentSlot.MAINHAND,
                    new ResourceLocation("jujutsucraft", "inverted_spear_of_heaven"));
            CursedAIRegistry.registerBuiltinGear("miguel", EquipmentSlot.MAINHAND,
                    new ResourceLocation("jujutsucraft", "black_rope"));
        });
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        SetMobCommand.register(event.getDispatcher());
    }
}
