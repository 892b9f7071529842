package com.valroria.dlinsurance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.valroria.dlinsurance.ui.activity.LoginActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** What every app test shares: the backend stand-in on 127.0.0.1 and waits on the main looper. */
public abstract class AppTest {
    protected static Backend backend;
    private static HttpServer fake;

    @BeforeClass
    public static void startBackend() {
        if (backend == null) backend = Backend.start();
    }

    /** ButterKnife turns clicks back on through a posted task; a test that ended before it ran must not block the next. */
    @Before
    public void clicksOn() throws Exception {
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** Runs the main looper (and its clock) until done holds; the app's HTTP answers arrive there. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity the intent names, as the host does. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Registers a new account on the backend (setup only) and logs it in through LoginActivity, as a user does. */
    public static String login(String account) {
        String form = "userAccount=" + account + "&userPassword=pw123456&userName=" + account + "&userEmail=" + account
                + "@example.com&userIdCard=" + String.format("%018d", Math.abs((long) account.hashCode()) + System.nanoTime() % 1000000)
                + "&occupationType=0&occupiersName=F001&branches=1&accessToken=" + post("/app/anonymousToken", "deviceUid=setup").get("accessToken").getAsString();
        post("/register/goRegister", form);
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.login_accountET)).setText(account);
        ((EditText) login.findViewById(R.id.login_passwordET)).setText("pw123456");
        login.findViewById(R.id.login_loginBtn).performClick();
        waitUntil(login::isFinishing);
        nextStarted();
        return account;
    }

    /** A form POST to the backend, for setup. */
    public static JsonObject post(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Until served(), every request gets this JSON body, or a failed one (HTTP 500) when it is null. */
    public static void fake(String body) throws IOException {
        served();
        fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", x -> {
            byte[] b = (body == null ? "{}" : body).getBytes(StandardCharsets.UTF_8);
            x.sendResponseHeaders(body == null ? 500 : 200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        fake.start();
        System.setProperty("dlinsurance.server", "http://127.0.0.1:" + fake.getAddress().getPort());
    }

    @Before
    public void toBackend() {
        served();
    }

    /** Requests go to the backend stand-in again. */
    public static void served() {
        if (fake != null) fake.stop(0);
        fake = null;
        if (backend != null) System.setProperty("dlinsurance.server", backend.url());
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
