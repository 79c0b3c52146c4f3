/*
 * Three Retrofit calls, each returning the raw ResponseBody as an Observable, so the caller parses
 * the JSON. The @Url parameter replaces any fixed path and is resolved against the client's base
 * URL. The two POST calls send a prepared RequestBody, and the GET call builds its query from a
 * map. Retrofit leaves out a header whose value is null.
 */
package unnamed;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The Retrofit interface behind HTTPUtil. Every call carries the client headers; the path is the
 * request URL, resolved against the base URL that HTTPUtil builds.
 */
public interface ApiService {

    /**
     * Sends no Authorization header.
     */
    @POST
    Observable<ResponseBody> postJson(@Header("versionNum") String versionNum,
                                      @Header("mobileVersion") String mobileVersion,
                                      @Header("mobileType") String mobileType,
                                      @Header("aliDeviceToken") String aliDeviceToken,
                                      @Body RequestBody body,
                                      @Url String path);

    /**
     * Same as postJson, with the Authorization header added.
     */
    @POST
    Observable<ResponseBody> postJsonWithAuth(@Header("versionNum") String versionNum,
                                              @Header("mobileVersion") String mobileVersion,
                                              @Header("mobileType") String mobileType,
                                              @Header("aliDeviceToken") String aliDeviceToken,
                                              @Header("Authorization") String authorization,
                                              @Body RequestBody body,
                                              @Url String path);

    /**
     * Each map entry becomes one query parameter.
     */
    @GET
    Observable<ResponseBody> getWithQuery(@Header("versionNum") String versionNum,
                                          @Header("mobileVersion") String mobileVersion,
                                          @Header("mobileType") String mobileType,
                                          @Header("aliDeviceToken") String aliDeviceToken,
                                          @Header("Authorization") String authorization,
                                          @Url String path,
                                          @QueryMap Map<String, String> query);
}
