/*
 * Wraps a license file loaded through IDAFormula and offers checks against the values read from
 * it. loadLicenseKeys must be called first, because every getter reads from the instance it
 * stores, which is null until then. Each getter copies one license value into its matching field
 * and returns it. Each getter turns a LicenseException into a CinasException with its own code,
 * 19907002 to 19907007. The three verify methods do not use the stored license; the caller passes
 * in the values to compare.
 */
package cn.com.talvevo.assp.tools.license;

import cn.com.talvevo.assp.tools.CinasException;
import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.license.LicenseException;

import java.net.InetAddress;
import java.util.Date;

public class LicenseManager {

    private String sProductName;
    private String sValidation;
    private String sRequestcount;
    private String sIp;
    private String sComment;
    private String sCustomValue;
    /**
     * Set only by loadLicenseKeys; every getter dereferences it, so a getter called before a
     * successful load fails with a NullPointerException rather than a CinasException.
     */
    private IDAFormula instance = null;

    public LicenseManager() {
    }

    public void loadLicenseKeys(String licenPath) throws CinasException {
        try {
            // Any failure while loading, not only a LicenseException, becomes error code 19907001,
            // and the earlier instance is kept.
            instance = IDAFormula.getInstance(licenPath);
        } catch (Exception e) {
            throw new CinasException("19907001",
                    "cn.com.talvevo.assp.tools.license.LoadLicenseThread()",
                    "License文件读取失败", e);
        }
    }

    public String getProductName() throws CinasException {
        try {
            sProductName = instance.getSystemValue1();
            return sProductName;
        } catch (LicenseException e) {
            throw new CinasException("19907002",
                    "cn.com.talvevo.assp.tools.license.getProductName()",
                    "License软件名称读取异常", e);
        }
    }

    public String getValidation() throws CinasException {
        try {
            // The validity period comes back as the raw string; the caller must parse it into a
            // Date before passing it to verifyPeriod.
            sValidation = instance.getSystemValue3();

            return sValidation;
        } catch (LicenseException e) {
            throw new CinasException("19907003",
                    "cn.com.talvevo.assp.tools.license.getValidation()",
                    "License有效期读取异常", e);
        }
    }

    public String getRequestcount() throws CinasException {
        try {
            sRequestcount = instance.getSystemValue4();
            return sRequestcount;
        } catch (LicenseException e) {
            throw new CinasException("19907004",
                    "cn.com.talvevo.assp.tools.license.getRequestcount()",
                    "License最大并发数读取异常", e);
        }
    }

    public String getIp() throws CinasException {
        try {
            // "IP" and "Wizard" are custom keys inside the license, read through the same call
            // that getCustomValue uses for any key.
            sIp = instance.getCustomValue("IP");
            return sIp;

        } catch (LicenseException e) {
            throw new CinasException("19907005",
                    "cn.com.talvevo.assp.tools.license.getIp()",
                    "License用户IP读取异常", e);

        }
    }

    public String getComment() throws CinasException {
        try {
            sComment = instance.getCustomValue("Wizard");
            return sComment;
        } catch (LicenseException e) {
            throw new CinasException("19907006",
                    "cn.com.talvevo.assp.tools.license.getComment()",
                    "License备注读取异常", e);
        }
    }

    public String getCustomValue(String tCustomValue) throws CinasException {
        try {
            sCustomValue = instance.getCustomValue(tCustomValue);
            return sCustomValue;
        } catch (LicenseException e) {
            throw new CinasException("19907007",
                    "cn.com.talvevo.assp.tools.license.getCustomValue(String tCustomValue)",
                    "License自定义属性读取异常", e);
        }

    }

    /**
     * License未指定IP时通过；否则须与本机某个地址一致。
     * 
     * @param LocalIPs
     * @param LicenseIP
     * @return
     */

    public boolean verifyIp(InetAddress[] LocalIPs, String LicenseIP) {
        // A null LicenseIP means no address restriction, so the check passes. A null or empty
        // address array cannot match anything, so it fails.
        int tmpFlag = 0;
        if (LicenseIP != null) {
            if (LocalIPs == null)
                return false;
            for (int i = 0; i < LocalIPs.length; i++) {
                // The license value is trimmed, but the local text from getHostAddress is not, so
                // a padded license entry still matches. The loop keeps going after a match.
                if (LicenseIP.trim().equals((LocalIPs[i]).getHostAddress())) {
                    tmpFlag = 1;
                }
            }
        } else {
            tmpFlag = 1;
        }
        if (tmpFlag == 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean verifyPeriod(Date verifyDate, Date licensedate) {
        if (licensedate != null) {
            // The license must expire strictly after verifyDate; equal instants fail. A null
            // license date means no expiry.
            if (licensedate.compareTo(verifyDate) <= 0) {
                return false;
            }
        }
        return true;
    }

    public boolean verifyProductName(String verifyProductName,
            String LicenseProduct) {
        // A null requested name always fails. A null license product fails through equals, which
        // returns false for null.
        if (verifyProductName != null) {
            if (verifyProductName.equals(LicenseProduct)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
