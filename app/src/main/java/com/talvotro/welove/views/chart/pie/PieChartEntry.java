package com.talvotro.welove.views.chart.pie;

/** One slice of a PieChart: its name, its value and its colour. */
public class PieChartEntry {

    private final String name;
    private final float value;
    private final int color;

    public PieChartEntry(String name, float value, int color) {
        this.name = name;
        this.value = value;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
