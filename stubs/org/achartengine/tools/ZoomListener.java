// Stand-in for the charting library's zoom listener.
package org.achartengine.tools;

public interface ZoomListener {

    /** The chart was zoomed. */
    void zoomApplied(ZoomEvent event);

    /** The zoom was reset. */
    void zoomReset();
}
