/*
 * Base class for configuration models: it keeps the DOM document, the info class name and the
 * parsed table. parser records the class name and then delegates to the subclass's doConfigParser,
 * so setDocument and then parser must run before any getter; until then properties is null and the
 * getters throw NullPointerException.
 */
package cn.com.talvevo.assp.css.certdownload.config;

import cn.com.talvevo.assp.css.exception.CSSException;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;

public abstract class CommonConfigModel {

	/**
	 * 存放已经解析的配置信息，键为info名称（小写），值为info实例
	 */
	protected Hashtable properties = null;

	/** 存放info的类名 */
	protected String InfoClassName = null;

	/** 解析后的XML文档 */
	protected Document document = null; 

	protected CommonConfigModel() {

	}

	public void parser(String MODEL, String INFOClass)
			throws CSSException {

		InfoClassName = INFOClass;
		properties = doConfigParser(MODEL);
	}

	abstract Hashtable doConfigParser(String MODEL)
			throws CSSException;

	/**
	 * 得到文件属性（按照名称）
	 * 
	 * @param name
	 * @return
	 */
	public Object getProperty(String name) {
		// Lowercases the lookup name to match the keys written by doConfigParser.
		return properties.get(name.toLowerCase());
	}

	/**
	 * 通过顺序得到相应的属性
	 * 
	 * @param index
	 * @return
	 */
	public Object getProperty(int index) {
		// Index order follows the Hashtable's internal order, not the order in the XML. An index
		// out of range throws ArrayIndexOutOfBoundsException.
		Collection colletion = properties.values();
		Object[] objects = colletion.toArray();
		return objects[index];
	}

	/**
	 * 得到整个配置内容
	 * 
	 * @return
	 */
	public Hashtable getProperties() {
		return properties;
	}

	/**
	 * 得到属性元素
	 * 
	 * @return
	 */
	public Enumeration getInfoElements() {
		return properties.elements();
	}

	/**
	 * 个数
	 * 
	 * @return
	 */
	public int propertiesOfSize() {
		return properties.size();
	}

	public String getInfoClassName() {
		return InfoClassName;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

}
