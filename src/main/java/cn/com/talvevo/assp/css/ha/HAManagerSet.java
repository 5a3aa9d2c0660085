/*
 * Entry points for the HA layer that load the HA control and share configuration files as
 * Properties. They also run the connection test script and read its status from the result file,
 * all through HAOpert static helpers with paths from HAConstants.
 */
package cn.com.talvevo.assp.css.ha;

import java.io.IOException;
import java.util.Properties;

/**
 * <p>Title: JIT99</p>
 *
 * <p>Description: HA应用层</p>
 *
 */
public class HAManagerSet {
    public HAManagerSet() {
    }

    public static void main(String[] args) {
        // Manual check that prints selected keys; getCtrlPro returns null when the path is not a
        // regular file, and the getProperty calls then fail.
        java.util.Properties hactrl_pro = getCtrlPro("/etc/rc.d/rc3.d/ha_ctrl.conf");
        System.out.println(hactrl_pro.getProperty("mode"));
        System.out.println(hactrl_pro.getProperty("ha_role"));
        System.out.println(hactrl_pro.getProperty("rsever_root_passwd"));

        java.util.Properties hahare_pro = getSharePro("/etc/rc.d/rc3.d/ha_share.conf");
        System.out.println(hahare_pro.getProperty("master"));
        System.out.println(hahare_pro.getProperty("vip"));
    }

    /**
     * 获得HA控制配置文件的Properties
     * @param filePath String
     * @return Properties
     */
    public static java.util.Properties getCtrlPro(String filePath) {
        return HAOpert.getPropertiesObj(filePath);
    }

    /**
     * 获得HA共享配置文件的Properties
     * @param filePath String
     * @return Properties
     */
    public static java.util.Properties getSharePro(String filePath) {
        return HAOpert.getPropertiesObj(filePath);
    }

    /**
     * 获得HA测试的结果(相当于一个命令)
     * @return boolean
     */
    public static boolean testConnection() {
        // True only when the script exits with code 0; a failure to start it also yields false.
        return HAOpert.processCommand(HAConstants.test_connection);
    }

    /**
     * 获得HA测试的结果(经过测试,并读取结果)
     * @return String
     */
    public static String getTestResult() {
        // "-1" stays when the script exits non-zero; if it succeeds but the result file is missing
        // or lacks the status key, null is returned instead.
        String state = "-1";
        boolean bln = false;
        try {
            bln = HAManagerSet.testConnection();
            if (bln) {
                state = HAOpert.getPropertiesValue(HAConstants.test_connection_result,
                                                   HAConstants.test_connection_key);
            }
        } catch (IOException e) {
            System.out.println("HA连接测试出错!");
            e.printStackTrace();
        }
        System.out.println("state=" + state);
        return state;
    }
}
