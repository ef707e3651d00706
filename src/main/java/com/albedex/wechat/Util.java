/*
 * Byte helpers for the WeChat share code: encode a bitmap as PNG bytes, download a URL's body,
 * drain a stream, or read a slice of a file. getHtmlByteArray and inputStreamToByte return null
 * rather than throwing when I/O fails, and readFromFile returns null when its arguments fail the
 * checks.
 */
package com.albedex.wechat;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Util {
	private static final String TAG = "SDK_Sample.Util";

	//bitmap转换成byte数组
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// The quality value is ignored for lossless PNG. Recycling happens only after compress has
		// read the pixels.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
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

	//根据url得到网络上的图片的数组
	public static byte[] getHtmlByteArray(final String url) {
		URL htmlUrl = null;
		InputStream inStream = null;
		try {
			htmlUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) htmlUrl.openConnection();
			// Any status other than 200 leaves inStream null, so the read inside inputStreamToByte
			// throws, the exception is caught there, and this method returns null.
			if(connection.getResponseCode()==HttpURLConnection.HTTP_OK){
				inStream = connection.getInputStream();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch(IOException e){
			e.printStackTrace();
		}
		return inputStreamToByte(inStream);
	}
	
	//将得到的图片流转换成byte数组
	public static byte[] inputStreamToByte(InputStream in){
		try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            int data = -1;
            // Reads one byte per call until -1 marks the end of the stream.
            while((data=in.read())!=-1){
                outStream.write(data);
            }
            byte[] byteArray = outStream.toByteArray();
            outStream.close();
            return byteArray;
        } catch (Exception e) {
            e.printStackTrace();
        }
	    return null;
	}
	
	public static byte[] readFromFile(String fileName, int offset, int len) {
		if (fileName == null) {
			return null;
		}

		File file = new File(fileName);
		if (!file.exists()) {
			Log.i(TAG, "readFromFile: file not found");
			return null;
		}

		// A len of -1 means the whole file, which only passes the bounds check below with offset
		// 0. For example, a 1000-byte file read at offset 200 gets len 1000, and since 200 + 1000
		// > 1000 the method returns null.
		if (len == -1) {
			len = (int) file.length();
		}

		Log.d(TAG, "readFromFile : offset = " + offset + " len = " + len + " offset + len = " + (offset + len));

		if (offset < 0) {
			Log.e(TAG, "readFromFile invalid offset:" + offset);
			return null;
		}
		if (len <= 0) {
			Log.e(TAG, "readFromFile invalid len:" + len);
			return null;
		}
		if (offset + len > (int) file.length()) {
			Log.e(TAG, "readFromFile invalid file len:" + file.length());
			return null;
		}

		byte[] b = null;
		try {
			RandomAccessFile in = new RandomAccessFile(fileName, "r");
			b = new byte[len]; // 创建合适文件大小的数组
			in.seek(offset);
			in.readFully(b);
			in.close();

		} catch (Exception e) {
			Log.e(TAG, "readFromFile : errMsg = " + e.getMessage());
			e.printStackTrace();
		}
		return b;
	}
}
