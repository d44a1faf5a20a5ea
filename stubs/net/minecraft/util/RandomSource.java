// Stand-in for Minecraft 1.20.1's RandomSource: a seeded random source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() {
        // The game seeds this from RandomSupport's unique seed, which mixes a shared multiplier
        // sequence into the nano time rather than using the nano time alone.
        return m_216335_(System.nanoTime());
    }

    static RandomSource m_216335_(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public float m_188501_() {
                return random.nextFloat();
            }

            public int m_188503_(int bound) {
                return random.nextInt(bound);
            }

            public boolean m_188499_() {
                return random.nextBoolean();
            }

            public double m_188500_() {
                return random.nextDouble();
            }
        };
    }

    float m_188501_();

    int m_188503_(int bound);

    double m_188500_();

    boolean m_188499_();
}
