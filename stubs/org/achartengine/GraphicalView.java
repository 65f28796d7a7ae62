// Stand-in for the charting library's chart view: a plain line chart.
// Each series is a line in its style, x within the settings' bounds (the series' own range
// where they are unset), y over the series' range, with the titles on the settings' colours.
// A drag pans the x axis where panning is on; listeners hear of pans.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomListener;

public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer settings;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ZoomListener zoomListener;
    private PanListener panListener;
    private float touchX = -1;
    private float touchY = -1;
    private float lastDragX;

    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer settings) {
        super(context);
        this.dataset = dataset;
        this.settings = settings;
    }

    public void repaint() {
        postInvalidate();
    }

    public void addZoomListener(ZoomListener listener, boolean onButtons, boolean onPinch) {
        // The button and pinch switches are ignored and the listener is never called in this stub,
        // unlike AChartEngine, whose view zooms and reports each zoom to it.
        zoomListener = listener;
    }

    public void addPanListener(PanListener listener) {
        panListener = listener;
    }

    /** The series and point index nearest the last touch, or null. */
    public int[] getCurrentSeriesAndPoint() {
        if (touchX < 0) {
            return null;
        }
        int[] nearest = null;
        double best = Double.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            double[] box = bounds(series);
            for (int i = 0; i < series.size(); i++) {
                double dx = screenX(series.x(i), box) - touchX;
                double dy = screenY(series.y(i), box) - touchY;
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
                    // This stub gives the series and point index as an int array, unlike
                    // AChartEngine, whose getCurrentSeriesAndPoint returns a SeriesSelection.
                    nearest = new int[]{s, i};
                }
            }
        }
        return nearest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
            lastDragX = touchX;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && settings.isPanX()
                && settings.getXAxisMin() != Double.MAX_VALUE && settings.getXAxisMax() != -Double.MAX_VALUE) {
            // Only the x axis pans in this stub, and only once its bounds are set, while
            // AChartEngine also pans y where that is enabled.
            int[] m = settings.getMargins();
            double span = settings.getXAxisMax() - settings.getXAxisMin();
            double shift = (lastDragX - event.getX()) * span / Math.max(1, getWidth() - m[1] - m[3]);
            settings.setXAxisMin(settings.getXAxisMin() + shift);
            settings.setXAxisMax(settings.getXAxisMax() + shift);
            lastDragX = event.getX();
            if (panListener != null) {
                panListener.panApplied();
            }
            invalidate();
        }
        super.onTouchEvent(event);
        return true;
    }

    /** minX, maxX, minY, maxY of the series as drawn. */
    private double[] bounds(XYSeries series) {
        double minX = settings.getXAxisMin(), maxX = settings.getXAxisMax();
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        boolean ownX = minX == Double.MAX_VALUE || maxX == -Double.MAX_VALUE;
        if (ownX) {
            minX = Double.MAX_VALUE;
            maxX = -Double.MAX_VALUE;
        }
        for (int i = 0; i < series.size(); i++) {
            if (ownX) {
                minX = Math.min(minX, series.x(i));
                maxX = Math.max(maxX, series.x(i));
            }
            minY = Math.min(minY, series.y(i));
            maxY = Math.max(maxY, series.y(i));
        }
        if (maxX <= minX) {
            maxX = minX + 1;
        }
        if (maxY <= minY) {
            maxY = minY + 1;
        }
        return new double[]{minX, maxX, minY, maxY};
    }

    private float screenX(double x, double[] box) {
        int[] m = settings.getMargins();
        return (float) (m[1] + (x - box[0]) / (box[1] - box[0]) * (getWidth() - m[1] - m[3]));
    }

    private float screenY(double y, double[] box) {
        int[] m = settings.getMargins();
        return (float) (getHeight() - m[2] - (y - box[2]) / (box[3] - box[2]) * (getHeight() - m[0] - m[2]));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] m = settings.getMargins();
        canvas.drawColor(settings.getMarginsColor());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(settings.getBackgroundColor());
        canvas.drawRect(m[1], m[0], getWidth() - m[3], getHeight() - m[2], paint);

        paint.setColor(settings.getLabelsColor());
        paint.setTextSize(settings.getChartTitleSize());
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(settings.getChartTitle(), getWidth() / 2f, settings.getChartTitleSize(), paint);
        paint.setTextSize(settings.getAxisTitleSize());
        canvas.drawText(settings.getXTitle(), getWidth() / 2f, getHeight() - 2, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(settings.getYTitle(), 2, m[0] + settings.getAxisTitleSize(), paint);

        // No axis labels, grid or legend are drawn in this stub, unlike AChartEngine's line chart.
        paint.setStyle(Paint.Style.STROKE);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer style = settings.style(s);
            paint.setColor(style != null ? style.getColor() : settings.getLabelsColor());
            paint.setStrokeWidth(style != null ? style.getLineWidth() : 1);
            double[] box = bounds(series);
            canvas.save();
            canvas.clipRect(m[1], m[0], getWidth() - m[3], getHeight() - m[2]);
            for (int i = 1; i < series.size(); i++) {
                canvas.drawLine(screenX(series.x(i - 1), box), screenY(series.y(i - 1), box),
                        screenX(series.x(i), box), screenY(series.y(i), box), paint);
            }
            canvas.restore();
        }
    }
}
