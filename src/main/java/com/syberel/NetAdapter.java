/*
 * Sends requests to the game server over HTTP POST and holds gzip helpers. The sendMsg overloads
 * chain together: a CSRequest is turned into JSON with the shared Gson, and the shorter forms fill
 * in the static server address, port and timeout. The full form encodes the text as UTF-8, XORs it
 * and posts it through Gdx.net, which delivers the reply to the listener. The static settings are
 * shared by every caller, so changing them redirects all later default sends.
 */
package com.syberel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.syberel.message.request.CSRequest;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NetAdapter {
    public static String  serverip = "127.0.0.1";
    public static int     serverport = 8080;
    public static int     timeout    = 30000;
    public static Gson gson=new Gson();
    /**
     * Gzips the UTF-8 bytes of msg. If anything throws, the stack trace is printed and null is
     * returned.
     */
    public static byte[] compress(String msg) {
        ByteArrayOutputStream baos;
        byte[] bs=null;
        try {
            byte[] src = msg.getBytes("utf-8");
            baos = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(baos);
            gos.write(src, 0, src.length);
            // finish() must come before toByteArray() so that the gzip trailer is in the returned
            // bytes.
            gos.finish();
            
            bs = baos.toByteArray();
            
            baos.flush();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return bs;

    }
    
    /**
     * Reads the gzip stream in 1024-byte chunks and decodes the result as UTF-8. Any failure,
     * including bytes that are not gzip, returns an empty string.
     */
    public static String decompress(byte[] b) {
        
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(b);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            GZIPInputStream gis = new GZIPInputStream(is);
            byte[] data = new byte[1024];
            int count;
            
            while ((count = gis.read(data, 0, data.length)) != -1) {
                os.write(data, 0, count);
            }
            gis.close();
            
            return os.toString("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        
    }
    
    /**
     * XORs every byte with one fixed value, so calling it twice returns the original bytes. An
     * empty array gives an empty array.
     */
    public static byte[] encript(byte[] buff){
        byte[] ret=new byte[buff.length];
        for (int i = 0; i < buff.length; i++) {
            ret[i]=(byte)(buff[i]^0x5a);
        }
        return ret;
    }
    
    public static void sendMsg(String ip, int port, int timeout, CSRequest message,Net.HttpResponseListener listener) {
        String msg=gson.toJson(message);
        sendMsg(ip, port,timeout,msg, listener);
    }
    
    public static void sendMsg(String ip, int port, int timeout, String msg,Net.HttpResponseListener listener) {
        Net.HttpRequest request = new Net.HttpRequest("POST");
        request.setTimeOut(timeout);
        request.setUrl("http://" + ip + ":" + port + "/prinero/GameServlet");
        byte[] b;
        try {
            b = encript(msg.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If encoding fails, nothing is sent and the listener is never called.
            return;
        }
        ByteArrayInputStream in = new ByteArrayInputStream(b);
        request.setContent(in,b.length);
        Gdx.net.sendHttpRequest(request,  listener);
    }
    public static void sendMsg(String msg,Net.HttpResponseListener listener) {
       sendMsg(serverip, serverport,timeout,msg, listener);
    }
    
    public static void sendMsg(CSRequest message,Net.HttpResponseListener listener) {
        String msg=gson.toJson(message);
        sendMsg(msg, listener);
    }
    /**
     * Uses the platform default charset, not UTF-8. It prints the XORed text, then the text
     * restored by a second XOR.
     */
    public static void main(String[] args) {
        String msg="你好中国";
        byte[] b=encript(msg.getBytes());
        System.out.println(new String(b));
        byte[] bb=encript(b);
        System.out.println(new String(bb));
    }
}
