// Stand-in for MPAndroidChart's line chart: a plain View that keeps its data and draws it as a
// polyline with points, scaled to the y axis range when one is set; no axes, legend or gestures.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis leftAxis = new YAxis();
    private final YAxis rightAxis = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getData() {
        return data;
    }

    // Sets the data.
    public void p(LineData data) {
        this.data = data;
        invalidate();
    }

    public XAxis j() {
        return xAxis;
    }

    public YAxis r() {
        return leftAxis;
    }

    public YAxis s() {
        return rightAxis;
    }

    public Legend g() {
        return legend;
    }

    public Description d() {
        return description;
    }

    // Layout, range and touch settings: the stand-in neither scrolls nor takes gestures.
    public void R(float value) {
    }

    public void P(boolean enabled) {
    }

    public void Q(float min, float max) {
    }

    public void N(boolean enabled) {
    }

    public void O(boolean enabled) {
    }

    public void M(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, where MPAndroidChart draws its no-data text.
        if (data == null || data.getDataSet() == null || data.getDataSet().getEntries().isEmpty()) {
            return;
        }
        LineDataSet set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (Entry entry : entries) {
            minX = Math.min(minX, entry.getX());
            maxX = Math.max(maxX, entry.getX());
            minY = Math.min(minY, entry.getY());
            maxY = Math.max(maxY, entry.getY());
        }
        // Only the left axis limits are applied; MPAndroidChart scales each data set to the axis
        // it depends on, which is the left one by default.
        if (leftAxis.getMinimum() != null) {
            minY = leftAxis.getMinimum();
        }
        if (leftAxis.getMaximum() != null) {
            maxY = leftAxis.getMaximum();
        }
        float pad = set.getPointRadius() + set.getLineWidth();
        float width = getWidth() - 2 * pad;
        float height = getHeight() - 2 * pad;
        float spanX = maxX > minX ? maxX - minX : 1f;
        float spanY = maxY > minY ? maxY - minY : 1f;

        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth());
        float lastX = 0, lastY = 0;
        for (int i = 0; i < entries.size(); i++) {
            float x = pad + (entries.get(i).getX() - minX) / spanX * width;
            float y = pad + height - (entries.get(i).getY() - minY) / spanY * height;
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, paint);
            }
            canvas.drawCircle(x, y, set.getPointRadius(), paint);
            lastX = x;
            lastY = y;
        }

        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description.getText(), getWidth() - pad, getHeight() - pad, paint);
    }
}
