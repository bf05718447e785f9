/*
 * Exports the app's "data" database to a timestamped file in a safepad folder on external storage
 * once the user confirms a dialog. The OK handler creates the folder, writes a two-byte header
 * with AddSyncByteToFile, then appends the database with copy. That order matters: the header
 * write truncates the file and copy only appends after it.
 */
package com.elrenia.notepad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class ExportHandler {
	private Context mAppContext;

	public void Export(Context context) {
		File exportDir = Environment.getExternalStorageDirectory();
		final String newFolderPath = exportDir.getAbsolutePath() + "/safepad";
		mAppContext = context;
		AlertDialog.Builder builder = new AlertDialog.Builder(mAppContext);
		builder.setTitle("Export");
		builder.setMessage("The file will be exported in the following path:" + newFolderPath);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				File newFolder = new File(newFolderPath);
				newFolder.mkdirs();
				File currentDB, backupDB;
				String currentDBPath = mAppContext.getDatabasePath("data").toString();
				currentDB = new File(currentDBPath);
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
				String formattedDate = df.format(c.getTime());
				// The timestamp runs to the second, so two exports within the same second write to
				// the same file name.
				String fileName = "/data" + formattedDate + ".db";
				String exportFile = newFolderPath.concat(fileName);
				backupDB = new File(exportFile);

				try {
					// A creation failure is only logged; the writes below open the file again and
					// any error there reaches the failure toast.
					backupDB.createNewFile();
				} catch (IOException e1) {

					Log.w("Safepad", "file creation problem");
					Log.w("Safepad", "" + e1);
				}
				try {
					AddSyncByteToFile(backupDB);
					copy(currentDB, backupDB);
					Toast.makeText(mAppContext, "Exported successfully", Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					Log.w("Safepad", "bad kkk");
					e.printStackTrace();
					Toast.makeText(mAppContext, "Export failed", Toast.LENGTH_LONG).show();
				}
			
				dialog.cancel();

				}
			});

	builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	});

	builder.show();

	}

	public void copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);

		// Append mode keeps the header already written at the start of the file.
		OutputStream out = new FileOutputStream(dst, true);

		// Transfer bytes from in to out; both are closed even when a read or write fails
		byte[] buf = new byte[256];
		int len;
		try {
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	public void AddSyncByteToFile(File file) throws IOException {
		// The header is SYNC_BYTE_SIZE copies of hex b (11), which ExportedDbIdentifierManager
		// reads back as export version 2.
		int numberOfSyncbyte = ExportedDbIdentifierManager.SYNC_BYTE_SIZE;
		// Not in append mode, so any earlier content of the file is discarded before the header
		// goes in.
		OutputStream out = new FileOutputStream(file);

		byte[] buf = new byte[numberOfSyncbyte];

		for (int pos = 0; pos < numberOfSyncbyte; pos++) {

			buf[pos] = Byte.parseByte("b", 16);
		}
		try {
			out.write(buf);
			Log.w("Safepad", Arrays.toString(buf));
		} finally {
			out.close();
		}

		// Read the header back for logging
		InputStream in = new FileInputStream(file);
		byte[] readByte = new byte[numberOfSyncbyte];
		try {
			in.read(readByte);
			Log.w("Safepad", Arrays.toString(readByte));
		} finally {
			in.close();
		}

	}

}
