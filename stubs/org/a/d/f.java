// Stand-in for the charting library's zoom event (short name org.a.d.f).
package org.a.d;

public class f {

    private final boolean zoomIn;

    public f(boolean zoomIn) {
        this.zoomIn = zoomIn;
    }

    /** True when zooming in. */
    public boolean a() {
        return zoomIn;
    }
}
