/* Stand-in for MPAndroidChart's ScatterDataSet (library not served): only the members this app calls. */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

/**
 * Entries drawn as single shapes, a hole of another colour optionally cut in each.
 */
public class ScatterDataSet extends DataSet<Entry> implements IScatterDataSet {
    private ScatterChart.ScatterShape shape = ScatterChart.ScatterShape.SQUARE;
    private float shapeSize = 10f;
    private float holeRadius = 0f;
    private int holeColor = Color.TRANSPARENT;

    public ScatterDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public void setScatterShape(ScatterChart.ScatterShape shape) {
        this.shape = shape;
    }

    public ScatterChart.ScatterShape getScatterShape() {
        return shape;
    }

    /** Width of a shape in dp. */
    public void setScatterShapeSize(float size) {
        shapeSize = size;
    }

    public float getScatterShapeSize() {
        return shapeSize;
    }

    /** Radius in dp of the hole in each shape; 0 draws no hole. */
    public void setScatterShapeHoleRadius(float radius) {
        holeRadius = radius;
    }

    public float getScatterShapeHoleRadius() {
        return holeRadius;
    }

    public void setScatterShapeHoleColor(int color) {
        holeColor = color;
    }

    public int getScatterShapeHoleColor() {
        return holeColor;
    }
}
