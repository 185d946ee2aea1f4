package cn.rallerel.ht.shr.bean;

/**
 * One month of a date strip: month "7月" and year "2019" for display, y and m as numbers.
 */
public class YearMonthBean {

    private String month;
    private String year;
    private int y;
    private int m;
    private int dayStart;
    private boolean checked;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getM() {
        return m;
    }

    public void setM(int m) {
        this.m = m;
    }

    public void setDayStart(int dayStart) {
        this.dayStart = dayStart;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Same as isChecked, for Kotlin's checked property.
     */
    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Year followed by a two-digit month, e.g. "201907", the Month the server expects.
     */
    public String getYearMonth() {
        return m < 10 ? y + "0" + m : y + "" + m;
    }
}
