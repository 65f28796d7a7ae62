// Stand-in for the charting library's pan listener.
package org.achartengine.tools;

public interface PanListener {

    /** The chart was panned. */
    void panApplied();
}
