/*
 * Loads the administrator configuration from an XML file into in-memory maps and keeps the file
 * and the maps in step as admins are added, updated or removed. getInstance creates the single
 * instance, and setConfigFilePath must then be called once. That call resolves the file paths,
 * builds the module tree, parses the config document and fills the module-right, super-admin and
 * normal-admin maps in that order, because each normal admin builds its own tree from the whole
 * tree and the right map. Every change goes to the shared JDOM document first, then to the
 * matching map, and saveChange writes the document back to disk. Certificate helpers write or
 * delete admin certificate files and check a candidate admin certificate against several rules,
 * ending with a signature check by a root in the JRE trust store.
 */
package cn.com.talvevo.assp.css.config;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.css.tree.Tree;
import cn.com.talvevo.assp.css.tree.TreeOperate;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.assp.tools.util.XmlUtil;
import cn.com.talvevo.assp.util.Tool;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.sirius.util.X509CertUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;

public class AdminConfig {
	/**
	 * Created lazily by getInstance. setConfigFilePath synchronizes on this object, so getInstance
	 * must have run first, or the lock target is null.
	 */
	private static AdminConfig adminconfig = null;
	/**
	 * Directory that holds the config. The constructor resets it to empty and setConfigFilePath
	 * sets it. getAdminCertPath also reads it to build the certificate directory.
	 */
	private static String m_ConfigFilePath = null;
	/**
	 * XPath that matches every super-admin element. It is public so callers can pass it to
	 * getNameCertNum.
	 */
	public static String m_SuperAdminNodePath = "/AdminManage/SuperAdmins/SuperAdmin";
	private static String m_SuperAdminsPath = "/AdminManage/SuperAdmins";
	public static String m_NormalAdminNodePath = "/AdminManage/NormalAdmins/NormalAdmin";
	private static String m_NormalAdminsPath = "/AdminManage/NormalAdmins";
	/**
	 * Right elements directly under NormalAdmins/ModuleACL make up the shared module-right table.
	 * They are not the per-admin ModuleACL lists.
	 */
	private static String m_ModuleACLNodePath = "/AdminManage/NormalAdmins/ModuleACL/Right";
	
	/**
	 * Holds a bare file name until init prefixes it with the config directory. After that it is
	 * the full path that saveChange writes to.
	 */
	private String	m_ConfigFile		= null;
	private String m_AdminCertPath = null;
	private Document			m_Doc				= null;
	/**
	 * Admin maps are keyed by AdminInfo.getID(). The rights map is keyed by ACRightInfo.getID(). A
	 * later entry with the same key replaces an earlier one.
	 */
	private Hashtable			m_NormalAdminMap	= null;
	private Hashtable			m_SuperAdminMap		= null;
	private Hashtable			m_ModuleACLMap		= null;
	/**
	 * Set only at the very end of init. Once it is true, setConfigFilePath ignores every further
	 * call, so the paths are fixed from then on.
	 */
	private boolean				m_isInited			= false;
	/**
	 * Stays null when the tree file is absent. In that case null is what each normal admin's
	 * createSelfTree receives.
	 */
	private Tree m_WholeTree = null;
	
	private String m_TreeFilePath = null;
	private String m_TreeFileName = null;

	/**
	 * Sets the relative defaults that init later joins to the config directory.
	 */
	private AdminConfig() {
		m_ConfigFilePath = "";
		m_ConfigFile = "adminManage.xml";
		m_AdminCertPath = "admincert/";
		m_TreeFilePath = "treemanage/";
		m_TreeFileName = "";
		m_Doc				= null;
		m_WholeTree = null;
		m_NormalAdminMap	= new Hashtable();
		m_SuperAdminMap		= new Hashtable();
		m_ModuleACLMap		= new Hashtable();
	}
	
	public void setConfigFilePath(String _value) throws CSSException {
		// A null path is treated as empty, which leaves every file relative to the working
		// directory.
		if (_value == null)
			_value = "";
		if (!m_isInited) {
			// Path assignment and init run under the singleton's monitor.
			synchronized (adminconfig) {
				m_ConfigFilePath = _value.trim();
				init();
			}
		}
	}
	
	private void init() throws CSSException {
		if (m_ConfigFilePath != null && m_ConfigFilePath.length() > 0) {
			// A separator is added only when the path does not already end in the platform
			// separator or a backslash. For example, "./CONSOLE/WEB-INF" on Unix gives
			// "./CONSOLE/WEB-INF/adminManage.xml" and "./CONSOLE/WEB-INF/treemanage/".
			if ( ! m_ConfigFilePath.substring(m_ConfigFilePath.length()-1).equals(File.separator) && 
					! m_ConfigFilePath.substring(m_ConfigFilePath.length()-1).equals("\\"))
				{
					this.m_ConfigFile = m_ConfigFilePath + File.separator + this.m_ConfigFile;
					this.m_TreeFilePath = m_ConfigFilePath + File.separator + this.m_TreeFilePath;
				}
				else
				{
					this.m_ConfigFile = m_ConfigFilePath + this.m_ConfigFile;
					this.m_TreeFilePath = m_ConfigFilePath + this.m_TreeFilePath;
				}
		}
		// The tree must exist before the admin maps are loaded, since loadNormalAdminMap passes
		// m_WholeTree to each admin.
		buildTree();
		File vFile = new File(m_ConfigFile);
		// A missing config file, or a directory at that path, is an error. A missing tree file, by
		// contrast, is skipped quietly in buildTree.
		if (vFile.exists() && vFile.isFile()) {
			try{
				m_Doc = XmlUtil.getDocument(vFile);
			}catch (CSSException ex){
				throw new CSSException("10706102", "解析管理员配置文件失败！",
						"AdminConfig.init()", ex);
			}
		}else{
			throw new CSSException("10706101", "管理员配置文件不存在！",
					"AdminConfig.init()", null);
		}
		// Rights are loaded before admins because normal admins use m_ModuleACLMap when they build
		// their own trees.
		m_ModuleACLMap = loadModuleACLMap();
		m_SuperAdminMap		= loadSuperAdminMap();
		m_NormalAdminMap	= loadNormalAdminMap();
		m_isInited = true;
	}
	
	/**
	 * Turns every NormalAdmin element into a type 1 AdminInfo, builds its tree and keys it by ID.
	 * Reading an element also writes its id attribute back into the document.
	 */
	Hashtable loadNormalAdminMap() throws CSSException {
		Hashtable tmap = new Hashtable();
		try{			
			List tlist = XmlUtil.getElements(m_Doc,m_NormalAdminNodePath);
			if (tlist != null && tlist.size() > 0) {
				AdminInfo tadmininfo = null;
				Element telement =null;
				for (int i = 0; i < tlist.size(); i++) {
					telement = (Element)tlist.get(i);
					tadmininfo = this.getAdminInfo(telement, 1);
					tadmininfo.createSelfTree(m_WholeTree, m_ModuleACLMap);
					tmap.put(tadmininfo.getID(), tadmininfo);
				}
			}
		}catch(CinasException ex){
			throw new CSSException("10706103", "加载普通管理员时失败！",
					"AdminConfig.loadNormalAdminMap话()", ex);
		}	
		return tmap;
	}

	/**
	 * Works the same way as loadNormalAdminMap, but with type 0 and without building a per-admin
	 * tree.
	 */
	Hashtable loadSuperAdminMap() throws CSSException {
		Hashtable tmap = new Hashtable();
		try{			
			List tlist = XmlUtil.getElements(m_Doc,m_SuperAdminNodePath);
			if (tlist != null && tlist.size() > 0) {
				AdminInfo tadmininfo = null;
				Element telement =null;
				for (int i = 0; i < tlist.size(); i++) {
					telement = (Element)tlist.get(i);
					tadmininfo = this.getAdminInfo(telement, 0);
					tmap.put(tadmininfo.getID(), tadmininfo);
				}
			}
		}catch(CinasException ex){
			throw new CSSException("10706103", "加载超级管理员时失败！",
					"AdminConfig.loadSuperAdminMap()", ex);
		}
		return tmap;
	}
	
	public Tree getWholeTree(){
		return m_WholeTree;
	}
	/**
	 * Each Right element becomes an ACRightInfo keyed by its element text. The loop condition also
	 * covers a null list.
	 */
	Hashtable loadModuleACLMap() throws CSSException {
		Hashtable tmap = new Hashtable();
		try{
			List tlist = XmlUtil.getElements(m_Doc,m_ModuleACLNodePath);
			for (int i = 0; tlist != null && i < tlist.size(); i++) {
				ACRightInfo trightinfo = getRightInfo((Element)tlist.get(i));
				tmap.put(trightinfo.getID(), trightinfo);
			}
		}catch(CinasException ex){
			throw new CSSException("10706104", "加载模块权限时失败！",
					"AdminConfig.loadModuleACLMap()", ex);
		}
		return tmap;
	}
	public Hashtable getModuleACLMap(){
		return this.m_ModuleACLMap;
	}
	
	/** build whole tree
	 */
	void  buildTree() throws CSSException{
		String treefile = "";
		// A null or blank css.tree.display value falls back to "all", so the file name becomes
		// "alltree.xml".
		treefile = Tool.getPropertyValue("css.tree.display", "cn.com.talvevo.assp.css.resource.treemanage");
		if(treefile== null || treefile.trim().length() == 0){
			treefile = "all";
		}
		treefile = treefile+ "tree.xml";
		this.m_TreeFileName = treefile;
		// The path looks like "<config dir>/treemanage/alltree.xml". If no file is there,
		// m_WholeTree keeps its previous value.
		File treexmlfile = new File(m_TreeFilePath + this.m_TreeFileName);
		if (treexmlfile.exists() && treexmlfile.isFile()) {		
			Document vdoc = null;
			Tree vtree = null;
			TreeOperate treeoperate = new TreeOperate();
			try{
				vdoc = XmlUtil.getDocument(treexmlfile);
			}catch(CSSException ex){
				throw new CSSException("10706100", "解析树文件失败！",
						"AdminConfig.buildTree()", ex);
			}
			vtree = treeoperate.buildTree(vdoc);
			this.m_WholeTree = vtree;	
		}
	}
	
	public boolean isSuperAdmin(String _adminID) {
		// Membership depends only on the ID being a key in the super-admin map.
		if (this.m_SuperAdminMap == null)
			return false;
		if (this.m_SuperAdminMap.get(_adminID) != null)
			return true;
		else
			return false;
	}
	public boolean isNormalAdmin(String _adminID) {
		if (this.m_NormalAdminMap == null)
			return false;
		if (this.m_NormalAdminMap.get(_adminID) != null)
			return true;
		else
			return false;
	}
	/**
	 * get administrator infomation by adminID
	 * this adminID could be certSN or sadmin
	 */
	public AdminInfo getAdminInfo(String _adminID){
		// The super-admin map is searched first, so an ID present in both maps resolves to the
		// super-admin entry.
		AdminInfo admininfo = (AdminInfo)this.m_SuperAdminMap.get(_adminID);
		if (admininfo == null){
			admininfo = (AdminInfo)this.m_NormalAdminMap.get(_adminID);
		}
		return admininfo;
	}
	public Hashtable getSuperAdminMap(){
		return this.m_SuperAdminMap;
	}
	/**
	 * 取所有管理员的证书颁证机构列表
	 * @return
	 */
	public List getAdminsIssuerList(){
		// Collects distinct, non-blank issuer DNs, super admins first and then normal admins.
		// List.contains keeps each issuer once, and the order within each group follows hashtable
		// enumeration.
		List tlist = new ArrayList();
		AdminInfo tadmininfo = null;
		Enumeration ten = null;
		String tissuer = "";
		if (this.m_SuperAdminMap != null){
			ten = this.m_SuperAdminMap.keys();
			while(ten.hasMoreElements()){
				tadmininfo  = (AdminInfo)this.m_SuperAdminMap.get((String)ten.nextElement());
				tissuer = tadmininfo.getIssuerDN();
				if(tissuer != null && tissuer.trim().length()> 0 && ! tlist.contains(tissuer))
				{
					tlist.add(tissuer);
				}
			}			
		}
		if (this.m_NormalAdminMap != null){
			ten = this.m_NormalAdminMap.keys();
			while(ten.hasMoreElements()){
				tadmininfo  = (AdminInfo)this.m_NormalAdminMap.get((String)ten.nextElement());
				tissuer = tadmininfo.getIssuerDN();
				if(tissuer != null && tissuer.trim().length()> 0 && ! tlist.contains(tissuer))
				{
					tlist.add(tissuer);
				}
			}
		}
		return tlist;
	}
	public Hashtable getNormalAdminMap(){
		return this.m_NormalAdminMap;
	}
	public synchronized void updateAdmin(String _oldAdminID,AdminInfo _adminInfo,int opttype, int admintype) throws CSSException {
		AdminInfo vAdminInfo = null;
		
		// opttype 1 deletes by the old ID. opttype 0 adds or edits. Any other value does nothing.
		if (opttype == 1){
			delAdmin(_oldAdminID);
			return;
		}
		if (opttype == 0){
			if (_adminInfo == null)
				return;
			// If the new ID already belongs to an admin, this is an in-place edit or a collision.
			// Otherwise it is a fresh add, possibly replacing the old ID.
			vAdminInfo = getAdminInfo(_adminInfo.getID());
			if (vAdminInfo != null){
				
				
				// The super-admin edit runs only when both the stored type and the requested type
				// are 0 and the ID is unchanged. It rewrites the name and ModuleACL, replaces the
				// map entry and saves.
				if (vAdminInfo.getAdminType() == 0&& admintype == 0 && _oldAdminID != null && _oldAdminID.equals(_adminInfo.getID())){
					
					updateElement(m_SuperAdminNodePath + "[@id='" + _adminInfo.getID()+ "']" ,_adminInfo);
					//如果已经是超级管理员，那么更新内存结构
					m_SuperAdminMap.put(vAdminInfo.getID(), _adminInfo);
					saveChange();
				}   
				
				// The normal-admin edit checks only the stored type and an unchanged ID. admintype
				// is not consulted here.
				if(vAdminInfo.getAdminType() == 1 && _oldAdminID != null &&  _oldAdminID.equals(_adminInfo.getID())){
					
					
					updateElement(m_NormalAdminNodePath+ "[@id='"+ _adminInfo.getID() +"']",_adminInfo);
					//如果已经是普通管理员，那么更新内存结构
					m_NormalAdminMap.put(vAdminInfo.getID(), _adminInfo);		
					saveChange();	
				}
				// An existing ID reached with a different old ID, or with a blank old ID, means
				// the name or certificate is already taken, so the call is refused.
				if (_oldAdminID != null && !_oldAdminID.equals(_adminInfo.getID()))
					throw new CSSException("10706107","该用户名或证书已经存在！","AdminConfig.buildTree()",null);
				if (_oldAdminID == null || _oldAdminID.trim().length() == 0)
					throw new CSSException("10706107","该用户名或证书已经存在！","AdminConfig.buildTree()",null);
				return;
			}else{
				// When the new ID is free, the new admin is added first and the old one is removed
				// afterwards. delAdmin does nothing for a blank old ID, so the extra saveChange
				// makes sure the addition still reaches the file. Example: old "a" and new "b"
				// adds "b", then deletes "a" and its cert file.
				if(addAdmin(_adminInfo)){
					delAdmin(_oldAdminID);
					 saveChange();
				}
			}
		}
	}
	/**
	 * add a administrator to cinas configure file,also add it to memory  structure
	 * @param _adminInfo
	 * @return 	true : 加入成功
	 * 			false: 加入失败，可能该用户已经存在或输入参数存在问题
	 * @throws CSSException 
	 */
	boolean addAdmin(AdminInfo _adminInfo) throws CSSException{
		Element velement = null;
		Element telement = null;
		if (_adminInfo == null)
			return false;
		try{
			// Type 0 goes under SuperAdmins and any other type goes under NormalAdmins. The first
			// matching container element is used.
			if (_adminInfo.getAdminType() == 0)
				velement = XmlUtil.getElement(m_Doc,m_SuperAdminsPath,0);
			else
				velement = XmlUtil.getElement(m_Doc,m_NormalAdminsPath,0);
		}catch(CinasException ex){
			throw new CSSException("10706105", "无效管理员设置操作,读取配置文件格式失败！！",
					"AdminConfig.addAdmin()", ex);
		}		
		telement = getAdminElement(_adminInfo);
		if (telement != null){
			// Only the document and map change here. Callers are responsible for calling
			// saveChange.
			velement.addContent(telement);
			//返回成功后，需要更新内存结构
			if(_adminInfo.getAdminType() == 0){
				m_SuperAdminMap.put(_adminInfo.getID(), _adminInfo);
			}else{
				m_NormalAdminMap.put(_adminInfo.getID(), _adminInfo);
			}
			return true;
		}else{
			return false;
		}

	}
	/**
	 * 删除管理员，并保存配置文件
	 * @param _oldAdminID
	 * @throws CSSException
	 */
	void delAdmin(String _oldAdminID) throws CSSException{
		String vCertFile = "";
		AdminInfo vAdminInfo = null;
		String vAdminParentNodePath = "";
		String vAdminNodePath = "";
		Hashtable vAdminMap = null;
		// A blank or unknown ID leaves both the file and the maps untouched.
		if (_oldAdminID != null && _oldAdminID.trim().length()>0){
			vAdminInfo = getAdminInfo(_oldAdminID);
			if(vAdminInfo != null){
				vCertFile = vAdminInfo.getCertFile();
				if (vAdminInfo.getAdminType() == 0){
					// A super admin can be deleted only while at least two exist, so this path
					// never empties the super-admin map.
					if(m_SuperAdminMap.size() < 2){
						throw new CSSException("10703014","超级管理员不能少于一人");
					}
					vAdminParentNodePath = m_SuperAdminsPath;
					vAdminNodePath = m_SuperAdminNodePath;
					vAdminMap = m_SuperAdminMap;
				}else{
					vAdminParentNodePath = m_NormalAdminsPath;
					vAdminNodePath = m_NormalAdminNodePath;
					vAdminMap = m_NormalAdminMap;
				}	
				// The element is matched by the id attribute that getAdminInfo(Element, int) wrote
				// when the file was loaded.
				removeElement(vAdminNodePath + "[@id='" + vAdminInfo.getID()+ "']");

				if (vAdminMap != null)
					vAdminMap.remove(vAdminInfo.getID());
				// The file is saved before the certificate file is deleted. The certificate path
				// is used exactly as stored in the CertFile element.
				saveChange();
				//只有当证书对应管理员文件存在才需要删除
				if (vCertFile != null && vCertFile.trim().length()>0) 
					deleteAdminCert(vCertFile);
			}
		}		
	}
	/**
	 * 根据指定的节点路径，更新对应的ModuleACL元素
	 * @param _elementpath
	 * @param _admininfo
	 */
	private void updateElement(String _elementpath,AdminInfo _admininfo) throws CSSException{
		// Only the name attribute and the ModuleACL child are replaced. DN, Issuer, SN, CertFile
		// and NoAfterDate stay as they are. Every element matching the path is changed.
		Element velement = null;
		Element tmpelement = null;
		Element telement = null;		
		List tlist = null;
		List tmplist = null;
		try{
			tlist = XmlUtil.getElements(this.m_Doc,_elementpath);
			if (tlist == null || tlist.size() == 0){
				//对应该路径的XML元素已经被删除，抛出异常
				throw new CSSException("该管理员已被删除,无法更新!");
			}
			for(int i = 0; i < tlist.size(); i ++){
				velement = (Element)tlist.get(i);
				//change the node attribute: name
				velement.setAttribute("name", _admininfo.getName());
				// removeChild drops only the first ModuleACL child. An empty or null ACL list
				// leaves an empty ModuleACL element.
				velement.removeChild("ModuleACL");
				telement = new Element("ModuleACL");
				tmplist = _admininfo.getModuleACL();
				if (tmplist != null && tmplist.size() > 0){
					for(int j = 0; j< tmplist.size(); j ++){
						tmpelement = new Element("Right");
						tmpelement.setText((String)tmplist.get(j));
						telement.addContent(tmpelement);
					}	
				}
				velement.addContent(telement);
			}
		}catch(CinasException ex){
			throw new CSSException("10706106", "更新管理员信息失败！！",
					"AdminConfig.updateElement()", ex);			
		}	
		
	}	
	/**
	 * remove the element from the cinas's configure file
	 * 
	 * @param elementpath : xpath to the elment which will be removed.
	 */
	public void removeElement(String elementpath){
		
		Element tpelement = null;
		//毕竟只需要删一个节点.
		Element telement = null;
		// Only the first match is removed. A read failure or no match returns without any change.
		try{
			 telement = XmlUtil.getElement(this.m_Doc,elementpath,0);
		}catch(CinasException ex){
			return;
		}
		if (telement == null)
			return;
		else
			tpelement = telement.getParentElement();
		tpelement.removeContent(telement);
	}
	/**
	 * 根据管理员信息生成管理员节点
	 * @param _admininfo
	 * @return
	 */
	public Element getAdminElement(AdminInfo _admininfo){
		// Child names must match those read by getAdminInfo(Element, int), including
		// "NoAfterDate". Only type 1 gets a ModuleACL child, which is empty when the list is null.
		if (_admininfo == null)
			return null;
		String elementtext = "";
		if (_admininfo.getAdminType() == 0)
			elementtext = "SuperAdmin";
		else
			elementtext = "NormalAdmin";			
		Element velement = null;
		Element telement = null;
		Attribute tmpattribute = null;
		velement = new Element(elementtext);		
		tmpattribute = new Attribute("id",_admininfo.getID());
		velement.setAttribute(tmpattribute);
		tmpattribute = new Attribute("name",_admininfo.getName());
		velement.setAttribute(tmpattribute);
		telement = new Element("DN");
		telement.setText(_admininfo.getSubjectDN());
		velement.addContent(telement);
		telement = new Element("Issuer");
		telement.setText(_admininfo.getIssuerDN());
		velement.addContent(telement);
		telement = new Element("SN");
		telement.setText(_admininfo.getSN());
		velement.addContent(telement);
		telement = new Element("CertFile");
		telement.setText(_admininfo.getCertFile());
		velement.addContent(telement);
		telement = new Element("NoAfterDate");
		telement.setText(_admininfo.getNotAfterDate());
		velement.addContent(telement);
		if (_admininfo.getAdminType() == 1){
			Element tmpelement = null;
			telement = new Element("ModuleACL");
			List tlist = _admininfo.getModuleACL();
			if (tlist != null){
				for(int i=0;i<tlist.size();i++){
					tmpelement = new Element("Right");
					tmpelement.setText((String)tlist.get(i));
					telement.addContent(tmpelement);
				}
			}				
			velement.addContent(telement);
		}
		return velement;
	}
	
	/**
	 * del admin certificate file
	 * @param _filename
	 * @return
	 */	
	public boolean deleteAdminCert(String _filename){
		// Returns false when nothing is at the path or the path is a directory. Otherwise it
		// returns File.delete's result.
		File tfile = new File(_filename);
		if (tfile.exists() && tfile.isFile()){
			return tfile.delete();
		}else
			return false;
	}
		public synchronized boolean writeAdminCertToFile(X509Cert _cert,String _filename){
		// The file is written into getAdminCertPath(). mkdir creates only the last directory
		// level. Any PKI or I/O failure is reported as false rather than thrown.
		if (_cert == null || _filename == null || _filename.trim().length() == 0)
			return false;
		File tfilepath = new File(getAdminCertPath());
		if (tfilepath.exists()){
			if(tfilepath.isFile())
				tfilepath.delete();
		}else{
			tfilepath.mkdir();
		}
		OutputStream out  = null;
		try{
			// The file content is the certificate's encoded bytes. The stream is closed in
			// finally, and close errors are ignored.
			out = new FileOutputStream(tfilepath + File.separator + _filename);
			try{			
				out.write(_cert.getEncoded());
				out.flush();
			}catch(PKIException ex){
				return false;
			}catch(IOException ex1){
				return false;
			}
		}catch(IOException ex){
			return false;
		}finally{
			if (out != null){
				try{
					out.close();
					}catch(IOException ex2){
					}	
			}						
		}
		return true;
	}	
	/**
	 * 当更新XML配置对象到文件时，必须加锁（改为同步化进行，而不能用加锁）
	 * @throws CSSException
	 */
	private synchronized void saveChange() throws CSSException {
		// The whole document is written over the config file. The method is synchronized on the
		// instance, like updateAdmin.
		try {
			XmlUtil.writeXmlFile(this.m_Doc, m_ConfigFile);
		} catch (CinasException aue) {
			throw new CSSException("10300009",
					"保存当前XML配置对象到XML文件错误！",
					"AdminConfig.saveChange()", aue);
		}
		return;
	}

	
	public static AdminConfig getInstance(){
		// A new instance is empty and uninitialized until setConfigFilePath runs.
		if (adminconfig == null){
			synchronized(AdminConfig.class){
				adminconfig = new AdminConfig();
			}
		}
		return adminconfig;
	}
	public String getAdminCertPath(){
		// Uses the same separator rule as init. For example, "./CONSOLE/WEB-INF" gives
		// "./CONSOLE/WEB-INF/admincert/". An empty config path gives plain "admincert/".
		String certPath = m_AdminCertPath;
		if (m_ConfigFilePath != null && m_ConfigFilePath.length()>0)
			{
				if ( ! m_ConfigFilePath.substring(m_ConfigFilePath.length()-1).equals(File.separator) && 
						! m_ConfigFilePath.substring(m_ConfigFilePath.length()-1).equals("\\"))
				certPath = m_ConfigFilePath + File.separator + m_AdminCertPath;
				else
				certPath = m_ConfigFilePath + m_AdminCertPath;		
			}				
		return certPath;
	}
	/**
	 * get administator information with _element.
	 * @param _element
	 * @param _admintype
	 * @return
	 */
	public AdminInfo getAdminInfo(Element _element, int _admintype){
		// Missing attributes or children become empty strings through the helpers, never null.
		AdminInfo tadmininfo = null;
		Element telement = null;
		if (_element == null){
			return tadmininfo;
		}
		tadmininfo = new AdminInfo();
		tadmininfo.setAdminType(_admintype);
		tadmininfo.setName(getAttributeValue(_element,"name"));
		tadmininfo.setSN(getSonElementValue(_element,"SN"));
		tadmininfo.setIssuerDN(getSonElementValue(_element,"Issuer"));
		tadmininfo.setSubjectDN(getSonElementValue(_element,"DN"));
		tadmininfo.setCertFile(getSonElementValue(_element,"CertFile"));
		tadmininfo.setNotAfterDate(getSonElementValue(_element,"NoAfterDate"));
		// Only type 1 reads the Right texts under ModuleACL. Without that child, the ACL is left
		// unset.
		if (_admintype == 1){
			tadmininfo.setNodeACL(getSonElementValue(_element,"NoAfterDate"));
			telement = _element.getChild("ModuleACL");
			if(telement != null)
				tadmininfo.setModuleACL(getElementsText(telement,"Right"));
		}
		// Writes the computed ID into the in-memory document, so later [@id='...'] lookups find
		// this element.
		_element.setAttribute("id", tadmininfo.getID());
		return tadmininfo;
	}	
	
	/**
	 * 从Element对象中取值为_attrname的属性
	 * @param _element
	 * @param _attrname
	 * @return
	 */
	public String getAttributeValue(Element _element,String _attrname){
		// Returns an empty string instead of null for bad input or a missing attribute. The
		// attribute name is trimmed before the lookup.
		if (_element == null || _attrname == null || _attrname.trim().length() == 0)
			return "";
		Attribute _attr = _element.getAttribute(_attrname.trim());
		if (_attr == null)
			return "";
		else
			return _attr.getValue();
	}
	/**
	 * 取当前节点下指定的子节点的内容
	 * @param _element
	 * @param _sonname
	 * @return
	 */
	public String getSonElementValue(Element _element, String _sonname){
		// Reads the first child with that name. JDOM's getValue joins the text of all its
		// descendants.
		if (_element == null || _sonname == null || _sonname.trim().length() == 0)
			return "";
		Element telement = _element.getChild(_sonname.trim());
		if (telement == null){
			return "";
		}
		else
			return telement.getValue();
	}
	
	public List getElementsText(Element _element, String _sonname){
		// Returns null, not an empty list, when there are no matching children. Each text value is
		// trimmed.
		if(_element == null ||_sonname==null ||_sonname.trim().length()==0){
			return null;
		}
		List rtnlist = null;
		List tlist = _element.getChildren(_sonname);
		if (tlist != null && tlist.size() >0){
			rtnlist = new ArrayList();
			Element telement = null;
			for(int i=0;i<tlist.size();i++){
				telement = (Element)tlist.get(i);
				rtnlist.add(telement.getValue().trim());
			}
		}
		return rtnlist;
	}
	
	/**
	 * change element to a right info object
	 * @param _element
	 * @return
	 */
	public ACRightInfo getRightInfo(Element _element){

		// The ID is the element's untrimmed text. Boolean.valueOf gives true only for "true" in
		// any case, so a missing isall attribute gives false.
		ACRightInfo trightinfo = null;
		if (_element == null)
			return trightinfo;
		trightinfo = new ACRightInfo();
		trightinfo.setID(_element.getValue());
		trightinfo.setName(getAttributeValue(_element, "title"));
		
		trightinfo.setLinkTreeIDList(getAttributeValue(_element, "treeid"));
		trightinfo.setAllSon(Boolean.valueOf(getAttributeValue(_element, "isall")));
		return trightinfo;
	}	
//	**********************test function***************************
	public static void main(String[] args){
		// Initializes from ./CONSOLE/WEB-INF and prints both maps. Init errors are swallowed, so
		// the maps print as they stood when init stopped.
		try{
			AdminConfig adminconfig = getInstance();		
			adminconfig.setConfigFilePath("./CONSOLE/WEB-INF");
		}catch (CSSException ex){		
		}
		System.out.println(AdminConfig.adminconfig.getNormalAdminMap());
		System.out.println(AdminConfig.adminconfig.getSuperAdminMap());
		System.out.println("OK");
	}
	
	public void checkCertValid(X509Cert _cert,Date _date) throws CSSException{
		// Checks run in order, and the first failure throws: period, self-signed, signing use, key
		// length, root.
		if (_cert == null){
			throw new CSSException("10706108", "指定的证书不合法！！",
					"AdminConfig.checkCertValid()", null);	
		}
		X509Certificate x509cert = null;
		// A null date means the check is made against the current time.
		if (_date == null)
			_date = new Date();
		// -1 is reported as not yet valid and 1 as expired. Any other result passes.
		switch(X509CertUtil.isValidPeriod(_date,_cert)){
		case -1:
			throw new CSSException("10706109", "该证书尚未生效！！",
					"AdminConfig.checkCertValid()", null);	
		case 1:
			throw new CSSException("10706110", "证书已过期！！",
					"AdminConfig.checkCertValid()", null);	
		default:
		}
		// A certificate whose subject equals its issuer is rejected.
		if (_cert.getSubject().equals(_cert.getIssuer()))
			throw new CSSException("10706111", "管理员证书不能为自签证书！！",
					"AdminConfig.checkCertValid()", null);	
		if(! X509CertUtil.isAllowSign(_cert))
			throw new CSSException("10706112", "该证书用法不支持数字签名,证书无效！！",
					"AdminConfig.checkCertValid()", null);	
		// Converted to a JDK X509Certificate so the public key can be read and the signature
		// verified.
		x509cert =this.getSUNX509Cert(_cert);
		int modulelength = 0;
		try{
			// A key that is not RSA fails the cast, and the failure is reported as an unreadable
			// key length.
			modulelength = ((RSAPublicKey)x509cert.getPublicKey()).getModulus().bitLength();
		}catch(Exception e){
			throw new CSSException("10706121", "获取密钥长度失败！！",
					"AdminConfig.checkCertValid()", e);	
		}
		// Moduli up to and including 2048 bits pass. For example, 1024 or 2048 is accepted and
		// 4096 is rejected.
		if(modulelength > 2048)
			throw new CSSException("10706113", "证书密钥长度不能长于2048,证书无效！！",
						"AdminConfig.checkCertValid()", null);	
		checkRootCertValid(x509cert);
	}
	/**
	 * 验证证书是否由信任根证书签发
	 * @param x509cert
	 */
	public void checkRootCertValid(X509Certificate x509cert) throws CSSException{
		if (x509cert == null)
			throw new CSSException("10706108", "指定的证书不合法！！",
					"AdminConfig.checkRootCertValid()", null);
		KeyStore keyStore = null;
		InputStream instream = null;
		String CaCertsFile = "";
		X509Certificate tx509cert = null;
		// The trust store is the JRE's cacerts file under java.home/lib/security, read as JKS.
		CaCertsFile = System.getProperty("java.home")+ File.separator + "lib" + File.separator + "security" + File.separator + "cacerts";
		try {
			keyStore = KeyStore.getInstance("JKS");	
		} catch (KeyStoreException ex) {
			throw new CSSException("10706108", "无法加载信任根证书容器！！",
					"AdminConfig.checkRootCertValid()", ex);			
		}
		try{
			instream = new FileInputStream(CaCertsFile);
		    keyStore.load(instream, "changeit".toCharArray());
		    Enumeration en = keyStore.aliases();
		    tx509cert = null;
		    boolean isvalid = false;
		    // Tries each alias until one public key verifies the certificate's signature. Only a
		    // direct signature by a store entry counts. Null entries and verification errors move
		    // on to the next alias.
		    while(en.hasMoreElements()){
		    	tx509cert = (X509Certificate)keyStore.getCertificate((String)en.nextElement());
		    	if ( tx509cert == null)
		    		continue;
				try {
					x509cert.verify(tx509cert.getPublicKey());
						isvalid = true;
						break;
				
				} catch (SignatureException ex) {
						continue;
				} catch (NoSuchProviderException ex) {
						continue;
				} catch (InvalidKeyException ex) {
						continue;
				} catch (NoSuchAlgorithmException ex) {
						continue;
				}catch(CertificateException ex){
						continue;
				} 
		    };
		    // No trust-store entry verified the signature, so the certificate is rejected.
		    if (!isvalid)
		    	throw new CSSException("10706113", "该证书不是信任根证所签发的证书！！",
				"AdminConfig.checkRootCertValid()", null);	
			
		}catch(FileNotFoundException ex1){
			throw new CSSException("10706114", "验证根证签名异常！！",
					"AdminConfig.checkRootCertValid()", ex1);	
		}catch(CertificateException ex2){
			throw new CSSException("10706115", "验证根证签名异常！！",
					"AdminConfig.checkRootCertValid()", ex2);	
		}catch(NoSuchAlgorithmException ex2){
			throw new CSSException("10706116", "验证根证签名异常！！",
					"AdminConfig.checkRootCertValid()", ex2);	
		}catch(IOException ex2){
			throw new CSSException("10706117", "验证根证签名异常！！",
					"AdminConfig.checkRootCertValid()", ex2);
		}catch (KeyStoreException ex) {
			throw new CSSException("10706118", "验证根证签名异常！！",
				"AdminConfig.checkRootCertValid()", ex);
		}finally{
			if (instream != null){
				try{
					instream.close();
				}catch(IOException ex5){
				}
			}
		}				
	}	
	/**
	 * 利用SUN 的标准进行证书解析
	 * @param _cert
	 * @return
	 */
	X509Certificate getSUNX509Cert(X509Cert _cert) throws CSSException{
		byte[] tmpbyte = null;
		byte[] tbyte = null;
		InputStream in = null;
		CertificateFactory cerFactory = null;
		X509Certificate x509cert = null;
		try {				
			// The encoded bytes are copied and re-parsed with the standard X.509
			// CertificateFactory.
			tmpbyte = _cert.getEncoded();
			tbyte = new byte[tmpbyte.length];
			System.arraycopy(tmpbyte, 0,tbyte, 0, tmpbyte.length);
			in = new ByteArrayInputStream(tbyte);
			cerFactory = CertificateFactory.getInstance("X.509");	
			x509cert = (X509Certificate)cerFactory.generateCertificate(in);
		}catch(PKIException ex4){
			throw new CSSException("10706119", "证书对象无效！！",
					"AdminConfig.getSUNX509Cert()", ex4);
		}catch(CertificateException ex3){
			throw new CSSException("10706120", "证书对象无效！！",
					"AdminConfig.getSUNX509Cert()", ex3);
		}finally{
			if (in != null){
				try{
					in.close();
				}catch(IOException ex){
				}
			}
		}
		return x509cert;
	}	
	/**
	 * 获取要设置的管理员同名和同证书情况
	 * @param name   要填写的管理员名
	 * @param id	要设置的管理员id
	 * @param nodePath	元素节点
	 * @return   int[2]  nameNum-0  idNum-1
	 */
	public int[] getNameCertNum(String name,String id,String nodePath){
		// Counts elements under nodePath whose name attribute equals name and whose id attribute
		// equals id, returning [nameCount, idCount]. For example, two admins named "ops", one of
		// them with the given id, gives {2,1}. A read failure is printed and {0,0} is returned.
		int nameNum=0;		
		int idNum=0;
		int numInfo[]={0,0};
		try{			
			List tlist = XmlUtil.getElements(m_Doc,nodePath);
			if (tlist != null && tlist.size() > 0) {
				Element telement =null;
				for (int i = 0; i < tlist.size(); i++) {
					telement = (Element)tlist.get(i);
					if(telement.getAttribute("name") != null && telement.getAttribute("name").getValue().equals(name)){
						nameNum++;
					}
					if(telement.getAttribute("id")!=null && telement.getAttribute("id").getValue().equals(id)){
						idNum++;
					}
				}
			}
			numInfo[0]=nameNum;
			numInfo[1]=idNum;
		}catch(CinasException e){
			e.printStackTrace();
		}
		return numInfo;
	}
}
