package com.selvofen.cursedmobs;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Rotacao de armas do Toji nativo.
 *
 * Ja chega equipado com Armoury (chestplate) na 1a vez que ve um alvo, se o
 * slot do peito estiver vazio.
 *
 * Enquanto o alvo tem Infinity, Toji forca o Inverted Spear of Heaven e nao
 * troca. Fora do Infinity, mao vazia ou arma fora das 3 gerenciadas e trocada
 * na hora; com uma das 3, so ha nova troca depois de um cooldown de 120 ticks
 * (contado enquanto ha alvo valido), com ~20% de chance por tick. As armas
 * equipadas aqui nunca sao dropadas.
 */
final class TojiWeapons {

    private static final ResourceLocation ARMOURY = new ResourceLocation("jujutsucraft", "cursed_spirit_armoury_chestplate");
    private static final ResourceLocation PLAYFUL_CLOUD = new ResourceLocation("jujutsucraft", "playful_cloud");
    private static final ResourceLocation SPLIT_SOUL = new ResourceLocation("jujutsucraft", "split_soul_katana");
    private static final ResourceLocation INVERTED_SPEAR = new ResourceLocation("jujutsucraft", "inverted_spear_of_heaven");

    static final String NBT_ARMOURY_GIVEN = "cursedmobs.toji_armoury";
    static final String NBT_WEAPON_CD = "cursedmobs.toji_weapon_cd";

    private static final double CYCLE_TICKS = 120.0;

    private TojiWeapons() {}

    static void tick(LivingEntity entity, CompoundTag data) {
        if (!(entity instanceof Mob mob)) return;
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_()) return;

        // Armoury: equipa no chestplate uma vez so, na 1a vez que ve um alvo.
        if (!data.m_128471_(NBT_ARMOURY_GIVEN)) {
            if (entity.m_6844_(EquipmentSlot.CHEST).m_41619_()) {
                Item armoury = ForgeRegistries.ITEMS.getValue(ARMOURY);
                if (armoury != null) {
                    entity.m_8061_(EquipmentSlot.CHEST, new ItemStack(armoury));
                    // A drop chance of zero for the chest slot keeps the armoury from dropping.
                    mob.m_21409_(EquipmentSlot.CHEST, 0f);
                }
            }
            // This is set even when the chest was occupied or the item is not registered, so the
            // armoury is tried only once per entity.
            data.m_128379_(NBT_ARMOURY_GIVEN, true);
        }

        ItemStack main = entity.m_6844_(EquipmentSlot.MAINHAND);

        if (target.m_21023_(JujutsucraftModMobEffects.INFINITY_EFFECT.get())) {
            if (!isItem(main, INVERTED_SPEAR)) {
                setWeapon(entity, mob, INVERTED_SPEAR);
                // Resetting here means that once Infinity ends, the spear is kept for at least 120
                // counted ticks.
                data.m_128347_(NBT_WEAPON_CD, CYCLE_TICKS);
            }
            return;
        }

        // Cooldown entre trocas; so anda enquanto houver alvo valido.
        double cd = data.m_128459_(NBT_WEAPON_CD);
        if (cd > 0) data.m_128347_(NBT_WEAPON_CD, cd - 1);
        boolean managed = isManaged(main);

        // Mao vazia ou arma fora das 3 gerenciadas: troca imediatamente,
        // ignorando o cooldown.
        if (main.m_41619_() || !managed) {
            // If the rolled item is not registered, the hand stays unchanged and this branch runs
            // again on the next tick.
            setWeapon(entity, mob, rollWeapon(entity));
            data.m_128347_(NBT_WEAPON_CD, CYCLE_TICKS);
            return;
        }

        // No meio do cooldown, carrega com a ultima arma sem dropar.
        if (cd > 0) return;

        // Cooldown zerado: ~20% de chance por tick de sortear outra arma.
        if (cd <= 0 && entity.m_217043_().m_188500_() < 0.20) {
            setWeapon(entity, mob, rollWeapon(entity));
            data.m_128347_(NBT_WEAPON_CD, CYCLE_TICKS);
        }
    }

    private static ResourceLocation rollWeapon(LivingEntity entity) {
        double r = entity.m_217043_().m_188500_();
        // The split is 30% spear, 35% katana and 35% cloud. The current weapon can be rolled
        // again, which still restarts the cooldown.
        if (r < 0.30) return INVERTED_SPEAR;
        if (r < 0.65) return SPLIT_SOUL;
        return PLAYFUL_CLOUD;
    }

    private static void setWeapon(LivingEntity entity, Mob mob, ResourceLocation id) {
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item == null) return;
        entity.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(item));
        mob.m_21409_(EquipmentSlot.MAINHAND, 0f);
    }

    private static boolean isManaged(ItemStack s) {
        return isItem(s, PLAYFUL_CLOUD) || isItem(s, SPLIT_SOUL) || isItem(s, INVERTED_SPEAR);
    }

    private static boolean isItem(ItemStack s, ResourceLocation id) {
        Item item = ForgeRegistries.ITEMS.getValue(id);
        return item != null && s.m_41720_() == item;
    }
}
