/*
 * Manages an application's signing certificate. It imports a new certificate into the cache, the
 * certificate files and the XML configuration, undoing earlier writes when a later step fails. It
 * also posts a certificate request to the CA service over HTTPS and parses the CA's
 * length-prefixed reply. The singleton keeps the config, document and library mode captured when
 * it was first built. Import relies on CdsSignCertManage for checks, storage and config edits, and
 * on CdsAppParamManage for the application's subject DN.
 */
package cn.com.talvevo.assp.css.console.model.signmanage;

import cn.com.talvevo.assp.css.CSSConfig;
import cn.com.talvevo.assp.css.CSSConfigWriter;
import cn.com.talvevo.assp.css.config.info.CdsAppParamInfo;
import cn.com.talvevo.assp.css.config.info.CdsSignCertInfo;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.sirius.util.LibMode;
import cn.com.talvevo.sirius.util.X509CertUtil;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jdom.Document;

public class CdsApplyManage extends CdsAbstractManage {

	//单件模式
	private static CdsApplyManage cdsApplyManage;

	//签名配置文件信息管理(单例)
	private static CdsAppParamManage cdsAppParamConf = CdsAppParamManage
			.getInstance();

	private Log log = LogFactory.getLog(CdsApplyManage.class);

	private static final String positionClass = CdsApplyManage.class.getName();

	private CSSConfig cssConfig = null;

	private Document doc = null;

	private String scPath = null;

	/**
	 * True when the configured library mode is SOFTWARE; when false, import also records and
	 * updates a key number for the hardware library.
	 */
	private boolean isSoftLib = true;

	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * 构造方法
	 * @param cssConfig
	 * @throws CSSException 
	 */
	private CdsApplyManage(CSSConfig cssConfig) throws CSSException {
		this.cssConfig = cssConfig;
		this.doc = (new CSSConfigWriter(this.cssConfig)).getDocument();
		// Certificate directory under the configuration path, ending in a separator, e.g.
		// configPath/signcert/.
		this.scPath = cssConfig.getConfigFilePath() + File.separator
				+ "signcert" + File.separator;
		this.isSoftLib = cssConfig.getLibMode() == LibMode.SOFTWARE;
	}

	/**
	 * 得到单件对象
	 * @param cssConfig
	 * @return 
	 * @throws CSSException 
	 */
	public static CdsApplyManage getInstance(CSSConfig cssConfig)
			throws CSSException {
		// Only the first call's cssConfig is used; later calls return that instance whatever
		// config they pass.
		if (cdsApplyManage == null)
			synchronized (CdsApplyManage.class) {
				cdsApplyManage = new CdsApplyManage(cssConfig);
			}
		return cdsApplyManage;
	}
	
	/**
	 * 导入签名证书
	 * @param appId
	 * @param sc
	 * @throws CinasException 
	 * @throws CSSException 
	 */
	public synchronized void importCdsSignCert(String appId, X509Cert sc)
			throws CinasException, CSSException {
		// Blank or whitespace-only app IDs and null certificates are rejected before any state is
		// touched.
		if(appId == null || appId.trim().equals("") || sc == null){
			throw new CSSException("10706336",
					positionClass + ".importCdsSignCert()",
					"导入签名证书出现异常:应用ID或证书为空，不能导入证书！");
		}
		
		String new_scFN = "";

		Map old_fn = new HashMap(2);
		
		//检查证书的有效期
		if (X509CertUtil.isValidPeriod(new Date(), sc) != 0) {
			// isValidPeriod compares now with the certificate's validity: negative means not yet
			// valid, positive means expired, and zero passes both checks.
			if (X509CertUtil.isValidPeriod(new Date(), sc) < 0) {
				throw new CSSException(
						"10600010",
						"cn.com.talvevo.assp.console.model.verifysignmanage.CSSConfig.checkValidity()",
						"证书未生效");
			} else if (X509CertUtil.isValidPeriod(new Date(), sc) > 0) {
				throw new CSSException(
						"10600009",
						"cn.com.talvevo.assp.console.model.verifysignmanage.CSSConfig.checkValidity()",
						"证书已到期");
			}
		}
		
		// The issuer and key-pair checks run before anything is written; after that, cache, file
		// and config are updated in order, and each later failure undoes the earlier writes.
		CdsSignCertManage cscm = CdsSignCertManage.getInstance(cssConfig);
		
		cscm.checkCdsSignCertIssue(appId, sc);
		//从配置文件中获取老的签名证书信息
		CdsSignCertInfo csci = cscm.getCdsSignCertInfoByAppId(appId);
		
		//检查新证书和老证书是否是同一公私钥对
		cscm.checkPubKeyMatch(sc, csci);
		
		//将新证书加入到缓存
		cscm.addCdsSignCertToContainer(appId, sc);
		
		//保存签名证书到文件中
		try {
			// If saving fails, the certificate is removed from the cache and the error is passed
			// on to the caller.
			new_scFN = cscm.saveCdsSignCertFile(sc);
		} catch (CSSException e) {
			//如果保存文件失败，从容器中删除证书
			cscm.delCdsSignCertFromContainer(appId, sc);
			// Rethrown after removing the certificate so the cache never holds a certificate that
			// has no saved file.
			throw e;
		}
		
		//设置需要保存的签名证书信息
		csci.setSrcFile(new_scFN);
		csci.setDn(sc.getSubject());
		csci.setIssuer(sc.getIssuer());
		// The serial is stored as upper-case hex, e.g. serial 255 becomes FF.
		csci.setSn(sc.getSerialNumber().toString(16).toUpperCase());
		csci.setCertType("X509");
		// The pending private key, if any, becomes the active one, and the pending slot is cleared.
		if (csci.getPrepPrivKey() != null && !csci.getPrepPrivKey().equals(""))
			csci.setPrivKey(csci.getPrepPrivKey());
		// The pending slot is cleared whether or not it held a key.
		csci.setPrepPrivKey("");
		//硬加密库时设置密钥编号
		if(!isSoftLib){
			// Hardware library only: the key number comes from CdsSignCertManage for this app.
			csci.setKeyNum(String.valueOf(cscm.getKeyNum(appId)));
		}
		//修改配置文件中证书信息
		try {
			// Returns the file names the old config referenced, keyed old_keyFN, old_scFN and
			// old_prepKeyFN, which drive the cleanup at the end.
			old_fn = cscm.editCdsSignCertConfigInfo(csci);
		}catch(CinasException e){
			//修改证书配置文件信息失败，则从证书容器中删除新证书和签名证书文件
			cscm.delCdsSignCertFromContainer(appId, sc);
			// Both the cached certificate and the newly saved file are undone, so config, cache
			// and disk agree again.
			cscm.delCdsSignCertFile(new_scFN);
			
			throw new CSSException("10706337",
					"自动申请并导入签名证书时修改签名证书配置信息发生错误。可能原因："
							+ "解析XML文件出现异常！",
					positionClass + ".importCdsSignCert()", e);
		} catch (CSSException e) {
			//修改证书配置文件信息失败，则从证书容器中删除新证书和签名证书文件
			cscm.delCdsSignCertFromContainer(appId, sc);
			cscm.delCdsSignCertFile(new_scFN);
			throw e;
		}
		
		//判断是否是硬加密库，如果是，则需要更新对应应用的密钥编号
		if(!isSoftLib){
			// Runs only after the config edit has succeeded.
			cscm.updateKeyForHardLib(appId, null);
		}
		
		//更新签名配置文件中的主体信息
		CdsAppParamInfo capi = cdsAppParamConf.getCdsAppParamInfoByAppId(appId);
		// The application parameters' subject DN follows the newly imported certificate.
		capi.setSignCertDN(sc.getSubject());
		cdsAppParamConf.editCdsAppParamInfo(capi);
		
		//修改成功后，删除原来的签名证书文件和私钥文件
		old_fn.remove("old_prepKeyFN");
		//新配置仍在使用的文件不删除
		if (csci.getPrivKey().equals(old_fn.get("old_keyFN")))
			old_fn.remove("old_keyFN");
		if (new_scFN.equals(old_fn.get("old_scFN")))
			old_fn.remove("old_scFN");
		// Deletes the old files left in the map. The pending-key name was dropped above, and key
		// or certificate names the new config still uses were removed, so those files stay.
		cscm.delOldSignCertAndKeyFile(appId, old_fn);
	}
	
	
	/**
	 * 连接CA自动申请证书服务，提交P10、参考号和授权码，返回服务的响应内容。
	 * @param p10 证书申请书内容
	 * @param referNum 证书参考号
	 * @param accreditCode 授权码
	 * @return byte[] 自动申请证书服务返回的信息
	 * @exception CSSException CSS基本签名服务的异常类
	 */
	public byte[] applyCertFromCA(String p10, String referNum, String accreditCode)
	throws CSSException{
		String addr = "";
		int port = 0;
		String uri = "";
		byte[] date = null;
		
		// All three values must be non-blank before any connection is made.
		if(p10 == null || p10.trim().equals("") 
				|| referNum == null || referNum.trim().equals("")
				|| accreditCode == null || accreditCode.trim().equals("")){
			throw new CSSException("10712012",
					"证书申请书内容，证书参考号或授权码不能为空！",
					positionClass + ".applyCertFromCA()", null);
		}
		
		addr = cssConfig.getApplyCertHostAddr();
		port = cssConfig.getApplyCertHostPort();
		uri = cssConfig.getApplyCertServiceURI();

		// 注册使用SSL套接字工厂的https协议
		ProtocolSocketFactory sslsocketfactory = new SSLProtocolSocketFactory();
		// The https protocol is bound only to this client's host configuration, with the
		// configured port as its default.
		Protocol myhttps = new Protocol("https", sslsocketfactory, port);
		//在全局加入BouncyCastle Provider
		Security.insertProviderAt(new BouncyCastleProvider(), 2);
		
		// The BouncyCastle insertion above is process-wide at preference 2; if a provider with
		// that name is already installed, Security.insertProviderAt returns -1 and changes
		// nothing.
		HttpClient httpclient = new HttpClient();
		httpclient.getHostConfiguration().setHost(addr, port, myhttps);

		// 要采用post模式连接
		PostMethod httppost = new PostMethod(uri);
		
		//设置返回模式为STREAM数据流
		httppost.addParameter("responseMode", "STREAM");
		//给httppost加上refcode,authcode,p10
		httppost.addParameter("refCode", referNum);
		httppost.addParameter("authCode", accreditCode);
		httppost.addParameter("p10", p10);

		//连接证书申请服务并取数据
		try{
			// ConnectException is caught first because it is a subclass of IOException, which
			// gives refused connections their own code, 10712001.
			httpclient.executeMethod(httppost);
		} catch (ConnectException ex2) {
			throw new CSSException("10712001",
					"连接自动申请证书服务错误！",
					positionClass + ".applyCertFromCA()", ex2);
		} catch (IOException ex1) {
			throw new CSSException("10712002",
					"连接自动申请证书服务错误，请检查服务器是否添加相应的根证书或证书申请连接配置是否正确！",
					positionClass + ".applyCertFromCA()", ex1);
		}

		try {
			// The body is returned unparsed; parseCADataProcess decodes this layout.
			date = httppost.getResponseBody();
		} catch (IOException ex) {
			throw new CSSException("10712002",
					"连接CA自动申请证书服务出现IO错误！",
					positionClass + ".applyCertFromCA()", ex);
		}
		
		return date;

	}
	
	/**
	 * 解析CA系统返回的证书响应报文。<br>
	 * 第1个字节为结果标识(0:正常;1:错误)。<br>
	 * 正常时：随后8字节为证书数据长度，其后为P7B证书数据。<br>
	 * 错误时：随后8字节为错误代码长度，其后为错误代码；再8字节为错误信息长度，其后为错误信息。<br>
	 * @param _cadata 从CA返回来的字节数组
	 * @return byte[] 证书数据 
	 * @throws CSSException 
	 */
	private byte[] parseCADataProcess(byte[] _cadata) 
	throws CSSException {
		String errCode = "";
		String errDesc = "";
		byte[] p7bData = null;
		byte resultflag = 0;
		int iStartLac = 0;
		
		byte[] tmpbytearray = null;
		int iLen = 0;
		
		if(_cadata == null || _cadata.length == 0){
			throw new CSSException("10712012",
					"到CA申请证书返回的报文内容为空！",
					positionClass + ".parseCADataProcess()", null);
		}
		
		//获取数据包中的标示(0:正常;1:错误)
		resultflag = _cadata[0];
		// Success reply example: flag byte 0, then 8 bytes of decimal text such as 00000512, then
		// 512 bytes of P7B data starting at offset 9.
		if(resultflag == 0){
			//解析申请证书返回的正常数据
			iLen = getDataLen(_cadata, 1, 8);
			// A zero length leaves p7bData null, which the check below turns into 10712005.
			switch(iLen){
			case 0:
				break;
			default:
				// The length must fit in the bytes after the 9-byte header; a 20-byte reply allows
				// at most 11.
				if(iLen < 0 || iLen > _cadata.length - 9){
					throw new CSSException("10712004",
							"解析CA自动申请证书服务返回的报文错误！",
							positionClass + ".parseCADataProcess()", null);
				}
				p7bData = new byte[iLen];
				System.arraycopy(_cadata, 9, p7bData, 0, iLen);
				break;
			}
			
			if(p7bData == null || p7bData.length == 0){
				throw new CSSException("10712005",
						"返回的报文中P7B部分为空！",
						positionClass + ".parseCADataProcess()", null);
			}else{
				return p7bData;
			}
		}else if(resultflag == 1){
			//解析申请证书返回的错误数据
			iLen = getDataLen(_cadata, 1, 8);
			//截取错误代码内容
			iStartLac = 9;
			// The error code starts at offset 9. iStartLac moves by the bytes actually copied, and
			// getSubArray may cut that short at the end of the array.
			switch(iLen){
			case 0:
				break;
			default:
				tmpbytearray = getSubArray(_cadata, iStartLac, iLen);
				if(tmpbytearray == null)
					break;
				iStartLac = iStartLac + tmpbytearray.length;
				// new String uses the platform default charset.
				errCode = new String(tmpbytearray);
				break;
			}
			
			//截取错误信息内容
			iLen = getDataLen(_cadata, iStartLac, 8);
			// The description length is read right after the code, and its text starts 8 bytes
			// later; a code of length 4 puts the description length at 13 and its text at 21.
			switch(iLen){
			case 0:
				break;
			default:
				iStartLac = iStartLac + 8;
				tmpbytearray = getSubArray(_cadata, iStartLac, iLen);
				if(tmpbytearray == null)
					break;
				errDesc = new String(tmpbytearray);
				errDesc = "从CA申请证书服务返回的错误信息" + "(" + errDesc + ")";
				break;
			}
			
			// A missing code or text falls back to a default, so the thrown exception always
			// carries both.
			if(errCode == null || errCode.trim().length() == 0){
				errCode = "10712003";
			}
			if(errDesc == null || errDesc.trim().length() == 0){
				errDesc = "到CA申请证书失败且未返回错误信息描述！";
			}
			
			//抛出CA返回的错误信息
			throw new CSSException(errCode, errDesc,
					positionClass + ".parseCADataProcess()", null);
		}else{
			// Any flag byte other than 0 or 1 ends up here.
			throw new CSSException("10712006",
					"未知的CA返回结果说明标识",
					positionClass + ".parseCADataProcess()", null);
		}
	}
	
	/**
	 * 截取byte数组中第一个0之前的部分
	 * @param _srcbyte
	 * @return
	 */
	byte[] getValidData(byte[] _srcbyte){
		if(_srcbyte == null || _srcbyte.length == 0)
			return null;
		
		byte[] tmparray = null;
		for(int i = 0; i < _srcbyte.length; i++){
			// Stops at the first zero byte, so a field holding 123 followed by five zero bytes
			// reads as 123; a leading zero byte gives an empty array.
			if(_srcbyte[i] == 0x00){
				tmparray = new byte[i];
				System.arraycopy(_srcbyte, 0, tmparray, 0, i);
				break;
			}
		}
		// With no zero byte, the input array itself is returned.
		if(tmparray == null)
			tmparray = _srcbyte;
		
		return tmparray;
	}
	
	/**
	 * 取报文中数据长度内容
	 * @param _srcArray 数据报文
	 * @param _startLocation 截取长度的开始位置
	 * @param _bitLen 截取的字节数
	 */
	int getDataLen(byte[] _srcArray, int _startLocation, int _bitLen) 
	throws CSSException {
		int vLen = 0;
		byte[] vTmpArray = null;
		byte[] vRtnArray = null;
		
		vTmpArray = getSubArray(_srcArray, _startLocation, _bitLen);
		vRtnArray = getValidData(vTmpArray);
		
		// A null or empty field, including one that starts with a zero byte, counts as a malformed
		// reply.
		if(vRtnArray == null || vRtnArray.length == 0)
			throw new CSSException("10712004",
					"解析CA自动申请证书服务返回的报文错误！",
					positionClass + ".getDataLen()", null);
		
		try{
			// Text such as 00000123 parses to 123; spaces or other non-digits (apart from a
			// leading sign) throw and become 10712004.
			vLen = Integer.parseInt(new String(vRtnArray));
		}catch(NumberFormatException ne){
			throw new CSSException("10712004",
					"解析CA自动申请证书服务返回的报文错误！",
					positionClass + ".getDataLen()", ne);
		}
		
		return vLen;
	}
	
	/**
	 * 取数据报文中一段指定长度的字节数组
	 * @param _srcArray
	 * @param _startLocation
	 * @param _bitLen
	 * @return
	 */
	byte[] getSubArray(byte[] _srcArray, int _startLocation, int _bitLen){
		int vLen = 0;
		byte[] vTmpArray = null;
		
		// A null array, a negative start or length, or a start past the end gives null; a start
		// equal to the length gives an empty array.
		if(_srcArray == null || _startLocation < 0
				|| _srcArray.length < _startLocation || _bitLen < 0)
			return null;
		
		// Copies at most the bytes available: a 10-byte array with start 4 and length 8 gives 6
		// bytes.
		if(_srcArray.length - _startLocation > _bitLen){
			vLen = _bitLen;
		}else{
			vLen = _srcArray.length - _startLocation;
		}
		vTmpArray = new byte[vLen];
		System.arraycopy(_srcArray, _startLocation, vTmpArray, 0, vLen);
		return vTmpArray;
	}
}
