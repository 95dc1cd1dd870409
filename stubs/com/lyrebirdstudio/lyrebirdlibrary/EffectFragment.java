/*
 * Stand-in for the effects library's effect engine: a table of 34 colour matrices (4 rows of 5:
 * red, green, blue and alpha from r, g, b, a and an offset), one an effect, in the order of b.a.
 */
package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;

public class EffectFragment {
    /** The effect table, null until a() builds it. */
    public static float[][] d;

    public static void a() {
        float[][] table = new float[34][];
        int n = 0;
        table[n++] = saturation(0);
        ColorMatrix sepia = new ColorMatrix(saturation(0));
        sepia.postConcat(scale(1.07f, 0.74f, 0.43f));
        table[n++] = sepia.getArray();
        table[n++] = new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0};
        for (int degrees = 30; degrees < 360; degrees += 30) {
            table[n++] = hue(degrees);
        }
        for (float s : new float[]{0.25f, 0.5f, 1.5f, 2f, 3f}) {
            table[n++] = saturation(s);
        }
        for (float c : new float[]{0.5f, 0.75f, 1.5f, 2f}) {
            float t = 128 * (1 - c);
            table[n++] = new float[]{c, 0, 0, 0, t, 0, c, 0, 0, t, 0, 0, c, 0, t, 0, 0, 0, 1, 0};
        }
        for (float b : new float[]{-60, -30, 30, 60}) {
            table[n++] = new float[]{1, 0, 0, 0, b, 0, 1, 0, 0, b, 0, 0, 1, 0, b, 0, 0, 0, 1, 0};
        }
        float[][] tints = {{1.3f, 0.8f, 0.8f}, {0.8f, 1.3f, 0.8f}, {0.8f, 0.8f, 1.3f}, {1.2f, 1.2f, 0.6f},
                {1.2f, 0.6f, 1.2f}, {0.6f, 1.2f, 1.2f}, {1.3f, 1f, 0.6f}};
        for (float[] tint : tints) {
            table[n++] = scale(tint[0], tint[1], tint[2]).getArray();
        }
        d = table;
    }

    /** Applies effect pos to the mutable bitmap's pixels in place. */
    public static void a(int pos, Bitmap bitmap) {
        float[] m = d[pos];
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = Color.red(p), g = Color.green(p), b = Color.blue(p), a = Color.alpha(p);
            pixels[i] = Color.argb(channel(m, 15, r, g, b, a), channel(m, 0, r, g, b, a), channel(m, 5, r, g, b, a),
                    channel(m, 10, r, g, b, a));
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static int channel(float[] m, int row, int r, int g, int b, int a) {
        float v = m[row] * r + m[row + 1] * g + m[row + 2] * b + m[row + 3] * a + m[row + 4];
        return Math.max(0, Math.min(255, Math.round(v)));
    }

    private static float[] saturation(float s) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(s);
        return matrix.getArray();
    }

    private static ColorMatrix scale(float r, float g, float b) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(r, g, b, 1);
        return matrix;
    }

    /** A turn of the hue that keeps the luminance (the weights 0.213, 0.715, 0.072). */
    private static float[] hue(int degrees) {
        float c = (float) Math.cos(Math.toRadians(degrees)), s = (float) Math.sin(Math.toRadians(degrees));
        return new float[]{
                0.213f + c * 0.787f - s * 0.213f, 0.715f - c * 0.715f - s * 0.715f, 0.072f - c * 0.072f + s * 0.928f, 0, 0,
                0.213f - c * 0.213f + s * 0.143f, 0.715f + c * 0.285f + s * 0.140f, 0.072f - c * 0.072f - s * 0.283f, 0, 0,
                0.213f - c * 0.213f - s * 0.787f, 0.715f - c * 0.715f + s * 0.715f, 0.072f + c * 0.928f + s * 0.072f, 0, 0,
                0, 0, 0, 1, 0};
    }
}
