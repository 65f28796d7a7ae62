// Stand-in for the charting library's zoom listener (short name org.a.d.g).
package org.a.d;

public interface g {

    /** The zoom was reset. */
    void a();

    /** The chart was zoomed. */
    void a(f event);
}
