/*
 * Holds a proxy service's name, listening IP address and port, filled by setAttribute from
 * lowercased field names. validata requires only the name, and the address and port are kept as
 * plain strings.
 */
package cn.com.talvevo.assp.tools.crldownload.info;

import java.util.HashMap;

/**
 * 远程代服务器配置信息
 *
 */
public class ServerInfo implements CommonInfo{

    /**
     * 默认ip 127.0.0.1
     */
	public static final String IP_LOCALE = "127.0.0.1";

    /**
     * 服务标识
     */
    private String name=null;

    /**
     * 代服务器监听端口
     */
    private String port=null;

    /**
     * 监听ip地址
     */
    private String ipAddress=null;
    
    /** 错误信息 */
	private HashMap<String, String> errorMessage = new HashMap<String, String>(5);

    /**
     * Names must arrive lowercased, for example ipaddress, and unknown names are ignored.
     */
    public void setAttribute(String field,Object value){
        if(field.equals("name".toLowerCase())) {
            setName((String) value);
        } else if(field.equals("ipAddress".toLowerCase())) {
            setIpAddress((String) value);
        } else if(field.equals("port".toLowerCase())) {
            setPort((String) value);
        }
    }

    public String getName(){
        return name;
    }
    
    public boolean validata(){
    	
    	// Port and address are not examined, so a missing or non-numeric port still passes.
    	if (name  == null ){
    		errorMessage.put("name", " [service/name  value = null!] ");	
    	}
    	
   		return errorMessage.isEmpty()?true:false;
    }

    public HashMap getErrorMessage(){
    	return this.errorMessage;
    }
    
    public String toString(){
        return "ServerName: "+name+ " ip: "+ipAddress+" port: "+port;
    }

    public static void main(String[] argv){

    }
    
    public String getIpAddress(){
        return ipAddress;
    }

    public String getPort(){
        return port;
    }

    public void setIpAddress(String address){
        // The given address is stored as configured.
        this.ipAddress=address;
    }

    public void setName(String value){
        this.name=value;
    }
    public void setPort(String value){
        this.port=value;
    }
}
