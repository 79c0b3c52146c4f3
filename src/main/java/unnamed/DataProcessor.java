/*
 * Merges downloaded offline packet files with an existing EDF recording into a new "_new.edf"
 * file, reporting progress and errors through a DownloadListener. mergeOfflineData first joins the
 * package directory's files, in numeric order, into all_offline_data. readPackages then splits
 * that stream at each three-byte header into per-package files, each recorded as an
 * OfflinePackage. Each package is interleaved with online samples from the source EDF into three
 * text files, eeg, accel and gyros, which are read back in lockstep, converted to shorts and
 * written with the source header and events. cancel() may be called from another thread; the loops
 * poll the volatile flag and return without any listener callback.
 */
package unnamed;

import com.cyteria.common.util.MyLog;

import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.MergeDataEvent;

import lombok.SneakyThrows;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DataProcessor {

    /**
     * Log tag for the merge-stage messages; some messages use the fixed tag "Debug" instead.
     */
    public String tag = "OfflineHandler";

    /**
     * Orders files by the digits in their names read as one integer, so "part9" sorts before
     * "part10" where string order would put it after; digits from separate runs join, e.g. "a2_3"
     * gives 23. A name with no digits (empty string) or with more digits than an int holds makes
     * parseInt throw, and the pair is treated as equal.
     */
    public static int compareByNumber(File file1, File file2) {
        try {
            // 使用 replaceAll() 方法去掉所有非数字字符，只保留数字
            String num1 = file1.getName().replaceAll("\\D+", "");
            String num2 = file2.getName().replaceAll("\\D+", "");
            return Integer.compare(Integer.parseInt(num1), Integer.parseInt(num2));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Set by cancel(); volatile so a cancel from another thread is seen by the loops in
     * mergeOfflineData at their next check.
     */
    public volatile boolean cancelled = false;

    public void cancel() {
        cancelled = true;
    }

    @SneakyThrows
    public void mergeOfflineData(OfflineDataDownloadThread.TransferResult historyItem, DownloadListener listener, String currentEdf) {
        // 离线包目录
        String offlineDir = historyItem.getPath();
        List<File> fileList = new ArrayList<>();

        // 创建File对象
        File dir = new File(offlineDir);

        // 列出目录中的所有文件
        File[] files = dir.listFiles();

        // 检查是否有文件返回
        if (files != null) {
            for (File file : files) {
                if (cancelled) return;
                if (file.isFile()) {
                    fileList.add(file);
                }
            }
            // Numeric order decides the byte order of all_offline_data, so data split across
            // numbered files is rejoined in that numbered order.
            Collections.sort(fileList, (file1, file2) -> compareByNumber(file1, file2));

            // 使用这种方式，可以确保无论如何，流都会被正确关闭，而不需要在代码中显式地添加finally块。
            File outputFile = new File(dir, "all_offline_data");

            try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                for (File file : fileList) {
                    if (cancelled) return;
                    try (FileInputStream fis = new FileInputStream(file)) {
                        // Copies in 1 KB chunks, writing only bytesRead bytes so a short final
                        // read adds no stale bytes.
                        byte[] buffer = new byte[1024*1];
                        int bytesRead;
                        while ((bytesRead = fis.read(buffer)) != -1) {
                            fos.write(buffer, 0, bytesRead);
                        }
                    }
                }
                System.out.println("合并完成，数据已写入 " + outputFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
                if (listener != null) listener.onMergeError(MergeDataEvent.EVENT_6);
                return;
            }
        } else {
            // A null listing is only printed; the later stages still run, and a missing
            // all_offline_data ends the header scan through the caught IOException.
            System.out.println("目录不存在或不是一个有效的目录");
        }

        if (listener != null) listener.onMergeProgress(85);

        File file = new File(dir, "all_offline_data");
        MyLog.d("Debug", "离线包数据总大小 " + file.length());

        List<OfflinePackage> offlineDataList = new ArrayList<>();
        // Three-byte marker that begins each offline package inside the merged stream;
        // indexOfHeader searches for the same bytes.
        final byte[] OFFLINEHEAD = new byte[] {(byte) 0x80, (byte) 0xDD, (byte) 0xEE};

        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] readCache = new byte[3];
            int index = 0;
            // The scan reads three bytes at a time and tests only whole reads against the marker.
            // Once readPackages is called it consumes the rest of the stream itself and always
            // returns true, so this loop ends after the first marker it finds.
            while (true) {
                // 读取3字节到readCache数组
                int bytesRead = fis.read(readCache);
                // 如果到达文件末尾，则退出循环
                if (bytesRead == -1) break;
                if (bytesRead == 3 && (readCache[0] == OFFLINEHEAD[0] && readCache[1] == OFFLINEHEAD[1]&& readCache[2] == OFFLINEHEAD[2])) {
                    index ++;
                    // index starts at 1 for the first package, and readPackages increments it for
                    // each later marker it meets.
                    byte[] preData = new byte[0];
                    boolean readDataFinish = readPackages(fis, offlineDir, index, offlineDataList, preData);
                    if (readDataFinish) break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (listener != null) listener.onMergeProgress(90);

        EdfReader sourceEdf = new EdfReader();
        int error = sourceEdf.open(currentEdf);
        if (error < 0) {
            if (listener != null) listener.onMergeError(MergeDataEvent.EVENT_11);
            return;
        }

        // firstTime is the recording start from the EDF header; each package's gap is measured
        // from firstTime shifted by stampIndex, the number of indices already written.
        String firstTime = sourceEdf.getStartDate();

        // 准备离线时间的原始数据
        int packageIndex = 0;
        int stampIndex = 0;
        MyLog.d("Debug", "离线包个数 " + offlineDataList.size());
        // For each package in list order, copy online EDF data up to the package's uid, then
        // append the package's own decoded frames. stampIndex is kept as the running position, so
        // the next gap starts after both.
        while (packageIndex < offlineDataList.size()) {
            if (cancelled) { sourceEdf.close(); return; }
            OfflinePackage offlinePackage = offlineDataList.get(packageIndex);
            String offlineTimeStr = PackageCodec.addSeconds(firstTime, stampIndex);
            // offlineDuration, computed from that shifted start and the package uid, is the number
            // of indices copied from the source EDF before this package; zero or a negative value
            // copies nothing.
            int offlineDuration = PackageCodec.secondsBetween(offlineTimeStr, offlinePackage.getUid());
            MyLog.d(tag, "合并在线数据， 起始时间戳 " + stampIndex + ", 长度 " + offlineDuration + "秒");
            for (int packageStampIndex = stampIndex; packageStampIndex < stampIndex + offlineDuration; packageStampIndex ++) {
                if (cancelled) { sourceEdf.close(); return; }
                // Each index reads one block from each of signals 0, 1 and 2. A null from any of
                // them ends the copy early, but stampIndex still advances by the full
                // offlineDuration afterwards.
                double[] tempData = sourceEdf.readSamples(0, 250, packageStampIndex, 250);
                double[] tempDataAccel = sourceEdf.readSamples(1, 30, packageStampIndex, 30);
                double[] tempDataGyro = sourceEdf.readSamples(2, 30, packageStampIndex, 30);
                if (null == tempData || null == tempDataAccel || null == tempDataGyro) {
                    break;
                }

                // 加速度缩放
                for (int i = 0; i < tempDataAccel.length; i++) {
                    if (cancelled) { sourceEdf.close(); return; }
                    // Only the EDF-sourced accelerometer values are divided by 1000; the frames
                    // decoded from packages below are written as decodeImu returns them.
                    tempDataAccel[i] = tempDataAccel[i] / 1000.0;
                }

                FileUtils.write(offlineDir + File.separator + "eeg", ByteUtils.doublesToString(tempData));
                FileUtils.write(offlineDir + File.separator + "accel", ByteUtils.doublesToString(tempDataAccel));
                FileUtils.write(offlineDir + File.separator + "gyros", ByteUtils.doublesToString(tempDataGyro));
            }
            stampIndex += offlineDuration;
            MyLog.d(tag, "合并离线数据， 开始时间戳 " + stampIndex);
            try (FileInputStream fis = new FileInputStream(new File(offlinePackage.getPath()))) {
                byte[] readCache = new byte[3];
                // 读取以7a开头的包
                int eegPackLen = 500;
                int imuPackLen = 120;
                // read一直返回 -1 代表读取结束
                int isEnd = 0;
                // isEnd holds either a single byte or the count from the three-byte read, and the
                // loop ends when either returns -1. Cast to byte, -1 is 0xFF, so end of file never
                // matches 0x7a.
                while (isEnd != -1) {
                    isEnd = fis.read();
                    if ((byte) isEnd == (byte) 0x7a) {
                        isEnd = fis.read(readCache);
                        if (isEnd == 3) {
                            int contentLength = ByteUtils.readShort(readCache,0);
                            // imuLength is a signed byte, so a stored value above 127 reads as
                            // negative and fails the 120 check.
                            byte imuLength = readCache[2];
                            if (contentLength == eegPackLen && imuLength == imuPackLen) {
                                byte[] tempEegByte = new byte[contentLength];
                                byte[] tempImuByte = new byte[imuLength];
                                int tempEegLength =  fis.read(tempEegByte);
                                int tempImuLength = fis.read(tempImuByte);
                                // A frame cut short by the end of the file fails this check and is
                                // dropped.
                                if (tempEegLength == contentLength && tempImuLength == imuLength) {
                                    byte[] acceData = EegDecoder.extractAccel(tempImuByte);
                                    byte[] gyroData = EegDecoder.extractGyro(tempImuByte);
                                    float[] eegData =  EegDecoder.decodeEeg(tempEegByte);
                                    float[] acceFloats = EegDecoder.decodeImu(acceData, 7, 1);
                                    float[] gyroFloats = EegDecoder.decodeImu(gyroData, 7, 2);
                                    // stampIndex advances by whole 250-sample blocks of decoded
                                    // EEG, e.g. 1000 floats add 4 and 600 floats add 2, with the
                                    // remainder not counted.
                                    stampIndex += eegData.length / 250;

                                    FileUtils.write(offlineDir + File.separator + "eeg", ByteUtils.floatsToString(eegData));
                                    FileUtils.write(offlineDir + File.separator + "accel", ByteUtils.floatsToString(acceFloats));
                                    FileUtils.write(offlineDir + File.separator + "gyros", ByteUtils.floatsToString(gyroFloats));
                                }
                            }
                        }
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            MyLog.d(tag, "合并离线数据， 结束时间戳 " + (stampIndex));
            packageIndex ++;
        }

        // 已在线合并数据
        long stamTime = sourceEdf.getDuration() * 5L;
        MyLog.d(tag, "在线时edf总时长 " + stamTime + "秒");
        if (stamTime > stampIndex) {
            for (int i = stampIndex; i < stamTime; i++) {
                if (cancelled) { sourceEdf.close(); return; }
                double[] tempData = sourceEdf.readSamples(0, 250, i, 250);
                double[] tempDataAccel = sourceEdf.readSamples(1, 30, i, 30);
                double[] tempDataGyro = sourceEdf.readSamples(2, 30, i, 30);
                if (null == tempData || null == tempDataAccel || null == tempDataGyro) {
                    break;
                }

                // 加速度缩放
                for (int k = 0; k < tempDataAccel.length; k++) {
                    if (cancelled) { sourceEdf.close(); return; }
                    tempDataAccel[k] = tempDataAccel[k] / 1000.0;
                }

                FileUtils.write(offlineDir + File.separator + "eeg", ByteUtils.doublesToString(tempData));
                FileUtils.write(offlineDir + File.separator + "accel", ByteUtils.doublesToString(tempDataAccel));
                FileUtils.write(offlineDir + File.separator + "gyros", ByteUtils.doublesToString(tempDataGyro));
            }
        }

        if (listener != null) listener.onMergeProgress(95);

        EdfWriter destEdf = new EdfWriter();
        // replace changes every ".edf" in the path, e.g. "rec.edf" becomes "rec_new.edf".
        String newEdfDest = currentEdf.replace(".edf", "_new.edf");
        // Header, signal info and events come from the source EDF; only the sample data comes from
        // the text files.
        destEdf.writeHeader(newEdfDest,
                sourceEdf.getPatientId(),
                sourceEdf.getRecordingId(),
                sourceEdf.getNumDataRecords(),
                sourceEdf.getDurationOfRecord(),
                sourceEdf.getNumSignals(),
                sourceEdf.getLabels(),
                sourceEdf.getSampleCounts(),
                sourceEdf.getTransducers());

        destEdf.writeSignalInfo(sourceEdf.getSignalInfo());

        int outputDataCount = 5;

        try (BufferedReader eegReader = new BufferedReader(new FileReader(offlineDir + File.separator + "eeg"));
             BufferedReader accelerationReader = new BufferedReader(new FileReader(offlineDir + File.separator + "accel"));
             BufferedReader gyroscoReader = new BufferedReader(new FileReader(offlineDir + File.separator + "gyros"))) {
            String eegLine;
            String accelLine;
            String gyroscopeLine;
            double[] eegDatas = new double[0];
            double[] accelDatas = new double[0];
            double[] gyroscoDatas = new double[0];
            int eegCount = 0;

            // The three files are read in lockstep and the loop stops at the first file to run
            // out. Because of short-circuiting, a line already read from eeg or accel at that
            // moment is discarded.
            while ((eegLine = eegReader.readLine()) != null
                    && (accelLine = accelerationReader.readLine()) != null
                    && (gyroscopeLine = gyroscoReader.readLine()) != null) {

                double[] eegData = ByteUtils.parseDoubles(eegLine, false);
                eegDatas = ByteUtils.concatDoubles(eegDatas, eegData);
                double[] accelData = ByteUtils.parseDoubles(accelLine, true);
                accelDatas = ByteUtils.concatDoubles(accelDatas, accelData);
                double[] gyroscopeData = ByteUtils.parseDoubles(gyroscopeLine, false);
                gyroscoDatas = ByteUtils.concatDoubles(gyroscoDatas, gyroscopeData);
                eegCount ++;

                // 判断写入次数是否达到了5次
                if (eegCount % outputDataCount == 0) {
                    // 初始化
                    short[] shortData;
                    // 合并数组
                    double[] mergedData = ByteUtils.concatDoubles(ByteUtils.concatDoubles(eegDatas, accelDatas), gyroscoDatas);
                    // 初始化短整型数组
                    shortData = new short[mergedData.length];

                    // 将Double数组中的值转换为短整型并存储在短整型数组中
                    for (int i = 0; i < shortData.length; i++) {
                        if (cancelled) { sourceEdf.close(); destEdf.close(); return; }
                        // The double is truncated toward zero to an int and its low 16 bits kept,
                        // e.g. 70000.7 becomes 70000 (0x11170) and then 4464, while -3.9 becomes
                        // -3.
                        shortData[i] = (short) ((int) mergedData[i] & 0xFFFF);
                    }

                    // Reset after each write so the next group of five starts empty.
                    eegDatas = new double[0];
                    accelDatas = new double[0];
                    gyroscoDatas = new double[0];
                    //写入文件
                    destEdf.writeSamples(shortData);

                }
            }

        } catch ( IOException e) {
            e.printStackTrace();
            sourceEdf.close();
            destEdf.close();
            if (listener != null) listener.onMergeError(MergeDataEvent.EVENT_6);
            return;
        }

        if (listener != null) listener.onMergeProgress(99);

        List<TimeRange> events = sourceEdf.getEvents();
        if (events != null) {
            for (int i = 0; i < events.size(); i++) {
                if (cancelled) { sourceEdf.close(); destEdf.close(); return; }
                // Event start and length are divided by 1000 with integer division, e.g. start
                // 2500 and end 7900 give onset 2 and duration 5.
                destEdf.addEvent(events.get(i).start / 1000L, (events.get(i).end - events.get(i).start) / 1000L, events.get(i).label);
            }
        }

        sourceEdf.close();
        // The writer reports a failed close through its return value, which ends the merge with
        // EVENT_6 instead of finishing.
        if (!destEdf.close()) {
            if (listener != null) listener.onMergeError(MergeDataEvent.EVENT_6);
            return;
        }

        MyLog.d("Debug", "在线离线数据合并完成");
        if (listener != null) listener.onMergeProgress(100);
        if (listener != null) listener.onMergeFinished(newEdfDest);
    }

    // 离线数据合包逻辑
    public final boolean readPackages(FileInputStream fis, String offlineDir, int index, List<OfflinePackage> offlineDataList, byte[] preData) throws IOException {
        // Writes one package. Its 4-byte uid comes from preData when the previous call carried
        // bytes over, otherwise from the stream; fewer than 4 bytes means the stream is exhausted.
        // The package is registered in offlineDataList before its data is written. Bytes are then
        // copied until the next marker, where the call recurses for the following package with
        // index+1 and the bytes after the marker. It returns true in every case.
        byte[] uidArr = new byte[4];
        if (preData.length > 0) {
            System.arraycopy(preData, 0, uidArr, 0, 4);
            preData = Arrays.copyOfRange(preData, 4, preData.length);
        } else {
            int strLength = fis.read(uidArr);
            if (strLength != 4) {
                return true;
            }
        }

        // uid 4字节
        String offlineUid = PackageCodec.formatTime(ByteUtils.decodeDate(uidArr));
        // The uid, formatted as a time string, is part of the file name, e.g. index 3 gives
        // offlinePackage3_<uid>, and is also the reference point for the online gap in
        // mergeOfflineData.
        String packagePath = offlineDir + File.separator + "offlinePackage" + index + "_" + offlineUid;
        File offlineFile = new File(packagePath);

        OfflinePackage offlinePackage = new OfflinePackage();
        offlinePackage.setIndex(index);
        offlinePackage.setUid(offlineUid);
        offlinePackage.setPath(offlineFile.getAbsolutePath());
        offlineDataList.add(offlinePackage);

        MyLog.d("Debug", "找到离线包 " + index + ",  uid " + offlineUid);
        int readChunkSize = 1024;
        byte[] byteArr = new byte[readChunkSize];

        int readByteCount;
        int markIndex = -1; // 标记80ddee的位置
        try (FileOutputStream fos = new FileOutputStream(offlineFile)) {
            while ((readByteCount = fis.read(byteArr)) != -1) {
                // Bytes carried from the previous iteration are put in front, so a marker spanning
                // two reads is found; byteArr grows by their length.
                if (preData.length > 0) {
                    byteArr = ByteUtils.concatBytes(preData, byteArr);
                    readByteCount += preData.length;
                    preData = new byte[0];
                }
                markIndex = indexOfHeader(byteArr);
                if (markIndex != -1) {
                    // Only the bytes before the marker belong to this package; the marker itself
                    // is never written.
                    fos.write(byteArr, 0, markIndex);
                    // 将80 dd ee 分离开
                    if ((markIndex + 3) < readByteCount) {
                        preData = Arrays.copyOfRange(byteArr, markIndex + 3, readByteCount);
                        if (preData.length < 4) {
                            // 不到4则继续填充
                            byte[] bufferData = new byte[4 - preData.length];
                            fis.read(bufferData);
                            preData = ByteUtils.concatBytes(preData, bufferData);
                        }
                        index++;
                        readPackages(fis, offlineDir, index, offlineDataList, preData);
                        break;
                    } else {
                        // 不在一个byte[]中
                        byte[] byte2 = new byte[4];
                        fis.read(byte2);
                        index ++;
                        readPackages(fis, offlineDir, index, offlineDataList, byte2);
                        break;
                    }

                } else {
                    // The last two bytes are held back, as a header may start there and end in the next read.
                    int keep = Math.min(2, readByteCount);
                    fos.write(byteArr, 0, readByteCount - keep);
                    preData = Arrays.copyOfRange(byteArr, readByteCount - keep, readByteCount);
                }

                // indexOfHeader scans the whole array rather than readByteCount bytes, so zeroing
                // it keeps bytes from an earlier read from being matched.
                Arrays.fill(byteArr, (byte) 0);
            }
            // readByteCount is -1 only when the loop ended at end of stream rather than by break;
            // the held-back tail bytes are then the last of this package. After a break they have
            // already gone to the recursive call.
            if (readByteCount == -1) fos.write(preData);
        }

        return true;
    }

    /**
     * Returns the first position where 80 DD EE starts, e.g. 1 for {00, 80, DD, EE}, or -1 when
     * there is none or the array has fewer than three bytes.
     */
    public final int indexOfHeader(byte[] arr) {
        for (int i = 0; i < arr.length - 2; i++) {
            if (arr[i] == (byte) 0x80 && arr[i + 1] == (byte) 0xDD && arr[i + 2] == (byte) 0xEE) {
                return i;
            }
        }
        return -1;
    }

    /**
     * One split package: its 1-based position in the merged stream, the uid time string used as
     * its start, and the absolute path of its split file. It is an inner class, so each instance
     * belongs to the DataProcessor that created it.
     */
    public class OfflinePackage {
        public String path;
        public String uid;
        public int index;

        public String getPath() {
            return path;
        }

        public String getUid() {
            return uid;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
