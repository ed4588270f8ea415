/*
 * Holds one record that ties a kid to an lkid, with a type, a credit limit, a route tag, a payable
 * amount and a tax percent. Its fields are public and can be used directly or through the getters
 * and setters. The three constructors let a caller set nothing, only id, or every field at once.
 */
package com.solrania.model.dao;

public class KioskLink
{
  public String id;
  public String kid;
  public String lkid;
  public String type;
  /**
   * The credit limit and payable amounts are boxed Double, so null can mean "not set" as distinct
   * from 0.0.
   */
  public Double credit_limit;
  public String route_tag;
  public Double payable;
  /**
   * Tax percent is a String here, as in Kiosk, even though the two money amounts are Double.
   */
  public String tax_percent;

  public Double getCredit_limit()
  {
    return credit_limit;
  }

  public String getId() {
    return id;
  }

  public String getKid() {
    return kid;
  }

  public String getLkid() {
    return lkid;
  }

  public Double getPayable() {
    return payable;
  }

  public String getRoute_tag() {
    return route_tag;
  }

  public String getTax_percent() {
    return tax_percent;
  }

  public String getType() {
    return type;
  }

  public void setCredit_limit(Double credit_limit) {
    this.credit_limit = credit_limit;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setKid(String kid) {
    this.kid = kid;
  }

  public void setLkid(String lkid) {
    this.lkid = lkid;
  }

  public void setPayable(Double payable) {
    this.payable = payable;
  }

  public void setRoute_tag(String route_tag) {
    this.route_tag = route_tag;
  }

  public void setTax_percent(String tax_percent) {
    this.tax_percent = tax_percent;
  }

  public void setType(String type) {
    this.type = type;
  }

  /**
   * Sets only id and leaves every other field null.
   */
  public KioskLink(String id) { this.id = id; }

  /**
   * Arguments are assigned in the same order as the fields are declared.
   */
  public KioskLink(String id, String kid, String lkid, String type, Double credit_limit, String route_tag, Double payable, String tax_percent)
  {
    this.id = id;
    this.kid = kid;
    this.lkid = lkid;
    this.type = type;
    this.credit_limit = credit_limit;
    this.route_tag = route_tag;
    this.payable = payable;
    this.tax_percent = tax_percent;
  }

  public KioskLink() {
  }
}
