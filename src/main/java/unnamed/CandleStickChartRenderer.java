/*
 * Renders candlestick chart data onto a Canvas. b walks the chart's candle data sets and hands
 * each visible one to drawDataSet. For every entry in the range set up by g.a(chart, dataSet),
 * drawDataSet fills one of the reusable float buffers with values scaled by phaseY, converts them
 * in place through the set's q22 transformer, and draws either shadows plus a body or a wick with
 * open and close ticks. e draws value labels and icons at transformed positions, and d stores a
 * pixel point on each highlight at the midpoint of its high and low. The buffers are fields shared
 * across entries, so each one is fully rewritten before every transform.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.data.CandleEntry;

import java.util.List;

public class CandleStickChartRenderer extends jc0 {

    public oe chart;

    /**
     * Holds two vertical segments as x,y pairs: from the high to the body top, and from the low to
     * the body bottom; drawLines draws them as two separate lines.
     */
    public float[] lineBuffer = new float[8];
    /**
     * Two corners of the candle body: the left x with close and the right x with open, so which
     * corner is on top depends on the candle's direction.
     */
    public float[] bodyBuffer = new float[4];
    public float[] wickBuffer = new float[4];
    /**
     * Used only when candle bars are off: the open tick extends left of xPos and the close tick
     * extends right of it.
     */
    public float[] openTickBuffer = new float[4];
    public float[] closeTickBuffer = new float[4];

    /**
     * The chart supplies the candle data and the per-axis transformers used by every draw pass.
     */
    public CandleStickChartRenderer(oe chart, cf viewPortHandler, oa2 chartAnimator) {
        super(viewPortHandler, chartAnimator);
        this.chart = chart;
    }

    @Override
    public void f() {
    }

    @Override
    public void b(Canvas canvas) {
        // Hidden sets are skipped entirely, so neither the buffers nor the paint state change for
        // them.
        for (h50 set : this.chart.getCandleData().k()) {
            if (set.isVisible()) {
                drawDataSet(canvas, set);
            }
        }
    }

    /**
     * Draws each entry index j from g.a through g.a + g.c inclusive; g.a(chart, dataSet) must run
     * before those bounds are read, and null entries are skipped.
     */
    public void drawDataSet(Canvas canvas, h50 dataSet) {

        q22 trans = chart.a(dataSet.K0());

        // Every y value is multiplied by this phase before it is transformed; for example, with
        // phaseY 0.5 a high of 120 is plotted as 60.
        float phaseY = b.b();

        // Inset on each side of the half-unit body width: with barSpace 0.1, a candle at x=3 spans
        // 2.6 to 3.4.
        float barSpace = dataSet.P();
        boolean showCandleBar = dataSet.M0();

        g.a(chart, dataSet);

        // The stroke width is set once per set, before the loop, and applies to every shadow, wick
        // and tick drawn with c.
        c.setStrokeWidth(dataSet.n());

        for (int j = g.a; j <= g.c + g.a; j++) {

            CandleEntry e = dataSet.R(j);

            if (e == null) {
                continue;
            }

            float xPos = e.g();

            float open = e.l();
            float close = e.i();
            float shadowHigh = e.j();
            float shadowLow = e.k();

            // When showCandleBar is true, shadows and a body are drawn; otherwise one wick is
            // drawn with open and close ticks.
            if (showCandleBar) {
                // draw the shadow lines
                lineBuffer[0] = xPos;
                lineBuffer[2] = xPos;
                lineBuffer[4] = xPos;
                lineBuffer[6] = xPos;

                // The upper shadow ends at the larger of open and close, and the lower shadow at
                // the smaller. For example, open 10, close 8, high 12 and low 6 give the segments
                // 12–10 and 6–8.
                if (open > close) {
                    lineBuffer[1] = shadowHigh * phaseY;
                    lineBuffer[3] = open * phaseY;
                    lineBuffer[5] = shadowLow * phaseY;
                    lineBuffer[7] = close * phaseY;
                } else if (open < close) {
                    lineBuffer[1] = shadowHigh * phaseY;
                    lineBuffer[3] = close * phaseY;
                    lineBuffer[5] = shadowLow * phaseY;
                    lineBuffer[7] = open * phaseY;
                } else {
                    lineBuffer[1] = shadowHigh * phaseY;
                    lineBuffer[3] = open * phaseY;
                    lineBuffer[5] = shadowLow * phaseY;
                    lineBuffer[7] = lineBuffer[3];
                }

                // Converts the value pairs to pixels in place, which is why the buffer is refilled
                // for each entry.
                trans.k(lineBuffer);

                // When m0() is true, the shadow colour follows the direction (W0 when open >
                // close, H0 when open < close, b() when they are equal); otherwise A0 is used for
                // every entry. Any of these equal to 1122867 is replaced by X(j).
                if (dataSet.m0()) {

                    if (open > close) {

                        c.setColor(dataSet.W0() == 1122867 ?
                                dataSet.X(j) : dataSet.W0());

                    } else if (open < close) {

                        c.setColor(dataSet.H0() == 1122867 ?
                                dataSet.X(j) : dataSet.H0());

                    } else {

                        c.setColor(dataSet.b() == 1122867 ?
                                dataSet.X(j) : dataSet.b());
                    }

                } else {

                    c.setColor(dataSet.A0() == 1122867 ?
                            dataSet.X(j) : dataSet.A0());
                }

                // Shadows use stroke style; the body below sets its own style for each direction.
                c.setStyle(Paint.Style.STROKE);

                canvas.drawLines(lineBuffer, c);

                // draw the body

                bodyBuffer[0] = xPos - 0.5f + barSpace;
                bodyBuffer[1] = close * phaseY;
                bodyBuffer[2] = (xPos + 0.5f - barSpace);
                bodyBuffer[3] = open * phaseY;

                trans.k(bodyBuffer);

                // When open > close, open is passed as the top edge and close as the bottom; the
                // open < close branch passes them the other way round.
                if (open > close) {

                    if (dataSet.W0() == 1122867) {
                        c.setColor(dataSet.X(j));
                    } else {
                        c.setColor(dataSet.W0());
                    }

                    // Style comes from K() when open > close and from c0() when open < close.
                    c.setStyle(dataSet.K());

                    canvas.drawRect(
                            bodyBuffer[0],
                            bodyBuffer[3],
                            bodyBuffer[2],
                            bodyBuffer[1],
                            c);

                } else if (open < close) {

                    if (dataSet.H0() == 1122867) {
                        c.setColor(dataSet.X(j));
                    } else {
                        c.setColor(dataSet.H0());
                    }

                    c.setStyle(dataSet.c0());

                    canvas.drawRect(
                            bodyBuffer[0],
                            bodyBuffer[1],
                            bodyBuffer[2],
                            bodyBuffer[3],
                            c);

                } else {

                    if (dataSet.b() == 1122867) {
                        c.setColor(dataSet.X(j));
                    } else {
                        c.setColor(dataSet.b());
                    }

                    // Open equals close, so the body collapses to a horizontal line at that value
                    // across the body width.
                    canvas.drawLine(
                            bodyBuffer[0],
                            bodyBuffer[1],
                            bodyBuffer[2],
                            bodyBuffer[3],
                            c);
                }

            } else {

                // Bars off: a full-height wick from high to low, an open tick to the left and a
                // close tick to the right, all drawn in one colour.
                wickBuffer[0] = xPos;
                wickBuffer[1] = shadowHigh * phaseY;
                wickBuffer[2] = xPos;
                wickBuffer[3] = shadowLow * phaseY;

                // The open tick runs from xPos - 0.5 + barSpace to xPos; for example, xPos 3 with
                // barSpace 0.1 gives 2.6 to 3, and the close tick gives 3.4 to 3.
                openTickBuffer[0] = xPos - 0.5f + barSpace;
                openTickBuffer[1] = open * phaseY;
                openTickBuffer[2] = xPos;
                openTickBuffer[3] = open * phaseY;

                closeTickBuffer[0] = xPos + 0.5f - barSpace;
                closeTickBuffer[1] = close * phaseY;
                closeTickBuffer[2] = xPos;
                closeTickBuffer[3] = close * phaseY;

                trans.k(wickBuffer);
                trans.k(openTickBuffer);
                trans.k(closeTickBuffer);

                // draw the ticks

                int color;

                // Same colour choice as the shadows in the m0() case: W0, H0 or b() by direction,
                // with 1122867 replaced by X(j).
                if (open > close) {
                    color = dataSet.W0() == 1122867 ?
                            dataSet.X(j) : dataSet.W0();
                } else if (open < close) {
                    color = dataSet.H0() == 1122867 ?
                            dataSet.X(j) : dataSet.H0();
                } else {
                    color = dataSet.b() == 1122867 ?
                            dataSet.X(j) : dataSet.b();
                }

                c.setColor(color);

                canvas.drawLine(
                        wickBuffer[0],
                        wickBuffer[1],
                        wickBuffer[2],
                        wickBuffer[3],
                        c);
                canvas.drawLine(
                        openTickBuffer[0],
                        openTickBuffer[1],
                        openTickBuffer[2],
                        openTickBuffer[3],
                        c);
                canvas.drawLine(
                        closeTickBuffer[0],
                        closeTickBuffer[1],
                        closeTickBuffer[2],
                        closeTickBuffer[3],
                        c);
            }
        }
    }

    /**
     * Draws labels and icons only when g(chart) is true, and only for sets where i(dataSet) holds
     * and N0() is at least 1.
     */
    @Override
    public void e(Canvas canvas) {

        // if values are drawn
        if (g(chart)) {

            List<h50> dataSets = chart.getCandleData().k();

            for (int i = 0; i < dataSets.size(); i++) {

                h50 dataSet = dataSets.get(i);

                if (!i(dataSet) || dataSet.N0() < 1)
                    continue;

                a(dataSet);

                q22 trans = chart.a(dataSet.K0());

                g.a(chart, dataSet);

                float phaseY = b.b();
                float phaseX = b.a();

                // Holds flat x,y pixel pairs for entries starting at g.a, so pair j/2 belongs to
                // entry j/2 + g.a.
                float[] positions = trans.b(dataSet, phaseX, phaseY, g.a, g.b);

                // Labels are drawn yOffset above each position.
                float yOffset = h92.e(5f);
                w92 formatter = dataSet.M();

                // Obtained from vf0.d and handed back through vf0.f once the set is done; its c
                // and d are rescaled with h92.e once per set.
                vf0 iconsOffset = vf0.d(dataSet.O0());
                iconsOffset.c = h92.e(iconsOffset.c);
                iconsOffset.d = h92.e(iconsOffset.d);

                for (int j = 0; j < positions.length; j += 2) {

                    float x = positions[j];
                    float y = positions[j + 1];

                    // The first position that fails isInBoundsRight ends the loop for this set, so
                    // later positions are never checked.
                    if (!FloatChecks.isInBoundsRight(x))
                        break;

                    // Positions that fail the left or y bound are skipped, but the loop carries
                    // on.
                    if (FloatChecks.isInBoundsLeft(x) && FloatChecks.isInBoundsY(y)) {

                        CandleEntry entry = dataSet.R((j / 2) + g.a);

                        if (dataSet.F0()) {
                            String formattedValue = formatter.e(entry);
                            // The colour index is j / 2, the pair index, not the entry index j / 2
                            // + g.a.
                            drawValue(canvas, formattedValue, x, y - yOffset, dataSet.j0(j / 2));
                        }

                        // An icon is drawn only when the entry has a drawable and x() is true for
                        // the set; it is offset by iconsOffset and drawn at its intrinsic size.
                        if (entry.c() != null && dataSet.x()) {

                            Drawable icon = entry.c();

                            h92.f(
                                    canvas,
                                    icon,
                                    (int) (x + iconsOffset.c),
                                    (int) (y + iconsOffset.d),
                                    icon.getIntrinsicWidth(),
                                    icon.getIntrinsicHeight());
                        }
                    }
                }

                vf0.f(iconsOffset);
            }
        }
    }

    /**
     * Sets the colour of the shared paint f before each text, because all labels reuse that paint.
     */
    public void drawValue(Canvas canvas, String valueText, float x, float y, int color) {
        f.setColor(color);
        canvas.drawText(valueText, x, y, f);
    }

    @Override
    public void c(Canvas canvas) {
    }

    /**
     * For each highlight, looks up its set by high.d() and skips sets where R0() is false or
     * entries that fail h(e, set).
     */
    @Override
    public void d(Canvas canvas, h30[] indices) {

        df candleData = chart.getCandleData();

        for (h30 high : indices) {

            h50 set = (h50) candleData.i(high.d());

            if (set == null || !set.R0())
                continue;

            CandleEntry e = set.t(high.h(), high.j());

            if (!h(e, set))
                continue;

            float lowValue = e.k() * b.b();
            float highValue = e.j() * b.b();
            // For example, low 6, high 12 and phaseY 1 give y 9; the resulting pixel point is
            // stored on the highlight through m before j is called.
            float y = (lowValue + highValue) / 2f;

            uf0 pix = chart.a(set.K0()).e(e.g(), y);

            high.m((float) pix.c, (float) pix.d);

            j(canvas, (float) pix.c, (float) pix.d, set);
        }
    }
}
