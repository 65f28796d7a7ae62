// Stand-in for the charting library's XY dataset (short name org.a.b.c): a list of series.
package org.a.b;

import java.util.ArrayList;
import java.util.List;

public class c {

    private final List<d> series = new ArrayList<d>();

    /** Adds a series. */
    public void a(d s) {
        series.add(s);
    }

    /** The number of series. */
    public int a() {
        return series.size();
    }

    /** The series at the index. */
    public d a(int index) {
        return series.get(index);
    }
}
