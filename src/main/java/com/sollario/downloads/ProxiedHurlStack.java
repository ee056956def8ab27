package com.sollario.downloads;

import com.android.volley.toolbox.HurlStack;
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;

import javax.net.ssl.SSLSocketFactory;

public class ProxiedHurlStack extends HurlStack {

	/** An HTTP stack abstraction. */
	public ProxiedHurlStack() {
		super();
	}

	/**
	 * Create a stack using the supplied {@link com.android.volley.toolbox.HurlStack.UrlRewriter} to modify
	 * URL's behavior before it is sent. This allows an application to redirect
	 * its HTTP traffic to an alternative endpoint if it so desires, or
	 * add custom headers to the intercepted request.
	 *
	 * @param urlRewriter
	 *            Rewriter to use for request URLs
	 */
	public ProxiedHurlStack(UrlRewriter urlRewriter) {
		super(urlRewriter);
	}
	
	public ProxiedHurlStack(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
		super(urlRewriter, sslSocketFactory);
	}

	@Override
	protected HttpURLConnection createConnection(URL url) throws IOException {
		Proxy proxy = null;
		try {
			// Uses the first proxy the system selector offers for this URL; a direct entry still
			// goes through the proxy overload.
			proxy = ProxySelector.getDefault().select(url.toURI()).get(0);
		} catch (Exception e) {
			e.printStackTrace();
			proxy = null;
		}
		
		if (proxy == null) {
			// Both paths wrap the connection with the New Relic instrumentation so traffic is
			// still monitored.
			return (HttpURLConnection) URLConnectionInstrumentation.openConnection(url.openConnection());
		} else {
			return (HttpURLConnection) URLConnectionInstrumentation.openConnectionWithProxy(url.openConnection(proxy));
		}
	}

}
