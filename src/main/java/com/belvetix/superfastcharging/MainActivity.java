/*
 * Shows live battery state with a row of quick toggles, and runs a charging mode that switches
 * radios off and later back on. batteryInfoReceiver refreshes the text views and the battery icon
 * on each ACTION_BATTERY_CHANGED broadcast, while fastcharge alternates between start, which goes
 * through checkBatteryState, and stop. A start records which of Wi-Fi, mobile data and Bluetooth
 * are on in wifiCheck, mobDataCheck and btCheck. It then turns them off, kills non-system apps'
 * background processes and animates the icon; stop, or the first unplugged broadcast after a
 * start, brings back only the recorded radios. SharedPreferences hold a launch counter that
 * decides when a loaded interstitial ad is shown, and a flag that decides whether the back key
 * offers a rating dialog. onCreate must run first, since it assigns the views and the icon list
 * that the receiver, the animation and the listeners use.
 */
package com.belvetix.superfastcharging;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

@SuppressWarnings("unused")
public class MainActivity extends Activity {
    private final String DEV_HASH = "YOUR_DEV_HASH";

    AudioManager audio_mngr;
    ToggleButton tg_flash, tg_mute, tg_lock, tg_flight;
    SeekBar seekbar_brightness;
    Button btn_calcultor,btn_camera,btn_stopwatch,more,superfast;
    WifiManager wifiManager;
    TextView tvDetails;
    SlidingDrawer slider;//slider action
    BluetoothAdapter mBluetoothAdapter;
    private Camera camera;
    /**
     * Request code passed with the camera permission request that btn_camera makes when the
     * permission is not yet granted.
     */
    public static final int REQUEST_CAMERA=1;
    /**
     * Last brightness applied by the seek bar, as a fraction from 0 to 1; progress 50 stores 0.5.
     */
    float BackLightValue = 0.5f;
    boolean x, y;

    @Override
    protected void onStop() {
        super.onStop();

        // when the activity stops, be sure to release the camera
        // so that other application can use it
        if (camera != null) {
            camera.release();
        }
    }
    /**
     * Created and loaded once in onCreate, and shown only from its own onAdLoaded callback.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * For preferences
     */
    private Boolean firstTime = null;

    /**
     * For rating dialog
     */
    public static String prefname = "my_data";
    /**
     * Refreshed from preferences on each back press; onKeyDown shows the rating dialog only while
     * it is true.
     */
    public boolean offerRating = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before every findViewById below, since they look up views in this layout.
        setContentView(R.layout.activity_charger);

        // Fix portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // For rating dialog: increase number of openning app
        increaseNumberOfOpenning();

        // Create an ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

            }

            // Shows the ad only when the stored launch count is at least 5 and even, so launches
            // 6, 8 and 10 show it while 5 and 7 do not. The count has already been raised by
            // increaseNumberOfOpenning earlier in onCreate.
            @Override
            public void onAdLoaded() {
                // For rating dialog
                if (getNumOfOpenningApp() >= 5 && getNumOfOpenningApp()%2 == 0 && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });

        density = getResources().getDisplayMetrics().density;
        batteryIcon = (ImageView) findViewById(R.id.img);
        // The 14 frames are added in order from empty to full; thread indexes into them, and
        // stackSize lets it wrap back to the first frame.
        batteryIcons = new Stack<Integer>();
        batteryIcons.add(R.drawable.battery01);
        batteryIcons.add(R.drawable.battery02);
        batteryIcons.add(R.drawable.battery03);
        batteryIcons.add(R.drawable.battery04);
        batteryIcons.add(R.drawable.battery05);
        batteryIcons.add(R.drawable.battery06);
        batteryIcons.add(R.drawable.battery07);
        batteryIcons.add(R.drawable.battery08);
        batteryIcons.add(R.drawable.battery09);
        batteryIcons.add(R.drawable.battery10);
        batteryIcons.add(R.drawable.battery11);
        batteryIcons.add(R.drawable.battery12);
        batteryIcons.add(R.drawable.battery13);
        batteryIcons.add(R.drawable.battery14);
        stackSize = batteryIcons.size();


        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state right after
        // registering. onReceive runs on the main thread, so it cannot run before onCreate
        // returns, and by then tvStatus, tvBattery, tvDetails and tvChargerLevel are assigned.
        registerReceiver(this.batteryInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        audio_mngr = (AudioManager) getBaseContext().getSystemService(
                Context.AUDIO_SERVICE);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        slider = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
        tg_flash =  (ToggleButton) findViewById(R.id.img_flash);
        tg_mute = (ToggleButton) findViewById(R.id.img_mute);
        tg_lock = (ToggleButton) findViewById(R.id.img_lock);
        tg_flight = (ToggleButton) findViewById(R.id.img_flightmode);
        btn_calcultor = (Button) findViewById(R.id.img_calcultor);
        btn_stopwatch = (Button) findViewById(R.id.img_stopwatch);
        btn_camera = (Button) findViewById(R.id.img_camera);
        seekbar_brightness = (SeekBar) findViewById(R.id.seekbar_birghtness);


        // Both tg_mute and tg_lock take their initial state here, before their listeners are
        // attached further down, so these setChecked calls write no setting and open no grant
        // screen.
        if(audio_mngr.getRingerMode()!=AudioManager.RINGER_MODE_SILENT)
        {
            tg_mute.setChecked(false);

        }
        else
        {
            tg_mute.setChecked(true);
        }

        // If the rotation setting is missing, the exception is only printed and tg_lock keeps its
        // layout default.
        try {
            if(Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION)==1)
            {
                tg_lock.setChecked(true);
            }
            else
            {
                tg_lock.setChecked(false);
            }
        } catch (SettingNotFoundException e1) {
            e1.printStackTrace();
        }
        // Converts the system brightness from 0..255 to the bar's percent scale with integer
        // maths: 128 gives 12800/255 = 50. If the setting is missing, the bar starts at 0.
        int curBrightnessValue = 0;
        try {
            curBrightnessValue = android.provider.Settings.System.getInt(
                    getContentResolver(),
                    android.provider.Settings.System.SCREEN_BRIGHTNESS)*100/255;

        } catch (SettingNotFoundException e) {

            e.printStackTrace();
        }
        // The brightness listener is attached later, so setting the progress here writes nothing
        // back.
        seekbar_brightness.setProgress(curBrightnessValue);
        // Opening the drawer hides the start button and status line so they are not covered;
        // closing shows them again.
        slider.setOnDrawerOpenListener(new OnDrawerOpenListener() {
                    @Override
                    public void onDrawerOpened() {
                        fast.setVisibility(View.GONE);
                        tvStatus.setVisibility(View.GONE);

                    }
                });
        slider.setOnDrawerCloseListener(new OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                fast.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.VISIBLE);

            }
        });

        // The feature check only logs. The flash toggle is attached whatever the result, and its
        // own try blocks handle a device that cannot open a torch.
        boolean hasFlash = getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
        if (!hasFlash) {
            Log.e("err", "Device has no camera!");
        }
        tg_flash.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

                if (isChecked) {
                    Log.i("info", "torch is turn off!");


                    try {
                        // Opens the camera, sets torch mode through its parameters and starts
                        // preview. The camera is kept in the field so the off branch and onStop
                        // can release it.
                        camera = Camera.open();
                        Camera.Parameters p = camera.getParameters();
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(p);
                        camera.startPreview();
                    }
                    catch (Exception e){
                        Toast.makeText(getApplicationContext(), "Flash not support", Toast.LENGTH_SHORT)
                                .show();
                    }

                } else {

                    // If no camera was opened by an earlier on, these calls throw and the same
                    // toast is shown.
                    try {
                        camera.stopPreview();
                        camera.release();
                    }catch (Exception e){
                        Toast.makeText(getApplicationContext(), "Flash not support", Toast.LENGTH_SHORT)
                                .show();
                    }


                }
            }

        });

        tg_lock.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

                // Checked fixes this activity to portrait and writes 1 to ACCELEROMETER_ROTATION.
                // Unchecked follows the sensor and writes 0. From API 23 the write needs
                // Settings.System.canWrite. Without it the user is sent to the screen that grants
                // it, as the brightness bar does, and nothing is applied on that tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(MainActivity.this)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (isChecked) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    Settings.System.putInt(getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, 1);

                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    Settings.System.putInt(getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION, 0);


                }
            }

        });


        tg_mute.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

                // From API 24 a switch to or from silent needs Do Not Disturb access. Without it
                // the user is sent to the screen that grants it, and the ringer stays as it is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !((NotificationManager) getSystemService(
                        Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted()) {
                    startActivity(new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS));
                } else if (isChecked) {
                    audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);

                } else {
                    audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);


                }
            }

        });

        // Whatever the new checked state, this opens a fixed store page in a viewer; nothing in
        // this listener changes airplane mode.
        tg_flight.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Apps&hl=en")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Apps&hl=en")));
                }

            }

        });
        seekbar_brightness.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress of 10 or less is ignored, so the bar never sets brightness below 0.11.
                // With progress 50, BackLightValue becomes 0.5, the window brightness becomes 0.5,
                // and the system setting gets (int)(0.5*255) = 127.
                if (progress>10) {

                    // From API 23 both writes happen only when Settings.System.canWrite allows
                    // them. Otherwise the change opens the grant screen and nothing is applied.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if(Settings.System.canWrite(MainActivity.this)) {

                            BackLightValue = (float)progress/100;
                            // The window attribute changes this screen at once, and the putInt
                            // keeps the level as the system setting on the 0..255 scale.
                            WindowManager.LayoutParams layoutpars = getWindow()
                                    .getAttributes();
                            layoutpars.screenBrightness = BackLightValue ;
                            getWindow().setAttributes(layoutpars);
                            int val = (int) (BackLightValue * 255);
                            Settings.System.putInt(getContentResolver(),
                                    Settings.System.SCREEN_BRIGHTNESS,
                                                            val);
                        } else {
                            // ask the user for permission to change system settings
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    } else {
                        // Below API 23 no grant is checked, and both writes happen directly.
                        BackLightValue = (float)progress/100;
                        WindowManager.LayoutParams layoutpars = getWindow()
                                .getAttributes();
                        layoutpars.screenBrightness = BackLightValue ;
                        getWindow().setAttributes(layoutpars);
                        int val = (int) (BackLightValue * 255);
                        Settings.System.putInt(getContentResolver(),
                                Settings.System.SCREEN_BRIGHTNESS,
                                val);
                    }

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

        // Finds a calculator by scanning every installed package rather than by intent resolution.
        btn_calcultor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<HashMap<String, Object>> listApps = new ArrayList<HashMap<String, Object>>();



                PackageManager manager = getPackageManager();
                List<PackageInfo> apps = manager.getInstalledPackages(0);

                for (PackageInfo packageInfo : apps) {
                    // Matches case-insensitively on the package name only, and the first match in
                    // the order getInstalledPackages returns wins. With no match, or no launch
                    // intent for it, the tap does nothing.
                    if (packageInfo.packageName.toLowerCase()
                            .contains("calcul")) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("appName",
                                packageInfo.applicationInfo.loadLabel(manager));
                        map.put("packageName", packageInfo.packageName);
                        listApps.add(map);
                    }
                }

                if (listApps.size() >= 1) {
                    Intent intent = manager.getLaunchIntentForPackage((String) listApps
                            .get(0).get("packageName"));
                    if (intent != null) {
                        startActivity(intent);
                    }
                }

            }


        });

        btn_camera.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The first tap without the permission only asks for it. Once it has been granted,
                // a later tap opens the image capture activity.
                int hasCameraPermission = ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);

                if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MainActivity.this, new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
                }

                else {
                    Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(i, 0);

                }
            }
        });




        // Opens the store details view through the market scheme, and falls back to a web page
        // when no activity handles that scheme.
        btn_stopwatch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details")));
                }
            }
        });

        // These lookups come after the listeners above but before onCreate returns. That is enough
        // for the receiver and the drawer callbacks, which run later on the main thread.
        tvBattery = (TextView) findViewById(R.id.textView1);
        tvStatus = (TextView) findViewById(R.id.textView2);
        tvDetails = (TextView) findViewById(R.id.textView3);
        tvChargerLevel = (TextView) findViewById(R.id.chargelevel);
        fast = (Button) findViewById(R.id.fast);

        // Marks the first launch in preferences; the returned value is not used here.
        this.isFirstTime();
        // Start the service
        startService(new Intent(this, ChargerService.class));
    }

    /**
     * Request new InterstitialAd
     */
    private void requestNewInterstitial() {
        // Builds a request with a test-device entry and starts an asynchronous load; the
        // listener's onAdLoaded runs when the load completes.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * Writes the airplane setting as 1 or 0 through Settings.System, using the global key name,
     * and then broadcasts ACTION_AIRPLANE_MODE_CHANGED. If sending the broadcast throws, the
     * wireless settings screen opens instead; the write itself sits outside the try.
     */
    public void modifyAirplanemode(boolean value) {

        ContentResolver cr = MainActivity.this.getContentResolver();
        Settings.System.putInt(
                cr,
                Settings.Global.AIRPLANE_MODE_ON,value ? 1 : 0);

        try{
            Intent local = new Intent();
            local.setAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            MainActivity.this.sendBroadcast(local);
        }
        catch (Exception e)
        {

            startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));

        }

    }

    /**
     * Caches the answer in firstTime, so only the first call on each activity instance reads
     * preferences. On the first launch ever it reads the default true and stores false, so that
     * call returns true and later launches return false.
     */
    private boolean isFirstTime()
    {
        if (firstTime == null) {
            SharedPreferences mPreferences = this.getSharedPreferences("first_time", Context.MODE_PRIVATE);
            firstTime = mPreferences.getBoolean("firstTime", true);
            if (firstTime) {
                SharedPreferences.Editor editor = mPreferences.edit();
                editor.putBoolean("firstTime", false);
                editor.commit();
            }
        }
        return firstTime;

    }

    /**
     * Reached through showDialog(1) in checkBatteryState; the managed-dialog mechanism calls it
     * once per id and reuses the returned dialog afterwards. Only id 1 gets a title. The positive
     * button, labelled Cancel, shows a toast, and the negative one, labelled OK, only closes the
     * dialog. setCancelable(false) stops the back key from dismissing it.
     */
    @Override
    @Deprecated
    protected Dialog onCreateDialog(int id) {
        builder = new AlertDialog.Builder(this);
        if (id == 1) {
            builder.setTitle("Plug In");
        }
        builder.setIcon(R.drawable.ic_launcher);
        builder.setMessage("Please Plug in your Charger First");
        builder.setCancelable(false);
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Toast.makeText(MainActivity.this, "To Start the App, You Need to Plugged IN", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Kept between broadcasts: a health code other than the four handled below leaves the previous
     * text in place.
     */
    String healthString;
    String batterPlug;

    TextView tvChargerLevel;

    /**
     * Each battery broadcast sets the icon for the level, picks the status text from the plug type
     * and superFastModeOn, and fills the three detail views. On an unplugged broadcast it may also
     * end a running session.
     */
    public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            // Read from the extras bundle, so technology is null when the broadcast carries no
            // such extra, and the text then shows null.
            String technology = intent.getExtras().getString(
                    BatteryManager.EXTRA_TECHNOLOGY);
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);

            // Sets the static icon for this level. While the icon thread is running, its next
            // frame replaces this background again within 250 ms.
            batteryLevel = level;
            batteryLevelSet();

            if (health == BatteryManager.BATTERY_HEALTH_GOOD)
                healthString = "Good";

            if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT)
                healthString = "Over heat";

            if (health == BatteryManager.BATTERY_HEALTH_DEAD)
                healthString = "battery dead";

            if (health == BatteryManager.BATTERY_HEALTH_COLD)
                healthString = "battery cold";

            // EXTRA_PLUGGED 2 is BATTERY_PLUGGED_USB and 1 is BATTERY_PLUGGED_AC. Anything else,
            // wireless included, falls into "None" below. While superFastModeOn is set, the status
            // line shows the fast mode text whatever the plug state.
            if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                batterPlug = "USB";
                if(superFastModeOn)
                {
                    tvStatus.setText("Super Fast Mode ON");
                }
                else
                {
                    tvStatus.setText("PLUGGED IN, charging");
                }
            }

            if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                batterPlug = "Charger";
                if(superFastModeOn)
                {
                    tvStatus.setText("Super Fast Mode ON");
                }
                else
                {
                    tvStatus.setText("PLUGGED IN, charging");
                }
            }

            if (plugged != BatteryManager.BATTERY_PLUGGED_AC
                    && plugged != BatteryManager.BATTERY_PLUGGED_USB) {
                batterPlug = "None";
                // turnOnConnectionCheck is set by checkBatteryState. On the first unplugged
                // broadcast after that, stop() runs once, before the status line is set, to restore
                // the radios, and the flag is cleared so later unplugged broadcasts do not repeat it.
                if(turnOnConnectionCheck)
                {
                    stop();
                }
                turnOnConnectionCheck=false;
                if(superFastModeOn)
                {
                    tvStatus.setText("Super Fast Mode ON");
                }
                else
                {
                    tvStatus.setText("PLUGGED OUT, not charging");
                }
            }

            tvChargerLevel.setText(level + "%");
            String s = "Health: " + healthString + "\nCharge: " + level
                    + "%\nPlugged: " + batterPlug + "\n";
            tvBattery.setText(s);
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius; integer division drops the
            // fraction, so 325 shows as 32.
            tvDetails.setText("Temperature: " + (temperature / 10) + "\u00B0C\nTechnology: "
                    + technology + "\nVoltage: " + voltage + " mV");

        }

    };



    TextView tvBattery;
    TextView tvStatus;
    Button fast;



    /**
     * Hold the dialog and builder from the latest onCreateDialog call.
     */
    AlertDialog alertDialog;
    AlertDialog.Builder builder;

    /**
     * The ranges split at 5, 40, 90 and 99, so every level from 0 to 100 falls in exactly one
     * branch. Each range shows the frame nearest its middle level, from battery01 (empty) to
     * battery14 (full).
     */
    public void batteryLevelSet() {

        if (batteryLevel <= 5) {
            batteryIcon.setBackgroundResource(R.drawable.battery01);
        }

        if (batteryLevel <= 40 && batteryLevel > 5) {
            batteryIcon.setBackgroundResource(R.drawable.battery03);
        }

        if (batteryLevel <= 90 && batteryLevel > 40) {
            batteryIcon.setBackgroundResource(R.drawable.battery09);
        }

        if (batteryLevel < 100 && batteryLevel > 90) {
            batteryIcon.setBackgroundResource(R.drawable.battery13);
        }

        if (batteryLevel == 100) {
            batteryIcon.setBackgroundResource(R.drawable.battery14);
        }

    }

    /* Battery Icon Designing */
    ProgressBar pb;

    ImageView batteryIcon;
    Stack<Integer> batteryIcons;
    int stackSize;
    float density;

    /**
     * Last level from the receiver, read by batteryLevelSet; it is 0 until the first broadcast
     * arrives.
     */
    int batteryLevel;
    /**
     * Created anew by fastcharge on each starting tap, and stopped by stop through killThread.
     */
    thread iconThread;

    /**
     * Both branches call disable, so Bluetooth is asked to switch off whatever its current state.
     */
    public void btDisable() {
        if (bluetooth.isEnabled()) bluetooth.disable();
        else bluetooth.disable();
    }

    /**
     * Both branches call enable, so Bluetooth is asked to switch on whatever its current state.
     */
    public void btEnable() {
        if (bluetooth.isEnabled()) bluetooth.enable();
        else bluetooth.enable();
    }

    // Cycles the battery icon frames on the UI thread every updateInterval ms
    public class thread extends Thread {
        /**
         * Advanced before each draw, so the first frame drawn is battery02. After battery14 at
         * index 13 it reaches stackSize 14 and wraps to 0, which is battery01.
         */
        int currentIndex = 0;
        /**
         * Cleared by killThread. The next pending run then neither draws nor reposts, which ends
         * the cycle.
         */
        boolean running = true;
        int updateInterval = 250;

        public void killThread() {
            running = false;
        }

        /**
         * Used as a Runnable rather than started as a thread: checkBatteryState calls run
         * directly, and postDelayed on batteryIcon queues each later run on the main thread, so
         * every frame is drawn on the UI thread.
         */
        @Override
        public void run() {
            if (running) {
                currentIndex++;
                if (currentIndex == stackSize)
                    currentIndex = 0;
                batteryIcon.setBackgroundResource(batteryIcons.get(currentIndex));
                batteryIcon.postDelayed(this, updateInterval);
            }
        }
    }

    /**
     * Adapter used by btDisable and btEnable; getDefaultAdapter returns null on a device without
     * Bluetooth.
     */
    BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
    BluetoothAdapter btEnable = BluetoothAdapter.getDefaultAdapter();
    /**
     * These three flags are set by checkNetworkStatus and cleared by turnOnAllFunc.
     */
    boolean btCheck;

    boolean wifiCheck;
    boolean mobDataCheck;

    /**
     * Reads the current status from the sticky ACTION_BATTERY_CHANGED intent, passing a null
     * receiver so nothing stays registered. Charging, full and not-charging all start the mode
     * with the same steps. Discharging, or any other status including the -1 default, undoes
     * fastcharge's increment and shows the plug-in dialog instead. The view argument is not read.
     */
    public void checkBatteryState(View view) {
        // Set before the status is checked, whatever the outcome, so the receiver's next unplugged
        // broadcast calls stop once.
        turnOnConnectionCheck=true;
        Intent intent = MainActivity.this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:


                tvStatus.setText("Super Fast Mode ON");
                // Must run before wifiDisable(), btDisable() and turnOnDataConnection(false), so
                // the radio states are recorded while still on and stop() can restore them.
                checkNetworkStatus();
                fast.setText("Stop");
                // Draws the first frame now and schedules the remaining frames every 250 ms.
                iconThread.run();
                // From here on, the receiver shows the fast mode text whatever the plug state.
                superFastModeOn = true;
                Toast.makeText(this, "Using Fast Charging Mode", Toast.LENGTH_SHORT).show();
                wifiDisable();
                btDisable();
                // Runs after the radios are switched off; it only asks for background processes of
                // non-system apps to end.
                killBackgroundApps();
                // The mobile data switch goes through reflection, and its boolean result is not
                // used here.
                turnOnDataConnection(false,MainActivity.this);


                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                buttonCounter--;
                showDialog(1);
                break;
            // Same steps as the charging case.
            case BatteryManager.BATTERY_STATUS_FULL:
                tvStatus.setText("Super Fast Mode ON");
                checkNetworkStatus();
                fast.setText("Stop");
                iconThread.run();
                superFastModeOn = true;
                Toast.makeText(this, "Using Fast Charging Mode", Toast.LENGTH_SHORT).show();

                wifiDisable();

                btDisable();
                killBackgroundApps();
                turnOnDataConnection(false,MainActivity.this);

                break;
            // Same steps as the charging case.
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                tvStatus.setText("Super Fast Mode ON");
                checkNetworkStatus();
                fast.setText("Stop");
                iconThread.run();
                superFastModeOn = true;

                Toast.makeText(this, "Using Fast Charging Mode", Toast.LENGTH_SHORT).show();

                wifiDisable();
                btDisable();
                killBackgroundApps();
                turnOnDataConnection(false,MainActivity.this);
                break;
            default:
                buttonCounter--;
                showDialog(1);
                break;
        }

    }

    /**
     * Records which radios are on so turnOnAllFunc can restore them. The flags are only set to
     * true here, and turnOnAllFunc clears them once it has restored the radios, so each session
     * restores only what was on at its own start. Wi-Fi is read, then switched off before the
     * one-second sleep, which blocks the calling thread. Mobile data and Bluetooth are read after
     * the sleep. A device without mobile data has no mobile NetworkInfo, and Bluetooth is still
     * read. Any other exception is swallowed and leaves the remaining flags as they were.
     */
    public void checkNetworkStatus() {
        try {
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWifi.isConnected()) {
                wifiCheck = true;
            }

            wifiDisable();

            Thread.sleep(1000);

            NetworkInfo mDataConn = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mDataConn != null && mDataConn.isConnectedOrConnecting()) {
                mobDataCheck = true;
            }

            BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();
            if (bta.isEnabled()) {
                btCheck=true;
            }

        } catch (Exception e) { }
    }

    /**
     * Starts at 1, so the first tap makes it 2 (even) and starts, and the next makes it 3 and
     * stops. checkBatteryState decrements it when it refuses to start, and stop() sets it back to
     * 1, which keeps the parity in step with the button.
     */
    int buttonCounter = 1;

    /**
     * Each starting tap makes a new thread object, so the killThread call that stopped an earlier
     * cycle leaves the new cycle running.
     */
    public void fastcharge(View view) {
        buttonCounter++;
        if (buttonCounter % 2 == 0) {
            iconThread = new thread();
            start();
        } else {
            stop();
        }
    }

    /**
     * Sends a broadcast carrying enabled=false. It then reads the allowed location providers and,
     * when gps is among them, sends a broadcast with the data value shown to the settings widget
     * provider.
     */
    public void gpsDisable() {

        Intent i = new Intent("android.location.GPS_ENABLED_CHANGE");
        i.putExtra("enabled", false);
        MainActivity.this.sendBroadcast(i);
        String provider = Settings.Secure.getString(MainActivity.this.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (provider.contains("gps")) {
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings",
                    "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke.setData(Uri.parse("3"));
            MainActivity.this.sendBroadcast(poke);
        }
    }

    /**
     * Same sequence as gpsDisable but with enabled=true; the widget broadcast is sent under the
     * same condition, when gps is already allowed.
     */
    public void gpsEnable() {

        Intent i = new Intent("android.location.GPS_ENABLED_CHANGE");
        i.putExtra("enabled", true);
        MainActivity.this.sendBroadcast(i);

        String provider = Settings.Secure.getString(MainActivity.this.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        if (provider.contains("gps")) {
            final Intent poke = new Intent();
            poke.setClassName("com.android.settings",
                    "com.android.settings.widget.SettingsAppWidgetProvider");
            poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
            poke.setData(Uri.parse("3"));
            MainActivity.this.sendBroadcast(poke);
        }
    }

    /**
     * Walks every installed application, skips the system ones and the package named here, and
     * asks ActivityManager to kill the background processes of each remaining one. That call
     * leaves foreground processes running.
     */
    public void killBackgroundApps() {
        List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);

        ActivityManager mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);

        for(ApplicationInfo packageInfo : packages) {
            // FLAG_SYSTEM has the bit value 1, so comparing the masked flags with 1 is true
            // exactly for system apps.
            if((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1){
                continue;
            }
            if(packageInfo.packageName.equals("mypackage")) continue;
            mActivityManager.killBackgroundProcesses(packageInfo.packageName);
        }
    }

    /**
     * Read by the receiver to choose the status text; checkBatteryState sets it and stop clears
     * it.
     */
    boolean superFastModeOn;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Unregisters the receiver that onCreate registered, so it no longer holds this activity after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(this.batteryInfoReceiver);
        super.onDestroy();
    }

    int counter = 1;

    /**
     * Delegates to checkBatteryState, which does not read its view argument, so the value of
     * rootView does not matter.
     */
    public void start() {
        checkBatteryState(rootView);

    }

    View rootView;
    /**
     * Arms the one-time stop on the next unplugged broadcast; checkBatteryState sets it and the
     * receiver clears it.
     */
    boolean turnOnConnectionCheck=false;

    /**
     * superFastModeOn goes false first, so the next battery broadcast shows the plug text again.
     * Once killThread has run, the pending frame returns without drawing, so the icon from
     * batteryLevelSet stays. Radios come back only if checkNetworkStatus recorded them as on.
     */
    public void stop() {
        superFastModeOn = false;
        buttonCounter = 1;
        fast.setText("Start");
        iconThread.killThread();
        turnOnAllFunc();
        batteryLevelSet();
    }

    /**
     * Re-enables each of Wi-Fi, Bluetooth and mobile data only where its flag is set, then clears
     * all three flags. A later stop without a new start therefore restores nothing.
     */
    public void turnOnAllFunc() {

        if (wifiCheck) {
            wifiEnable();
        }
        if(btCheck){
            btEnable();
        }
        if(mobDataCheck){
            turnOnDataConnection(true,MainActivity.this);
        }
        wifiCheck = btCheck = mobDataCheck = false;


        return;
    }


    /**
     * Switches mobile data through hidden platform methods reached by reflection. On API 8 it gets
     * the telephony binder from TelephonyManager's getITelephony and calls enableDataConnectivity
     * or disableDataConnectivity. On every other level it reads ConnectivityManager's private
     * mService field and calls setMobileDataEnabled with newState. Any failure is caught and gives
     * false; true only means the call returned without throwing.
     */
    boolean turnOnDataConnection(boolean newState,Context context) {
        boolean result = false;
        try {

            // sdkVersion is compared for equality, so only API 8 itself takes this path.
            if(sdkVersion == Build.VERSION_CODES.FROYO) {
                TelephonyManager telephonyManager =
                        (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                /* Use Java Reflection to call the getITelephony method */
                Class<?> telephonyManagerClass =
                        Class.forName(telephonyManager.getClass().getName());

                Method getITelephonyMethod =
                        telephonyManagerClass.getDeclaredMethod("getITelephony");

                getITelephonyMethod.setAccessible(true);

                /* Call the actual getITelephony method */
                Object iTelephonyStub = getITelephonyMethod.invoke(telephonyManager);

                Class<?> iTelephonyClass =
                        Class.forName(iTelephonyStub.getClass().getName());

                /* Get either the enableDataConnectivity or disableDataConnectivity */
                Method dataConnSwitchmethod;
                if (newState) {
                    dataConnSwitchmethod =
                            iTelephonyClass.getDeclaredMethod("enableDataConnectivity");
                } else {
                    dataConnSwitchmethod =
                            iTelephonyClass.getDeclaredMethod("disableDataConnectivity");
                }
                dataConnSwitchmethod.setAccessible(true);
                /* Call whichever method corresponds to newState */
                dataConnSwitchmethod.invoke(iTelephonyStub);
            } else {

                ConnectivityManager conman = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                Class<?> conmanClass = Class.forName(conman.getClass().getName());
                Field mServiceField = conmanClass.getDeclaredField("mService");
                mServiceField.setAccessible(true);
                Object mService = mServiceField.get(conman);
                Class<?> mServiceClass = Class.forName(mService.getClass().getName());
                Method setMobileDataEnabledMethod = mServiceClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
                setMobileDataEnabledMethod.setAccessible(true);
                /* Call the method to set mobile data on or off */
                setMobileDataEnabledMethod.invoke(mService, newState);

            }
            result = true;
        } catch (Exception e) {
                    /* Ignore the exception.
                     * result will still be false.
                     */
        }
        return result;
    }

    /**
     * Captured when the activity object is created; the platform level does not change while the
     * process lives.
     */
    int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * Looks up WifiManager on each call instead of using the wifiManager field set in onCreate.
     */
    public  void wifiEnable(){
        WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);

    }

    public void wifiDisable(){
        WifiManager wifi = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);

    }

    /**
     * Opens the store listing for this app's own package name.
     */
    public void launchMarket(Context mContext) {
        launchMarket(mContext, mContext.getPackageName());
    }

    /**
     * Tries the market scheme first. If no activity handles it, this falls back to the web details
     * page, and if that also fails it shows a toast; the toast uses this activity rather than
     * mContext.
     */
    public void launchMarket(Context mContext, String appId) {
        try {
            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appId)));
        } catch (android.content.ActivityNotFoundException anfe) {
            try {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://play.google.com/store/apps/details?id="
                                + appId)));
            } catch (Exception e) {
                Toast toast = Toast.makeText(this, "unable to find market app",
                        Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * Stores false so the exit rating dialog is not offered again. restoreOfferRating reads
     * true when nothing is stored.
     */
    public void saveRatingDone()
    {
        SharedPreferences pre=getSharedPreferences(prefname, MODE_PRIVATE);
        SharedPreferences.Editor editor=pre.edit();
        editor.putBoolean("check_first1", false);

        editor.commit(); // commit changes
    }

    /**
     * Read on each back press by onKeyDown; the default true keeps the dialog on until
     * saveRatingDone has run.
     */
    public boolean restoreOfferRating()
    {
        SharedPreferences pre=getSharedPreferences(prefname, MODE_PRIVATE);
        boolean check= pre.getBoolean("check_first1",true);
        return check;
    }


    /**
     * Consumes every back press. With offerRating true it shows the rating dialog and leaves
     * finishing to its buttons; otherwise it finishes at once. Other keys get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {



        if (keyCode == KeyEvent.KEYCODE_BACK) {

            try {
                offerRating=restoreOfferRating();
            }
            catch (Exception e) {

                // setting value to be true when the preference cannot be read
                offerRating=true;
            }


            if(offerRating==true){
                AlertDialog.Builder alert = new AlertDialog.Builder(this);

                alert.setMessage(	getResources().getString(R.string.ad_exit_rate_msg));


                alert.setPositiveButton(getResources().getString(R.string.ad_exit_rate_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // launchMarket catches its own failures, so the rating is marked done and
                        // the activity finishes even if no store app opened.
                        launchMarket(MainActivity.this);

                        // setting value to be false so the dialog is not shown again
                        saveRatingDone();
                        finish();
                    }
                });

                alert.setNegativeButton(getResources().getString(R.string.ad_exit_rate_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Canceled.
                        finish();
                    }
                });

                // Dismissing the dialog with the back key closes only the dialog. The stored flag
                // is unchanged, so the next back press shows it again.
                alert.setCancelable(true);
                alert.show();
            }
            else
            {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // For rating popup dialog
    public void increaseNumberOfOpenning(){
        // Reads the stored launch count and writes it back plus one, so the first launch reads the
        // default 0 and stores 1. commit writes synchronously, so a later getNumOfOpenningApp in
        // onAdLoaded sees the new value.
        SharedPreferences sp = getSharedPreferences("OPENING_APP_COUNT",MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("numOfOpenning", getNumOfOpenningApp() + 1);
        editor.commit();
    }
    /**
     * Returns 0 until increaseNumberOfOpenning has run at least once.
     */
    public int getNumOfOpenningApp(){
        int numOfOpenning = getSharedPreferences("OPENING_APP_COUNT", MODE_PRIVATE).getInt("numOfOpenning", 0);
        return numOfOpenning;
    }
}
