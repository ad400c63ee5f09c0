package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's LineChart (com.github.PhilJay:MPAndroidChart, not served here):
 * draws its lines (straight or curved, filled, with circles and values as each set says), the
 * grid, the axes and their labels through the axes' formatters, legend and description; without
 * data, its no-data text. At most the visible x / y range is shown; a drag pans over the rest.
 */
public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private Description description = new Description();
    private LineData data;
    private boolean drawGridBackground;
    private boolean drawBorders;
    private float minXRange, maxXRange = Float.MAX_VALUE;
    private float minYRange, maxYRange = Float.MAX_VALUE;
    private float panX, panY;
    private float lastTouchX, lastTouchY;

    private String noDataText = "No chart data available.";
    private final Paint noDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    /** The current window over the data, in values, and the content area, in pixels. */
    private float x0, x1, y0, y1;
    private final RectF content = new RectF();

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        noDataPaint.setColor(0xFFF7BD51);
        noDataPaint.setTextAlign(Paint.Align.CENTER);
        noDataPaint.setTextSize(12 * density);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setData(LineData data) {
        this.data = data;
        panX = 0;
        panY = 0;
        invalidate();
    }

    /** The x span shown: at least minRange, at most maxRange (the rest is reached by dragging). */
    public void setVisibleXRange(float minRange, float maxRange) {
        // This stub has no zoom: the range given sets the x window drawn at once, and a drag pans
        // over the rest. MPAndroidChart treats it as limits on how far the chart may be zoomed.
        minXRange = minRange;
        maxXRange = maxRange;
    }

    /** The y span shown (on either axis): at least minRange, at most maxRange. */
    public void setVisibleYRange(float minRange, float maxRange, YAxis.AxisDependency axis) {
        // The axis argument is ignored and the range applies to the single y window shared by both
        // axes, unlike MPAndroidChart, which sets it for the given axis only.
        minYRange = minRange;
        maxYRange = maxRange;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        noDataPaint.setColor(color);
    }

    public void setNoDataTextTypeface(Typeface typeface) {
        noDataPaint.setTypeface(typeface);
    }

    private boolean hasData() {
        return data != null && data.getEntryCount() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasData()) {
            if (noDataText != null)
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, noDataPaint);
            return;
        }
        computeWindow();
        List<Float> yValues = ticks(y0, y1, axisLeft.isEnabled() ? axisLeft : axisRight);
        List<Float> xValues = ticks(Math.max(x0, dataXMin()), Math.min(x1, dataXMax()), xAxis);
        List<String> leftLabels = labels(axisLeft, yValues);
        List<String> rightLabels = labels(axisRight, yValues);
        List<String> xLabels = labels(xAxis, xValues);

        float pad = 6 * density;
        float xLabelHeight = xAxis.isEnabled() ? textHeight(xAxis) + pad : 0;
        float footer = footerHeight();
        content.set(getPaddingLeft() + pad + widest(axisLeft, leftLabels),
                getPaddingTop() + pad + (xAxis.getPosition() == XAxis.XAxisPosition.TOP ? xLabelHeight : 0),
                getWidth() - getPaddingRight() - pad - widest(axisRight, rightLabels),
                getHeight() - getPaddingBottom() - pad - footer
                        - (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? xLabelHeight : 0));
        if (content.width() <= 0 || content.height() <= 0)
            return;

        if (drawGridBackground) {
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(0xFFF0F0F0);
            canvas.drawRect(content, linePaint);
        }
        drawYAxis(canvas, axisLeft, yValues, leftLabels, content.left);
        drawYAxis(canvas, axisRight, yValues, rightLabels, content.right);
        drawXAxis(canvas, xValues, xLabels);

        canvas.save();
        canvas.clipRect(content);
        for (ILineDataSet set : data.getDataSets())
            drawLine(canvas, set);
        canvas.restore();

        if (drawBorders) {
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(density);
            linePaint.setColor(Color.BLACK);
            canvas.drawRect(content, linePaint);
        }
        drawFooter(canvas);
    }

    private float dataXMin() {
        float min = Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets())
            if (set.getEntryCount() > 0)
                min = Math.min(min, set.getXMin());
        return min;
    }

    private float dataXMax() {
        float max = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets())
            if (set.getEntryCount() > 0)
                max = Math.max(max, set.getXMax());
        return max;
    }

    private void computeWindow() {
        float yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() > 0) {
                yMin = Math.min(yMin, set.getYMin());
                yMax = Math.max(yMax, set.getYMax());
            }
        }
        // All sets are drawn against one y window here, whatever axis they depend on, and only an
        // axis minimum shapes it. MPAndroidChart scales each set to its own axis and also applies
        // an axis maximum and the axis's top and bottom spacing.
        YAxis yAxis = axisLeft.getAxisMinimum() != null || axisRight.getAxisMinimum() == null ? axisLeft : axisRight;
        if (yAxis.getAxisMinimum() != null)
            yMin = yAxis.getAxisMinimum();
        float xSpan = dataXMax() - dataXMin();
        float xShown = Math.max(Math.min(xSpan, maxXRange), Math.min(minXRange, maxXRange));
        float ySpan = Math.max(yMax - yMin, 0);
        float yShown = Math.max(Math.min(ySpan, maxYRange), Math.min(minYRange, maxYRange));
        if (yShown <= 0)
            yShown = 1;
        if (xShown <= 0)
            xShown = 1;
        panX = Math.max(0, Math.min(panX, Math.max(0, xSpan - xShown)));
        panY = Math.max(0, Math.min(panY, Math.max(0, ySpan - yShown)));
        x0 = dataXMin() + panX;
        x1 = x0 + xShown;
        y0 = yMin + panY;
        y1 = y0 + yShown;
    }

    /** Label values from low to high: about six, on multiples of the axis's granularity. */
    private static List<Float> ticks(float low, float high, AxisBase axis) {
        List<Float> values = new ArrayList<>();
        if (high < low)
            return values;
        float granularity = axis.getGranularity() > 0 ? axis.getGranularity() : 1f;
        float step = (float) Math.ceil((high - low) / 5 / granularity) * granularity;
        if (step <= 0)
            step = granularity;
        for (float v = (float) Math.ceil(low / step) * step; v <= high + step / 1000; v += step)
            values.add(v);
        return values;
    }

    /** The formatter runs first: it may set the axis's text look. */
    private static List<String> labels(AxisBase axis, List<Float> values) {
        List<String> labels = new ArrayList<>();
        if (axis.isEnabled())
            for (float v : values)
                labels.add(axis.getLabel(v));
        return labels;
    }

    private void useText(AxisBase axis) {
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextSize(axis.getTextSize() * density);
        textPaint.setTypeface(axis.getTypeface());
    }

    private float textHeight(AxisBase axis) {
        useText(axis);
        return textPaint.getFontSpacing();
    }

    private float widest(AxisBase axis, List<String> labels) {
        if (labels.isEmpty())
            return 0;
        useText(axis);
        float width = 0;
        for (String label : labels)
            width = Math.max(width, textPaint.measureText(label));
        return width + 4 * density;
    }

    private float toPixelX(float x) {
        return content.left + (x - x0) / (x1 - x0) * content.width();
    }

    private float toPixelY(float y) {
        return content.bottom - (y - y0) / (y1 - y0) * content.height();
    }

    private void gridLine(AxisBase axis) {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(axis.getGridColor());
        linePaint.setStrokeWidth(axis.getGridLineWidth() * density);
        linePaint.setPathEffect(axis.getGridDashPathEffect());
    }

    private void axisLine(AxisBase axis, float width) {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(axis.getAxisLineColor());
        linePaint.setStrokeWidth(width);
        linePaint.setPathEffect(null);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, List<Float> values, List<String> labels, float x) {
        if (!axis.isEnabled())
            return;
        gridLine(axis);
        for (float v : values) {
            Path grid = new Path();
            grid.moveTo(content.left, toPixelY(v));
            grid.lineTo(content.right, toPixelY(v));
            canvas.drawPath(grid, linePaint);
        }
        linePaint.setPathEffect(null);
        if (axis.isDrawZeroLineEnabled() && y0 <= 0 && y1 >= 0) {
            linePaint.setColor(axis.getZeroLineColor());
            linePaint.setStrokeWidth(axis.getZeroLineWidth() * density);
            canvas.drawLine(content.left, toPixelY(0), content.right, toPixelY(0), linePaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            axisLine(axis, density);
            canvas.drawLine(x, content.top, x, content.bottom, linePaint);
        }
        useText(axis);
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i < labels.size(); i++)
            canvas.drawText(labels.get(i), left ? x - 4 * density : x + 4 * density,
                    toPixelY(values.get(i)) + textPaint.getTextSize() / 3, textPaint);
    }

    private void drawXAxis(Canvas canvas, List<Float> values, List<String> labels) {
        if (!xAxis.isEnabled())
            return;
        gridLine(xAxis);
        for (float v : values) {
            Path grid = new Path();
            grid.moveTo(toPixelX(v), content.top);
            grid.lineTo(toPixelX(v), content.bottom);
            canvas.drawPath(grid, linePaint);
        }
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float y = bottom ? content.bottom : content.top;
        if (xAxis.isDrawAxisLineEnabled()) {
            axisLine(xAxis, density);
            canvas.drawLine(content.left, y, content.right, y, linePaint);
        }
        useText(xAxis);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < labels.size(); i++)
            canvas.drawText(labels.get(i), toPixelX(values.get(i)),
                    bottom ? y + 4 * density + textPaint.getTextSize() : y - 4 * density, textPaint);
    }

    private void drawLine(Canvas canvas, ILineDataSet set) {
        int n = set.getEntryCount();
        if (n == 0)
            return;
        PointF[] points = new PointF[n];
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            points[i] = new PointF(toPixelX(e.getX()), toPixelY(e.getY()));
        }
        Path line = new Path();
        line.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < n; i++) {
            // Every mode other than CUBIC_BEZIER gives straight segments here, and the curve uses
            // fixed mid-point control points. MPAndroidChart also draws stepped and
            // horizontal-bezier lines and applies the set's cubic intensity.
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float midX = (points[i - 1].x + points[i].x) / 2;
                line.cubicTo(midX, points[i - 1].y, midX, points[i].y, points[i].x, points[i].y);
            } else {
                line.lineTo(points[i].x, points[i].y);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(points[n - 1].x, content.bottom);
            fill.lineTo(points[0].x, content.bottom);
            fill.close();
            canvas.save();
            canvas.clipPath(fill);
            if (set.getFillDrawable() != null) {
                set.getFillDrawable().setBounds((int) content.left, (int) content.top,
                        (int) content.right, (int) content.bottom);
                set.getFillDrawable().draw(canvas);
            } else {
                // Without a fill drawable the area takes the line colour at a fixed alpha, whereas
                // MPAndroidChart uses the set's own fill colour and fill alpha.
                canvas.drawColor((set.getColor() & 0x00FFFFFF) | 0x55000000);
            }
            canvas.restore();
        }
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setPathEffect(null);
        linePaint.setColor(set.getColor());
        linePaint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(line, linePaint);

        // Circles and value labels have fixed looks here: line colour, a 4 dp radius and 9 dp
        // text. The circle colours, circle radius and value text size that MPAndroidChart takes
        // from the set and data are ignored.
        linePaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(data.getValueTextColor());
        textPaint.setTextSize(9 * density);
        textPaint.setTypeface(null);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            if (set.isDrawCirclesEnabled())
                canvas.drawCircle(points[i].x, points[i].y, 4 * density, linePaint);
            if (set.isDrawValuesEnabled())
                canvas.drawText(ValueFormatter.plain(set.getEntryForIndex(i).getY()),
                        points[i].x, points[i].y - 6 * density, textPaint);
        }
    }

    private float footerHeight() {
        boolean hasLegend = legend.isEnabled() && legend.getFormSize() > 0 && hasLabel();
        boolean hasDescription = description != null && description.isEnabled()
                && description.getText() != null && !description.getText().isEmpty();
        if (!hasLegend && !hasDescription)
            return 0;
        return Math.max(legend.getFormSize() * density, 12 * density) + 4 * density;
    }

    private boolean hasLabel() {
        for (ILineDataSet set : data.getDataSets())
            if (set.getLabel() != null && !set.getLabel().isEmpty())
                return true;
        return false;
    }

    private void drawFooter(Canvas canvas) {
        float bottom = getHeight() - getPaddingBottom() - 2 * density;
        if (legend.isEnabled() && legend.getFormSize() > 0) {
            float x = getPaddingLeft() + 2 * density;
            float size = legend.getFormSize() * density;
            textPaint.setColor(legend.getTextColor());
            textPaint.setTextSize(legend.getTextSize() * density);
            textPaint.setTypeface(legend.getTypeface());
            textPaint.setTextAlign(Paint.Align.LEFT);
            for (ILineDataSet set : data.getDataSets()) {
                if (set.getLabel() == null || set.getLabel().isEmpty())
                    continue;
                linePaint.setStyle(Paint.Style.FILL);
                linePaint.setColor(set.getColor());
                canvas.drawRect(x, bottom - size, x + size, bottom, linePaint);
                x += size + 4 * density;
                canvas.drawText(set.getLabel(), x, bottom, textPaint);
                x += textPaint.measureText(set.getLabel()) + 12 * density;
            }
        }
        if (description != null && description.isEnabled() && description.getText() != null
                && !description.getText().isEmpty()) {
            textPaint.setColor(description.getTextColor());
            textPaint.setTextSize(description.getTextSize() * density);
            textPaint.setTypeface(description.getTypeface());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - 2 * density, bottom, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasData() || content.width() <= 0 || content.height() <= 0)
            return false;
        // Only a one-finger drag is handled, and it is always on. There is no pinch or double-tap
        // zoom, no highlighting of tapped values and no check of drag or touch being enabled, all
        // of which MPAndroidChart has.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // dragging left shows later x, dragging down shows higher y
                panX -= (event.getX() - lastTouchX) / content.width() * (x1 - x0);
                panY += (event.getY() - lastTouchY) / content.height() * (y1 - y0);
                invalidate();
                break;
            default:
                break;
        }
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        return true;
    }
}
