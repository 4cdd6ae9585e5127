// Stand-in for Minecraft's NBT Tag: what a CompoundTag or ListTag holds as a tag.
package net.minecraft.nbt;

public interface Tag {
}
