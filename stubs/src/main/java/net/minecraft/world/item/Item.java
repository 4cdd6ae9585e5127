// Stand-in for Minecraft's Item: an item kind, named by its registry id in ForgeRegistries.ITEMS.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    @Override
    public Item m_5456_() {
        return this;
    }
}
