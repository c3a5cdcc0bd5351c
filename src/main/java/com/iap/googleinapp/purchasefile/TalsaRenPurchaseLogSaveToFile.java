/*
 * Keeps a local text log of Google Play purchase details and uploads it. checkTodayDate and
 * createFileName build a date key and a "<date>_<GAME_ID>_.log" name from today's calendar date.
 * readStrFromGooglePlayConsume formats one purchase as a single timestamped line, saveToFile
 * appends a string to a File, and getInfoFromFile reads a whole file back as a String. sendFile
 * posts a file as multipart/form-data to PURCHASE_LOG_FILE and returns the response body. The
 * methods share no state beyond TalsaRen's static fields; the caller picks the File and combines
 * the steps.
 */
package com.iap.googleinapp.purchasefile;

import android.content.Context;
import android.util.Log;

import com.talsaren.android.TalsaRen;
import com.talsaren.android.utils.TalsaRenExceptionUtil;
import com.talsaren.android.utils.TalsaRenLogUtil;
import com.talralio.constant.TalsaRenURLMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

public class TalsaRenPurchaseLogSaveToFile {
	
	/**
	 * Tag used by every log call in this class.
	 */
	private final static String TAG= "uploadFile";
	/**设置连接超时 100 秒*/
	private static final int TIME_OUT=100000;
	/**设置编码*/
	private static final String CHARSET="utf-8";
	
	public TalsaRenPurchaseLogSaveToFile(Context context){
	}
	
	public static TalsaRenPurchaseLogSaveToFile insatance;
	
	/**
	 * Lazily creates a single shared instance; synchronized so concurrent callers get the same
	 * one, and the context is ignored.
	 */
	public static synchronized TalsaRenPurchaseLogSaveToFile getInsatnce(Context context){
		if(insatance==null){
			
			insatance = new TalsaRenPurchaseLogSaveToFile(context);
		}
		return insatance;
	}
	
	
	public static String checkTodayDate(){
		// Locale.CHINA sets the calendar conventions, while the time zone is still the device
		// default.
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH)+1;
		int d = cal.get(Calendar.DAY_OF_MONTH);
		// Month and day are not zero-padded and have no separator, so month 3, day 5 gives the
		// year followed by "35".
		return ""+y+m+d;
	}
	
	
	public static StringBuilder createFileName(Context context){
		Calendar cal = Calendar.getInstance(Locale.CHINA);
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH)+1;
		int d = cal.get(Calendar.DAY_OF_MONTH);
		
		StringBuilder sb_time = new StringBuilder();
		sb_time.append(y).append(m).append(d);
		
		StringBuilder sb_logname = new StringBuilder();
		// With GAME_ID g and month 3, day 5, the name is the year, then "35_g_.log"; note the "_"
		// before ".log".
		sb_logname.append(sb_time.toString()).append("_")
		.append(TalsaRen.GAME_ID).append("_").append(".log");
		
		
		return sb_logname;
	}
	
	
	public static String readStrFromGooglePlayConsume(Context context,String pay_ext,String pay_amount,String pay_currency, 
			String serverId,
			String item,
			String package_name,
			String orderId,
			String token){
	
		// Uses the default locale, unlike the two date methods above, and adds hour, minute and
		// second for the line's timestamp.
		Calendar cal = Calendar.getInstance();
		int y = cal.get(Calendar.YEAR);
		int m = cal.get(Calendar.MONTH)+1;
		int d = cal.get(Calendar.DAY_OF_MONTH);
		int h = cal.get(Calendar.HOUR_OF_DAY);
		int mi = cal.get(Calendar.MINUTE);
		int s = cal.get(Calendar.SECOND);
		
		StringBuilder sb_time = new StringBuilder();
		sb_time.append(y).append("年").append(m).append("月")
		.append(d).append("日").append(h).append("时").append(mi)
		.append("分").append(s).append("秒");
		
		TalsaRenLogUtil.i(TAG, "存入文件时间："+sb_time);
		
		StringBuilder sb = new StringBuilder();
	
		// Fields are separated by " ; " and the string ends in "\n", so each call yields one line
		// that saveToFile can append.
		sb.append("googleplayconsume:").append(sb_time)
		.append("  ")
		.append("product_id:").append(TalsaRen.GAME_ID).append(" ; ")
		.append("union_id:").append(TalsaRen.UNION_ID).append(" ; ")
		.append("child_union_id:").append(TalsaRen.UNION_SUB_ID).append(" ; ")
		.append("game_code:").append( TalsaRen.GAMECODE).append(" ; ")
		.append("v:").append("Android2.0.0").append(" ; ")
		.append("sign:").append(TalsaRen.LOGIN_AUTH_TOKEN).append(" ; ")
		.append("cid："). append(13).append(" ; ")
		.append("pay_ext："). append(pay_ext).append(" ; ")
		.append("pay_amount:").append(pay_amount).append(" ; ")
		.append("pay_currency:").append(pay_currency).append(" ; ")
		.append("server_id:").append(serverId).append(" ; ")
		.append("item:").append(item).append(" ; ")
		.append("package_name:").append(package_name).append(" ; ")
		.append("orderId:").append(orderId).append(" ; ")
		.append("token:").append(token).append(" ; ")
		.append("\n");
		
		return sb.toString();

	}
	
	public static boolean saveToFile(Context context,String content,File file){
		
		boolean res = true;
		
		try{
			
			// Append mode adds each write to the end and creates the file if it is absent;
			// getBytes uses the platform default charset.
			FileOutputStream fos = new FileOutputStream(file, true);
			fos.write(content.getBytes());
			fos.close();
		}catch(Exception e){
			TalsaRenExceptionUtil.handle(e);
			// Returns false after any failure to open or write, once the exception handler has
			// run.
			res = false;
			
		}
		return res;
		
	}

	
	
	public static String getInfoFromFile(Context context,File file){
		
		String info = "";
		
		try{
			// Reads the whole file into memory in 1024-byte chunks.
			FileInputStream inStream = new FileInputStream(file);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while((len=inStream.read(buffer))!=-1){
				
				outStream.write(buffer, 0, len);
			}
			byte[] data = outStream.toByteArray();
			// Decodes with the default charset. info is set only after a full read, so any failure
			// returns "".
			info = new String(data);
			
		}catch(Exception e){
			TalsaRenExceptionUtil.handle(e);
		}
		
		return info;
	}
	
	/**
	 * Returns the response body only on HTTP 200; a null file, any other status, or an exception
	 * all return null.
	 */
	public static String sendFile(Context context,File file){
		
		TalsaRenLogUtil.i(TAG, "sendFile begin");
		
		String result = null;
		
		try{
			 // This boundary must match the one in the Content-Type header and must not occur
			 // inside the file's bytes.
			 String strBoundary = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";
		     String PREFIX = "--";
			 String endLine = "\r\n";
			 String CONTENT_TYPE = "multipart/form-data";
		     URL url = new URL(TalsaRenURLMessage.PURCHASE_LOG_FILE);
		    	 HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					
					// TIME_OUT (100000 ms) covers both connecting and reading.
					conn.setReadTimeout(TIME_OUT);
					conn.setConnectTimeout(TIME_OUT);
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Charset", CHARSET);
					conn.setRequestProperty("connection", "keep-alive");
					conn.setRequestProperty("Content-Type", CONTENT_TYPE+";boundary="+strBoundary);
					if(file!=null){
						DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
						StringBuffer sb = new StringBuffer();
						sb.append(PREFIX);
						sb.append(strBoundary);
						sb.append(endLine);
						// The server receives the file in the form field purchase_log_file under
						// the file's own name.
						sb.append("Content-Disposition: form-data; name=\"purchase_log_file\"; filename=\""+file.getName()+"\""+endLine);
						sb.append("Content-Type: application/octet-stream; charset=" + CHARSET + endLine);
						// The blank line ends the part headers; the file bytes follow directly.
						sb.append(endLine);
						dos.write(sb.toString().getBytes());
						InputStream is = new FileInputStream(file);
						byte[] bytes = new byte[1024];
						int len = -1;
						while((len=is.read(bytes))!=-1){
							
							dos.write(bytes, 0, len);
						}
						is.close();
						// The CRLF ends the file part, and the boundary with a trailing "--"
						// closes the multipart body.
						dos.write(endLine.getBytes());
						dos.write((PREFIX+strBoundary+PREFIX+endLine).getBytes());
						dos.flush();
						
						// getResponseCode completes the request and blocks until the status line
						// arrives.
						int res = conn.getResponseCode();
						
						Log.e(TAG, "response code:"+res);
						if(res==HttpURLConnection.HTTP_OK){
							Log.e(TAG, "request success");
							
							InputStream input = conn.getInputStream();
							StringBuffer response = new StringBuffer();

							int c = 0;
							
							// Reads the body one byte at a time until end of stream, turning each
							// byte into one char.
							while((c=input.read())!=-1){
								
								response.append((char)c);
							}
							
							result = response.toString();
							Log.e(TAG, "result : "+result);
							
						}else{
							
							Log.e(TAG, "request error");
						}
					}else{
						
						TalsaRenLogUtil.i(TAG, "file is NULL");
					}
			 
			
			 
			
		}catch(Exception e){
			
			// Any exception leaves result as null.
			TalsaRenExceptionUtil.handle(e);
			
		}
		
		return result;
		
	}
	
	
	
}
