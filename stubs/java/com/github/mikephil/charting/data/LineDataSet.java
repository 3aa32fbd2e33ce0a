// Stand-in for MPAndroidChart's line data set: the points, a label and the few drawing settings
// the app sets (settings the stand-in chart does not draw are accepted and dropped).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
    private final List<Entry> entries;
    private String label;
    private float lineWidth = 1f;
    private int color = Color.BLACK;
    private float pointRadius = 3f;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = new ArrayList<>(entries);
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getColor() {
        return color;
    }

    public float getPointRadius() {
        return pointRadius;
    }

    // Line width.
    public void l0(float width) {
        this.lineWidth = width;
    }

    // Line and point colour.
    public void m0(int color) {
        this.color = color;
    }

    // Point radius.
    public void n0(float radius) {
        this.pointRadius = radius;
    }

    // Label.
    public void g0(String label) {
        this.label = label;
    }

    // Text size setting: not drawn by the stand-in.
    public void i0(float size) {
    }

    // Colour setting: not drawn by the stand-in.
    public void f0(int color) {
    }

    // Colour setting: not drawn by the stand-in.
    public void h0(int color) {
    }
}
