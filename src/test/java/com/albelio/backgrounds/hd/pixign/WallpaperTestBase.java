/*
 * Sets up Robolectric tests so that each one runs against its own WallpaperServer, which is
 * started before the test and stopped after it. UrlConfig is pointed at that server's host. Before
 * each test, static singletons are cleared by reflection and Realm's static map of instances is
 * emptied, so nothing carries over from an earlier test. waitFor and idle step the main looper in
 * 50 ms slices, so posted and delayed work runs.
 */
package com.albelio.backgrounds.hd.pixign;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.albelio.backgrounds.hd.pixign.Util.LikeKeys;
import com.albelio.backgrounds.hd.pixign.Util.MyDatabaseHelper;
import com.albelio.backgrounds.hd.pixign.Util.UrlConfig;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import wallpaperserver.WallpaperServer;

/**
 * Runs each test against a fresh wallpaper server stand-in, with the app's singletons
 * (Realm configuration, UrlConfig, liked ids) started anew as in a new process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public abstract class WallpaperTestBase {

    protected WallpaperServer server;
    protected MineApplication app;

    @Before
    public void startServer() throws Exception {
        // These fields are static and outlive a test, so they are nulled here to drop the previous
        // test's values.
        resetStatic(MyDatabaseHelper.class, "realmConfiguration");
        resetStatic(UrlConfig.class, "instance");
        resetStatic(LikeKeys.class, "instance");
        ((Map<?, ?>) staticField(Realm.class, "realms").get(null)).clear();
        // This is zeroed for the same reason as the statics above.
        MineApplication.lastUsage = 0;
        server = WallpaperServer.start();
        app = (MineApplication) RuntimeEnvironment.getApplication();
        UrlConfig.getInstance(app).setCurrentServer(server.getHost());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (with its clock, for Picasso) until the condition holds, at most 15 s. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time. Each pass advances the looper 50 ms but sleeps only 20
        // ms, so looper time can run ahead: at most about 750 passes fit in 15 s.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20); // lets the background threads (HTTP, AsyncTask, Picasso) get on
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more after the loop, so a condition that turns true right at the deadline
        // still passes.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * Runs in 50 ms steps, rounded up: idle(120) runs three steps, or 150 ms of looper time. Zero
     * or a negative value runs none.
     */
    protected static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static Field staticField(Class<?> clazz, String name) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Only works for a static field, since Field.set with a null target throws
     * NullPointerException for an instance field.
     */
    private static void resetStatic(Class<?> clazz, String name) throws Exception {
        staticField(clazz, name).set(null, null);
    }
}
