package com.solrania.model.dao;

/**
 * One state, district and taluk combination. The table has no key.
 */
public class DistrictList {

    public String state;
    public String district;
    public String taluk;

    /**
     * Default constructor
     */
    public DistrictList() {
    }

    /**
     * Takes every column in the order DistrictListDao.readEntity passes them.
     */
    public DistrictList(String state, String district, String taluk) {
        this.state = state;
        this.district = district;
        this.taluk = taluk;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTaluk() {
        return taluk;
    }

    public void setTaluk(String taluk) {
        this.taluk = taluk;
    }
}
