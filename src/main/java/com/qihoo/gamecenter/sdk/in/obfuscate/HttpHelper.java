/*
 * Wraps HTTP access through HttpUtils in three ways: a background POST whose JSON answer comes
 * back through a callback, a blocking GET that returns the body as text, and a download that
 * writes a response body to a file. For the POST, RequestThread does the network work and posts
 * one message to a ResultHandler, which reads the callback field set here. Because that field is
 * shared, a second httpPost made before the first answers replaces the callback for both.
 * parseResponse yields text only for status 200.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.content.Context;

import com.qihoopay.insdk.interfaces.HttpCallback;
import com.qihoopay.insdk.utils.HttpUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

public final class HttpHelper{
	
	Context context;
	
	public HttpHelper(Context context) {
		this.context = context;
	}

	/**
	 * Written by each httpPost and read later by ResultHandler, so overlapping posts both report
	 * to whichever callback was set last.
	 */
	HttpCallback callback;
	
	static final int failCode = 0;
	static final int okCode = 1;
	
	/**
	 * Returns the body only for status 200; any other status, or a failure while reading, gives
	 * null. A null response throws here, and callers catch it.
	 */
	static String parseResponse(final HttpResponse httpResponse){
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		SdkLog.debug();
		if (statusCode == HttpStatus.SC_OK) {
			try {
				String response = readStream(httpResponse.getEntity().getContent());
				SdkLog.debug();
				return response;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Appends lines with no separator, so line breaks are lost: "a\nb" becomes "ab". A read error
	 * ends the loop and keeps what was read so far, and the stream is closed either way.
	 */
	private static String readStream(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * POSTs params (NameValuePairs) to url off the calling thread; the parsed JSON answer reaches
	 * callback.onLoad on this thread's looper, a failure callback.onError.
	 */
	public final void httpPost(String url, ArrayList params, HttpCallback callback) {
		this.callback = callback;
		// The no-argument Handler constructor binds ResultHandler to the calling thread's Looper,
		// so the caller must have one or the constructor throws.
		new RequestThread(this, url, params, new ResultHandler(this)).start();
	}

	/**
	 * Null on a non-200 status or on any exception.
	 */
	public final String httpGet(final String url){
		String response = null;
		try {
			HttpResponse httpResp = HttpUtils.get(context, url);
			response = parseResponse(httpResp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return response ;
	}
	
	/**
	 * True only after the whole body is copied. A null response gives false, an existing file is
	 * truncated, and exceptions other than IOException propagate after both streams are closed.
	 */
	public final boolean downloadFile(String url, String dir, String name) {
		File downloadFile = null;
		FileOutputStream fos = null;
		boolean result = false;
		InputStream ins = null;
		try {
			HttpResponse response = HttpUtils.get(context, url);
			if (response == null) return false;
			ins = response.getEntity().getContent();
			File fileDir = new File(dir);
			if (!fileDir.exists())
				fileDir.mkdirs();
			downloadFile = new File(dir + File.separator + name);
			if (!downloadFile.exists())
				downloadFile.createNewFile();
			fos = new FileOutputStream(downloadFile);
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = ins.read(buffer)) > 0)
				fos.write(buffer, 0, len);
			result = true;
		} catch (SSLHandshakeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IoUtils.closeQuietly(fos);
			IoUtils.closeQuietly(ins);
		}
		return result;
	}
}
