package cn.com.talvevo.sirius.log;

import cn.com.talvevo.sirius.config.ConfigManager;

import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 服务日志策略对象管理器。
 * <p>
 * 服务日志策略对象管理器。<br>
 * 服务日志策略对象是XML格式的配置文件。<br>
 * 管理器用于管理日志策略配置文件，提供便捷的读取方法。
 */
public class ServiceLoggerPolicyManager extends ConfigManager<ServiceLoggerPolicy> {

	/**
	 * Each service reads its own named policy, so the three can be configured independently.
	 */
	private static final String NAME_TSA_SIGN_SERVICE_LOGGER_POLICY = "TsaSignServiceLoggerPolicy";
	private static final String NAME_VERIFY_SERVICE_LOGGER_POLICY = "VerifyServiceLoggerPolicy";
	private static final String NAME_SIGN_SERVICE_LOGGER_POLICY = "SignServiceLoggerPolicy";
	
	/**
	 * 默认构造函数。
	 */
	public ServiceLoggerPolicyManager() {
		super();
	}
	
	/**
	 * 构造函数。
	 * @param configFile 配置文件名。
	 */
	public ServiceLoggerPolicyManager(String configFile) {
		super(configFile);
	}

	/**
	 * 返回一个新的实例。
	 * @return 新的ServiceLoggerPolicy实例。
	 */
	protected ServiceLoggerPolicy newConfigInstance() {
		// This supplies a policy with the class defaults, which log failures and not successes.
		return new ServiceLoggerPolicy();
	}

	/**
	 * 安装类别名称。
	 * @param xstream 处理器对象。
	 */
	protected void setupXStream(XStream xstream) {
		// This XStream alias lets the XML use ServiceLoggerPolicy as the element name instead of
		// the fully qualified class name. Renaming it breaks existing policy files.
		xstream.alias("ServiceLoggerPolicy", ServiceLoggerPolicy.class);
	}
	
	/**
	 * 获取签名服务日志记录策略。
	 * @return 签名服务日志记录策略。
	 * @throws UnsupportedEncodingException 载入策略的时候发生字符串转化错误，则抛出此异常。
	 * @throws IOException 载入策略的时候发生IO错误，则抛出此异常。
	 */
	public ServiceLoggerPolicy getSignServiceLoggerPolicy() throws UnsupportedEncodingException, IOException {
		// This returns whatever getConfig yields for the sign policy name. A null result makes
		// AbstractServiceLogger log both successes and failures.
		return getConfig(NAME_SIGN_SERVICE_LOGGER_POLICY);
	}

	/**
	 * 获取验证服务日志记录策略。
	 * @return 验证服务日志记录策略。
	 * @throws UnsupportedEncodingException 载入策略的时候发生字符串转化错误，则抛出此异常。
	 * @throws IOException 载入策略的时候发生IO错误，则抛出此异常。
	 */
	public ServiceLoggerPolicy getVerifyServiceLoggerPolicy() throws UnsupportedEncodingException, IOException {
		return getConfig(NAME_VERIFY_SERVICE_LOGGER_POLICY);
	}
	
	/**
	 * 获取时间戳服务日志记录策略。
	 * @return 时间戳服务日志记录策略。
	 * @throws UnsupportedEncodingException 载入策略的时候发生字符串转化错误，则抛出此异常。
	 * @throws IOException 载入策略的时候发生IO错误，则抛出此异常。
	 */
	public ServiceLoggerPolicy getTsaSignServiceLoggerPolicy() throws UnsupportedEncodingException, IOException {
		return getConfig(NAME_TSA_SIGN_SERVICE_LOGGER_POLICY);
	}
}
