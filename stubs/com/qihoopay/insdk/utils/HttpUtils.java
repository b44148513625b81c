package com.qihoopay.insdk.utils;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;

/**
 * Stand-in for the 360 game SDK's HTTP helper (not rebuilt): real requests through Apache
 * HttpClient, plain HTTP only, since android-all's older org.apache.http.conn.ssl classes stand
 * before HttpClient's.
 */
public class HttpUtils {

	public static HttpResponse get(Context context, String url) throws IOException {
		return execute(new HttpGet(url));
	}

	/** A form POST of params. */
	public static HttpResponse post(Context context, String url, List<NameValuePair> params)
			throws IOException {
		HttpPost post = new HttpPost(url);
		if (params != null) {
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		}
		return execute(post);
	}

	private static HttpResponse execute(HttpUriRequest request) throws IOException {
		Registry<ConnectionSocketFactory> http = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
		try (CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(http)).build();
				CloseableHttpResponse response = client.execute(request)) {
			// read whole, so the connection is freed whatever the caller reads
			if (response.getEntity() != null) {
				response.setEntity(new BufferedHttpEntity(response.getEntity()));
			}
			return response;
		}
	}
}
