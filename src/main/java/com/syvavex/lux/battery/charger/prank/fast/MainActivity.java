/*
 * Shows a lux reading from the light sensor next to a battery percentage, with ad networks running
 * around both. onCreate wires the views, registers the battery broadcast receiver and starts two
 * timers that restart themselves. onResume and onPause add and remove the sensor listener, and
 * onDestroy cancels both timers and unregisters the receiver. The static level is shared: the
 * receiver overwrites it with the system value, and levelTimer adds one to it every 20 seconds, so
 * the text shows the last broadcast level plus the increments since. Readings below 250 lux stop
 * the battery animation and raise a warning dialog, only one at a time.
 */
package com.syvavex.lux.battery.charger.prank.fast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.Calendar;

public class MainActivity extends Activity implements SensorEventListener {
	CountDownTimer countDownTimer, levelTimer;

	SharedPreferences prefs;

	private SensorManager mSensorMgr;
	private Sensor mLight;
	private TextView mLightTxt;
	ImageView imgViewBattery, bulb_on_off;
	private InterstitialAd interstitial;

	/**
	 * Backed by the battery_animation drawable set as the ImageView background in onCreate;
	 * onSensorChanged starts and stops it.
	 */
	private AnimationDrawable frameAnimation;
	RelativeLayout top;
	private int nextLevel = 0;
	/**
	 * Static, and written both by batteryInfoReceiver and by levelTimer's onFinish; whichever ran
	 * last decides the shown value.
	 */
	public static int level;

	Calendar c;
	int timeHour, timeMinutes, timeSec, timeAmPm;

	TextView txtViewInfo;
	/**
	 * count starts at 1, so only the first sensor reading is copied into valueoflux; after that
	 * count stays at 2 or above.
	 */
	public int count = 1;
	public int valueoflux = 0;

	/**
	 * Guards the low-light dialog so that only one is open at a time.
	 */
	private Boolean lightDialogAllowed = true;
	/**
	 * Cleared after the third full-charge dialog of the counter cycle, which silences that dialog
	 * for the rest of this activity instance.
	 */
	private Boolean fullcharging = true;

	private StartAppAd startAppAd = new StartAppAd(this);

	/* battery level images */
	int[] imgViewBatteryIds = { R.drawable.b1, R.drawable.b2, R.drawable.b3,
			R.drawable.b4, R.drawable.b5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Start Ad code
		StartAppSDK.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID", true);

		setContentView(R.layout.activity_main);


		BannerAdmob();

		InterstitialAdmob();

		// Start Ad code
		StartAppAd.showSlider(this);

		prefs = getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);

		imgViewBattery = findViewById(R.id.ImageViewBattery);
		bulb_on_off = findViewById(R.id.bulb);

		txtViewInfo = findViewById(R.id.TextViewInfo);

		top = findViewById(R.id.top);

		imgViewBattery.setBackgroundResource(R.drawable.battery_animation);

		// The cast works only because the background just set is an animation-list drawable.
		frameAnimation = (AnimationDrawable) imgViewBattery.getBackground();

		txtViewInfo.setTextSize(45f);
		txtViewInfo.setTextColor(Color.BLUE);

		mLightTxt = findViewById(R.id.light);

		mSensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);

		mLight = mSensorMgr.getDefaultSensor(Sensor.TYPE_LIGHT);

		// Must stay paired with unregisterReceiver in onDestroy.
		this.registerReceiver(this.batteryInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		// Without a light sensor there are no readings to show, so a non-cancelable dialog offers
		// only OK, and OK closes the activity.
		if (mLight == null) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					MainActivity.this);

			// set title
			alertDialogBuilder.setTitle("Light Sensor");

			alertDialogBuilder
					.setMessage("Light Sensor is not available")
					.setCancelable(false)
					.setNegativeButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									dialog.cancel();
									MainActivity.this.finish();

								}
							});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
		/* show ads after every 20 second */
		countDownTimer = new CountDownTimer(1000, 100) {

			@Override
			public void onTick(long millisUntilFinished) {
				c = Calendar.getInstance();

				// The two-digit padding lets the seconds match "20" and "40". A tick in either of
				// those seconds requests an interstitial, and because ticks are 100 ms apart,
				// several ticks can fall in the same second.
				String second = formatDigits(c.get(Calendar.SECOND));

				if (second.equalsIgnoreCase("40")) {

					InterstitialAdmob();
				}

				if (second.equalsIgnoreCase("20")) {

					InterstitialAdmob();
				}

			}

			@Override
			public void onFinish() {
				countDownTimer.start();
			}

		}.start();

		c = Calendar.getInstance();
		timeHour = c.get(Calendar.HOUR);
		timeMinutes = c.get(Calendar.MINUTE);
		timeSec = c.get(Calendar.SECOND);

		txtViewInfo.setTextSize(45f);
		txtViewInfo.setTextColor(Color.BLUE);
		timeAmPm = c.get(Calendar.AM_PM);

		// A 20-second countdown with 1-second ticks: each tick redraws the percentage and each
		// finish advances level by one.
		levelTimer = new CountDownTimer(20000, 1000) {
			public void onTick(long millisUntilFinished) {

				// Values at or above 100 display as 100%; a missing battery extra leaves level at
				// -1, which shows as "-1%".
				if (level < 100) {
					txtViewInfo.setText(level + "%");
				} else if (level >= 100) {
					txtViewInfo.setText("100%");
				}

			}

			public void onFinish() {

				nextLevel = level + 1;
				level = nextLevel;

				// Only an exact 100 stops the timer. From 57 it reaches 100 after 43 cycles of 20
				// s and cancels, but if level is already 100 it becomes 101 and keeps restarting.
				if (nextLevel == 100) {
					txtViewInfo.setText("100%");
					cancel();
				} else {
					start();
				}

			}
		}.start();

	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// Lux is truncated to an integer, so 249.9 counts as below the 250 threshold.
		int value = (int) event.values[0];

		// Bright light starts the battery animation and re-arms the flag, so a later dark reading
		// can show a new dialog.
		if (value >= 250) {

			frameAnimation.start();

			bulb_on_off.setBackgroundResource(R.drawable.light_small_on);

			lightDialogAllowed = true;

		} else {

			// lightDialogAllowed keeps this dialog from being shown again until a button resets
			// the flag or the light comes back above 250.
			if (lightDialogAllowed == true) {

				lightDialogAllowed = false;

				bulb_on_off.setBackgroundResource(R.drawable.light_small_off);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						MainActivity.this);

				// set title
				alertDialogBuilder.setTitle("Light");

				alertDialogBuilder
						.setMessage("This light is not sufficent for charging")
						.setCancelable(false)
						.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										lightDialogAllowed = true;
										dialog.cancel();

									}
								});

				// This reuses the same builder, so the dialog ends up with both the Ok and Cancel
				// buttons, and the message is set twice.
				alertDialogBuilder
						.setMessage("This light is not sufficent for charging")
						.setCancelable(false)
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									// Cancel re-arms the flag, requests an interstitial and closes
									// the activity.
									public void onClick(DialogInterface dialog,
											int id) {
										lightDialogAllowed = true;
										InterstitialAdmob();
										MainActivity.this.finish();
										dialog.cancel();

									}
								});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			}

			// Runs on every reading below 250, whether or not a dialog was shown.
			frameAnimation.stop();

		}

		try {
			mLightTxt.setText("LUX: " + value);

			mLightTxt.setTextColor(Color.WHITE);
			mLightTxt.setTextSize(40f);

			// Publishes the reading through the static holder, where getlux can read it.
			Constant.setlux(value);

			if (count == 1) {

				valueoflux = value;
				count++;
			}

		} catch (Exception e) {
			Log.e("Errorrrrrrrrr", e.toString());
		}

	}

	public BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context _context, Intent _intent) {

			// Defaults to -1 when the broadcast lacks the extra, which skips the full-charge
			// branch.
			level = _intent.getIntExtra("level", -1);

			/* set image according to battery percentage */
			if (level >= 100 && fullcharging == true) {

				imgViewBattery.setBackgroundResource(R.drawable.b5);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						_context);
				alertDialogBuilder.setTitle("Charging level");
				alertDialogBuilder.setMessage("Full").setCancelable(false)
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}

						});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

				// The "cou" counter persists across launches and starts at 1. Full-charge
				// broadcasts move it from 1 to 2, then from 2 to 3, and the next one resets it to
				// 1 and clears fullcharging. Each of these three broadcasts shows the dialog.
				if (prefs.getInt("cou", 1) == 3) {

					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("cou", 1);
					editor.commit();
					fullcharging = false;

				} else {

					int cou = prefs.getInt("cou", 1);

					// creating editor for editing shared preferences

					SharedPreferences.Editor editor = prefs.edit();

					// putting int value along with key to editor

					editor.putInt("cou", cou + 1);

					// commiting the value to shared preferences

					editor.commit();

				}

			}

		}
	};

	@Override
	public void onBackPressed() {


		// Lets the StartApp SDK handle the back press before the activity finishes.
		startAppAd.onBackPressed();

		finish();
		super.onBackPressed();


	}

	/**
	 * Builds a fresh request and loads a banner into the layout's adView.
	 */
	public void BannerAdmob() {

		AdView mAdView = findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);

	}

	@Override
	protected void onResume() {
		super.onResume();
		startAppAd.onResume();
		// Sensor updates arrive only between onResume and onPause, so the listener does not run
		// while the activity is hidden.
		mSensorMgr.registerListener(this, mLight, SensorManager.SENSOR_DELAY_NORMAL);

	}

	@Override
	protected void onPause() {

		super.onPause();
		mSensorMgr.unregisterListener(this);

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Both timers restart themselves in onFinish, so they keep running until they are
		// cancelled here.
		countDownTimer.cancel();
		levelTimer.cancel();
		unregisterReceiver(batteryInfoReceiver);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Pads single digits with a leading zero: 5 becomes "05" and 40 stays "40".
	 */
	private String formatDigits(long digits) {
		return (digits < 10) ? ("0" + digits) : Long.toString(digits);
	}

	/**
	 * Each call replaces the interstitial field with a new ad and shows it as soon as it loads, so
	 * every caller brings up a full-screen ad once loading succeeds.
	 */
	public void InterstitialAdmob() {

		// Create the interstitial.
		interstitial = new InterstitialAd(MainActivity.this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);

		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				if (interstitial.isLoaded()) {

					interstitial.show();

				}
			}

		});
	}

}
