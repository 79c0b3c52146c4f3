package unnamed;

import com.cyteria.common.util.MMKVUtil;
import com.google.gson.Gson;

/**
 * The signed-in session that the server API classes share: the Gson they serialise with and the
 * Authorization value of the current login token.
 */
public class LoginSession {

    public static Gson gson = new Gson();

    /**
     * The first argument of HTTPUtil's (authorization, path, ...) calls: it is sent as the
     * Authorization header, so it is the Bearer value of the stored token.
     */
    public static String getBaseUrl() {
        return "Bearer " + MMKVUtil.getToken();
    }

    /**
     * Keeps a new login token: it and the expiry in AppState are saved at once, so the calls that
     * follow already carry it and the next start can resume the session.
     */
    public static void saveToken(String token) {
        MMKVUtil.saveToken(token);
        MMKVUtil.saveTokenExpired(AppState.expiredAt);
    }

    /**
     * Used after binding, where the caller has already saved the new expiry itself.
     */
    public static void updateToken(String token) {
        MMKVUtil.saveToken(token);
    }

    public static void setToken(String token) {
        MMKVUtil.saveToken(token);
    }
}
