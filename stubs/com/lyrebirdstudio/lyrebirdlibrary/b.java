/* Stand-in for the effects library's names of its effects, in the order of EffectFragment's table. */
package com.lyrebirdstudio.lyrebirdlibrary;

public class b {
    public static final String[] a = {"Grey", "Sepia", "Invert",
            "Hue 30", "Hue 60", "Hue 90", "Hue 120", "Hue 150", "Hue 180", "Hue 210", "Hue 240", "Hue 270", "Hue 300", "Hue 330",
            "Faded", "Pale", "Vivid", "Bold", "Neon", "Soft", "Mild", "Crisp", "Punch",
            "Dark", "Dim", "Bright", "Light",
            "Red", "Green", "Blue", "Yellow", "Magenta", "Cyan", "Orange"};
}
