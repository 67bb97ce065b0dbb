/*
 * Describes an area by province, city, city code and district, and keeps a map of resource id to
 * count that may be null until first added to. Each method that touches that map holds the
 * lock_resource monitor.
 */
package com.prinero.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Area {
	private int id ;
	
	private String province ;
	private String city ;
	private String citycode ;
	private String district ;
    private Map< Integer , Integer > mpResource ;
    
    /**
     * An empty array serving only as the monitor for mpResource.
     */
    private byte[] lock_resource = new byte[0] ;
    
	public String getProvince () {
		return province;
	}
	public void setProvince ( String province ) {
		this.province = province;
	}
	public String getCity () {
		return city;
	}
	public void setCity ( String city ) {
		this.city = city;
	}
	public String getCitycode () {
		return citycode;
	}
	public void setCitycode ( String citycode ) {
		this.citycode = citycode;
	}
	public String getDistrict () {
		return district;
	}
	public void setDistrict ( String district ) {
		this.district = district;
	}
	public Map<Integer,Integer> getMpResource () {
		// Hands out the live map, not a copy, so changes made through it happen outside
		// lock_resource; copyOfResource gives a snapshot instead.
		synchronized(lock_resource){  return mpResource;  }
	}
	public void setMpResource ( Map<Integer,Integer> mpResource  ) {
		synchronized(lock_resource){
			// Keeps the caller's map itself, not a copy.
			this.mpResource = mpResource;
		}
	}
	
	
	public Map<Integer,Integer> copyOfResource(){
		synchronized(lock_resource){
			Map<Integer,Integer> mpRet = null ;
			if( mpResource == null ) {
				mpRet = null ;
			}else{
				mpRet = new LinkedHashMap<Integer,Integer>() ;
				mpRet.putAll( mpResource );
			}
			
			return mpRet ;
		}
	}
	
	public void addResource( int resourceid , int count ){
		synchronized( lock_resource ){
			// A missing map is created and a missing key counts as 0, so adding 3 twice gives 6.
			// No floor is applied here.
			if( mpResource == null ) mpResource = new LinkedHashMap<Integer,Integer>() ;
			
			Integer Icount = mpResource.get( resourceid ) ;
			if( Icount == null ) Icount = new Integer( 0 ) ;
			
			mpResource.put( resourceid , Icount.intValue() + count ) ;
		}
	}
	
	public void delResource( int resourceid , int count ){
		synchronized( lock_resource ){
			if( mpResource == null ) return ;
			
			Integer Icount = mpResource.get( resourceid ) ;
			if( Icount == null ) return ;
			
			Icount = Icount.intValue() - count ;
			// Counts are clamped at 0, so removing 8 from 5 stores 0; a missing map or key leaves
			// everything unchanged.
			if( Icount < 0 ) Icount = 0 ;
			
			mpResource.put( resourceid , Icount ) ;
		}
	}
	
	/**
	 * A null result means there is no map or no entry, which differs from a stored 0.
	 */
	public Integer findResource( int resourceid ){
		synchronized( lock_resource ){
			if( mpResource == null ){
				return null ;
			}else{
				return mpResource.get( resourceid ) ;
			}
		}
	}
	public int getId () {
		return id;
	}
	public void setId ( int id ) {
		this.id = id;
	}
}
