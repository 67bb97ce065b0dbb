package com.prinero.internal;

import java.io.InputStream;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;

/**
 * The credentials are static, so every instance returns whatever the latest Init stored. They are given only to the
 * server of the URL that Init was given, over its scheme; a proxy or any other host gets none.
 */
public class DefaultAuthentication extends Authenticator{

	private static String username = "";
	private static String domain = "";
	private static String password = "";
	private static URL target = null;

	@Override
	public PasswordAuthentication getPasswordAuthentication() {
		URL url = getRequestingURL();
		if (getRequestorType() != RequestorType.SERVER || target == null || url == null
				|| !url.getProtocol().equalsIgnoreCase(target.getProtocol()) || !url.getHost().equalsIgnoreCase(target.getHost()))
			return null;
		// With a domain the user becomes the domain, a backslash and the username. An empty domain sends the bare username.
		String usernamewithdomain="";
		if(domain.length()==0) 
			usernamewithdomain = username;
		else
			usernamewithdomain = domain+"\\"+username;
		
		return (new PasswordAuthentication(usernamewithdomain,
				password.toCharArray()));
	}

	// Call this method prior to opening the URLConnection.
	public static void Init(String strUserName, String strDomain, String strPassword, String strURL)
	{
		username = strUserName;
		domain = strDomain;
		password = strPassword;
		try{
			target = new URL(strURL);
		}catch(MalformedURLException e){
			target = null;
		}
		// Replaces the default authenticator for every URL connection in the JVM.
		Authenticator.setDefault(new DefaultAuthentication());
	}
	
	public static void main(String[] args) {
		try{
			String strURL = "http://203.0.113.10/tms/external/booking/remotesetup/remotesetupservice.asmx/GetSystems";
			DefaultAuthentication.Init("administrator", "", "PASSWORD_PLACEHOLDER", strURL);
			URL url = new URL(strURL);
			URLConnection connection = url.openConnection();
			try (InputStream in = connection.getInputStream()) {
			byte[] data = new byte[1024];
			int iret = 0;
			// read returns -1 at end of stream, which ends the loop.
			while((iret = in.read(data))>0){
				System.out.println(new String(data,0,iret));
			}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}	

}
