/*
 * Tallies damage and a hit count per hero, with id and name tags. The count and dam accessors
 * share the instance lock, so concurrent addDam and addCount calls accumulate without losing
 * updates. The id and name fields are plain and unsynchronized.
 */
package com.prinero.internal;

public class HeroDam{
		private int count;
		private int fkaspid;
		private int fkheroid;
		private  String name;
		
		private long dam;



		public synchronized int getCount() {
			return count;
		}
		public synchronized void setCount(int count) {
			this.count = count;
		}
		public int getFkaspid() {
			return fkaspid;
		}
		public void setFkaspid(int fkaspid) {
			this.fkaspid = fkaspid;
		}
		public  int getFkheroid() {
			return fkheroid;
		}
		public void setFkheroid(int fkheroid) {
			this.fkheroid = fkheroid;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public synchronized long getDam() {
			return dam;
		}
		public synchronized void setDam(long dam) {
			this.dam = dam;
		}
		
		
		/**
		 * Adds under the same lock as getDam and setDam. A negative argument lowers the total, and
		 * long overflow wraps silently.
		 */
		public synchronized void addDam(long adddam){
			this.dam+=adddam;
		}
		
		public synchronized void addCount(){
			count++;
		}

}
