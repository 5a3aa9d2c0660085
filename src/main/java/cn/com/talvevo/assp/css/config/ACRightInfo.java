package cn.com.talvevo.assp.css.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one access right: its name and ID, the tree node IDs it links to, and an all-children
 * flag.
 */
public class ACRightInfo
{
	/**
	 * Creates an empty right info.
	 */
	public ACRightInfo() {
		m_IsAllSon = false;
		m_Name = "";
		m_ID = "";
		m_LinkTreeIDList = null;
	}

	/**
	 * Returns the ID property value.
	 * 
	 * @return java.lang.String
	 */

	public String getID() {
		if (m_ID == null) {
			m_ID = "";
		}
		return m_ID;
	}

	/**
	 * Sets the value of the ID property.
	 * 
	 * @param _value
	 *            java.lang.String
	 */

	public void setID(String _value) {
		if (_value == null) {
			_value = "";
		}
		m_ID = _value;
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
	 * Returns the LinkTreeIDList property value.
	 * 
	 * @return java.util.List
	 */

	public List getLinkTreeIDList() {
		return m_LinkTreeIDList;
	}

	/**
	 * Sets the value of the LinkTreeIDList property.
	 * 
	 * @param _value
	 *            java.util.List
	 */

	public void setLinkTreeIDList(List _value) {
		m_LinkTreeIDList = _value;
	}

	/**
	 * Returns the IsAllSon property value.
	 * 
	 * @return boolean
	 */

	public boolean isAllSon() {
		return m_IsAllSon;
	}

	/**
	 * Sets the value of the IsAllSon property.
	 * 
	 * @param _value
	 *            boolean
	 */

	public void setAllSon(boolean _value) {
		m_IsAllSon = _value;
	}

	/**
	 * Sets the LinkTreeIDList property from a ';'-separated string.
	 * 
	 * @param _value
	 *            java.lang.String
	 */

	public void setLinkTreeIDList(String _value) {
		// Null or blank input sets the list to null rather than empty, so callers of
		// getLinkTreeIDList must check for null.
		if (_value == null || _value.trim().length() == 0) {
			m_LinkTreeIDList = null;
			return;
		}
		// Splitting "a; b;;c" gives [a, b, "", c]: entries are trimmed, empty middle entries stay,
		// and trailing empty entries are dropped by split.
		String tmpstrarray[] = _value.split(";");

		if (m_LinkTreeIDList == null) {
			m_LinkTreeIDList = new ArrayList();
		} else {
			// Reuses the existing list object, so anyone holding the old reference sees the new
			// contents.
			m_LinkTreeIDList.clear();
		}

		for (int i = 0; i < tmpstrarray.length; i++) {
			m_LinkTreeIDList.add(tmpstrarray[i].trim());
		}
	}

	String m_ID = null;

	String m_Name = null;

	List m_LinkTreeIDList = null;

	boolean m_IsAllSon = false;

}
