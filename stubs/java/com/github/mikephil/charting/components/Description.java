// Stand-in for MPAndroidChart's chart description: its text, drawn by the stand-in chart.
package com.github.mikephil.charting.components;

public class Description {
    private String text = "";

    public Description() {
    }

    public String getText() {
        return text;
    }

    public void k(String text) {
        this.text = text;
    }
}
