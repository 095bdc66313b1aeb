package com.tordemex.kupon.Model;

/**
 * The app's user: the device id that every request sends, and the credit the server last gave.
 */
public class UserModel {

  private static UserModel instance = null;

  private String id;              // cihaz id
  private String credit;          // kullanicinin kredisi

  public UserModel() {}

  public static UserModel getInstance() {
    if (null == instance)
      instance = new UserModel();
    return instance;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getCredit() {
    return credit;
  }

  public void setCredit(String credit) {
    this.credit = credit;
  }
}
