// Stand-in for Minecraft's ItemLike: what an ItemStack is made of.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    /** asItem. */
    Item m_5456_();
}
