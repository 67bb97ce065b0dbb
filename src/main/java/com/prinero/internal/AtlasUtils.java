/*
 * Maps world pixel coordinates to square blocks of blockwidth pixels, keyed "x.y", and builds
 * block images. getAtlasIndex and getAtlasIndexOfAroundPoint list the keys that a view or a point
 * touches. getAtlasFromWeb fetches one block from a map web service in three retried steps and
 * crops the result with CutImage3 into a Base64 PNG Atlas. CutImage and CutImage2 split a local
 * image file into tiles on disk. compress and decompress wrap strings in gzip. Shared settings
 * live in public static fields.
 */
package com.prinero.internal;

import com.badlogic.gdx.utils.Base64Coder;
import com.prinero.model.Atlas;
import com.prinero.service.PxPy;
import com.prinero.service.Xy;
import com.google.gson.Gson;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public class AtlasUtils {
	public static int cell_len = 32;
	/**
	 * Origin subtracted in getAtlasIndex and CutImage. makeAtlasKey and getAtlasIndexOfAroundPoint
	 * do not subtract it, so their keys agree only while it stays 0.
	 */
	public static int worldatlas_x = 0;
	public static int worldatlas_y = 0;
	/**
	 * Block side in pixels; it is also the size of each image requested in getAtlasFromWeb.
	 */
	public static int blockwidth = 2300;
	public static int atlaslevel = 18;
	/**
	 * Computed once at class load: 2^(18-18) = 1 here, or 2 for level 17. Later changes to
	 * atlaslevel do not update it.
	 */
	public static int atlasflag = (int)Math.pow(2, 18-atlaslevel);
	public static Gson gson = new Gson();
	
	/**
	 * Returns nine keys: the block holding (x, y), then y unchanged with x-1 and x+1, then x
	 * unchanged with y-1 and y+1, then the four diagonals. Example (5000, 100): 2.0, 1.0, 3.0,
	 * 2.-1, 2.1, 1.1, 1.-1, 3.1, 3.-1. Division truncates toward zero, so x from -2299 to 2299 all
	 * give index 0.
	 */
	public static List<String> getAtlasIndexOfAroundPoint(int x,int y){
		int index_x = x/blockwidth;
		int index_y = y/blockwidth;
		List<String> lstRet = new LinkedList<String>();
		lstRet.add(index_x+"."+index_y );
		lstRet.add(index_x-1+"."+index_y );
		lstRet.add(index_x+1+"."+index_y );
		lstRet.add(index_x+"."+(index_y-1) );
		lstRet.add(index_x+"."+(index_y+1) );
		lstRet.add((index_x-1)+"."+(index_y+1) );
		lstRet.add((index_x-1)+"."+(index_y-1) );
		lstRet.add((index_x+1)+"."+(index_y+1) );
		lstRet.add((index_x+1)+"."+(index_y-1) );
		return lstRet; 
	}
	
	/**
	 * Lists every block overlapped by a width x height view centred on the point, with y growing
	 * upward. Keys are ordered x-major, with y running from bottom to top.
	 */
	public static List<String> getAtlasIndex(int center_x,int center_y,int width,int height){
		int rel_x = center_x - worldatlas_x;
		int rel_y = center_y - worldatlas_y;
		int upleft_x = rel_x - width/2;
		int upleft_y = rel_y + height/2;	
		// An edge lying exactly on a boundary is pushed one pixel outward, which pulls in the
		// neighbouring block on the left and bottom sides only. Example: centre (3450, 3450) and
		// size 2300 give edges 2300/4600/4600/2300, nudged to 2299/4601/4601/2299. Both indices
		// then run 0..2, giving nine keys instead of four.
		if(upleft_x % blockwidth ==0)
			upleft_x--;
		if(upleft_y % blockwidth==0)
			upleft_y++;
		int downright_x = rel_x+width/2;
		int downright_y = rel_y - height/2;
		if(downright_x % blockwidth==0)
			downright_x++;
		if(downright_y % blockwidth==0)
			downright_y--;
		
		int upleftIndex_x = upleft_x/blockwidth;
		int upleftIndex_y = upleft_y/blockwidth;
		
		int downrightIndex_x = downright_x/blockwidth;
		int downrightIndex_y = downright_y/blockwidth;
		
		List<String> lstRet = new LinkedList<String>();
		for(int index_x = upleftIndex_x;index_x<=downrightIndex_x;index_x++)
		{
			for(int index_y = downrightIndex_y;index_y<=upleftIndex_y;index_y++)
			{
					lstRet.add(index_x+"."+index_y);
			}
		}		
		return lstRet;
	}
	
	/**
	 * Key of the single block holding (x, y).
	 */
	public static String makeAtlasKey(int x,int y){
		return x/blockwidth+"."+y/blockwidth;
	}
	/**
	 * Splits an image into rows x cols tiles with alpha and writes each to a small subdirectory as
	 * row.column.png. Tile sizes are integer-divided, so 1000 px over 3 columns gives 333 px tiles
	 * and the last pixel column is dropped.
	 */
	public static void CutImage2(String filename,int cols,int rows){
		  try{
		   File file = new File(filename);
		   BufferedImage bi = ImageIO.read(file);
		   String path = file.getParent();
		   int srcWidth = bi.getWidth();      // 源图宽度  
		   int srcHeight = bi.getHeight();    // 源图高度  
		   String fn = file.getName();
		   fn.split("\\.");
		   Image image = bi.getScaledInstance(srcWidth, srcHeight,Image.SCALE_DEFAULT);
		   int objWidth = srcWidth/ cols;
		   int objHeight = srcHeight/rows;
		        for(int i=0;i<rows;i++)
		        { 
		         for(int j=0;j<cols;j++)
		         {
		              CropImageFilter cropFilter = new CropImageFilter(
		              j*objWidth, i*objHeight, objWidth, objHeight);  
		               
		              Image img = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), 
		                                 cropFilter));
		       
		                 BufferedImage tag = new BufferedImage(objWidth,objHeight,
		                 BufferedImage.TYPE_INT_ARGB);
		                  Graphics g = tag.getGraphics();
		                   g.drawImage(img, 0, 0, null); // 绘制截取后的图
		                    g.dispose(); 
		                    String smallfile =   path+File.separator+"small"+File.separator+i+"."+j+".png";
		                   File f = new File(smallfile);
		                    ImageIO.write(tag, "PNG", f); //输出到文件
		          }
		        }		                   
	  } catch(IOException e){
		  e.printStackTrace();
	  }
	}
	/**
	 * Returns the top-left objwidth x objheight region of the encoded image as an RGB PNG, or null
	 * on IOException. An undecodable image makes ImageIO.read return null, and the resulting
	 * NullPointerException reaches the caller.
	 */
	public static byte[] CutImage3(byte[] buff,int objwidth,int objheight){
		try{
			ByteArrayInputStream in = new ByteArrayInputStream(buff);
			BufferedImage bi = ImageIO.read(in);  
			int srcWidth = bi.getWidth();      // 源图宽度  
		    int srcHeight = bi.getHeight();    // 源图高度				  
		    Image image = bi.getScaledInstance(srcWidth, srcHeight,Image.SCALE_DEFAULT);
	        CropImageFilter cropFilter = new CropImageFilter(0,0,objwidth, objheight); 
	        Image img = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), 
	                                 cropFilter));
	        BufferedImage tag = new BufferedImage(objwidth,objheight,BufferedImage.TYPE_INT_RGB);
            Graphics g = tag.getGraphics();
            g.drawImage(img, 0, 0, null); // 绘制截取后的图
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();  
            ImageIO.write(tag, "PNG", out);  
            return  out.toByteArray();
		}catch(IOException e){ 
		         e.printStackTrace();
		}
        return null; 
	}
	/**
	 * Like CutImage2, but the file name must begin with two integers, centerx.centery. Each opaque
	 * tile is named by the block index it covers.
	 */
	public static void CutImage(String filename,int cols,int rows){
		  try{
		   File file = new File(filename);
		   BufferedImage bi = ImageIO.read(file);
		   String path = file.getParent();
		   int srcWidth = bi.getWidth();      // 源图宽度  
		   int srcHeight = bi.getHeight();    // 源图高度
		   String fn = file.getName();
		   String[] parts = fn.split("\\.");
		   int centerx = Integer.valueOf(parts[0]);
		   int centery = Integer.valueOf(parts[1]);
		   Image image = bi.getScaledInstance(srcWidth, srcHeight,Image.SCALE_DEFAULT);
		   int objWidth = srcWidth/ cols;
		   int objHeight = srcHeight/rows;
		        for(int i=0;i<rows;i++)
		        { 
		         for(int j=0;j<cols;j++)
		         {
		              CropImageFilter cropFilter = new CropImageFilter(
		              j*objWidth, i*objHeight, objWidth, objHeight);  
		               
		              Image img = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(image.getSource(), 
		                                 cropFilter));
		       
		                 BufferedImage tag = new BufferedImage(objWidth,objHeight,
		                 BufferedImage.TYPE_INT_RGB);
		                  Graphics g = tag.getGraphics();
		                   g.drawImage(img, 0, 0, null); // 绘制截取后的图
		                    g.dispose(); 
		                    // Column 2 and row 1 sit at the centre point, and y falls as i grows.
		                    // Example: centre (4600, 4600) with 2300 px tiles puts row 0, column 0
		                    // at (0, 6900), which is block 0.3.
		                    int blockx = centerx+(j-2)*objWidth;
		                    int blocky = centery+(1-i)*objHeight; 
		                    // One misaligned tile stops the whole cut, and tiles already written
		                    // stay on disk.
		                    if((blockx-worldatlas_x)%blockwidth!=0||(blocky-worldatlas_y)%blockwidth!=0)
		                    {
		                    	System.out.println("error");
		                    	return;		                    	
		                    }	                   
		                    int blockindex_x = (blockx-worldatlas_x)/blockwidth;
		                    int blockindex_y = (blocky-worldatlas_y)/blockwidth;	            
		                    String smallfile =   path+File.separator+"small"+File.separator+blockindex_x+"."+blockindex_y+".png";
		                   File f = new File(smallfile);
		                    ImageIO.write(tag, "PNG", f); //输出到文件
		          }
		        }		                   
	  } catch(IOException e){
		  e.printStackTrace();
	  }
	}
	  /**
	   * Reads in 1024-byte chunks until read returns -1, then decodes the bytes as UTF-8. Any
	   * failure, including non-gzip input, returns an empty string, so failure looks the same as
	   * empty content.
	   */
	  public static String decompress(byte[] b) {
	    try {
	      ByteArrayInputStream is = new ByteArrayInputStream(b);
	      ByteArrayOutputStream os = new ByteArrayOutputStream();
	      GZIPInputStream gis = new GZIPInputStream(is);
	      byte[] data = new byte[1024];
	      int count;
	      while (true) {
	        count = gis.read(data, 0, data.length);
	        if (count != -1)
	          os.write(data, 0, count);
	        else
	          break;
	      }
	      gis.close();
	      return os.toString("utf-8");
	    } catch (Exception e) {
	      try {
	        e.printStackTrace();
	        return "";
	      } catch (Exception e2) {
	    	  e2.printStackTrace();
	        return "";
	      }
	    }
	  }

	  public static byte[] compress(String msg) {
	    byte[] bs = null;
	    try {
	      byte[] src = msg.getBytes("utf-8");
	      ByteArrayOutputStream baos = new ByteArrayOutputStream();
	      GZIPOutputStream gos = new GZIPOutputStream(baos);
	      gos.write(src, 0, src.length);
	      // Writes the remaining compressed data and the gzip trailer into baos; reading baos
	      // before this step would give a truncated stream.
	      gos.finish();
	      bs = baos.toByteArray();
	      baos.flush();
	      baos.close();
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return bs;
	  }


    // XOR every byte with 0x5a
    public static byte[] encript(byte[] buff){
    	// Returns a new array and leaves the input as it was; applying the method twice restores
    	// the original bytes.
    	byte[] ret = new byte[buff.length];
    	for(int i=0;i<buff.length;i++){
    		ret[i] = (byte) (buff[i]^0x5a);
    	}
    	return ret;
    }
	/**
	 * Builds the Atlas for one block through coordinate conversion, reverse geocoding for place
	 * names, and a static image, trying each step up to five times. Any thrown exception yields
	 * null.
	 */
	public static Atlas getAtlasFromWeb(int index_x,int index_y){
		try{
		Atlas atlas = new Atlas();
		 int heightspan = 32; 
		 // Block centre, scaled by atlasflag; 1L forces long arithmetic. Example block (10, 20):
		 // lx = 24150, and ly = 47134 because it is lowered by heightspan/2 = 16.
		 long lx = (1L*index_x*blockwidth+blockwidth/2)*atlasflag;
		 long ly = (1L*index_y*blockwidth+blockwidth/2-heightspan/2)*atlasflag;
		 String url = "http://api.map.baidu.com/geoconv/v1/?coords="+lx+","+ly+"&from=6&to=5&ak=YOUR_BAIDU_AK";
		 PxPy pxpy = null;
		 String ret;
		 // Empty replies and parse errors retry; the first reply that parses ends the loop.
		 for(int i=0;i<5;i++){
			 ret = httptool.sendcontent(url, null, "", "", "", false, true, true,5000, 5000);
			 if(ret==null||ret.length()==0)
				 continue;
			 try{
			 pxpy = gson.fromJson(ret, PxPy.class);	
			 break;
			 }
			 catch(Exception e){				 
			 }			 
		 }
		 if(pxpy==null||pxpy.getResult()==null||pxpy.getResult().size()==0)
			 return null;			 
		 Xy xy = pxpy.getResult().get(0);
		 url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&location="+xy.getY()+","+xy.getX()+"&output=json&pois=0";
		 for(int i=0;i<5;i++){
			 ret = httptool.sendcontent(url, null, "", "", "", false, true, true,5000, 5000);
			 if(ret==null||ret.length()<=0)
				 continue;			 
		    try{
		    	ReverseGeo rg = gson.fromJson(ret,ReverseGeo.class);
		    	if(rg.getStatus()==0&&rg.getResult()!=null&&rg.getResult().getAddressComponent()!=null)
		    	{
		    		atlas.setCity(rg.getResult().getAddressComponent().getCity());
		    		atlas.setDistrict(rg.getResult().getAddressComponent().getDistrict());
		    		atlas.setProvince(rg.getResult().getAddressComponent().getProvince());
		    	}
		    	// Any reply that parses ends the loop even when its status is non-zero; the names
		    	// then stay unset and the block is still built.
		    	break;
		    }
		    catch(Exception e){
		    	e.printStackTrace();
		    }
		 }
		 // The image is requested heightspan pixels taller than a block, and CutImage3 keeps only
		 // its top blockwidth rows.
		 url = "http://api.map.baidu.com/staticimage?center="+xy.getX()+","+xy.getY()+"&width="+AtlasUtils.blockwidth+"&height="+(AtlasUtils.blockwidth+heightspan)+"&zoom="+AtlasUtils.atlaslevel+"&scale=1";
		 byte[] buff1 = null;
		 for(int i=0;i<5;i++){
		  buff1 = httptool.getContentForByte(url, null, "", "", "", false,true, true, 5000, 5000);
			if(buff1 == null ||buff1.length==0) 
				continue;
			// A reply of 1 to 199 bytes is retried, and after five such tries the method returns
			// null.
			if(buff1!=null && buff1.length>=200) 
				break; 
		  }
		  if(buff1==null||buff1.length<200) {
			  return null; 
		  }
		  
		  byte[] buff2 = CutImage3(buff1, blockwidth,blockwidth);  
		  if(buff2==null)
		  {
		    return null;  
		    }
		  String ret1 = new String(Base64Coder.encode(buff2));
		  atlas.setContent(ret1);
		  atlas.setIndex_x(index_x);
		  atlas.setIndex_y(index_y);
		  return atlas;		  
		}catch(Exception e){
			e.printStackTrace();
		}
		 return null;		
	}
	/**
	 * Runs the same conversion and geocoding retries for coordinates index*256, printing the
	 * replies and place names to standard output.
	 */
	public static ReverseGeo getGeo(int index_x,int index_y){
		 long lx = index_x*256;
		 long ly = index_y*256;
		 String url = "http://api.map.baidu.com/geoconv/v1/?coords="+lx+","+ly+"&from=6&to=5&ak=YOUR_BAIDU_AK";
		 PxPy pxpy = null;
		 String ret;
		 for(int i=0;i<5;i++){
			 ret = httptool.sendcontent(url, null, "", "", "", false, true, true,5000, 5000);
			 if(ret==null||ret.length()==0)
				 continue;
			 System.out.println(ret);
			 try{
			 pxpy = gson.fromJson(ret, PxPy.class);	
			 break;
			 }
			 catch(Exception e){				 
			 }			 
		 }
		 if(pxpy==null||pxpy.getResult()==null||pxpy.getResult().size()==0)
			 return null;			 
		 Xy xy = pxpy.getResult().get(0);
		 url = "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&location="+xy.getY()+","+xy.getX()+"&output=json&pois=0";
		 for(int i=0;i<5;i++){
			 ret = httptool.sendcontent(url, null, "", "", "", false, true, true,5000, 5000);
			 System.out.println(ret);
			 if(ret==null||ret.length()<=0)
				 continue;			 
		    try{
		    	ReverseGeo rg = gson.fromJson(ret,ReverseGeo.class);
		    	if(rg.getStatus()==0&&rg.getResult()!=null&&rg.getResult().getAddressComponent()!=null)
		    	{
		    		System.out.println(rg.getResult().getAddressComponent().getCity());
		    		System.out.println(rg.getResult().getAddressComponent().getDistrict());
		    		System.out.println(rg.getResult().getAddressComponent().getProvince());
		    	}
		    	break;
		    }
		    catch(Exception e){
		    	e.printStackTrace();
		    }
		 }
		 return null;		 
	}
	public static void main(String[] args) {
		 AtlasUtils.getGeo(53225,17668);
	}
}
