/*
 * Wraps an ArrayList as a list of LdapInfo entries; each method delegates to the list, casting on
 * the read side.
 */
package cn.com.talvevo.assp.css.info;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: JIT99</p>
 *
 * <p>Description: LDAP信息列表</p>
 *
 */
public class LdapSpecialInfoList {
	private List infoList = null;

	public LdapSpecialInfoList() {
		infoList = new ArrayList();
	}

	public LdapSpecialInfoList(int initialCapacity) {
		infoList = new ArrayList(initialCapacity);
	}

	public void add(int index, LdapInfo element) {
		infoList.add(index, element);
	}

	public boolean add(LdapInfo o) {
		return infoList.add(o);
	}

	public void clear() {
		infoList.clear();
	}

	/**
	 * LdapInfo does not override equals, so contains, indexOf and lastIndexOf find only the same
	 * instance, not an equal-looking copy.
	 */
	public boolean contains(Object elem) {
		return infoList.contains(elem);
	}

	public LdapInfo get(int index) {
		return (LdapInfo) infoList.get(index);
	}

	public int indexOf(Object elem) {
		return infoList.indexOf(elem);
	}

	public boolean isEmpty() {
		return infoList.isEmpty();
	}

	public int lastIndexOf(Object elem) {
		return infoList.lastIndexOf(elem);
	}

	public LdapInfo remove(int index) {
		return (LdapInfo) infoList.remove(index);
	}

	/**
	 * Accepts any Object; a later get at that index throws ClassCastException if the element is
	 * not an LdapInfo.
	 */
	public LdapInfo set(int index, Object element) {
		return (LdapInfo) infoList.set(index, element);
	}

	public int size() {
		return infoList.size();
	}
	public static void main(String[] args) {
	}
}
