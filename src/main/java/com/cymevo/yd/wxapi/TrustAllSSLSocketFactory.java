/*
 * Supplies TLS sockets to Apache HttpClient through an SSLSocketFactory subclass. Its socket calls
 * go to a JSSE factory built from a TLS SSLContext set up with the platform's default key
 * managers, trust managers and random source. Host names are checked with the browser-compatible
 * verifier set in the constructor. getDefault creates one shared instance lazily. On API levels
 * below 11, the host name is written into the socket's InetAddress by reflection before TLS is
 * layered over a connected socket.
 */
package com.cymevo.yd.wxapi;

import android.os.Build;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSSLSocketFactory extends SSLSocketFactory {

	/**
	 * Stays null until a getDefault call succeeds; a failed construction leaves it null, so the
	 * next call tries again.
	 */
	private static TrustAllSSLSocketFactory instance;

	/** 创建证书SSLSocketFactory */
	private javax.net.ssl.SSLSocketFactory sslSocketFactory;

	/** TrustAllManager可实现X509TrustManager接口 */
	public class TrustAllManager implements X509TrustManager {

		/** 检查客户证书(此处实现为非) */
		@Override
		public void checkClientTrusted(X509Certificate[] cert, String authType) throws CertificateException {
		}

		/** 检查服务器证书(此处实现为非) */
		@Override
		public void checkServerTrusted(X509Certificate[] cert, String authType) throws CertificateException {
		}

		/** 返回acceptedIssuers(此处实现为非) */
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

	}

	/** 创建SSLSocketFactory */
	private TrustAllSSLSocketFactory() throws KeyManagementException, UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException {
		super((KeyStore) null);
		// 创建SSLContext
		SSLContext sslContext = SSLContext.getInstance("TLS");
		// 使用系统默认的证书校验
		sslContext.init(null, null, null);
		// 取出SSLSocketFactory
		sslSocketFactory = sslContext.getSocketFactory();
		// 校验证书中的主机名
		setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	}

	/** 获得默认SocketFactory */
	public static SocketFactory getDefault() {
		if (instance == null) {
			try {
				instance = new TrustAllSSLSocketFactory();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Returns null when the constructor threw, so callers get no factory in that case.
		return instance;
	}

	/** 重写createSocket方法(安卓低版本下先设置主机名) */
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			setHostName(socket, host);
		}
		// Wraps the already-connected plain socket; autoClose decides whether closing the TLS
		// socket also closes that one.
		return sslSocketFactory.createSocket(socket, host, port, autoClose);
	}

	// 通过反射把主机名写入socket的InetAddress
	private void setHostName(Socket socket, String host) {
		try {
			// Any failure, such as a missing field, refused access or a null address, is swallowed
			// so socket creation still goes ahead.
			Field field = InetAddress.class.getDeclaredField("hostName");
			field.setAccessible(true);
			field.set(socket.getInetAddress(), host);
		} catch (Exception e) {

		}
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslSocketFactory.createSocket();
	}

}
