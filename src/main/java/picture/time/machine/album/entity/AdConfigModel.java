/*
 * Plain data holder for a server reply: a numeric result code, a message, a string-to-string map
 * and two int flags, each with its own getter and setter.
 */
package picture.time.machine.album.entity;

import java.util.Map;

public class AdConfigModel {

    /**
     * Reference values for code; setCode accepts any int, so nothing here limits code to these
     * three.
     */
    public static final int SUCCESSCODE = 200;
    public static final int USEREXISTCODE = 1;
    public static final int ERRORCODE = 0;

    private int code;
    private String msg;
    private Map<String, String> obj;
    private int vacation;
    private int closeAd;

    public int getCloseAd() {
        return closeAd;
    }

    public void setCloseAd(int closeAd) {
        this.closeAd = closeAd;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }

    public int getVacation() {
        return vacation;
    }

    public void setVacation(int vacation) {
        this.vacation = vacation;
    }

}
