/*
 * Turns a content Uri into one multipart POST and reports the server's answer through the
 * listener. All work runs on one single-thread executor, so prepare and uploads run one at a time
 * in the order they were submitted, and the lazily created OkHttpClient is only touched from that
 * thread. upload reads the whole file into memory with readAll, send posts it and unwraps the JSON
 * ReturnData, and any IOException or RuntimeException along the way becomes onUploadFailure.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.cyteria.common.base.BaseApplication;
import com.cyteria.common.util.MMKVUtil;
import com.cyteria.net.bean.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Uploads files (meditation recordings, feedback pictures) to the app server, which keeps them and
 * answers with the URL they can be fetched from. prepare() readies the manager and calls
 * onPrepared; each upload(name, uri) then ends in onUploadSuccess(name, url) or
 * onUploadFailure(name, message). Callbacks arrive on a worker thread.
 */
public class UploadManager {
    public static final String UPLOAD_PATH = "/api/file/upload";

    private static UploadManager instance;

    /**
     * One worker thread serializes every task, which is what lets client be created lazily without
     * locking.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private OkHttpClient client;
    private UploadListener uploadListener;

    public static synchronized UploadManager getInstance() {
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    private UploadManager() {
    }

    public void setUploadListener(UploadListener listener) {
        this.uploadListener = listener;
    }

    public void prepare() {
        executor.execute(() -> {
            if (client == null) {
                client = new OkHttpClient();
            }
            // The listener is read when this task runs, whereas upload captures it when it is
            // called.
            UploadListener listener = uploadListener;
            if (listener != null) {
                listener.onPrepared();
            }
        });
    }

    public void upload(String objectName, Uri uri) {
        // Captured before queuing, so a setUploadListener call made while this upload waits does
        // not redirect its result.
        final UploadListener listener = uploadListener;
        executor.execute(() -> {
            try {
                String url = send(objectName, readAll(uri));
                if (listener != null) {
                    listener.onUploadSuccess(objectName, url);
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onUploadFailure(objectName, "文件上传失败：" + e.getMessage());
                }
            }
        });
    }

    private static byte[] readAll(Uri uri) throws IOException {
        Context context = BaseApplication.getContext();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // ContentResolver.openInputStream can return null, which would otherwise fail later
            // with a NullPointerException; turning it into an IOException sends it down the normal
            // failure path.
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of stream, which ends the loop; the whole file ends up in
            // memory, so its size is bounded by the heap.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private String send(String objectName, byte[] content) throws IOException {
        // Runs on the executor thread, so an upload queued without an earlier prepare still gets a
        // client here.
        if (client == null) {
            client = new OkHttpClient();
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", objectName,
                        RequestBody.create(MediaType.parse("application/octet-stream"), content))
                .build();
        Request request = new Request.Builder()
                .url("http://" + MMKVUtil.getServiceIp() + ":" + MMKVUtil.getServicePort() + UPLOAD_PATH)
                .header("Authorization", LoginSession.getBaseUrl())
                .post(body)
                .build();
        // try-with-resources closes the response and its body on every path, including the
        // IOExceptions thrown inside.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            if (!response.isSuccessful() || responseBody == null) {
                throw new IOException("HTTP " + response.code());
            }
            ReturnData<String> data = new Gson().fromJson(responseBody.string(),
                    new TypeToken<ReturnData<String>>() {
                    }.getType());
            // A 2xx reply still counts as a failure unless ReturnData reports OK and carries a
            // non-null payload; that payload is the URL returned to the caller, and otherwise the
            // server's message becomes the failure text.
            if (data == null || !data.isOK() || data.getData() == null) {
                throw new IOException(data == null ? "empty answer" : data.getMsg());
            }
            return data.getData();
        }
    }

    public interface UploadListener {
        void onUploadSuccess(String objectName, String url);

        void onUploadFailure(String objectName, String message);

        void onPrepared();
    }
}
