/*
 * Holds string settings in a map and reads them back as strings or ints. Reads return null (or the
 * caller's default) until setConfigValue creates the map or setMpConfig supplies one.
 */
package com.prinero.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class SysConfig {
    private Map<String, String> mpConfig;
    
    /**
     * @return 返回mpConfig
     */
    public Map<String, String> getMpConfig() {
        return mpConfig;
    }

    /**
     * @param mpConfig 设置mpConfig
     */
    public void setMpConfig(Map<String, String> mpConfig) {
        this.mpConfig = mpConfig;
    }
    
    /**
     * Parses the stored value with Integer.valueOf. Any parse failure is swallowed and the default
     * kept: "12" gives 12, while "abc" or a missing key gives defaultvalue.
     */
    public int getConfigValue_int(String key,int defaultvalue) {
        int ret=defaultvalue;
        String value=getConfigValue(key);
        if(value!=null){
            try {
                ret=Integer.valueOf(value);
            } catch (Exception e) {
            }
        }
        return ret;
    }
    
    public String getConfigValue(String key) {
        if(mpConfig==null){
            return null;
        }else{
            return mpConfig.get(key);
        }
    }
    
    /**
     * Creates an insertion-ordered map on the first write. Later writes go into whatever map the
     * field holds, including one passed to setMpConfig.
     */
    public synchronized void setConfigValue(String key,String value) {
        if(mpConfig==null){
            mpConfig= new LinkedHashMap<String, String>();
        }
        mpConfig.put(key, value);
    }
}
