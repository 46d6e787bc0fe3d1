/*
 * Shows every image path the media store returns, newest added first, in a three-column grid of
 * square thumbnails, and lets the user check up to imageCount of them. onCreate fills paths
 * through loadImages before the adapter is attached, and each grid cell reads paths and the shared
 * checked list. Confirm sends the checked paths as a JSON array under the pickImage key and
 * finishes. Back finishes without sending anything.
 */
package com.chinark.apppickimagev3.ui;

import air.com.wine.kaopu.R;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chinark.apppickimagev3.utils.ScreenUtils;
import com.tellerex.kaopu.MSManager;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片墙: the device's photos, newest first; at most imageCount can be checked, and confirm sends
 * their paths to ActionScript.
 */
public class PhotoWallActivity extends Activity {
	/**
	 * Sets both the grid's column count and the cell side, which is the screen width divided by 3.
	 */
	private static final int COLUMNS = 3;

	/**
	 * Image paths in query order; the grid position indexes this list.
	 */
	private final List<String> paths = new ArrayList<String>();
	/**
	 * Paths in the order the user checked them, which is the order they are sent on confirm; its
	 * size never goes above imageCount.
	 */
	private final List<String> checked = new ArrayList<String>();
	private int imageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall);
		// Falls back to 1 when the intent carries no imageCount extra.
		imageCount = getIntent().getIntExtra("imageCount", 1);

		((TextView) findViewById(R.id.topbar_title_tv)).setText(R.string.latest_image);
		TextView back = (TextView) findViewById(R.id.topbar_left_btn);
		back.setText(R.string.main_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView confirm = (TextView) findViewById(R.id.topbar_right_btn);
		confirm.setText(R.string.main_confirm);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// new JSONArray(checked) keeps check order, so checking a.png and then c.png sends
				// ["a.png","c.png"].
				MSManager.getManager().dispathEvent("pickImage",
						new JSONArray(checked).toString(), true);
				finish();
			}
		});

		// paths is filled before the adapter is set, because nothing later tells the adapter that
		// the list has changed.
		loadImages();
		GridView grid = (GridView) findViewById(R.id.photo_wall_grid);
		grid.setNumColumns(COLUMNS);
		grid.setAdapter(new PhotoWallAdapter());
	}

	/** 最新的照片在前 */
	private void loadImages() {
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// With no cursor, paths stays empty and the grid shows no cells.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			// Column 0 is DATA, the only projected column, which holds the file path.
			paths.add(cursor.getString(0));
		}
		cursor.close();
		Log.i(MSManager.TAG, "photo wall " + paths.size() + " images");
	}

	private class PhotoWallAdapter extends BaseAdapter {
		private final int cellSize;

		PhotoWallAdapter() {
			// Depends on ScreenUtils.initScreen having stored the width; the static width is 0
			// until that runs.
			cellSize = ScreenUtils.getScreenW() / COLUMNS;
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(PhotoWallActivity.this, R.layout.photo_wall_item, null);
				// Only newly inflated cells get the square size; recycled views already carry it.
				convertView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
			}
			final String path = paths.get(position);
			ImageView photo = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
			photo.setImageBitmap(decodeThumbnail(path));
			final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.photo_wall_item_cb);
			// Detaches the previous cell's listener before restoring the box state, so that
			// setChecked on a recycled view does not add or remove another cell's path.
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(checked.contains(path));
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					// Reverting a refused check below calls this listener again with isChecked
					// false, and remove then finds nothing to remove.
					if (!isChecked) {
						checked.remove(path);
					} else if (checked.size() < imageCount) {
						checked.add(path);
					} else {
						button.setChecked(false);
						Toast.makeText(PhotoWallActivity.this, "最多选择" + imageCount + "张",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			return convertView;
		}

		/** 缩小到格子大小再解码 */
		private android.graphics.Bitmap decodeThumbnail(String path) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass only reads the image size into outWidth and decodes no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = 1;
			// Doubles the sample size while the decoded width would stay at least one cell wide; a
			// 4000 px width with a 360 px cell stops at 8, which gives 500 px.
			while (options.outWidth / (options.inSampleSize * 2) >= cellSize) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		}
	}
}
