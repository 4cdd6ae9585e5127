// Stand-in for Minecraft's ItemStack: one item in a slot.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

public class ItemStack {
    /** EMPTY. */
    public static final ItemStack f_41583_ = new ItemStack(Items.f_41852_);

    private final Item item;

    public ItemStack(ItemLike item) {
        this.item = item == null ? Items.f_41852_ : item.m_5456_();
    }

    /** isEmpty. */
    public boolean m_41619_() {
        // Only air is empty; the game also checks a zero count.
        return item == Items.f_41852_;
    }

    /** getItem. */
    public Item m_41720_() {
        return item;
    }

    @Override
    public String toString() {
        return String.valueOf(ForgeRegistries.ITEMS.getKey(item));
    }
}
