/*
 * Pairs a CRL download URL with the name of the CRL fetched from it; CAInfo keeps a list of these
 * and reads their fields back in list order.
 */
package cn.com.talvevo.assp.tools.crldownload.info;

public class URLInfo {
	String url;
	
	String crlname;
	
	public URLInfo(String url, String crlname){
		this.url = url;
		this.crlname = crlname;
	}
        
    public String toString(){
    	return "["+url+" : "+crlname+"]";
    }
    
    public static void main(String[] argv) {

	}
    
    public String getCrlname() {
		return crlname;
	}
	public String getUrl() {
		return url;
	}

	public void setCrlname(String value) {
		this.crlname = value;
	}

	public void setUrl(String value) {
		this.url = value;
	}


}
