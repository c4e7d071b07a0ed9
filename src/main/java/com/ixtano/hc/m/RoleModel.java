/*
 * Bean of three strings that sendRole and pay read. A null field is sent as "" through nz; a null
 * RoleModel is accepted only by pay.
 */
package com.ixtano.hc.m;

/**
 * The game's role, sent with role and pay requests.
 */
public class RoleModel {
    private String roleid;
    private String serverid;
    private String rolelevel;

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getRolelevel() {
        return rolelevel;
    }

    public void setRolelevel(String rolelevel) {
        this.rolelevel = rolelevel;
    }
}
