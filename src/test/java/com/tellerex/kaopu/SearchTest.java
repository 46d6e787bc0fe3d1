/*
 * Builds two reference PNGs from simple light and dark patterns in a temporary folder, points the
 * cdvs.db property at that folder, then loads the extension through AirHost and calls init. Each
 * test then sends one byte array to msSearch, lets the main looper run for 10 ms and checks the
 * single status event that comes back.
 */
package com.tellerex.kaopu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.adobe.fre.FREByteArray;

import example.AirHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.time.Duration;

/** msSearch against a database folder of two references */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private AirHost host;

	/** light where the cell pattern says so, in 8x8 cells of 10 pixels */
	private static Bitmap pattern(int kind, int shift) {
		Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 80; x++) {
			for (int y = 0; y < 80; y++) {
				// Kind 0 is light on the left half (x < 40) and kind 1 on the top half (y < 40);
				// any other kind is a checkerboard, so pixel (15, 5) sits in cell (1, 0), 1 + 0 is
				// odd, and it is dark.
				boolean light = kind == 0 ? x < 40 : kind == 1 ? y < 40 : (x / 10 + y / 10) % 2 == 0;
				// shift brightens both levels: with 20, light is 240 and dark is 50, still inside
				// 0..255.
				int level = (light ? 220 : 30) + shift;
				bitmap.setPixel(x, y, Color.rgb(level, level, level));
			}
		}
		return bitmap;
	}

	private static byte[] png(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Before
	public void setUp() throws Exception {
		for (int kind = 0; kind < 2; kind++) {
			// Kind 0 is saved as 1001.png and kind 1 as 1002.png, which is why the brightened
			// kind-1 copy below expects result 1002.
			FileOutputStream out = new FileOutputStream(folder.newFile((1001 + kind) + ".png"));
			out.write(png(pattern(kind, 0)));
			out.close();
		}
		System.setProperty("cdvs.db", folder.getRoot().getPath());
		host = AirHost.load();
		host.call("init", "key", "secret");
	}

	@After
	public void tearDown() {
		// A system property lasts for the whole JVM, so it is cleared after each test.
		System.clearProperty("cdvs.db");
	}

	private String search(byte[] bytes) {
		host.call("msSearch", new FREByteArray(bytes), 1, 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		// Exactly one event must come from each search; the events list is the failure message.
		assertEquals(host.events.toString(), 1, host.events.size());
		return host.events.get(0);
	}

	@Test
	public void aChangedCopyFindsItsReference() {
		assertEquals("SeachOncomplete {\"response\":1,\"result\":\"1002\"}", search(png(pattern(1, 20))));
	}

	@Test
	public void noMatchAfterTheRetry() {
		// The checkerboard is laid out like neither reference.
		assertEquals("SeachOncomplete {\"response\":0,\"result\":\"No result found\"}", search(png(pattern(2, 0))));
	}

	@Test
	public void bytesThatAreNoImage() {
		assertTrue(search("no image".getBytes()).startsWith("SeachOncomplete {\"response\":0,"));
	}
}
