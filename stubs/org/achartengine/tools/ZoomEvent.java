// Stand-in for the charting library's zoom event.
package org.achartengine.tools;

public class ZoomEvent {

    private final boolean zoomIn;

    public ZoomEvent(boolean zoomIn) {
        this.zoomIn = zoomIn;
    }

    public boolean isZoomIn() {
        return zoomIn;
    }
}
