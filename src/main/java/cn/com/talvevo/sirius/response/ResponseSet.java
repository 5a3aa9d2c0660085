/*
 * Defines what every response exposes: service type, outcome, version, finish time and its XML
 * form.
 */
package cn.com.talvevo.sirius.response;

import java.util.Date;

/**
 * 响应信息的基本接口定义
 */
public interface ResponseSet {

	int getSvcType();

	boolean isSucceed();

	String getVersion();

	void setVersion(String version);

	String toXMLString();

	Date getFinishedTime();
}
