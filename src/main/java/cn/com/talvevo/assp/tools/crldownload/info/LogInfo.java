/*
 * Holds one log configuration: save directory, level, size and the list of sub-log names. The
 * config parser fills it through setAttribute and checks it with validata. getLevel and getSize
 * substitute DEBUG and 500 when nothing was set, and setSize already replaces non-numeric input
 * with 500. validata records problems in errorMessage and returns true only when that map is
 * empty.
 */
package cn.com.talvevo.assp.tools.crldownload.info;

import cn.com.talvevo.assp.tools.crldownload.util.CRLUtility;

import java.util.HashMap;
import java.util.List;

/**
 * 为系统提供日志，依赖于xml
 * log4j日志文件的保存路径(saveDir),日志保存级(Level),日志大小(size)
 *
 */
public class LogInfo implements CommonInfo {

	/** 日志实例标识 */
	private int i = 0;
	/** 日志文件保存路径 */
	private String saveDir;

	/** 日志文件保存级别 */
	private String Level;

	/** 日志保存大小 */
	private String size;

	/** 日志文件名称集合 */
	private List subLogList = null;

	/** 错误信息 */
	private HashMap<String, String> errorMessage = new HashMap<String, String>(5);

	/** Creates a new instance of LogInfo */
	public LogInfo() {
		
		// i is a per-instance field starting at 0, so after this increment it is 1 for every new
		// LogInfo.
		i++;

	}

	/**
	 * 获得该日志名称
	 * @return 该日志系统名称
	 */
	public String getName(){
		
		// With i at 1 this yields crldownloadlog_1 for each instance.
		return "CRLDownLoadLog_".toLowerCase() + i;
	}
	
	/** 配置元素的属性
	 * @param field 标签属性
	 */
	public void setAttribute(String field, Object value){
		
		// Only these four lowercased names are handled; any other field name is ignored.
		if (field.equals("saveDir".toLowerCase())) {
			this.setSaveDir((String) value);
		} else if (field.equals("Level".toLowerCase())) {
			this.setLevel((String) value);
		} else if (field.equals("size".toLowerCase())) {
			this.setSize((String) value);
		} else if (field.equals("subLogList".toLowerCase())) {
			this.setSubLogList((List) value);
		}
	}
	
	/**
	 * 验证元素合法性
	 *
	 * @return boolean 如果验证通过,返回为true,如果有验证错,返回为false
	 */
	public boolean validata(){
		
		//验证是否输入了保存文件的路径
		if (saveDir == null ) {
			errorMessage.put("saveDir", " [log/saveDir  value = null!] ");
		} else {
			//验证路径合法性
			String tempSaveDir = CRLUtility.convertFileSeparator(saveDir);
			int creatResult = CRLUtility.createdDirectory(tempSaveDir);
			// -1 from createdDirectory is the only result treated as an invalid path.
			if (creatResult == -1)	{
				errorMessage.put("saveDir", " [log/saveDir  value = " + this.saveDir + " Invalidation! ]");
			}
		}		
		
		return errorMessage.isEmpty()?true:false;
	}
	
	public HashMap getErrorMessage(){
		return this.errorMessage;
	}
	
	public String toString() {

		String temp = "";
		temp = "saveDir: " + this.saveDir + " Level: " + this.Level + " size:" + this.size;
		if (subLogList != null) {

			for (int i = 0; i < subLogList.size(); i++) {

				temp = temp + " " + (String) subLogList.get(i) + ", ";
			}
		}
		// The instance counter is appended at the end with no label.
		temp = temp + Integer.toString(this.i);
		return temp;
	}

	public static void main(String[] argv) {

	}

	public String getLevel() {
		
		if(this.Level == null){
			this.Level = "DEBUG";
		}

		return Level;
	}

	public String getSaveDir() {

		return saveDir;
	}
	
	public String getSize() {
		
		if(this.size == null){
			this.size = "500";
		}

		return size;
	}

	public void setLevel(String value) {
		
		this.Level = value;
	}

	public void setSaveDir(String value) {

		this.saveDir = value;
	}
	
	public void setSize(String value){
	
		try{
			
			// A value of 1024 is kept, while 10MB becomes 500; null also becomes 500, since
			// parseInt(null) throws NumberFormatException.
			Integer.parseInt(value);
			this.size = value;
			
		}catch(NumberFormatException e){
			//产生NumberFormatException异常，则设为当前值为500
			this.size = "500";
		}
	}

	public void setSubLogList(List list) {

		this.subLogList = list;
	}

	public List getSubLogList() {

		return this.subLogList;
	}

}
