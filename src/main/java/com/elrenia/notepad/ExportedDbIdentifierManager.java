/*
 * Identifies and strips the two-byte header that ExportHandler puts in front of an exported
 * database. getDatabaseExportVersion maps that header to an enum value, and removeSyncByteAndSave
 * uses it to copy only the bytes after a known header into another file, reporting success as a
 * boolean.
 */
package com.elrenia.notepad;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class ExportedDbIdentifierManager {
	public enum DATABASE_EXPORT_VERSION {
		DATABASE_EXPORT_VERSION_1,
		DATABASE_EXPORT_VERSION_2,
		DATABASE_EXPORT_VERSION_INVALID,
	}

	public static final int SYNC_BYTE_SIZE = 2;

	/**
	 * Hex a (10) marks version 1 and hex b (11) marks version 2; a header counts only when both
	 * bytes hold the same one of these values.
	 */
	private static byte DATABASE_EXPORT_VERSION_1_BYTE = Byte.parseByte("a", 16);
	private static byte DATABASE_EXPORT_VERSION_2_BYTE = Byte.parseByte("b", 16);
	DATABASE_EXPORT_VERSION exportVersion;
	static String className = "ExportedDbIdentifierManager";

	public static ExportedDbIdentifierManager.DATABASE_EXPORT_VERSION getDatabaseExportVersion(File file) {
		ExportedDbIdentifierManager.DATABASE_EXPORT_VERSION version = DATABASE_EXPORT_VERSION.DATABASE_EXPORT_VERSION_INVALID;

		try {
			InputStream ins = new FileInputStream(file);
			byte[] readByte = new byte[SYNC_BYTE_SIZE];
			// A file shorter than two bytes leaves the unread entries at 0, which matches neither
			// marker, so the result stays INVALID.
			ins.read(readByte);
			ins.close();
			if ((readByte[0] == DATABASE_EXPORT_VERSION_1_BYTE) && (readByte[1] == DATABASE_EXPORT_VERSION_1_BYTE)) {
				version = DATABASE_EXPORT_VERSION.DATABASE_EXPORT_VERSION_1;

			} else if ((readByte[0] == DATABASE_EXPORT_VERSION_2_BYTE)
					&& (readByte[1] == DATABASE_EXPORT_VERSION_2_BYTE)) {
				version = DATABASE_EXPORT_VERSION.DATABASE_EXPORT_VERSION_2;
			}

			Log.w("Safepad", className + ":getDatabaseExportVersion:" + Arrays.toString(readByte));
		} catch (FileNotFoundException e) {
			Log.w("Safepad", className + ":getDatabaseExportVersionFile not found Exception");
			e.printStackTrace();
		} catch (IOException e) {
			Log.w("Safepad", className + ":getDatabaseExportVersionIO Exception");
			e.printStackTrace();
		}
		return version;
	}

	// Copies srcFile to destFile without the leading sync bytes
	public static boolean removeSyncByteAndSave(File srcFile, File destFile) {
		boolean status = false;
		InputStream in = null;
		try {
			in = new FileInputStream(srcFile);
		} catch (IOException e1) {
			Log.w("Safepad", className + ":removeSyncByteAndSaveSRC:" + srcFile + ":");
			Log.w("Safepad", className + ":removeSyncByteAndSaveproblem in input file stream");
			return status;
		}
		OutputStream out = null;
		try {

			byte[] buf = new byte[256];
			byte[] syncByte = new byte[SYNC_BYTE_SIZE];
			// Consumes the header from this stream so the copy loop starts at the database bytes;
			// the version check below opens the file separately.
			in.read(syncByte);
			Log.w("Safepad", "removeSyncByteAndSave:Sync byte read from file" + Arrays.toString(syncByte));
			// An unknown header skips the copy, leaves status false and never opens destFile.
			if (DATABASE_EXPORT_VERSION.DATABASE_EXPORT_VERSION_INVALID != getDatabaseExportVersion(srcFile)) {

				try {
					out = new FileOutputStream(destFile);
				} catch (IOException e2) {
					Log.w("Safepad", "removeSyncByteAndSave:DST:" + destFile + ":");
					Log.w("Safepad", "removeSyncByteAndSave: problem in output file stream");
					return status;
				}

				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}

				// For example, a 1002-byte export with header 11 11 yields a 1000-byte destFile
				// and true.
				status = true;

			}

		} catch (IOException e) {
			Log.w("Safepad", "removeSyncByteAndSave: write problem");
		} finally {
			// Both streams are closed on every path, an unknown header and a failed copy included.
			try {
				in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				Log.w("Safepad", "removeSyncByteAndSave: close problem");
			}
		}

		return status;
	}
}
