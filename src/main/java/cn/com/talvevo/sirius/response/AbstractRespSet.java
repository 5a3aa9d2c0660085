/*
 * Supplies the service type, version and finish time shared by the response classes. isSucceed and
 * toXMLString are left to subclasses. The stored service type also lets ExceptionRespSet choose
 * its XML layout.
 */
package cn.com.talvevo.sirius.response;

import java.io.Serializable;
import java.util.Date;

/**
 * 响应请求信息的抽象基类
 */
public abstract class AbstractRespSet implements ResponseSet, Serializable {
	private static final long serialVersionUID = -7000980412929229278L;
	private int svcType;
	private String version;
	/**
	 * Null until setFinishedTime is called; the constructor does not set it.
	 */
	private Date finishedTime;

	protected AbstractRespSet(int svcType, String version) {
		this.svcType = svcType;
		this.version = version;
	}

	public int getSvcType() {
		return this.svcType;
	}

	public void setSvcType(int svcType) {
		this.svcType = svcType;
	}

	public String getVersion() {
		return this.version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setFinishedTime(Date date) {
		this.finishedTime = date;
	}

	public Date getFinishedTime() {
		return finishedTime;
	}

	public abstract String toXMLString();

}
