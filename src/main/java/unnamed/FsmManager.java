/*
 * Sets up and drives a native FSM engine through NativeInterface, held as a lazily created single
 * instance. startFsm first calls prepareModel so that both model files exist under the app's
 * external files directory. It then probes for a free port and passes the port and the file paths
 * to initFSM. feedData, startFsmWithSleep and stopFsm call straight into the native layer.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

import valnotix.sdk.core.fsm.FSMType;
import valnotix.sdk.core.natives.NativeInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class FsmManager {

    public static FsmManager instance;
    public String modelBinName = "dnn_0509_qiyuan_250HZ_5class_30s++.bin";
    public String modelParamName = "dnn_0509_qiyuan_250HZ_5class_30s++.param";


    public static FsmManager getInstance() {
        if (instance == null) {
            instance = new FsmManager();
        }
        return instance;
    }

    // FSM端口，被占用时依次加一
    public int port = 40018;

    /**
     * 初始化模型
     *
     * @param context 上下文
     * @return 初始化结果，context为空或没有可用端口时返回 -1
     */
    public int startFsm(Context context) throws IOException {
        if (context == null) {
            return -1;
        }
        ModelPaths modelPaths = prepareModel(context);

        boolean state = false;
        int count = 0;
        int maxCount = 20;
        // The loop checks at most 21 ports, because count runs from 0 to 20 before the condition
        // fails. With the default start it tries 40018 through 40038; if all are busy, port is
        // left at 40039 and the method returns -1.
        do {
            state = PortChecker.getInstance().isPortAvailable(port);
            if (state) {
                break;
            }
            new StringBuilder().append("端口被占用 ").append(port);
            port++;
            new StringBuilder().append("修改端口为 ").append(port);
            count++;
        } while (count <= maxCount);
        if (!state) {
            return -1;
        }
        return NativeInterface.initFSM("", port, 250, modelPaths.getBinPath(), modelPaths.getParamPath());
    }

    /**
     * 输入数据
     *
     * @param f   数据
     * @param len 长度
     * @return 输入结果
     */
    public int feedData(float[] f, int len) {
        return NativeInterface.inputData(f, len);
    }

    public final ModelPaths prepareModel(Context context) throws IOException {
        AssetManager assetManager = context.getAssets();
        String modelDir = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "fsm_model";
        String logDir = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "fsm_log";
        File modelDirFile = new File(modelDir);
        File logDirFile = new File(logDir);
        if (!modelDirFile.exists()) {
            modelDirFile.mkdirs();
        }
        if (!logDirFile.exists()) {
            logDirFile.mkdirs();
        }
        File binFile = new File(modelDir + File.separator + modelBinName);
        File paramFile = new File(modelDir + File.separator + modelParamName);
        // If either file is absent, the whole model directory is cleared and both files are copied
        // again, so the two are rewritten together. If both exist, they are reused without
        // checking their content or size.
        if (!binFile.exists() || !paramFile.exists()) {
            FileUtils.clearDirectory(modelDirFile);
            modelDirFile.exists();
            // try-with-resources closes both asset streams even when a copy throws; the
            // IOException then propagates out of startFsm.
            try (InputStream binStream = assetManager.open(modelBinName);
                 InputStream paramStream = assetManager.open(modelParamName)) {
                FileUtils.copyStream(binStream, binFile);
                FileUtils.copyStream(paramStream, paramFile);
            }
        }

        new StringBuilder().append("模型文件路径 ").append(binFile.getAbsolutePath())
                .append(" , ").append(paramFile.getAbsolutePath());
        new StringBuilder().append("模型文件大小 ").append(binFile.length()).append(" , ")
                .append(paramFile.length());

        return new ModelPaths(binFile.getAbsolutePath(), paramFile.getAbsolutePath());
    }

    public int startFsmWithSleep(FSMType fsmType, int maxCount) {
        // The count is passed as a key=value option string; for example, maxCount 5 becomes
        // "m_sleep_maxcnt=5".
        return NativeInterface.startFSM(fsmType, "m_sleep_maxcnt=" + maxCount);
    }

    public void stopFsm(FSMType fsmType) {
        NativeInterface.stopFSM(fsmType);
    }

    public class ModelPaths {
        public String binPath;
        public String paramPath;

        public ModelPaths(String binPath, String paramPath) {
            this.binPath = binPath;
            this.paramPath = paramPath;
        }

        public String getBinPath() {
            return binPath;
        }

        public String getParamPath() {
            return paramPath;
        }
    }
}
