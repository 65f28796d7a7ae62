// Stand-in for the charting library's chart factory.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    /** Makes the line chart view of the dataset drawn with the settings. */
    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer settings) {
        return new GraphicalView(context, dataset, settings);
    }
}
