package brasaria.android.https;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP for the charging server, through the operator's WAP proxy (port 80) when one is given.
 */
public class Brasaria_Go_Cmwap {

	private final String mProxyIp;

	public Brasaria_Go_Cmwap(String proxyip) {
		mProxyIp = proxyip;
	}

	/**
	 * GET, or POST of data when post is true. cdid goes in the "cd" header. Gives the body of a
	 * 200 answer, else null.
	 */
	public String Go_HttpConnect(String url, String data, String cdid, boolean post) {
		HttpURLConnection conn = null;
		try {
			Proxy proxy = mProxyIp == null ? Proxy.NO_PROXY
					: new Proxy(Proxy.Type.HTTP, new InetSocketAddress(mProxyIp, 80));
			conn = (HttpURLConnection) new URL(url).openConnection(proxy);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (cdid != null) {
				conn.setRequestProperty("cd", cdid);
			}
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				try (OutputStream os = conn.getOutputStream()) {
					os.write(data.getBytes(StandardCharsets.UTF_8));
				}
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			try (InputStream is = conn.getInputStream()) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int len;
				while ((len = is.read(buf)) > 0) {
					bos.write(buf, 0, len);
				}
				return bos.toString("UTF-8");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
