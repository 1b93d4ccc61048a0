/*
 * Also holds the two helpers that MainActivityTest calls: plug builds one full BATTERY_CHANGED
 * intent and delivers it, and deviceSettings writes the system settings MainActivity reads at
 * start, so it has to run before the activity is built. run() calls them in that order, then reads
 * the texts and draws the window into a PNG.
 */
package com.belvetix.superfastcharging;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start: Robolectric stands in for the device. It launches MainActivity, gives it a
 * sticky BATTERY_CHANGED as a device does, with -Dlevel, -Dstatus and -Dplugged from the command
 * line, prints what the screen shows and saves it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** The sticky BATTERY_CHANGED a device sends, after the activity is set up. */
    static void plug(MainActivity activity, int level, int status, int plugged) {
        // Scale 100 makes the level a percentage; temperature is in tenths of a degree, so 315 is
        // 31.5 and shows as 31.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 315)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_PRESENT, true);
        // Sent sticky, so a receiver registered later still gets the latest one; idling runs the
        // receiver before plug returns, so callers can assert at once.
        activity.sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A device has these settings; Robolectric starts without them. */
    static void deviceSettings() {
        ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        // 128 is where the brightness bar starts and the value that tests expect left alone after
        // a refused write; 1 turns auto-rotation on.
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 128);
        Settings.System.putInt(settings, Settings.System.ACCELEROMETER_ROTATION, 1);
    }

    @Test
    public void run() throws Exception {
        deviceSettings();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Integer.getInteger reads a system property and falls back to the default when it is
        // missing or not a number, so the defaults match the tests' charging().
        plug(activity, Integer.getInteger("level", 57),
                Integer.getInteger("status", BatteryManager.BATTERY_STATUS_CHARGING),
                Integer.getInteger("plugged", BatteryManager.BATTERY_PLUGGED_AC));
        for (int id : new int[] {R.id.chargelevel, R.id.textView1, R.id.textView3, R.id.textView2, R.id.fast}) {
            System.out.println(((TextView) activity.findViewById(id)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        // The decor view must be laid out with a nonzero size, because createBitmap rejects a zero
        // width or height; NATIVE graphics mode makes the drawing real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target must already exist, or the
        // stream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as target/screen.png");
    }
}
