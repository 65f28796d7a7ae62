// Stand-in for the charting library's series renderer: a line's style.
package org.achartengine.renderer;

public class XYSeriesRenderer {

    private int color = 0xFF0000FF;
    private float width = 1;

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float width) {
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public float getLineWidth() {
        return width;
    }
}
