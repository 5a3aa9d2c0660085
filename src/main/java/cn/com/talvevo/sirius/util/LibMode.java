package cn.com.talvevo.sirius.util;

/**
 * 软硬同步方式
 * <p>软件
 * <p>硬件
 *
 */
public enum LibMode {	
	/**
	 * 软件
	 */
	SOFTWARE("software"),
    /**
     * 硬件
     */
    HARDWARE("hardware");

	private String value = null;

	private LibMode(String v) {
		this.value = v;
	}

	/**
	 * 获取值
	 * 
	 * @return String[软件,硬件]
	 */
	public String getValue() {
		return this.value;
	}
	
	/**
	 * 通过值获取枚举，未匹配时返回软件方式
	 * 
	 * @param value 值
	 * @return LibMode
	 */
	public static LibMode getByValue(String value) {
	    // Matching is exact and case-sensitive. Null or unknown values such as "HARDWARE" fall
	    // back to SOFTWARE.
	    for( LibMode es: LibMode.values() ) {
		if ( es.getValue().equals(value) ) {
		    return es;
		}
	    }
	    return SOFTWARE;
	}
}
