// Stand-in for the charting library's chart factory (short name org.a.a_2).
package org.a;

import android.content.Context;

public class a_2 {

    /** Makes the line chart view of the dataset drawn with the settings. */
    public static b_2 a(Context context, org.a.b.c dataset, org.a.c.d settings) {
        return new b_2(context, dataset, settings);
    }
}
