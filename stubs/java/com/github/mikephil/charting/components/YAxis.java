// Stand-in for MPAndroidChart's y axis: keeps its minimum and maximum (the stand-in chart scales
// its points to them); its other settings are dropped, the stand-in draws no axes.
package com.github.mikephil.charting.components;

public class YAxis {
    private Float minimum;
    private Float maximum;

    public YAxis() {
    }

    public Float getMinimum() {
        return minimum;
    }

    public Float getMaximum() {
        return maximum;
    }

    // Minimum.
    public void A(float minimum) {
        this.minimum = minimum;
    }

    // Maximum.
    public void z(float maximum) {
        this.maximum = maximum;
    }

    public void g(int color) {
    }

    public void h(float size) {
    }

    public void B(boolean enabled) {
    }

    public void f(boolean enabled) {
    }
}
