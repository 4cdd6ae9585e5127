// Stand-in for Minecraft's Attributes.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /** MAX_HEALTH. */
    public static final Attribute f_22276_ = new Attribute(20.0);
}
