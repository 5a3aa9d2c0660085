/*
 * Builds and opens PKCS#7 digital envelopes: one generated symmetric key encrypts the content, and
 * each recipient's public key wraps that key into a RecipientInfo. generateEnvelopedData chooses
 * the key, builds one RecipientInfo per certificate through generateRecipientInfo, then encrypts
 * the content through generateEncryptedContentInfo, which uses getCryptoType to pick the symmetric
 * or PBE path. verifyEnvelop reverses this: it unwraps the content key from the RecipientInfo at
 * recipienterIndex, then decryptEncryptedContentInfo decrypts the content. The signed variant also
 * loads a PKCS#12 signer and assembles a SignedAndEnvelopedData, and the Session given at
 * construction does the key generation, random bytes, encryption and decryption.
 */
package cn.com.talvevo.sirius.handler;

import cn.com.talvevo.assp.dsign.DSignException;
import cn.com.talvevo.assp.dsign.DSignGlobalMethod;
import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.asn1.ASN1OctetString;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Sequence;
import cn.com.talvevo.ida.util.pki.asn1.ASN1Set;
import cn.com.talvevo.ida.util.pki.asn1.DEREncodableVector;
import cn.com.talvevo.ida.util.pki.asn1.DERInteger;
import cn.com.talvevo.ida.util.pki.asn1.DERObjectIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.DEROctetString;
import cn.com.talvevo.ida.util.pki.asn1.DERSequence;
import cn.com.talvevo.ida.util.pki.asn1.DERSet;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.PKCSObjectIdentifiers;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs12.Pfx;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EncryptedContentInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.EnvelopedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.IssuerAndSerialNumber;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.RecipientInfo;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignedAndEnvelopedData;
import cn.com.talvevo.ida.util.pki.asn1.pkcs.pkcs7.SignerInfo;
import cn.com.talvevo.ida.util.pki.asn1.x509.AlgorithmIdentifier;
import cn.com.talvevo.ida.util.pki.asn1.x509.X509Name;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.CBCParam;
import cn.com.talvevo.ida.util.pki.cipher.param.PBEParam;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS12;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * 该类包含了对称加密、数字信封的相关操作
 */
public class PKCS7EnvelopedData {
	
	/**
	 * Mode tags placed in element 0 of getCryptoType's result; callers compare that element with
	 * these fields using ==, so getCryptoType must assign these very fields and not equal strings
	 * built elsewhere.
	 */
	static String SYMMETRIC_MOD = "0"; //对称加密
	static String PBE_MOD = "1"; //PBE口令加密
	static String RSA_MOD = "2";//RSA加密
	static String ECC_MOD = "3";//ECC加密

    // 接收者证书列表对应的索引
	private int recipienterIndex = 0;
    // PKI会话句柄
    private Session session = null;
    //对称密钥产生接口
    private SymmetricalKeyGenerator symmetricalKeyGenerator = new SymmetricalKeyGeneratorImpl();
    
    /**
     * 使用指定的PKI会话初始化
     * @param session
     */    
    public PKCS7EnvelopedData(Session session){
    	// Keeps the SymmetricalKeyGeneratorImpl created by the field initializer as the
    	// content-key generator.
    	this.session = session;
    }
    
    /**
     * Replaces the default generator; generateEnvelopedData calls its generateKey with this same
     * session.
     */
    public PKCS7EnvelopedData(Session session, SymmetricalKeyGenerator symmetricalKeyGenerator){
    	this.session = session;
    	this.symmetricalKeyGenerator = symmetricalKeyGenerator;
    }

    /**
     * 根据相关参数生数字信封。内容使用对称算法加密，对称密钥使用非对称算法加密。
     * 
     * @param contentType 数字信封中内容的类型
     * @param content 数字信封中需要加密的内容
     * @param contentEncrypAlg 数字信封中内容加密算法标识
     * @param recipientCerts 数字信封接收者证书数组
     * @return 数字信封
     * @throws DSignException
     * @throws PKIException 
     */
    public EnvelopedData generateEnvelopedData(
    		DERObjectIdentifier contentType, 
    		byte[] content, 
    		DERObjectIdentifier contentEncrypAlg, 
    		X509Cert[] recipientCerts)throws DSignException, PKIException{

    	// Checked before the recipient list, so a null algorithm throws -10002013 even when there
    	// are no recipients.
    	if (contentEncrypAlg == null) {
    		throw new DSignException("-10002013", "构建EnvelopedData参数不能为null");
    	}
    	// 没有接收者证书时返回null值而不报异常
    	if(recipientCerts == null || recipientCerts.length == 0) {
            // An empty or null recipient array yields null rather than an envelope, so callers
            // must test the result.
            return null;
    	}
    	
        Mechanism mechanism = null;
        int intKeyLen = 0;
    	// Key size follows the content algorithm: both DES OIDs give a 64-bit DES key, both RC2
    	// OIDs a 128-bit RC2 key, and any other OID falls through to a 192-bit DESede key, e.g.
    	// des3CBCEncryption gives DESede/192. An OID that generateEncryptedContentInfo later
    	// rejects still receives a key and recipient infos here before the exception.
    	if (contentEncrypAlg.equals(PKCSObjectIdentifiers.desEncryption)|| 
    			contentEncrypAlg.equals(PKCSObjectIdentifiers.desCBCEncryption)) {
    		mechanism = new Mechanism("DES");
    		intKeyLen = 64;
    	} else if (contentEncrypAlg.equals(PKCSObjectIdentifiers.rc2Encryption)|| 
				contentEncrypAlg.equals(PKCSObjectIdentifiers.rc2CBCEncryption)) {
    		mechanism = new Mechanism("RC2");
    		intKeyLen = 128;
    	} else {
    		mechanism = new Mechanism("DESede");
    		intKeyLen = 192;
    	}

    	// One key serves the whole envelope: it encrypts the content once, and its raw bytes are
    	// wrapped separately for every recipient.
    	JKey jKeyEnc = symmetricalKeyGenerator.generateKey(session, mechanism, intKeyLen);
        
        byte[] bKeyEnc = jKeyEnc.getKey();

        DEREncodableVector recipientInfoSet = new DEREncodableVector();
        // Recipient infos are added in array order; a null certificate anywhere returns null for
        // the whole call and drops the infos already built.
        for (int i = 0; i<recipientCerts.length ; i++) {
        	X509Cert recipientCert = recipientCerts[i];
        	if (recipientCert == null) {
        		return null;
        	}
        	
        	JKey jKeyPub = recipientCert.getPublicKey();
        	// 接收者证书的颁发者和序列号
            BigInteger sn = recipientCert.getSerialNumber();
            // Issuer name and serial number identify the certificate, so a recipient can recognise
            // the RecipientInfo meant for its private key.
            X509Name issuer = new X509Name(recipientCert.getIssuer());
            IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber(issuer, sn);
            AlgorithmIdentifier keyEncryptionAlg = null;
            // Only the two key-type strings map to an algorithm; for any other key type
            // keyEncryptionAlg stays null and generateRecipientInfo throws -10002014.
            if (jKeyPub.getKeyType() == "RSA_Public") {
            	keyEncryptionAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption);
            } else if (jKeyPub.getKeyType() == "ECDSA_Public") {
                keyEncryptionAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.ecEncryption);
            }
            // 生成接收者信息
            RecipientInfo recipientInfo = generateRecipientInfo(issuerAndSerialNumber, keyEncryptionAlg, bKeyEnc, jKeyPub);
            // Collected in a vector that the private generateEnvelopedData wraps into a DER SET.
            recipientInfoSet.add(recipientInfo);
        }

        // 生成加密内容信息
        EncryptedContentInfo encryptedContentInfo = generateEncryptedContentInfo(contentType, contentEncrypAlg, content, jKeyEnc);

        // 构建数字信封
        return generateEnvelopedData(recipientInfoSet, encryptedContentInfo);
    }
    
    /**
     * 构建数字信封（生成接收者信息）
     * 
     * @param issuerAndSN
     *            颁发者信息
     * @param keyEncryptionAlg
     *            密钥加密算法标识
     * @param bKeyEnc
     *            用于加密内容的密钥
     * @param jrecipientPubKey
     *            接收者证书的公钥
     * @return 接收者信息
     * @throws DSignException
     * @throws PKIException 
     */
    private RecipientInfo generateRecipientInfo(
    		IssuerAndSerialNumber issuerAndSN, 
    		AlgorithmIdentifier keyEncryptionAlg,
    		byte[] bKeyEnc, 
    		JKey jrecipientPubKey) 
			throws DSignException, PKIException {
    	
    	// Both arguments are checked before any encryption, so no session call is made for a
    	// rejected recipient.
    	if (keyEncryptionAlg == null) {
    		throw new DSignException("-10002014", "构建信封RecipientInfo时，密钥加密算法标识不能未null");
    	}
    	
    	if (issuerAndSN == null) {
    		throw new DSignException("-10002015", "构建信封RecipientInfo时，证书颁发者和证书序列号不能未null");
    	}
        
    	byte[] encryptedKey = null;
    	Mechanism mechanism = null;
    	// The algorithm identifier must agree with the public key type; an RSA key with the EC
    	// identifier, or the reverse, throws -10002016.
    	if (jrecipientPubKey.getKeyType() == "RSA_Public") {
    		if (!keyEncryptionAlg.getObjectId().equals(PKCSObjectIdentifiers.rsaEncryption)){
    			throw new DSignException("-10002016", "构建信封RecipientInfo时，使用非指定加密机制");
    		}
        	// The raw content-key bytes are encrypted with PKCS#1 padding under the recipient's
        	// RSA key; verifyEnvelop decrypts with the same mechanism name.
        	mechanism = new Mechanism("RSA/ECB/PKCS1PADDING");

        	encryptedKey = session.encrypt(mechanism, jrecipientPubKey, bKeyEnc);
        } else if (jrecipientPubKey.getKeyType() == "ECDSA_Public") {
    		if (!keyEncryptionAlg.getObjectId().equals(PKCSObjectIdentifiers.ecEncryption)){
    			throw new DSignException("-10002016", "构建信封RecipientInfo时，使用非指定加密机制");
    		}
        	mechanism = new Mechanism("ECDSA");
        	// EC keys use the mechanism named "ECDSA" for encryption, and verifyEnvelop uses the
        	// same name to decrypt.
        	encryptedKey = session.encrypt(mechanism, jrecipientPubKey, bKeyEnc);
        }
        
        DEROctetString derEncryptedKey = new DEROctetString(encryptedKey);

        // Version 0 together with issuer and serial identifies the recipient; the encrypted key
        // goes in as an OCTET STRING.
        RecipientInfo recipientInfo = new RecipientInfo(new DERInteger(0), issuerAndSN, keyEncryptionAlg, derEncryptedKey);
        return recipientInfo;
    }
    /**
     * 根据参数构建加密内容信息。
     * 
     * @param contentType
     *            内容类型，例如：PKCSObjectIdentifiers.data
     * @param contentEncryptionOID
     *            内容加密算法，例如：PKCSObjectIdentifiers.desCBCEncryption
     * @param contentInfo
     *            需要加密的内容
     * @param contentEncryptKey
     *            加密内容所使用的密钥
     * @return 加密内容信息
     * @throws DSignException
     * @throws PKIException 
     */
    private EncryptedContentInfo generateEncryptedContentInfo(
    		DERObjectIdentifier contentType, 
    		DERObjectIdentifier contentEncryptionOID,
    		byte[] contentInfo, 
    		JKey contentEncryptKey) 
			throws DSignException, PKIException {
    	
    	// Either identifier being null stops the build before any mode test.
    	if (contentType == null || contentEncryptionOID == null) {
    		throw new DSignException("-10002018", "构建EncryptedContentInfo时，使用非指定加密算法");
    	}
    	
    	// 只支持CBC模式的对称加密，不支持非对称和PBE加密。
    	if (contentEncryptionOID.equals(PKCSObjectIdentifiers.desCBCEncryption)
    			|| contentEncryptionOID.equals(PKCSObjectIdentifiers.rc2CBCEncryption)
    			|| contentEncryptionOID.equals(PKCSObjectIdentifiers.des3CBCEncryption)) {
    		// Only the three CBC OIDs are accepted here; the ECB DES, RC2 and 3DES OIDs and the
    		// PBE or asymmetric OIDs throw -10002017, although generateEncryptedContentInfo2 has
    		// branches for them.
    		return generateEncryptedContentInfo2(contentType, contentEncryptionOID, contentInfo, contentEncryptKey);
     	} else {
    		throw new DSignException("-10002017", "构建EncryptedContentInfo时，使用非指定密钥算法");
		} 
    }
    
    /**
     * 经过信息加密信息、接收者信息构建数字信封。
     * 
     * @param recipientInfoSet
     *            接收者信息的集合
     * @param encryptedContentInfo
     *            加密内容信息
     * @return 数字信封
     * @throws DSignException
     */
    private EnvelopedData generateEnvelopedData(DEREncodableVector recipientInfoSet,
			EncryptedContentInfo encryptedContentInfo) 
			throws DSignException {
    	// Both parts are required, since the EnvelopedData holds exactly these two plus the
    	// version.
    	if (recipientInfoSet == null || encryptedContentInfo == null) {
    		throw new DSignException("-10002013", "构建EnvelopedData参数不能为null");
    	}
        
    	// The vector becomes a DER SET of RecipientInfo, and the envelope is stamped with version
    	// 0.
    	DERSet derSet = new DERSet(recipientInfoSet);
        EnvelopedData envelopedData = new EnvelopedData(new DERInteger(0), derSet, encryptedContentInfo);
		return envelopedData;
    }
    
    /**
     * 通用算法加密内容信息（生成加密内容信息），支持数字信封中的加密和签名内容封装。对称加密支持DES、3DES、RC2
     * 
     * @param contentType
     *            待加密内容的类型，例如PKCSObjectIdenifiers.data
     * @param encryptionID
     *            内容加密算法标识
     * @param data
     *            待加密的内容
     * @param jkey
     *            加密内容使用的密钥
     * @return 加密内容信息
     * @throws DSignException
     * @throws PKIException 
     */
    private EncryptedContentInfo generateEncryptedContentInfo2(DERObjectIdentifier contentType, 
												DERObjectIdentifier encryptionID, 
												byte[] data, JKey jkey)
												throws DSignException, PKIException {
    	byte[] encData = null;
        Mechanism cryptoM = null; 
        // Random bytes come from the session through a "Random" mechanism rather than from
        // SecureRandom.
        Mechanism randomM = new Mechanism("Random");
        // Starts with null parameters; only a CBC branch below replaces this with one carrying the
        // IV.
        AlgorithmIdentifier encryptionAlg = new AlgorithmIdentifier(encryptionID, null);
        
        // Throws -10002019 for any OID getCryptoType does not know, before any random bytes are
        // drawn.
        String[] params = getCryptoType(encryptionID);
		if (params[0] == SYMMETRIC_MOD) {
        	boolean isCBCMod = false;
        	
        	// An 8-byte IV matches the 64-bit block of DES, DESede and RC2; it is drawn for the
        	// ECB OIDs too but not used by them.
        	byte[] iv = session.generateRandom(randomM, 8);
        	DEROctetString doct = new DEROctetString(iv);
            CBCParam cbcParam = new CBCParam();
            cbcParam.setIv(iv);

			if (encryptionID.equals(PKCSObjectIdentifiers.desEncryption)) {
				cryptoM = new Mechanism("DES/ECB/PKCS7Padding");
			} else if (encryptionID.equals(PKCSObjectIdentifiers.desCBCEncryption)) {
				cryptoM = new Mechanism("DES/CBC/PKCS7Padding", cbcParam);
				isCBCMod = true;
            } else if (encryptionID.equals(PKCSObjectIdentifiers.rc2Encryption)) {
				cryptoM = new Mechanism("RC2/ECB/PKCS7Padding");
			} else if (encryptionID.equals(PKCSObjectIdentifiers.rc2CBCEncryption)) {
				cryptoM = new Mechanism("RC2/CBC/PKCS7Padding", cbcParam);
				isCBCMod = true;
           } else if (encryptionID.equals(PKCSObjectIdentifiers.des3Encryption)) {
				cryptoM = new Mechanism("DESede/ECB/PKCS7Padding");
			} else if (encryptionID.equals(PKCSObjectIdentifiers.des3CBCEncryption)) {
				cryptoM = new Mechanism("DESede/CBC/PKCS7Padding", cbcParam);
				isCBCMod = true;
			}
			
			// Storing the IV as the algorithm's OCTET STRING parameter is what lets
			// decryptEncryptedContentInfo rebuild the CBC parameter.
			if (isCBCMod) {
				encryptionAlg = new AlgorithmIdentifier(encryptionID, doct);
			}
		} else if (params[0] == RSA_MOD) {
			cryptoM = new Mechanism("RSA/ECB/PKCS1PADDING");
		} else if (params[0] == ECC_MOD) {
			cryptoM = new Mechanism("ECDSA");
		} else {
			// The PBE path builds and returns its own EncryptedContentInfo, with salt and
			// iteration count as parameters.
			return generatePBEECI(contentType, encryptionID, jkey, data);
		}
		
		// The content is encrypted directly with the given key and the chosen mechanism, and the
		// ciphertext is stored as an OCTET STRING.
		encData = session.encrypt(cryptoM, jkey, data);

		DEROctetString encryptedContent = new DEROctetString(encData);
		return new EncryptedContentInfo(contentType, encryptionAlg, encryptedContent);
    }
    
    /**
     * Classifies an OID into a mode tag plus an engine string, returned as a two-element array;
     * PBE OIDs leave the engine as an empty string, and an unknown OID throws -10002019 naming its
     * dotted id.
     */
    private String[] getCryptoType(DERObjectIdentifier encryptionID) throws DSignException {
    	String mod = "";
    	String eng = "";
		if (encryptionID.equals(PKCSObjectIdentifiers.desEncryption)) {
			mod = SYMMETRIC_MOD;
        	eng = "DES";
		} else if (encryptionID.equals(PKCSObjectIdentifiers.desCBCEncryption)) {
			mod = SYMMETRIC_MOD;
        	eng = "DES/CBC/PKCS7Padding";
        } else if (encryptionID.equals(PKCSObjectIdentifiers.des3Encryption)) {
			mod = SYMMETRIC_MOD;
        	eng = "DESede";
        } else if (encryptionID.equals(PKCSObjectIdentifiers.des3CBCEncryption)) {
        	mod = SYMMETRIC_MOD;
        	eng = "DESede/CBC/PKCS7Padding";
        } else if (encryptionID.equals(PKCSObjectIdentifiers.rc2Encryption)) {
        	mod = SYMMETRIC_MOD;
        	eng = "RC2";
        } else if (encryptionID.equals(PKCSObjectIdentifiers.rc2CBCEncryption)) {
        	mod = SYMMETRIC_MOD;
        	eng = "RC2/CBC/PKCS7Padding";
        } else if (encryptionID.equals(PKCSObjectIdentifiers.rsaEncryption)) {
        	mod = RSA_MOD;
        	eng = "RSA/ECB/PKCS1PADDING";
        } else if (encryptionID.equals(PKCSObjectIdentifiers.ecEncryption)) {
        	mod = ECC_MOD;
        	eng = "ECDSA";
        } else if (encryptionID.equals(PKCSObjectIdentifiers.pbeWithMD2AndDES_CBC)
				|| encryptionID.equals(PKCSObjectIdentifiers.pbeWithMD2AndRC2_CBC)
				|| encryptionID.equals(PKCSObjectIdentifiers.pbeWithMD5AndDES_CBC)
				|| encryptionID.equals(PKCSObjectIdentifiers.pbeWithMD5AndRC2_CBC)
				|| encryptionID.equals(PKCSObjectIdentifiers.pbeWithSHA1AndDES_CBC)
				|| encryptionID.equals(PKCSObjectIdentifiers.pbeWithSHA1AndRC2_CBC)) {
            mod = PBE_MOD;
        } else {
        	throw new DSignException("-10002019", "非支持的加密类型，对称加密、PBE口令加密、RSA加密、ECC加密" + encryptionID.getId());
        }
		// Index 0 holds the mode tag callers branch on, index 1 the engine string.
		String[] params = new String[2];
		params[0] = mod;
		params[1] = eng;
		return params;
    }
    
    /**
     * 使用PBE口令加密方式生成加密内容信息
     * 
     * @param contentType
     *            待加密内容的类型
     * @param oid
     *            内容加密算法标识
     * @param jkey
     *            加密内容使用的密钥
     * @param data
     *            待加密的内容
     * @return 加密内容信息
     * @throws DSignException
     * @throws PKIException 
     */
    private EncryptedContentInfo generatePBEECI(DERObjectIdentifier contentType, 
						DERObjectIdentifier oid, JKey jkey, byte[] data)
						throws DSignException, PKIException {
    	Mechanism randomM = new Mechanism("Random");
		// An 8-byte random salt is drawn from the session; the same salt goes both into the DER
		// parameters and into the PBEParam used for encryption.
		byte[] salt = session.generateRandom(randomM, 8);
    	// A fresh count is drawn per call, so two encryptions of the same data use different salt
    	// and iteration values.
    	int iterations = generateIterations();

    	// Parameters are encoded as SEQUENCE { OCTET STRING salt, INTEGER iterations };
    	// decryptedPBEData reads element 0 as salt and element 1 as the count, so this order must
    	// hold.
    	DEREncodableVector derV = new DEREncodableVector();
        DEROctetString derO = new DEROctetString(salt);
        DERInteger derI = new DERInteger(iterations);
        derV.add(derO);
        derV.add(derI);
        DERSequence derS  = new DERSequence(derV);
        
        AlgorithmIdentifier encryptionAlg = new AlgorithmIdentifier(oid, derS);
    	
        PBEParam pbeParam = new PBEParam();
        pbeParam.setIterations(iterations);
        pbeParam.setSalt(salt);

        Mechanism cryptoM = null;
        
		// Each of the six PBE OIDs maps to a mechanism carrying the salt and count; getCryptoType
		// already filtered unknown OIDs, so the final else is reached only on a direct call.
		if (oid.equals(PKCSObjectIdentifiers.pbeWithMD2AndDES_CBC)) {
			cryptoM = new Mechanism("MD2", pbeParam);
		} else if (oid.equals(PKCSObjectIdentifiers.pbeWithMD2AndRC2_CBC)) {
			cryptoM = new Mechanism("MD2", pbeParam);
		} else if (oid.equals(PKCSObjectIdentifiers.pbeWithMD5AndDES_CBC)) {
			cryptoM = new Mechanism("MD5", pbeParam);
		} else if (oid.equals(PKCSObjectIdentifiers.pbeWithMD5AndRC2_CBC)) {
			cryptoM = new Mechanism("MD5", pbeParam);
		} else if (oid.equals(PKCSObjectIdentifiers.pbeWithSHA1AndDES_CBC)) {
			cryptoM = new Mechanism("PBEWithSHA1AndDES", pbeParam);
		} else if (oid.equals(PKCSObjectIdentifiers.pbeWithSHA1AndRC2_CBC)) {
			cryptoM = new Mechanism("RC2/CBC/PKCS7Padding", pbeParam);
		} else {
			throw new DSignException("-10002019", "非支持的加密类型，对称加密、PBE口令加密、RSA加密、ECC加密");
		} 
		
		// The supplied key is used as the password key for the PBE mechanism.
		byte[] encryptedData = session.encrypt(cryptoM, jkey, data);
		
		derO = new DEROctetString(encryptedData);
		EncryptedContentInfo encryptContentInfo = 
			new EncryptedContentInfo(contentType, encryptionAlg, derO);
		
		return encryptContentInfo;
    }
    
    /**
     * @return 加盐值需要的哈希迭代次数
     */
    private static int generateIterations() {

        SecureRandom secRan = new SecureRandom();
        
        // Masking with 0x03FF keeps the low 10 bits, 0 to 1023, so the count lies in 1024 to 2047
        // even for negative random ints; e.g. nextInt 0x12345 masks to 0x345 = 837, giving 1861.
        int iterations = 1024 + (secRan.nextInt() & 0x03FF);
        return iterations;
    }
    
    /**
     * 验证数字信封
     * @param envelopedData 数字信封
     * @param recipientPriKey 指定接收者使用的密钥
     * @return 解出来的原始数据
     * @throws DSignException
     * @throws PKIException 
     * @throws CinasException 
     */  
	public byte[] verifyEnvelop(EnvelopedData envelopedData, JKey recipientPriKey)
            throws DSignException, PKIException, CinasException {
		
		// 接收人信息集合
		ASN1Set recipientInfos = envelopedData.getRecipientInfos();
		// 取一个接收者的加密密钥，默认就是第一个
		RecipientInfo recipientInfo = new RecipientInfo((ASN1Sequence) recipientInfos.getObjectAt(recipienterIndex));
	
		// 取加密算法
		AlgorithmIdentifier keyEncryptAlg = recipientInfo.getKeyEncryptionAlgorithm();
		// 用接收者公钥加密后的内容加密密钥
		ASN1OctetString octetEncrptKey = recipientInfo.getEncryptedKey();
		// The RecipientInfo comes from position recipienterIndex (default 0) and is not matched
		// against the private key by issuer and serial, so for other recipients
		// setRecipienterIndex must be called first.
		if (keyEncryptAlg == null || octetEncrptKey == null) {
			throw new DSignException("-10002057", "验数字信封，未取到加密算法标识");
		}
		
		// The private key is checked only after the recipient info has been read and validated.
		if (recipientPriKey == null) {
            throw new DSignException("-10002058", "验数字信封，未取私钥");
		}
		
		// These bytes are the content key as wrapped by generateRecipientInfo for this recipient.
		byte[] encryptedKey = octetEncrptKey.getOctets();
		// 解密后的内容加密密钥
		byte[] bContentEncryptKey = null;
		
		Mechanism mechanism = null;
		// Key type is matched case-insensitively; the recipient's algorithm OID must agree with it
		// or -10002025 is thrown, and any other key type throws -10002026.
		if ("RSA_Private".equalsIgnoreCase(recipientPriKey.getKeyType())) {
			if (!keyEncryptAlg.getObjectId().equals(PKCSObjectIdentifiers.rsaEncryption)){
				throw new DSignException("-10002025", "解信封，非支持的机密算法");
			}
			mechanism = new Mechanism("RSA/ECB/PKCS1PADDING");
            // Decryption returns the raw symmetric key bytes, which decryptEncryptedContentInfo
            // rewraps as a JKey.
            bContentEncryptKey = session.decrypt(mechanism, recipientPriKey, encryptedKey);
		} else if ("ECDSA_Private".equalsIgnoreCase(recipientPriKey.getKeyType())) {
			if (!keyEncryptAlg.getObjectId().equals(PKCSObjectIdentifiers.ecEncryption)){
				throw new DSignException("-10002025", "解信封，非支持的机密算法");
			}
			mechanism = new Mechanism("ECDSA");
            bContentEncryptKey = session.decrypt(mechanism, recipientPriKey, encryptedKey);            
		} else {
			throw new DSignException("-10002026", "解信封，非支持的私钥类型");
		}

		//对内容加密的信息
        EncryptedContentInfo encryptedContentInfo = envelopedData.getEncryptedContentInfo();

        // 返回解密后的数据
        byte[] b = decryptEncryptedContentInfo(encryptedContentInfo, bContentEncryptKey);

		// Returns the plaintext content as it was before generateEnvelopedData encrypted it.
		return b;
	}
	
    /**
     * 解开对称密钥加密后的内容信息
     * 
     * @param encryptedContentInfo
     *            加密的内容
     * @param bContentEncryptKey
     *            对称加密的密钥
     * @return 解开后，对称内容信息
     * @throws DSignException
     * @throws PKIException 
     */
    private byte[] decryptEncryptedContentInfo(
    		EncryptedContentInfo encryptedContentInfo, byte[] bContentEncryptKey) 
    		throws DSignException, PKIException {
        
    	// The content algorithm and its parameters decide the whole decryption path, mirroring
    	// generateEncryptedContentInfo2.
    	AlgorithmIdentifier alg = encryptedContentInfo.getContentEncryptionAlgorithm();
    	DERObjectIdentifier encryptionID = alg.getObjectId();
    	byte[] encryptedData = encryptedContentInfo.getEncryptedContent().getOctets();

        Mechanism cryptoM = null;
        
        // The same getCryptoType classification as on the encrypt side, so an unknown OID throws
        // -10002019.
        String[] params = getCryptoType(alg.getObjectId());
        JKey contentEncryptKey = null;
		if (params[0] == SYMMETRIC_MOD) {
	    	// For symmetric OIDs the parameters are cast to an OCTET STRING; in CBC mode they hold
	    	// the IV written at encryption.
	    	DEROctetString doct = (DEROctetString)alg.getParameters();
	        byte[] iv = null;
	        CBCParam cbcParam = null;
	        
			if (encryptionID.equals(PKCSObjectIdentifiers.desEncryption)) {
				cryptoM = new Mechanism("DES/ECB/PKCS7Padding");
			} else if (encryptionID.equals(PKCSObjectIdentifiers.desCBCEncryption)) {
				iv = doct.getOctets();
	            cbcParam = new CBCParam();
	            cbcParam.setIv(iv);

				cryptoM = new Mechanism("DES/CBC/PKCS7Padding", cbcParam);
				// The decrypted raw bytes are rewrapped as a JKey whose algorithm name matches the
				// cipher, DES here and RC2 or DESede below.
				contentEncryptKey = new JKey("DES", bContentEncryptKey);
	        } else if (encryptionID.equals(PKCSObjectIdentifiers.rc2Encryption)) {
				cryptoM = new Mechanism("RC2/ECB/PKCS7Padding");
			} else if (encryptionID.equals(PKCSObjectIdentifiers.rc2CBCEncryption)) {
				iv = doct.getOctets();
	            cbcParam = new CBCParam();
	            cbcParam.setIv(iv);

				cryptoM = new Mechanism("RC2/CBC/PKCS7Padding", cbcParam);
				contentEncryptKey = new JKey("RC2", bContentEncryptKey);
	       } else if (encryptionID.equals(PKCSObjectIdentifiers.des3Encryption)) {
				cryptoM = new Mechanism("DESede/ECB/PKCS7Padding");
			} else if (encryptionID.equals(PKCSObjectIdentifiers.des3CBCEncryption)) {
				iv = doct.getOctets();
	            cbcParam = new CBCParam();
	            cbcParam.setIv(iv);

				cryptoM = new Mechanism("DESede/CBC/PKCS7Padding", cbcParam);
				contentEncryptKey = new JKey("DESede", bContentEncryptKey);
			} 
		} else if (params[0] == RSA_MOD) {
			cryptoM = new Mechanism("RSA/ECB/PKCS1PADDING");
		} else if (params[0] == ECC_MOD) {
			cryptoM = new Mechanism("ECDSA");
		} else {
			// PBE content takes its salt and iteration count from the algorithm parameters instead
			// of an IV.
			return decryptedPBEData(alg, contentEncryptKey, encryptedData);
		}
		
		// The session decrypts with the rebuilt mechanism and key, which also strips the PKCS7
		// padding for the symmetric modes.
		return session.decrypt(cryptoM, contentEncryptKey, encryptedData);        
    }
    
    private byte[] decryptedPBEData(AlgorithmIdentifier alg, JKey jkey, byte[] enData) 
    		throws DSignException, PKIException {

    	// Expects the SEQUENCE written by generatePBEECI; absent parameters throw -10002027 before
    	// any element is read.
    	ASN1Sequence seq = (ASN1Sequence) alg.getParameters();
    	if (seq == null) {
    		throw new DSignException("-10002027", "解密PBE口令加密方式加密的密文，参数不足");
    	}
    	
		byte[] salt = ((ASN1OctetString)seq.getObjectAt(0)).getOctets();
		// The INTEGER is narrowed to int, which fits the 1024 to 2047 range generateIterations
		// produces.
		int iterations = ((DERInteger)seq.getObjectAt(1)).getValue().intValue();

        PBEParam pbeParam = new PBEParam();
        pbeParam.setIterations(iterations);
        pbeParam.setSalt(salt);
        Mechanism cryptoM = null;

        DERObjectIdentifier oid = alg.getObjectId();
		// Each of the four recognised OIDs sets a PBE mechanism with the recovered salt and count.
		if (oid.equals(PKCSObjectIdentifiers.pbeWithMD5AndDES_CBC)) {
			cryptoM = new Mechanism("PBEWithMD5AndDES", pbeParam);
		} else if (oid.equals(PKCSObjectIdentifiers.pbeWithMD5AndRC2_CBC)) {
			cryptoM = new Mechanism("PBEWithMD5AndDES", pbeParam);
		} else if (oid.equals(PKCSObjectIdentifiers.pbeWithSHA1AndDES_CBC)) {
			cryptoM = new Mechanism("PBEWithSHA1AndDES", pbeParam);
		} else if (oid.equals(PKCSObjectIdentifiers.pbeWithSHA1AndRC2_CBC)) {
			cryptoM = new Mechanism("PBEWithSHA1AndDES", pbeParam);
		}
		
		return session.decrypt(cryptoM, jkey, enData);
    }
	
	/**
	 * 生成带签名的数字信封
	 * 
	 * @param contentAlg
	 * @param content    
	 * @param recipientCert	   
	 * @param signaturePfx	 
	 * @param strPfxPwd  
	 * @return
	 * @throws PKIException 
	 * @throws DSignException 
	 */
	public SignedAndEnvelopedData generateSigAndEnvelop(
						DERObjectIdentifier contentAlg, 
						byte[] content, 
						X509Cert recipientCert,
	                    Pfx signaturePfx, 
	                    String strPfxPwd)
	                    throws PKIException, DSignException {

		// content encryption key
		Mechanism mechanism = new Mechanism("DESede");
		// This content key comes from the session directly rather than from
		// symmetricalKeyGenerator.
		JKey contentEncryptionKey = session.generateKey(mechanism, 0);
		
		// Raw key bytes are kept so they can be wrapped for the recipient below.
		byte[] bContentEncryptionKey = 
			contentEncryptionKey.getKey();
		
		// data to encrypt
		EncryptedContentInfo encryptedContentInfo = 
			generateEncryptedContentInfo(PKCSObjectIdentifiers.envelopedData,
					PKCSObjectIdentifiers.des3CBCEncryption, 
					content,
					contentEncryptionKey);
		
		// RecipientInfo
		JKey recipientPubKey = recipientCert.getPublicKey();
		// Issuer and serial of the recipient certificate name the recipient in its RecipientInfo.
		BigInteger sn = recipientCert.getSerialNumber();
		X509Name issuer = new X509Name(recipientCert.getIssuer());
		IssuerAndSerialNumber recipientIssuerAndSN = 
			new IssuerAndSerialNumber(issuer, sn);
		
        // The PKCS#12 must be loaded and then decrypted with the password before its private key
        // and certificate can be read; a null password throws NullPointerException at toCharArray.
        PKCS12 p12 = new PKCS12();
        p12.load(signaturePfx);
        p12.decrypt(strPfxPwd.toCharArray());
        JKey prvKey = p12.getPrivateKey();
        X509Cert cert = p12.getCertificate();

        // sn and issuer are reused for the signer only after the recipient's IssuerAndSerialNumber
        // has been built from them.
        sn = cert.getSerialNumber();
		issuer = new X509Name(cert.getIssuer());
		IssuerAndSerialNumber signerIssuerAndSN = new IssuerAndSerialNumber(issuer, sn);
		AlgorithmIdentifier keyEncryptionAlg = null;
    	// As in generateEnvelopedData, only RSA and EC public keys get an identifier; any other
    	// type makes generateRecipientInfo throw -10002014.
    	if (recipientPubKey.getKeyType() == "RSA_Public") {
    		keyEncryptionAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption);
    	} else if (recipientPubKey.getKeyType() == "ECDSA_Public") {
            keyEncryptionAlg = new AlgorithmIdentifier(PKCSObjectIdentifiers.ecEncryption);
        }					
		
		RecipientInfo recipientInfo = 
			generateRecipientInfo(recipientIssuerAndSN,
					keyEncryptionAlg, 
					bContentEncryptionKey,
					recipientPubKey);
		
		// signerInfo
		DERObjectIdentifier signatureAlgOID = null;
		
    	if (prvKey.getKeyType() == "RSA_Private") {
    		signatureAlgOID = PKCSObjectIdentifiers.sha1WithRSAEncryption;
    	} else if (prvKey.getKeyType() == "ECDSA_Private") {
        	signatureAlgOID = PKCSObjectIdentifiers.sha1WithECEncryption;
        }

    	// The signature is computed over the plaintext content, not the ciphertext, with the
    	// signer's private key and contentAlg.
    	SignerInfo signerInfo = 
			DSignGlobalMethod.generateSignerInfo(content, signerIssuerAndSN,
					prvKey, contentAlg);

		// digest algorithm
		AlgorithmIdentifier digestAlg = 
			new AlgorithmIdentifier(PKCSObjectIdentifiers.sha1);

		// No certificates or CRLs are included, so those optional sets are passed as null.
		return generateSigAndEnvelop(recipientInfo,
				digestAlg, 
				encryptedContentInfo,
				null,
				null,
				signerInfo);
	}
	
    /**
     * 将各部分构建成数字信封。(数字信封、有签名)
     * 
     * @param recipientInfo
     *            接收者信息
     * @param digestAlg
     *            摘要算法标识
     * @param encryptedContentInfo
     *            加密内容信息
     * @param certificates 
     *            证书组
     * @param crls 
     *            证书撤销列表
     * @param signerInfo 
     *            签名信息
     * @return 数字信封
     * @throws DSignException
     */
    public SignedAndEnvelopedData generateSigAndEnvelop(
    					RecipientInfo recipientInfo,
    					AlgorithmIdentifier digestAlg, 
    					EncryptedContentInfo encryptedContentInfo,
    					ASN1Set certificates, 
    					ASN1Set crls, 
    					SignerInfo signerInfo)
    					throws DSignException {
    	
    	// Certificates and CRLs may be null; the other four parts are required and any null throws
    	// -10002023.
    	if (recipientInfo == null
			|| digestAlg == null
			|| encryptedContentInfo == null
			|| signerInfo == null) {
				throw new DSignException("-10002023", "打带签名数字信封，参数不足错误");
		}

		// Version 1 is used here, and each SET holds exactly one element: one recipient, one
		// digest algorithm, one signer.
		DERInteger version = new DERInteger(1);
		DERSet recipientInfos = new DERSet(recipientInfo.getDERObject());
		DERSet digestAlgs = new DERSet(digestAlg.getDERObject());
		DERSet signerInfos = new DERSet(signerInfo.getDERObject());
    	
		SignedAndEnvelopedData sigAndEnvelop = 
			new SignedAndEnvelopedData(version, 
					recipientInfos, 
					digestAlgs, 
					encryptedContentInfo,
					certificates, crls, 
					signerInfos);
		
		return sigAndEnvelop;
	}

	/**
	 * 从ContentInfo中提取SignedAndEnvelopedData
	 * 
	 * @param contentInfo 包含带签名数字信封的ContentInfo
	 * @return
	 * @throws DSignException
	 */
	public SignedAndEnvelopedData getSigAndEnvelopFromContentInfo(ContentInfo contentInfo)
			throws DSignException {
		
		// Only a ContentInfo of type signedAndEnvelopedData is accepted; any other type throws
		// -10002031 before its content is parsed.
		if (!contentInfo.getContentType().equals(PKCSObjectIdentifiers.signedAndEnvelopedData)) {
			throw new DSignException("-10002031", "构建带签名的数字信封，ContentInfo错误");
		}

		return SignedAndEnvelopedData.getInstance(contentInfo.getContent());
	}

	/**
	 * 获取接收者索引，也即数字信封有多个接收者时，如果使用指定接收者的私钥解密，则先获取索引，再根据索引顺序解密
	 * @return
	 */
	public int getRecipienterIndex() {
		// Reports the position verifyEnvelop will read from the recipient SET.
		return recipienterIndex;
	}

	/**
	 * 设置接收者索引，接收者索引是指当数字信封有多个接收者时，使用指定接收者的私钥解密，则以设置的索引为准，若没有设置，则默认为第一个
	 * @param recipienterIndex
	 */
	public void setRecipienterIndex(int recipienterIndex) {
		// No range check is made here; the value stays in effect for every later verifyEnvelop
		// call on this instance until it is set again.
		this.recipienterIndex = recipienterIndex;
	}
}
