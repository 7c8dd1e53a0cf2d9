package com.syvavex.lux.battery.charger.prank.fast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> start(boolean lightSensor) {
		if (lightSensor) {
			shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(
					Context.SENSOR_SERVICE)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
		}
		return Robolectric.buildActivity(MainActivity.class).setup();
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
}
