package cn.com.talvevo.assp.css.config;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.css.tree.Node;
import cn.com.talvevo.assp.css.tree.Tree;
import cn.com.talvevo.assp.css.tree.TreeOperate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Administrator identity and rights; createSelfTree derives the visible tree and the list of
 * accessible sources from the module rights.
 */
public class AdminInfo {

	/**
	 * Creates an empty admin info.
	 */
	public AdminInfo() {

	}

	public static final String MNG_RIGHT_FOR_SERVER = "ServerManageRight";

	public static final String MNG_RIGHT_FOR_SIGN = "SignServiceRight";

	public static final String MNG_RIGHT_FOR_VERIFYSIGN = "VerifySignServiceRight";

	public static final String MNG_RIGHT_FOR_LOG = "LogServiceRight";

	public static final String MNG_RIGHT_FOR_ADMIN = "AdminManageRight";

	public static final String MNG_RIGHT_FOR_HARD = "HardManageRight";

	public static final String MNG_RIGHT_FOR_DATA = "DataManageRight";

	/**
	 * Returns the Type property value.
	 * 
	 * @return int
	 */

	public int getAdminType() {
		return m_AdminType;
	}

	/**
	 * Sets the value of the Type property.
	 * 
	 * @param _value
	 *            int
	 */

	public void setAdminType(int _value) {
		m_AdminType = _value;
	}

	/**
	 * Returns the ID property value.
	 * 
	 * @return java.lang.String
	 */

	public String getID() {
		if (m_ID == null || m_ID.trim().length() == 0) {
			// When no ID is set it is derived and stored as IssuerDN followed by SN, so a later
			// change to those does not change the ID.
			m_ID = m_IssuerDN + m_SN;
		}
		return m_ID;
	}

	/**
	 * Returns the Name property value.
	 * 
	 * @return java.lang.String
	 */

	public String getName() {
		if (m_Name == null) {
			m_Name = "";
		}
		return m_Name;
	}

	/**
	 * Sets the value of the Name property.
	 * 
	 * @param _value
	 *            java.lang.String
	 */

	public void setName(String _value) {
		if (_value == null) {
			_value = "";
		}
		m_Name = _value;
	}

	/**
	 * Returns the SubjectDN property value.
	 * 
	 * @return java.lang.String
	 */

	public String getSubjectDN() {
		if (m_SubjectDN == null) {
			m_SubjectDN = "";
		}
		return m_SubjectDN;
	}

	/**
	 * Sets the value of the SubjectDN property.
	 * 
	 * @param _value
	 *            java.lang.String
	 */

	public void setSubjectDN(String _value) {
		if (_value == null) {
			_value = "";
		}
		m_SubjectDN = _value;
	}

	/**
	 * Returns the CertFile property value.
	 * 
	 * @return java.lang.String
	 */

	public String getCertFile() {
		if (m_CertFile == null) {
			m_CertFile = "";
		}
		return m_CertFile;
	}

	/**
	 * Sets the value of the CertFile property.
	 * 
	 * @param _value
	 *            java.lang.String
	 */

	public void setCertFile(String _value) {
		if (_value == null) {
			_value = "";
		}
		m_CertFile = _value;
	}

	/**
	 * Returns the IssuerDN property value.
	 * 
	 * @return java.lang.String
	 */

	public String getIssuerDN() {
		if (m_IssuerDN == null) {
			m_IssuerDN = "";
		}
		return m_IssuerDN;
	}

	/**
	 * Sets the value of the IssuerDN property.
	 * 
	 * @param _value
	 *            java.lang.String
	 */

	public void setIssuerDN(String _value) {
		if (_value == null) {
			_value = "";
		}
		m_IssuerDN = _value;
	}

	/**
	 * Returns the SN property value.
	 * 
	 * @return java.lang.String
	 */

	public String getSN() {
		if (m_SN == null) {
			m_SN = "";
		}
		return m_SN;
	}

	/**
	 * Sets the value of the SN property.
	 * 
	 * @param _value
	 *            java.lang.String
	 */

	public void setSN(String _value) {
		if (_value == null) {
			_value = "";
		}
		m_SN = _value;
	}

	/**
	 * Returns the NotAfterDate property value.
	 * 
	 * @return java.lang.String
	 */

	public String getNotAfterDate() {
		if (m_NotAfterDate == null) {
			m_NotAfterDate = "";
		}
		return m_NotAfterDate;
	}

	/**
	 * Sets the value of the NotAfterDate property.
	 * 
	 * @param _value
	 *            java.lang.String
	 */

	public void setNotAfterDate(String _value) {
		if (_value == null) {
			_value = "";
		}
		m_NotAfterDate = _value;
	}

	/**
	 * Returns the ModuleACL property value.
	 * 
	 * @return java.util.List
	 */

	public List getModuleACL() {
		return m_ModuleACL;
	}

	/**
	 * Sets the value of the ModuleACL property.
	 * 
	 * @param _value
	 *            java.util.List
	 */

	public void setModuleACL(List _value) {
		if (_value == null) {
			// With null input the old list is cleared and then replaced by null, so getModuleACL
			// returns null afterwards.
			if (m_ModuleACL != null) {
				m_ModuleACL.clear();
			}
		}
		m_ModuleACL = _value;
	}

	/**
	 * Returns the NodeACL property value.
	 * 
	 * @return java.util.List
	 */

	public List getNodeACL() {
		return m_NodeACL;
	}

	/**
	 * if this admin has the right to access this node.
	 * 
	 * @param _srcid
	 *            java.lang.String
	 * @return boolean
	 */
	public boolean isAllowAccess(String _srcid) {
		// A null or blank source ID is always allowed; other IDs need to be in the list built by
		// loadACS, which stays empty until createSelfTree has run.
		if (_srcid == null || _srcid.trim().length() == 0) {
			return true;
		}
		if (m_ACSList.contains(_srcid.trim())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sets the value of the NodeACL property.
	 * 
	 * @param _value
	 *            java.util.List
	 */

	public void setNodeACL(List _value) {
		if (_value == null) {
			if (m_NodeACL != null) {
				m_NodeACL.clear();
			}
		}
		m_NodeACL = _value;
	}

	/**
	 * Sets the NodeACL property from a ';'-separated string.
	 * 
	 * @param _value
	 *            java.lang.String
	 */

	public void setNodeACL(String _value) {
		if (_value == null || _value.trim().length() == 0) {
			// Blank input clears the current list in place; it is not set to null here.
			if (m_NodeACL != null) {
				m_NodeACL.clear();
			}
			return;
		}
		String tmpstrarray[] = _value.split(";");

		if (m_NodeACL == null) {
			m_NodeACL = new ArrayList();
		} else {
			m_NodeACL.clear();
		}

		for (int i = 0; i < tmpstrarray.length; i++) {
			m_NodeACL.add(tmpstrarray[i].trim());
		}
	}

	/**
	 * Returns the NotAfterDate property formatted with the given pattern.
	 * 
	 * @return java.lang.String
	 */

	public String getFormatNotAfterDate(String formattype) {
		// The string must hold epoch milliseconds; any parse or pattern error yields an empty
		// string.
		if (m_NotAfterDate == null && m_NotAfterDate.trim().length() <= 0) {
			return "";
		}
		try {

			return (new SimpleDateFormat(formattype).format(new Date(Long.parseLong(m_NotAfterDate))));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * if this admin has the module right.
	 * 
	 * @param _rightid
	 *            java.lang.String
	 * @return boolean
	 */
	public boolean hasModuleRight(String _rightid) {
		if (m_ModuleACL == null) {
			return false;
		}
		if (_rightid == null || _rightid.trim().length() == 0) {
			return false;
		}
		return m_ModuleACL.contains(_rightid.trim());
	}

	/**
	 * Copies the basic properties of another admin info.
	 */
	public AdminInfo(AdminInfo _admininfo) {
		if (_admininfo != null) {
			m_AdminType = _admininfo.getAdminType();
			m_ID = _admininfo.getID();
			m_Name = _admininfo.getName();
			m_SubjectDN = _admininfo.getSubjectDN();
			m_CertFile = _admininfo.getCertFile();
			m_IssuerDN = _admininfo.getIssuerDN();
			m_SN = _admininfo.getSN();
			m_NotAfterDate = _admininfo.getNotAfterDate();
			m_ModuleACL = _admininfo.getModuleACL() == null ? null : new ArrayList(_admininfo.getModuleACL());
			m_NodeACL = _admininfo.getNodeACL() == null ? null : new ArrayList(_admininfo.getNodeACL());
		}
	}

	public String toString() {
		StringBuffer strbuffer = new StringBuffer();
		strbuffer.append("AdminType=").append(m_AdminType).append("\n");
		strbuffer.append("ID=").append(m_ID).append("\n");
		strbuffer.append("Name=").append(m_Name).append("\n");
		strbuffer.append("SubjectDN=").append(m_SubjectDN).append("\n");
		strbuffer.append("CertFile=").append(m_CertFile).append("\n");
		strbuffer.append("IssuerDN=").append(m_IssuerDN).append("\n");
		strbuffer.append("SN=").append(m_SN).append("\n");
		strbuffer.append("NotAfterDate=").append(m_NotAfterDate).append("\n");
		strbuffer.append("ModuleACL=").append((m_ModuleACL == null ? "" : m_ModuleACL.toString())).append("\n");
		strbuffer.append("NodeACL=").append((m_NodeACL == null ? "" : m_NodeACL.toString())).append("\n");
		return new String(strbuffer);
	}

	/**
	 * Returns the tree built for this admin.
	 * 
	 * @return Tree
	 */

	public Tree getSelfTree() {
		return m_SelfTree;
	}

	/**
	 * Builds this admin's tree from the whole tree and the module rights.
	 * 
	 * @param _wholeTree
	 *            Tree
	 * @param _aclMap
	 *            java.util.Hashtable
	 */

	public void createSelfTree(Tree _wholeTree, Hashtable _aclMap) throws CSSException {
		if (_wholeTree == null) {
			return;
		}
		if (_aclMap == null || _aclMap.size() == 0) {
			return;
		}
		if (m_ModuleACL == null || m_ModuleACL.size() == 0) {
			return;
		}
		// Rebuilt from scratch on each call, with node "10" always included; the early returns
		// leave earlier tree state unchanged.
		m_NodeList.clear();

		String tmpstr[] = null;

		String tstr = "";

		ACRightInfo rightinfo = null;

		TreeOperate treeoperate = null;

		m_NodeList.add("10");

		for (int i = 0; i < m_ModuleACL.size(); i++) {
			// Module right IDs with no entry in the map, or no linked tree IDs, give no nodes.
			rightinfo = (ACRightInfo) _aclMap.get((String) m_ModuleACL.get(i));

			if (rightinfo == null) {
				continue;
			}
			if (rightinfo.getLinkTreeIDList() == null) {
				continue;
			}
			getAllRightNodeList(m_NodeList, rightinfo.getLinkTreeIDList(), _wholeTree);
		}

		// nodes 501 and 502 are never shown on the tree
		if (m_NodeList.contains("501")) {
			m_NodeList.remove("501");
		}

		if (m_NodeList.contains("502")) {
			m_NodeList.remove("502");
		}

		treeoperate = new TreeOperate();

		// Built only from the collected node IDs, so the new tree contains only nodes the rights
		// reach.
		m_SelfTree = treeoperate.buileTree(m_NodeList, _wholeTree);

		// Must run after m_SelfTree is set, since it reads nodes from it; m_ACSList is
		// cleared first so it holds only the sources of the current rights.
		m_ACSList.clear();
		loadACS();
	}

	/**
	 * Appends to _srclist, without duplicates, every node linked in _dislist together with its
	 * descendants in srctree; IDs absent from the tree are skipped. With no tree the IDs are added
	 * as given.
	 */
	void getAllRightNodeList(List _srclist, List _dislist, Tree srctree) throws CSSException {
		if (_srclist == null) {
			return;
		}
		if (_dislist == null) {
			return;
		}

		List tlist = null;

		String tstr = "";

		Vector tvector = null;

		for (int i = 0; i < _dislist.size(); i++) {
			tstr = (String) _dislist.get(i);

			if (srctree != null) {
				tvector = new Vector();

				if (srctree.getNode(tstr) == null) {
					continue;
				}

				srctree.getAllSonsID(tstr, tvector, true);

				for (int j = 0; j < tvector.size(); j++) {
					if (_srclist.contains((String) tvector.get(j))) {
						continue;
					}
					_srclist.add((String) tvector.get(j));
				}

			} else {
				if (_srclist.contains(tstr)) {
					continue;
				}
				_srclist.add(tstr);
			}
		}
	}

	/**
	 * load limit subject list
	 */
	void loadACS() throws CSSException {
		if (m_SelfTree == null) {
			return;
		}
		Node tnode = null;
		String tstrs[] = null;
		String tstr = "";
		for (int i = 0; i < m_NodeList.size(); i++) {
			tnode = m_SelfTree.getNode((String) m_NodeList.get(i));
			if (tnode == null) {
				continue;
			}
			tstrs = tnode.getLimitedSrcList();
			if (tstrs == null || tstrs.length == 0) {
				continue;
			}
			for (int j = 0; j < tstrs.length; j++) {
				tstr = tstrs[j];
				// Blank entries are skipped; the duplicate check uses the trimmed value but the
				// untrimmed value is stored.
				if (tstr.trim().length() <= 0)
					continue;
				if (m_ACSList.contains(tstr.trim())) {
					continue;
				}
				m_ACSList.add(tstr);
			}
		}
	}

	int m_AdminType = 1;

	String m_ID = "";

	String m_Name = "";

	String m_SubjectDN = "";

	String m_CertFile = "";

	String m_IssuerDN = "";

	String m_SN = "";

	String m_NotAfterDate = "";

	List m_ModuleACL = new ArrayList();

	List m_NodeACL = new ArrayList();

	List m_NodeList = new ArrayList();

	List m_ACSList = new ArrayList();

	Tree m_SelfTree = null;
}
