/*
 * Loads a servlet container's server.xml and web.xml into in-memory JDOM documents and lets a
 * console read and edit them. A single lazily created instance holds both documents, the paths
 * they came from and a management port read from a properties file. Read methods use XPath to
 * select the Connector elements of the Service named Catalina, or the session-timeout element of
 * web.xml. The synchronized edit methods change only the in-memory documents, so nothing reaches
 * disk until doSubmit writes both documents back to the paths captured when the instance was
 * built. Connector data travels as positional String arrays, and getConnectorList, getNewConnector
 * and addServerConnector share one index layout.
 */
package cn.com.talvevo.assp.css.console.model.servermanage;

import cn.com.talvevo.assp.css.exception.CSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

/**
 * 
* 类名称：ServerConfig
* 类描述：服务器配置类
 */
public class ServerConfig
{
    // 根目录
    private static final String path = System.getProperty("user.dir");// 获取用户的工作路径

    private static final String tomcatPath = path.substring(0, path.length() - 4);
    /**
     * tomcat server配置文件路径
     */
    private static final String serverConfigPath = path + "/" + "conf" + "/" + "server.xml";
    /**
     * tomcat web配置文件路径
     */
    private static final String webConfigPath = path + "/webapps/ROOT/WEB-INF/web.xml";

    /**
     * 服务器管理端口的存放的属性文件的路径
     */
    private static final String portPropertyFilePath = path + "/webapps/ROOT/WEB-INF/port.properties";

    /**
     * Declared but not read by any method here; connector arrays built below have 15 or 16
     * entries.
     */
    private final int connectorInfoSize = 10;
    private final String EMPTY = "";
    /**
     * Key looked up in the port properties file to find the management port.
     */
    private final String ProPertiesKey = "ServerManagePort";
    /**
     * Port used whenever the properties file is missing, is not a regular file, cannot be read, or
     * lacks the ServerManagePort key.
     */
    private final String defaultPort = "5443";
    
    /** 查询Connctor节点XPATH*/
    private final String strGetConnectorsXPath = "Server/Service[@name='Catalina']/Connector";
    
    /** 查询Service节点XPATH*/
    private final String strGetServiceXPath = "Server/Service[@name='Catalina']";
    
    /** 查询SESSION TIME OUT节点XPATH*/
    private final String strGetSessionTimeOutXpath = "web-app/session-config/session-timeout";

    /**
     * xml格式的server文档
     */
    private Document currentDocument = null;

    /**
     * xml格式的web文档
     */
    private Document webDocument = null;

    /**
     * 读入的server.xml与web.xml的路径，doSubmit写回到这里
     */
    private String serverXMLPath = null;
    /**
     * Set only after both documents parse, so a constructed instance always has both paths.
     * doSubmit writes back to them.
     */
    private String webXMLPath = null;

    /**
     * Shared instance returned by both getInstance overloads. It stays null after a failed
     * construction, so the next call tries again.
     */
    private static ServerConfig instance = null;

    /**
     * 服务器管理端口
     */
    private String serverManagePort = null;

    
    /**
     * 方法名称：ServerConfig
     * 功能描述：重载方法
     * @param serverXMLPath
     * @param webXMLPath
     * @param protPropertyFilePath
     * @throws CSSException
     */
    private ServerConfig(String serverXMLPath, String webXMLPath, String protPropertyFilePath)
            throws CSSException
    {
        // Each parse or read failure in this block comes out as one CSSException.
        // doAccessPortProperty handles its own IOException, so in practice only parsing can fail
        // here.
        try
        {
            // 构造文档对象
            SAXBuilder builder = new SAXBuilder();
            // server.xml and web.xml are parsed here. The management port is read next, and any
            // failure in these steps becomes the single CSSException below.
            currentDocument = builder.build(serverXMLPath);
            // If web.xml fails to parse after server.xml succeeded, the half-filled object is
            // discarded because the constructor throws.
            webDocument = builder.build(webXMLPath);
            this.serverXMLPath = serverXMLPath;
            this.webXMLPath = webXMLPath;
            // 读取管理端口，读取不到时使用默认值
            serverManagePort = doAccessPortProperty(protPropertyFilePath, defaultPort);
        }
        catch (Exception e)
        {
            // The caught exception is not attached, so callers get only code 10490001 and cannot
            // tell which file failed or why.
            throw new CSSException("10490001",
                    "错误或异常发生在-->cn.com.talvevo.assp.CSS.config.ServerConfig.ServerConfig(String serverXMLPath, String webXMLPath)",
                    "解析服务器配置文件错误");
        }
    }

    /**
     * Uses the default paths built from the user.dir system property. For example, a user.dir of
     * /opt/tomcat gives /opt/tomcat/conf/server.xml and /opt/tomcat/webapps/ROOT/WEB-INF/web.xml.
     */
    private ServerConfig() 
        throws CSSException
    {
        this(serverConfigPath, webConfigPath, portPropertyFilePath);
    }

    /**
     * 方法名称：getInstance
     * 功能描述：单件模式，获得唯一实例
     * @return
     * @throws CSSException
     */
    public static ServerConfig getInstance() 
        throws CSSException
    {
        // The check and the assignment are not synchronized, so whichever call first succeeds
        // fixes the files for the life of the process.
        if (null == instance)
        {
            instance = new ServerConfig();
        }

        return instance;
    }

    /**
     * 方法名称：getInstance
     * 功能描述：重载方法 
     * @param serverXMLPath
     * @param webXMLPath
     * @param protPropertyFilePath
     * @return
     * @throws CSSException
     */
    public static ServerConfig getInstance(String serverXMLPath, String webXMLPath, String protPropertyFilePath)
            throws CSSException
    {
        if (null == instance)
        {
            // The paths passed in matter only on the first successful call. Once an instance
            // exists, later calls return it unchanged, whatever paths they give.
            instance = new ServerConfig(serverXMLPath, webXMLPath, protPropertyFilePath);
        }

        return instance;
    }
    
    /**
     * 方法名称：getPKSC12CertPassword
     * 功能描述：得到PKSC12的密码
     * @return 密码
     * @throws CSSException
     */
    public String getPKSC12CertPassword() throws CSSException
    {
        // Only the first Catalina connector is examined. Its keystorePass is returned when
        // keystoreType is PKCS12, and any other type raises 10490015.
        String password = null;

        try
        {
            XPath xpath = XPath.newInstance(this.strGetConnectorsXPath);
            List connectorList = xpath.selectNodes(currentDocument);
            if (null != connectorList.get(0))
            {
                Element connector = (Element) connectorList.get(0);
                String keystoreType = connector.getAttributeValue("keystoreType");
                // The comparison is exact and case-sensitive, so pkcs12 or a missing keystoreType
                // both take the exception branch. A PKCS12 connector with no keystorePass
                // attribute returns null.
                if ("PKCS12".equals(keystoreType))
                {
                    password = connector.getAttributeValue("keystorePass");
                }
                
                else
                {
                    throw new CSSException("10490015",
                            "错误或异常发生在-->cn.com.talvevo.assp.CSS.config.ServerConfig.getPKSC12CertPassword()",
                            "不能够得到PKSC12的密码");
                    
                }
            }

            return password;
        }
        catch (JDOMException e)
        {
            // JDOMException arises here from building or evaluating the XPath, not from a missing
            // connector.
            throw new CSSException("10490016",
                    "错误或异常发生在-->cn.com.talvevo.assp.CSS.config.ServerConfig.getPKSC12CertPassword()",
                    "配置文件中不存在Connector");
        }
    }

    /**
     * 方法名称：getSessionTimeOut
     * 功能描述：得到sessionTimeOut
     * @return sessionTimeOut
     * @throws CSSException
     */
    public String getSessionTimeOut() 
        throws CSSException
    {
        // Returns the raw text of the first session-timeout element in web.xml, with no trimming
        // or numeric parsing, so callers must convert it themselves.
        String result = null;

        // 建立XPATH
        XPath xpath = null;

        try
        {
            // 查询
            xpath = XPath.newInstance(this.strGetSessionTimeOutXpath);

            List sessionTimeOutList = xpath.selectNodes(webDocument);
            // If web.xml has no session-timeout element, get(0) throws IndexOutOfBoundsException,
            // an unchecked exception that the JDOMException handler does not catch.
            Element sessionTimeOut = (Element) sessionTimeOutList.get(0);
            result = sessionTimeOut.getText();
        }
        catch (JDOMException e)
        {
            throw new CSSException("10490001",
                    "错误或异常发生在-->cn.com.talvevo.assp.CSS.config.ServerConfig.getSessionTimeOut()",
                    "解析服务器配置文件错误");
        }

        return result;
    }

    /**
     * 方法名称：getConnectorList
     * 功能描述：返回所有连接器的集合
     * @return Vector集合（Connector的属性）
     * @throws CSSException
     */
    public Vector getConnectorList()
            throws CSSException
    {
        // Builds one String array per Catalina connector, in document order. Indices: 0 address, 1
        // port, 2 sslProtocol, 3 sign, 4 maxThreads, 5 minSpareThreads, 6 maxSpareThreads, 7
        // enableLookups, 8 disableUploadTimeout, 9 acceptCount, 10 debug, 11 secure, 12
        // clientAuth, 13 keystoreFile, 14 keystorePass, 15 keystoreType.
        int initialCapacity = 5;
        int capacityIncrement = 3;
        // The Vector starts with room for 5 arrays and grows by 3 at a time, so a sixth connector
        // makes the capacity 8.
        Vector connectorVector = new Vector(initialCapacity, capacityIncrement);
        XPath xpath = null;

        try
        {
            xpath = XPath.newInstance(this.strGetConnectorsXPath);
            List connectorList = xpath.selectNodes(currentDocument);

            for (int i = 0; i < connectorList.size(); i++)
            {
                ArrayList connectorInfoByList = new ArrayList();
                String[] connectorInfo = null;
                // Parsing One connector
                Element connector = (Element) connectorList.get(i);
                // parsing value from the connector
                String signOneConnectorInfo = null;
                // address
                signOneConnectorInfo = connector.getAttributeValue("address");
                // Every missing attribute becomes the empty string rather than null, so each array
                // always has all 16 entries and none is null.
                signOneConnectorInfo = (signOneConnectorInfo == null) ? EMPTY : signOneConnectorInfo;
                connectorInfoByList.add(signOneConnectorInfo);
                // port
                signOneConnectorInfo = connector.getAttributeValue("port");
                signOneConnectorInfo = (signOneConnectorInfo == null) ? EMPTY : signOneConnectorInfo;
                connectorInfoByList.add(signOneConnectorInfo);
                // SSL Protocol
                signOneConnectorInfo = connector.getAttributeValue("sslProtocol");
                signOneConnectorInfo = (signOneConnectorInfo == null) ? EMPTY : signOneConnectorInfo;
                connectorInfoByList.add(signOneConnectorInfo);
                // sign
                signOneConnectorInfo = "hehe" + i;
                connectorInfoByList.add(signOneConnectorInfo);
                // max Threads
                signOneConnectorInfo = connector.getAttributeValue("maxThreads");
                signOneConnectorInfo = (signOneConnectorInfo == null) ? EMPTY : signOneConnectorInfo;
                connectorInfoByList.add(signOneConnectorInfo);
                // min spare Threads
                signOneConnectorInfo = connector.getAttributeValue("minSpareThreads");
                signOneConnectorInfo = (signOneConnectorInfo == null) ? EMPTY : signOneConnectorInfo;
                connectorInfoByList.add(signOneConnectorInfo);
                // max spare threads
                signOneConnectorInfo = connector.getAttributeValue("maxSpareThreads");
                signOneConnectorInfo = (signOneConnectorInfo == null) ? EMPTY : signOneConnectorInfo;
                connectorInfoByList.add(signOneConnectorInfo);
                // enable lookups
                signOneConnectorInfo = connector.getAttributeValue("enableLookups");
                signOneConnectorInfo = (signOneConnectorInfo == null) ? EMPTY : signOneConnectorInfo;
                connectorInfoByList.add(signOneConnectorInfo);
                // disable upload timeout
                signOneConnectorInfo = connector.getAttributeValue("disableUploadTimeout");
                signOneConnectorInfo = (signOneConnectorInfo == null) ? EMPTY : signOneConnectorInfo;
                connectorInfoByList.add(signOneConnectorInfo);
                // acceptCount
                signOneConnectorInfo = connector.getAttributeValue("acceptCount");
                signOneConnectorInfo = (signOneConnectorInfo == null) ? EMPTY : signOneConnectorInfo;
                connectorInfoByList.add(signOneConnectorInfo);
                // debug
                signOneConnectorInfo = connector.getAttributeValue("debug");
                signOneConnectorInfo = (signOneConnectorInfo == null) ? EMPTY : signOneConnectorInfo;
                connectorInfoByList.add(signOneConnectorInfo);
                // secure
                signOneConnectorInfo = connector.getAttributeValue("secure");
                signOneConnectorInfo = (signOneConnectorInfo == null) ? EMPTY : signOneConnectorInfo;
                connectorInfoByList.add(signOneConnectorInfo);
                // client Auth
                signOneConnectorInfo = connector.getAttributeValue("clientAuth");
                signOneConnectorInfo = (signOneConnectorInfo == null) ? EMPTY : signOneConnectorInfo;
                connectorInfoByList.add(signOneConnectorInfo);
                // key stroe path
                signOneConnectorInfo = connector.getAttributeValue("keystoreFile");
                signOneConnectorInfo = (signOneConnectorInfo == null) ? EMPTY : signOneConnectorInfo;
                connectorInfoByList.add(signOneConnectorInfo);
                // key store password
                signOneConnectorInfo = connector.getAttributeValue("keystorePass");
                signOneConnectorInfo = (signOneConnectorInfo == null) ? EMPTY : signOneConnectorInfo;
                connectorInfoByList.add(signOneConnectorInfo);
                // key store type
                signOneConnectorInfo = connector.getAttributeValue("keystoreType");
                signOneConnectorInfo = (signOneConnectorInfo == null) ? EMPTY : signOneConnectorInfo;
                connectorInfoByList.add(signOneConnectorInfo);

                // Every entry added above is a String, so the conversion here cannot raise its
                // CSSException.
                connectorInfo = convertObjetArryToStringArray(connectorInfoByList
                        .toArray());
                connectorVector.add(connectorInfo);
            }

            return connectorVector;
        }
        catch (JDOMException e)
        {
            throw new CSSException("10490001",
                    "错误或异常发生在-->cn.com.talvevo.assp.CSS.config.ServerConfig.getConnectorList()",
                    "解析服务器配置文件错误");
        }
    }

    /**
     * 方法名称：getConnectorSize
     * 功能描述：返回连接器的个数
     * @return
     * @throws CSSException
     */
    public int getConnectorSize() 
        throws CSSException
    {
        // Returns 0 both when there are no Catalina connectors and when the XPath fails, because
        // the catch below swallows the exception.
        int size = 0;
        XPath xpath = null;
        try
        {
            xpath = XPath.newInstance(this.strGetConnectorsXPath);
            List connectorList = xpath.selectNodes(currentDocument);
            size = connectorList.size();
         
        }
        catch (JDOMException e)
        {

        }

        return size;
    }

    /**
     * 方法名称：addServerConnector
     * 功能描述：添加连接器 
     * @param connectorInfo 连接器的参数
     * @return
     * @throws CSSException
     */
    public synchronized Element addServerConnector(String[] connectorInfo)
        throws CSSException
    {
        // Builds a new Connector from an array in getConnectorList's layout and appends it as the
        // last child of the Catalina Service. The returned element is already attached, and the
        // change stays in memory until doSubmit.
        Element connectorElement = null;
        XPath xpath = null;
        try
        {
            xpath = XPath.newInstance(this.strGetServiceXPath);

            List serviceList = xpath.selectNodes(currentDocument);
            // Requires exactly one Service named Catalina. Zero or several such services raise
            // 10490002, and the document is left unchanged.
            if (serviceList.size() == 1)
            {
                Element serviceElement = (Element) serviceList.get(0);
                connectorElement = new Element("Connector");

                // Indices with no case below, 3 and anything from 16 up, are ignored. A shorter
                // array simply leaves the later attributes unset; for example, a 15-element array
                // never sets keystoreType.
                for (int i = 0; i < connectorInfo.length; i++)
                {
                    String signOneConnectorInfo = connectorInfo[i];
                    switch (i)
                    {
                    case 0: // address
                        // Null or empty entries leave the attribute off entirely instead of
                        // writing an empty value. The same rule holds for every index below.
                        if ((signOneConnectorInfo != null)
                                && (!signOneConnectorInfo.equals(EMPTY)))
                        {
                            connectorElement.setAttribute("address",
                                    signOneConnectorInfo);
                        }
                        break;
                    case 1: // port
                        if ((signOneConnectorInfo != null)
                                && (!signOneConnectorInfo.equals(EMPTY)))
                        {
                            connectorElement.setAttribute("port",
                                    signOneConnectorInfo);
                        }
                        break;
                    case 2: // SSL Protocol
                        if ((signOneConnectorInfo != null)
                                && (!signOneConnectorInfo.equals(EMPTY)))
                        {
                            connectorElement.setAttribute("sslProtocol",
                                    signOneConnectorInfo);
                        }
                        break;
                    case 4: // max Threads
                        if ((signOneConnectorInfo != null)
                                && (!signOneConnectorInfo.equals(EMPTY)))
                        {
                            connectorElement.setAttribute("maxThreads",
                                    signOneConnectorInfo);
                        }
                        break;
                    case 5: // min spare threads
                        if ((signOneConnectorInfo != null)
                                && (!signOneConnectorInfo.equals(EMPTY)))
                        {
                            connectorElement.setAttribute("minSpareThreads",
                                    signOneConnectorInfo);
                        }
                        break;
                    case 6: // max spare threads
                        if ((signOneConnectorInfo != null)
                                && (!signOneConnectorInfo.equals(EMPTY)))
                        {
                            connectorElement.setAttribute("maxSpareThreads",
                                    signOneConnectorInfo);
                        }
                        break;
                    case 7: // enable lookups
                        if ((signOneConnectorInfo != null)
                                && (!signOneConnectorInfo.equals(EMPTY)))
                        {
                            connectorElement.setAttribute("enableLookups",
                                    signOneConnectorInfo);
                        }
                        break;
                    case 8: // disable upload timeout
                        if ((signOneConnectorInfo != null)
                                && (!signOneConnectorInfo.equals(EMPTY)))
                        {
                            connectorElement.setAttribute(
                                    "disableUploadTimeout", signOneConnectorInfo);
                        }
                        break;
                    case 9: // accept count
                        if ((signOneConnectorInfo != null)
                                && (!signOneConnectorInfo.equals(EMPTY)))
                        {
                            connectorElement.setAttribute("acceptCount",
                                    signOneConnectorInfo);
                        }
                        break;
                    case 10: // debug
                        if ((signOneConnectorInfo != null)
                                && (!signOneConnectorInfo.equals(EMPTY)))
                        {
                            connectorElement.setAttribute("debug",
                                    signOneConnectorInfo);
                        }
                        break;
                    case 11: // secure
                        if ((signOneConnectorInfo != null)
                                && (!signOneConnectorInfo.equals(EMPTY)))
                        {
                            connectorElement.setAttribute("secure",
                                    signOneConnectorInfo);
                            // Tomcat 6 and later turn TLS on by SSLEnabled, not by secure
                            connectorElement.setAttribute("SSLEnabled",
                                    signOneConnectorInfo);
                        }
                        break;
                    case 12: // client Auth
                        if ((signOneConnectorInfo != null)
                                && (!signOneConnectorInfo.equals(EMPTY)))
                        {
                            connectorElement.setAttribute("clientAuth",
                                    signOneConnectorInfo);
                        }
                        break;
                    case 13: // key stroe path
                        if ((signOneConnectorInfo != null)
                                && (!signOneConnectorInfo.equals(EMPTY)))
                        {
                            connectorElement.setAttribute("keystoreFile",
                                    signOneConnectorInfo);
                        }
                        break;
                    case 14: // key store password
                        if ((signOneConnectorInfo != null)
                                && (!signOneConnectorInfo.equals(EMPTY)))
                        {
                            connectorElement.setAttribute("keystorePass",
                                    signOneConnectorInfo);
                        }
                        break;
                    case 15: // key store type
                        if ((signOneConnectorInfo != null)
                                && (!signOneConnectorInfo.equals(EMPTY)))
                        {
                            connectorElement.setAttribute("keystoreType",
                                    signOneConnectorInfo);
                        }
                        break;
                    }
                }

                // The element is added only after all its attributes are set, so a failure inside
                // the loop leaves the service untouched.
                serviceElement.addContent(connectorElement);
            }
            else
            {
                throw new CSSException("10490002",
                        "错误或异常发生在-->cn.com.talvevo.assp.CSS.config.ServerConfig.addServerConnector(String[] connectorInfo)",
                        "配置文件的SERVICE元素的个数不正确");
            }
        }
        catch (JDOMException e)
        {
            throw new CSSException("10490001",
                    "错误或异常发生在-->cn.com.talvevo.assp.CSS.config.ServerConfig.addServerConnector(String[] connectorInfo)",
                    "解析服务器配置文件错误");
        }

        return connectorElement;
    }

    /**
     * 方法名称：getNewConnector
     * 功能描述：得到一个新的连接器
     * @param ipAddress
     * @param port
     * @param description
     * @return
     * @throws CSSException
     */
    public String[] getNewConnector(String ipAddress, String port,
            String description)
            throws CSSException
    {
        // Produces an array for addServerConnector with fixed thread and timeout defaults, secure
        // and clientAuth both false. The keystore settings are copied from the first existing
        // connector.
        String[] connectorInfo = null;
        ArrayList connectorInfoList = new ArrayList();
        connectorInfoList.add((ipAddress == null) ? EMPTY : ipAddress); // 0
        connectorInfoList.add((port == null) ? EMPTY : port); // 1
        connectorInfoList.add("SSL"); // 2
        // Index 3 holds the description, which addServerConnector ignores, so it is not written to
        // server.xml.
        connectorInfoList.add((description != null) ? description : EMPTY);
        connectorInfoList.add("1000"); // 4
        connectorInfoList.add("500"); // 5
        connectorInfoList.add("1000"); // 6
        connectorInfoList.add("false"); // 7
        connectorInfoList.add("true"); // 8
        connectorInfoList.add("100"); // 9
        connectorInfoList.add("0"); // 10
        connectorInfoList.add("false"); // 11
        connectorInfoList.add("false"); // 12

        // Returns keystoreFile, keystorePass and keystoreType from the first Catalina connector,
        // with keystoreType already turned into an empty string when it is absent.
        String[] keystoreInfo = getKeyStroeFileAndPassword();
        connectorInfoList.add((keystoreInfo[0] == null) ? EMPTY : keystoreInfo[0]);
        connectorInfoList.add((keystoreInfo[1] == null) ? EMPTY : keystoreInfo[1]);
        // keystoreType is appended only when it is non-empty. When the first connector has no
        // type, the array has 15 entries, so addServerConnector never sets keystoreType on the new
        // connector.
        if (!keystoreInfo[2].equalsIgnoreCase(EMPTY))
        {
            connectorInfoList.add((keystoreInfo[2] == null) ? EMPTY : keystoreInfo[2]);
        }
        try
        {
            connectorInfo = convertObjetArryToStringArray(connectorInfoList
                    .toArray());
        }
        catch (Exception ex)
        {
            // Every entry is a String, so this handler is not reached in practice. If it were, the
            // method would return null.
            ex.printStackTrace();
        }
        return connectorInfo;
    }

    /**
     * 方法名称：getNewConnector
     * 功能描述：重载方法 
     * @param ipAddress
     * @param port
     * @param description
     * @param accessLevel
     * @return
     * @throws CSSException
     */
    public String[] getNewConnector(String ipAddress, String port,
            String description, String accessLevel)
            throws CSSException
    {
        // Same layout as the three-argument overload, except that secure is true here. Through
        // addServerConnector this also sets SSLEnabled, and clientAuth takes the given access
        // level.
        String[] connectorInfo = null;
        ArrayList connectorInfoList = new ArrayList();
        connectorInfoList.add((ipAddress == null) ? EMPTY : ipAddress); // 0
        connectorInfoList.add((port == null) ? EMPTY : port); // 1
        connectorInfoList.add("SSL"); // 2
        connectorInfoList.add((description != null) ? description : EMPTY);
        connectorInfoList.add("1000"); // 4
        connectorInfoList.add("500"); // 5
        connectorInfoList.add("1000"); // 6
        connectorInfoList.add("false"); // 7
        connectorInfoList.add("true"); // 8
        connectorInfoList.add("100"); // 9
        connectorInfoList.add("0"); // 10
        connectorInfoList.add("true"); // 11
        // A null access level becomes the empty string, and addServerConnector then leaves
        // clientAuth off the new connector.
        connectorInfoList.add((accessLevel == null) ? EMPTY : accessLevel);

        String[] keystoreInfo = getKeyStroeFileAndPassword();
        connectorInfoList.add((keystoreInfo[0] == null) ? EMPTY : keystoreInfo[0]);
        connectorInfoList.add((keystoreInfo[1] == null) ? EMPTY : keystoreInfo[1]);
        if (!keystoreInfo[2].equalsIgnoreCase(EMPTY))
        {
            connectorInfoList.add((keystoreInfo[2] == null) ? EMPTY : keystoreInfo[2]);
        }
        connectorInfo = convertObjetArryToStringArray(connectorInfoList
                .toArray());
        return connectorInfo;
    }
    
    /**
     * 方法名称：getKeyStroeFileAndPassword
     * 功能描述：得到key store和password
     * @return
     * @throws CSSException
     */
    private String[] getKeyStroeFileAndPassword()
            throws CSSException
    {
        // Slots 0 and 1 may stay null when the first connector lacks keystoreFile or keystorePass.
        // Slot 2 is never null once a connector is found.
        String[] keyStoreInfo = new String[3];

        // 建立XPATH
        XPath xpath = null;

        try
        {
            xpath = XPath.newInstance(this.strGetConnectorsXPath);
            List connectorList = xpath.selectNodes(currentDocument);
            if (null != connectorList.get(0))
            {
                Element connector = (Element) connectorList.get(0);
                // 得到key Store Path
                keyStoreInfo[0] = connector.getAttributeValue("keystoreFile");
                // password
                keyStoreInfo[1] = connector.getAttributeValue("keystorePass");
                String tempType = connector.getAttributeValue("keystoreType");
                keyStoreInfo[2] = (tempType != null) ? tempType : EMPTY;
            }
            else
            {
                System.out.println("connector is null");
            }

            // The array is returned in the else branch as well, with all three slots null.
            return keyStoreInfo;
        }
        catch (JDOMException e)
        {
            throw new CSSException("10490001",
                    "错误或异常发生在-->cn.com.talvevo.assp.CSS.config.ServerConfig.getKeyStroeFileAndPassword()",
                    "解析服务器配置文件错误");
        }
    }

    /**
     * 方法名称：deleteServerConnector
     * 功能描述：删除连接器 
     * @return 
     * @throws CSSException
     */
    public synchronized boolean deleteServerConnector()
    	throws CSSException
    {
        // Removes every Connector child of the first Catalina Service, in memory only. The result
        // is true when at least one was removed and false when there were none or the XPath
        // failed, since that exception is swallowed.
        boolean result = false;
        XPath xpath = null;
        try
        {
            xpath = XPath.newInstance(this.strGetServiceXPath);
            List serviceList = xpath.selectNodes(currentDocument);
            if (null != serviceList.get(0))
            {
                Element service = (Element) serviceList.get(0);
                // 删除所有Connector节点
                result = service.removeChildren("Connector");
            }

        }
        catch (JDOMException e)
        {

        }

        return result;
    }

    /**
     * 方法名称：addServerCapability
     * 功能描述：添加一般参数 
     * @param threadPoolSize
     * @param messageLinkLength
     * @param sessionTimeout
     * @return
     * @throws CSSException
     */
    public synchronized boolean addServerCapability(String threadPoolSize,
            String messageLinkLength, String sessionTimeout)
    		throws CSSException
    {
        // Only sessionTimeout is applied. It replaces the text of the first session-timeout
        // element in web.xml, and the change is kept in memory until doSubmit.
        boolean operationResult = false;
        // 建立XPATH
        XPath xpath = null;

        try
        {
            // 查询
            xpath = XPath.newInstance(this.strGetSessionTimeOutXpath);

            List sessionTimeOutList = xpath.selectNodes(webDocument);
            Element sessionTimeOut = (Element) sessionTimeOutList.get(0);
            // The value is stored verbatim, with no check that it is numeric.
            sessionTimeOut.setText(sessionTimeout);
            operationResult = true;
        }
        catch (JDOMException e)
        {
            throw new CSSException("10490001",
                    "错误或异常发生在-->cn.com.talvevo.assp.CSS.config.ServerConfig.addServerCapability()",
                    "解析服务器配置文件错误");
        }

        return operationResult;
    }

    /**
     * 方法名称：addKeyStore
     * 功能描述：添加keyStore
     * @param keyStoreFileName
     * @param password
     * @param keyStoreType
     * @return
     * @throws CSSException
     */
    public synchronized boolean addKeyStore(String keyStoreFileName,
            String password, String keyStoreType)
            throws CSSException
    {
        // Sets the same keystore file, password and type on every Catalina connector, overwriting
        // any existing values.
        boolean operationResult = false;
        // 建立XPATH
        XPath xpath = null;

        try
        {
            xpath = XPath.newInstance(this.strGetConnectorsXPath);
            List connectorList = xpath.selectNodes(currentDocument);
            for (int i = 0; i < connectorList.size(); i++)
            {
                Element aConnector = (Element) connectorList.get(i);
                // KEYSTOREFILE
                aConnector.setAttribute("keystoreFile", keyStoreFileName);
                // KEYSTOREPASS
                aConnector.setAttribute("keystorePass", password);
                // KEYSTORETYPE
                aConnector.setAttribute("keystoreType", keyStoreType);
            }
        }
        catch (JDOMException e)
        {
            throw new CSSException("10490001",
                    "错误或异常发生在-->cn.com.talvevo.assp.CSS.config.ServerConfig.addKeyStore()",
                    "解析服务器配置文件错误");
        }

        // Reached whenever the XPath succeeds, so the method returns true even when there are no
        // connectors to update.
        operationResult = true;
        return operationResult;
    }

    /**
     * 方法名称：doSubmit
     * 功能描述：提交当前配置
     * @return
     */
    public synchronized boolean doSubmit()
    {
        // Persists all in-memory edits made since the instance was built. Until this runs,
        // getConnectorList and the other reads see the edits but the files on disk do not.
        boolean operationResult = false;
        // Writes both documents back to the files this instance was built from.
        operationResult = this.doWriteConfig(currentDocument, serverXMLPath)
                && this.doWriteConfig(webDocument, webXMLPath);
        return operationResult;
    }

    /**
     * 方法名称：doWriteConfig
     * 功能描述：将文档更改写到配置文件中 
     * @param document DOMDOCUMENT
     * @param XMLPath XML配置文件路径
     * @return
     */
    protected boolean doWriteConfig(Document document, String XMLPath)
    {
        // Serialises the whole document, overwriting the target file. Returns false only on
        // IOException; other exceptions propagate to the caller.
        boolean operationResult = false;
        new XMLOutputter();
        // Pretty format re-indents the whole document, so the saved file's whitespace and layout
        // may differ from the original even where no values changed.
        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());

        // FileOutputStream truncates the file before output begins, so an IOException part-way through
        // can leave it incomplete. The method then returns false.
        try (FileOutputStream writer = new FileOutputStream(XMLPath))
        {
            outputter.output(document, writer);
            operationResult = true;
        }
        catch (IOException e)
        {
            operationResult = false;
        }

        return operationResult;
    }

    /**
     * 方法名称：convertObjetArryToStringArray
     * 功能描述：将Object数组转换为String数组
     * @param ObjectArray
     * @return
     * @throws CSSException
     */
    private String[] convertObjetArryToStringArray(Object[] ObjectArray)
        throws CSSException
    {
        // A null entry is not an instance of String, so a null as well as any non-String value
        // throws. Callers replace nulls with the empty string beforehand for this reason.
        String[] returnArray = new String[ObjectArray.length];

        for (int i = 0; i < ObjectArray.length; i++)
        {
            if (ObjectArray[i] instanceof String)
            {
                returnArray[i] = (String) ObjectArray[i];
            }
            else
            {
                throw new CSSException("Object -> String Error",
                        "错误或异常发生在-->cn.com.talvevo.assp.CSS.config.ServerConfig.convertObjetArryToStringArray()",
                        "Object -> String Error");
            }
        }

        return returnArray;
    }

    /**
     * 方法名称：doAccessPortProperty
     * 功能描述：访问属性文件 
     * @param portPropertyFile
     * @param defaultValue
     * @return
     */
    private String doAccessPortProperty(String portPropertyFile, String defaultValue)
    {
        // Looks up ServerManagePort in the given properties file and falls back to defaultValue in
        // each failure case, so the result is never null.
        String result = null;
        Properties properties = new Properties();
        // The existence and isFile checks send a missing path or a directory straight to the
        // default without opening anything.
        File tempFile = new File(portPropertyFile);

        if (tempFile.exists() && tempFile.isFile())
        {
            try (FileInputStream input = new FileInputStream(tempFile))
            {
                properties.load(input);
                // 读取端口属性，属性不存在时使用默认值
                result = properties.getProperty(ProPertiesKey, defaultValue);
            }
            catch (IOException e)
            {
                // The message goes to standard output only, and reading continues with the default
                // port.
                System.out
                        .println("没有成功初始化用户配置,用于指定端口的属性文件，此时端口使用确省值" + defaultValue);
                result = defaultValue;
            }
        }
        else
        {
            result = defaultValue;
        }

        return result;
    }

    public String getServerManagePort()
    {
        // Fixed when the instance is built. Editing the properties file afterwards has no effect
        // until a new instance is created, which getInstance never does once one exists.
        return this.serverManagePort;
    }

    public static void main(String[] args)
        throws Exception
    {
        // Uses the default paths derived from user.dir, so it only succeeds when run from a
        // directory that has conf/server.xml and webapps/ROOT/WEB-INF/web.xml beneath it.
        ServerConfig serverConfig = ServerConfig.getInstance();
        System.out.println(serverConfig.getServerManagePort());

    }
}
