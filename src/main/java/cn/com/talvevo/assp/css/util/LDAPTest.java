package cn.com.talvevo.assp.css.util;

import cn.com.talvevo.assp.pub.log.LogManager;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;

/**
 * LDAP目录服务器测试工具类。
 * 
 * 如果在构造函数中传入用户名和密码参数，该类将采用simple
 * bind形式对目录服务器进行认证操作。如果不传入用户名和密码，则采用anonymous认证。
 * 
 */
public class LDAPTest {
	private DirContext ctx = null;

	private SearchControls sc = new SearchControls();

	private String errorInfo = "连接目录服务器成功";

	private LogManager logger = LogManager.getHandle();

	private Hashtable LDAPRunEnv = new Hashtable();

	/**
	 * 以匿名方式，使用指定的主机地址和端口号，构造LDAP目录服务器测试类。<br>
	 * <b>应用范例:</b><br>
	 * LDAPTest test = new LDAPTest("host","port");<br>
	 * test.test(basedn,filter)<br>
	 * 其中,host:目录服务器主机地址;<br>
	 * port:端口号;<br>
	 * basedn:基准Base DN;<br>
	 * filter:搜索过滤器.<br>
	 * <b>注意 : host只填主机名或IP地址，不带 ldap:// 前缀和端口号</b><br>
	 * 
	 * @param host
	 *            目录服务器的主机名或IP地址
	 * @param port
	 *            目录服务器的端口号
	 * 
	 */
	public LDAPTest(String host, String port) {
		this(host, port, null, null);
	}

	/**
	 * 以simple bind方式，使用指定的主机地址和端口号，构造LDAP目录服务器测试类。<br>
	 * <b>应用范例 : </b><br>
	 * LDAPTest test = new LDAPTest("host","port","userName"
	 * ,"passWord");<br>
	 * test.test(basedn,filter)<br>
	 * 其中, host:目录服务器主机地址;<br>
	 * port:端口号;<br>
	 * userName:用户名 ;<br>
	 * passWord:密码 ;<br>
	 * basedn:基准Base DN;<br>
	 * filter:搜索过滤器. <br>
	 * <b>注意 : host只填主机名或IP地址，不带 ldap:// 前缀和端口号</b><br>
	 * 
	 * @param host
	 *            目录服务器主机名或IP地址
	 * @param port
	 *            目录服务器的端口号
	 */
	public LDAPTest(String host, String port, String userName, String password) {
		LDAPRunEnv.put(Context.INITIAL_CONTEXT_FACTORY,
				"com.sun.jndi.ldap.LdapCtxFactory");
		LDAPRunEnv.put(Context.PROVIDER_URL, "ldap://" + host.trim() + ":"
				+ port.trim());

		// Credentials are set only for a non-empty user name; otherwise the bind is anonymous.
		if (userName != null && !"".equals(userName)) {
			LDAPRunEnv.put(Context.SECURITY_AUTHENTICATION, "simple");
			LDAPRunEnv.put(Context.SECURITY_PRINCIPAL, userName);
			LDAPRunEnv.put(Context.SECURITY_CREDENTIALS, password);
		}
	}

	/**
	 * 测试连接目录服务器是否成功，不测试目录搜索能力 从返回的布尔值可以判断连接是否成功，如果连接不成功，可以通过
	 * "getErrorInfo()"方法获得错误信息
	 * 
	 * @return 连接结果 <br>
	 *         true: 目录服务器连接成功; <br>
	 *         false: 目录服务器连接失败;
	 */
	public boolean test() {
		boolean result = true;

		try {

			// Creating the context performs the connect and bind, so this alone is the connection
			// test.
			ctx = new InitialDirContext(LDAPRunEnv);
			errorInfo = "连接目录服务器成功!";

		} catch (NamingException e) {
			errorInfo = "连接目录服务器出错!";

			result = false;
		}

		try {
			// ctx is a field, so after a failed connect this can still close a context left by an
			// earlier call.
			if (ctx != null)
				ctx.close();
		} catch (javax.naming.NamingException e) {
			logger.errorLog("10713XXX", "LDAPTest.test()",
					"连接LDAP异常！", e);
		}

		return result;

	}

	/**
	 * 测试连接目录服务器是否成功，并测试能否根据指定的过滤条件和basedn进行查询<br>
	 * 从返回的布尔值可以判断连接是否成功，如果连接不成功，可以通过"getErrorInfo()"方法获得错误信息
	 * 
	 * @param basedn
	 *            搜索基准
	 * @param filter
	 *            过滤器
	 * @return 连接结果 <br>
	 *         true : 目录服务器连接成功，并且能够进行目录搜索; <br>
	 *         false : 目录服务器连接失败或搜索出错.
	 */
	public boolean test(String basedn, String filter) {
		boolean result = true;

		try {

			// errorInfo is not updated on success here; it keeps whatever an earlier call set
			// until the search result overwrites it.
			ctx = new InitialDirContext(LDAPRunEnv);
		} catch (NamingException e) {
			errorInfo = "连接目录服务器出错!";

			result = false;
		}
		// A context left from an earlier successful call makes this branch run even when this
		// connect failed, so a search may be attempted on a closed context.
		if (ctx != null) {
			try {

				NamingEnumeration ne = ctx.search(basedn, filter, null, sc);

				// An empty result keeps result true but sets the search-failure message, so
				// callers must read getErrorInfo to tell the cases apart.
				if (ne.hasMoreElements())
					errorInfo = "目录服务器下载测试成功!";
				else
					errorInfo = "连接目录服务器成功\\n但是搜索目录服务器服务器出错!(错误可能出现在basedn或filter上)";
			} catch (NamingException e) {
				errorInfo = "连接目录服务器成功\\n但是搜索目录服务器服务器出错!(错误可能出现在basedn或filter上)";

				result = false;
			}

		}
		try {
			if (ctx != null)
				ctx.close();
		} catch (NamingException e) {
			logger.errorLog("10713XXX", "LDAPTest.test()",
					"连接目录服务器异常！", e);
		}

		return result;

	}

	/**
	 * 测试程序，没有正式功能
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		LDAPTest ldapTest = null;
		ldapTest = new LDAPTest("192.168.9.154", "389");

		System.out.println(ldapTest.test("o=mrtd,c=cn", "cn=bj*") + "------"
				+ ldapTest.getErrorInfo());

	}

	/**
	 * 获取错误信息
	 * 
	 * @return 错误信息
	 */
	public String getErrorInfo() {
		return errorInfo;
	}

}
