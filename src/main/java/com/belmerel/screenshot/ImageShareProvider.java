package com.belmerel.screenshot;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the app that receives a share read an image kept in the app's private files: the uri
 * names the file by its path under getFilesDir, and only a uri granted with the share opens.
 */
public class ImageShareProvider extends ContentProvider {

	public static Uri uriFor(Context context, File file) {
		String relative = file.getAbsolutePath().substring(context.getFilesDir().getAbsolutePath().length());
		return Uri.parse("content://" + context.getPackageName() + ".images" + relative);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// This reverses uriFor: the uri path, which starts with a slash, is resolved under
		// getFilesDir. The file always opens read-only, whatever mode is asked for.
		File file = new File(getContext().getFilesDir(), uri.getPath());
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		// Every uri reports JPEG, whatever file it names.
		return "image/jpeg";
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
