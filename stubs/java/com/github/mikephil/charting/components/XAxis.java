// Stand-in for MPAndroidChart's x axis: takes the settings the app makes; the stand-in chart draws
// no axes, so they are dropped.
package com.github.mikephil.charting.components;

public class XAxis {
    public XAxis() {
    }

    public void g(int color) {
    }

    public void h(float size) {
    }

    public void B(boolean enabled) {
    }

    public void F(int value) {
    }

    public void D(int count) {
    }

    public void C(float value) {
    }

    public void A(float value) {
    }
}
