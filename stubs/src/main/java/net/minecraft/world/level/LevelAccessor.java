// Stand-in for Minecraft's LevelAccessor: what the AI procedures get as their world.
package net.minecraft.world.level;

public interface LevelAccessor {
}
