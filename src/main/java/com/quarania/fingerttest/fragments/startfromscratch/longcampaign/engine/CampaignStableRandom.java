/*
 * Turns (seed, turn, key) into a reproducible 64-bit value, and into bounded ints, for the market
 * generator. The key string is hashed character by character and mixed with the seed and turn,
 * then scrambled by shift-xor-multiply rounds.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine;

/** SplitMix64 风格的无状态混合：相同输入得到相同输出，不污染对局随机流。 */
final class CampaignStableRandom {
  private CampaignStableRandom() {
  }

  static long value(long seed, long turn, String key) {
    long z = seed ^ (turn * 0x9E3779B97F4A7C15L) ^ stableStringHash(key);
    z += 0x9E3779B97F4A7C15L;
    z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
    z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
    return z ^ (z >>> 31);
  }

  static int bounded(long seed, long turn, String key, int bound) {
    if (bound <= 0) {
      throw new IllegalArgumentException("bound must be positive");
    }
    // Takes the remainder as unsigned, so the result always lies in 0..bound−1 even when the raw
    // value is negative.
    return (int) Long.remainderUnsigned(value(seed, turn, key), bound);
  }

  private static long stableStringHash(String value) {
    long hash = -3750763034362895579L;
    // A null key hashes to the starting constant rather than throwing.
    if (value == null) {
      return hash;
    }
    for (int index = 0; index < value.length(); index++) {
      hash ^= value.charAt(index);
      hash *= 1099511628211L;
    }
    return hash;
  }
}
