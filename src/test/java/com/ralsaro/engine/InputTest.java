/*
 * Feeds built key and motion events into EngineActivity and checks which controller and keyboard
 * calls reach the native side. pad registers a gamepad with a chosen id and vendor id in
 * InputManager, and key builds a KeyEvent that carries that device, so the activity can find the
 * pad's vendor and pick its button table. Controller buttons and axes are reported at once as
 * OnContollerJoytick calls, while other keys reach nativeKeyEvent only after a renderer frame.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Controllers (both key tables, sticks, hat, devices) and keyboard keys. */
@RunWith(RobolectricTestRunner.class)
public class InputTest {
	/** A connected pad; InputManager lists it, and the events it sends name it. */
	static InputDevice pad(EngineActivity activity, int id, int vendor) {
		InputDevice.getDeviceIds(); // loads the device list, which adding a device only extends
		InputDevice device = ShadowInputDevice.makeInputDeviceNamed("pad" + id);
		// Id and sources are set by reflection, so the device matches the id carried by its events
		// and counts as a gamepad.
		ReflectionHelpers.setField(device, "mId", id);
		ReflectionHelpers.setField(device, "mSources", InputDevice.SOURCE_GAMEPAD);
		shadowOf(device).setVendorId(vendor);
		shadowOf((InputManager) activity.getSystemService(Context.INPUT_SERVICE)).addInputDevice(device);
		return device;
	}

	static KeyEvent key(int action, int code, InputDevice device, int source) {
		// The event's deviceId is the pad's id, or 0 without a device; setDevice makes the event
		// return the pad itself.
		KeyEvent event = new KeyEvent(0, 0, action, code, 0, 0, device == null ? 0 : device.getId(), 0, 0, source);
		shadowOf(event).setDevice(device);
		return event;
	}

	@Test
	public void padButtonsMapByVendorTable() {
		EngineActivity activity = TestEngine.launch().get();
		// Vendors 1356 and 1118 use different tables: the same KEYCODE_BUTTON_A becomes Y on pad 7
		// and B on pad 8.
		InputDevice sony = pad(activity, 7, 1356), other = pad(activity, 8, 1118);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, sony, InputDevice.SOURCE_GAMEPAD)));
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BUTTON_A, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, sony, InputDevice.SOURCE_GAMEPAD)));
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, other, InputDevice.SOURCE_GAMEPAD)));
		int y = EngineActivity.ControllerButton.Y.ordinal(), b = EngineActivity.ControllerButton.B.ordinal();
		// The whole call list is compared, so these button calls are the only ones besides
		// nativeStart.
		assertEquals(Arrays.asList("nativeStart()", "OnContollerJoytickButtonDown(7, " + y + ")", "OnContollerJoytickButtonUp(7, " + y + ")",
				"OnContollerJoytickButtonDown(8, " + b + ")"), TestEngine.calls());

		// Device add and remove notifications pass the id straight through.
		activity.onInputDeviceAdded(8);
		activity.onInputDeviceRemoved(8);
		assertTrue(TestEngine.calls().containsAll(Arrays.asList("OnInputDeviceAdded(8)", "OnInputDeviceRemoved(8)")));
	}

	@Test
	public void sticksAndHatMove() {
		EngineActivity activity = TestEngine.launch().get();
		InputDevice device = pad(activity, 9, 1118);
		MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
		MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
		// Traced values: X 0.5 reaches axis 0 as 0.5, Y 0.25 reaches axis 1 negated as -0.25, and
		// RX 1 reaches axis 4 as 1.
		coords.setAxisValue(MotionEvent.AXIS_X, 0.5f);
		coords.setAxisValue(MotionEvent.AXIS_Y, 0.25f);
		coords.setAxisValue(MotionEvent.AXIS_RX, 1f);
		// A HAT_X of -1 presses CursorLeft and releases CursorRight in the same event.
		coords.setAxisValue(MotionEvent.AXIS_HAT_X, -1f);
		// Device id 9 and SOURCE_JOYSTICK match the pad, so the event is handled as controller
		// motion.
		MotionEvent move = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] { properties },
				new MotionEvent.PointerCoords[] { coords }, 0, 0, 1, 1, 9, 0, InputDevice.SOURCE_JOYSTICK, 0);
		shadowOf(move).setDevice(device);
		assertTrue(activity.onGenericMotionEvent(move));
		assertTrue(TestEngine.calls().containsAll(Arrays.asList("OnContollerJoytickMove(9, 0, 0.5)", "OnContollerJoytickMove(9, 1, -0.25)",
				"OnContollerJoytickMove(9, 4, 1)", "OnContollerJoytickMove(9, 5, 0.5)",
				"OnContollerJoytickButtonUp(9, " + EngineActivity.ControllerButton.CursorRight.ordinal() + ")",
				"OnContollerJoytickButtonDown(9, " + EngineActivity.ControllerButton.CursorLeft.ordinal() + ")")));
	}

	@Test
	public void otherKeysGoToTheEngineButVolumeStaysWithTheSystem() {
		EngineActivity activity = TestEngine.launch().get();
		InputDevice device = pad(activity, 10, 1118);
		// The pad's THUMBL and the keyboard's A are both handed on as key events, false for a
		// press and true for a release; volume returns false and stays with the system.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BUTTON_THUMBL, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_THUMBL, device, InputDevice.SOURCE_GAMEPAD)));
		assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, null, InputDevice.SOURCE_KEYBOARD)));
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP, null, InputDevice.SOURCE_KEYBOARD)));
		StartTest.frame(activity);
		assertTrue(TestEngine.calls().containsAll(Arrays.asList("nativeKeyEvent(" + KeyEvent.KEYCODE_BUTTON_THUMBL + ", false)",
				"nativeKeyEvent(" + KeyEvent.KEYCODE_A + ", true)")));
		assertFalse(TestEngine.calls().contains("nativeKeyEvent(" + KeyEvent.KEYCODE_VOLUME_UP + ", false)"));
	}
}
