// Stand-in for the charting library's series renderer (short name org.a.c.e): a line's style.
package org.a.c;

public class e {

    private int color = 0xFF0000FF;
    private float width = 1;

    /** Sets the line colour. */
    public void a(int color) {
        this.color = color;
    }

    /** Sets the line width. */
    public void a(float width) {
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
