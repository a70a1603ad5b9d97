/*
 * Reads whole input streams into byte arrays and estimates an AMR file's duration by stepping
 * through its frame header bytes.
 */
package com.zyq.msrsj.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class StreamTool {
	 /**
	  * Copies in 1024-byte chunks until read returns -1, then closes the given stream and returns
	  * everything read.
	  */
	 public static byte[] readInputStream(InputStream inStream) throws Exception{  
	        ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
	        //创建一个Buffer  
	        byte[] buffer = new byte[1024];  
	        //每次读取的长度，如果为-1，代表全部读取完毕  
	        int len = 0;  
	        //从输入流把数据读取到buffer里  
	        while( (len=inStream.read(buffer)) != -1 ){  
	            //把buffer里的数据写入输出流，len代表读取的长度  
	            outStream.write(buffer, 0, len);  
	        }  
	        //关闭输入流  
	        inStream.close();  
	        //返回outStream里的全部数据  
	        return outStream.toByteArray();  
	    }
	public static long getAmrDuration(File file) throws IOException {
		long duration = 0;
		int[] packedSize = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0,
				0, 0 };
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(file, "r");
			long length = file.length();// 文件的长度
			int pos = 6;// 设置初始位置
			int frameCount = 0;// 初始帧数
			int packedPos = -1;
			byte[] datas = new byte[1];// 初始数据值
			// After the first 6 bytes, each step reads one header byte, takes bits 3 to 6 as an
			// index into packedSize and jumps that size plus one. Indexes 9 to 15 map to 0, so
			// such a byte advances only one position. Each step counts one frame.
			while (pos < length) {
				randomAccessFile.seek(pos);
				if (randomAccessFile.read(datas, 0, 1) != 1) {
					// On a short read, a length-based estimate is stored; the frame-count term is
					// still added to it after the loop.
					duration = length > 0 ? ((length - 6) / 650) : 0;
					break;
				}
				packedPos = (datas[0] >> 3) & 0x0F;
				pos += packedSize[packedPos] + 1;
				frameCount++;
			}
			duration += frameCount * 20;// 帧数*20
		} finally {
			if (randomAccessFile != null) {
				randomAccessFile.close();
			}
		}
		return duration;
	}
}
