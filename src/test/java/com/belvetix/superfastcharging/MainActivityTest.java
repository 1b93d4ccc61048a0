/*
 * Drives MainActivity under Robolectric through the battery broadcasts and taps a user would make,
 * then asserts what the screen, system services and started intents show. Each test gets a fresh
 * application, and the @Before method reads its WifiManager and Bluetooth adapter and stores the
 * brightness and rotation settings a device would have. The helpers launch the activity, feed it
 * battery broadcasts through Start.plug, tap views and drain the main looper, so every assertion
 * sees the work that clicks and broadcasts posted. Tests that leave fast mode on or revoke grants
 * rely on that per-test reset and do not undo their changes.
 */
package com.belvetix.superfastcharging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Shorthand for the BatteryManager status and plug codes passed to Start.plug; a plugged value
     * of 0 means on battery, which the screen is expected to show as None.
     */
    private static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING;
    private static final int DISCHARGING = BatteryManager.BATTERY_STATUS_DISCHARGING;
    private static final int AC = BatteryManager.BATTERY_PLUGGED_AC;

    /**
     * Filled in before each test; wifi and bluetooth are the radios that fast mode is expected to
     * switch off and back on.
     */
    private Application app;
    private WifiManager wifi;
    private BluetoothAdapter bluetooth;

    @Before
    public void device() {
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Brightness 128 and auto-rotation 1 must be stored before MainActivity starts, because
        // tests read them back as the bar's starting 50, the checked rotation toggle and the
        // unchanged 128 after a refused write.
        Start.deviceSettings();
    }

    private MainActivity launch() {
        // setup() runs create, start and resume and makes the window visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs anything posted during startup, so tests see its effects as
        // soon as launch() returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private MainActivity charging() {
        MainActivity activity = launch();
        // Most tests need a charger on, since fast mode is refused while discharging; 57%,
        // charging and AC give the texts asserted in screenShowsEachBatteryChanged.
        Start.plug(activity, 57, CHARGING, AC);
        return activity;
    }

    private static String text(Activity activity, int id) {
        // R.id.fast works here too, because a Button is a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * performClick runs the listener at once, but anything it posts waits on the main looper, so
     * idling lets toasts, dialogs and timer steps happen before the assertions.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int frame(Activity activity) {
        // Identifies the battery animation frame by the drawable resource the ImageView's
        // background was created from, so frames compare as R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(R.id.img)).getBackground()).getCreatedFromResId();
    }

    /**
     * Registers a fake installed package; flags 0 makes a user app and FLAG_SYSTEM a system app,
     * the split on which fast mode's process killing is tested.
     */
    private void install(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private Intent nextStarted() {
        // Pops the oldest activity intent the application started, or gives null when none is
        // queued, so each call consumes one start.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void screenShowsEachBatteryChanged() {
        MainActivity activity = charging();
        assertEquals("57%", text(activity, R.id.chargelevel));
        assertEquals("Health: Good\nCharge: 57%\nPlugged: Charger\n", text(activity, R.id.textView1));
        // Start.plug sends 315 tenths of a degree, which must show as 31 with the fraction
        // dropped; the 4200 voltage is shown unchanged in mV.
        assertEquals("Temperature: 31\u00B0C\nTechnology: Li-ion\nVoltage: 4200 mV", text(activity, R.id.textView3));
        assertEquals("PLUGGED IN, charging", text(activity, R.id.textView2));

        // A second broadcast, now with USB power, must rewrite the texts, so the screen has to
        // follow every broadcast and not only the first.
        Start.plug(activity, 58, CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals("Health: Good\nCharge: 58%\nPlugged: USB\n", text(activity, R.id.textView1));
        // Registered only now, so that only a destroy caused by the unplug below is recorded.
        List<Activity> destroyed = new ArrayList<>();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle state) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            public void onActivityDestroyed(Activity a) { destroyed.add(a); }
        });
        Start.plug(activity, 40, DISCHARGING, 0);
        // Unplugging doesn't report the live screen as destroyed.
        assertTrue(destroyed.isEmpty());
        assertEquals("40%", text(activity, R.id.chargelevel));
        assertEquals("Health: Good\nCharge: 40%\nPlugged: None\n", text(activity, R.id.textView1));
        assertEquals("PLUGGED OUT, not charging", text(activity, R.id.textView2));
    }

    @Test
    public void fastModeStartTurnsRadiosOffAndKillsBackgroundApps() {
        // Both radios start on, and one user and one system package are installed before fast mode
        // is started.
        wifi.setWifiEnabled(true);
        shadowOf(bluetooth).setEnabled(true);
        install("com.other.app", 0);
        install("zz.system.app", ApplicationInfo.FLAG_SYSTEM);
        MainActivity activity = charging();

        tap(activity, R.id.fast);
        assertEquals("Super Fast Mode ON", text(activity, R.id.textView2));
        assertEquals("Stop", text(activity, R.id.fast));
        assertEquals("Using Fast Charging Mode", ShadowToast.getTextOfLatestToast());
        // The tap must show frame 02 at once, and 250 ms of looper time must advance it exactly
        // one step to frame 03.
        assertEquals(R.drawable.battery02, frame(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(R.drawable.battery03, frame(activity));
        assertFalse(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());
        // ShadowActivityManager keeps only the last package passed to killBackgroundProcesses, so
        // this requires com.other.app to be killed and no system package to be killed after it.
        assertEquals("com.other.app", shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        // A later broadcast keeps the fast mode text.
        Start.plug(activity, 58, CHARGING, AC);
        assertEquals("Super Fast Mode ON", text(activity, R.id.textView2));
    }

    @Test
    public void fastModeRefusedWhileDischargingUntilPluggedIn() {
        MainActivity activity = launch();
        Start.plug(activity, 57, DISCHARGING, 0);

        // While discharging, the tap must only raise the Plug In dialog; its positive button gives
        // a toast and leaves fast mode off.
        tap(activity, R.id.fast);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please Plug in your Charger First", shadowOf(dialog).getMessage());
        assertEquals("Plug In", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("To Start the App, You Need to Plugged IN", ShadowToast.getTextOfLatestToast());
        assertEquals("Start", text(activity, R.id.fast));

        // Once a charging broadcast arrives, the same tap starts fast mode, so the refusal has to
        // follow the latest status.
        Start.plug(activity, 57, CHARGING, AC);
        tap(activity, R.id.fast);
        assertEquals("Stop", text(activity, R.id.fast));
    }

    @Test
    public void fastModeStopRestoresOnlyTheRadiosThatWereOn() {
        wifi.setWifiEnabled(true);
        // Wi-Fi is on and reported connected while Bluetooth is left off, so the start of fast
        // mode sees one radio on and one off.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity activity = charging();
        tap(activity, R.id.fast);

        // The second tap stops fast mode: the animation must rest on frame 09 and stay there
        // through a further second, Wi-Fi must come back, and Bluetooth, off before the start,
        // must stay off.
        tap(activity, R.id.fast);
        assertEquals("Start", text(activity, R.id.fast));
        assertEquals(R.drawable.battery09, frame(activity));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.battery09, frame(activity));
        assertTrue(wifi.isWifiEnabled());
        assertFalse(bluetooth.isEnabled());

        // Without mobile data there is no mobile NetworkInfo, and Bluetooth is still restored.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(bluetooth).setEnabled(true);
        tap(activity, R.id.fast);
        assertFalse(bluetooth.isEnabled());
        tap(activity, R.id.fast);
        assertTrue(bluetooth.isEnabled());
    }

    @Test
    public void unplugDuringFastModeStopsOnce() {
        shadowOf(bluetooth).setEnabled(true);
        MainActivity activity = charging();
        tap(activity, R.id.fast);

        // Unplugging in fast mode must end it as a stop does: the button reads Start again, the
        // unplugged text is shown and Bluetooth is restored.
        Start.plug(activity, 57, DISCHARGING, 0);
        assertEquals("Start", text(activity, R.id.fast));
        assertEquals("PLUGGED OUT, not charging", text(activity, R.id.textView2));
        assertTrue(bluetooth.isEnabled());
        // Bluetooth is switched off by hand, and a second discharging broadcast must leave it off,
        // which shows the restore runs once per unplug and not on every discharging broadcast.
        bluetooth.disable();
        Start.plug(activity, 56, DISCHARGING, 0);
        assertFalse(bluetooth.isEnabled());

        // The button says "Start", and the next tap starts.
        Start.plug(activity, 56, CHARGING, AC);
        tap(activity, R.id.fast);
        assertEquals("Stop", text(activity, R.id.fast));
    }

    @Test
    public void drawerHidesFastButtonAndStatusWhileOpen() {
        MainActivity activity = charging();
        SlidingDrawer drawer = activity.findViewById(R.id.SlidingDrawer);
        // SlidingDrawer.open() opens without animation and calls the open listener at once, so
        // visibility can be checked right away.
        drawer.open();
        assertEquals(View.GONE, activity.findViewById(R.id.fast).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.textView2).getVisibility());
        drawer.close();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fast).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView2).getVisibility());
    }

    @Test
    public void flashToggleRunsTheTorch() {
        MainActivity activity = charging();
        tap(activity, R.id.img_flash);
        // Reads MainActivity's private field named camera by reflection, so renaming that field
        // breaks this test.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        // The second tap must stop the preview and release the camera.
        tap(activity, R.id.img_flash);
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void rotationLockToggleWritesAccelerometerRotation() throws Exception {
        MainActivity activity = charging();
        // Expected checked at start, with auto-rotation stored as 1 by deviceSettings.
        assertTrue(((ToggleButton) activity.findViewById(R.id.img_lock)).isChecked());
        // Each tap must flip the stored value and the requested orientation together: 0 pairs with
        // SENSOR and 1 with PORTRAIT.
        tap(activity, R.id.img_lock);
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
        tap(activity, R.id.img_lock);
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // With the write-settings op set to errored the app holds no grant, so the tap must open
        // the grant screen and leave the stored 1 untouched.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        tap(activity, R.id.img_lock);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, nextStarted().getAction());
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
    }

    @Test
    public void muteToggleSetsTheRingerMode() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The ringer starts silent and notification-policy access is granted before launch; the
        // toggle must start checked, and the grant lets the taps switch to normal and back.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        MainActivity activity = charging();
        assertTrue(((ToggleButton) activity.findViewById(R.id.img_mute)).isChecked());
        tap(activity, R.id.img_mute);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        tap(activity, R.id.img_mute);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        // Once access is withdrawn, the tap must open the policy access screen instead and keep
        // the ringer silent.
        shadowOf(notifications).setNotificationPolicyAccessGranted(false);
        tap(activity, R.id.img_mute);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, nextStarted().getAction());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void brightnessBarSetsWindowAndSetting() throws Exception {
        MainActivity activity = charging();
        SeekBar bar = activity.findViewById(R.id.seekbar_birghtness);
        // The starting 50 lines up with the 128 from deviceSettings, since 128 of 255 is about 50
        // of 100.
        assertEquals(50, bar.getProgress());
        // Progress 60 must give a window brightness of 0.6 and store 153 in the system setting,
        // which is 0.6 of 255.
        bar.setProgress(60);
        assertEquals(0.6f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(153, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        // Progress 10 must leave the stored 153 as it was; the window value is not checked here.
        bar.setProgress(10);
        assertEquals(153, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void brightnessBarAsksForTheWriteGrant() throws Exception {
        // The grant is refused before launch, so moving the bar must start the write-settings
        // screen, pointed at this package through a package: data URI, and keep the stored 128.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_WRITE_SETTINGS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity activity = charging();
        ((SeekBar) activity.findViewById(R.id.seekbar_birghtness)).setProgress(60);
        Intent intent = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
        assertEquals(128, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void flightToggleOpensTheDeveloperPage() {
        MainActivity activity = charging();
        // The tap must start an activity whose data string is exactly that store page.
        tap(activity, R.id.img_flightmode);
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Apps&hl=en", nextStarted().getDataString());
    }

    @Test
    public void calculatorButtonLaunchesAnInstalledCalculator() {
        MainActivity activity = charging();
        // With no MAIN/LAUNCHER activity for the calculator package, nothing may start; after one
        // is registered with that filter, the tap must launch that exact component.
        tap(activity, R.id.img_calcultor);
        assertNull(nextStarted());

        ComponentName calculator = new ComponentName("com.android.Calculator2", "com.android.Calculator2.Calculator");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(calculator);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(calculator, launcher);
        tap(activity, R.id.img_calcultor);
        assertEquals(calculator, nextStarted().getComponent());
    }

    @Test
    public void cameraButtonAsksForTheGrantThenCaptures() {
        MainActivity activity = charging();
        // Without the camera grant, the tap must request it with REQUEST_CAMERA; Robolectric also
        // records the request as a for-result REQUEST_PERMISSIONS intent, and popping it here
        // leaves the capture intent next in line after the grant.
        tap(activity, R.id.img_camera);
        assertEquals(MainActivity.REQUEST_CAMERA, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(activity, R.id.img_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void stopwatchButtonOpensTheMarket() {
        MainActivity activity = charging();
        // The stopwatch button must open the bare market details URI, with no id.
        tap(activity, R.id.img_stopwatch);
        assertEquals("market://details", nextStarted().getDataString());
    }

    @Test
    public void backOffersRatingUntilRated() {
        // First back press: the rating dialog appears, and its negative button must finish the
        // activity.
        MainActivity activity = launch();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.ad_exit_rate_msg), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // A new launch: the positive button must open this package's market page and finish.
        activity = launch();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
        assertTrue(activity.isFinishing());

        activity = launch();
        // Clearing the recorded dialog first makes the null check prove that no dialog appeared;
        // once rated, back must finish at once.
        ShadowAlertDialog.reset();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adShowsOnEvenLaunchesFromTheSixth() {
        StringBuilder shown = new StringBuilder();
        // Launches nine times in one fresh application and clears the log before each launch, so a
        // show() log from the stub InterstitialAd marks exactly the launches that showed an ad;
        // only 6 and 8 may.
        for (int launch = 1; launch <= 9; launch++) {
            ShadowLog.clear();
            launch();
            if (!ShadowLog.getLogsForTag("InterstitialAd").isEmpty()) {
                shown.append(launch).append(' ');
            }
        }
        assertEquals("6 8 ", shown.toString());
    }

    @Test
    public void serviceOpensTheScreenWhenPowerConnects() {
        launch();
        // Launching must start ChargerService.
        assertEquals(new ComponentName(app, ChargerService.class), shadowOf(app).getNextStartedService().getComponent());

        // The service is created before the broadcast and the idle delivers it; MainActivity must
        // then be started with FLAG_ACTIVITY_NEW_TASK, which Android requires when a non-activity
        // context starts an activity.
        Robolectric.buildService(ChargerService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = nextStarted();
        assertEquals(new ComponentName(app, MainActivity.class), opened.getComponent());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
