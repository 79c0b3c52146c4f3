package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import uk.me.berndporr.iirj.Butterworth;

/**
 * The wave-details screen's EEG view, laid out like a paper recording: the pager speed (mm/s) sets
 * how many seconds fit across the chart and the sensitivity (µV/mm) sets the y range. Samples
 * (250 Hz, µV) go through the screen's own filters (optional 50 Hz notch, then a Butterworth of
 * order 2 or 4: 1 band pass, 2 low pass, 3 high pass, 4 band stop, 0 off) before they are drawn.
 * With the square wave on, a 1 Hz calibration square wave of bias nV (300000 = 300 µV) is drawn
 * through the same filters instead of the samples. Chart changes run on the screen's handler; the
 * handler gets message 1 whenever the sensitivity changes.
 */
public class ChartController {
    private static final int SAMPLE_RATE = 250;
    private static final int MSG_SENSITIVITY = 1;
    private static final double[] SENSITIVITY_STEPS = {0.5, 1, 2, 3, 5, 7, 10, 15, 20, 30, 50, 70, 100, 150};
    private static final double[] PAGER_SPEED_STEPS = {1, 2, 3, 5, 10, 15, 20, 25, 30, 50, 60, 100};

    private static volatile ChartController instance;

    private LineChart chart;
    private Handler handler;
    private LineDataSet dataSet;
    private final List<Entry> entries = new ArrayList<>();
    private final List<Float> pending = new ArrayList<>();
    private boolean drainPosted = false;
    private long sampleCount = 0;

    private double pagerSpeed = 30;
    private double sensitivity = 10;
    private volatile boolean paused = false;
    private int mode = 1;
    private int filterType = 1;
    private boolean fourthOrder = false;
    private double hpFreq = 2.5;
    private double lpFreq = 45;
    private int bias = 300000;
    private volatile boolean squareWave = false;
    private long squareCount = 0;
    private Butterworth notch;
    private Butterworth filter;

    public static ChartController getInstance() {
        if (instance == null) {
            synchronized (ChartController.class) {
                if (instance == null) {
                    instance = new ChartController();
                }
            }
        }
        return instance;
    }

    /** Binds the screen's chart and handler; running false starts paused. */
    public void attach(Activity activity, LineChart chart, boolean running, Handler handler) {
        this.chart = chart;
        this.handler = handler;
        paused = !running;
        entries.clear();
        sampleCount = 0;
        rebuildFilters();
        if (chart == null) {
            return;
        }
        chart.getDescription().setEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setNoDataText("");
        chart.setTouchEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(false);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        chart.getAxisRight().setEnabled(false);
        dataSet = new LineDataSet(entries, "EEG");
        dataSet.setColor(Color.parseColor("#FF00CCF8"));
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        chart.setData(new LineData(dataSet));
        applyScale();
    }

    /** One filtered sample from the device, from any thread. */
    public void pushSample(float value) {
        if (paused || handler == null) {
            return;
        }
        double sample;
        synchronized (this) {
            if (squareWave) {
                sample = (squareCount++ / (SAMPLE_RATE / 2)) % 2 == 0 ? bias / 1000.0 : 0.0;
            } else {
                sample = value;
            }
            if (notch != null) {
                sample = notch.filter(sample);
            }
            if (filter != null) {
                sample = filter.filter(sample);
            }
        }
        synchronized (pending) {
            pending.add((float) sample);
            if (drainPosted) {
                return;
            }
            drainPosted = true;
        }
        handler.post(this::drain);
    }

    private void drain() {
        List<Float> batch;
        synchronized (pending) {
            batch = new ArrayList<>(pending);
            pending.clear();
            drainPosted = false;
        }
        for (float value : batch) {
            entries.add(new Entry(sampleCount++, value));
        }
        int overflow = entries.size() - windowSamples();
        if (overflow > 0) {
            entries.subList(0, overflow).clear();
        }
        applyScale();
    }

    /** Samples that fit across the chart at the pager speed. */
    private int windowSamples() {
        double widthMm = 60;
        if (chart != null && chart.getWidth() > 0) {
            widthMm = chart.getWidth() / chart.getResources().getDisplayMetrics().xdpi * 25.4;
        }
        return (int) Math.max(1, widthMm / pagerSpeed * SAMPLE_RATE);
    }

    /** Sets the axes from pager speed and sensitivity and redraws. */
    private void applyScale() {
        if (chart == null) {
            return;
        }
        int window = windowSamples();
        float end = Math.max(sampleCount, window);
        chart.getXAxis().setAxisMinimum(end - window);
        chart.getXAxis().setAxisMaximum(end);
        double heightMm = 40;
        if (chart.getHeight() > 0) {
            heightMm = chart.getHeight() / chart.getResources().getDisplayMetrics().ydpi * 25.4;
        }
        float range = (float) (heightMm / 2 * sensitivity);
        chart.getAxisLeft().setAxisMaximum(range);
        chart.getAxisLeft().setAxisMinimum(-range);
        chart.notifyDataSetChanged();
        chart.postInvalidate();
    }

    private synchronized void rebuildFilters() {
        int order = fourthOrder ? 4 : 2;
        if (mode == 1) {
            notch = new Butterworth();
            notch.bandStop(2, SAMPLE_RATE, 50, 4);
        } else {
            notch = null;
        }
        double nyquistSafe = SAMPLE_RATE / 2.0 - 1;
        double lp = Math.min(lpFreq, nyquistSafe);
        double hp = Math.max(0.1, Math.min(hpFreq, lp - 0.1));
        Butterworth f = new Butterworth();
        switch (filterType) {
            case 1:
                f.bandPass(order, SAMPLE_RATE, (hp + lp) / 2, lp - hp);
                break;
            case 2:
                f.lowPass(order, SAMPLE_RATE, lp);
                break;
            case 3:
                f.highPass(order, SAMPLE_RATE, hp);
                break;
            case 4:
                f.bandStop(order, SAMPLE_RATE, (hp + lp) / 2, lp - hp);
                break;
            default:
                f = null;
                break;
        }
        filter = f;
    }

    /** 1: 50 Hz notch on, 0: off. */
    public void setMode(int mode) {
        this.mode = mode;
        rebuildFilters();
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
        rebuildFilters();
    }

    /** True for a 4th-order filter, false for 2nd order. */
    public void setOrderFlag(boolean fourthOrder) {
        this.fourthOrder = fourthOrder;
        rebuildFilters();
    }

    public void setHpFreq(double hpFreq) {
        this.hpFreq = hpFreq;
        rebuildFilters();
    }

    public void setLpFreq(double lpFreq) {
        this.lpFreq = lpFreq;
        rebuildFilters();
    }

    /** Amplitude of the calibration square wave in nV. */
    public synchronized void setBias(int bias) {
        this.bias = bias;
    }

    public synchronized void setSquareWave(boolean on, int bias) {
        this.bias = bias;
        squareWave = on;
        squareCount = 0;
    }

    public void setGridX(boolean enabled) {
        if (chart != null) {
            chart.getXAxis().setDrawGridLines(enabled);
            chart.postInvalidate();
        }
    }

    public void setGridY(boolean enabled) {
        if (chart != null) {
            chart.getAxisLeft().setDrawGridLines(enabled);
            chart.postInvalidate();
        }
    }

    /** Bigger waves: the next smaller µV/mm step. */
    public void zoomIn() {
        setSensitivity(step(SENSITIVITY_STEPS, sensitivity, -1));
    }

    /** Smaller waves: the next larger µV/mm step. */
    public void zoomOut() {
        setSensitivity(step(SENSITIVITY_STEPS, sensitivity, 1));
    }

    public void setSensitivity(double sensitivity) {
        this.sensitivity = sensitivity;
        applyScale();
        if (handler != null) {
            handler.sendEmptyMessage(MSG_SENSITIVITY);
        }
    }

    public String getSensitivityString(Context context) {
        return String.format(Locale.US, "%.1f", sensitivity);
    }

    /** Slower paper: the next smaller mm/s step (more seconds on screen). */
    public void moveLeft() {
        setPagerSpeed(step(PAGER_SPEED_STEPS, pagerSpeed, -1));
    }

    /** Faster paper: the next larger mm/s step. */
    public void moveRight() {
        setPagerSpeed(step(PAGER_SPEED_STEPS, pagerSpeed, 1));
    }

    public void setPagerSpeed(double pagerSpeed) {
        this.pagerSpeed = pagerSpeed;
        applyScale();
    }

    public String getPagerSpeedString(Context context) {
        return String.format(Locale.US, "%.1f", pagerSpeed);
    }

    /** While paused new samples are dropped and the chart stands still. */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Empties the chart and restarts the filters. */
    public void refresh() {
        rebuildFilters();
        if (handler == null) {
            return;
        }
        handler.post(() -> {
            entries.clear();
            sampleCount = 0;
            applyScale();
        });
    }

    /** Shows or hides a dot on every sample of the line. */
    public void toggleTrace() {
        if (dataSet != null) {
            dataSet.setDrawCircles(!dataSet.isDrawCirclesEnabled());
            if (chart != null) {
                chart.postInvalidate();
            }
        }
    }

    /** The next value of steps above (direction 1) or below (-1) current. */
    private static double step(double[] steps, double current, int direction) {
        if (direction > 0) {
            for (double s : steps) {
                if (s > current + 1e-9) {
                    return s;
                }
            }
            return steps[steps.length - 1];
        }
        for (int i = steps.length - 1; i >= 0; i--) {
            if (steps[i] < current - 1e-9) {
                return steps[i];
            }
        }
        return steps[0];
    }
}
