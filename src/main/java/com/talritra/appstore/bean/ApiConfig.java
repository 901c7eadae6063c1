/*
 * Holds two host lists, one for static resources and one for API calls; the setters keep the given
 * arrays as they are, without copying them.
 */
package com.talritra.appstore.bean;

public class ApiConfig {
    private String[] staticHost;
    private String[] apiHost;

    public String[] getStaticHost() {
        return staticHost;
    }

    public void setStaticHost(String[] staticHost) {
        this.staticHost = staticHost;
    }

    public String[] getApiHost() {
        return apiHost;
    }

    public void setApiHost(String[] apiHost) {
        this.apiHost = apiHost;
    }
}
