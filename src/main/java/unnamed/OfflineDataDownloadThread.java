/*
 * A background thread that runs one offline data download: it clears a shared packet queue, asks
 * the device manager to start, then polls the queue until it is stopped or finishes. Header
 * packets (type 1) move through states for compressing, transfer start and end of the first pass.
 * Data packets (type 2) are chunks that are joined per package, decompressed and written as one
 * file per package sequence. receivedFlags records which packages arrived; after the first pass,
 * missing ones are requested one at a time until none remain, and then the listener gets the
 * result.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.cyteria.common.util.MyLog;

import valnotix.sdk.core.bleDeviceSdk.sdklib.bean.MergeDataEvent;
import valnotix.sdk.core.natives.NativeInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OfflineDataDownloadThread extends Thread {

    public final String threadName = "DownLoadOfflineDataRunnable";

    public String outputDir = null;

    /**
     * Holds the bytes of the package being assembled; it is reset when a new sequence starts, when
     * a package completes and when a retransmission is requested.
     */
    public byte[] chunkBuffer = new byte[0];
    public TransferListener listener;
    /**
     * Becomes true once a retransmission has been requested; run() then asks for the next missing
     * package after each completed one and after three idle seconds.
     */
    public boolean resending = false;
    /**
     * Time of the last activity in milliseconds, which drives the 3 s retransmit timeout and the
     * 10 s idle timeout in run().
     */
    public long lastActivity = 0;
    public OfflinePackageHeader header;

    /**
     * Index 0 holds the header's package count, and indices 1..count hold 1 once that package was
     * fully received, 0 otherwise; a count of 3 gives a length-4 array.
     */
    public int[] receivedFlags = null;

    public Context context;
    public String uid;

    public OfflineDataDownloadThread(Context context, String uid, final TransferListener listener) {
        this.listener = listener;
        this.context = context;
        this.uid = uid;
        outputDir = null;
    }



    /**
     * Requires header to have been set by a header packet. Logs received versus decompressed bytes
     * (400 and 1000 log 40%), reports progress 100, then hands the header UID and the output
     * folder to the listener.
     */
    public final void notifyCompletion() {
        MyLog.d("Debug", "解压前总数 " + receivedBytes + ", 解压后总数 " + decompressedBytes
                + ", 压缩率 " + (decompressedBytes == 0 ? 0 : receivedBytes * 100 / decompressedBytes) + "%");
        if (listener != null) {
            listener.onProgress(100);
        }
        TransferResult result = new TransferResult();
        result.setUid(header.getUid());
        result.setPath(outputDir);
        MyLog.d("Debug", "全部传输完成, UID = " + header.getUid());
        if (listener != null) {
            listener.onComplete(result);
        }
    }


    /**
     * 获取丢失的压缩包
     */
    public List<Integer> getLostPackets(int[] allChunks) {
        // Null or empty input yields null rather than an empty list, and resendLostPackets treats
        // that as finished without notifying completion.
        if (allChunks == null) {
            return null;
        }
        if (allChunks != null && allChunks.length == 0) {
            return null;
        }
        List<Integer> lostList = new ArrayList<>();
        // Scanning starts at 1 because index 0 holds the count; for example, [3, 1, 0, 1] yields
        // [2].
        for (int i = 1; i < allChunks.length; i++) {
            int item = allChunks[i];
            if (item == 0) {
                lostList.add(i);
            }
        }
        return lostList;
    }


    /**
     * 重传丢包
     *
     * @return 是否传输全部成功
     */
    public final boolean resendLostPackets(int[] allChunks) {
        // Only the first missing package is requested; the next one is requested after it arrives
        // or after three idle seconds in run(), so packages are resent one at a time.
        List<Integer> lostList = getLostPackets(allChunks);
        if (lostList != null && lostList.size() > 0) {
            resending = true;
            MyLog.d("Debug", "开始重传压缩包 " + lostList.get(0));
            DeviceManager.getInstance().resendPacket(lostList.get(0));
            // False tells run() to keep waiting, with its chunk counters reset.
            return false;
        } else {
            // Completion is notified only for an actual empty list; a null list, from absent
            // flags, returns true without notifying, and run() then returns.
            if (lostList != null && lostList.size() == 0) {
                notifyCompletion();
            }
            return true;
        }
    }

    public volatile boolean running = true;

    /**
     * Makes the loop in run() exit after its current iteration; the flag is volatile so the
     * running thread sees the change.
     */
    public void stopRunning() {
        running = false;
    }


    /**
     * 压缩包的一段数据
     */
    public class PackageChunk {

        // 本段的数据
        public byte[] data;
        // 当前为第几段
        public int chunkIndex;
        // 本段数据的长度
        public int dataLength;

        // 压缩包序号
        public int sequence;
        // 本压缩包的段数
        public int totalChunks;

        public int getSequence() {
            return sequence;
        }

        public byte[] getData() {
            return data;
        }

        public int getTotalChunks() {
            return totalChunks;
        }

        public int getChunkIndex() {
            return chunkIndex;
        }

        public int getDataLength() {
            return dataLength;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public void setTotalChunks(int totalChunks) {
            this.totalChunks = totalChunks;
        }

        public void setChunkIndex(int chunkIndex) {
            this.chunkIndex = chunkIndex;
        }

        public void setDataLength(int dataLength) {
            this.dataLength = dataLength;
        }
    }


    /**
     * UID：4byte
     * 压缩包总数：2byte
     * 压缩包序号：2byte
     */
    public class OfflinePackageHeader {

        public String uid;
        /**
         * As handled in run(): 0 ends the transfer, 1 means compressing, 2 starts the transfer and
         * 3 ends the first pass.
         */
        public int state;
        public int totalPackets;
        public int mode;
        public int segmentSize;
        public int flags;
        public int index;


        public int getIndex() {
            return index;
        }

        public int getState() {
            return state;
        }

        public int getTotalPackets() {
            return totalPackets;
        }

        public String getUid() {
            return uid;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setSegmentSize(int segmentSize) {
            this.segmentSize = segmentSize;
        }

        public void setFlags(int flags) {
            this.flags = flags;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTotalPackets(int totalPackets) {
            this.totalPackets = totalPackets;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }


    public class RetransmitReply {

        public int sequence;
        public int status;

        public int getSequence() {
            return sequence;
        }

        public int getStatus() {
            return status;
        }

        public void setSequence(int sequence) {
            this.sequence = sequence;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * 读取每一个压缩包数据
     */
    public PackageChunk parseChunk(byte[] data) {
        // Layout: bytes 2–3 hold the sequence, byte 4 the chunk count, byte 5 the chunk index,
        // byte 6 the payload length, and the payload starts at byte 7; inputs under 8 bytes give
        // null.
        if (data == null || data.length < 8) {
            return null;
        }
        PackageChunk result = new PackageChunk();
        result.setSequence(ByteUtils.readShort(data, 2));
        result.setTotalChunks(data[4] & 0xff);
        result.setChunkIndex(data[5] & 0xff);
        result.setDataLength(data[6] & 0xff);

        // If the stated length matches the remaining bytes, the rest is taken; otherwise exactly
        // dataLength bytes from offset 7 are taken. For example, 20 bytes with length 10 take
        // bytes 7–16, and a length past the end is zero-padded by copyOfRange.
        if (data.length - 7 == result.getDataLength()) {
            result.setData(Arrays.copyOfRange(data, 7, data.length));
        } else {
            result.setData(Arrays.copyOfRange(data, 7, result.getDataLength() + 7));
        }

        return result;
    }

    public RetransmitReply parseRetransmitReply(byte[] data) {
        if (data == null || data.length < 7) {
            return null;
        }

        new StringBuilder().append("离线包头 ").append(ByteUtils.toHex(data));
        RetransmitReply result = new RetransmitReply();
        // Status is byte 3 and the sequence is bytes 4–5; replies shorter than 7 bytes give null.
        result.setStatus(data[3]);
        result.setSequence(ByteUtils.readShort(data, 4));
        return result;
    }

    /**
     * 解析离线包头
     */
    public OfflinePackageHeader parseHeader(byte[] data) {
        // Layout: byte 3 holds the state, bytes 8–9 the package count, byte 10 the mode, bytes
        // 11–12 the segment size, byte 13 the flags, and bytes 14–15 the index, read only when
        // there are at least 17 bytes; under 15 bytes gives null.
        if (data == null || data.length < 15) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("离线包头 ").append(ByteUtils.toHex(data));
        OfflinePackageHeader result = new OfflinePackageHeader();
        result.setState(data[3]);
        Arrays.copyOfRange(data, 4, 8);
        // The UID comes from this thread's own uid field, not from the packet bytes.
        result.setUid(uid);
        result.setTotalPackets(ByteUtils.readShort(data, 8));
        // A negative count rejects the header, and run() then returns.
        if (result.getTotalPackets() < 0) {
            return null;
        }
        result.setMode(data[10]);
        result.setSegmentSize(ByteUtils.readShort(data, 11));
        result.setFlags(data[13]);
        if (data.length >= 17) {
            result.setIndex(ByteUtils.readShort(data, 14));
        }
        return result;
    }

    public class TransferResult {

        public String uid;
        public String path;

        public String getPath() {
            return path;
        }

        public String getUid() {
            return uid;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }

    /**
     * Callbacks from run(): error or end events, the package count once it is known, progress
     * percentages and the final result.
     */
    public interface TransferListener {

        void onEvent(MergeDataEvent event);

        void onTotalPackets(int totalPackets);

        void onProgress(int percent);

        void onComplete(TransferResult result);
    }

    /**
     * True while the device reports compression; it suppresses the 10-second idle event, since no
     * chunks flow during that phase.
     */
    public boolean compressing = false;

    public int retryCount = 0;
    /**
     * Compressed bytes received and bytes after decompression, both logged by notifyCompletion.
     */
    public long receivedBytes = 0;
    public long decompressedBytes = 0;

    @Override
    public void run() {
        super.run();
        // Clearing the shared queue first drops any packets already queued before the device is
        // told to start.
        OfflineDataQueue.getInstance().clear();
        DeviceManager.getInstance().startOfflineDataTransfer();
        // lastChunksSeq and index track the package being assembled and how many of its chunks
        // have arrived; both are reset whenever a retransmission is requested.
        int lastChunksSeq = 0;
        lastActivity = System.currentTimeMillis();
        retryCount = 0;
        int index = 0;
        receivedBytes = 0;
        decompressedBytes = 0;
        while (running) {
            OfflinePacket data = OfflineDataQueue.getInstance().poll();
            if (data != null) {
                if (data.getType() == 1) {
                    header = parseHeader(data.getData());
                    if (header == null) {
                        return;
                    }
                    new StringBuilder().append("UID ").append(header.getUid());
                    // Flags are allocated once, from the first valid header of any state, and that
                    // is also when the listener learns the package count.
                    if (receivedFlags == null) {
                        new StringBuilder().append("1压缩包数量 ").append(header.getTotalPackets()).append(", 状态 ").append(header.getState());
                        receivedFlags = new int[header.getTotalPackets() + 1];
                        receivedFlags[0] = header.getTotalPackets();
                        if (listener != null) {
                            listener.onTotalPackets(header.getTotalPackets());
                        }
                    }
                    // The output folder is built once as offlineData/<uid> under the external
                    // files directory; an existing UID folder is emptied so that old package files
                    // are not mixed in.
                    if (TextUtils.isEmpty(outputDir)) {
                        outputDir = context.getExternalFilesDir(null).getPath() + File.separator + "offlineData";

                        if (!new File(outputDir).exists()) {
                            new File(outputDir).mkdir();
                        }

                        outputDir += File.separator + header.getUid();
                        if (!new File(outputDir).exists()) {
                            new File(outputDir).mkdir();
                        } else {
                            FileUtils.clearDirectory(new File(outputDir));
                        }
                    }
                    // State 0 reports EVENT_7 to the listener and ends the thread.
                    if (header.getState() == 0) {
                        if (listener != null) {
                            listener.onEvent(MergeDataEvent.EVENT_7);
                        }
                        return;
                    } else if (header.getState() == 1) {//压缩
                        MyLog.d("Debug", "数据压缩中, UID = " + header.getUid() + ", 压缩包总数" + header.getTotalPackets() + ", 压缩包序号 " + header.getIndex());
                        compressing = true;
                        lastActivity = System.currentTimeMillis();
                        // Compression progress fills 0–30: for example, index 5 of 10 packages
                        // gives 15, and a count of 0 gives 0.
                        int progress = header.getTotalPackets() == 0 ? 0 : header.index * 30 / header.getTotalPackets();
                        // Neither this branch nor the transfer branch sends 100; that value is
                        // left to notifyCompletion.
                        if (progress != 100) {
                            if (listener != null) {
                                listener.onProgress(progress);
                            }
                        }
                        continue;
                    } else if (header.getState() == 2) {
                        if (compressing) {
                            compressing = false;
                            MyLog.d("Debug", "数据压缩完成, UID = " + header.getUid());
                        }
                        lastActivity = System.currentTimeMillis();
                        MyLog.d("Debug", "传输开始, UID = " + header.getUid() + ", 压缩包总数" + header.getTotalPackets());
                        compressing = false;
                        if (receivedFlags == null) {
                            new StringBuilder().append("2压缩包数量 ").append(header.getTotalPackets());
                            receivedFlags = new int[header.getTotalPackets() + 1];
                            receivedFlags[0] = header.getTotalPackets();
                        }
                        continue;
                    } else if (header.getState() == 3) {
                        MyLog.d("Debug", "首次传输完成, UID = " + header.getUid());
                        // After the first pass, the missing packages are counted for the loss log
                        // (2 of 10 logs 20%); then resending starts or, with nothing missing,
                        // completion ends the thread.
                        List<Integer> lostList = getLostPackets(receivedFlags);
                        if (lostList != null && lostList.size() > 0) {
                            MyLog.d("Debug", "丢包率 " + lostList.size() * 100 / (receivedFlags.length - 1) + "%");
                        }
                        chunkBuffer = new byte[0];
                        if (resendLostPackets(receivedFlags)) {
                            return;
                        } else {
                            lastChunksSeq = 0;
                            index = 0;
                        }
                    }

                } else if (data.getType() == 3) {
                    RetransmitReply retransmitReply = parseRetransmitReply(data.getData());
                    if (retransmitReply != null) {
                        new StringBuilder().append("重传返回 ").append(retransmitReply.getStatus()).append(", 压缩包序号 ").append(retransmitReply.getSequence());
                        if (retransmitReply.getStatus() == 0 || retransmitReply.getStatus() == 0x01) {
                        } else if (retransmitReply.getStatus() == 0x2) {
                        }
                    }
                } else if (data.getType() == 2) {
                    compressing = false;
                    PackageChunk chunk = parseChunk(data.getData());
                    if (chunk == null) {
                        if (listener != null) {
                            listener.onEvent(MergeDataEvent.EVENT_8);
                        }
                        return;
                    }
                    // Chunks that arrive before any header are dropped, since the flags, the
                    // progress and the output folder depend on it.
                    if (header == null) {
                        continue;
                    }
                    // A new sequence discards any partial buffer, so the chunks of one package
                    // must arrive consecutively.
                    if (lastChunksSeq != chunk.getSequence()) {
                        chunkBuffer = new byte[0];
                        lastChunksSeq = chunk.getSequence();
                        index = 0;
                    }
                    index++;
                    new StringBuilder().append("压缩包序号 ").append(chunk.getSequence()).append(", 当前压缩包段数 ").append(chunk.getTotalChunks()).append(", 当前包段序号 ").append(chunk.getChunkIndex()).append(", 当钱包数据实际长度 ")
                            .append(chunk.getData().length).append(", 当钱包数据给定长度 ").append(chunk.getDataLength());
                    chunkBuffer = ByteUtils.concatBytes(chunkBuffer, chunk.getData());
                    // A package is complete when this chunk's index equals the chunk count and
                    // exactly that many chunks were collected for this sequence; for example, a
                    // 3-chunk package completes on its third chunk if that chunk carries index 3.
                    if (chunk.getTotalChunks() == chunk.getChunkIndex() && index == chunk.getTotalChunks()) {
                        // The flag is set only if the flags were sized from this header's count
                        // and the sequence fits within the array.
                        if (header != null && receivedFlags != null && receivedFlags.length > 0 && receivedFlags[0] == header.getTotalPackets()
                                && chunk.getSequence() >= 0 && chunk.getSequence() < receivedFlags.length) {
                            receivedFlags[chunk.getSequence()] = 1;
                            new StringBuilder().append("接收成功，压缩包序号 ").append(chunk.getSequence()).append(", 总包数 ").append(header.getTotalPackets());
                        }
                        receivedBytes += chunkBuffer.length;
                        // The joined compressed bytes are decompressed natively and written to a
                        // file in the output folder named by the sequence number.
                        byte[] decompressed = NativeInterface.decompressQuicklz(chunkBuffer);
                        decompressedBytes += decompressed.length;
                        FileUtils.writeBytes(decompressed, outputDir + File.separator + chunk.getSequence());
                        chunkBuffer = new byte[0];
                        if (resending) {
                            // During retransmission, a short pause follows each completed package
                            // before the next missing one is requested.
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            chunkBuffer = new byte[0];
                            if (resendLostPackets(receivedFlags)) {
                                return;
                            } else {
                                lastChunksSeq = 0;
                                index = 0;
                            }
                        }
                    }
                    List<Integer> lostList = getLostPackets(receivedFlags);
                    // Transfer progress fills 30–80 from the share of flags set: for example, 10
                    // packages with 4 missing give 6*50/10+30 = 60.
                    int progress = (header.getTotalPackets() - lostList.size()) * 50 / header.getTotalPackets() + 30;
                    if (progress != 100) {
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                    }
                    lastActivity = System.currentTimeMillis();
                }
            } else {
                // With an empty queue during retransmission, three idle seconds re-request the
                // first missing package, which may be the same one again.
                if (resending && (Math.abs(System.currentTimeMillis() - lastActivity) > 3 * 1000)) {
                    lastActivity = System.currentTimeMillis();
                    chunkBuffer = new byte[0];
                    if (resendLostPackets(receivedFlags)) {
                        return;
                    } else {
                        lastChunksSeq = 0;
                        index = 0;
                    }
                } else if (Math.abs(System.currentTimeMillis() - lastActivity) > 10 * 1000 && !compressing) {
                    if (listener != null) {
                        listener.onEvent(MergeDataEvent.EVENT_9);
                    }

                    lastActivity = System.currentTimeMillis();
                    lastChunksSeq = 0;
                    index = 0;
                }
            }
            try {
                // Pauses 1 ms between polls; an interrupt ends the thread with an unchecked
                // exception.
                sleep(1);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
