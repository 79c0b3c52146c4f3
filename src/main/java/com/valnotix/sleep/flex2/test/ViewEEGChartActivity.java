/*
 * Shows a live EEG waveform chart and lets the user change its display and filter settings while
 * data streams in. onCreate runs initView first, which binds the views and listeners. It then runs
 * initData, which hands lineChart and handler to the shared ChartController, so that order
 * matters. initData sets the initial mode, filter type and bias, and routes device data: raw
 * samples go to the controller one value at a time, and filtered arrays go to EegChartManager.
 * Buttons, checkboxes, spinners and debounced text edits forward each change to the controller.
 * Fields keep the last applied values for range checks and change detection.
 */
package com.valnotix.sleep.flex2.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import com.cyteria.common.util.ToastUtil;
import com.valnotix.sleep.customView.CustomLineChart;
import com.valnotix.sleep.flex2.base.BaseFragmentActivity;
import com.xdk.sleep.R;

import unnamed.ChartController;
import unnamed.DeviceController;
import unnamed.EegChartManager;
import unnamed.RealTimeDataListener;

public class ViewEEGChartActivity extends BaseFragmentActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public CustomLineChart lineChart;
    public ImageButton yZoomInButton, yZoomOutButton;
    public ImageButton xLeftButton, xRightButton, pauseButton;
    public CheckBox gridXCheckBox, gridYCheckBox;
    public ChartController chartController;
    /**
     * Both edits are user-editable; their contents are only applied through bt_custom, and are
     * rewritten from the controller by zoom, move and sync.
     */
    public EditText sensitivityEdit, pagerSpeedEdit; // 灵敏度, 走速
    public Spinner filterWaySpinner, filterOrderSpinner;
    /**
     * Spinner position plus one is the code passed to setFilterType, so "Band Pass" is 1, matching
     * the setFilterType(1) call in initData.
     */
    public String[] filterTypes = {"Band Pass", "Low Pass", "High Pass", "Band Stop"};
    /**
     * Position 0 ("2") clears the controller's order flag and position 1 ("4") sets it; the cb_620
     * checkbox drives the same flag.
     */
    public String[] filterOrders = {"2", "4"};
    public CheckBox notchFilterCheckBox, butterWorthCheckBox, check620Box, squareWaveCheckBox;
    public Button traceButton, customButton;
    public EditText hpEdit, lpEdit, biasEdit;
    /**
     * Default cutoffs shown in hpEdit and lpEdit at start. They change only when an updater
     * accepts a value, so each updater checks against the other's last accepted cutoff.
     */
    public double hpFreq = 2.5, lpFreq = 45;
    public ImageButton refreshButton;
    /**
     * Last values read from or applied to the controller; bt_custom compares the edits against
     * them so an unchanged field is not resent. Both stay 0 until the first sync or zoom/move.
     */
    public double pagerSpeed = 0, sensitivity = 0;
    /**
     * Sent to the controller in initData, passed with every square-wave toggle, and replaced only
     * when bt_custom applies a new integer.
     */
    public int biasValue = 300000;

    /**
     * Built while the activity is constructed, so it uses that thread's looper. It is passed to
     * the controller through attach, and it also runs the delayed sync and the debounced updaters.
     */
    public Handler handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A message with what 1 only refreshes the sensitivity text; the sensitivity field is
            // left as it was.
            if (msg.what == 1) {
                sensitivityEdit.setText(chartController.getSensitivityString(activity));
            }
        }
    };

    /**
     * Copies the controller's pager speed and sensitivity strings into both edits and parses them
     * into the mirror fields. If the pager speed string fails to parse, sensitivity is not parsed
     * either, and both fields keep their old values while the edits still show the new text.
     */
    private void syncChartValues() {
        pagerSpeedEdit.setText(chartController.getPagerSpeedString(activity));
        sensitivityEdit.setText(chartController.getSensitivityString(activity));
        try {
            pagerSpeed = Double.parseDouble(chartController.getPagerSpeedString(activity));
            sensitivity = Double.parseDouble(chartController.getSensitivityString(activity));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_eegchart);
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared controller lets go of this screen's chart and handler.
        if (chartController != null) {
            chartController.attach(null, null, false, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sync with ChartController values shortly after entering this page.
        handler.postDelayed(() -> syncChartValues(), 1000);
    }

    @Override
    public void initView() {
        // Every view is looked up and given a listener here; initData depends on lineChart being
        // set before it attaches the controller.
        super.initView();
        initBackButton();
        setTitle(getString(R.string.str_wave_details));

        lineChart = findViewById(R.id.mLineChart);
        yZoomInButton = findViewById(R.id.bt_y_zoom_in);
        yZoomOutButton = findViewById(R.id.bt_y_zoom_out);
        xLeftButton = findViewById(R.id.bt_x_left);
        xRightButton = findViewById(R.id.bt_x_right);

        pauseButton = findViewById(R.id.bt_pause);
        gridXCheckBox = findViewById(R.id.cb_grid_x);
        gridYCheckBox = findViewById(R.id.cb_grid_y);

        filterWaySpinner = findViewById(R.id.sp_filter_way);
        filterOrderSpinner = findViewById(R.id.sp_filter_order);
        hpEdit = findViewById(R.id.et_hp);
        lpEdit = findViewById(R.id.et_lp);
        refreshButton = findViewById(R.id.bt_refresh);

        sensitivityEdit = findViewById(R.id.et_sensitivity);
        pagerSpeedEdit = findViewById(R.id.et_pager_speed);
        notchFilterCheckBox = findViewById(R.id.cb_notch_filter);
        butterWorthCheckBox = findViewById(R.id.cb_butter_worth);
        traceButton = findViewById(R.id.bt_trace);
        customButton = findViewById(R.id.bt_custom);
        squareWaveCheckBox = findViewById(R.id.cb_square_wave);
        biasEdit = findViewById(R.id.et_bias);
        check620Box = findViewById(R.id.cb_620);

        yZoomInButton.setOnClickListener(this);
        yZoomOutButton.setOnClickListener(this);
        xLeftButton.setOnClickListener(this);
        xRightButton.setOnClickListener(this);

        pauseButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        traceButton.setOnClickListener(this);
        customButton.setOnClickListener(this);

        gridXCheckBox.setOnCheckedChangeListener(this);
        gridYCheckBox.setOnCheckedChangeListener(this);
        check620Box.setOnCheckedChangeListener(this);
        butterWorthCheckBox.setOnCheckedChangeListener(this);
        notchFilterCheckBox.setOnCheckedChangeListener(this);
        squareWaveCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The controller is a singleton shared beyond this screen, so it is attached here with
        // this chart and handler and detached again in onDestroy.
        chartController = ChartController.getInstance();
        chartController.attach(activity, lineChart, true, handler);
        // Mode 1 matches the notch checkbox being checked just below, and filter type 1 matches
        // spinner position 0 with Butterworth checked.
        chartController.setMode(1);
        chartController.setFilterType(1);
        chartController.setBias(biasValue);

        // These programmatic setChecked calls fire onCheckedChanged, but isPressed() is false
        // there, so the controller settings just made are not overwritten.
        butterWorthCheckBox.setChecked(true);
        notchFilterCheckBox.setChecked(true);
        squareWaveCheckBox.setChecked(false);

        hpEdit.setText(String.valueOf(hpFreq));
        lpEdit.setText(String.valueOf(lpFreq));
        biasEdit.setText(String.valueOf(biasValue));

        initFilterWaySpinner();
        initFilterOrderSpinner();

        hpEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (hpUpdater != null) {
                    handler.removeCallbacks(hpUpdater);
                }
                handler.postDelayed(hpUpdater, 500);
            }
        });

        lpEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (lpUpdater != null) {
                    handler.removeCallbacks(lpUpdater);
                }
                handler.postDelayed(lpUpdater, 500);
            }
        });

        // Replaces any real-time listener already registered on the device controller, so this
        // screen then receives the stream.
        DeviceController.getInstance().setRealTimeListener(new RealTimeDataListener() {
            @Override
            public void onRealTimeData(float[] data) {
                // Raw arrays are fed one sample at a time and a null array is ignored. Filtered
                // arrays below are forwarded whole, null included.
                if (data != null) {
                    for (float value : data) {
                        chartController.pushSample(value);
                    }
                }
            }

            @Override
            public void onRealTimeFilterData(float[] data) {
                EegChartManager.getInstance().pushData(data);
            }
        });
    }

    public final void initFilterOrderSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_select, filterOrders);
        adapter.setDropDownViewResource(R.layout.item_dropdown);
        filterOrderSpinner.setAdapter(adapter);
        filterOrderSpinner.setSelection(0);
        filterOrderSpinner.setOnItemSelectedListener(new FilterOrderListener());
    }

    public final void initFilterWaySpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_select, filterTypes);
        adapter.setDropDownViewResource(R.layout.item_dropdown);
        filterWaySpinner.setAdapter(adapter);
        filterWaySpinner.setSelection(0);
        filterWaySpinner.setOnItemSelectedListener(new FilterWayListener());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The grid boxes apply on any change. The other boxes check isPressed() so that only a
        // real user tap reaches the controller, while setChecked calls from code are ignored.
        switch (buttonView.getId()) {
            case R.id.cb_grid_x:
                if (chartController != null) {
                    chartController.setGridX(isChecked);
                }
                break;
            case R.id.cb_grid_y:
                if (chartController != null) {
                    chartController.setGridY(isChecked);
                }
                break;
            case R.id.cb_notch_filter:
                if (buttonView.isPressed() && chartController != null) {
                    // Checked sends mode 1 and unchecked sends mode 0.
                    chartController.setMode(isChecked ? 1 : 0);
                }
                break;
            case R.id.cb_butter_worth:
                if (buttonView.isPressed() && chartController != null) {
                    // Unchecking sends filter type 0. Checking restores the type from the current
                    // spinner position, e.g. "High Pass" at position 2 sends 3.
                    chartController.setFilterType(isChecked ? (filterWaySpinner.getSelectedItemPosition() + 1) : 0);
                }
                break;
            case R.id.cb_square_wave:
                if (buttonView.isPressed() && chartController != null) {
                    // The current biasValue goes along with the toggle, so a bias changed through
                    // bt_custom applies to later toggles.
                    chartController.setSquareWave(isChecked, biasValue);
                }
                break;
            case R.id.cb_620:
                if (buttonView.isPressed() && chartController != null) {
                    // Sets the same flag as the filter order spinner; whichever changed last
                    // decides its value.
                    chartController.setOrderFlag(isChecked);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_y_zoom_in:
                if (chartController != null) {
                    chartController.zoomIn();
                }
                // Reads back the controller's sensitivity after zooming so the edit and the mirror
                // field match. If parsing fails, the field keeps its previous value.
                sensitivityEdit.setText(chartController.getSensitivityString(activity));
                try {
                    sensitivity = Double.parseDouble(chartController.getSensitivityString(activity));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt_y_zoom_out:
                if (chartController != null) {
                    chartController.zoomOut();
                }
                sensitivityEdit.setText(chartController.getSensitivityString(activity));
                try {
                    sensitivity = Double.parseDouble(chartController.getSensitivityString(activity));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt_x_left:
                if (chartController != null) {
                    chartController.moveLeft();
                }
                // Moving left or right changes pager speed, so that value is read back into the
                // edit and the mirror field.
                pagerSpeedEdit.setText(chartController.getPagerSpeedString(activity));
                try {
                    pagerSpeed = Double.parseDouble(chartController.getPagerSpeedString(activity));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt_x_right:
                if (chartController != null) {
                    chartController.moveRight();
                }
                pagerSpeedEdit.setText(chartController.getPagerSpeedString(activity));
                try {
                    pagerSpeed = Double.parseDouble(chartController.getPagerSpeedString(activity));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt_pause:
                if (chartController != null) {
                    // Toggles the controller's paused state; the icon below reflects it, showing
                    // ic_chart_pause while paused and ic_chart_start while running.
                    chartController.setPaused(!chartController.isPaused());
                }
                pauseButton.setImageResource(chartController.isPaused() ? R.mipmap.ic_chart_pause : R.mipmap.ic_chart_start);
                break;
            case R.id.bt_refresh:
                if (chartController != null) {
                    chartController.refresh();
                }
                break;
            case R.id.bt_trace:
                if (chartController != null) {
                    chartController.toggleTrace();
                }
                break;
            case R.id.bt_custom:
                try {
                    // Applies the three edits in order: pager speed, sensitivity, bias. A value
                    // equal to the mirror field is skipped. An out-of-range value shows a toast
                    // and the edit goes back to the last applied value. A parse failure in any
                    // edit skips the edits after it, because one catch covers all three.
                    double pagerSpeedValue = Double.parseDouble(pagerSpeedEdit.getText().toString().trim());
                    if (pagerSpeedValue != pagerSpeed) {
                        // Accepted range is 0.1 to 100 inclusive; for example 0.05 is rejected and
                        // the edit is reset to the previous pagerSpeed.
                        if (pagerSpeedValue >= 0.1 && pagerSpeedValue <= 100) {
                            ChartController.getInstance().setPagerSpeed(pagerSpeedValue);
                            pagerSpeed = pagerSpeedValue;
                        } else {
                            ToastUtil.showShortToast("Pager speed must be 0.1 ~ 100mm/s");
                            pagerSpeedEdit.setText(String.valueOf(pagerSpeed));
                        }
                    }
                    double sensitivityValue = Double.parseDouble(sensitivityEdit.getText().toString().trim());
                    if (sensitivityValue != sensitivity) {
                        // Accepted range is 0.1 to 150 inclusive; for example 200 is rejected and
                        // the edit is reset to the previous sensitivity.
                        if (sensitivityValue >= 0.1 && sensitivityValue <= 150) {
                            ChartController.getInstance().setSensitivity(sensitivityValue);
                            sensitivity = sensitivityValue;
                        } else {
                            ToastUtil.showShortToast("Sensitivity must be 0.1 ~150uV/mm");
                            sensitivityEdit.setText(String.valueOf(sensitivity));
                        }
                    }
                    // The bias must parse as an integer, so "3e5" or "300000.0" throws and is
                    // ignored. Any parsed integer that differs is applied without a range check.
                    int newBias = Integer.parseInt(biasEdit.getText().toString().trim());
                    if (newBias != biasValue) {
                        ChartController.getInstance().setBias(newBias);
                        biasValue = newBias;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    public class FilterOrderListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Any position other than 0 (only "4" here) sets the order flag.
            chartController.setOrderFlag(position != 0);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    public Runnable hpUpdater = new Runnable() {
        @Override
        public void run() {
            // Runs 500 ms after the last HP edit. The value must be below the accepted lpFreq and
            // within 0 to 50 Hz. With lpFreq 45, entering 48 is rejected by the first check even
            // though it is within range.
            String hpString = hpEdit.getText().toString().trim();
            try {
                // hpFreq takes the parsed value only once it is accepted, so lpUpdater compares
                // against the applied value.
                double hpValue = Double.parseDouble(hpString);
                // The comparison against lpFreq comes first, so a value that is both too large and
                // at or above LP gets the HP/LP toast instead of the range toast.
                if (hpValue >= lpFreq) {
                    ToastUtil.showShortToast("Hp 不能大于等于 LP");
                } else if (hpValue >= 0 && hpValue <= 50) {
                    hpFreq = hpValue;
                    ChartController.getInstance().setHpFreq(hpFreq);
                } else {
                    ToastUtil.showShortToast("Hp must be 0 ~ 50hz");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    };

    public Runnable lpUpdater = new Runnable() {
        @Override
        public void run() {
            String lpString = lpEdit.getText().toString().trim();
            try {
                // As in hpUpdater, lpFreq takes the parsed value only once it is accepted.
                double lpValue = Double.parseDouble(lpString);
                // With hpFreq 2.5, entering 2 or 2.5 is rejected. Entering 120 passes this check
                // but fails the 0 to 100 Hz range below.
                if (hpFreq >= lpValue) {
                    ToastUtil.showShortToast("Hp 不能大于等于 LP");
                } else if (lpValue >= 0 && lpValue <= 100) {
                    lpFreq = lpValue;
                    ChartController.getInstance().setLpFreq(lpFreq);
                } else {
                    ToastUtil.showShortToast("Lp must be 0 ~ 100hz");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Applies the pager speed edit directly if it is within 0.1 to 100. It does not update the
     * pagerSpeed mirror field, unlike bt_custom.
     */
    public Runnable pagerSpeedUpdater = new Runnable() {
        @Override
        public void run() {
            String pagerSpeedString = pagerSpeedEdit.getText().toString().trim();
            try {
                double pagerSpeedValue = Double.parseDouble(pagerSpeedString);
                if (pagerSpeedValue >= 0.1 && pagerSpeedValue <= 100) {
                    ChartController.getInstance().setPagerSpeed(pagerSpeedValue);
                } else {
                    ToastUtil.showShortToast("Pager speed must be 0.1 ~ 100mm/s");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Applies the sensitivity edit directly if it is within 0.1 to 150. It leaves the sensitivity
     * mirror field unchanged.
     */
    public Runnable sensitivityUpdater = new Runnable() {
        @Override
        public void run() {
            String sensitivityString = sensitivityEdit.getText().toString().trim();
            try {
                double sensitivityValue = Double.parseDouble(sensitivityString);
                if (sensitivityValue >= 0.1 && sensitivityValue <= 150) {
                    ChartController.getInstance().setSensitivity(sensitivityValue);
                } else {
                    ToastUtil.showShortToast("Sensitivity must be 0.1 ~150uV/mm");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    };

    public class FilterWayListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // While Butterworth is unchecked, the type stays 0 and spinner changes are only
            // remembered through the spinner's position; checking the box later reads that
            // position.
            if (butterWorthCheckBox.isChecked()) {
                chartController.setFilterType(position + 1);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
