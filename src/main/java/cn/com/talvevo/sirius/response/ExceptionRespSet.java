/*
 * Represents a failed request and carries only an error code, so isSucceed always returns false.
 * toXMLString picks one of three XML layouts from the service type kept in the base class, so the
 * reply follows the service that failed. Envelope creation and envelope verification report status
 * false with an errcode on their own result element. Every other type gets a generic errBussiness
 * response holding an Exception element.
 */
package cn.com.talvevo.sirius.response;

/**
 * 异常应答对象定义
 */
public class ExceptionRespSet extends AbstractRespSet {

	private static final long serialVersionUID = -3475429250410851764L;
	private String errorCode;

	/**
	 * The svcType given here decides the XML layout later; setSvcType on the base class can still
	 * change it before toXMLString is called.
	 */
	public ExceptionRespSet(int svcType, String version, String errorCode) {
		super(svcType, version);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return this.errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public boolean isSucceed() {
		return false;
	}

	private String toXMLString4DSign() {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("<?xml version=\"1.0\"").append(" encoding=")
				.append("\"").append("UTF-8").append("\"")
				.append(" standalone=").append("\"").append("yes").append("\"")
				.append("?>").append("\n");
		stringbuffer.append("<DSignContext Version=\"").append(getVersion())
				.append("\">").append("\n");
		// Used for every type other than 5 and 6, including type 1 set by DSignResponseSet.
		stringbuffer.append("<Response svcid=\"errBussiness\">").append("\n");
		// A null error code is written as the text null, because StringBuffer.append prints null
		// references that way; no newline follows, so the closing Response tag lands on the same
		// line.
		stringbuffer.append("<Exception errcode=\"").append(getErrorCode())
				.append("\"/>");
		stringbuffer.append("</Response>").append("\n")
				.append("</DSignContext>");
		return stringbuffer.toString();
	}

	private String toXMLString4DoEnvelop() {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("<?xml version=\"1.0\"").append(" encoding=")
				.append("\"").append("UTF-8").append("\"")
				.append(" standalone=").append("\"").append("yes").append("\"")
				.append("?>").append("\n");
		stringbuffer.append("<DSignContext Version=\"").append(getVersion())
				.append("\">").append("\n");
		stringbuffer.append("<Response svcid=")
				.append("\"")
				.append("doEnvelop")
				.append("\">")
				.append("\n");
		// Status and errcode share the doEnvelopResult element that DoEnvelopResponse uses for
		// success, so a reader of a doEnvelop reply checks one element for either outcome.
		stringbuffer.append("<doEnvelopResult status=").append("\"")
				.append(false).append("\" errcode=\"").append(getErrorCode())
				.append("\"/>").append("\n");
		stringbuffer.append("</Response>").append("\n")
				.append("</DSignContext>");
		return stringbuffer.toString();
	}

	private String toXMLString4VerifyEnvelop() {
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append("<?xml version=\"1.0\"").append(" encoding=")
				.append("\"").append("UTF-8").append("\"")
				.append(" standalone=").append("\"").append("yes").append("\"")
				.append("?>").append("\n");
		stringbuffer.append("<DSignContext Version=\"").append(getVersion())
				.append("\">").append("\n");
		stringbuffer.append("<Response svcid=")
				.append("\"")
				.append("verifyEnvelop")
				.append("\">")
				.append("\n");
		stringbuffer.append("<verifyEnvelopResult status=").append("\"")
				.append(false).append("\" errcode=\"").append(getErrorCode())
				.append("\"/>").append("\n");
		stringbuffer.append("</Response>").append("\n")
				.append("</DSignContext>");
		return stringbuffer.toString();
	}

	public String toXMLString() {
		// 5: 制作信封, 6: 验证信封, 其余按数字签名业务处理
		switch (getSvcType()) {
		case 5:
			return toXMLString4DoEnvelop();
		case 6:
			return toXMLString4VerifyEnvelop();
		default:
			return toXMLString4DSign();
		}
	}
}
