package com.xdk.sleep;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyteria.common.util.MMKVUtil;
import com.google.gson.JsonObject;
import com.xdk.sleep.server.Store;
import com.xdk.sleep.server.StubServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import unnamed.AppStatusManager;

/**
 * Test rule: the server stand-in on a free loopback port, the app's settings pointed at it (MMKV ServiceIp and
 * ServicePort), and the app marked as started from its launcher.
 */
public class AppServer extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.startAll(0);
        MMKVUtil.saveServiceIp("127.0.0.1");
        MMKVUtil.saveServicePort(server.getPort());
        AppStatusManager.getInstance().setAppStatus(1);
    }

    @Override
    protected void after() {
        server.stop();
    }

    public Store store() {
        return server.getStore();
    }

    /** A member with a profile, and a saved, unexpired session for it, as a past login leaves them. */
    public Store.Member signedIn(String mobile) {
        Store.Member m = store().newMember();
        m.memberMobile = mobile;
        m.memberName = "Tester";
        m.memberGender = "M";
        m.memberBirthday = "1990-01-01";
        m.memberAge = 36;
        JsonObject token = store().issueToken(m);
        MMKVUtil.saveToken(token.get("accessToken").getAsString());
        MMKVUtil.saveTokenExpired(token.get("expiredAt").getAsLong());
        MMKVUtil.saveUserId(m.id);
        MMKVUtil.savePhoneNo(mobile);
        MMKVUtil.saveBirthday(m.memberBirthday);
        return m;
    }

    /**
     * Runs the main looper while real time passes (the app's HTTP answers arrive on other threads). The timeout is
     * tripled: a loaded 2-core machine runs the patch, the server and two test JVMs at once.
     */
    public static void waitUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + 3 * timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
