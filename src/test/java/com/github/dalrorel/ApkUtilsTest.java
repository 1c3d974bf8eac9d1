/*
 * Exercises ApkUtils against Robolectric's shadow application and package manager. installApk and
 * install are expected to start an activity carrying a FileProvider content URI for a file in the
 * cache dir, and startApk is expected to launch the launcher activity of an installed package.
 * Started intents are taken one at a time from the shadow's queue, so each assertion consumes the
 * intent that the call just before it produced. The @Before step empties FileProvider's static
 * root cache so that roots read for an earlier test's data dir are not reused here.
 */
package com.github.dalrorel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ApkUtilsTest {

    private static final String APK_TYPE = "application/vnd.android.package-archive";
    /**
     * The explicit authority passed to installApk must yield the same URI as the overload that
     * takes no authority.
     */
    private static final String AUTHORITY = "com.github.dalrorel.fileprovider";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates an empty app.apk in dir, closing the stream at once, and returns it; the name
     * matches the /cache/app.apk path that assertStarted expects.
     */
    private static File apk(File dir) throws IOException {
        File file = new File(dir, "app.apk");
        new FileOutputStream(file).close();
        return file;
    }

    /**
     * Pops the next started intent and checks its action, URI, type and flags, then returns it so
     * callers can check more. If nothing was started, the intent is null and the getAction call
     * fails the test with a NullPointerException.
     */
    private Intent assertStarted(String action) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        assertEquals("content://" + AUTHORITY + "/cache/app.apk", intent.getData().toString());
        assertEquals(APK_TYPE, intent.getType());
        // Flags are tested bitwise, so extra flags set on the intent do not fail the check.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return intent;
    }

    // Each test has its own data dir, but FileProvider keeps the roots it read in a static cache.
    @Before
    public void forgetPathsOfEarlierTests() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void installApkStartsThePackageInstallerWithTheProviderUri() throws IOException {
        File file = apk(app.getCacheDir());
        assertTrue(ApkUtils.installApk(app, file));
        assertStarted(Intent.ACTION_INSTALL_PACKAGE);
        // The first intent was already consumed, so this checks a fresh intent from the
        // three-argument overload.
        assertTrue(ApkUtils.installApk(app, file, AUTHORITY));
        assertStarted(Intent.ACTION_INSTALL_PACKAGE);
    }

    @Test
    public void installApkRefusesWhatTheProviderCannotServe() throws IOException {
        // Each case must return false: a file that does not exist, a null context, a file outside
        // the cache root, and an authority with no declared provider. The null check afterwards
        // confirms that none of them queued an intent.
        assertFalse(ApkUtils.installApk(app, new File(app.getCacheDir(), "missing.apk")));
        assertFalse(ApkUtils.installApk((Context) null, apk(app.getCacheDir())));
        assertFalse(ApkUtils.installApk(app, apk(app.getDir("outside", Context.MODE_PRIVATE))));
        assertFalse(ApkUtils.installApk(app, apk(app.getCacheDir()), "undeclared.authority"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installViewsTheApkWithNewTaskAndBothGrants() throws IOException {
        assertTrue(ApkUtils.install(app, apk(app.getCacheDir())));
        Intent intent = assertStarted(Intent.ACTION_VIEW);
        // Beyond the checks shared with installApk, install must also grant write access to the
        // URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }

    @Test
    public void startApkLaunchesTheLauncherActivityOfAnInstalledPackage() {
        // The package is registered and its Main activity gets a MAIN/LAUNCHER filter, which is
        // the component startApk is expected to resolve and start.
        ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = main.getPackageName();
        packageManager.installPackage(info);
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);

        assertTrue(ApkUtils.startApk(app, "com.example.other"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(main, intent.getComponent());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // An unregistered package must yield false and queue no intent.
        assertFalse(ApkUtils.startApk(app, "com.example.unknown"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
