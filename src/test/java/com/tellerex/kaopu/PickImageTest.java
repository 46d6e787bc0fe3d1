/*
 * Registers a content provider under the media store authority that serves three temporary PNG
 * paths, calls pickImage with a limit of 2, and builds PhotoWallActivity from the intent that call
 * started. The tests then click boxes in the grid and confirm or go back, reading what reached
 * ActionScript from host.events.
 */
package com.tellerex.kaopu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.com.wine.kaopu.R;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.GridView;

import com.chinark.apppickimagev3.ui.PhotoWallActivity;

import example.AirHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** pickImage opens the photo wall over the device's media store */
@RunWith(RobolectricTestRunner.class)
public class PickImageTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Static so that the provider instance Robolectric creates can read the paths; setUp fills
	 * them before any query.
	 */
	private static String[] paths = new String[3];
	private AirHost host;
	private PhotoWallActivity wall;

	/** the device's media store, holding three images */
	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Builds one row per path with the caller's projection; the wall projects only DATA,
			// and since the sort order is ignored, the rows come back in file order.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String path : paths) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < 3; i++) {
			File file = folder.newFile("photo" + i + ".png");
			FileOutputStream out = new FileOutputStream(file);
			Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			paths[i] = file.getPath();
		}
		// Registering under MediaStore.AUTHORITY routes the wall's images query to Media.
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		host = AirHost.load();
		host.call("init", "key", "secret");
		host.call("pickImage", 2);
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		// pickImage passes its argument on as the imageCount extra.
		assertEquals(2, intent.getIntExtra("imageCount", 0));
		// setup runs the activity through resume so that the grid has its cells before the tests
		// click them.
		wall = Robolectric.buildActivity(PhotoWallActivity.class, intent).setup().get();
		host.idle();
	}

	private CheckBox check(int position) {
		GridView grid = (GridView) wall.findViewById(R.id.photo_wall_grid);
		// Fetches the cell by grid position; the grid's rows come from the three queried paths.
		CheckBox box = (CheckBox) grid.getChildAt(position).findViewById(R.id.photo_wall_item_cb);
		// The click toggles the box and runs the wall's listener, and the box is returned so the
		// caller can read its final state.
		box.performClick();
		return box;
	}

	@Test
	public void twoCheckedThenConfirm() throws Exception {
		assertTrue("no framework title bar", wall.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(check(0).isChecked());
		assertTrue(check(2).isChecked());
		// With two boxes already checked and a limit of 2, the listener reverts the third check.
		assertFalse("a third is refused", check(1).isChecked());
		wall.findViewById(R.id.topbar_right_btn).performClick();
		assertTrue(wall.isFinishing());
		assertEquals(1, host.events.size());
		assertTrue(host.events.get(0).startsWith("pickImage "));
		// substring(10) drops the 10 characters of "pickImage ", leaving the event's JSON.
		JSONObject event = new JSONObject(host.events.get(0).substring(10));
		assertEquals(1, event.getInt("response"));
		JSONArray result = event.getJSONArray("result");
		assertEquals(2, result.length());
		// The result is in check order: position 0 first, then position 2.
		assertEquals(paths[0], result.getString(0));
		assertEquals(paths[2], result.getString(1));
	}

	@Test
	public void backSendsNothing() {
		check(0);
		wall.findViewById(R.id.topbar_left_btn).performClick();
		assertTrue(wall.isFinishing());
		// Going back sends no event, even with one box checked.
		assertEquals(0, host.events.size());
	}
}
