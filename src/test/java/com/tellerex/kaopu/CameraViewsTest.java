package com.tellerex.kaopu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.wine.kaopu.R;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.adobe.fre.FREBitmapData;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import example.AirHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;

import standin.CameraStandIn;
import standin.SurfaceViewStandIn;

/** photo, user photo and scan views, with the camera stand-in's scene */
@RunWith(RobolectricTestRunner.class)
public class CameraViewsTest {
	private static final int HELP_LAYER = 0xFF2E6DB4; // help_layer_4s
	private static final int QR_HELP = 0xFF2E8B57; // qr_code_help

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private AirHost host;

	@Before
	public void setUp() throws Exception {
		host = AirHost.load();
		host.call("init", "key", "secret");
	}

	@After
	public void tearDown() {
		System.clearProperty("camera.scene");
	}

	private void scene(Bitmap bitmap) throws Exception {
		File file = folder.newFile();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.setProperty("camera.scene", file.getPath());
	}

	/** 60x40: red on the left, blue on the right */
	private void twoColourScene() throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		for (int x = 0; x < 30; x++) {
			for (int y = 0; y < 40; y++) {
				bitmap.setPixel(x, y, Color.RED);
			}
		}
		scene(bitmap);
	}

	private View view(int id) {
		return MSManager.getManager().getMainLayout().getChildAt(0).findViewById(id);
	}

	private int topPixel(int x, int y) {
		return ((SurfaceViewStandIn) Shadow.extract(view(R.id.takephotopreviewtop))).getBitmap().getPixel(x, y);
	}

	private void touch(View view, int x, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		host.idle();
	}

	/** the picture, turned 90 degrees, arrives whole in the bitmap */
	private void takeAndGetPhoto() {
		host.call("takePhoto");
		assertTrue(host.events.toString(), host.events.contains("photocomplete {\"width\":40,\"height\":60}"));
		FREBitmapData bitmap = new FREBitmapData(40, 60);
		host.call("getPhoto", bitmap);
		bitmap.acquire();
		ByteBuffer bits = bitmap.getBits();
		// the scene's left (red) is now at the top, its right (blue) at the bottom
		assertArrayEquals(pixel(Color.RED), pixelAt(bits, 0));
		assertArrayEquals(pixel(Color.BLUE), pixelAt(bits, 59 * 40));
	}

	/** a colour's bytes in the platform's pixel order */
	private static byte[] pixel(int colour) {
		Bitmap one = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		one.eraseColor(colour);
		ByteBuffer buffer = ByteBuffer.allocate(4);
		one.copyPixelsToBuffer(buffer);
		return buffer.array();
	}

	/** the pixel's bytes, each 0 or 255, past JPEG's error */
	private static byte[] pixelAt(ByteBuffer bits, int index) {
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			bytes[i] = (byte) ((bits.get(index * 4 + i) & 0xff) > 127 ? 255 : 0);
		}
		return bytes;
	}

	@Test
	public void photo() throws Exception {
		twoColourScene();
		host.call("openTakePhotoView", 0, 0, 480, 640);
		takeAndGetPhoto();
		host.call("closeTakePhotoView");
		assertTrue(shadowOf(CameraStandIn.lastOpened()).isReleased());
	}

	@Test
	public void userPhoto() throws Exception {
		twoColourScene();
		host.call("openTakeUserPhotoView", 0, 0, 480, 640);
		takeAndGetPhoto();
		host.call("closeTakePhotoView");
		assertTrue(shadowOf(CameraStandIn.lastOpened()).isReleased());
	}

	@Test
	public void photoOverlay() throws Exception {
		host.call("openTakePhotoView", 0, 0, 480, 640);
		// 480x640: the frame is (50,30)-(430,610), chamfer 41; help is shown on first use
		assertEquals(HELP_LAYER, topPixel(240, 320));
		View top = view(R.id.takephotopreviewtop);
		touch(top, 326, 457); // the slider (278,413)-(450,501), drawn in its left 96 px
		host.call("closeTakePhotoView");

		host.call("openTakePhotoView", 0, 0, 480, 640);
		// the slider was turned on: no help this time
		assertEquals(0, topPixel(240, 320));
		host.call("closeTakePhotoView");
	}

	@Test
	public void helpClickAndFlash() throws Exception {
		host.call("openTakePhotoView", 0, 0, 480, 640);
		assertEquals(HELP_LAYER, topPixel(240, 320));
		MSManager.getManager().getMainLayout().getChildAt(0).performClick();
		host.idle();
		assertEquals(0, topPixel(240, 320));

		// the middle of the flash button (361,505)-(430,569), clear of the slider's area
		touch(view(R.id.takephotopreviewtop), 395, 537);
		// the camera stand-in has no torch mode, so the flash is on
		assertEquals("on", CameraStandIn.lastOpened().getParameters().getFlashMode());
		touch(view(R.id.takephotopreviewtop), 395, 537);
		assertEquals("off", CameraStandIn.lastOpened().getParameters().getFlashMode());

		// a failed focus lets the next click focus again
		Camera camera = CameraStandIn.lastOpened();
		View main = MSManager.getManager().getMainLayout().getChildAt(0);
		shadowOf(camera).invokeAutoFocusCallback(true, camera); // the preview's first focus
		main.performClick();
		shadowOf(camera).invokeAutoFocusCallback(false, camera);
		main.performClick();
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());

		// a camera without a flash unit lists no flash modes and is left as it is
		Camera.Parameters parameters = camera.getParameters();
		parameters.remove("flash-mode-values");
		camera.setParameters(parameters);
		touch(view(R.id.takephotopreviewtop), 395, 537);
		assertEquals("off", camera.getParameters().getFlashMode());
		host.call("closeTakePhotoView");
	}

	@Test
	public void aSmallViewDrawsItsOverlayAtOnce() throws Exception {
		MSManager.getManager().openTakePhotoView(0, 0, 320, 240); // too short for the opening animation
		touch(view(R.id.takephotopreviewtop), 5, 5); // before anything is drawn
		assertEquals(HELP_LAYER, topPixel(160, 120));
		touch(view(R.id.takephotopreviewtop), 5, 5); // a touch on no button
		host.call("closeTakePhotoView");
	}

	/** 640x480, white, with the code in the middle */
	private void qrScene(String text) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		if (text != null) {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
			for (int x = 0; x < 400; x++) {
				for (int y = 0; y < 400; y++) {
					if (matrix.get(x, y)) {
						bitmap.setPixel(120 + x, 40 + y, Color.BLACK);
					}
				}
			}
		}
		scene(bitmap);
	}

	private void frames() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void scanReadsACodeAndCloses() throws Exception {
		qrScene("RVF-12345");
		host.call("openScanView", 0, 0, 640, 480);
		frames();
		assertTrue(host.events.toString(), host.events.contains("RVFResultEvent RVF-12345"));
		assertEquals(0, MSManager.getManager().getMainLayout().getChildCount());
		assertTrue(shadowOf(CameraStandIn.lastOpened()).isReleased());
	}

	@Test
	public void scanAndPhotoViewsOpenAgainAfterEachOther() throws Exception {
		host.call("openScanView", 0, 0, 640, 480);
		host.call("openTakePhotoView", 0, 0, 480, 640);
		qrScene("RVF-2");
		host.call("openScanView", 0, 0, 640, 480);
		frames();
		assertTrue(host.events.toString(), host.events.contains("RVFResultEvent RVF-2"));
		host.call("openTakePhotoView", 0, 0, 480, 640);
		host.call("takePhoto");
		assertTrue(host.events.toString(), host.events.contains("photocomplete {\"width\":480,\"height\":640}"));
	}

	@Test
	public void scanWithoutACode() throws Exception {
		qrScene(null);
		host.call("openScanView", 0, 0, 640, 480);
		frames();
		assertFalse(host.events.toString().contains("RVFResultEvent"));
		assertTrue(shadowOf(CameraStandIn.lastOpened()).isPreviewing());
		host.call("closeScanView");
		assertTrue(shadowOf(CameraStandIn.lastOpened()).isReleased());
	}

	@Test
	public void scanHelpToggles() throws Exception {
		host.call("openScanView", 0, 0, 640, 480);
		assertEquals(0, topPixel(320, 240));
		touch(view(R.id.takephotopreview), 300, 380); // 什么是RVF二维码
		assertEquals(QR_HELP, topPixel(320, 240));
		touch(view(R.id.takephotopreview), 500, 50); // the image's close corner (412,10)-(550,102)
		assertEquals(0, topPixel(320, 240));
		host.call("closeScanView");
	}
}
