// Stand-in for Forge's ForgeRegistries: the registries the mod reads (filled by the stand-in host).
package net.minecraftforge.registries;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class ForgeRegistries {
    /**
     * Unknown ids give null here; the game's entity type registry falls back to pig.
     */
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = registry(null);
    /** An unknown item id gives air, as in the game. */
    public static final IForgeRegistry<Item> ITEMS = registry(Items.f_41852_);
    public static final IForgeRegistry<Attribute> ATTRIBUTES = registry(null);

    static {
        ITEMS.register(new ResourceLocation("minecraft", "air"), Items.f_41852_);
    }

    private static <V> IForgeRegistry<V> registry(V fallback) {
        Map<ResourceLocation, V> byKey = new HashMap<>();
        Map<V, ResourceLocation> byValue = new HashMap<>();
        return new IForgeRegistry<>() {
            public void register(ResourceLocation key, V value) {
                byKey.put(key, value);
                byValue.put(value, key);
            }

            // Unregistered values give null; Forge gives the default key, air for items.
            public ResourceLocation getKey(V value) {
                return byValue.get(value);
            }

            public V getValue(ResourceLocation key) {
                return byKey.getOrDefault(key, fallback);
            }
        };
    }
}
