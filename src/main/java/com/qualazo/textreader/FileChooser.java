/*
 * Lets the user browse folders and pick a file, whose path is returned in the filepath extra with
 * RESULT_OK. The caller passes a title, optional filename-ending filters and an optional last file
 * path to start near. showDir lists subfolders first and then matching files, each group sorted.
 * It keeps mFiles in the same order as the shown names, so a clicked position maps straight to its
 * File. A folder that cannot be listed leaves the current listing in place and shows a toast.
 */
package com.qualazo.textreader;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualazo.txtreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileChooser extends ListActivity implements View.OnClickListener {

	private File mCurrentDir;
	/**
	 * Index i matches row i of the adapter built in showDir.
	 */
	private List<File> mFiles; // 列表中的文件夹和文件
	/**
	 * Null shows every file. Otherwise a file is shown only when its name ends with one of these,
	 * compared case-sensitively.
	 */
	private String[] mFilters;
	private TextView mPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_chooser);
		setTitle(getIntent().getStringExtra("title"));
		mFilters = getIntent().getStringArrayExtra("filters");
		mPath = findViewById(R.id.path);
		getListView().setEmptyView(findViewById(R.id.empty));
		findViewById(R.id.goto_root).setOnClickListener(this);
		findViewById(R.id.goto_sdcard).setOnClickListener(this);
		findViewById(R.id.goto_parent).setOnClickListener(this);

		// 从上次打开的文件所在的文件夹开始,没有时从SD卡开始
		String filepath = getIntent().getStringExtra("filepath");
		// A path without a parent, or a folder that is not there any more, falls back to external
		// storage.
		File dir = filepath == null ? null : new File(filepath).getParentFile();
		showDir(dir != null && dir.isDirectory() ? dir
				: Environment.getExternalStorageDirectory());
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goto_root:
			showDir(new File("/"));
			break;
		case R.id.goto_sdcard:
			showDir(Environment.getExternalStorageDirectory());
			break;
		case R.id.goto_parent:
			// At the root getParentFile gives null, which showDir turns into the toast without
			// moving.
			showDir(mCurrentDir.getParentFile());
			break;
		}
	}

	private void showDir(File dir) {
		// listFiles gives null for a file or an unreadable folder. Returning before any field
		// changes keeps mCurrentDir, mFiles and the shown list in step.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			Toast.makeText(this, R.string.invalid_dir, Toast.LENGTH_SHORT).show();
			return;
		}
		List<File> dirs = new ArrayList<File>();
		List<File> books = new ArrayList<File>();
		for (File f : files) {
			if (f.isDirectory())
				dirs.add(f);
			else if (accept(f.getName()))
				books.add(f);
		}
		// File ordering compares path names, so each group is in name order. Folders stay ahead of
		// books because books are appended after them.
		Collections.sort(dirs);
		Collections.sort(books);
		dirs.addAll(books);

		List<String> names = new ArrayList<String>();
		for (File f : dirs)
			names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
		// State changes only after the listing succeeded.
		mCurrentDir = dir;
		mFiles = dirs;
		mPath.setText(dir.getPath());
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}

	private boolean accept(String name) {
		if (mFilters == null)
			return true;
		for (String filter : mFilters)
			if (name.endsWith(filter))
				return true;
		return false;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes mFiles, which has the adapter's order.
		File f = mFiles.get(position);
		if (f.isDirectory()) {
			showDir(f);
		} else {
			// Only files reach this branch, since folders are opened instead.
			setResult(RESULT_OK, new Intent().putExtra("filepath", f.getPath()));
			finish();
		}
	}
}
