/*
 * Plain mutable bean with nine properties, eight String and one Long, each read and written
 * through a matching getter and setter. There is no validation or derived state, and nothing ties
 * the fields together.
 */
package com.iflytek.uaac.common.domain;

public class Dict {
    private String dm;
    private String mc;
    private String jc;
    private String sm;
    private String pyjp;
    private String lxjp;
    private String sourceid;
    private String yxx;
    /**
     * Being a boxed Long, px stays null until set, and unboxing it into a long while null throws
     * NullPointerException.
     */
    private Long px;

    /**
     * The no-argument constructor leaves every field null, so callers fill the bean through its
     * setters.
     */
    public Dict() {}

    public String getDm() {
        return dm;
    }

    public void setDm(String dm) {
        this.dm = dm;
    }

    public String getMc() {
        return mc;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public String getJc() {
        return jc;
    }

    public void setJc(String jc) {
        this.jc = jc;
    }

    public String getSm() {
        return sm;
    }

    public void setSm(String sm) {
        this.sm = sm;
    }

    public String getPyjp() {
        return pyjp;
    }

    public void setPyjp(String pyjp) {
        this.pyjp = pyjp;
    }

    public String getLxjp() {
        return lxjp;
    }

    public void setLxjp(String lxjp) {
        this.lxjp = lxjp;
    }

    public String getSourceid() {
        return sourceid;
    }

    public void setSourceid(String sourceid) {
        this.sourceid = sourceid;
    }

    public String getYxx() {
        return yxx;
    }

    public void setYxx(String yxx) {
        this.yxx = yxx;
    }

    public Long getPx() {
        return px;
    }

    public void setPx(Long px) {
        this.px = px;
    }

}
