package cn.com.talvevo.sirius.ldap;

/**
 * 策略实体
 */
public class CyclePolicyEntity4Cron{
    
    /**
     * 策略类型
     */
    private PolicyType policyType;
    
    
    /**
     * 每小时分钟
     */
    private String minuteOfHour;
    
    /**
     * 每天小时
     */
    private String hourOfDay;
    
    /**
     * 每天分钟
     */
    private String minuteOfDay;
    
    /**
     * 每周星期几
     */
    private String dayOfWeek;
    
    /**
     * 每周小时
     */
    private String hourOfWeek;
    
    /**
     * 每周分钟
     */
    private String minuteOfWeek;
    
    /**
     * 每月 日
     */
    private String dayOfMonth;
    
    /**
     * 每月小时
     */
    private String hourOfMonth;
    
    /**
     * 每月分钟
     */
    private String minuteOfMonth;
    
    /**
     * 每季月
     */
    private String monthOfQuarter;
    
    /**
     * 每季日
     */
    private String dayOfQuarter;
    
    /**
     * 每季小时
     */
    private String hourOfQuarter;
    
    /**
     * 每季分钟
     */
    private String minuteOfQuarter;
    
    /**
     * 每年月
     */
    private String monthOfYear;
    
    /**
     * 每年日
     */
    private String dayOfYear;
    
    /**
     * 每年小时
     */
    private String hourOfYear;
    
    /**
     * 每年分钟
     */
    private String minuteOfYear;

    /**
     * @return the policyType
     */
    public PolicyType getPolicyType() {
        // policyType and the schedule fields are independent. Setting one neither clears nor
        // checks any other, so fields from other policy types stay as they were.
        return policyType;
    }

    /**
     * @param policyType the policyType to set
     */
    public void setPolicyType(PolicyType policyType) {
        // No default is applied, so policyType stays null until it is set.
        this.policyType = policyType;
    }

    /**
     * @return the minuteOfHour
     */
    public String getMinuteOfHour() {
        // All schedule values are kept as the given strings, with no parsing or range check.
        // Out-of-range or empty text such as "75" or "" is stored unchanged, and any checking is
        // left to whoever reads it.
        return minuteOfHour;
    }

    /**
     * @param minuteOfHour the minuteOfHour to set
     */
    public void setMinuteOfHour(String minuteOfHour) {
        this.minuteOfHour = minuteOfHour;
    }

    /**
     * @return the hourOfDay
     */
    public String getHourOfDay() {
        // Like every field here, this returns null until its setter is called.
        return hourOfDay;
    }

    /**
     * @param hourOfDay the hourOfDay to set
     */
    public void setHourOfDay(String hourOfDay) {
        this.hourOfDay = hourOfDay;
    }

    /**
     * @return the minuteOfDay
     */
    public String getMinuteOfDay() {
        return minuteOfDay;
    }

    /**
     * @param minuteOfDay the minuteOfDay to set
     */
    public void setMinuteOfDay(String minuteOfDay) {
        this.minuteOfDay = minuteOfDay;
    }

    /**
     * @return the dayOfWeek
     */
    public String getDayOfWeek() {
        return dayOfWeek;
    }

    /**
     * @param dayOfWeek the dayOfWeek to set
     */
    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    /**
     * @return the hourOfWeek
     */
    public String getHourOfWeek() {
        return hourOfWeek;
    }

    /**
     * @param hourOfWeek the hourOfWeek to set
     */
    public void setHourOfWeek(String hourOfWeek) {
        this.hourOfWeek = hourOfWeek;
    }

    /**
     * @return the minuteOfWeek
     */
    public String getMinuteOfWeek() {
        return minuteOfWeek;
    }

    /**
     * @param minuteOfWeek the minuteOfWeek to set
     */
    public void setMinuteOfWeek(String minuteOfWeek) {
        this.minuteOfWeek = minuteOfWeek;
    }

    /**
     * @return the dayOfMonth
     */
    public String getDayOfMonth() {
        return dayOfMonth;
    }

    /**
     * @param dayOfMonth the dayOfMonth to set
     */
    public void setDayOfMonth(String dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    /**
     * @return the hourOfMonth
     */
    public String getHourOfMonth() {
        return hourOfMonth;
    }

    /**
     * @param hourOfMonth the hourOfMonth to set
     */
    public void setHourOfMonth(String hourOfMonth) {
        this.hourOfMonth = hourOfMonth;
    }

    /**
     * @return the minuteOfMonth
     */
    public String getMinuteOfMonth() {
        return minuteOfMonth;
    }

    /**
     * @param minuteOfMonth the minuteOfMonth to set
     */
    public void setMinuteOfMonth(String minuteOfMonth) {
        this.minuteOfMonth = minuteOfMonth;
    }

    /**
     * @return the monthOfQuarter
     */
    public String getMonthOfQuarter() {
        // Month values, whether per quarter or per year, are plain strings. Nothing here limits
        // them to 1-3 or 1-12.
        return monthOfQuarter;
    }

    /**
     * @param monthOfQuarter the monthOfQuarter to set
     */
    public void setMonthOfQuarter(String monthOfQuarter) {
        this.monthOfQuarter = monthOfQuarter;
    }

    /**
     * @return the dayOfQuarter
     */
    public String getDayOfQuarter() {
        return dayOfQuarter;
    }

    /**
     * @param dayOfQuarter the dayOfQuarter to set
     */
    public void setDayOfQuarter(String dayOfQuarter) {
        this.dayOfQuarter = dayOfQuarter;
    }

    /**
     * @return the hourOfQuarter
     */
    public String getHourOfQuarter() {
        return hourOfQuarter;
    }

    /**
     * @param hourOfQuarter the hourOfQuarter to set
     */
    public void setHourOfQuarter(String hourOfQuarter) {
        this.hourOfQuarter = hourOfQuarter;
    }

    /**
     * @return the minuteOfQuarter
     */
    public String getMinuteOfQuarter() {
        return minuteOfQuarter;
    }

    /**
     * @param minuteOfQuarter the minuteOfQuarter to set
     */
    public void setMinuteOfQuarter(String minuteOfQuarter) {
        this.minuteOfQuarter = minuteOfQuarter;
    }

    /**
     * @return the monthOfYear
     */
    public String getMonthOfYear() {
        return monthOfYear;
    }

    /**
     * @param monthOfYear the monthOfYear to set
     */
    public void setMonthOfYear(String monthOfYear) {
        this.monthOfYear = monthOfYear;
    }

    /**
     * @return the dayOfYear
     */
    public String getDayOfYear() {
        // dayOfYear is a separate string from monthOfYear. No combination of the two is checked
        // here.
        return dayOfYear;
    }

    /**
     * @param dayOfYear the dayOfYear to set
     */
    public void setDayOfYear(String dayOfYear) {
        this.dayOfYear = dayOfYear;
    }

    /**
     * @return the hourOfYear
     */
    public String getHourOfYear() {
        return hourOfYear;
    }

    /**
     * @param hourOfYear the hourOfYear to set
     */
    public void setHourOfYear(String hourOfYear) {
        this.hourOfYear = hourOfYear;
    }

    /**
     * @return the minuteOfYear
     */
    public String getMinuteOfYear() {
        return minuteOfYear;
    }

    /**
     * @param minuteOfYear the minuteOfYear to set
     */
    public void setMinuteOfYear(String minuteOfYear) {
        this.minuteOfYear = minuteOfYear;
    }
    
    
}
