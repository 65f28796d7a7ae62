// Stand-in for the charting library's multiple-series renderer (short name org.a.c.d): the
// chart's settings, one line style a series, the x axis' bounds, titles, colours and switches.
package org.a.c;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class d {

    private final List<e> styles = new ArrayList<e>();
    private volatile double xMin = Double.MAX_VALUE;
    private volatile double xMax = -Double.MAX_VALUE;
    private String chartTitle = "";
    private String xTitle = "";
    private String yTitle = "";
    private int backgroundColor = Color.BLACK;
    private boolean applyBackground;
    private int marginsColor = Color.BLACK;
    private int labelsColor = Color.LTGRAY;
    private int[] margins = {20, 30, 10, 20};
    private float chartTitleSize = 15;
    private float axisTitleSize = 12;
    private float labelsSize = 10;
    private float legendSize = 12;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private boolean switchD, switchE, switchF;
    private boolean panX = true, panY = true, zoomX = true, zoomY = true;

    /** Adds the line style of the next series. */
    public void a(e style) {
        styles.add(style);
    }

    /** Sets the x axis' lower bound. */
    public void a(double min) {
        xMin = min;
    }

    /** Sets the x axis' upper bound. */
    public void b(double max) {
        xMax = max;
    }

    /** The x axis' lower bound, Double.MAX_VALUE while unset. */
    public double L() {
        return xMin;
    }

    /** The x axis' upper bound, -Double.MAX_VALUE while unset. */
    public double K() {
        return xMax;
    }

    /** Sets the chart title. */
    public void a(String title) {
        chartTitle = title;
    }

    /** Sets the x axis title. */
    public void b(String title) {
        xTitle = title;
    }

    /** Sets the y axis title. */
    public void c(String title) {
        yTitle = title;
    }

    /** Sets the background colour, drawn once a(true) applies it. */
    public void b(int color) {
        backgroundColor = color;
    }

    public void a(boolean apply) {
        applyBackground = apply;
    }

    /** Sets the margins colour. */
    public void p(int color) {
        marginsColor = color;
    }

    /** Sets the labels colour. */
    public void c(int color) {
        labelsColor = color;
    }

    /** Sets the margins: top, left, bottom, right. */
    public void a(int[] margins) {
        this.margins = margins;
    }

    /** Sets the chart title's text size. */
    public void a(float size) {
        chartTitleSize = size;
    }

    /** Sets the axis titles' text size. */
    public void b(float size) {
        axisTitleSize = size;
    }

    /** Sets the labels' text size. */
    public void c(float size) {
        labelsSize = size;
    }

    /** Sets the legend's text size. */
    public void e(float size) {
        legendSize = size;
    }

    /** Sets the y labels' alignment. */
    public void a(Paint.Align align) {
        yLabelsAlign = align;
    }

    public void d(boolean on) {
        switchD = on;
    }

    public void e(boolean on) {
        switchE = on;
    }

    public void f(boolean on) {
        switchF = on;
    }

    /** Turns panning on the x and y axes on or off. */
    public void a(boolean x, boolean y) {
        panX = x;
        panY = y;
    }

    /** Turns zooming on the x and y axes on or off. */
    public void b(boolean x, boolean y) {
        zoomX = x;
        zoomY = y;
    }

    public e style(int index) {
        return index < styles.size() ? styles.get(index) : null;
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public String getXTitle() {
        return xTitle;
    }

    public String getYTitle() {
        return yTitle;
    }

    public int getBackgroundColor() {
        return applyBackground ? backgroundColor : Color.TRANSPARENT;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public int[] getMargins() {
        return margins;
    }

    public float getChartTitleSize() {
        return chartTitleSize;
    }

    public float getAxisTitleSize() {
        return axisTitleSize;
    }

    public boolean isPanX() {
        return panX;
    }
}
