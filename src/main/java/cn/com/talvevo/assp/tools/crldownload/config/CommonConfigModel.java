package cn.com.talvevo.assp.tools.crldownload.config;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Document;

/**
 * 主要完成配置文件的读写,实例化数据bean对象的工作
 * <p>
 * 提供多种方式取得读取的配置
 */
public abstract class CommonConfigModel {

	/**
	 * Filled only by parser(); getProperty and the other accessors throw NullPointerException
	 * before it is called.
	 */
	protected Hashtable properties = null;
	protected String infoClassName = null;
	protected Document document = null;

	/**
	 * 构造函数
	 */
	protected CommonConfigModel() {
		;
	}
	
	/**
	 * 公共解析方法.
	 * <p>
	 * 提供子类的实现
	 * 
	 * @param MODEL
	 *            配置文件的某个节点的路径
	 * @throws CRLConfigException
	 *             操作过程中的异常信息
	 */
	public void parser(String MODEL, String INFOClass)
			throws CRLConfigException {
		
		infoClassName = INFOClass;
		properties = doConfigParser( MODEL );
		
	}
	
	/**
	 * 每个不同的配置模块根据需要分别实现
	 */
	abstract Hashtable doConfigParser( String MODEL )
			throws CRLConfigException;
	
	/**.
	 * 根据名称获取配置信息
	 * <p>
	 * 
	 * @param name
	 *            属性名称
	 * @return 封装属性值的Object
	 */
	public Object getProperty( String name ) {
		
		// Lookup ignores case because doConfigParser stores lowercased keys.
		return properties.get( name.toLowerCase() );
	}
	
	/**.
	 * 根据索引值获取配置信息
	 * <p>
	 * 
	 * @param index
	 *            索引
	 * @return 配置信息对象
	 */
	public Object getProperty( int index ) {
		
		// Hashtable iteration order is unspecified, so an index does not match document order. An
		// out-of-range index throws ArrayIndexOutOfBoundsException.
		Collection colletion = properties.values();
		Object[] objects = colletion.toArray();
		return objects[index];
	}
	
	/**.
	 * 返回所有节点的信息
	 * <p>
	 * 
	 * @return properties
	 *            Hashtable
	 */
	public Enumeration getInfoElements() {
		
		return properties.elements();
	}
	
	/**.
	 * 返回所有节点的个数
	 * <p>
	 * 
	 * @return int
	 */
	public int propertiesOfSize() {
		
		return properties.size();
	}
	
	/**.
	 * 返回解析时对应的信息类名称
	 * <p>
	 * 
	 * @return infoClassName 类名称
	 */
	public String getInfoClassName() {
		
		return infoClassName;
	}
	
	/**.
	 * doc文档
	 * <p>
	 * 
	 * @param document 解析对象Document
	 */
	public void setDocument(Document document) {
		
		this.document = document;
	}

}
