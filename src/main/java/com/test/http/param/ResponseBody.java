/*
 * Wraps an HTTP response as a connection with its input stream or as ready bytes, and reads
 * headers, cookies and redirects from the connection. body() returns a view whose bytes() reads
 * the stream once, caches it in the shared bytes field and closes the stream, so later calls and
 * string() reuse the cache. Header helpers need setConnection or the connection constructor first.
 */
package com.test.http.param;

import android.webkit.URLUtil;

import com.test.http.call.Call;
import com.test.http.call.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResponseBody implements Response {
	InputStream inputStream;
	byte[] bytes;

	public ResponseBody() {

	}

	public ResponseBody(byte[] bytes) {
		this.bytes = bytes;
	}

	HttpURLConnection connection;

	public ResponseBody setConnection(HttpURLConnection connection) {
		this.connection = connection;
		return this;
	}

	public Map<String, List<String>> getHeaderFields() {
		return getConnection().getHeaderFields();
	}

	public Map<String, String> getHeaders() {
		HashMap<String, String> map = new HashMap<>();
		// HttpURLConnection reports the status line under a null key, so that entry is copied too;
		// several values for one header are joined with spaces.
		for (String key : getHeaderFields().keySet()) {
			List<String> data = getHeaderFields().get(key);
			StringBuffer stringBuffer = new StringBuffer();
			for (String item : data) {
				if (stringBuffer.length() > 0) stringBuffer.append(" ");
				stringBuffer.append(item);
			}
			map.put(key, stringBuffer.toString());
		}
		return map;
	}

	public String getCookie(String key) {
		HashMap<String, String> cookies = getCookie();
		if (cookies.containsKey(key)) return cookies.get(key);
		return null;
	}

	public String getCookieString() {
		HashMap<String, String> cookies = getCookie();
		StringBuffer stringBuffer = new StringBuffer();
		for (String key : cookies.keySet()) {
			// Each pair ends with a semicolon, so a=1 and b=2 give a=1;b=2; in HashMap order.
			stringBuffer.append(String.format("%s=%s;", key, cookies.get(key)));
		}
		return stringBuffer.toString();
	}

	public String getLocation() {
		List<String> strings = getHeaderFields().get("Location");
		if (strings != null) {
			for (String url : strings) {
				// URLUtil.isValidUrl needs a scheme, so a relative Location such as /next is
				// skipped and can yield null.
				if (URLUtil.isValidUrl(url)) return url;
			}
		}
		return null;
	}

	public HashMap<String, String> getCookie() {
		HashMap<String, String> cookies = new HashMap<>();
		Map<String, List<String>> headerFields = getHeaderFields();
		if (headerFields.containsKey("Set-Cookie")) {
			List<String> cookieList = headerFields.get("Set-Cookie");
			for (String cookieString : cookieList) {
				if (cookieString != null) {
					// Only the first piece is name=value; the rest (Path, Domain, ...) are attributes.
					String[] cookie = cookieString.split(";");
					// Limit 2 keeps further = in the value: sid=a=b; Path=/ gives name sid, value
					// a=b. Pieces without = are dropped, and a later cookie with the same name
					// overwrites an earlier one.
					String[] parm = cookie[0].split("[=]", 2);
					if (parm.length == 2) {
						cookies.put(parm[0].trim(), parm[1].trim());
					}
				}
			}
		}
		return cookies;
	}

	public HttpURLConnection getConnection() {
		return connection;
	}

	public ResponseBody(HttpURLConnection connection) throws IOException {
		// getInputStream throws for an error status, so this constructor fails then rather than
		// holding an error stream.
		this(connection.getInputStream());
		setConnection(connection);

	}

	public ResponseBody(InputStream inputStream) throws IOException {
		this.inputStream = inputStream;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public byte[] getBytes() {
		return bytes;
	}

	@Override
	public void onFailure(Call call, Throwable throwable) {
	}

	@Override
	public void onResponse(Call call, Response response, Object datas) {

	}

	@Override
	public body body() {
		return new body() {
			@Override
			public byte[] bytes() {
				// Reads in 100-byte chunks only when nothing is cached; on IOException the stream
				// is closed and bytes stays null.
				if (bytes == null && inputStream != null) {
					try {
						ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
						byte[] bitcache = new byte[100];
						int len;
						while ((len = inputStream.read(bitcache, 0, bitcache.length)) > 0) {
							outputStream.write(bitcache, 0, len);
						}
						outputStream.close();
						inputStream.close();
						bytes = outputStream.toByteArray();
					} catch (IOException e) {
						e.printStackTrace();
						try {
							inputStream.close();
						} catch (IOException ce) {
							ce.printStackTrace();
						}
					}
				}
				try {
					if (bytes != null) {
						// Logs the URL and at most the first 1024 bytes, decoded with the default
						// charset.
						System.out.println("----------------------body--------------------:" + (getConnection() != null ? getConnection().getURL() + ":" : "") + new String(bytes, 0, bytes.length <= 1024 ? bytes.length : 1024));

					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
				return bytes;
			}

			@Override
			public String string() {
				return new String(bytes());
			}

			@Override
			public InputStream is() {
				// Raw stream, already read to the end and closed once bytes() has run.
				return inputStream;
			}
		};
	}

	@Override
	public body errorBody() {
		return null;
	}

}
