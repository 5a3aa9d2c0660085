/*
 * Holds the shared configuration vocabulary and runtime state of a certificate signing module in
 * one class that has only static members and no methods. Final String constants serve as property
 * keys, certificate check names, type codes, algorithm names, XML tag strings and initialization
 * log messages. Non-final static fields hold the live state: three Session handles, paths,
 * certificate collections, CRL data and flags, each starting empty, zero, true or null. Because
 * that state is public, mutable and shared across the JVM, any code can change it, and a value set
 * in one place is seen everywhere.
 */
package cn.com.talvevo.assp.dsign;

import cn.com.talvevo.ida.util.pki.cipher.Session;

import java.util.ArrayList;
import java.util.HashMap;

public class DSignConstant {
    /**
     * The three Session handles start null and nothing in this class assigns them, so readers must
     * check for null before using one.
     */
    public static Session session_h = null;
    public static Session session_s = null;
    public static Session session = null;

    //证书日期格式
    public static final String CERT_DATE = "yyyy年MM月dd日 HH:mm:ss";
    //编码常量
    public static final String FILE_ENCODING_SYS = "FILE_ENCODING_SYS";
    /**
     * Both encoding keys hold their own names as values. Code that builds keys by concatenation
     * must use these exact spellings.
     */
    public static final String FILE_ENCODING_APP = "FILE_ENCODING_APP";
    //Pfx证书常量
    public static final String PFX_CERT_ = "PFX_";
    /**
     * PFX, PFX_CERT_ ("PFX_") and the PFX_INFO_ keys are distinct strings. Because PFX_CERT_ ends
     * in an underscore, appending a suffix to it gives a different key than appending the same
     * suffix to PFX.
     */
    public static final String PFX = "PFX";
    public static final String PFX_INFO_PATH = "PFX_INFO_PATH";
    public static final String PFX_INFO_VERSION = "PFX_INFO_VERSION";
    //PFX 证书颁发者
    public static final String PFX_INFO_ISSUER = "PFX_INFO_ISSUER";
    //PFX 证书开始日期
    public static final String PFX_INFO_NOT_BEFORE = "PFX_INFO_NOT_BEFORE";
    //PFX 证书结束日期
    public static final String PFX_INFO_NOT_AFTER = "PFX_INFO_NOT_AFTER";
    //PFX 证书算法类型
    public static final String PFX_INFO_ALG_NAME = "PFX_INFO_ALG_NAME";
    public static final String PFX_INFO_ALG_OID = "PFX_INFO_ALG_OID";
    //PFX 证书序列号
    public static final String PFX_INFO_SN = "PFX_INFO_SN";
    //PFX 证书使用人DN
    public static final String PFX_INFO_DN = "PFX_INFO_DN";
    //信任证书常量
    public static final String TRUST_CERT_DN_ = "TRUST_CERT_DN_";
    /**
     * The TRUST_CERT_*_ constants end in an underscore while TRUST_CERT_CRL_PATH does not. A
     * lookup that uses the wrong spelling goes to a different map key and finds nothing.
     */
    public static final String TRUST_CERT_NAME_ = "TRUST_CERT_NAME_";
    public static final String TRUST_CERT_PKEY_ = "TRUST_CERT_PKEY_";
    public static final String TRUST_CERT_CRL_PATH = "TRUST_CERT_CRL_PATH";
    public static final String TRUST_CERT_CRL_FOLDER_ = "TRUST_CERT_CRL_FOLDER_";
    //判断为根证书
    public static final String ROOT_CERT_DN = "ROOT_CERT_DN";
//	证书类常量
    public static final String CERT_TYPE_SC = "SC";
    public static final String CERT_TYPE_VC = "VS";
    public static final String CERT_TYPE_EC = "EC";
    public static final String CERT_TYPE_DC = "DC";
    //证书检查函数常量
    public static final String CERT_CHECK_ROOT = "CERT_CHECK_ROOT";
    /**
     * Each check constant's value equals its field name, so a check identified by string is
     * matched with equals on these values.
     */
    public static final String CERT_CHECK_DATE = "CERT_CHECK_DATE";
    public static final String CERT_CHECK_CRL = "CERT_CHECK_CRL";
    public static final String CERT_CHECK_SIGN = "CERT_CHECK_SIGN";
    public static final String CERT_CHECK_ENC = "CERT_CHECK_ENC";
    //证书类型代码常量
    public static final int CERT_TYPE_000 = 0;
    /**
     * These codes are ints, while the 101 to 104 codes below are Strings. They cannot be compared
     * with one operator: use == for these and equals for those.
     */
    public static final int CERT_TYPE_001 = 1;
    public static final int CERT_TYPE_002 = 2;
    public static final int CERT_TYPE_003 = 3;
    public static final int CERT_TYPE_004 = 4;
    public static final int CERT_TYPE_005 = 5;
    public static final int CERT_TYPE_006 = 6;
    public static final int CERT_TYPE_008 = 8;
    public static final int CERT_TYPE_100 = 7;
    /**
     * These type codes are Strings and must be compared with equals, not ==, unless both sides are
     * the same interned constant.
     */
    public static final String CERT_TYPE_101 = "101";
    public static final String CERT_TYPE_102 = "102";
    public static final String CERT_TYPE_103 = "103";
    public static final String CERT_TYPE_104 = "104";
    //算法常量
    public static final String ALGORITHM_DESCBC = "DESCBC";
    /**
     * The algorithm names are plain strings. A library or map that looks them up by name needs
     * this exact case and spelling.
     */
    public static final String ALGORITHM_DES3CBC = "DES3CBC";
    public static final String ALGORITHM_MD2 = "MD2RSA";
    public static final String ALGORITHM_MD5 = "MD5RSA";
    public static final String ALGORITHM_SHA1 = "SHA1RSA";
    //证书属性
    public static final String CERT = "CERT";
    public static final String CERT_DN = "CERT_DN";
    public static final String CERT_EMAIL = "CERT_EMAIL";
    public static final String CERT_SN = "CERT_SN";
    public static final String CERT_ISSUER = "CERT_ISSURE";
    public static final String CERT_BASE64 = "CERT_BASE64";
    //模块常量
    public static final String APP_PATH = "APP_PATH";
    /**
     * JSOFT and CERT_DESC are keys whose values are their own names. The matching runtime flags
     * are strLogPutConsole and blnCertDesc below.
     */
    public static final String LOG_PUT_CONSOLE = "LOG_PUT_CONSOLE";
    public static final String JSOFT = "JSOFT";
    public static final String CERT_DESC = "CERT_DESC";
    //配置文件属性标签
    public static final String LOG_FILE_PATH = "LOG_FILE_PATH";
    public static final String PFX_PATH = "PFX_PATH";
    public static final String PFX_COUNT = "PFX_COUNT";
    public static final String PFX_NAME_ = "PFX_NAME_";
    /**
     * PFX_NAME and PFX_NAME_ differ only by the trailing underscore, and the same holds for
     * PFX_PWD and PFX_PWD_. Each pair is two separate keys.
     */
    public static final String PFX_NAME = "PFX_NAME";
    public static final String PFX_PWD_ = "PFX_PWD_";
    public static final String PFX_PWD = "PFX_PWD";
    public static final String PFX_DN = "PFX_DN";
    public static final String PFX_JKEY = "PFX_JKEY";
    public static final String ENC_CERT_PATH = "ENC_CERT_PATH";
    public static final String TRUST_CERT_COUNT = "TRUST_CERT_COUNT";
    public static final String TRUST_CERT_PATH = "TRUST_CERT_PATH";
    /**
     * The refresh-time key is separate from intCrlRefreshTime below. The field keeps its default
     * of 3600 until something assigns it.
     */
    public static final String TRUST_CERT_CRL_REFRESH_TIME = "TRUST_CERT_CRL_REFRESH_TIME";
    public static final String VERIFY_FILE_PATH = "VERIFY_FILE_PATH";

    //日志滚动输出方式使用的时间格式化字符串
    public static final String DATE_FORMAT_LOG_FILE_NAME = "yyyyMMdd";
    //系统名称
    public static final String DSIGN_SYS_NAME = "dSign";
    //add data 类型 data/file
    public static final String ADD_DATA_FILE_TYPE_D = "D";
    /**
     * The add-data type is a single letter, "D" or "F", so a caller must compare against these
     * constants rather than longer words.
     */
    public static final String ADD_DATA_FILE_TYPE_F = "F";
    //attached sign
    public static final String ATTACHED_SIGN = "ATTACHED_SIGN";
    //detached sign
    public static final String DETACHED_SIGN = "DETACHED_SIGN";
    //attached sign with envelop
    public static final String ATTACHED_SIGN_ENVELOP = "ATTACHED_SIGN_ENVELOP";

    //XML元素名称
    public static final String XML_DSIGN = "DSign";
    /**
     * The tags are built by concatenation at compile time. XML_DSIGN_B is "<DSign>" and
     * XML_DSIGN_E is "</DSign>", so renaming XML_DSIGN changes both tags together.
     */
    public static final String XML_DSIGN_B = "<" + XML_DSIGN + ">";
    public static final String XML_DSIGN_E = "</" + XML_DSIGN + ">";

    public static final String XML_DATA = "Data";
    public static final String XML_DATA_B = "<" + XML_DATA + ">";
    public static final String XML_DATA_E = "</" + XML_DATA + ">";
    public static final String XML_FILE = "File";
    public static final String XML_FILE_B = "<" + XML_FILE + ">";
    public static final String XML_FILE_E = "</" + XML_FILE + ">";
    public static final String XML_NAME = "name";
    public static final String XML_NAME_B = "<" + XML_NAME + ">";
    public static final String XML_NAME_E = "</" + XML_NAME + ">";
    public static final String XML_CONTENT = "content";
    /**
     * XML_CONTENT_BYTE has no _B/_E tag pair, unlike XML_CONTENT. It is only a bare element name.
     */
    public static final String XML_CONTENT_BYTE = "content_byte";
    public static final String XML_CONTENT_B = "<" + XML_CONTENT + ">";
    public static final String XML_CONTENT_E = "</" + XML_CONTENT + ">";


    //静态变量
    public static String strMainPropFile = "";
    /**
     * strMainPropFile and strAppPath start as empty strings, not null. A check for "not yet set"
     * must test for emptiness.
     */
    public static String strAppPath = "";
    //日志是否在屏幕上输出，默认是:
    public static boolean strLogPutConsole = true;
    /**
     * Both boolean flags default to true, so console logging and certificate description stay
     * enabled until something sets them false.
     */
    public static boolean blnCertDesc = true;
    //加密证书
    public static int intPfxNum = 0;
    /**
     * hmPfx and alCert are raw, unsynchronized java.util collections. Concurrent updates from
     * several threads need outside coordination, and reads need casts.
     */
    public static HashMap hmPfx = new HashMap();
    public static String strEncCertPath = "";
    public static ArrayList alCert = new ArrayList();

    //信任证书
    public static HashMap hmDSignCrl = new HashMap();
    //默认刷新时间：1个小时
    public static int intCrlRefreshTime = 3600;
    /**
     * The path starts empty and the refresh default is 3600. That equals the one-hour default only
     * if the value is read as seconds (60 × 60).
     */
    public static String strVertifFilePath = "";

    //根证书
    public static String strRootCertPath = "";
    /**
     * The root certificate list and its CRL list are separate raw ArrayLists, so nothing here
     * keeps their sizes or orders matched.
     */
    public static ArrayList alRootCert = new ArrayList();
    public static ArrayList alRootCertCrl = new ArrayList();

    /**
     * The leading newline puts the start banner on its own line in the log output.
     */
    public final static String strInitBegin = "\n...... Initialize DSign System  ......";
    /**
     * Messages ending in " : " or "：" are prefixes, and the caller appends the value after them,
     * for example a path or a count.
     */
    public final static String strInitMainPropFile = "Main properties file : ";
    public final static String strInitPfxBegin = "加载Pfx私钥证书，开始 ... ...";
    public final static String strInitPfxPath = "PFX证书存储路径 : ";
    public final static String strInitPfxNum = "PFX证书定义张数 : ";
    public final static String strInitPfxName = "PFX证书名称 : ";
    public final static String strInitPfxNotFound = "未发现PFX证书 : ";
    public final static String strInitPfxIoErr = "读取PFX证书错误 : ";
    public final static String strInitPfxOver = "加载Pfx私钥证书结束";
    public final static String strInitCertBegin = "加载Cert公钥证书，开始 ... ...";
    public final static String strInitCertPath = "加密证书路径 : ";
    public final static String strInitCertNum = "加载加密证书数量 : ";
    public final static String strInitCertName = "Cert证书名称 : ";
    public final static String strInitCertNotFound = "未发现Cert加密证书 : ";
    public final static String strInitCertIoErr = "读取Cert证书错误 : ";
    public final static String strInitCertOver = "加载Cert公钥证书结束";

    public final static String strInitTrustCertBegin = "加载信任根证书，开始 ... ...";
    public final static String strInitTrustCertPath = "信任根证书路径 : ";
    public final static String strInitTrustCertName = "信任根证书名称 : ";
    public final static String strInitTrustCertNum = "加载信任根证书数量 : ";
    public final static String strInitTrustNotFound = "未发现Trust Cert加密证书 : ";
    public final static String strInitTrustIoErr = "读取Trust Cert证书错误 : ";
    public final static String strInitTrustCertOver = "加载信任根证书结束";

    public final static String strInitCRLBegin = "加载CRL废弃列表，开始 ... ...";
    public final static String strInitCRLCertPath = "CRL路径：";
    public final static String strInitCRLBadFile = "非法的crl废弃列表文件：";
    public final static String strInitCRLCertName = "加载废弃证书列表CRL文件：";
    public final static String strInitCRLCertPathFiles = "该目录加载crl文件数：";
    public final static String strInitCRLOver = "加载CRL废弃列表成功";

    public final static String strInitReadMainPropSuc = "读取properties配置文件成功。";
    public final static String strInitReadMainPropFail = "读取properties配置文件失败。";
    public final static String strInitPfxSucc = "初始化Pfx证书成功。";
    public final static String strInitPfxSome = "初始化Pfx证书失败或部分成功。";
    public final static String strInitCertSucc = "初始化Cert证书成功。";
    public final static String strInitCertSome = "初始化Cert证书失败或部分成功。";
    public final static String strInitRootCertSucc = "初始化信任根证书成功。";
    public final static String strInitRootCertSome = "初始化信任根证书失败或部分成功。";
    public final static String strInitCharSetSucc = "应用路径字符集转换成功。";
    public final static String strInitCharSetFail = "应用路径字符集转换失败。";
    /**
     * The trailing newline separates the end-of-initialization banner from the log lines that
     * follow.
     */
    public final static String strInitDSignOver = "JIT DSign V2.0 系统初始化结束。\n";

    // 文件路径分隔符
    public static String strFileSeparator = "/";
}
