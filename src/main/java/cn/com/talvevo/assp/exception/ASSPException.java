/*
 * Root application exception that keeps an error code, an optional description and an optional
 * position alongside the usual cause. Every constructor except the empty one passes its arguments
 * into the four-argument constructor.
 */
package cn.com.talvevo.assp.exception;

/**
 * 应用级异常根类：错误码、错误描述与错误发生位置。
 * getMessage() 返回错误描述（无描述时返回错误码）。
 */
public class ASSPException extends Exception {

	private static final long serialVersionUID = 1L;

	private String errCode;

	private String errDesc;

	private String errPosition;

	public ASSPException() {
		super();
	}

	public ASSPException(String _errCode) {
		this(_errCode, null, null, null);
	}

	public ASSPException(String _errCode, Throwable t) {
		this(_errCode, null, null, t);
	}

	public ASSPException(String _errCode, String _errDesc) {
		this(_errCode, _errDesc, null, null);
	}

	/**
	 * Watch the argument order: this overload takes the position before the description, while the
	 * four-argument constructor takes the description first.
	 */
	public ASSPException(String _errCode, String _errPosition, String _errDesc) {
		this(_errCode, _errDesc, _errPosition, null);
	}

	public ASSPException(String _errCode, String _errDesc, Throwable t) {
		this(_errCode, _errDesc, null, t);
	}

	public ASSPException(String _errCode, String _errDesc, String _errPosition, Throwable t) {
		super(_errDesc != null ? _errDesc : _errCode, t);
		this.errCode = _errCode;
		this.errDesc = _errDesc;
		this.errPosition = _errPosition;
	}

	public String getErrCode() {
		return errCode;
	}

	public String getErrDesc() {
		return errDesc;
	}

	public String getErrPosition() {
		return errPosition;
	}
}
