package com.selravan.plus360home.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
	/**
	 * Quality is on the 0 to 100 scale that Bitmap.compress uses for JPEG.
	 */
	public static final int JPEG_IMAGE_QUALITY = 50;
	private final static String TAG = "BitmapUtil";
	
	/**
	 * Decodes and loads a Bitmap from the given File if it exists and 
	 * returns the created Bitmap. 
	 * 
	 * @param file	the File to read the Bitmap from
	 * @return the Bitmap object or null if Bitmap could not be created
	 * @throws IOException
	 */
	public static Bitmap loadBitmapFromFile(File file) throws IOException
	{
		// A null file gives null, but a missing file makes FileInputStream throw
		// FileNotFoundException.
		if(file == null)
			return null;
		
		Bitmap bitmap = null;
		
		InputStream inputStream = new FileInputStream(file);
		
		// decodeStream returns null when the content cannot be decoded as an image.
		bitmap = BitmapFactory.decodeStream(inputStream);
		inputStream.close();
		
		return bitmap;
	}
	
	/**
	 * Resizes the given image file (must be jpeg or png) on disk to ensure that it will be loadable
	 * as a Bitmap into memory on the current device.
	 * 
	 * @param origFile 		the original image to resize from
	 * @param resizedFile 	the location where the resized image will be saved
	 * @param mimeType 		the type of file (jpeg or png)
	 * @param maxSize 		the maximum height used to down-sample the image
	 * @throws IOException
	 */
	public static void resizeImageFile(File origFile, File resizedFile, String mimeType, float maxSize) throws IOException
	{
		// If the source is missing or no destination is given, the method does nothing and reports
		// nothing.
		if(origFile != null && origFile.exists() && resizedFile != null)
		{
			// Width is passed as 0, meaning no width limit, so only maxSize bounds the sample
			// size.
			Bitmap resizedBM = BitmapUtil.loadBitmapFromFile(origFile, 0, maxSize);
			// An undecodable source leaves any existing resized file in place.
			if(resizedBM == null)
				return;
			
			if(resizedFile.exists())
				resizedFile.delete();
			
			FileOutputStream fop = new FileOutputStream(resizedFile);
			
			// For a mime type other than jpeg or png, the destination is created but left empty.
			if(mimeType.equals(MimeTypes.JPEG))
			{
				resizedBM.compress(Bitmap.CompressFormat.JPEG, BitmapUtil.JPEG_IMAGE_QUALITY, fop);
			}
			else 
			{
				if(mimeType.equals(MimeTypes.PNG))
				{
					// PNG is lossless, so the quality argument has no effect.
					resizedBM.compress(Bitmap.CompressFormat.PNG, 0, fop);
				}
				
			}
			
			fop.close();
		}
			return;
	}
	
	/**
	 * Decodes the given file into a down-sampled bitmap. The sample size is chosen from
	 * @param @maxHeight, or from @param @maxWidth if the height is within its limit.
	 * 
	 * A 0 or negative value for @param @maxHeight or @param @maxWidth indicates no limit for the given dimension
	 * 
	 * @param file				the file to decode a bitmap from
	 * @param maxWidth			the desired maximum width of the resulting bitmap or 0 if there is no limit
	 * @param maxHeight			the desired maximum height of the resulting bitmap or 0 if there is no limit
	 * @return the new down-sampled bitmap or null if no bitmap could be created
	 */
	public static Bitmap loadBitmapFromFile(File file, float maxWidth, float maxHeight) throws IOException{
		Bitmap bitmap = null;
		InputStream in = null;
		
		if(file == null || !file.exists())
			return null;
		
		//First pass over the stream to calculate the dimensions	
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen before the full decode.
		options.inJustDecodeBounds = true;
		in = new FileInputStream(file);
		BitmapFactory.decodeStream(in, null, options);
		try{
			in.close();
		}
		catch(IOException e)
		{
			Log.e(TAG, "Error creating inputStream", e);
		}
		
		options.inSampleSize = calculateInSampleSize(options, maxWidth, maxHeight);
		
		//second pass over the stream to actually fetch the bitmap
		options.inJustDecodeBounds = false;
		// The first stream was consumed and closed, so a fresh one is opened for the real decode.
		try{ 
			in = new FileInputStream(file);
		}
		catch(IOException e)
		{
			Log.e(TAG, "Error creating inputStream", e);
		}
		
		
		bitmap = BitmapFactory.decodeStream(in, null, options);
		
		try{
			in.close();
		}
		catch(IOException e)
		{
			Log.e(TAG, "error closing input stream");;
		}
		
		return bitmap;
	}
	
	/**
	 * Returns a power of two, at least 1, for BitmapFactory.Options.inSampleSize.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options opts,
		float maxWidth, float maxHeight) {

		final int height = opts.outHeight;
		final int width = opts.outWidth;

		// Height takes precedence; width is considered only when height is within its limit or
		// unlimited.
		int inSampleSize = 1;

		if (height > maxHeight && maxHeight > 0) {
			// Height exceeds the limit here, so the ratio is above 1 and rounds to at least 1,
			// which keeps the logarithm below defined. Example: height 2400 with maxHeight 800
			// gives 3, which the power-of-two step lowers to 2.
			inSampleSize = Math.round((float) height / maxHeight);
		} else if (width > maxWidth && maxWidth > 0) {
			inSampleSize = Math.round((float) width / maxWidth);
		}

		// Round the sample size down to a power of 2
		return (int) Math.pow(2, Math.floor(Math.log(inSampleSize) / Math.log(2)));
	}
}
