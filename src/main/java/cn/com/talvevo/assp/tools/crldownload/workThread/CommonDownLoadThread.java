/*
 * Declares an empty abstract Thread subclass that adds no fields or methods.
 */
package cn.com.talvevo.assp.tools.crldownload.workThread;

public abstract class CommonDownLoadThread extends Thread {
}
