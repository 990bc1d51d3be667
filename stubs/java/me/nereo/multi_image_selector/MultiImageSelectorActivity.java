/*
 * Collects image paths from the media store, newest first, plus image files in the public Pictures
 * folder, dropping duplicates; a tap or a finished photo ends the activity with that single path.
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the multi-image-selector library's MultiImageSelectorActivity, written for this project
 * from its callers (RegisterStep2, MyInfoActivity). A list of the device's images, built in code; a tap
 * returns RESULT_OK with the tapped path in "select_result". Only single choice ("select_count_mode" 0),
 * the one mode the callers use. With "show_camera" the first row takes a photo and returns it.
 */
public class MultiImageSelectorActivity extends Activity {

	private static final int REQUEST_CAMERA = 100;

	private final ArrayList<String> paths = new ArrayList<String>();
	private boolean showCamera;
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showCamera = getIntent().getBooleanExtra("show_camera", false);

		// 设备上的图片：媒体库中的，以及 Pictures 目录中的
		Set<String> found = new LinkedHashSet<String>();
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (c != null) {
			while (c.moveToNext()) {
				found.add(c.getString(0));
			}
			c.close();
		}
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		if (files != null) {
			for (File f : files) {
				String name = f.getName().toLowerCase();
				if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
					found.add(f.getAbsolutePath());
				}
			}
		}
		paths.addAll(found);

		ArrayList<String> rows = new ArrayList<String>(paths);
		if (showCamera) {
			rows.add(0, "拍摄照片");
		}
		ListView list = new ListView(this);
		// Rows are the bare path strings in a plain text list, where the library shows a grid of
		// image thumbnails.
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (showCamera && position == 0) {
					takePicture();
				} else {
					returnPath(paths.get(showCamera ? position - 1 : position));
				}
			}
		});
		setContentView(list);
	}

	private void takePicture() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			returnPath(cameraFile.getAbsolutePath());
		}
	}

	private void returnPath(String path) {
		ArrayList<String> result = new ArrayList<String>();
		result.add(path);
		Intent data = new Intent();
		data.putStringArrayListExtra("select_result", result);
		setResult(RESULT_OK, data);
		finish();
	}
}
