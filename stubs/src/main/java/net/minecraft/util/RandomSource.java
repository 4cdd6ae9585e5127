// Stand-in for Minecraft's RandomSource.
package net.minecraft.util;

import java.util.Random;

/**
 * Unlike Minecraft's RandomSource, only nextDouble and nextInt exist here.
 */
public interface RandomSource {
    /** nextDouble. */
    double m_188500_();

    /** nextInt(bound). */
    int m_188503_(int bound);

    /** create. */
    static RandomSource m_216327_() {
        Random random = new Random();
        return new RandomSource() {
            public double m_188500_() {
                return random.nextDouble();
            }

            public int m_188503_(int bound) {
                return random.nextInt(bound);
            }
        };
    }
}
