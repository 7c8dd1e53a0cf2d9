/*
 * Robolectric tests that drive MainActivity through light-sensor events, sticky battery
 * broadcasts, dialog button clicks, advanced main-looper time and a shifted default time zone,
 * then check views, stored preferences and dialogs. Each test builds its own activity with start,
 * and the helpers idle the main looper after every stimulus so work the activity posts has run
 * before the asserts. A light sensor exists only when start is asked for one, which chooses
 * between the normal screen and the missing-sensor dialog. The one test that changes the JVM
 * default time zone restores it in a finally block.
 */
package com.syvavex.lux.battery.charger.prank.fast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * The sensor has to be registered before setup(), because setup() runs create, start and
	 * resume; with no sensor at that point the activity shows the "Light Sensor is not available"
	 * dialog instead.
	 */
	private ActivityController<MainActivity> start(boolean lightSensor) {
		if (lightSensor) {
			shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
		}
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	private void sense(float lux) {
		SensorManager manager = sensorManager();
		// getDefaultSensor returns the light sensor that start registered, and the event reaches
		// only listeners registered at this moment, so a paused activity does not see it.
		shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(manager.getDefaultSensor(Sensor.TYPE_LIGHT)).setValues(new float[] { lux }).build());
		shadowMainLooper().idle();
	}

	private static int backgroundResId(MainActivity activity, int viewId) {
		// getCreatedFromResId is the drawable resource the background was inflated from, so tests
		// can compare it directly against R.drawable ids.
		return shadowOf(activity.findViewById(viewId).getBackground()).getCreatedFromResId();
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowMainLooper().idle();
	}

	private static void sendBattery(int level) {
		// Sticky, so a receiver registered later still gets the last level; tests send it before
		// start for that reason.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level));
		shadowMainLooper().idle();
	}

	@Test
	public void launchShowsTheScreenWithALightSensor() {
		MainActivity activity = start(true).get();

		TextView info = activity.findViewById(R.id.TextViewInfo);
		assertEquals(Color.BLUE, info.getCurrentTextColor());
		assertTrue(activity.findViewById(R.id.ImageViewBattery).getBackground() instanceof AnimationDrawable);
		assertNotNull(activity.findViewById(R.id.adView));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void luxReadingIsShownStoredAndTheFirstKept() {
		MainActivity activity = start(true).get();
		// The first reading, 321.7, stays in valueoflux cut to the int 321, while the second, 400,
		// replaces the shown text and Constant.getlux().
		sense(321.7f);
		sense(400f);

		TextView lux = activity.findViewById(R.id.light);
		assertEquals("LUX: 400", lux.getText().toString());
		assertEquals(Color.WHITE, lux.getCurrentTextColor());
		assertEquals(40f, lux.getTextSize(), 0f);
		assertEquals(400f, Constant.getlux(), 0f);
		assertEquals(321, activity.valueoflux);
	}

	@Test
	public void lightAt250ChargesAndBelowWarnsOnce() {
		MainActivity activity = start(true).get();
		AnimationDrawable animation = (AnimationDrawable) activity.findViewById(R.id.ImageViewBattery)
				.getBackground();
		// 250 is the boundary: 250 starts the charging animation and lights the bulb, while 249.9
		// stops it and shows the warning.
		sense(250f);
		assertTrue(animation.isRunning());
		assertEquals(R.drawable.light_small_on, backgroundResId(activity, R.id.bulb));

		sense(249.9f);
		assertFalse(animation.isRunning());
		assertEquals(R.drawable.light_small_off, backgroundResId(activity, R.id.bulb));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("This light is not sufficent for charging", shadowOf(dialog).getMessage().toString());
		// A further low reading while the warning is still open must not open a second dialog.
		sense(10f);
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

		click(dialog, AlertDialog.BUTTON_POSITIVE);
		// Once the positive button has dismissed the warning, the next low reading raises a new
		// dialog, and its negative button finishes the activity.
		sense(10f);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(dialog, again);
		click(again, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noLightSensorSaysSoAndOkCloses() {
		MainActivity activity = start(false).get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Light Sensor is not available", shadowOf(dialog).getMessage().toString());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void levelIsShownEachSecondAndStepsUpEvery20Seconds() {
		sendBattery(42);
		MainActivity activity = start(true).get();
		TextView info = activity.findViewById(R.id.TextViewInfo);
		assertEquals("42%", info.getText().toString());
		// Twenty seconds of looper time step the shown level up by one, from 42 to 43.
		shadowMainLooper().idleFor(Duration.ofSeconds(20));
		assertEquals("43%", info.getText().toString());
		// A sensor reading plus one more second refreshes the text without another step, so it
		// still reads 43.
		sense(300f);
		shadowMainLooper().idleFor(Duration.ofSeconds(1));
		assertEquals("43%", info.getText().toString());
	}

	@Test
	public void fullBatteryWarnsThreeTimesThenStops() {
		// A level of 150 is shown as 100% with the b5 image, and each broadcast moves the stored
		// "cou" value from 2 to 3 and then back to 1, after which a fourth broadcast opens no new
		// dialog.
		sendBattery(150);
		MainActivity activity = start(true).get();
		SharedPreferences prefs = activity.getSharedPreferences("SettingPreference", Context.MODE_PRIVATE);
		assertEquals("100%", ((TextView) activity.findViewById(R.id.TextViewInfo)).getText().toString());
		assertEquals(R.drawable.b5, backgroundResId(activity, R.id.ImageViewBattery));
		assertEquals("Full", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(2, prefs.getInt("cou", 1));
		sendBattery(150);
		assertEquals(3, prefs.getInt("cou", 1));
		sendBattery(150);
		assertEquals(1, prefs.getInt("cou", 1));
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		sendBattery(150);
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}

	// A zone offset that makes the wall clock's second read `second` from now on for a second.
	private static void clockSecond(int second) {
		// Example: if now mod 60000 is 12345 ms and second is 20, the offset is floorMod(20000 -
		// 12345, 60000) = 7655 ms, so local time is 20.000 s into its minute; floorMod keeps the
		// offset within [0, 60000).
		TimeZone.setDefault(new SimpleTimeZone(
				(int) Math.floorMod(second * 1000L - System.currentTimeMillis(), 60000L), "T"));
		// 100 ms of looper time lets the activity's periodic check run while the shifted clock
		// still reads that second.
		shadowMainLooper().idleFor(Duration.ofMillis(100));
	}

	@Test
	public void interstitialReloadsWhenTheSecondReads20Or40() throws Exception {
		ActivityController<MainActivity> controller = start(true);
		MainActivity activity = controller.get();
		// The field is private, so it is read by reflection; a different object after a tick means
		// the interstitial was recreated.
		Field interstitial = MainActivity.class.getDeclaredField("interstitial");
		interstitial.setAccessible(true);
		assertNotNull(interstitial.get(activity));
		TimeZone zone = TimeZone.getDefault();
		try {
			// Second 30 is the control that must keep the same object, while 20 and 40 must each
			// replace it.
			for (int second : new int[] { 30, 20, 40 }) {
				Object before = interstitial.get(activity);
				clockSecond(second);
				assertEquals(second != 30, before != interstitial.get(activity));
			}
			// After destroy, a matching second no longer replaces the interstitial, which shows
			// that the periodic work has stopped.
			controller.pause().stop().destroy();
			Object closed = interstitial.get(activity);
			clockSecond(20);
			assertSame(closed, interstitial.get(activity));
		} finally {
			// The default zone is global to the JVM, so it is restored even when an assert fails,
			// keeping other tests on the real clock.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void optionsMenuIsInflatedIntoTheActionBar() {
		MainActivity activity = start(true).get();
		assertNotNull(activity.getActionBar());
		// RoboMenu supplies a menu outside a real action bar, so the call can be checked for a
		// true return.
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
	}

	@Test
	public void backPressFinishes() {
		MainActivity activity = start(true).get();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sensorIsHeardOnlyWhileResumed() {
		ActivityController<MainActivity> controller = start(true);
		sense(300f);
		// Pausing unregisters the listener, so the 500 reading that follows must leave the text at
		// 300.
		controller.pause();
		sense(500f);
		assertEquals("LUX: 300", ((TextView) controller.get().findViewById(R.id.light)).getText().toString());
	}
}
