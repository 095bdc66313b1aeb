/*
 * Represents a single match read from the server's JSON answer, with every value kept as a string.
 * fromJson maps one JSON item onto the positional constructor. The shared instance from
 * getInstance also carries a list of other MacModel objects, which callers read, replace or reset.
 */
package com.tordemex.kupon.Model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class MacModel {


  private static MacModel instance = null;
  private String itemId;
  private String date;
  private String homeTeam;              // home team
  private String text;
  private String awayTeam;              // away team
  private String status;
  private String odd;
  private String bet;
  private String iy;
  private String ms;
  private String trust;
  private String code;
  private String homeLogo;
  private String awayLogo;
  private String purchased;
  private String analiz;
  private String credit;                // kredi miktari
  /**
   * Starts as an empty list, so the getter returns null only if a null was passed to the setter.
   */
  private ArrayList<MacModel> ucretsizMacModelArrayList = new ArrayList<>();

  public MacModel() {

  }

  // constructor; text is not passed in and keeps its current value

  public MacModel(String itemId, String homeTeam, String awayTeam, String date, String status, String odd, String bet, String credit, String iy, String ms, String trust, String analiz, String code, String logo1, String logo2, String purchased) {
    this.itemId = itemId;
    this.homeTeam = homeTeam;
    this.awayTeam = awayTeam;
    this.date = date;
    this.status = status;
    this.odd = odd;
    this.bet = bet;
    this.credit = credit;
    this.iy = iy;
    this.ms = ms;
    this.trust = trust;
    this.text = text;
    this.code = code;
    this.homeLogo = logo1;
    this.awayLogo = logo2;
    this.purchased = purchased;
    this.analiz = analiz;
  }

  /**
   * Builds a match from one item of the server's JSON answer.
   */
  public static MacModel fromJson(JSONObject mac) throws JSONException {
    // getString throws JSONException when any of the sixteen keys is missing, so one absent field
    // rejects the whole item. The arguments bind by position, so the order of keys here must match
    // the constructor's parameter order, not the field order.
    return new MacModel(mac.getString("id"), mac.getString("home"), mac.getString("away"), mac.getString("date"),
        mac.getString("status"), mac.getString("bet"), mac.getString("odd"), mac.getString("credit"),
        mac.getString("iy"), mac.getString("ms"), mac.getString("trust"), mac.getString("text"),
        mac.getString("code"), mac.getString("home_logo"), mac.getString("away_logo"), mac.getString("purchased"));
  }

  // getters, setters

  public static MacModel getInstance() {
    // Creates the shared instance on first use with the empty constructor, so its match fields
    // stay null and only its list is filled through the setters.
    if (null == instance)
      instance = new MacModel();
    return instance;
  }

  public void clearUcretsizMacModelArrayList() {
    // Replaces the list instead of clearing it, so a list fetched earlier through the getter keeps
    // its old items.
    this.ucretsizMacModelArrayList = new ArrayList<>();
  }

  public String getAnaliz() {
    return analiz;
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

  public String getCredit() {
    return credit;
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

  public String getItemId() {
    return itemId;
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

  public String getText() {
    return text;
  }

  public String getTrust() {
    return trust;
  }

  public ArrayList<MacModel> getUcretsizMacModelArrayList() {
    return ucretsizMacModelArrayList;
  }

  public void setUcretsizMacModelArrayList(ArrayList<MacModel> ucretsizMacModelArrayList) {
    // Stores the caller's list itself, so later changes the caller makes to that list show through
    // the getter.
    this.ucretsizMacModelArrayList = ucretsizMacModelArrayList;
  }
}
