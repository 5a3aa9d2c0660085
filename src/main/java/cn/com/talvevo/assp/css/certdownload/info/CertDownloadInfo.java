/*
 * Holds one certificate-download source read from configuration. It stores a primary and a backup
 * LDAP host and port, bind credentials, a search base and filter, and download settings. A loader
 * fills it through setAttribute one field at a time. validata then checks the fields, records each
 * problem in errorMessage and reports whether none were found. The download server calls validata
 * before it creates a download thread, and the thread constructor calls it again and uses the
 * result to decide whether the thread will start.
 */
package cn.com.talvevo.assp.css.certdownload.info;

import cn.com.talvevo.assp.css.certdownload.config.CertUtility;

import java.io.File;
import java.util.HashMap;

public class CertDownloadInfo implements CommonInfo {

	
	//===============ldap主服务器的基本情况============================
	private String host;
	private String port;
	
	//===============ldap备份服务器的基本情况============================
	private String backuphost;
	private String backupport;
	
	//==================登陆Ldap的信息================================
	private String  username;
	private String  password;
	
	//===================LDAP相关的信息==============================
	private String basedn;
	private String filter;
	
	//=====================下载相关的信息=============================
	private String timespace;
	private String name;
	private String mode;
	private String verifycert;
	private String savedir;
	
	/**
	 * Maps a problem key ("mode", "mode,basedn", "verifycert" or "savedir") to its message.
	 * Nothing in this class removes entries, so once validata records a problem, every later call
	 * on the same object returns false.
	 */
	private HashMap  errorMessage = new HashMap(5);

	public String getVerifycert() {
		return verifycert;
	}

	public void setVerifycert(String string) {
		verifycert = string;
	}
	
	public HashMap getErrorMessage(){
		return errorMessage;
	}
	
	/**
	 * The field must match a lowercase name exactly; toLowerCase on an already lowercase literal
	 * changes nothing. So "Host" or an unknown field is ignored without any error. Every accepted
	 * value is cast to String, so a value of another type throws ClassCastException.
	 */
	public void setAttribute(String field, Object value) {
	
		  	if(field.equals(("name").toLowerCase())) {
			       setName((String)value);
				}else if(field.equals(("mode").toLowerCase())) {
				       setMode((String)value);
				}else if(field.equals(("host").toLowerCase())) {
				       setHost((String)value);
				}else if(field.equals(("port").toLowerCase())) {
				       setPort((String)value);
				}else if(field.equals(("backuphost").toLowerCase())) {
				       setBackuphost((String)value);
				}else if(field.equals(("backupport").toLowerCase())) {
				       setBackupport((String)value);
				}else if(field.equals(("timespace").toLowerCase())) {
				       setTimespace((String)value);
				}else if(field.equals(("verifycert").toLowerCase())) {
				       setVerifycert((String)value);
				}else if(field.equals(("savedir").toLowerCase())) {
				       setSavedir((String)value);
				}else if(field.equals(("basedn").toLowerCase())) {
				       setBasedn((String)value);
				}else if(field.equals(("filter").toLowerCase())) {
				      setFilter((String)value);
				}else if(field.equals(("username").toLowerCase())) {
				      setUsername((String)value);
				}else if(field.equals(("password").toLowerCase())) {
				      setPassword((String)value);
			   }
		
	}
         
	public String toString() {
		// 密码不输出明文（该字符串会写入日志）
		String info = "{ name = "+name+"  mode = "+mode+"  host = "+host+"  port = "+port+"  backuphost = "+backuphost+"  backupport = "+backupport+"  savedir = "+savedir+
		                "  timespace = "+timespace+"  verifycert = "+verifycert+"  basedn = "+basedn+"  filter = "+filter+"  username = "+username+"  password = "+(password == null ? null : "******");
		info += "}";
		return info;
	}
	
	public String getBasedn() {
		return basedn;
	}

	public void setBasedn(String basedn) {
		this.basedn = basedn;
	}

	public String getName() {
		return name;
	}

	public void setName(String string) {
		name = string;
	}
	
	public String getMode() {
		return mode;
	}

	public void setMode(String string) {
		mode = string;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String string) {
		filter = string;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String string) {
		host = string;
	}



	public String getPassword() {
		return password;
	}

	public void setPassword(String string) {
		password = string;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String string) {
		port = string;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String string) {
		username = string;
	}

	public String getTimespace() {
		return timespace;
	}

	public void setTimespace(String string) {
		timespace = string;
	}




	public String getSavedir() {
		return savedir;
	}

	public void setSavedir(String string) {
		savedir = string;
	}



	public String getBackuphost() {
		return backuphost;
	}

	public void setBackuphost(String string) {
		backuphost = string;
	}

	public String getBackupport() {
		return backupport;
	}

	public void setBackupport(String string) {
		backupport = string;
	}
	
	/**
	 * 校验配置，错误信息记录到errorMessage中
	 * @return 没有错误时返回true
	 */
	public boolean validata(){
        // Only mode "1" (LDAP download) is accepted, and only that mode requires basedn. A null
        // mode throws NullPointerException here rather than being recorded.
        if (!mode.equals("1")) {//mode只能等于1
	  		errorMessage.put("mode"," [ca/mode  value = "+mode+" Invalidation! ]");
		}else if (mode.equals("1") && basedn == null) {//如果是ldap方式，则需要basedn
			errorMessage.put("mode,basedn"," ["+name+"/mode  value = "+mode+" ca/basedn = " + basedn + " Invalidation! ]");
		}
        
	    // verifycert is optional: null skips the check. A non-null path that does not exist on
	    // disk, such as a misspelled file name, is recorded as an error.
	    if (verifycert != null) {
	    	File file = new File(verifycert);
		    if (!file.exists()){
			    errorMessage.put("verifycert"," ["+name+"/verifycert  value = " + verifycert + " Invalidation! ]");
		    }
	    }
	    if (savedir == null){
	       errorMessage.put("savedir"," ["+name+"/savedir  value = " + savedir + " Invalidation! ]");
	    }else {
	    	// savedir has its separators converted and the directory is created now, so a path
	    	// that cannot be created fails validation here instead of at the first save. A result
	    	// of -1 from createdDirectory counts as failure.
	    	String tempSaveDir = CertUtility.convertFileSeparator(savedir);
	    	int creatResult = CertUtility.createdDirectory(tempSaveDir);
	       if(creatResult == -1) {
	    	   errorMessage.put("savedir"," ["+name+"/saveDir  value = " + savedir + " Invalidation! ]");
	       }
	    }
		// True only when no problem is recorded, including problems recorded by earlier calls on
		// this object.
		return errorMessage.isEmpty();
	}
}
