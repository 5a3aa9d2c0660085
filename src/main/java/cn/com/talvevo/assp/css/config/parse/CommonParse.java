/*
 * Base class for configuration parsers. parser records the info class name, asks the subclass's
 * doConfigParser for a map, and keeps that map as the parser's state. Every getter then reads that
 * one map, so parser must run first; until then properties is null and the map getters throw
 * NullPointerException. setDocument only stores the document for subclasses to use.
 */
package cn.com.talvevo.assp.css.config.parse;

import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.tools.CinasException;

import java.util.Collection;
import java.util.HashMap;

import org.jdom.Document;

/**
 * 从配置文件中获取配置信息
 * 
 *  
 */
public abstract class CommonParse {
	// 存放解析后配置的HashMap.
	protected HashMap properties = null;

	// CommonInfo实现类的类名
	protected String InfoClassName = null;

	// 从配置文件读取数据的Document对象
	protected Document document = null;

	protected CommonParse() {
	}

	/**
	 * 解析MODEL位置下配置信息
	 * 
	 * @param MODEL
	 *            配置信息的路径
	 * @param INFOClass
	 *            CommonInfo的实现类
	 * @throws CSSException
	 * @throws CinasException
	 */
	public void parser(String MODEL, String INFOClass) throws CSSException,
			CinasException {
		this.InfoClassName = INFOClass;
		// Each call replaces the whole map; nothing from an earlier parse is merged in.
		properties = doConfigParser(MODEL);
	}

	/**
	 * 子类实现解析具体业务信息，reflect to InfoClassName
	 * 
	 * @param MODLE 配置目录的信息节点 <nodename>test</nodename> 如目标是RaService下的test，那么MODLE应该是
	 *          RaService.test
	 */
	abstract HashMap doConfigParser(String MODLE) throws CSSException,
			CinasException;

	/**
	 * 获得指定属性
	 * 
	 * @param key
	 * @return
	 */
	public Object getProperty(String key) {
		// The key is lowercased before lookup, so entries are found only if the map keys are
		// lowercase. A missing key returns null.
		return properties.get(key.toLowerCase());
	}

	public Object getProperty(int idx) {
		// Indexes follow HashMap iteration order, not the order of the configuration. An idx
		// outside 0 to size-1 throws ArrayIndexOutOfBoundsException.
		Collection colletion = properties.values();
		Object[] objects = colletion.toArray();
		return objects[idx];
	}

	/**
	 * 获得所有属性列表
	 * 
	 * @return
	 */
	public HashMap getProperties() {
		// Returns the live map, so a caller's changes alter what this parser serves.
		return properties;
	}

	public int propertiesOfSize() {
		return properties.size();
	}

	public String getInfoClassName() {
		return InfoClassName;
	}

	public void setDocument(Document doc) {
		this.document = doc;
	}
}
