/*
 * Turns raw Bluetooth frames into one-second packets of EEG, accelerometer and gyroscope samples
 * on a dedicated thread. The run loop polls BleDataSource and splits each frame into a realtime
 * field and a sensor field. Decoded values are appended to three shared static buffers. Once 250
 * EEG samples have gathered, a copy of all three buffers is queued as one PackageBean, wear and
 * body-position state are updated, and the buffers are emptied. Consumers read packets through
 * takeData or pickData, and pickData builds a fill packet from the remainder when the queue runs
 * low.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import com.cyteria.common.util.MyLog;

import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.DataPackageBean;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.PackageBean;
import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.RecordEventCode;
import valnotix.sdk.core.bleDeviceSdk.sdklib.interfaces.DataListener;
import valnotix.sdk.core.natives.NativeInterface;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import uk.me.berndporr.iirj.Butterworth;

public class EegHandler implements Runnable {
  /**
   * Created lazily by getInstance on first use.
   */
  public static EegHandler instance;

  /**
   * Holds at most 30 completed packets; the producer drops the oldest before adding one when it is
   * full.
   */
  public final BlockingQueue<PackageBean> packetQueue;

  /**
   * Static and shared between the handler thread and consumers; this class updates these buffers
   * while holding the EegHandler.class lock.
   */
  public static float[] eegBuf = new float[0];
  public static float[] accelBuf = new float[0];
  public static float[] gyroBuf = new float[0];
  /**
   * Scratch list for draining the queue; each method that fills it empties it before returning.
   */
  public final List<PackageBean> tempEegList;
  /**
   * Fill packet built by compensateData; pickData hands it out once and then clears it.
   */
  public PackageBean missingEegData;
  public boolean running;
  public boolean packageRunning;
  /**
   * Set by handleRealtime when eegBuf reaches 250 samples, and cleared by run after the packet is
   * queued.
   */
  public boolean packetReady;

  public Butterworth butterworth;

  public int batteryValue;

  public float fillRate;

  public DecimalFormat df;

  public DataListener dataListener;

  public FloatArrayTransform floatArrayTransform;

  public int bodyPosition;

  /**
   * Frames longer than four bytes with a non-zero byte 3 since the last wear analysis.
   */
  public int wornPacketCount;

  /**
   * -1 before any analysis and after reset, 0 not worn, 1 worn.
   */
  public int wearState;

  /**
   * Zero makes the next battery reading eligible at once.
   */
  public long lastBatteryTime;
  public int packageVersion;
  public Thread handleThread;

  public static EegHandler getInstance(){
    if (instance == null) {
      instance = new EegHandler();
    }
    return instance;
  }

  public void setEegListener(FloatArrayTransform floatArrayTransform) {
    this.floatArrayTransform = floatArrayTransform;
  }

  public void setFillRate(float fillRate) {
    this.fillRate = fillRate;
  }

  public EegHandler() {
    this.packetReady = false;
    this.packetQueue = new LinkedBlockingDeque<PackageBean>(30);
    this.tempEegList = new ArrayList<>();
    this.running = false;
    this.packageRunning = false;
    this.packageVersion = 1;
    this.dataListener = null;
    this.floatArrayTransform = null;
    this.bodyPosition = 0;
    this.batteryValue = 0;
    this.wearState = -1;
    this.fillRate = 0;
    this.wornPacketCount = 0;
  }

  /**
   * Each call starts a new thread, after the loop already going has seen the cleared running flag
   * and ended.
   */
  public void startUnpack(boolean flag, int version) {
    if (isRunning()) {
      stopDataHandler();
    }
    // Waits up to one second for the previous thread; joining the calling thread itself would only
    // stall for the whole timeout.
    if (handleThread != null && handleThread != Thread.currentThread()) {
      try { handleThread.join(1000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }
    MyLog.d("EEGHandlerRunnable", "startUnpack: " + version);
    packageRunning = flag;
    packageVersion = version;
    BleDataSource.getInstance().reset();
    setRunning(true);
    Thread thread = handleThread = new Thread(this);
    thread.setName("eegHandleThread");
    thread.setPriority(Thread.MAX_PRIORITY);
    thread.start();
  }

  /**
   * run also calls this on exit, so the battery level, its timer and the wear state are reset
   * however the loop ends.
   */
  public void stopDataHandler() {
    MyLog.d("EEGHandlerRunnable", "stopDataHandler: ");
    batteryValue = 0;
    lastBatteryTime = 0l;
    reset();
    packageRunning = false;
    setRunning(false);
  }

  /**
   * 设置线程状态
   *
   * @param flag
   */
  public synchronized void setRunning(boolean flag) {
    this.running = flag;
  }

  /**
   * Counts the frames that analyzeEegBuffer later compares against its threshold of one.
   */
  public final void commitEegBuffer(byte[] data) {
    if (data.length > 4 && data[3] != 0) {
      wornPacketCount++;
    }
  }

  public final void analyzeAccel(int version) {
    bodyPosition = EegDecoder.computeBodyPosition(accelBuf, version);
  }

  public final void analyzeEegBuffer(float[] samples) {
    if (samples != null && samples.length >= 250) {
      boolean equals = false;
      float first = samples[0];
      // Compares sample 0 with indices 49, 99, 149, 199 and 249; equals becomes true as soon as
      // one of them differs.
      for (int i = 1; i < 6; i++) {
        if (first != samples[(i * 50) - 1]) {
          equals = true;
          break;
        }
      }
      // A constant signal with at most one flagged packet counts as not worn.
      int wear = 1;
      // For example, a flat buffer with a count of 1 gives 0, while a count of 2 or more gives 1
      // whatever the signal.
      if (this.wornPacketCount <= 1) {
        wear =  !equals ? 0 : 1;
      }
      updateWearState(wear);
      // The count covers one analysed second at a time.
      this.wornPacketCount = 0;
    }
  }

  public void clearQueue() {
    packetQueue.clear();
    missingEegData = null;
  }

  public void clearSummary() {
    eegBuf = new float[0];
    accelBuf = new float[0];
    gyroBuf = new float[0];
  }

  /**
   * Merges all queued packets and the partial buffers, queued data first so the order is kept,
   * into missingEegData; both sources are emptied.
   */
  public final void compensateData() {
    packetQueue.drainTo(tempEegList);
    float[] eeg = new float[0];
    float [] acc = new float[0];
    float [] gry = new float[0];
    for (PackageBean eachPack : tempEegList) {
      eeg = ArrayUtil.concat(eeg, eachPack.eeg);
      acc = ArrayUtil.concat(acc, eachPack.accel);
      gry = ArrayUtil.concat(gry, eachPack.gyros);
    }
    tempEegList.clear();
    float[] eeg1;
    float[] acc1;
    float[] gry1;
    synchronized (EegHandler.class) {
      eeg1 = ArrayUtil.concat(eeg, eegBuf);
      acc1 = ArrayUtil.concat(acc, accelBuf);
      gry1 = ArrayUtil.concat(gry, gyroBuf);
      clearSummary();
    }
    // Shortfall against five seconds at 250 samples. For example, 1000 samples give 250 missing
    // and a fill rate of 0.2, and the recorded span begins 4 ms per missing sample before now.
    long len2 = 250 * 5 - eeg1.length;
    new StringBuilder().append("fillData: eegLossDataCount ").append(len2);
    if (eeg1.length != 0) {
      eeg1 = NativeInterface.interp(eeg1, 5, 250);
    }
    missingEegData = new PackageBean(eeg1, acc1, gry1);
    DeviceManager.getInstance().recordMessage(
            new Date(System.currentTimeMillis() - 4 * len2),
            new Date(System.currentTimeMillis()), "fill data");
    setFillRate((len2 * 1.0f) / 1250);
  }


  /**
   * The filter keeps state between samples, so successive calls continue one stream; null input
   * yields null.
   */
  public final float[] applyFilter(float[] samples) {
    if (samples == null) {
      return null;
    }
    float[] filtered = new float[samples.length];
    for (int i = 0; i < samples.length; i++) {
      filtered[i] = (float) butterworth.filter(samples[i]);
    }
    return filtered;
  }

  public final void broadcastFilteredEeg(float[] samples) {
    float[] filtered = applyFilter(samples);
    // Read once into a local, so a listener cleared after the check cannot be called as null.
    DataListener listener = dataListener;
    if (listener != null) {
      listener.onRealTimeFilterData(filtered);
    }
  }

  public int getBatteryLevel() {
    return batteryValue;
  }

  public int getBodyPosition(){
    return bodyPosition;
  }

  /**
   * df is null until onInit; a fill rate of 0.2 formats as "0.20", and the US symbols keep the dot
   * separator.
   */
  public String getFillRateText() {
    if (df != null) {
      return this.df.format(this.fillRate);
    }
    return "0";
  }

  public final void onInit() {
    // The filter is built only once, as an 8–40 Hz band-pass at 250 Hz, so a later setBandFilter
    // choice survives restarts of the thread.
    if (this.butterworth == null) {
      this.butterworth = new Butterworth();
      configureFilter(1, 250.0, 8.0, 40.0);
    }
    // The running flag is set by startUnpack before the thread starts.
    this.bodyPosition = 0;
    this.batteryValue = 0;
    this.fillRate = 0;
    this.df = new DecimalFormat("######0.00", DecimalFormatSymbols.getInstance(Locale.US));
  }

  public synchronized boolean isRunning() {
    return this.running;
  }

  public boolean isWearing() {
    return this.wearState == 1;
  }

  /**
   * Drains every queued packet into one bean; secondCount records how many were merged, so three
   * 250-sample packets give 750 samples and a count of 3.
   */
  public PackageBean takeData() {
    packetQueue.drainTo(tempEegList);
    float[] eeg = new float[0];
    float [] acc = new float[0];
    float [] gry = new float[0];
    for (PackageBean eachPack : tempEegList) {
      eeg = ArrayUtil.concat(eeg, eachPack.eeg);
      acc = ArrayUtil.concat(acc, eachPack.accel);
      gry = ArrayUtil.concat(gry, eachPack.gyros);
    }
    PackageBean packageBean = new PackageBean(eeg, acc, gry);
    packageBean.setSecondCount(tempEegList.size());
    tempEegList.clear();
    return packageBean;
  }

  public PackageBean pickData(int secondCount) {
    PackageBean packageBean;
    // A pending fill packet takes priority; otherwise up to secondCount packets are merged.
    if (missingEegData != null) {
      packageBean = new PackageBean(missingEegData.getEeg(), missingEegData.getAccel(), missingEegData.getGyros());
      missingEegData = null;
    } else {
      packetQueue.drainTo(tempEegList, secondCount);
      float[] eeg = new float[0];
      float [] acc = new float[0];
      float [] gry = new float[0];
      for (PackageBean eachPack : tempEegList) {
        eeg = ArrayUtil.concat(eeg, eachPack.eeg);
        acc = ArrayUtil.concat(acc, eachPack.accel);
        gry = ArrayUtil.concat(gry, eachPack.gyros);
      }
      tempEegList.clear();
      packageBean = new PackageBean(eeg, acc, gry);
    }
    new StringBuilder().append("pickData: ").append(packetQueue.size());
    // With four or fewer packets left, the rest are drained into a fill packet that the next call
    // returns.
    if (packetQueue.size() <= 4) {
      compensateData();
    }
    return packageBean;
  }
  public float [] pickEeg(int secondCount) {
    return pickData(secondCount).eeg;
  }

  @Override
  public void run() {
    onInit();
    while (isRunning()) {
      // With packageRunning false or version 0, the loop keeps checking its flags without polling
      // frames.
      if (packageRunning) {
        if (packageVersion != 0){
          DataPackageBean poll = BleDataSource.getInstance().poll();
          if (poll != null) {
            byte[] data = poll.getData();
            byte[] realtimeTmpData;
            byte[] sensorTmpData;
            // connectedFlag selects the fixed V0 layout; otherwise the layout follows
            // packageVersion. Field 1 carries realtime EEG and field 2 the sensors.
            if (DeviceManager.getInstance().connectedFlag) {
              realtimeTmpData = DeviceFrameParser.extractFieldV0(data, 1);
              sensorTmpData = DeviceFrameParser.extractFieldV0(data, 2);
            } else {
              realtimeTmpData = DeviceFrameParser.extractFieldByVersion(data, 1, packageVersion);
              sensorTmpData = DeviceFrameParser.extractFieldByVersion(data, 2, packageVersion);
            }
            handleRealtime(realtimeTmpData, packageVersion);
            handleEeg(sensorTmpData, packageVersion, 1);
            handleGyros(sensorTmpData, packageVersion, 2);


            commitEegBuffer(data);

            // Gets a first battery reading as early as possible; the five-minute gate inside
            // updateBattery limits any later reads.
            if (batteryValue == 0) {
              updateBattery(data);
            }

            if (this.packetReady) {
              updateBattery(data);
              synchronized (EegHandler.class) {
                // Dropping the oldest packet keeps the 30 newest seconds.
                if (packetQueue.remainingCapacity() == 0) {
                  packetQueue.poll();
                }
                // The arrays are cloned so the queued packet keeps its own arrays after
                // clearSummary.
                packetQueue.offer(new PackageBean(eegBuf.clone(), accelBuf.clone(), gyroBuf.clone()));
                // Analysis runs on the full second before the buffers are emptied, all under the
                // same lock.
                analyzeEegBuffer(eegBuf);
                analyzeAccel(packageVersion);
                clearSummary();
              }

              this.packetReady = false;
            }
          }
        }
      }
    }
    stopDataHandler();
  }

  /**
   * Decodes the first six sensor bytes with code 1 and appends them to accelBuf, which
   * analyzeAccel reads; data must hold at least six bytes.
   */
  public void handleEeg(byte[] data, int packageVersion, int sensorTmpData) {
    byte[] b;
    if (data != null && data.length != 0){
      b = new byte[6];
      System.arraycopy(data, 0, b, 0, 6);
      float[] accelSampleArr = EegDecoder.decodeSensor(b, packageVersion, sensorTmpData);
      if (this.floatArrayTransform != null) {
        floatArrayTransform.inverse(accelSampleArr);
      }
      synchronized (EegHandler.class) {
        float[] tempArr = accelBuf;
        accelBuf = ArrayUtil.concat(tempArr, accelSampleArr);
      }
    }
  }

  /**
   * The listener gets the raw values and the data-ready flag first; the filtered copy is sent
   * afterwards, outside the lock.
   */
  public void handleRealtime(byte[] data, int packageVersion) {
    if (data != null && data.length != 0){
      float[] realtimeValues = RealtimeDecoder.decode(data, packageVersion);
      if (dataListener != null) {
        dataListener.onRealTimeData(realtimeValues, DeviceManager.getInstance().isDataReady());
      }
      synchronized (EegHandler.class) {
        eegBuf = ArrayUtil.concat(eegBuf, realtimeValues);
        // 250 samples make up one second, which completes a packet.
        if (eegBuf.length == 250){
          this.packetReady = true;
        }
      }

      broadcastFilteredEeg(realtimeValues);
    }

  }

  /**
   * Decodes sensor bytes 6–11 with code 2 into gyroBuf, so data must hold at least twelve bytes.
   */
  public void handleGyros(byte[] data, int packageVersion, int sensorTmpData) {
    byte[] b;
    if (data != null && data.length != 0) {
      b = new byte[6];
      System.arraycopy(data, 6, b, 0, 6);
      float[] sampleArr = EegDecoder.decodeSensor(b, packageVersion, sensorTmpData);
      if (this.floatArrayTransform != null) {
        floatArrayTransform.forward(sampleArr);
      }
      synchronized (EegHandler.class) {
        float[] tempArr = gyroBuf;
        gyroBuf = ArrayUtil.concat(tempArr, sampleArr);
      }
    }
  }


  public void reset() {
    this.wearState = -1;
  }

  public final void updateBattery(byte[] data) {
    // At most one accepted reading per five minutes (300000 ms).
    if (System.currentTimeMillis() - lastBatteryTime > 5 * 60 * 1000) {
      byte[] battery;
      if (DeviceManager.getInstance().connectedFlag) {
        battery = DeviceFrameParser.extractFieldV0(data, 4);
      } else {
        battery = DeviceFrameParser.extractFieldByVersion(data, 4, packageVersion);
      }
      if (battery != null && battery.length > 0 && battery[0] != 0) {
        // Only a level that is not higher than the last one is taken, unless none is known yet.
        if (battery[0] <= this.batteryValue || this.batteryValue == 0) {
          this.batteryValue = battery[0];
          MyLog.d("EEGHandlerRunnable", "updateBatteryInfo: " + batteryValue);
          // A negative byte passes the comparison above and is clamped to 0 here.
          if (batteryValue <= 0) {
            batteryValue = 0;
          }
          lastBatteryTime = System.currentTimeMillis();
          MessageEvent uiMessageType = MessageEvent.create(BrainStateManager.EVENT_BATTERY_RAW);
          uiMessageType.setValue(batteryValue);
          EventBus.getDefault().post(uiMessageType);
        }
      }
    }
  }

  public final void updateWearState(int i) {
    // An event is recorded only when the state changes; the first result after reset always
    // differs from -1 and is logged.
    if (i != this.wearState) {
      this.wearState = i;
      Date now = new Date();
      DeviceManager.getInstance().recordEvent(now, now, this.wearState == 1 ?
              RecordEventCode.DEVICE_WEAR : RecordEventCode.DEVICE_FALL);
    }
  }

  /**
   * 设置数据监听
   *
   * @param listener 数据监听接口
   */
  public void setDataListener(DataListener listener) {
    this.dataListener = listener;
  }

  /**
   * 带通(频率)滤波器使能滤波
   *
   * @param cutLow  截止频率  低, cutLow < cutHigh
   * @param cutHigh 截止频率  高, cutLow < cutHigh
   */
  public void setBandFilter(double cutLow, double cutHigh, int eegFilterType) {
    // Sampling rate is fixed at 250 Hz; this has no effect before onInit creates the filter.
    configureFilter(eegFilterType, 250.0, cutLow, cutHigh);
  }

  /**
   * 滤波类型: 1 带通, 2 高通, 3 低通, 4 带阻
   */
  public final void configureFilter(int eegFilterType, double samplingRate, double cutLow, double cutHigh) {
    // For example, 8 and 40 give a width of 32 and a centre of 24. All designs are order 2, and an
    // unknown type leaves the filter unchanged.
    final double widthFrequency = cutHigh - cutLow;
    final double centerFrequency = cutLow + widthFrequency / 2;
    if (butterworth != null) {
      switch (eegFilterType) {
        case 1:
          butterworth.bandPass(2,
                  samplingRate,
                  centerFrequency,
                  widthFrequency);
          break;
        case 2:
          butterworth.highPass(2, samplingRate, cutLow);
          break;
        case 3:
          butterworth.lowPass(2, samplingRate, cutHigh);
          break;
        case 4:
          butterworth.bandStop(2, samplingRate, centerFrequency, widthFrequency);
          break;
      }
    }
  }

}
