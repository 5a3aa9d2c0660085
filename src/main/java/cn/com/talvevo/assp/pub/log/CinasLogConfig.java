/*
 * Reads local log settings from an XML file into a lazily created singleton, pushes them into
 * LogManager, and writes setter changes back to the same file. getHandle(String) must be called
 * first: it fixes the config directory, builds the file path and runs load. load parses the file
 * twice, reads the size, the count and four per-category enable flags, then applies them to
 * LogManager. Each setter edits an element in mDoc, saves the whole document and reapplies every
 * setting to LogManager.
 */
package cn.com.talvevo.assp.pub.log;

import cn.com.talvevo.assp.exception.ASSPException;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.util.GlobalMethod;
import cn.com.talvevo.assp.tools.util.XmlUtil;

import org.jdom.Document;
import org.jdom.Element;

public class CinasLogConfig {
	/** 类对象*/
	private static CinasLogConfig m_CinasLogConfig = null;
	
	/**
	 * The document that setters edit and that saveChange writes back to disk.
	 */
	private Document mDoc = null;
	/**
	 * A separate parse of the same file, read only by getLogPath. Setter edits to mDoc do not
	 * appear here.
	 */
	public Document mLogDoc = null;
	private LogManager logger = null;
	/**
	 * Starts as a bare name; getHandle(String) prefixes the config directory once.
	 */
	private static String mStrIASXMLfile = "CinasLogConfig.xml";
	public static String mStrConfigPath = ".";
	public static final String mStrLogPath = "log/";

	/** 日志配置参数值 */
	private final String mStrAuthenLocalLogConfigXPath = "/ServicesConfig/Service/LogConfig/LocalLog";
	/**
	 * Only type 0, the file-based branch, is handled when loading.
	 */
	private int mIntLocalLogType = 0;//本地日志类型
    
	
	private int mIntLocalLogSize = 0;//本地日志大小
	private int mIntLocalLogNum = 0;//本地日志个数
	/**
	 * The four flags keep true until loadLocalLogConfig overwrites them from the file.
	 */
	private boolean mBlnLocalStateAdm = true;//管理员日志状态		
	private boolean mBlnLocalStateInf = true;//业务日志状态
	private boolean mBlnLocalStateErr = true;//错误日志状态
	private boolean mBlnLocalStateDbg = true;//调试日志状态
	private CinasLogConfig() {}
	
	/**
	 * A null or blank name fails with -11100000. XmlUtil failures are rewrapped as -11100001 with
	 * the original as cause.
	 */
	private Document loadDocument( String _file ) throws ASSPException{

		if ( _file == null || _file.trim().length() == 0 ){
			throw new ASSPException("-11100000", "初始化Console，配置文件名不能为空","CinasLogConfig.loadDocument()",null);
		}

		try{
			return XmlUtil.getDocument(_file);
		}catch (ASSPException asspe) {
			throw new ASSPException("-11100001", "初始化Console，获取XML Document对象错误", "CinasLogConfig.loadDocument()",asspe);
		}
	}
	
	
	/**
	 * 获得本类对象.
	 * 
	 * @return 返回本类对象.
	 */
	public static CinasLogConfig getHandle() {
		
		return m_CinasLogConfig;
	}
	
	/**
	 * The method is static synchronized, so the inner block on the same class lock simply
	 * re-enters it. Once the instance exists, any later configpath is ignored.
	 */
	public static synchronized CinasLogConfig getHandle(String configpath) throws ASSPException{
		if (m_CinasLogConfig == null){
			synchronized (CinasLogConfig.class) {
				// A blank path means the working directory, giving "." plus the platform
				// separator.
				if (configpath == null || configpath.trim().length() == 0)
				     mStrConfigPath ="."+GlobalMethod.getFileSeparator();
				else
				     mStrConfigPath = GlobalMethod.formatFilePath(configpath);
				
				// The field is assigned before load because initLocalLogConfig reaches the
				// instance through getHandle(), which would otherwise return null.
				m_CinasLogConfig = new CinasLogConfig();
				// With a blank configpath on a "/" system this yields "./CinasLogConfig.xml".
				mStrIASXMLfile=mStrConfigPath+mStrIASXMLfile;
				m_CinasLogConfig.load();				
			}
		}
		return m_CinasLogConfig;
	}
	
	/**
	 * A null document fails with -11100002. Read failures become -11100006, with the cause's
	 * message appended.
	 */
	private void loadLocalLogConfig(Document _doc)throws ASSPException {
		if (_doc == null){
			throw new ASSPException("-11100002", "初始化Console,参数不合法,XML文档对象为空","CinasLogConfig.loadLocalLogConfig()",null);
		}
		String tStrValue = "";
		try{
			// local log type
			mIntLocalLogType = 0;
				if (mIntLocalLogType < 0 || mIntLocalLogType > 1){
				mIntLocalLogType = 0;
			}
			
			// get local log config
			switch (mIntLocalLogType) {
			    case 0:
			    	// file type
					mIntLocalLogSize = GlobalMethod.convertStrToInt(XmlUtil.getElementText(_doc,mStrAuthenLocalLogConfigXPath+"/LogSize"), 10);
					mIntLocalLogNum = GlobalMethod.convertStrToInt(XmlUtil.getElementText(_doc,mStrAuthenLocalLogConfigXPath+"/LogNum"), 10);
					mBlnLocalStateAdm = XmlUtil.getBoolElementText(_doc,mStrAuthenLocalLogConfigXPath+"/LogType/Log[@type='adm']");
					mBlnLocalStateInf = XmlUtil.getBoolElementText(_doc,mStrAuthenLocalLogConfigXPath+"/LogType/Log[@type='inf']");
					mBlnLocalStateErr = XmlUtil.getBoolElementText(_doc,mStrAuthenLocalLogConfigXPath+"/LogType/Log[@type='err']");
					mBlnLocalStateDbg = XmlUtil.getBoolElementText(_doc,mStrAuthenLocalLogConfigXPath+"/LogType/Log[@type='dbg']");
			         break;
			    default:
			    	break;
			}
		}catch (ASSPException asspe) {
			throw new ASSPException("-11100006", "初始化Console,获取本地日志设置错误"+asspe.getMessage(), "CinasLogConfig.loadLocalLogConfig()",asspe);
		}
	}
	
	/**
	 * 本地日志数目.
	 * 
	 * @return 返回本地日志数目.
	 */
	public int getLocalLogNum() {
		return mIntLocalLogNum;
	}
	
	/**
	 * 是否打印管理员日志.
	 * 
	 * @return 返回布尔值.
	 */
	public boolean getLocalAdmLog() {
		return mBlnLocalStateAdm;
	}
	/**
	 * 设置本地日志数目.
	 * 
	 * @param _intValue
	 *            本地日志数目.
	 */
	public synchronized void setLocalLogNum(int _intValue) throws ASSPException {
		try {
			Element e=XmlUtil.getElement(mDoc,mStrAuthenLocalLogConfigXPath+"/LogNum",0);
			if(e!=null){
                e.setText(String.valueOf(_intValue));
                this.mIntLocalLogNum=_intValue;
			}
			saveChange();
		} catch (ASSPException ae) {
			throw new ASSPException("-11100202", "设置本地日志数目错误 " + ae.getMessage(), "CinasLogConfig.setValidAuditService()", ae);
		}
	}
	/**
	 * 本地日志大小.
	 * 
	 * @return 返回本地日志大小.
	 */
	public int getLocalLogSize() {
		return mIntLocalLogSize;
	}
	
	/**
	 * 设置本地日志大小.
	 * 
	 * @param _intValue
	 *            本地日志大小.
	 */
	public synchronized void setLocalLogSize(int _intValue)throws ASSPException {
		try {
			Element e=XmlUtil.getElement(mDoc,mStrAuthenLocalLogConfigXPath+"/LogSize",0);
			if(e!=null){
                e.setText(String.valueOf(_intValue));
                this.mIntLocalLogSize=_intValue;
			}
			saveChange();
		} catch (ASSPException ae) {
			throw new ASSPException("-11100202", "设置本地日志数目错误 " + ae.getMessage(), "CinasLogConfig.setValidAuditService()", ae);
		}
	}
	
	public boolean getLocalLogStateAdm() {
		return mBlnLocalStateAdm;
	}
	
		
	/**
	 * As with the other setters, the cached flag changes only when the element exists. The file is
	 * saved and LogManager refreshed either way.
	 */
	public synchronized void setLocalLogStateAdm(boolean _blnValue) throws ASSPException{
		try {
			Element e=XmlUtil.getElement(mDoc,mStrAuthenLocalLogConfigXPath+"/LogType/Log[@type='adm']",	0);
			if(e!=null){
                e.setText(String.valueOf(_blnValue));
                this.mBlnLocalStateAdm=_blnValue;
			}
			saveChange();
		} catch (ASSPException ae) {
			throw new ASSPException("-11100203", "设置是否输出管理员日志错误 " + ae.getMessage(), "CinasLogConfig.setLocalLogStateAdm()", ae);
		}
	}
	
		
	public boolean getLocalLogStateInf() {
				return mBlnLocalStateInf;
	}
	
	public synchronized void setLocalLogStateInf(boolean _blnValue) throws ASSPException{
		try {
			Element e=XmlUtil.getElement(mDoc,mStrAuthenLocalLogConfigXPath+"/LogType/Log[@type='inf']",0);
			if(e!=null){
                e.setText(String.valueOf(_blnValue));
                this.mBlnLocalStateInf=_blnValue;
			}
			saveChange();
		} catch (ASSPException ae) {
			throw new ASSPException("-11100206", "设置是否输出业务日志错误 " + ae.getMessage(), "CinasLogConfig.setLocalLogStateInf()", ae);
		}
	}
	
		
	public boolean getLocalLogStateErr() {
		return mBlnLocalStateErr;
	}
	
	public synchronized void setLocalLogStateErr(boolean _blnValue) throws ASSPException{
		try {
			Element e=XmlUtil.getElement(mDoc,mStrAuthenLocalLogConfigXPath+"/LogType/Log[@type='err']", 0);
			if(e!=null){
                e.setText(String.valueOf(_blnValue));
                this.mBlnLocalStateErr=_blnValue;
			}
			saveChange();
		} catch (ASSPException ae) {
			throw new ASSPException("-11100205", "设置是否输出错误日志错误 " + ae.getMessage(), "CinasLogConfig.setLocalLogStateErr()", ae);
		}
	}
	
		
	public boolean getLocalLogStateDbg() {
				return mBlnLocalStateDbg;
	}
	
		
	public synchronized void setLocalLogStateDbg(boolean _blnValue) throws ASSPException {
		try {
			Element e=XmlUtil.getElement(mDoc,mStrAuthenLocalLogConfigXPath+"/LogType/Log[@type='dbg']",	0);
			if(e!=null){
                e.setText(String.valueOf(_blnValue));
                this.mBlnLocalStateDbg=_blnValue;
			}
			saveChange();
		} catch (ASSPException ae) {
			throw new ASSPException("-11100204", "设置是否输出调试日志错误 " + ae.getMessage(), "CinasLogConfig.setLocalLogStateDbg()", ae);
		}
	}
	
	/**
	 * Order matters: loadLocalLogConfig has to fill the fields before initLocalLogConfig copies
	 * them into LogManager.
	 */
	private void load()throws ASSPException{

		// load config xml document
		mDoc = loadDocument(mStrIASXMLfile);
		mLogDoc= loadDocument(mStrIASXMLfile);
		// load local log config
		loadLocalLogConfig(mDoc);
		initLocalLogConfig();
	}
	/**
	 * Applies one size and one history count to all four categories (admin, error, info, debug),
	 * while each category gets its own enable flag. Values are read via getHandle(), which is this
	 * same instance once getHandle(String) has assigned it.
	 */
	private void initLocalLogConfig(){
		String tStrValue = "";
		

		// 初始化本地日志设置
        if (mIntLocalLogType < 0 || mIntLocalLogType > 1)
            mIntLocalLogType = 0;
		

        logger = LogManager.getHandle();
        logger.setAdminLogValid(CinasLogConfig.getHandle().getLocalLogStateAdm());         
        logger.setMaxAdminFileSize(CinasLogConfig.getHandle().getLocalLogSize());
        logger.setNumAdminHistoryFiles(CinasLogConfig.getHandle().getLocalLogNum());
		
        logger.setErrLogValid(CinasLogConfig.getHandle().getLocalLogStateErr());
        logger.setMaxErrFileSize(CinasLogConfig.getHandle().getLocalLogSize());
        logger.setNumErrHistoryFiles(CinasLogConfig.getHandle().getLocalLogNum());
		
        logger.setInfoLogValid(CinasLogConfig.getHandle().getLocalLogStateInf());
        logger.setMaxInfoFileSize(CinasLogConfig.getHandle().getLocalLogSize());
        logger.setNumInfoHistoryFiles(CinasLogConfig.getHandle().getLocalLogNum());
		
        logger.setDebugLogValid(CinasLogConfig.getHandle().getLocalLogStateDbg());
        logger.setMaxDebugFileSize(CinasLogConfig.getHandle().getLocalLogSize());
        logger.setNumDebugHistoryFiles(CinasLogConfig.getHandle().getLocalLogNum());
	}
	/**
	 * 保存配置到配置文件中.
	 * 
	 */
	private synchronized void saveChange() throws ASSPException {
		// write back to xml file
		// and reset local log
		try {
			XmlUtil.writeXmlFile(mDoc, mStrIASXMLfile);
			initLocalLogConfig();
		} catch (Exception aue) {			
			throw new ASSPException("10300009","保存当前XML配置对象到XML文件错误！","CinasLogConfig.saveChange()",null);
		}
	
	}
	
	/**
	 * @return 日志路径
	 * @throws CinasException
	 */
	public String getLogPath() throws CinasException{
		String logPath="";
		try {
			org.jdom.Document Doc = CinasLogConfig.getHandle().mLogDoc;
			logPath = XmlUtil.getElementText(Doc,"/ServicesConfig/Service/LogConfig/LocalLog/LogPath");
		} catch (CinasException e) {
						
		}
		return logPath;
	}	
	/**
	 * 测试用.
	 * 
	 * @param args
	 *            未使用
	 */
	public static void main(String[] args) throws ASSPException {
		// Manual exercise against a fixed directory; each setter call below rewrites the
		// configuration file.
		CinasLogConfig iascc = CinasLogConfig
				.getHandle("F:/work/other/demo/CINAS");
		// test local log
		try {
			System.out.println("本地日志大小="+ iascc.getLocalLogSize());
			iascc.setLocalLogSize(23);
			System.out.println("本地日志个数="+ iascc.getLocalLogNum());
			iascc.setLocalLogNum(344);
			System.out.println("输出管理员日志="+ iascc.getLocalLogStateAdm());
			iascc.setLocalLogStateAdm(true);
			System.out.println("输出调试日志="+ iascc.getLocalLogStateDbg());
			iascc.setLocalLogStateDbg(true);
			System.out.println("输出错误日志="+ iascc.getLocalLogStateErr());
			iascc.setLocalLogStateErr(true);
			System.out.println("输出业务日志="+ iascc.getLocalLogStateInf());
			iascc.setLocalLogStateInf(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
