/*
 * Static helpers for image and file bytes: PNG-encoding a Bitmap, decoding a downscaled and
 * optionally centre-cropped thumbnail from a path, fetching a URL's body, and reading a byte range
 * of a file. getHtmlByteArray hands its stream to inputStreamToByte; the other methods stand
 * alone. Decode, fetch and read failures are logged and turned into a null result, while bad
 * arguments to extractThumbNail fail a junit assertion.
 */
package com.welnolia.applogin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import junit.framework.Assert;

public class WeiXinUtils {
	private static final String TAG = "sampleapp";
	
	// 解析微信图片的时候bitmap内存占用大小限制(byte)
	private static final int MAX_DECODE_PICTURE_SIZE = 2764800; 
	
	 /**
     * 将bitmap转换为byte[]
     * @param bmp 
     * @param needRecycle 是否需要手动回收bitmap
     * @return
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling happens only after compress has written all bytes to the stream, so the
        // returned array stays usable.
        if (needRecycle) {
            bmp.recycle();
        }
        
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return result;
    }
    
    /**
     * 从本地文件提取缩略图
     * @param imagePath
     * @param round
     * @param width
     * @param crop
     *            是否剪裁
     * @return
     */
    public static Bitmap extractThumbNail(final String imagePath, final int round, final int width, final boolean crop) {
		// A null or empty path or a non-positive round or width throws AssertionFailedError
		// instead of returning null.
		Assert.assertTrue(imagePath != null && !imagePath.equals("") && round > 0 && width > 0);
		Bitmap result = null;

		try {
			BitmapFactory.Options optsDecode = new BitmapFactory.Options();
			// First pass fills only outWidth and outHeight without decoding pixels, so the bitmap
			// below is normally null.
			optsDecode.inJustDecodeBounds = true;
			Bitmap bmpnull= BitmapFactory.decodeFile(imagePath, optsDecode);
			if(null!=bmpnull){
				bmpnull.recycle();
			}		
			

			Log.d(TAG, "extractThumbNail: round=" + width + "x" + round +
						", crop=" + crop);
			final double beY = optsDecode.outHeight * 1.0 / round;
			final double beX = optsDecode.outWidth * 1.0 / width;
			Log.d(TAG, "extractThumbNail: extract beX = " + beX + ", beY = " + beY);
			// crop takes the smaller ratio so the decoded image still covers the target and can be
			// trimmed, otherwise the larger so it fits inside; a 1000x800 source with width 200
			// and round 100 gives beX 5 and beY 8, so crop samples by 5 and no-crop by 8.
			optsDecode.inSampleSize = (int) (crop ? (beY > beX ? beX : beY) : (beY < beX ? beX : beY));
			
			// A source smaller than the target gives a ratio below 1, which truncates to 0 and is
			// raised to 1.
			if (optsDecode.inSampleSize <= 1) {
				optsDecode.inSampleSize = 1;
			}
		
			// For a 4000x3000 source this stops at 5 when the ratio gave less, since 12,000,000 /
			// 5 is within the cap and 12,000,000 / 4 is not.
			while (optsDecode.outHeight * optsDecode.outWidth / optsDecode.inSampleSize > MAX_DECODE_PICTURE_SIZE) {
				optsDecode.inSampleSize++;
			}

			int newHeight = round;
			int newWidth = width;
			
			// One side of width x round is stretched to keep the source aspect ratio: in the
			// example crop keeps width 200 and sets height 200*800/1000 = 160, while no crop keeps
			// height 100 and sets width 100*1000/800 = 125.
			if (crop) {
				if (beY > beX) {
					newHeight = (int) (newWidth * 1.0 * optsDecode.outHeight / optsDecode.outWidth);
				} else {
					newWidth = (int) (newHeight * 1.0 * optsDecode.outWidth / optsDecode.outHeight);
				}
			} else {
				if (beY < beX) {
					newHeight = (int) (newWidth * 1.0 * optsDecode.outHeight / optsDecode.outWidth);
				} else {
					newWidth = (int) (newHeight * 1.0 * optsDecode.outWidth / optsDecode.outHeight);
				}
			}

			optsDecode.inJustDecodeBounds = false;
			Log.i(TAG, "bitmap required size=" + newWidth + "x" + newHeight + 
					", orig=" + optsDecode.outWidth + "x" + optsDecode.outHeight + 
					", sample=" + optsDecode.inSampleSize);
			Bitmap bmp = BitmapFactory.decodeFile(imagePath, optsDecode);
			if (bmp == null) {
				Log.e(TAG, "bitmap decode failed");
				return null;
			}
			
			Log.i(TAG, "bitmap decoded size=" + bmp.getWidth() + "x" + bmp.getHeight());
			result = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
			// createScaledBitmap can return the same object when no scaling is needed, so the
			// decoded bitmap is recycled only when a distinct one came back.
			if (result != null && result != bmp) {
				bmp.recycle();
			} else {
				result = bmp;
			}
			
			if (crop) {
				// Cuts a centred width x round window; in the example the offsets are 0 and
				// (160-100)>>1 = 30, giving 200x100.
				Bitmap croped = Bitmap.createBitmap(result, (result.getWidth() - width) >> 1, (result.getHeight() - round) >> 1, width, round);
				if (croped == null || croped == result) {
					return result;
				}
				
				result.recycle();
				result = croped;
				Log.i(TAG, "bitmap croped size=" + result.getWidth() + "x" + result.getHeight());
			}
			
		} catch (OutOfMemoryError e) {			
			Log.e(TAG, "decode bitmap failed: " + e.getMessage());
			result = null;
		}
			
		return result;
	}
	
    public static byte[] getHtmlByteArray(final String url) {    	
    	InputStream is = null;
    	HttpURLConnection conn = null;
    	try {
    		URL strurl = new URL(url);    	
    		conn = (HttpURLConnection) strurl.openConnection();
    		// Any status other than 200 or a connection failure leaves is null, and
    		// inputStreamToByte then returns null because reading the null stream throws inside
    		// its catch-all.
    		if(conn.getResponseCode() == 200) {
    			is = conn.getInputStream();   			
    		}
    	} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		byte[] data = inputStreamToByte(is);
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (conn != null) {
			conn.disconnect();
		}
		return data; 	
    }
    
    /**
     * InputStream转Byte
     * @param is
     * @return
     */
    public static byte[] inputStreamToByte(InputStream is) {
    	try{ 
    		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
    		int ch; 
    		while ((ch = is.read()) != -1) { 
    			bytestream.write(ch); 
    		}
    		byte imgdata[] = bytestream.toByteArray();
    		bytestream.close(); 
    		return imgdata; 
    	}catch(Exception e) { 
    		e.printStackTrace();
    	} 
    	return null;
    }
    
    /**
     * 读取文件
     * @param offset 偏移量
     * @param length 读取长度
     * @return 长度不够或出错返回null
     */
    public static byte[] readFromFile(String fileName, int offset, int len) {
    	if (fileName == null) {
    		return null;
    	}
    	
    	File file = new File(fileName);   	
    	if (!file.exists()) {
    		Log.i(TAG, "readFromFile: file not found");
    		return null;
    	}

    	// len -1 means the whole file length counted from zero, so with a non-zero offset the
    	// range check rejects it: a 100-byte file at offset 10 gives 110 > 100 and null.
    	if(len==-1) len = (int)file.length();
    	
    	Log.d(TAG,"readFromFile : offset = " + offset + " len = " + len + " offset + len = " + (offset + len));
    	if(offset < 0){
    		Log.e(TAG, "readFromFile invalid offset:" + offset);
    		return null;
    	}
    	if(len <= 0 ){
    		Log.e(TAG, "readFromFile invalid len:" + len);
    		return null;
    	}
    	if(offset + len > (int)file.length()){
    		Log.e(TAG, "readFromFile invalid file len:" + file.length());
    		return null;
    	}
    		
    	// On a read error null is returned.
    	byte[] b = null;  
    	RandomAccessFile in = null;
    	try {  
    		in = new RandomAccessFile(fileName, "r");
    		b = new byte[len];  //创建合适文件大小的数组   	   
    		in.seek(offset);
    		// readFully fills all len bytes or throws, so a returned array is always complete.
    		in.readFully(b);  
    	} catch (Exception e) {
    		Log.e(TAG, "readFromFile : errMsg = " + e.getMessage());
    		e.printStackTrace();  
    		b = null;
    	} finally {
    		if (in != null) {
    			try {
    				in.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	return b;  
    }
}
