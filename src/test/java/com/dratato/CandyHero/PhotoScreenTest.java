/*
 * Drives the photo screen along the same path the game takes: the game screen's openCamera intent
 * builds it, and a fake surface holder's callbacks open and release the camera. Clicks or key
 * presses then take a photo, switch camera or close. Everything the screen reports to the game
 * goes to System.err, which is captured into a buffer. takeGameCalls drains that buffer, so each
 * assertion sees only the calls made since the previous drain. Each test mounts storage and makes
 * or leaves out the game folder, which decides whether the photo write succeeds.
 */
package com.dratato.CandyHero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The photo screen as the game opens it. A 384x568 screen gives the design a scale of
 * 0.5. The game's stand-in reports its calls on System.err, which is read here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w384dp-h568dp-mdpi")
public class PhotoScreenTest {
	/**
	 * Collects System.err output; the auto-flushing stream makes each call visible as soon as it
	 * is written.
	 */
	private final ByteArrayOutputStream gameCalls = new ByteArrayOutputStream();
	private PrintStream err;
	private CHCameraActivity screen;
	private ShadowSurfaceView.FakeSurfaceHolder surface;

	@Before
	public void openPhotoScreen() {
		// The back camera is registered before the screen is built, so the screen finds a camera
		// with id 0 when it starts.
		addCamera(0, CameraInfo.CAMERA_FACING_BACK);
		err = System.err;
		// Redirected before the screen starts, so the setBackCamera call made while it opens is
		// captured.
		System.setErr(new PrintStream(gameCalls, true));
		Activity game = Robolectric.buildActivity(CandyHero2.class).setup().get();
		CandyHero2.openCamera();
		// Built from the intent the game screen sent rather than a fresh one, so the screen gets
		// exactly what the game passes.
		screen = Robolectric.buildActivity(CHCameraActivity.class,
				shadowOf(game).getNextStartedActivity()).setup().get();
		surface = shadowOf((SurfaceView) screen.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
	}

	@After
	public void restoreErr() {
		// Puts the real System.err back so later tests write to the console again.
		System.setErr(err);
	}

	private static void addCamera(int id, int facing) {
		CameraInfo info = new CameraInfo();
		info.facing = facing;
		ShadowCamera.addCameraInfo(id, info);
	}

	private String takeGameCalls() {
		String calls = gameCalls.toString();
		gameCalls.reset();
		return calls;
	}

	private void surfaceCreated() {
		for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
			callback.surfaceCreated(surface);
		}
	}

	private Camera openCamera() {
		// Reads the camera the screen currently holds, from its private field.
		return ReflectionHelpers.getField(screen, "camera");
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
	}

	private void assertCentre(int id, float x, float y) {
		View v = screen.findViewById(id);
		// The centre is the position plus half the layout size, compared within one pixel to
		// absorb rounding of scaled sizes.
		assertEquals(x, v.getX() + v.getLayoutParams().width / 2f, 1);
		assertEquals(y, v.getY() + v.getLayoutParams().height / 2f, 1);
	}

	@Test
	public void opensWithArtScaledAndCentredAndTellsGameBackCamera() {
		int[] ids = {R.id.backFrame, R.id.title, R.id.line, R.id.takepicture, R.id.close, R.id.changeDirection};
		// the placeholder art's widths (700, 400, 1200, 160, 30, 100) at 0.5, the line at 0.25, close at 1.75
		int[] widths = {350, 200, 300, 80, 52, 50};
		for (int i = 0; i < ids.length; i++) {
			assertEquals(widths[i], screen.findViewById(ids[i]).getLayoutParams().width);
		}
		assertNotNull(((ImageView) screen.findViewById(R.id.backFrame)).getDrawable());
		assertCentre(R.id.backFrame, 192, 284);
		// take: centred across; change direction: centred a quarter of the frame left, 35% below
		assertEquals(192, screen.findViewById(R.id.takepicture).getX() + 40, 1);
		// With the frame's 700x1000 design size at scale 0.5, this expects the centre at 192 -
		// 87.5 = 104.5 across and 284 + 175 = 459 down.
		assertCentre(R.id.changeDirection, 192 - 700 * 0.25f * 0.5f, 284 + 1000 * 0.35f * 0.5f);
		assertTrue(takeGameCalls().contains("setBackCamera(true)"));
	}

	@Test
	public void previewOpensCameraWithFirstSizesAndSurfaceEndReleasesIt() {
		surfaceCreated();
		Camera camera = openCamera();
		Camera.Parameters parameters = camera.getParameters();
		// Expects the first entry of each supported size list.
		assertEquals(parameters.getSupportedPreviewSizes().get(0), parameters.getPreviewSize());
		assertEquals(parameters.getSupportedPictureSizes().get(0), parameters.getPictureSize());
		assertTrue(shadowOf(camera).isPreviewing());
		assertSame(surface, shadowOf(camera).getPreviewDisplay());

		for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
			callback.surfaceDestroyed(surface);
		}
		assertTrue(shadowOf(camera).isReleased());
		// no camera open: the buttons do nothing
		click(R.id.close);
		assertFalse(screen.isFinishing());
	}

	@Test
	public void cameraThatFailsTellsGameAndCloses() {
		// A camera is opened, given preview sizes and released before the surface appears; the
		// screen's own open on surface creation is then expected to fail.
		Camera camera = Camera.open();
		shadowOf(camera.getParameters()).initSupportedPreviewSizes();
		camera.release();
		// Drains the calls made so far so the check below sees only what surface creation
		// reported.
		takeGameCalls();
		surfaceCreated();
		assertTrue(takeGameCalls().contains("openCameraFail()"));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void takeButtonSavesPhotoShowsToastAndClosesAfterHalfSecond() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File photo = new File(Environment.getExternalStorageDirectory(), "CandyHero2/image/newPhoto.jpg");
		photo.getParentFile().mkdirs();
		// Seeds three bytes so that a zero length afterwards shows the taken photo overwrote the
		// old file.
		try (FileOutputStream old = new FileOutputStream(photo)) {
			old.write(new byte[] {1, 2, 3});
		}
		surfaceCreated();
		takeGameCalls();
		click(R.id.takepicture);
		// a second tap before the screen closes takes no second picture
		click(R.id.takepicture);
		// Robolectric's camera delivers an empty JPEG
		assertEquals(0, photo.length());
		assertEquals(screen.getString(R.string.success), ShadowToast.getTextOfLatestToast());
		// Closing waits exactly 500 ms: the screen is not finishing at 499 and is one millisecond
		// later.
		ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
		assertFalse(screen.isFinishing());
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertTrue(screen.isFinishing());
		// Exactly one photoEnd(true) shows the second tap reported nothing.
		assertEquals("game: photoEnd(true)", takeGameCalls().trim());
	}

	@Test
	public void photoThatCannotBeWrittenIsNotReportedAsTaken() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// without the game folder, image/ can't be made and the write fails
		assertFalse(new File(Environment.getExternalStorageDirectory(), "CandyHero2").exists());
		surfaceCreated();
		takeGameCalls();
		click(R.id.takepicture);
		assertEquals(0, ShadowToast.shownToastCount());
		// A full second passes the 500 ms close delay, so a screen still open here was never
		// scheduled to close.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(screen.isFinishing());
		assertFalse(takeGameCalls().contains("photoEnd"));
	}

	@Test
	public void cameraKeyTakesOnePhotoPerPress() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The image folder is made so the write succeeds and a toast marks each photo taken.
		new File(Environment.getExternalStorageDirectory(), "CandyHero2/image").mkdirs();
		surfaceCreated();
		KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA);
		screen.onKeyDown(KeyEvent.KEYCODE_CAMERA, press);
		// A repeat of the same press 50 ms later, which must not take a second photo.
		screen.onKeyDown(KeyEvent.KEYCODE_CAMERA, KeyEvent.changeTimeRepeat(press, press.getEventTime() + 50, 1));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void closeButtonClosesAndTellsGameNoPhoto() {
		surfaceCreated();
		takeGameCalls();
		click(R.id.close);
		assertTrue(screen.isFinishing());
		// Closing reports no photo, and nothing else.
		assertEquals("game: photoEnd(false)", takeGameCalls().trim());
	}

	@Test
	public void switchGoesToFrontCameraAndBack() {
		// Id 1 is a front camera, so switching has somewhere to go.
		addCamera(1, CameraInfo.CAMERA_FACING_FRONT);
		surfaceCreated();
		Camera back = openCamera();
		takeGameCalls();
		click(R.id.changeDirection);
		// Switching releases the back camera, opens id 1 and starts its preview.
		assertTrue(shadowOf(back).isReleased());
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(shadowOf(openCamera()).isPreviewing());
		assertEquals("game: setBackCamera(false)", takeGameCalls().trim());
		click(R.id.changeDirection);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals("game: setBackCamera(true)", takeGameCalls().trim());
	}

	@Test
	public void switchWithOnlyBackCameraChangesNothing() {
		surfaceCreated();
		Camera back = openCamera();
		takeGameCalls();
		click(R.id.changeDirection);
		assertSame(back, openCamera());
		assertFalse(shadowOf(back).isReleased());
		// The buffer is empty, not merely lacking setBackCamera: no call at all reaches the game.
		assertEquals("", takeGameCalls());
	}
}
