/*
 * Fetches HTTP resources with GET, POST or HEAD through HttpURLConnection, and can route them
 * through an HTTP proxy set by the two-argument constructor or the setters. Parameters in a
 * Properties object are turned into a key=value&key=value string with UTF-8 URL-encoded values.
 * GET appends that string to the URL as a query, and POST writes it as the request body. Each call
 * opens its own connection, reads the whole response into memory in bufSize chunks, then closes
 * the stream and disconnects. HEAD returns the response headers as text instead of a body.
 */
package jp.ne.zallenor.unofficial.net;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;

/**
 * <p>Class name: EMURLReader<br>
 * Reads data from a URL via HTTP (GET / POST / HEAD)<br>
 * </p>
 */
public class EMURLReader {

	public final static String GET_METHOD  = "GET";
	public final static String POST_METHOD = "POST";
	public final static String HEAD_METHOD = "HEAD";

	/**
	 * Default chunk size in bytes for reading response bodies; head also uses it as the initial
	 * capacity of its text buffer.
	 */
	public final static int    BUFFER_SIZE   = 1024;

	/* member variables */
	private boolean isProxy;

	/**
	 * Used to build the proxy address only when isProxy is true; the no-argument constructor sets
	 * an empty host and port 0.
	 */
	private String  proxyServer;
	private int     proxyPort;

	/**
	 * Size of the read buffer allocated on each request, so a new value takes effect from the next
	 * call.
	 */
	private int     bufSize;

	public EMURLReader() {
		super();

		this.setUseProxy(false);
		this.setProxyServer("");
		this.setProxyPort(0);
		this.setBufferSize( BUFFER_SIZE );
	}

	/**
	 * Turns the proxy on at once, but the address is only built, and its host name resolved by
	 * InetSocketAddress, when a request method runs.
	 */
	public EMURLReader(String aProxyServer, int aProxyPort) {
		super();

		this.setUseProxy(true);
		this.setProxyServer(aProxyServer);
		this.setProxyPort(aProxyPort);
		this.setBufferSize( BUFFER_SIZE );
	}

	public void setBufferSize(int aSize) {
		this.bufSize = aSize;
	}

	public void setUseProxy(boolean aFlag) {
		this.isProxy = aFlag;
	}

	public void setProxyServer(String aProxyServer) {
		this.proxyServer = aProxyServer;
	}

	public void setProxyPort(int aProxyPort) {
		this.proxyPort = aProxyPort;
	}

	public URL getURL(String aURL, Properties aParam) throws IOException {
		URL target = null;
		String urlArgv = urlArgv( aParam );

		if( urlArgv.length() > 0 ) urlArgv = "?" + urlArgv;

		target = new URL( aURL + urlArgv );

		return target;
	}

	/* パラメータを key=value&key=value 形式の文字列にする */
	private String urlArgv(Properties aParam) {
		StringBuilder argvString = new StringBuilder();

		if( aParam != null ) {
			String nowKey;
			int    index = 0;

			// Pairs follow the order that propertyNames yields, which Properties does not define,
			// and include default properties; keys are appended as given and only values are
			// encoded.
			Enumeration nowIndex = aParam.propertyNames();

			while( nowIndex.hasMoreElements() ) {
			    nowKey = (String)nowIndex.nextElement();

			    try {
					// Only the first pair has no leading "&": one key gives "k=v" and two give
					// "k=v&k2=v2".
					if( index++ == 0 ) {
						argvString.append(nowKey);
						argvString.append("=");
						argvString.append(URLEncoder.encode(aParam.getProperty(nowKey), "UTF-8"));
					} else {
						argvString.append("&");
						argvString.append(nowKey);
						argvString.append("=");
						argvString.append(URLEncoder.encode(aParam.getProperty(nowKey), "UTF-8"));
					}
				}
			    catch( UnsupportedEncodingException aException ) {
					// If encoding fails, building stops and the pairs appended so far are
					// returned.
					break;
				}
			}
		}

		return argvString.toString();
	}

	public byte[] get(String aURL, Properties aParam) throws IOException {
		Proxy              tmpProxy = null;
		HttpURLConnection  url      = null;
		// Built on every call from the current proxy fields, so setter changes apply to the next
		// request.
		if( this.isProxy ) tmpProxy = new Proxy( Proxy.Type.HTTP, new InetSocketAddress(proxyServer, proxyPort));
		URL                target   = this.getURL( aURL, aParam );
		DataInputStream    in       = null;
		ByteArrayOutputStream data  = new ByteArrayOutputStream();

		/* Proxyを利用するか否かで接続を切り替える */
		if( tmpProxy == null ) url = (HttpURLConnection)target.openConnection();
		else                   url = (HttpURLConnection)target.openConnection(tmpProxy);

		url.setUseCaches( false );
		url.setRequestMethod( GET_METHOD );
		url.connect();

		in = new DataInputStream( url.getInputStream() );

		try {
			byte[] tmpBuffer = new byte[ this.bufSize ];
			int    size      = 0;

			// Loops until read returns -1 at end of stream, copying only the bytes actually read
			// into each chunk.
			while( size != -1 ) {
				if( (size = in.read( tmpBuffer )) > 0 ) {
					data.write( tmpBuffer, 0, size );
				}
			}
		}
		catch( EOFException aException ) {}

		in.close();
		url.disconnect();

		// Prints the body size to standard output on every GET.
		System.out.println( "SIZE = " + data.size() );

		byte[] content = new byte[ data.size() ];

		content = data.toByteArray();
		data.close();

		return content;
	}

	/**
	 * Decodes the whole GET body with the named charset; an unknown name throws
	 * UnsupportedEncodingException.
	 */
	public String getText(String aURL, Properties aParam, String aEncode) throws IOException {
		return new String( this.get( aURL, aParam ), aEncode );
	}

	/* レスポンスヘッダを "キー : 値" の行として連結して返す */
	public String head(String aURL) throws IOException {
		Proxy              tmpProxy  = null;
		HttpURLConnection  url       = null;

		if( this.isProxy ) tmpProxy = new Proxy( Proxy.Type.HTTP, new InetSocketAddress(proxyServer, proxyPort));

		URL target = this.getURL( aURL, null );

		/* Proxyを利用するか否かで接続を切り替える */
		if( tmpProxy == null ) url = (HttpURLConnection)target.openConnection();
		else                   url = (HttpURLConnection)target.openConnection(tmpProxy);

		url.setUseCaches( false );
		url.setRequestMethod( HEAD_METHOD );
		url.connect();

		StringBuilder buffer = new StringBuilder( this.bufSize );

		// Writes one "name : value" line per header; the null key, which HttpURLConnection uses
		// for the status line, is written as the value alone, and getHeaderField gives only the
		// last value of a repeated header.
		Object[] keys = url.getHeaderFields().keySet().toArray();

		for( int i = 0; i < keys.length; i++ ) {
			String key = (String)keys[i];

			if( key != null ) {
				buffer.append( key );
				buffer.append( " : " );
			}

			buffer.append( url.getHeaderField(key) );
			buffer.append( "\n" );
		}

		url.disconnect();
		return buffer.toString();
	}

	public byte[] post(String aURL, Properties aParam) throws IOException {
		Proxy              tmpProxy = null;
		HttpURLConnection  url      = null;

		if( this.isProxy ) tmpProxy = new Proxy( Proxy.Type.HTTP, new InetSocketAddress(proxyServer, proxyPort));
		// Parameters stay out of the URL because they are sent as the request body below.
		URL                target   = this.getURL( aURL, null );
		DataInputStream    in       = null;
		ByteArrayOutputStream data  = new ByteArrayOutputStream();

		/* Proxyを利用するか否かで接続を切り替える */
		if( tmpProxy == null ) url = (HttpURLConnection)target.openConnection();
		else                   url = (HttpURLConnection)target.openConnection(tmpProxy);

		url.setUseCaches( false );
		// Must be set before connect so that getOutputStream can send the body.
		url.setDoOutput( true );
		url.setRequestMethod( POST_METHOD );
		url.connect();

		OutputStream out = url.getOutputStream();

		// The body is the same string GET would put in the query, sent as UTF-8 bytes; the stream
		// is closed before the response is read.
		out.write( urlArgv(aParam).getBytes( "UTF-8" ) );
		out.flush();
		out.close();

		in = new DataInputStream( url.getInputStream() );

		try {
			byte[] tmpBuffer = new byte[ this.bufSize ];
			int    size      = 0;

			while( size != -1 ) {
				if( (size = in.read( tmpBuffer )) > 0 ) {
					data.write( tmpBuffer, 0, size );
				}
			}
		}
		catch( EOFException aException ) {}

		in.close();
		url.disconnect();

		byte[] content = new byte[ data.size() ];

		content = data.toByteArray();
		data.close();

		return content;

	}

	public String postText(String aURL, Properties aParam, String aEncode) throws IOException {
		return new String( this.post( aURL, aParam ), aEncode );
	}
}
