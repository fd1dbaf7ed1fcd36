/*
 * Holds the location details of one IP lookup: country names and codes, city, region, connection
 * speed, the IP itself and a transaction id. Each field has a plain getter and setter with no
 * checks or logic, and IPBean carries one of these as its detail field. Fields never set keep Java
 * defaults, so the string fields read as null and the int codes and confidence read as 0, which a
 * caller cannot tell apart from a real value of 0.
 */
package com.lantavan.sdk.addiction.net.ip;

public class DetailBean {
    private String country;

    private String geo_city;

    private String geo_conn_speed;

    private int geo_continent_code;

    private String geo_country;

    private int geo_country_code;

    /**
     * There is no range check on this int; the setter stores any value as given.
     */
    private int geo_country_conf;

    private String geo_region;

    private String ip;

    private String trans_id;

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountry() {
        return country;
    }

    public void setGeo_city(String geo_city) {
        this.geo_city = geo_city;
    }

    public String getGeo_city() {
        return geo_city;
    }

    public void setGeo_conn_speed(String geo_conn_speed) {
        this.geo_conn_speed = geo_conn_speed;
    }

    public String getGeo_conn_speed() {
        return geo_conn_speed;
    }

    public void setGeo_continent_code(int geo_continent_code) {
        this.geo_continent_code = geo_continent_code;
    }

    public int getGeo_continent_code() {
        return geo_continent_code;
    }

    public void setGeo_country(String geo_country) {
        this.geo_country = geo_country;
    }

    public String getGeo_country() {
        return geo_country;
    }

    public void setGeo_country_code(int geo_country_code) {
        this.geo_country_code = geo_country_code;
    }

    public int getGeo_country_code() {
        return geo_country_code;
    }

    public void setGeo_country_conf(int geo_country_conf) {
        this.geo_country_conf = geo_country_conf;
    }

    public int getGeo_country_conf() {
        return geo_country_conf;
    }

    public void setGeo_region(String geo_region) {
        this.geo_region = geo_region;
    }

    public String getGeo_region() {
        return geo_region;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public void setTrans_id(String trans_id) {
        this.trans_id = trans_id;
    }

    public String getTrans_id() {
        return trans_id;
    }
}
