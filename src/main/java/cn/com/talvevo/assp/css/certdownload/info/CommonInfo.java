/*
 * Contract for a named configuration record: filled field by field, then validated, with errors
 * kept in a map.
 */
package cn.com.talvevo.assp.css.certdownload.info;

import java.util.HashMap;

public interface CommonInfo {
	
	public String getName();
	
	public void setAttribute(String field, Object value);
	
	public boolean validata();
	
	public HashMap getErrorMessage();

}
