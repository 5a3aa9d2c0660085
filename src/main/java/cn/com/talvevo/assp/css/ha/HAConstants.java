package cn.com.talvevo.assp.css.ha;

/**
 * <p>Title: JIT99</p>
 *
 * <p>Description: HA </p>
 *
 */
public class HAConstants {
    //CSS节点ha配置文件之一
    public static final String ha_ctrl =
            "/etc/rc.d/rc3.d/ha_ctrl.conf";

    //CSS节点ha配置文件之一
    public static final String ha_share =
            "/etc/rc.d/rc3.d/ha_share.conf";

    //脚本,测试HA的连接情况,并把结果写入文件 test_connection_result
    public static final String test_connection =
            "/etc/rc.d/rc3.d/network_conn_ping_test.sh";
    //连接测试的结果文件
    public static final String test_connection_result =
            "/etc/rc.d/rc3.d/ping_status";

    //测试HA连接情况的关键KEY
    public static final String test_connection_key = "status";
}
