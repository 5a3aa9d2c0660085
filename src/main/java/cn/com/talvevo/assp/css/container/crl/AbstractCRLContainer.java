/*
 * Keeps, for each CRL issuer string, a set of revoked certificate serial numbers, and admits a CRL
 * only when crlFilter accepts it. addCRL2MainContainer merges a CRL's revoked serials into the
 * issuer's existing set or a new one, so entries accumulate and this class never removes them. The
 * filter starts as one built over CSSConstants.rootCertContainer and can be replaced with
 * setCrlFilter.
 */
package cn.com.talvevo.assp.css.container.crl;

import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.filter.DefaultCRLFilter;
import cn.com.talvevo.assp.css.filter.Filter;
import cn.com.talvevo.ida.util.pki.asn1.x509.CertificateList;
import cn.com.talvevo.ida.util.pki.asn1.x509.TBSCertList;
import cn.com.talvevo.ida.util.pki.crl.X509CRL;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class AbstractCRLContainer implements CRLContainerInterface{
	
	/**
	 * 存放crl的容器
	 */
	protected HashMap crlContainer = new  HashMap();
	
	/**
	 * 用于校验crl的过滤器
	 */
	protected Filter crlFilter = new DefaultCRLFilter(CSSConstants.rootCertContainer);
		
	protected final ReadWriteLock lock = new ReentrantReadWriteLock();

	/**
	 * @param crl
	 * 
	 *            将一个crl转换为hashMap中元素的数据结构
	 */
	public void addCRL2MainContainer(X509CRL crl) {
		// A rejected CRL leaves the map untouched and only prints a notice.
		if(crlFilter.matches(crl)){
			String issuer = crl.getIssuer();
			CertificateList certificateList = crl.getCertificateList();
			TBSCertList.CRLEntry[] crlEntry = certificateList.getRevokedCertificates();
			Set serialNumberSet = null;
			boolean isExisted = this.isExistedIssuer(issuer);
			if (isExisted) {
				serialNumberSet = (Set) this.crlContainer.get(issuer);
			} else {
				serialNumberSet = new HashSet();
			}
			// A null entry array still registers the issuer; existing {1,2} plus entries {2,3}
			// gives {1,2,3}, with the duplicate 2 absorbed by the set.
			for (int i = 0; crlEntry != null && i < crlEntry.length; i++) {
				BigInteger serialNumber = crlEntry[i].getUserCertificate()
						.getValue();
				serialNumberSet.add(serialNumber);
			}
			this.crlContainer.put(issuer, serialNumberSet);
		}else{
			System.out.println("当前的crl不是信任根证所签发,不能加载到系统内部");
		}
	}
	
	public void setCrlFilter(Filter filter){
		this.crlFilter = filter;
	}
	
	/**
	 * 判断crl的主键是否存在
	 * 
	 * @return 若存在返回true否则返回false
	 */
	private boolean isExistedIssuer(String issuer) {
		boolean result = false;

		result = this.crlContainer.containsKey(issuer);

		return result;
	}
	
	public static void main(String[] args) {
	}
}
