package com.prinero.internal;

import java.io.InputStream;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLConnection;

/**
 * The credentials are static, so every instance returns whatever the latest Init stored.
 */
public class DefaultAuthentication extends Authenticator{

	private static String username = "";
	private static String domain = "";
	private static String password = "";

	@Override
	public PasswordAuthentication getPasswordAuthentication() {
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
	public static void Init(String strUserName, String strDomain, String strPassword)
	{
		username = strUserName;
		domain = strDomain;
		password = strPassword;
		// Replaces the default authenticator for every URL connection in the JVM.
		Authenticator.setDefault(new DefaultAuthentication());
	}
	
	public static void main(String[] args) {
		try{
			DefaultAuthentication.Init("administrator", "", "PASSWORD_PLACEHOLDER");
			URL url = new URL("http://203.0.113.10/tms/external/booking/remotesetup/remotesetupservice.asmx/GetSystems");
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
