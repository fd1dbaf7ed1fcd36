/*
 * Wraps one IP lookup response: a numeric status, a message, a nested DetailBean and several id
 * and version strings, each exposed through a plain getter and setter. IPRequestListener.onSuccess
 * hands a caller the status alongside one of these beans.
 */
package com.lantavan.sdk.addiction.net.ip;

public class IPBean {
    private String api_version;

    /**
     * This is null until setDetail is called, so callers reading location data through getDetail
     * must check for null first.
     */
    private DetailBean detail;

    private String is_gen;

    private String message;

    private String server_ip;

    /**
     * Defaults to 0 when never set; nothing here gives meaning to particular status values.
     */
    private int status;

    private String sysbkup_id;

    private String system_id;

    public void setApi_version(String api_version) {
        this.api_version = api_version;
    }

    public String getApi_version() {
        return api_version;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public void setIs_gen(String is_gen) {
        this.is_gen = is_gen;
    }

    public String getIs_gen() {
        return is_gen;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setServer_ip(String server_ip) {
        this.server_ip = server_ip;
    }

    public String getServer_ip() {
        return server_ip;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setSysbkup_id(String sysbkup_id) {
        this.sysbkup_id = sysbkup_id;
    }

    public String getSysbkup_id() {
        return sysbkup_id;
    }

    public void setSystem_id(String system_id) {
        this.system_id = system_id;
    }

    public String getSystem_id() {
        return system_id;
    }
}
