// Stand-in for MPAndroidChart's legend: takes the settings the app makes; the stand-in draws no legend.
package com.github.mikephil.charting.components;

public class Legend {
    public Legend() {
    }

    public void g(int color) {
    }

    public void z(int value) {
    }

    public void A(int value) {
    }
}
