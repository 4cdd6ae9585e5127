// Stand-in for Minecraft's NBT Tag: what a CompoundTag or ListTag holds as a tag (written to disk by Java serialization).
package net.minecraft.nbt;

/**
 * Minecraft stores tags as binary NBT, not Java serialization.
 */
public interface Tag extends java.io.Serializable {
}
