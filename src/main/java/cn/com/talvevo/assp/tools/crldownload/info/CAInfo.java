/*
 * Holds one CA's configuration: the connection mode, one or more host/port pairs, the save
 * directory, LDAP search settings and a list of URLInfo download targets. A parser fills it
 * through setAttribute with lowercased field names, and host and port arrive as
 * semicolon-separated strings split into parallel arrays. hostId is a cursor into those arrays:
 * getHost and getPort read the current pair, nextServer and previousServer move it within 0 to
 * totalHosts-1, and resetToInitial returns it to the first pair, all synchronized on the instance.
 * validata collects problems in errorMessage and succeeds only when the map is empty, so it runs
 * after all attributes are set.
 */
package cn.com.talvevo.assp.tools.crldownload.info;

import cn.com.talvevo.assp.tools.crldownload.util.CRLUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

/**
* 该类为配置文件中出现的ca信息
*/
public class CAInfo implements CommonInfo {

	/**
	 * Index shared by getHost and getPort, starting at the first pair.
	 */
	private int hostId = 0; //host的标志 key=HostId
	/**
	 * Set to the host count by setHost; while it is still -1, nextServer moves hostId to 1, finds
	 * 1 >= -1, steps back and returns false.
	 */
	private int totalHosts = -1;

	private String name;
	private String mode;
	private String[] host;
	private String[] port;// 一个或多个ca server主机的端口
	private String timespace;
	private String verifycert;
	private String savedir;
	private String loadtowindows;
	private String basedn;
	private String filter;
	private String username;
	private String password;
	/**
	 * Holds URLInfo entries from setAttribute or the setUrl overloads; getUrlPaths and getCrlNames
	 * read each entry as a URLInfo.
	 */
	private List	url = new ArrayList();
	private String  ocspserverurl;             // 对方ocsp服务器地址 

	private String  DN ;	   // 验证证书相关参数             
	private String  SN ;
	
	/**
	 * Keyed by the setting that failed, so a later failure under the same key replaces the earlier
	 * text; entries stay across validata calls.
	 */
	private HashMap  errorMessage = new HashMap(5);
	
	/** Creates a new instance of CAInfo */
	public CAInfo() {

	}
	
	/**
	 * With three hosts and the cursor at 2, the cursor moves to 3, fails the bound, steps back to
	 * 2 and false is returned, leaving the last host selected.
	 */
	public synchronized boolean nextServer(){
		
		this.hostId++;
		if(this.hostId >= this.totalHosts){
			//如果超过当前可用服务器个数，则返回false,表示下一台不存在
			--this.hostId;
			return false;
		}
			return true;
	}
	
	/**
	 * From 0 the cursor reaches -1, is clamped back to 0 and false is returned.
	 */
	public synchronized boolean previousServer(){
		
		this.hostId --;
		if(this.hostId < 0){
			//如果当前服务器小于0,则返回false,表示前一台不存在
			this.hostId = 0;
			return false;
		}else{
			return true;
		}
	}
	
	public synchronized void resetToInitial(){
		
		this.hostId = 0;
	}
	
	public String getName() {

		return this.name;
	}

	/**
	 * Field names must already be lowercase, as the parser supplies them, and unknown names are
	 * ignored; the url case expects a URLInfo, the others Strings, and DN, SN and ocspserverurl
	 * are set only through their own setters.
	 */
	public void setAttribute(String field, Object value) {

		if (field.equals("name".toLowerCase())) {
			this.setName((String) value);
		} else if (field.equals("mode".toLowerCase())) {
			this.setMode((String) value);
		} else if (field.equals("host".toLowerCase())) {
			this.setHost((String) value);
		} else if (field.equals("port".toLowerCase())) {
			this.setPort((String) value);
		} else if (field.equals("timespace".toLowerCase())) {
			this.setTimespace((String) value);
		} else if (field.equals("verifycert".toLowerCase())) {
			this.setVerifycert((String) value);
		} else if (field.equals("savedir".toLowerCase())) {
			this.setSavedir((String) value);
		} else if (field.equals("loadtowindows".toLowerCase())) {
			this.setLoadtowindows((String) value);
		} else if (field.equals("basedn".toLowerCase())) {
			this.setBasedn((String) value);
		} else if (field.equals("filter".toLowerCase())) {
			this.setFilter((String) value);
		} else if (field.equals("username".toLowerCase())) {
			this.setUsername((String) value);
		} else if (field.equals("password".toLowerCase())) {
			this.setPassword((String) value);
		} else if (field.equals("url".toLowerCase())) {
			this.setUrl((URLInfo)value);
		}
	}
	

	
	public boolean validata(){
		//1.验证 mode   0: ldap                1: http
		if (!(this.mode.equals("0") || this.mode.equals("1"))){
			//首先验证ca的mode
			errorMessage.put("mode", " [ca/mode  value = " + this.mode +" Invalidation! ]");
			
		}else{
			//如果是ldap模式,basedn不能为空
			if(this.mode.equals("0") && basedn == null){	    	
	    		errorMessage.put("mode,basedn", " [" + this.name + "/mode  value = " + this.mode +" ca/basedn = "+ this.basedn + " Invalidation! ]");
			}
			//如果是http模式,url不能为空
			if(this.mode.equals("1") && url.size() ==0 ){	    	
	    		errorMessage.put("mode,urls", " [" + this.name + "/mode  value = " + this.mode +" ca/url = "+ this.url.size() + " Invalidation! ]");
			}
		}
		
		//2.如果设置了verifyCert,则验证文件的合法性
		if (verifycert!= null ){
			// Only the file's existence is checked.
			File file =  new File(verifycert);
			if (!file.exists() ){
				errorMessage.put("verifycert", " [" + this.name + "/verifycert  value = " + this.verifycert +" Invalidation! ]");
			}
		}
		
		//3.验证是否输入了保存文件的路径
		if (savedir == null )	{
			errorMessage.put("savedir", " [" + this.name + "/savedir  value = " + this.savedir +" Invalidation! ]");
		}else{
			//验证路径合法性
			String tempSaveDir = CRLUtility.convertFileSeparator(savedir);
			int creatResult = CRLUtility.createdDirectory(tempSaveDir);
			// -1 from createdDirectory is the only result treated as an invalid directory.
			if(creatResult == -1){
				errorMessage.put("savedir", " [" + this.name + "/saveDir  value = " + this.savedir +" Invalidation! ]");
			}
			
		}
		
		//4.设置的host个数与port个数不相等时，作为错误
		synchronized (this) {
			// Both arrays must be set before this check. Host a;b with port 389 gives lengths 2
			// and 1, so validation fails.
			if (this.host.length != this.port.length){
				errorMessage.put("notEqualError", "host.length = "+ host.length +" port.length = " + port.length);
			}
		}
		
		return errorMessage.isEmpty()?true:false;
	}	
	
	public HashMap getErrorMessage(){
		return this.errorMessage;
	}
	
	/**
	 * getPort reads the same index, so a host and port stay paired only while both arrays have the
	 * same length.
	 */
	public  final synchronized String getHost() {
		//获取host
		return this.host[hostId];
	}

	public String getMode() {

		return this.mode;
	}

	public String getSavedir() {

		return this.savedir;
	}

	public String getTimespace() {
		try{
			// A non-numeric value is replaced with 0 and stays replaced; null also becomes 0,
			// since parseInt(null) throws NumberFormatException.
			Integer.parseInt(this.timespace);
		}catch(NumberFormatException e){
			this.timespace = "0";
		}

		return this.timespace;
	}

	public String getVerifycert() {

		return this.verifycert;
	}

	public   final synchronized void setHost(String value) {

		
		// StringTokenizer skips empty tokens, so h1;;h2 gives two hosts; totalHosts follows the
		// new count, but hostId is not reset.
		this.host = this.parseByToken(value, ";");
		this.totalHosts = this.host.length;
	}

	public void setMode(String value) {

		this.mode = value;
	}

	public void setName(String value) {

		this.name = value;
	}

	public void setSavedir(String value) {

		this.savedir = value;
	}

	public void setTimespace(String value) {

		this.timespace = value;
	}

	public void setVerifycert(String value) {

		this.verifycert = value;
	}

	public String toString() {

		String info = "{ name = " + this.name + "  mode = " + this.mode
				+ "  host = " + Arrays.toString(this.host) + "  port = "
				+ Arrays.toString(this.port) + "  savedir = " + this.savedir
				+ "  timespace = " + this.timespace + "  verifycert = "
				+ this.verifycert + "  loadtowindows = " + this.loadtowindows
				+ "  basedn = " + this.basedn + "  filter = " + this.filter
				+ "  username = " + this.username + "  password = "
				+ this.password;
		
		for (int i=0; i<this.url.size(); i++){
			info = info + " url = " + this.url.get(i);
		}
		info = info + "}";				
		return info;
	}

	public String getBasedn() {
		return this.basedn;
	}

	public String getFilter() {
		return this.filter;
	}

	public String getLoadtowindows() {

		if (loadtowindows == null
				|| !(loadtowindows.equalsIgnoreCase("0") || loadtowindows
						.equalsIgnoreCase("1")))
				{
					//如果为空或既不等于0也不等于1,则设为默认值0
					this.loadtowindows = "0";
		}

		return this.loadtowindows;
	}

	public List getUrl() {
		return this.url;
	}

	public void setBasedn(String value) {

		this.basedn = value;
	}

	public void setFilter(String value) {

		this.filter = value;
	}

	public void setLoadtowindows(String value) {
		this.loadtowindows = value;
	}

	/**
	 * This overload and the URLInfo one append, creating the list if a prior setUrl(List) left it
	 * null; the List overload replaces the list with the caller's own reference.
	 */
	public void setUrl(String urlStr) {
		
		if(this.url == null){
			this.url = new ArrayList();
		}
		
		this.url.add(urlStr);	
	}
	
	public void setUrl(URLInfo urlInfo){
		if(this.url == null){
			this.url = new ArrayList();
		}
		this.url.add(urlInfo);
	}
	
	public void setUrl(List urlList){
		this.url = urlList;
	}

	public  final synchronized String getPort() {
		return this.port[this.hostId];
	}

	public  final synchronized void setPort(String value) {

		
		this.port = this.parseByToken(value, ";");
	}

	public String getPassword() {
		return this.password;
	}

	public String getUsername() {
		return this.username;
	}

	public void setPassword(String value) {

		this.password = value;
	}

	public void setUsername(String value) {

		this.username = value;
	}
	
	/**
	 * Returns null only when url is null, and an empty array for an empty list; entries follow
	 * list order, so results line up by index with getCrlNames.
	 */
	public String[] getUrlPaths(){
		
		String[] paths = null;
		
		if(this.url != null){
			
			Object[] urlInfoes = this.url.toArray();
			int length = urlInfoes.length;
			paths = new String[length];
			for (int i=0;i < length;i++){
				paths[i] = ((URLInfo)urlInfoes[i]).getUrl();
			}
		}
		
		return paths;
	}
	
	public String[] getCrlNames(){
		String[] names = null;
		
		if(this.url != null){
			
			Object[] urlInfoes = this.url.toArray();
			int length = urlInfoes.length;
			names = new String[length];
			for (int i=0;i < length;i++){
				names[i] = ((URLInfo)urlInfoes[i]).getCrlname();
			}
		}
		
		return names;
	}

	// 按分隔符拆分字符串
	protected String[] parseByToken(String inString, String token) {

		StringTokenizer st = new StringTokenizer(inString, token);
		String[] result = null;
		int i = 0;
		// The count is taken before reading so the array fits every token; empty or delimiter-only
		// input gives a zero-length array.
		int count = st.countTokens();
		result = new String[count];
		while (st.hasMoreElements()) {
			result[i++] = (String) st.nextElement();
		}

		return result;

	}
	
	public String getDN(){
		return this.DN;
	}
	
	public void setDN(String DN){
		this.DN = DN;
	}

	public String getOcspserverurl() {
		return ocspserverurl;
	}

	public void setOcspserverurl(String ocspserverurl) {
		this.ocspserverurl = ocspserverurl;
	}

	public String getSN() {
		return SN;
	}

	public void setSN(String sn) {
		SN = sn;
	}



	
}
