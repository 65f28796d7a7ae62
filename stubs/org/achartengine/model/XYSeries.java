// Stand-in for the charting library's XY series a titled list of points.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {

    private final String title;
    private final List<double[]> points = new ArrayList<double[]>();
    private double maxX = -Double.MAX_VALUE;

    public XYSeries(String title) {
        this.title = title;
    }

    public synchronized void add(double x, double y) {
        points.add(new double[]{x, y});
        maxX = Math.max(maxX, x);
    }

    /** The largest x, or -Double.MAX_VALUE while empty. */
    public synchronized double getMaxX() {
        return maxX;
    }

    public String getTitle() {
        return title;
    }

    public synchronized int size() {
        return points.size();
    }

    /**
     * Points are read with x and y in this stub, where AChartEngine's series has getX and getY.
     */
    public synchronized double x(int index) {
        return points.get(index)[0];
    }

    public synchronized double y(int index) {
        return points.get(index)[1];
    }
}
