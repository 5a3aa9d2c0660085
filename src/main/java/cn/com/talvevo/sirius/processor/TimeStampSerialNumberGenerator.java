package cn.com.talvevo.sirius.processor;

import java.math.BigInteger;
import java.util.Date;

/**
 * TSA服务中请求编号生成器接口
 * 
 * 
 */
public interface TimeStampSerialNumberGenerator {
	
	/**
	 * 根据签发时间生成标识
	 * @param signedTime
	 * @deprecated 
	 * @return
	 */
	@Deprecated
	public String generateStringID(Date signedTime);
	
	/**
	 * 生成数字标识
	 * @return
	 */
	public BigInteger generate();
	
	
	

}
