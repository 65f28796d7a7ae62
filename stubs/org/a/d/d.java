// Stand-in for the charting library's pan listener (short name org.a.d.d).
package org.a.d;

public interface d {

    /** The chart was panned. */
    void a();
}
