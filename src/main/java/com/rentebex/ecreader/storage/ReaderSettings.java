/*
 * Holds the reader's display settings, loading them from RootApplication.prefs on construction and
 * writing each one back when its setter is called.
 */
package com.rentebex.ecreader.storage;

import android.graphics.Color;
import android.graphics.Point;

import com.android.application.RootApplication;

public final class ReaderSettings {
    public static final int grayColor = Color.rgb(128, 128, 128);
    public static final int darkColor = Color.rgb(28, 28, 28);
    public int textSize = 40;
    public int brightness = 10;
    public boolean transparent = false;
    public Point markOffset = new Point();

    public ReaderSettings() {
        // The preference defaults replace the field initialisers, so an absent text_size gives 30,
        // not 40.
        textSize = RootApplication.prefs.getInt( "text_size", 30);
        brightness = RootApplication.prefs.getInt("screenBrightness", 10);
        transparent = RootApplication.prefs.getBoolean("isTran", false);

        markOffset.x = RootApplication.prefs.getInt( "ibtMarkDelx", 0);
        markOffset.y = RootApplication.prefs.getInt( "ibtMarkDely", 20);
    }

    public void setTextSize(int value) {
        textSize = value;
        // commit writes synchronously, and the key must match the one read in the constructor, or
        // the value is not reloaded on the next start.
        RootApplication.prefs.edit().putInt("text_size", textSize).commit();
    }


    public void setMarkOffset(int x, int y) {
        markOffset.x = x;
        markOffset.y = y;
        // Both coordinates go into one edit, so they are committed together.
        RootApplication.prefs.edit().putInt("ibtMarkDelx", x).putInt("ibtMarkDely", y).commit();
    }

    public void setTransparent(boolean value) {
        transparent = value;
        RootApplication.prefs.edit().putBoolean("isTran", transparent).commit();
    }

    public void setBrightness(int value) {
        brightness = value;
        RootApplication.prefs.edit().putInt( "screenBrightness", brightness).commit();
    }

}
