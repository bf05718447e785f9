/*
 * Lists external storage one folder at a time so the user can pick a folder or, when ONLY_DIRS is
 * false, a file, and returns the path in the CHOSEN_DIRECTORY result extra. curPath tracks the
 * folder shown; filter and names turn its listing into sorted entries with a "..." entry at
 * position 0 that climbs up through moveBack. Browsing never goes above the storage root read in
 * onCreate. It clears MainActivity.isApprunning in onStop, sets it before finishing normally, and
 * onRestart relaunches MainActivity while the flag is false.
 */
package com.elrenia.notepad;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DirectoryPickerActivity extends ListActivity {
	public static final String CHOSEN_DIRECTORY = "chosenDir";
	public static final String START_DIR = "startDir";
	public static final String ONLY_DIRS = "onlyDirs";
	public static final String SHOW_HIDDEN = "showHidden";
	/**
	 * Request code checked in onActivityResult when a nested picker returns its choice.
	 */
	public static final int PICK_DIRECTORY = 43522432;
	public static final int PICK_File = 4444444;
	List<String> items;
	String curPath, prevPath;
	ArrayAdapter<String> myAdapter;
	String[] fileNames;
	ListView lv;
	private File homeDir;

	private boolean showHidden = false;
	private boolean onlyDirs = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		homeDir = Environment.getExternalStorageDirectory();
		// Folders only unless the caller passes ONLY_DIRS as false.
		onlyDirs = extras.getBoolean(ONLY_DIRS, true);
		curPath = homeDir.getAbsolutePath();
		prevPath = curPath;
		setContentView(R.layout.chooser_list);

		setTitle(homeDir.getAbsolutePath());

		lv = getListView();
		lv.setTextFilterEnabled(true);
		// An unreadable root returns before the adapter and click listener are set, so the screen
		// offers nothing to pick.
		if (!homeDir.canRead()) {
			Toast.makeText(getApplicationContext(), "Could not read folder contents.", Toast.LENGTH_LONG).show();
			return;
		}

		fileNames = names(filter(homeDir.listFiles(), onlyDirs, showHidden));
		// A mutable copy is needed because the adapter's clear and add calls change this backing
		// list, which a fixed-size Arrays.asList list would reject.
		items = new ArrayList<String>(Arrays.asList(fileNames));
		myAdapter = new ArrayAdapter<String>(this, R.layout.list_item, items);
		setListAdapter(myAdapter);

		// Entry 0 goes up one level; other entries open a folder or return a file
		AdapterView.OnItemClickListener listner = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
				// Position 0 is always the "..." entry from names, so it goes up instead of
				// opening a child.
				if (pos == 0) {
					moveBack();
				}

				if (pos != 0) {
					Log.w("appname", "filname" + fileNames[pos]);
					String fileName = fileNames[pos];
					prevPath = curPath;
					// curPath changes before the entry's type is known, so for a file the full
					// file path is what returnDir receives.
					curPath = curPath.concat("/" + fileName);
					Log.w("appname", "curpath::" + curPath);
					File file = new File(curPath);
					if (file.isDirectory()) {
						ArrayList<File> filterDirs = filter(file.listFiles(), onlyDirs, showHidden);
						fileNames = names(filterDirs);

						for (int i = 0; i < fileNames.length; i++) {
							Log.w("Safepad", "names[" + i + "]=" + fileNames[i]);

						}
						setTitle(curPath);
						// Contents are replaced in place so list rows and fileNames stay aligned
						// by position for the next click.
						myAdapter.clear();
						for (int j = 0; j < fileNames.length; j++) {
							Log.w("Safepad", "names[" + j + "]=" + fileNames[j]);
							myAdapter.add(fileNames[j]);

						}

					} else {
						DirectoryPickerActivity.this.returnDir(curPath);
					}
					myAdapter.notifyDataSetChanged();
				}
			}

		};

		lv.setOnItemClickListener(listner);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == PICK_DIRECTORY) {
			if (resultCode == RESULT_OK) {
				String newDir = (String) data.getExtras().get(DirectoryPickerActivity.CHOSEN_DIRECTORY);
				returnDir(newDir);
			}
		}
	}

	// Send the directory back to the calling activity
	private void returnDir(String directoryPath) {

		Intent result = new Intent();
		result.putExtra(CHOSEN_DIRECTORY, directoryPath);
		setResult(RESULT_OK, result);
		// Set before finishing so the caller's onRestart, if it checks the flag, does not relaunch
		// MainActivity.
		MainActivity.isApprunning = true;
		finish();
	}

	// Filter the list of files in the current directory
	public ArrayList<File> filter(File[] listFiles, boolean onlyDirs, boolean showHidden) {
		ArrayList<File> files = new ArrayList<File>();
		// A folder that cannot be listed gives null and shows as empty.
		if (listFiles == null)
			return files;
		for (File file : listFiles) {
			if (onlyDirs && !file.isDirectory())
				continue;
			if (!showHidden && file.isHidden())
				continue;
			files.add(file);
		}

		// File ordering compares full paths, which within one folder orders entries by name.
		Collections.sort(files);
		return files;
	}

	// Get file names, with "..." as the first entry
	public String[] names(ArrayList<File> files) {
		// One slot more than the files for "...", so a folder with no matching entries still gives
		// an array of length 1.
		String[] fileNames = new String[files.size() + 1];
		fileNames[0] = "...";
		int i = 1;
		for (File file : files)
			fileNames[i++] = file.getName();
		return fileNames;
	}

	public void moveBack() {

		int slashPos;
		// Scans back to the last '/': for /sdcard/Docs it stops at index 7, giving parent /sdcard.
		for (slashPos = curPath.length() - 1; slashPos >= 0 && curPath.charAt(slashPos) != '/'; slashPos--) {
		}
		String parentFolder = curPath.substring(0, slashPos);

		// With root /sdcard, /sdcard/Docs moves up to /sdcard, but at /sdcard the last slash is at
		// index 0, the parent is "", which does not contain the root, so nothing changes.
		if (parentFolder.contains(homeDir.getAbsolutePath())) {
			curPath = parentFolder;
			File file = new File(curPath);
			fileNames = names(filter(file.listFiles(), onlyDirs, showHidden));
			for (int i = 0; i < fileNames.length; i++) {
				Log.w("Safepad", "names[" + i + "]=" + fileNames[i]);

			}
			setTitle(curPath);
			myAdapter.clear();
			for (int j = 0; j < fileNames.length; j++) {
				Log.w("Safepad", "names[" + j + "]=" + fileNames[j]);
				myAdapter.add(fileNames[j]);
			}
			myAdapter.notifyDataSetChanged();
		}
	}

	public void onClickbtnBack(View v) {
		moveBack();
	}

	/**
	 * Returns the folder currently shown, which may be the root itself.
	 */
	public void onClickbtnChoose(View v) {
		Log.w("Safepad", "Curpath:" + curPath);
		DirectoryPickerActivity.this.returnDir(curPath);
	}

	public void onRestart() {
		super.onRestart();
		Log.w("Safepad", "NoteEdit:onRestart(): ");
		// False means onStop ran and nothing set the flag back before this restart.
		if (!MainActivity.isApprunning) {
			Intent mainActIntent = new Intent(this, MainActivity.class);
			mainActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			DirectoryPickerActivity.this.startActivity(mainActIntent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		MainActivity.isApprunning = true;
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.w("Safepad", "DirectoryPicker :onStop(): ");
		MainActivity.isApprunning = false;
		Log.e("Safepad", "DirectoryPicker:onStop:MainActivity.isApprunning" + MainActivity.isApprunning);
	}
}
