/*
 * Saves a bitmap as a JPEG file and shares it through an ACTION_SEND chooser. shareBitmap drives
 * the flow. createImageFile asks resolveDirectory for a folder: external storage when it is
 * mounted writable, otherwise the app's files directory. resolveDirectory records that choice in
 * internalStorage. saveBitmap then writes the image, and startShareIntent reads the same flag to
 * decide how to address the file. Because only resolveDirectory sets the flag, startShareIntent
 * relies on a directory having been resolved on that instance before it runs.
 */
package com.belmerel.screenshot;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class ImageShareHelper{	
	/**
	 * Starts true, is overwritten by every resolveDirectory call, and is read by startShareIntent
	 * to pick the uri form.
	 */
	private boolean internalStorage = true;
	private final String folderName = "xmas";
	private final String extension = ".jpg";
	
	/**
	 * Created lazily, so once set, getInstance hands back the same DefaultImageShareHelper on
	 * every call.
	 */
	private static ImageShareHelper instance = null;
	
	public static ImageShareHelper getInstance(){
		if( instance == null ){
			instance = new DefaultImageShareHelper();
		}
		return instance;
	}
	
	
	private String externalDirectory(String name)
	{
	  // The path keeps the separators added by normalizePath, so the name "xmas" gives the storage
	  // root followed by "/xmas/".
	  String directoryName = Environment.getExternalStorageDirectory().getAbsolutePath()+(normalizePath(name));
	  File directory = new File( directoryName );
	  if( ! directory.exists()){
		  directory.mkdirs();
	  }
	  return directoryName;
	}
	
	/**
	 * A null bitmap writes nothing and leaves the file as it was created. Quality is 90 of 100.
	 * With recycle true the bitmap's pixels are freed after writing, so the caller must not draw
	 * it again.
	 */
	private void saveBitmap( Bitmap bmp, File file, boolean recycle ) throws IOException{
		if (bmp != null) {
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);      	              
			out.close();
			if( recycle )
				bmp.recycle();
		}		
	}



	private void setInternalStorage(boolean internalStorage) {
		this.internalStorage = internalStorage;
	}
	
	private final int readOnlyState = 0;
	private final int unavailableState = 1;
	private final int writableState = 2;
	/**
	 * Only MEDIA_MOUNTED counts as writable. A read-only mount maps to readOnlyState and every
	 * other state to unavailableState, and resolveDirectory falls back to internal storage for
	 * both.
	 */
	private int getStorageState(){
		int result = unavailableState;
		String state = Environment.getExternalStorageState();
		if( Environment.MEDIA_MOUNTED.equals(state) ){
			result = writableState;
		} else if( Environment.MEDIA_MOUNTED_READ_ONLY.equals(state) ){
			result = readOnlyState;
		}
		
		return result;
	}
	
	/**
	 * Wraps the name in separators on both sides: "xmas" and "/xmas" both become "/xmas/", and an
	 * already wrapped name comes back unchanged.
	 */
	private String normalizePath( String path ){
		if( !path.startsWith(File.separator)){
			path = File.separator + path;
		}
		
		if( !path.endsWith(File.separator)){
			path = path + File.separator;
		}
		return path;
	}
	
	// Method to get Photo Directory from InternalMemory for given root dir
	private String internalDirectory(Context context, String name)
	{
		
	  String directoryName = context.getFilesDir().getAbsolutePath()+(normalizePath(name));
	  File directory = new File( directoryName );
	  if( ! directory.exists()){
		  directory.mkdirs();
	  }
	  return directoryName;
	}
	

	/** Create a File for saving an image */
	public File createImageFile( Context context, String extDir )
	{
		// A null name falls back to the fixed "xmas" folder, since normalizePath calls methods on
		// the name and cannot take null.
		if( extDir == null ){
			extDir = folderName;
		}
	    String millis = String.valueOf(System.currentTimeMillis());
	    // Drops the first third of the digits. A 13-digit value gives 13/3 = 4, so its last 9
	    // digits become the suffix, as in ghost123456789.jpg.
	    String suffix = millis.substring(millis.length()/3);
	    File saveDir = new File( resolveDirectory(context, extDir) );
	    
	    if( ! saveDir.exists()){
	    	saveDir.mkdirs();
	    }

	    // Create a media file name
	    File mediaFile = new File( saveDir.getAbsolutePath() + File.separator + "ghost" + suffix + extension );
	    
	    // An existing file with the same name is reused as it is. A failed creation is only logged
	    // and the File is still returned, so saving may fail later with an IOException.
	    if( !mediaFile.exists() ){
	    	try {
				mediaFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    return mediaFile;
	}

	
	public void shareBitmapWithResources(Bitmap bmp, Context context, Integer sharingTitle,
			Integer subjectRes, String textShare, String type, boolean enviarImagen) {
		String strTitle = "";
		// A null resource id leaves an empty string instead of being resolved.
		if( subjectRes != null ){
			strTitle = context.getResources().getString(subjectRes);
		}
		String sendTitle = "";
		if( sharingTitle != null ){ 
			sendTitle = context.getResources().getString( sharingTitle );
		}
		shareBitmap( bmp, context, sendTitle, strTitle, textShare, type, enviarImagen);
	}

	public void shareBitmap(Bitmap bmp, Context context, final String sharingTitle, final String subject,
			String textShare, String type, boolean enviarImagen ) {
		ImageShareHelper helper = ImageShareHelper.getInstance();
		File file = helper.createImageFile(context, null);

		try {
			// recycle is true, so bmp is no longer usable after this call, and an IOException
			// while writing skips the share entirely.
			saveBitmap(bmp, file, true);
			startShareIntent(file, context, sharingTitle, subject, textShare, type, enviarImagen); 
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	public void startShareIntent(File file, Context context, final String sharingTitle, 
			final String subject, String textShare, String type, boolean enviarImagen) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		
		// With enviarImagen false or no file, the intent carries only the subject and text.
		if( enviarImagen && file != null ){
			Uri uri = Uri.parse( "file://" + file.getAbsolutePath() );
			// Another app can't read the private files directory, so a file there goes out as a
			// content uri that the share grants it to read.
			if( internalStorage ){
				uri = ImageShareProvider.uriFor( context, file );
				intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION );
			}
			intent.putExtra(Intent.EXTRA_STREAM, uri);
		}
		
		// Null text and subject are sent as empty strings, so both extras are always present.
		if( textShare == null ){
			textShare = "";
		}
		if( subject == null ){
			intent.putExtra(Intent.EXTRA_SUBJECT, "");
		} else {
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);		
		}
		intent.putExtra(Intent.EXTRA_TEXT, textShare );
		// The MIME type decides which apps the chooser offers, for example image/jpeg for the
		// saved file.
		intent.setType(type);
		context.startActivity(Intent.createChooser(intent, new String (sharingTitle)));
	}

	public String resolveDirectory(Context context, String rootName) {
		String result = "";
		// The storage state is checked on every call, so the choice and the internalStorage flag
		// can change between shares.
		if( getStorageState() == writableState){// si se puede escribir en sd
			setInternalStorage( false );
			result = externalDirectory( rootName );
		} else {
			setInternalStorage( true );
			result = internalDirectory( context, rootName );
		}
		return result;
	}
}
