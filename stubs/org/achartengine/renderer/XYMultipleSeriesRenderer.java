// Stand-in for the charting library's multiple-series renderer: the chart's settings, one line
// style a series, the x axis' bounds, titles, colours and switches.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer {

    private final List<XYSeriesRenderer> styles = new ArrayList<XYSeriesRenderer>();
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
    /**
     * Grid, zoom buttons, clicks, label and legend sizes, y label alignment, y panning and zooming
     * are stored but never read in this stub, unlike AChartEngine, which acts on them.
     */
    private boolean showGrid, zoomButtonsVisible, clickEnabled;
    private boolean panX = true, panY = true, zoomX = true, zoomY = true;

    /** Adds the line style of the next series. */
    public void addSeriesRenderer(XYSeriesRenderer style) {
        styles.add(style);
    }

    public void setXAxisMin(double min) {
        xMin = min;
    }

    public void setXAxisMax(double max) {
        xMax = max;
    }

    /** The x axis' lower bound, Double.MAX_VALUE while unset. */
    public double getXAxisMin() {
        return xMin;
    }

    /** The x axis' upper bound, -Double.MAX_VALUE while unset. */
    public double getXAxisMax() {
        return xMax;
    }

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    /** Drawn once setApplyBackgroundColor(true) applies it. */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackground = apply;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    /** Top, left, bottom, right. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleSize = size;
    }

    public void setLabelsTextSize(float size) {
        labelsSize = size;
    }

    public void setLegendTextSize(float size) {
        legendSize = size;
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleSize = size;
    }

    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
    }

    public void setShowGrid(boolean on) {
        showGrid = on;
    }

    public void setZoomButtonsVisible(boolean on) {
        zoomButtonsVisible = on;
    }

    public void setClickEnabled(boolean on) {
        clickEnabled = on;
    }

    /** Turns panning on the x and y axes on or off. */
    public void setPanEnabled(boolean x, boolean y) {
        panX = x;
        panY = y;
    }

    /** Turns zooming on the x and y axes on or off. */
    public void setZoomEnabled(boolean x, boolean y) {
        zoomX = x;
        zoomY = y;
    }

    public XYSeriesRenderer style(int index) {
        // An index past the styles gives null in this stub, while AChartEngine's
        // getSeriesRendererAt throws.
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
        // The colour stays transparent until it is applied in this stub, unlike AChartEngine,
        // whose getter returns the set colour and leaves isApplyBackgroundColor to decide whether
        // it is drawn.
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
