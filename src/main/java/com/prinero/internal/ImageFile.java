/*
 * Reads a file into memory and returns its bytes as a Base64 string. It returns an empty string
 * when the read reports end of stream or any exception occurs.
 */
package com.prinero.internal;

import com.badlogic.gdx.utils.Base64Coder;
import java.io.File;
import java.io.FileInputStream;

public class ImageFile{
	
	public static String readContent(String filename){
		String s="";
		try {		
			File image=new File(filename);
			try (FileInputStream fi=new FileInputStream(image)) {
			// The buffer is sized from available() and filled by one read call.
			byte[] buff=new byte[fi.available()];
			int iret=fi.read(buff);
			if(iret<0){
				s="";
			}else{
				char[] encode=Base64Coder.encode(buff);
				s=new String(encode);
			}
			}
			
		} catch (Exception e) {
			// Every exception is swallowed here, including a missing file, so callers see only the
			// empty string.
			;
		}
		return s;
	}
	
	
}
