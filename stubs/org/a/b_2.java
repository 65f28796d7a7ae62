// Stand-in for the charting library's chart view (short name org.a.b_2): a plain line chart.
// Each series is a line in its style, x within the settings' bounds (the series' own range
// where they are unset), y over the series' range, with the titles on the settings' colours.
// A drag pans the x axis where panning is on; listeners hear of pans.
package org.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.a.b.c;
import org.a.c.d;
import org.a.c.e;
import org.a.d.g;

public class b_2 extends View {

    private final c dataset;
    private final d settings;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private g zoomListener;
    private org.a.d.d panListener;
    private float touchX = -1;
    private float touchY = -1;
    private float lastDragX;

    b_2(Context context, c dataset, d settings) {
        super(context);
        this.dataset = dataset;
        this.settings = settings;
    }

    /** Repaints the chart. */
    public void d() {
        postInvalidate();
    }

    /** Takes the zoom listener. */
    public void a(g listener, boolean onButtons, boolean onPinch) {
        zoomListener = listener;
    }

    /** Takes the pan listener. */
    public void a(org.a.d.d listener) {
        panListener = listener;
    }

    /** The series and point index nearest the last touch, or null. */
    public int[] getCurrentSeriesAndPoint() {
        if (touchX < 0) {
            return null;
        }
        int[] nearest = null;
        double best = Double.MAX_VALUE;
        for (int s = 0; s < dataset.a(); s++) {
            org.a.b.d series = dataset.a(s);
            double[] box = bounds(series);
            for (int i = 0; i < series.size(); i++) {
                double dx = screenX(series.x(i), box) - touchX;
                double dy = screenY(series.y(i), box) - touchY;
                if (dx * dx + dy * dy < best) {
                    best = dx * dx + dy * dy;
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
                && settings.L() != Double.MAX_VALUE && settings.K() != -Double.MAX_VALUE) {
            int[] m = settings.getMargins();
            double span = settings.K() - settings.L();
            double shift = (lastDragX - event.getX()) * span / Math.max(1, getWidth() - m[1] - m[3]);
            settings.a(settings.L() + shift);
            settings.b(settings.K() + shift);
            lastDragX = event.getX();
            if (panListener != null) {
                panListener.a();
            }
            invalidate();
        }
        super.onTouchEvent(event);
        return true;
    }

    /** minX, maxX, minY, maxY of the series as drawn. */
    private double[] bounds(org.a.b.d series) {
        double minX = settings.L(), maxX = settings.K();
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

        paint.setStyle(Paint.Style.STROKE);
        for (int s = 0; s < dataset.a(); s++) {
            org.a.b.d series = dataset.a(s);
            e style = settings.style(s);
            paint.setColor(style != null ? style.getColor() : settings.getLabelsColor());
            paint.setStrokeWidth(style != null ? style.getWidth() : 1);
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
