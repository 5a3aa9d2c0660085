/*
 * Builds a key ID from the store's pack count followed by the pack's current key count, padded to
 * five digits. For example, 3 packs and 7 keys give "300007".
 */
package cn.com.talvevo.sirius.store;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 没有实现对称密钥ID算法， 只提供样例
 *
 */
public class SymmetricalKeyIDGeneratorImpl implements SymmetricalKeyIDGenerator{

	public String generate(SymmetricalKeyStore store, SymmetricalKeyPack keyPack) throws StoreException {
		
		int totalOfPack = store.findAllOfKeyPack().size();
		int totalOfKeysInPack = keyPack.getKeys().size();
		
		StringBuffer buf = new StringBuffer();
		buf.append(Integer.toString(totalOfPack));
				
		NumberFormat nf = new DecimalFormat("00000");
		
		nf.format(totalOfKeysInPack);
		buf.append(nf.format(totalOfKeysInPack));
		
		return buf.toString();
	}

}
