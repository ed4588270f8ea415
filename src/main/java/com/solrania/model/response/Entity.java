/*
 * Recursive record for an entity: the csts and vnds lists hold further Entity objects of the same
 * shape, and the nested classes group permission and approver data.
 */
package com.solrania.model.response;

import java.util.ArrayList;

public class Entity {
    public String sa;

    public static class ViewOrManagerMasterData {
        public String vinv;
        public String mgmd;
    }

    /**
     * Pairs two ViewOrManagerMasterData blocks, one under vnds and one under csts, each holding
     * two string settings.
     */
    public static class CustOrVendPerm {
        public ViewOrManagerMasterData vnds;
        public ViewOrManagerMasterData csts;
    }

    public Entity.CustOrVendPerm prms;
    public Integer numcsts;
    public String ckid;
    public Double crl;
    public String n;
    public ArrayList<User> us;
    public String cu;
    public String kid;
    /**
     * Each child is itself an Entity, so this tree may nest to any depth the JSON supplies.
     */
    public ArrayList<Entity> csts;
    public String rtecsts;
    public String lat;
    public String pc;
    public Double pyb;
    public ArrayList<Entity> vnds;
    public String dst;
    public String rtt;
    public String lng;
    public String dbm;
    public String cty;
    public String ste;
    public ArrayList<String> ett;
    public String rtevnds;
    public Integer numvnds;
    public Integer numinv;
    /**
     * The only non-static nested type here, so building one outside Entity needs an enclosing
     * Entity instance.
     */
    public class ApprvInfo {
        public String n;
        public String eml;
        public String mob;
        public String uid;
    }

    public static class OrdApprvrs {
        public ArrayList<Entity.ApprvInfo> prm;
        public ArrayList<Entity.ApprvInfo> scn;
    }

    /**
     * Two OrdApprvrs groups (prc and sle), each split into prm and scn lists of ApprvInfo.
     */
    public static class Apprvrs {
        public Entity.OrdApprvrs prc;
        public Entity.OrdApprvrs sle;
    }

    public Entity.Apprvrs apprvrs;
    public ArrayList<Material> mt;
    public String rti;
    public String tg;
    public String tx;
    public String tlk;
}
