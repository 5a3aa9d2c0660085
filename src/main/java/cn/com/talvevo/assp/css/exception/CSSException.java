package cn.com.talvevo.assp.css.exception;

import cn.com.talvevo.assp.exception.ASSPException;

/**
 * <p>Title: JIT99</p>
 *
 * <p>Description:应用级服务器异常“根类”， 定义可被系统处理的错误
 * 系统所有特定的错误都应被最终转换为一个本类的实例对象</p>
 *
 */
public class CSSException extends ASSPException {
	/**
	 * Every constructor only forwards to the matching ASSPException constructor, so the meaning of
	 * each argument is defined there.
	 */
	private static final long serialVersionUID = 5457488741953575889L;

	/**
     * 构造一个具有指定错误码的CSS异常
     * @param _errCode
     */
    public CSSException(String _errCode) {
        super(_errCode);
    }

    /**
     * 构造一个具有指定错误信息的CSS异常
     * @param _errCode
     * @param t
     */
    public CSSException(String _errCode, Throwable t) {
        super(_errCode, t);
    }

    /**
     * 构造一个具有指定错误描述信息的CSS异常
     * @param _errCode
     * @param _errDesc
     */
    public CSSException(String _errCode, String _errDesc) {
        super(_errCode, _errDesc);
    }

    /**
     * 构造一个具有指定错误发生位置说明信息的CSS异常
     * @param _errCode
     * @param _errPosition
     * @param _errDesc
     */
    public CSSException(String _errCode, String _errPosition, String _errDesc) {
        super(_errCode, _errPosition, _errDesc);
    }

    /**
     * 构造一个具有指定错误描述信息和错误信息的CSS异常
     * @param _errCode
     * @param _errDesc
     * @param t
     */
    public CSSException(String _errCode, String _errDesc, Throwable t) {
        super(_errCode, _errDesc, t);
    }

    /**
     * 构造一个具有指定错误描述信息，错误信息，错误发生位置说明信息的CSS异常
     * @param _errCode
     * @param _errDesc
     * @param _errPosition
     * @param t
     */
    public CSSException(String _errCode, String _errDesc, String _errPosition,
        Throwable t) {
        super(_errCode, _errDesc, _errPosition, t);
    }	
}
