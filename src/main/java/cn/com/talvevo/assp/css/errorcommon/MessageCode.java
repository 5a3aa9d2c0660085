/*
 * Holds message-code keys for CRL and OCSP revocation checking, each a public constant whose value
 * is simply its own name. The human-readable text exists only in each constant's Javadoc, so the
 * string value carries no message itself. The codes run from 10707000 to 10707026. The first eight
 * cover the revocation source setup and its outcome. The later ones are prefixed with the
 * component that reports them, such as BaseCRLReader, BaseCRLDownloader or CSSCRLContainer.
 */
package cn.com.talvevo.assp.css.errorcommon;

/**
 * Abstract with only static fields, so it acts as a namespace and is never instantiated. The
 * documented texts mix two placeholder styles: {0} in the path and address messages and %s in the
 * downloader and deleter ones.
 */
public abstract class MessageCode {

	/**
	 * CRL和OCSP的地址为空
	 */
	public static final String MESSAGE_CODE_10707000 = "MESSAGE_CODE_10707000";

	/**
	 * 不是CRL类型
	 */
	public static final String MESSAGE_CODE_10707001 = "MESSAGE_CODE_10707001";

	/**
	 * 证书没有吊销
	 */
	public static final String MESSAGE_CODE_10707002 = "MESSAGE_CODE_10707002";
	
	/**
	 * 属于CRL类型，但没有指定CRL路径
	 */
	public static final String MESSAGE_CODE_10707003 = "MESSAGE_CODE_10707003";
	
	/**
	 * CRL路径"{0}"不存在
	 */
	public static final String MESSAGE_CODE_10707004 = "MESSAGE_CODE_10707004";
	
	/**
	 * CRL路径"{0}"不是一个有效的目录
	 */
	public static final String MESSAGE_CODE_10707005 = "MESSAGE_CODE_10707005";
	
	/**
	 * CRL路径"{0}"的权限不足
	 */
	public static final String MESSAGE_CODE_10707006 = "MESSAGE_CODE_10707006";
	
	/**
	 * OCSP地址{0}中IP或端口错误
	 */
	public static final String MESSAGE_CODE_10707007 = "MESSAGE_CODE_10707007";	
	
	/**
	 * BaseCRLReader:获取证书的CRL出错
	 */
	public static final String MESSAGE_CODE_10707008 = "MESSAGE_CODE_10707008";			
	
	/**
	 * BaseCRLReader:证书颁发者与当前CRL的颁发者不同
	 */
	public static final String MESSAGE_CODE_10707009 = "MESSAGE_CODE_10707009";
	
	/**
	 * BaseCRLReader:向CRL目录加载文件出错!
	 */
	public static final String MESSAGE_CODE_10707010 = "MESSAGE_CODE_10707010";
	
	/**
	 * BaseCrlDeleter:删除CRL出错!
	 */
	public static final String MESSAGE_CODE_10707011 = "MESSAGE_CODE_10707011";
	
	/**
	 * BaseCrlDeleter:删除文件:%s不成功.
	 */
	public static final String MESSAGE_CODE_10707012 = "MESSAGE_CODE_10707012";
	
	/**
	 * BaseCRLDownloader:下载CRL核对URL出错! %s
	 */
	public static final String MESSAGE_CODE_10707013 = "MESSAGE_CODE_10707013";
	
	/**
	 * BaseCRLDownloader:无法获取到CRL的更新时间
	 */
	public static final String MESSAGE_CODE_10707014 = "MESSAGE_CODE_10707014";
	
	/**
	 * BaseCRLDownloader:更新CRL时出错!
	 */
	public static final String MESSAGE_CODE_10707015 = "MESSAGE_CODE_10707015";
	
	/**
	 * BaseCRLDownloader:获取CRL校验时的InputStream发生IO异常.
	 */
	public static final String MESSAGE_CODE_10707016 = "MESSAGE_CODE_10707016";
	
	/**
	 * BaseCRLDownloader:流读取完毕.
	 */
	public static final String MESSAGE_CODE_10707017 = "MESSAGE_CODE_10707017";
	
	/**
	 * BaseCRLDownloader:向CRL目录写文件出错! %s
	 */
	public static final String MESSAGE_CODE_10707018 = "MESSAGE_CODE_10707018";
	
	/**
	 * CRL:当前CRL不是可一有效的信任根证书所颁发的,不能加载到系统内部
	 */
	public static final String MESSAGE_CODE_10707019 = "MESSAGE_CODE_10707019";
	
	/**
	 * CSSCRLContainer:更新CRL异常！
	 */
	public static final String MESSAGE_CODE_10707020 = "MESSAGE_CODE_10707020";
	
	/**
	 * CRLDownload:更新CRL异常
	 */
	public static final String MESSAGE_CODE_10707021 = "MESSAGE_CODE_10707021";
	
	/**
	 * CRLDownload:下载CRL可能出现链接URL地址为空
	 */
	public static final String MESSAGE_CODE_10707022 = "MESSAGE_CODE_10707022";
	
	/**
	 * CRLDownload:下载CRL发生IO异常
	 */
	public static final String MESSAGE_CODE_10707023 = "MESSAGE_CODE_10707023";
		
	/**
	 * CRLDownload:下载CRL错误
	 */
	public static final String MESSAGE_CODE_10707024 = "MESSAGE_CODE_10707024";		
	
	/**
	 * CSSCRLContainer:下载CRL线程异常！
	 */
	public static final String MESSAGE_CODE_10707025 = "MESSAGE_CODE_10707025";			
	
	/**
	 * CSSCRLContainer:当前的CRL异常！
	 */
	public static final String MESSAGE_CODE_10707026 = "MESSAGE_CODE_10707026";		
}
