/*
 * Holds the difficulty values handed to SwingMeisterView through setDifficultyConfig. As written,
 * easy() and zen() assign values equal to the field defaults, so all three factories give the same
 * settings.
 */
package com.quarania.fingerttest.fragments.finger.kadian;

class DifficultyConfig {
    public float baseTargetWidth = 90f;
    public float widthShrinkPerLevel = 1.5f;
    public float minTargetWidth = 15f;
    public float stage2ExtraAngle = 20f;
    public boolean debugWideTarget = false;

    public static DifficultyConfig normal() { return new DifficultyConfig(); }
    public static DifficultyConfig easy() {
        DifficultyConfig c = new DifficultyConfig();
        c.baseTargetWidth = 90f;
        c.widthShrinkPerLevel = 1.5f;
        c.minTargetWidth = 15f;
        c.stage2ExtraAngle = 20f;
        return c;
    }
    public static DifficultyConfig zen() {
        DifficultyConfig c = new DifficultyConfig();
        c.debugWideTarget = false;
        return c;
    }
}
