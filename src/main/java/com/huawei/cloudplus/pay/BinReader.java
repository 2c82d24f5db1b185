/*
 * Reads length-prefixed records from an asset file. At the given byte offset, a record starts with
 * a 4-byte big-endian length followed by that many data bytes. readFileToIs wraps the data in an
 * in-memory stream, and readImage decodes it into a Bitmap. Both return null when any exception is
 * thrown.
 */
package com.huawei.cloudplus.pay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 功能描述: 按偏移量从资源文件中读取数据
 */
public class BinReader {
	private Context context;

	public BinReader(Context context) {
		this.context = context;
	}

	/**
	 * 根据文件名及偏移量读取数据并生成输入流
	 * 
	 * @param fileName
	 *            文件名
	 * @param offset
	 *            文件偏移量
	 * @return 生成的输入流
	 */
	public InputStream readFileToIs(String fileName, long offset) {
		InputStream inputStream = null;
		int dataLength = 0;
		ByteArrayInputStream isBm = null;
		try {
			inputStream = this.context.getAssets().open(fileName);
			inputStream.skip(offset);
			// Big-endian assembly: header bytes 00 00 01 02 give (1 << 8) | 2 = 258.
			dataLength |= inputStream.read() & 0x000000ff;
			dataLength <<= 8;
			dataLength |= inputStream.read() & 0x000000ff;
			dataLength <<= 8;
			dataLength |= inputStream.read() & 0x000000ff;
			dataLength <<= 8;
			dataLength |= inputStream.read() & 0x000000ff;
			// The array is sized straight from the header, so the header must hold the true record
			// length.
			byte[] bytes = new byte[dataLength];
			inputStream.read(bytes, 0, bytes.length);
			inputStream.close();
			isBm = new ByteArrayInputStream(bytes);
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
		}
		return isBm;
	}

	/**
	 * 根据图片文件名及偏移量读取并生成BitMap
	 * 
	 * @param fileName
	 *            图片文件名
	 * @param offset
	 *            图片文件偏移量
	 * @return 生成的Bitmap
	 */
	public Bitmap readImage(String fileName, long offset) {
		Bitmap image = null;
		InputStream inputStream = null;
		int dataLength = 0;
		byte[] bytes;
		try {
			inputStream = this.context.getAssets().open(fileName);
			inputStream.skip(offset);
			dataLength |= inputStream.read() & 0x000000ff;
			dataLength <<= 8;
			dataLength |= inputStream.read() & 0x000000ff;
			dataLength <<= 8;
			dataLength |= inputStream.read() & 0x000000ff;
			dataLength <<= 8;
			dataLength |= inputStream.read() & 0x000000ff;
			bytes = new byte[dataLength];
			inputStream.read(bytes, 0, bytes.length);
			inputStream.close();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
			return image;
		}
		// BitmapFactory returns null when the bytes are not a decodable image.
		image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		return image;
	}
}
