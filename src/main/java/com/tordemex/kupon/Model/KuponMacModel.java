/*
 * Holds one match of a coupon as server-supplied strings. The full constructor sets every field,
 * and only purchased can change afterwards. getInstance hands out a lazily made shared instance
 * built with the empty constructor, so all of its fields start null.
 */
package com.tordemex.kupon.Model;

public class KuponMacModel {

  private static KuponMacModel instance = null;

  private String homeTeam;    // home team
  private String awayTeam;    // away team
  private String date;
  private String odd;
  private String bet;
  private String iy;
  private String ms;
  private String code;
  private String homeLogo;
  private String awayLogo;
  private String status;
  private String purchased;

  public  KuponMacModel(){}

  // constructor
  public KuponMacModel(String homeTeam, String awayTeam, String logo1, String logo2, String date, String code, String odd, String bet, String iy, String ms, String status, String purchased) {
    this.homeTeam = homeTeam;
    this.awayTeam = awayTeam;
    this.date = date;
    this.odd = odd;
    this.bet = bet;
    this.iy = iy;
    this.ms = ms;
    this.code = code;
    // The logos come third and fourth in the parameter list but are stored here, so callers must
    // pass the home logo and then the away logo right after the team names.
    this.homeLogo = logo1;
    this.awayLogo = logo2;
    this.status = status;
    this.purchased = purchased;
  }

  // setter - getters

  public static KuponMacModel getInstance() {
    if (null == instance)
      instance = new KuponMacModel();
    return instance;
  }

  public String getAwayLogo() {
    return awayLogo;
  }

  public String getAwayTeam() {
    return awayTeam;
  }

  public String getBet() {
    return bet;
  }

  public String getCode() {
    return code;
  }

  public String getDate() {
    return date;
  }

  public String getHomeLogo() {
    return homeLogo;
  }

  public String getHomeTeam() {
    return homeTeam;
  }

  public String getIy() {
    return iy;
  }

  public String getMs() {
    return ms;
  }

  public String getOdd() {
    return odd;
  }

  public String getPurchased() {
    return purchased;
  }

  public String getStatus() {
    return status;
  }

  /**
   * This is the only setter, so a match can be marked as bought after construction without
   * rebuilding it.
   */
  public void setPurchased(String purchased) {
    this.purchased = purchased;
  }
}
