/*
 * Defines error codes for failures while starting and configuring the console. Each code is a
 * negative numeric string constant, paired with a _DESC constant that holds its Chinese
 * description. The codes fall into three ranges: 111000xx for reading the configuration document
 * at console start, 111001xx for root-certificate configuration, and 111002xx for setting single
 * session, local-log and CRL values. The class extends ASSPException but declares only these
 * constants, so callers use them statically by name.
 */
package cn.com.talvevo.assp.pub.log;

import cn.com.talvevo.assp.exception.ASSPException;

public class ExceptionMsg extends ASSPException
{

	/** 初始化Console，配置文件名不能为空 */
    public static final String _11100000 = 
        "-11100000";
    /**
     * A code and its description are linked only by their shared name stem, so a new code needs
     * both constants with matching stems, and a value with the same leading minus sign as the
     * others.
     */
    public static final String _11100000_DESC = 
        "初始化Console，配置文件名不能为空";

	/** 初始化Console，获取XML Document对象错误 */
    public static final String _11100001 = 
        "-11100001";
    public static final String _11100001_DESC = 
        "初始化Console，获取XML Document对象错误";

	/** 初始化Console,参数不合法,XML文档对象为空 */
    public static final String _11100002 = 
        "-11100002";
    public static final String _11100002_DESC = 
        "初始化Console,参数不合法,XML文档对象为空";

	/** 初始化Console,获取根证信息错误 */
    public static final String _11100003 = 
        "-11100003";
    public static final String _11100003_DESC = 
        "初始化Console,获取根证信息错误";

	/** 初始化Console,获取CRL更新设置信息错误 */
    public static final String _11100004 = 
        "-11100004";
    public static final String _11100004_DESC = 
        "初始化Console,获取CRL更新设置信息错误";

	/** 初始化Console,获取会话设置错误 */
    public static final String _11100005 = 
        "-11100005";
    public static final String _11100005_DESC = 
        "初始化Console,获取会话设置错误";

	/** 初始化Console,获取本地日志设置错误 */
    public static final String _11100006 = 
        "-11100006";
    public static final String _11100006_DESC = 
        "初始化Console,获取本地日志设置错误";
	
	/** 获取添加根证书配置信息 */
    public static final String _11100100 = 
        "-11100100";
    /**
     * From this description onward each text ends in a space, so code that compares or joins these
     * strings exactly must allow for it.
     */
    public static final String _11100100_DESC = 
        "获取添加根证书配置信息 ";
        
    /** 设置Session最大空闲时间错误 */
    public static final String _11100200 = 
        "-11100200";
    /**
     * Codes in this range count up by one from 11100200 to 11100209, one code for each setting
     * whose change can fail.
     */
    public static final String _11100200_DESC = 
        "设置Session最大空闲时间错误 ";
        
    /** 设置Session最大时间错误 */
    public static final String _11100201 = 
        "-11100201";
    public static final String _11100201_DESC = 
        "设置Session最大时间错误 ";
    
    /** 设置本地日志数目错误 */
    public static final String _11100202 = 
        "-11100202";
    public static final String _11100202_DESC = 
        "设置本地日志数目错误 ";        

    /** 设置是否输出管理员日志错误 */
    public static final String _11100203 = 
        "-11100203";
    public static final String _11100203_DESC = 
        "设置是否输出管理员日志错误 ";

    /** 设置是否输出调试日志错误 */
    public static final String _11100204 = 
        "-11100204";
    public static final String _11100204_DESC = 
        "设置是否输出调试日志错误 ";
        
    /** 设置是否输出错误日志错误 */
    public static final String _11100205 = 
        "-11100205";
    public static final String _11100205_DESC = 
        "设置是否输出错误日志错误 ";
    
    /** 设置是否输出业务日志错误 */
    public static final String _11100206 = 
        "-11100206";
    public static final String _11100206_DESC = 
        "设置是否输出业务日志错误 ";
        
    /** 设置Crl文件存储路径错误 */
    public static final String _11100207 = 
        "-11100207";
    public static final String _11100207_DESC = 
        "设置Crl文件存储路径错误 ";
     
    /** 设置Crl文件刷新时间单位错误 */
    public static final String _11100208 = 
        "-11100208";
    public static final String _11100208_DESC = 
        "设置Crl文件刷新时间单位错误 ";
        
    /** 设置Crl路径名称错误 */
    public static final String _11100209 = 
        "-11100209";
    public static final String _11100209_DESC = 
        "设置Crl路径名称错误 ";
}
