package cn.com.talvevo.assp.css.config.info;

/**
 * 配置的一些公共信息类
 * 
 * 
 */
public interface CommonInfo {

	/**
	 * 得到hashKey，就是一个属性的唯一标识
	 * 
	 * @return hashKey
	 */
	public String getHashKey();

	/**
	 * 给属性设值
	 * 
	 * @param attribute
	 *            属性
	 * @param obj
	 *            属性值
	 */
	public void setAttribute(String attribute, Object obj);

}
