/*
 * Bean that obtainConfig fills with fastjson from the config answer's data, matching by field
 * name, and stores in HCUtils; both fields are strings.
 */
package com.ixtano.hc.m;

/**
 * The server's config answer.
 */
public class ConfigModel {
    private String service_url;
    private String is_use_line;

    public String getService_url() {
        return service_url;
    }

    public void setService_url(String service_url) {
        this.service_url = service_url;
    }

    public String getIs_use_line() {
        return is_use_line;
    }

    public void setIs_use_line(String is_use_line) {
        this.is_use_line = is_use_line;
    }
}
