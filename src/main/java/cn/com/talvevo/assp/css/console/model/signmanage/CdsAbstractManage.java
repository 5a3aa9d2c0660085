/*
 * Shared helpers for the signing-management classes: building and editing JDOM elements, loading
 * X.509 certificates, checking a certificate against a set of root certificates, and writing,
 * opening and deleting files. Directory and file name arguments are trimmed, and a blank file name
 * makes the directory string the full file path. getX509Cert(dir, fileName) goes through
 * getFileInputStream and then getX509Cert(InputStream), while saveFile makes the directory before
 * handing the bytes to writeFile. PKI and file I/O failures are rethrown as CSSException with an
 * error code and the method's position.
 */
package cn.com.talvevo.assp.css.console.model.signmanage;

import cn.com.talvevo.assp.css.CSSConstants;
import cn.com.talvevo.assp.css.exception.CSSException;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;

import org.jdom.Element;

@SuppressWarnings("unchecked")
public abstract class CdsAbstractManage {
    private static final String positionClass = CdsAbstractManage.class
            .getName();

    public CdsAbstractManage() {
    }

    /**
     * Returns null and leaves the parent untouched when the parent or name is missing; otherwise
     * the element from createElement becomes the parent's last child and is returned so callers
     * can nest more content.
     */
    protected Element addElement(Element parentElem, String elemName,
            String elemText) {
        if (parentElem == null || elemName == null || elemName.equals(""))
            return null;
        Element em = createElement(elemName, elemText);
        parentElem.addContent(em);
        return em;
    }

    protected Element createElement(String elemName, String elemText) {
        if (elemName == null || elemName.equals(""))
            return null;
        Element em = new Element(elemName);
        em.setText(elemText);

        return em;
    }

    /**
     * Changes only the first existing child with that name and, unlike addElement, never creates
     * one.
     */
    protected Element editElement(Element parentElem, String elemName,
            String elemText) {
        if (parentElem == null || elemName == null || elemName.equals(""))
            return null;
        Element elem = parentElem.getChild(elemName);
        elem.setText(elemText);
        return elem;
    }

    /**
     * A null stream gives a null certificate instead of an error, so callers must check the
     * result.
     */
    protected X509Cert getX509Cert(InputStream is) throws CSSException {
        X509Cert cert = null;
        if (is != null) {
            try {
                cert = new X509Cert(is);
            } catch (PKIException e) {
                throw new CSSException("10706375", "创建X509证书出现异常！",
                        positionClass + ".getX509Cert()", e);
            }
        }
        return cert;
    }

    /**
     * A blank directory, or a path that is not an existing regular file (getFileInputStream then
     * returns null), yields null rather than an exception.
     */
    protected X509Cert getX509Cert(String dir, String fileName)
            throws FileNotFoundException, CSSException {
        if (dir == null || dir.trim().equals(""))
            return null;

        InputStream is = getFileInputStream(dir, fileName);
        return getX509Cert(is);
    }

    /**
     * Returns "0" when no root in rcs verifies rc, "1" when rc's issuer equals its subject (only
     * the names are compared and rcs is not searched), and otherwise the hexadecimal serial of the
     * first root for which signRootCertContainer.verify(root, rc) succeeds. Null or empty input
     * throws CSSException.
     */
    protected String verifyCertChain(X509Cert rc, Collection<X509Cert> rcs)
            throws CSSException {
        if (rc == null || rcs == null || rcs.size() == 0 || rcs.isEmpty()) {
            throw new CSSException("10706376", positionClass + ".verifyCertChain()",
                    "签名根证书或根证集合不容许为空！");
        }
        // 设置初始值为不属于证书链的情况。
        String rs = "0";
        X509Cert t_rc = null;
        if (!rc.getIssuer().equals(rc.getSubject())) {
            for (Iterator<X509Cert> iter = rcs.iterator(); iter.hasNext();) {
                t_rc = iter.next();
                if (CSSConstants.signRootCertContainer.verify(t_rc, rc)) { // 验证用户上传证书对应服务签名根证
                    // A serial of 4096 becomes "1000".
                    rs = t_rc.getSerialNumber().toString(16);
                    break;
                }
            }
        } else {
            // 此处表示为用户上传的是签名根证书的情况。
            rs = "1";
        }
        return rs;

    }

    protected boolean saveFile(byte[] fileDate, String directory,
            String fileName) throws CSSException {
        String dir = "";
        if (directory == null
                || (dir = directory.trim()).equals(""))
            return false;
        String fn = "";
        boolean flag = false;
        File file = null;
        // With no file name the directory string is the full path and is split, e.g.
        // "/data/certs/a.cer" gives directory "/data/certs" and name "a.cer".
        if (fileName == null
                || (fn = fileName.trim()).equals("")) {
            file = new File(dir);
            dir = file.getParent();
            fn = file.getName();
        }
        file = new File(dir);
        // The result of mkdirs is not used; the isDirectory test below returns false if the path
        // still is not a directory.
        if (!file.exists())
            file.mkdirs();
        if (!file.isDirectory())
            return false;
        try {
            flag = writeFile(fileDate, dir,
                    fn);
        } catch (FileNotFoundException e) {
            throw new CSSException("10706378", "写文件出现异常，文件没有找到！",
                    positionClass + ".saveFile()", e);
        } catch (IOException e) {
            throw new CSSException("10706379", "写文件出现IO异常！",
                    positionClass + ".saveFile()", e);
        }
        return flag;
    }

    /**
     * Creates or overwrites directory/fileName with the whole array and returns true; null data or
     * a blank directory returns false. An IOException from close is printed and rethrown, and
     * coming from the finally block it replaces any exception already propagating.
     */
    private boolean writeFile(byte fileDate[], String directory,
            String fileName) throws FileNotFoundException, IOException {
        String dir = "";
        if (fileDate == null || directory == null
                || (dir = directory.trim()).equals(""))
            return false;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(dir, fileName.trim()));
            fos.write(fileDate);
            fos.flush();
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                    System.err.println("写文件时关闭FileOutputStream出现异常。位置：" + positionClass + ".writeFile()");
                    throw e;
                }

        }
        return true;
    }

    /**
     * Uses directory + separator + name, or the directory alone when the name is blank, and
     * returns null unless that is an existing regular file; the caller must close the returned
     * stream.
     */
    protected FileInputStream getFileInputStream(String directory, String fileName)
            throws FileNotFoundException {
        String dir = "";
        if (directory == null
                || (dir = directory.trim()).equals(""))
            return null;
        String fn = "";
        FileInputStream fis = null;
        File file = null;
        if (fileName == null
                || (fn = fileName.trim()).equals("")) {
            file = new File(dir);
        } else
            file = new File(dir + File.separator + fn);
        if (file.isFile() && file.exists())
            fis = new FileInputStream(file);
        return fis;
    }

    /**
     * Same path rules as getFileInputStream; false when the path is not a regular file or the
     * delete fails.
     */
    protected boolean removeFile(String directory, String fileName) {
        String dir = "";
        if (directory == null
                || (dir = directory.trim()).equals(""))
            return false;
        String fn = "";
        boolean res = false;
        File file = null;
        if (fileName == null
                || (fn = fileName.trim()).equals("")) {
            file = new File(dir);
        } else
            file = new File(dir + File.separator + fn);
        if (file.isFile() && file.exists())
            res = file.delete();
        return res;
    }
}
