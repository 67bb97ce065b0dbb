/*
 * Sends HTTP or HTTPS requests through HttpURLConnection and hands back the response as text, raw
 * bytes, Base64 text, or bytes written to a file. Every public request method repeats the same
 * sequence: optionally call DefaultAuthentication.Init, open the connection, set both timeouts,
 * add a Basic Authorization header for a non-empty username, choose the method, copy the caller's
 * headers, and for HTTPS install an SSL context built on DefaultTrustManager plus the
 * DefaultHostnameVerifier wrapper. Only after that is the body written and the response read. That
 * order is required, because getOutputStream and getInputStream connect the request, and after
 * connecting HttpURLConnection rejects header and method changes. The class keeps no fields, so
 * each call builds and uses its own connection. Several methods, on failure, drain the
 * connection's error stream.
 */
package com.prinero.internal;

import com.badlogic.gdx.utils.Base64Coder;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class httptool {

	/**
	 * Empty entry point, so running the class directly does nothing.
	 */
	public static void main(String[] args) {
	}

	/**
	 * 	该方法支持发送的内容是byte字节流
	 * @param strURL
	 * @param httpHeader
	 * @param strUsername
	 * @param strPassword
	 * @param content
	 * @param bHttps
	 * @param bUTF8
	 * @param bGet
	 * @param iconnTimeout
	 * @param ireadTimeout
	 * @return
	 */
	public static String sendcontent_byte(String strURL,Hashtable httpHeader,String strUsername,String strPassword,byte[] content,boolean bHttps,boolean bUTF8,boolean bGet,int iconnTimeout,int ireadTimeout){
		// Collects the decoded response text. It stays empty when the body is empty or when a
		// failure happens before anything is read.
		String strRet="";
		// Both connection variables are declared outside the try so that the catch block can reach
		// the error stream of whichever one was assigned before the failure.
		HttpURLConnection onewcon=null;
		HttpsURLConnection onewcons=null;
		BufferedReader oin=null;

		// Runs only for a non-empty username. A null or empty username skips this call and also
		// the Authorization header below.
		if(strUsername!=null && strUsername.length()>0)
			DefaultAuthentication.Init(strUsername, "", strPassword, strURL);

		try{
			// A malformed URL throws here while onewcon is still null, so the generic catch finds
			// no error stream and the method returns "".
			URL oU=new URL(strURL);
			URLConnection ocon=oU.openConnection();
			// Both values are milliseconds, and zero means no limit. A connect or read timeout
			// raises SocketTimeoutException, which is caught below.
			ocon.setConnectTimeout(iconnTimeout);
			ocon.setReadTimeout(ireadTimeout);
			// A URL that is not http or https (file:, for example) fails this cast with
			// ClassCastException and ends in the generic catch with no connection to read from.
			onewcon=(HttpURLConnection)ocon;

			String encoding="";
			if(strUsername!=null && strUsername.length()>0)
				encoding = Base64Coder.encodeString(strUsername+":"+strPassword);

			if(!encoding.isEmpty())
				onewcon.setRequestProperty("Authorization", "Basic " + encoding);

			// GET leaves doOutput false, while POST turns it on so that getOutputStream below is
			// allowed.
			if(bGet)
				onewcon.setRequestMethod("GET");
			else
			{
				onewcon.setRequestMethod("POST");
				onewcon.setDoOutput(true);
			}
			onewcon.setDoInput(true);

			// Keys and values are cast to String, so a non-String entry throws ClassCastException
			// into the catch. Because these run after the Basic header, a caller "Authorization"
			// entry replaces it on plain HTTP.
			if(httpHeader!=null)
			{
				for(Enumeration venum=httpHeader.keys();venum.hasMoreElements();)
				{
					String name=(String)venum.nextElement();
					String value=(String)httpHeader.get(name);
					onewcon.setRequestProperty(name,value);
				}
			}
			// For HTTPS, ocon, onewcon and onewcons are one object, so the repeated settings hit
			// the same connection. When a username is given, the Authorization header is set again
			// here and overrides any caller value. If bHttps is true for an http URL, the cast
			// fails, onewcons stays null and the method returns "".
			if(bHttps)
			{
				SSLContext sc=SSLContext.getInstance("SSL"); 
				// The null key-manager argument leaves key material to the provider default. Trust
				// decisions go through DefaultTrustManager.
				sc.init(null,new TrustManager[]{new DefaultTrustManager()},new java.security.SecureRandom());
				onewcons=((HttpsURLConnection)ocon);
				if(!encoding.isEmpty())
					onewcons.setRequestProperty("Authorization",  "Basic " + encoding);
				onewcons.setSSLSocketFactory(sc.getSocketFactory()); 
				onewcons.setHostnameVerifier(new DefaultHostnameVerifier());
				if(!bGet){
					onewcons.setRequestMethod("POST");  
					onewcons.setDoInput(true);  
					onewcons.setDoOutput(true);
				}else
					onewcons.setRequestMethod("GET");
			}

			// The body is written only when it is non-empty. With bGet the doOutput flag is still
			// false, so getOutputStream throws ProtocolException and the call ends in the generic
			// catch.
			if(content!=null && content.length>0)
			{
				DataOutputStream dout=new DataOutputStream(ocon.getOutputStream());
				dout.write(content);
				dout.flush();
				// Closing the stream completes the request body before the response is requested.
				dout.close();
			}

			oin=null;

			// Without bUTF8, the response is decoded with the platform default charset.
			if(bUTF8)
				oin=new BufferedReader(new InputStreamReader(ocon.getInputStream(),"UTF-8"));
			else
				oin=new BufferedReader(new InputStreamReader(ocon.getInputStream()));

			// Reads up to 10240 chars per pass and appends each chunk. A read result of -1 marks
			// the end of the stream.
			for(char[] cbuf=new char[10240];;)
			{
				int iret=oin.read(cbuf);
				if(iret<0)
					break;
				strRet+=new String(cbuf,0,iret);
			}
			oin.close();
		}catch(SocketTimeoutException te)
		{
			te.printStackTrace();
			if(oin!=null){
				try {
					oin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			return "timeout";
		}catch(Exception e)
		{
			e.printStackTrace();
			InputStream errorin=null;
			if(bHttps){
				if(onewcons!=null)
					errorin = onewcons.getErrorStream();
			}else{
				if(onewcon!=null)
					errorin = onewcon.getErrorStream();
			}

			String strError="";
			if(errorin!=null)
			{
				try
				{
					BufferedReader ii=null;
					if(bUTF8)
						ii=new BufferedReader(new InputStreamReader(errorin,"UTF-8"));
					else
						ii=new BufferedReader(new InputStreamReader(errorin));
					
					// Lines are joined without separators, so an error body "a\nb" is returned as
					// "ab".
					for(;;)
					{
						String strLine=ii.readLine();
						if(strLine==null)
							break;
						strError+=strLine;
					}

					errorin.close();
					// The error body is returned instead of strRet, even when it is empty.
					return strError;
				}catch(Exception ee)
				{
					try {
						errorin.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					ee.printStackTrace();
					return "";
				}
			}
			// Reached only when there is no error stream. The method then returns whatever strRet
			// held when the exception hit, often "".
			if(oin!=null){
				try {
					oin.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return strRet;
	}
	/**
	 * @param strURL
	 * @param httpHeader
	 * @param strUsername
	 * @param strPassword
	 * @param strContent
	 * @param bHttps
	 * @param bUTF8
	 * @param bGet
	 * @param iconnTimeout
	 * @param ireadTimeout
	 * @return
	 */
	public static String sendcontent(String strURL,Hashtable httpHeader,String strUsername,String strPassword,String strContent,boolean bHttps,boolean bUTF8,boolean bGet,int iconnTimeout,int ireadTimeout)
	{
		// Same request sequence as sendcontent_byte, except that the body is a String. Every
		// failure returns "", and the error stream is not read.
		String strRet="";
		BufferedReader oin=null;

		if(strUsername!=null && strUsername.length()>0)
			DefaultAuthentication.Init(strUsername, "", strPassword, strURL);

		try{
			URL oU=new URL(strURL);
			URLConnection ocon=oU.openConnection();
			ocon.setConnectTimeout(iconnTimeout);
			ocon.setReadTimeout(ireadTimeout);
			// This connection variable is local to the try, so the catch blocks cannot reach its
			// error stream.
			HttpURLConnection onewcon=(HttpURLConnection)ocon;

			String encoding="";
			if(strUsername!=null && strUsername.length()>0)
				encoding = Base64Coder.encodeString(strUsername+":"+strPassword);

			if(!encoding.isEmpty())
				onewcon.setRequestProperty("Authorization", "Basic " + encoding);

			if(bGet)
				onewcon.setRequestMethod("GET");
			else
			{
				onewcon.setRequestMethod("POST");
				onewcon.setDoOutput(true);
			}
			onewcon.setDoInput(true);

			if(httpHeader!=null)
			{
				for(Enumeration venum=httpHeader.keys();venum.hasMoreElements();)
				{
					String name=(String)venum.nextElement();
					String value=(String)httpHeader.get(name);
					onewcon.setRequestProperty(name,value);
				}
			}

			if(bHttps)
			{
				SSLContext sc=SSLContext.getInstance("SSL"); 
				sc.init(null,new TrustManager[]{new DefaultTrustManager()},new java.security.SecureRandom());
				// Reassigning to the HTTPS view keeps the same object. The casts below install the
				// socket factory and the verifier on it.
				onewcon=((HttpsURLConnection)ocon);
				if(!encoding.isEmpty())
					onewcon.setRequestProperty("Authorization",  "Basic " + encoding);
				((HttpsURLConnection)onewcon).setSSLSocketFactory(sc.getSocketFactory()); 
				((HttpsURLConnection)onewcon).setHostnameVerifier(new DefaultHostnameVerifier());
				if(!bGet){
					onewcon.setRequestMethod("POST");  
					onewcon.setDoInput(true);  
					onewcon.setDoOutput(true);
				}else
					onewcon.setRequestMethod("GET");
			}

			// bUTF8 controls both the body encoding here and the response decoding below. Without
			// it, getBytes uses the platform default charset.
			if(strContent!=null && strContent.length()>0)
			{
				DataOutputStream dout=new DataOutputStream(ocon.getOutputStream());
				if(bUTF8)
					dout.write(strContent.getBytes("UTF-8"));
				else
					dout.write(strContent.getBytes());
				dout.flush();
				dout.close();
			}

			oin=null;

			if(bUTF8)
				oin=new BufferedReader(new InputStreamReader(ocon.getInputStream(),"UTF-8"));
			else
				oin=new BufferedReader(new InputStreamReader(ocon.getInputStream()));

			for(char[] cbuf=new char[10240];;)
			{
				int iret=oin.read(cbuf);
				if(iret<0)
					break;
				strRet+=new String(cbuf,0,iret);
			}
			oin.close();
		}catch(SocketTimeoutException te)
		{
			te.printStackTrace();
			if(oin!=null){
				try {
					oin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return "";
		}catch(Exception e)
		{
			e.printStackTrace();
			if(oin!=null){
				try {
					oin.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
			// Discards any partial text, so every non-timeout failure also yields "".
			strRet="";
		}
		return strRet;
	}
	
	/**
	 * Each verify call asks HttpsURLConnection for its current default verifier, so a later
	 * setDefaultHostnameVerifier also affects requests made through this class.
	 */
	private static class DefaultHostnameVerifier implements HostnameVerifier
	{
		@Override
		public boolean verify(String strHostname, SSLSession session){
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(strHostname, session);
		}
	}

	/**
	 * Passes every trust check to the platform's default X509TrustManager. A new instance is
	 * created per HTTPS request, so each request repeats the factory lookup.
	 */
	private static class DefaultTrustManager implements X509TrustManager
	{
		/**
		 * Resolved when the instance is constructed. If no default exists, the constructor throws
		 * IllegalStateException, which the request methods catch as a generic Exception.
		 */
		private final X509TrustManager defaultTrustManager=getDefaultTrustManager();

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException{
			defaultTrustManager.checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException{
			// A server chain that the default manager rejects throws CertificateException, and the
			// TLS handshake fails.
			defaultTrustManager.checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers(){
			return defaultTrustManager.getAcceptedIssuers();
		}

		private static X509TrustManager getDefaultTrustManager(){
			try{
				TrustManagerFactory tmf=TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory load the JRE's default trust store.
				tmf.init((KeyStore)null);
				// Returns the first X509TrustManager found. If none is found, or
				// GeneralSecurityException is printed, control reaches the IllegalStateException
				// below.
				for(TrustManager tm:tmf.getTrustManagers())
					if(tm instanceof X509TrustManager)
						return (X509TrustManager)tm;
			}catch(GeneralSecurityException e){
				e.printStackTrace();
			}
			throw new IllegalStateException("No default X509TrustManager");
		}

	}

	/**
	 * Closes the resource and only prints an IOException, so cleanup inside catch blocks cannot
	 * throw again. A null argument would throw NullPointerException.
	 */
	private static void closeQuietly(Closeable c){
		try{
			c.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}


	/**
	 * 下载文件
	 * @param strFileName
	 * @param strURL
	 * @param httpHeader
	 * @param strUsername
	 * @param strPassword
	 * @param strContent
	 * @param bHttps
	 * @param bUTF8
	 * @param bGet
	 * @param iconnTimeout
	 * @param ireadTimeout
	 * @param lstError
	 * @return 0:成功  -1:失败
	 */
	public static int saveFileFromURL(String strFileName,String strURL,Hashtable httpHeader,String strUsername,String strPassword,String strContent,boolean bHttps,boolean bUTF8,boolean bGet,int iconnTimeout,int ireadTimeout,ArrayList<String> lstError)
	{
		FileOutputStream fout=null;
		try{
			// The file is created or truncated before the request starts. After a later failure it
			// keeps whatever bytes were already written, possibly none.
			fout=new FileOutputStream(new File(strFileName));
		}catch(Exception e){
			e.printStackTrace();
			// Returns -1 without touching the network when the file cannot be opened.
			return -1;
		}

		HttpURLConnection onewcon=null;
		HttpsURLConnection onewcons=null;

		if(strUsername!=null && strUsername.length()>0)
			DefaultAuthentication.Init(strUsername, "", strPassword, strURL);

		try{
			URL oU=new URL(strURL);
			URLConnection ocon=oU.openConnection();
			ocon.setConnectTimeout(iconnTimeout);
			ocon.setReadTimeout(ireadTimeout);
			onewcon=(HttpURLConnection)ocon;

			String encoding="";
			if(strUsername!=null && strUsername.length()>0)
				encoding = Base64Coder.encodeString(strUsername+":"+strPassword);
			
			if(!encoding.isEmpty())
				onewcon.setRequestProperty("Authorization", "Basic " + encoding);

			if(bGet)
				onewcon.setRequestMethod("GET");
			else
			{
				onewcon.setRequestMethod("POST");
				onewcon.setDoOutput(true);
			}
			onewcon.setDoInput(true);

			if(httpHeader!=null)
			{
				for(Enumeration venum=httpHeader.keys();venum.hasMoreElements();)
				{
					String name=(String)venum.nextElement();
					String value=(String)httpHeader.get(name);
					onewcon.setRequestProperty(name,value);
				}
			}
			if(bHttps)
			{
				SSLContext sc=SSLContext.getInstance("SSL"); 
				sc.init(null,new TrustManager[]{new DefaultTrustManager()},new java.security.SecureRandom());
				onewcons= (HttpsURLConnection)ocon;
				if(!encoding.isEmpty())
					onewcons.setRequestProperty("Authorization",  "Basic " + encoding);
				onewcons.setSSLSocketFactory(sc.getSocketFactory()); 
				onewcons.setHostnameVerifier(new DefaultHostnameVerifier());
				if(!bGet){
					onewcons.setRequestMethod("POST");  
					onewcons.setDoInput(true);  
					onewcons.setDoOutput(true);
				}else
					onewcons.setRequestMethod("GET");
			}

			// The request body is encoded as in sendcontent. bUTF8 affects only this body and the
			// decoding of the error text.
			if(strContent!=null && strContent.length()>0)
			{
				DataOutputStream dout=new DataOutputStream(ocon.getOutputStream());
				if(bUTF8)
					dout.write(strContent.getBytes("UTF-8"));
				else
					dout.write(strContent.getBytes());
				dout.flush();
				dout.close();
			}

			// The response bytes are copied unchanged in chunks of up to 10240 bytes.
			InputStream byteinput=ocon.getInputStream();
			for(byte[] byteBuff=new byte[10240];;)
			{
				int iret=byteinput.read(byteBuff);
				if(iret<0)
					break;
				
				fout.write(byteBuff,0,iret);
			}
			// The file is closed first. If byteinput.close then throws, the catch closes fout
			// again, which has no further effect on a FileOutputStream.
			fout.close();
			byteinput.close();
		}catch(Exception e){
			e.printStackTrace();
			closeQuietly(fout);
			InputStream errorin=null;
			if(bHttps){
				if(onewcons!=null)
					errorin = onewcons.getErrorStream();
			}else{
				if(onewcon!=null)
					errorin = onewcon.getErrorStream();
			}

			String strError="";
			if(errorin!=null)
			{
				try
				{
					BufferedReader ii=null;
					if(bUTF8)
						ii=new BufferedReader(new InputStreamReader(errorin,"UTF-8"));
					else
						ii=new BufferedReader(new InputStreamReader(errorin));
					
					for(;;)
					{
						String strLine=ii.readLine();
						if(strLine==null)
							break;
						strError+=strLine;
					}
				}catch(Exception ee)
				{
					ee.printStackTrace();
				}
				closeQuietly(errorin);
			}
			return -1;
		}
		
		return 0;
	}

	/**
	 * 获取内容
	 * @param strURL
	 * @param httpHeader
	 * @param strUsername
	 * @param strPassword
	 * @param strContent
	 * @param bHttps
	 * @param bUTF8
	 * @param bGet
	 * @param iconnTimeout
	 * @param ireadTimeout
	 * @return
	 */
	public static byte[] getContentForByte(String strURL,Hashtable httpHeader,String strUsername,String strPassword,String strContent,boolean bHttps,boolean bUTF8,boolean bGet,int iconnTimeout,int ireadTimeout)
	{
		// Same request sequence, returning the raw response bytes. Every failure path returns
		// null.
		HttpURLConnection onewcon=null;
		HttpsURLConnection onewcons=null;

		if(strUsername!=null && strUsername.length()>0)
			DefaultAuthentication.Init(strUsername, "", strPassword, strURL);

		try{
			URL oU=new URL(strURL);
			URLConnection ocon=oU.openConnection();
			ocon.setConnectTimeout(iconnTimeout);
			ocon.setReadTimeout(ireadTimeout);
			onewcon=(HttpURLConnection)ocon;

			String encoding="";
			if(strUsername!=null && strUsername.length()>0)
				encoding = Base64Coder.encodeString(strUsername+":"+strPassword);
			
			if(!encoding.isEmpty())
				onewcon.setRequestProperty("Authorization", "Basic " + encoding);

			if(bGet)
				onewcon.setRequestMethod("GET");
			else
			{
				onewcon.setRequestMethod("POST");
				onewcon.setDoOutput(true);
			}
			onewcon.setDoInput(true);

			if(httpHeader!=null)
			{
				for(Enumeration venum=httpHeader.keys();venum.hasMoreElements();)
				{
					String name=(String)venum.nextElement();
					String value=(String)httpHeader.get(name);
					onewcon.setRequestProperty(name,value);
				}
			}
			// This HTTPS branch does not repeat the method choice. The method set earlier on the
			// same object still applies.
			if(bHttps)
			{
				SSLContext sc=SSLContext.getInstance("SSL"); 
				sc.init(null,new TrustManager[]{new DefaultTrustManager()},new java.security.SecureRandom());
				onewcons= (HttpsURLConnection)ocon;
				if(!encoding.isEmpty())
					onewcons.setRequestProperty("Authorization",  "Basic " + encoding);
				onewcons.setSSLSocketFactory(sc.getSocketFactory()); 
				onewcons.setHostnameVerifier(new DefaultHostnameVerifier());
			}

			if(strContent!=null && strContent.length()>0)
			{
				DataOutputStream dout=new DataOutputStream(ocon.getOutputStream());
				if(bUTF8)
					dout.write(strContent.getBytes("UTF-8"));
				else
					dout.write(strContent.getBytes());
				dout.flush();
				dout.close();
			}

			InputStream byteinput=ocon.getInputStream();
			// readInputStream returns null on its own read failure, so a null result here can also
			// mean the body could not be read.
			byte[] bytedata=readInputStream(byteinput);
			byteinput.close();

			return bytedata;
		}catch(Exception e){
			e.printStackTrace();
			InputStream errorin=null;
			
			if(bHttps){
				if(onewcons!=null)
					errorin = onewcons.getErrorStream();
			}else{
				if(onewcon!=null)
					errorin = onewcon.getErrorStream();
			}

			String strError="";
			if(errorin!=null)
			{
				try
				{
					BufferedReader ii=null;
					if(bUTF8)
						ii=new BufferedReader(new InputStreamReader(errorin,"UTF-8"));
					else
						ii=new BufferedReader(new InputStreamReader(errorin));
					
					for(;;)
					{
						String strLine=ii.readLine();
						if(strLine==null)
							break;
						strError+=strLine;
					}
				}catch(Exception ee)
				{
					ee.printStackTrace();
				}
				closeQuietly(errorin);
				// The error text is read and closed, but only null is returned.
				return null;
			}
		}
		
		// Reached only from the catch when the connection had no error stream.
		return null;
	}
	
	/**
	 * 获取图片Base64转码后的内容 字节转字符
	 * @param strURL
	 * @param httpHeader
	 * @param strUsername
	 * @param strPassword
	 * @param strContent
	 * @param bHttps
	 * @param bUTF8
	 * @param bGet
	 * @param iconnTimeout
	 * @param ireadTimeout
	 * @return
	 */
	public static String getPicBase64Coder(String strURL,Hashtable httpHeader,String strUsername,String strPassword,String strContent,boolean bHttps,boolean bUTF8,boolean bGet,int iconnTimeout,int ireadTimeout)
	{
		// Same request sequence, returning the response body Base64-encoded. Failures return "".
		String strRet="";
		HttpURLConnection onewcon=null;
		HttpsURLConnection onewcons=null;

		if(strUsername!=null && strUsername.length()>0)
			DefaultAuthentication.Init(strUsername, "", strPassword, strURL);

		try{
			URL oU=new URL(strURL);
			URLConnection ocon=oU.openConnection();
			ocon.setConnectTimeout(iconnTimeout);
			ocon.setReadTimeout(ireadTimeout);
			onewcon=(HttpURLConnection)ocon;

			String encoding="";
			if(strUsername!=null && strUsername.length()>0)
				encoding = Base64Coder.encodeString(strUsername+":"+strPassword);
			
			if(!encoding.isEmpty())
				onewcon.setRequestProperty("Authorization", "Basic " + encoding);

			if(bGet)
				onewcon.setRequestMethod("GET");
			else
			{
				onewcon.setRequestMethod("POST");
				onewcon.setDoOutput(true);
			}
			onewcon.setDoInput(true);

			if(httpHeader!=null)
			{
				for(Enumeration venum=httpHeader.keys();venum.hasMoreElements();)
				{
					String name=(String)venum.nextElement();
					String value=(String)httpHeader.get(name);
					onewcon.setRequestProperty(name,value);
				}
			}
			if(bHttps)
			{
				SSLContext sc=SSLContext.getInstance("SSL"); 
				sc.init(null,new TrustManager[]{new DefaultTrustManager()},new java.security.SecureRandom());
				onewcons= (HttpsURLConnection)ocon;
				if(!encoding.isEmpty())
					onewcons.setRequestProperty("Authorization",  "Basic " + encoding);
				onewcons.setSSLSocketFactory(sc.getSocketFactory()); 
				onewcons.setHostnameVerifier(new DefaultHostnameVerifier());
				if(!bGet){
					onewcons.setRequestMethod("POST");  
					onewcons.setDoInput(true);  
					onewcons.setDoOutput(true);
				}else
					onewcons.setRequestMethod("GET");
			}

			if(strContent!=null && strContent.length()>0)
			{
				DataOutputStream dout=new DataOutputStream(ocon.getOutputStream());
				if(bUTF8)
					dout.write(strContent.getBytes("UTF-8"));
				else
					dout.write(strContent.getBytes());
				dout.flush();
				dout.close();
			}

			InputStream byteinput=ocon.getInputStream();
			// A null from readInputStream makes the next line throw NullPointerException, which
			// the catch turns into "".
			byte[] picbyte=readInputStream(byteinput);
			
			int readContent=picbyte.length;
			System.out.println("发送图片大小："+readContent);
			
			// The encoding grows the size by about four thirds. For example, a 3-byte body becomes
			// 4 characters and a 4-byte body becomes 8 with padding.
			char[] picchar = Base64Coder.encode(picbyte);
			strRet = new String(picchar);
			
			byteinput.close();
		}catch(Exception e){
			e.printStackTrace();
			InputStream errorin=null;
			if(bHttps){
				if(onewcons!=null)
					errorin = onewcons.getErrorStream();
			}else{
				if(onewcon!=null)
					errorin = onewcon.getErrorStream();
			}

			String strError="";
			if(errorin!=null)
			{
				try
				{
					BufferedReader ii=null;
					if(bUTF8)
						ii=new BufferedReader(new InputStreamReader(errorin,"UTF-8"));
					else
						ii=new BufferedReader(new InputStreamReader(errorin));
					
					for(;;)
					{
						String strLine=ii.readLine();
						if(strLine==null)
							break;
						strError+=strLine;
					}
				}catch(Exception ee)
				{
					ee.printStackTrace();
				}
				closeQuietly(errorin);
				return "";
			}
		}
		
		return strRet;
	}
	
	/**
	 *  从输入流中获取数据
	 * @param inStream 输入流
	 * @return
	 * @throws Exception
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception {
		// Collects the stream into one array sized to the exact total. Any Exception while reading
		// is printed and turns into a null return, despite the throws clause. An empty stream
		// gives a zero-length array, not null.
		byte[] bs = null;
		try{
			Map<byte[], Integer> mapByte = new LinkedHashMap<byte[], Integer>();  					//操作map集合保存读取的字节数组
			int maxlen = 0;  		//记录读取的总字节数
			while(true)
			{
				// A fresh 1024-byte array each pass matters here. byte[] uses identity hashing, so
				// every chunk becomes its own map key, and LinkedHashMap keeps them in read order.
				byte[] temp = new byte[1024];
				int len = inStream.read(temp, 0, temp.length);
				if (len < 0)
				{
					break;
				}
				// Chunks may be only partly filled, so the stored length tells the copy loop how
				// much of each to take. For reads of 1024 and then 300 bytes, maxlen becomes 1324.
				mapByte.put(temp, len);
				maxlen = maxlen + len;
			}
			bs = new byte[maxlen];
			int destPos = 0;
			// Worked example: the 1024-byte chunk lands at offset 0 and the 300-byte chunk at
			// offset 1024, filling all 1324 slots.
			for(Map.Entry<byte[], Integer> entry:mapByte.entrySet()){
				System.arraycopy(entry.getKey(), 0, bs, destPos, entry.getValue().intValue());	//本次数组与前面的数据一起保存到结果数组中
				destPos = destPos + entry.getValue().intValue();
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		
		return bs;
	}
	
	
	/**
	 * Same as sendcontent_byte but with a String body and a caller-named method. A timeout returns
	 * "", and other failures return the error body or "".
	 */
	public static String sendcontentWithMethod(String strURL,
			Hashtable httpHeader, String strUsername, String strPassword,
			String strContent, boolean bHttps, boolean bUTF8, String method,
			int iconnTimeout, int ireadTimeout) {
		String strRet = "";
		HttpURLConnection onewcon = null;
		HttpsURLConnection onewcons = null;
		BufferedReader oin = null;

		if (strUsername != null && strUsername.length() > 0)
			DefaultAuthentication.Init(strUsername, "", strPassword, strURL);

		try {
			URL oU = new URL(strURL);
			URLConnection ocon = oU.openConnection();
			ocon.setConnectTimeout(iconnTimeout);
			ocon.setReadTimeout(ireadTimeout);
			onewcon = (HttpURLConnection) ocon;

			String encoding = "";
			if (strUsername != null && strUsername.length() > 0)
				encoding = Base64Coder.encodeString(strUsername + ":"
						+ strPassword);

			if (!encoding.isEmpty())
				onewcon.setRequestProperty("Authorization", "Basic " + encoding);

			// The check ignores case, but setRequestMethod matches its fixed list exactly. Callers
			// must pass upper-case names: "post" or "PATCH" throws ProtocolException and ends in
			// the generic catch. A null method throws NullPointerException here.
			if (method.equalsIgnoreCase("patch")
					|| method.equalsIgnoreCase("post")
					|| method.equalsIgnoreCase("delete")
					|| method.equalsIgnoreCase("put")) {

				// Only these four names turn on doOutput. Any other method followed by a non-empty
				// body fails at getOutputStream.
				onewcon.setRequestMethod(method);
				onewcon.setDoOutput(true);

			} else {
				onewcon.setRequestMethod(method);
			}
			onewcon.setDoInput(true);

			if (httpHeader != null) {
				for (Enumeration venum = httpHeader.keys(); venum
						.hasMoreElements();) {
					String name = (String) venum.nextElement();
					String value = (String) httpHeader.get(name);
					onewcon.setRequestProperty(name, value);
				}
			}
			if (bHttps) {
				SSLContext sc = SSLContext.getInstance("SSL");
				sc.init(null, new TrustManager[] { new DefaultTrustManager() },
						new java.security.SecureRandom());
				onewcons = ((HttpsURLConnection) ocon);
				if (!encoding.isEmpty())
					onewcons.setRequestProperty("Authorization", "Basic "
							+ encoding);
				onewcons.setSSLSocketFactory(sc.getSocketFactory());
				onewcons.setHostnameVerifier(new DefaultHostnameVerifier());

				// Repeats the method choice on the same connection object. The Authorization
				// header was also reapplied just above, so for HTTPS it overrides a
				// caller-supplied one.
				if (method.equalsIgnoreCase("patch")
						|| method.equalsIgnoreCase("post")
						|| method.equalsIgnoreCase("delete")
						|| method.equalsIgnoreCase("put")) {
					onewcons.setRequestMethod(method);
					onewcons.setDoOutput(true);
					onewcons.setDoInput(true);
				} else {
					onewcons.setRequestMethod(method);
				}

			}

			if (strContent != null && strContent.length() > 0) {
				DataOutputStream dout = new DataOutputStream(
						ocon.getOutputStream());
				if (bUTF8)
					dout.write(strContent.getBytes("UTF-8"));
				else
					dout.write(strContent.getBytes());
				dout.flush();
				dout.close();
			}

			oin = null;

			if (bUTF8)
				oin = new BufferedReader(new InputStreamReader(
						ocon.getInputStream(), "UTF-8"));
			else
				oin = new BufferedReader(new InputStreamReader(
						ocon.getInputStream()));

			// Reads up to 10240 chars per pass and appends each chunk until read returns -1.
			for (char[] cbuf = new char[10240];;) {
				int iret = oin.read(cbuf);
				if (iret < 0)
					break;
				strRet += new String(cbuf, 0, iret);
			}
			oin.close();
		} catch (SocketTimeoutException te) {
			te.printStackTrace();
			if (oin != null) {
				try {
					oin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			InputStream errorin = null;
			if (bHttps) {
				if (onewcons != null)
					errorin = onewcons.getErrorStream();
			} else {
				if (onewcon != null)
					errorin = onewcon.getErrorStream();
			}

			String strError = "";
			// As in sendcontent_byte, the error body is returned with its lines joined and no
			// separators. If reading it fails, "" is returned.
			if (errorin != null) {
				try {
					BufferedReader ii = null;
					if (bUTF8)
						ii = new BufferedReader(new InputStreamReader(errorin,
								"UTF-8"));
					else
						ii = new BufferedReader(new InputStreamReader(errorin));

					for (;;) {
						String strLine = ii.readLine();
						if (strLine == null)
							break;
						strError += strLine;
					}

					errorin.close();
					return strError;
				} catch (Exception ee) {
					try {
						errorin.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					ee.printStackTrace();
					return "";
				}
			}
			// Reached only without an error stream, returning whatever strRet held at the failure.
			if (oin != null) {
				try {
					oin.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return strRet;
	}

}
