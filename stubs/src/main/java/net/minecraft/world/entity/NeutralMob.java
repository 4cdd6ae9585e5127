// Stand-in for Minecraft's NeutralMob marker: a mob that fights back (wolves ...).
package net.minecraft.world.entity;

public interface NeutralMob {
}
