package com.tordemex.kupon.Model;

import java.util.ArrayList;

/**
 * A coupon and its matches; all scalar values are strings.
 */
public class KuponModel {

  private static KuponModel instance = null;

  private String name;            // kupon isim
  private String status;          // kupon durumu
  private String trust;           // kuponun guveni
  private String credit;          // kupon fiyati
  private String purchased;       // kuponun alinip alinmadigi
  private String total;

  private String firstMatch;
  private String analiz;
  private String couponId;        // kupon id
  /**
   * Empty for the no-argument constructor; the full constructor replaces it with the caller's
   * list, which may be null.
   */
  private ArrayList<KuponMacModel> kuponMacModelArrayList = new ArrayList<>();

  public KuponModel(){}

  /**
   *  constructor
   *
   * @param couponId kupon ID leri
   * @param name     kupon isim ler
   * @param analiz   analiz
   * @param status   kupon durumu
   * @param trust    guven
   * @param credit   kupon fiyati
   * @param purchased alinip alinmadigi
   * @param total    toplam
   * @param firstMatch ilk mac bilgisi
   * @param kuponMacModelArrayList maclarin listesi
   */
  public KuponModel(String couponId, String name, String analiz, String status, String trust, String credit, String purchased, String total, String firstMatch, ArrayList<KuponMacModel> kuponMacModelArrayList) {
    this.couponId = couponId;
    this.name = name;
    this.analiz = analiz;
    this.status = status;
    this.trust = trust;
    this.credit = credit;
    this.purchased = purchased;
    this.total = total;
    this.firstMatch = firstMatch;
    // The list reference is stored, not copied, so later changes by the caller show up here.
    this.kuponMacModelArrayList = kuponMacModelArrayList;
  }

  // setter - getters

  public static KuponModel getInstance() {
    // Lazily creates one shared instance whose fields are null and whose list is empty.
    if (null == instance)
      instance = new KuponModel();
    return instance;
  }

  public String getAnaliz() {
    return analiz;
  }

  public String getCouponId() {
    return couponId;
  }

  public String getCredit() {
    return credit;
  }

  public String getFirstMatch() {
    return firstMatch;
  }

  /**
   * Returns the internal list itself; edits through it change this coupon.
   */
  public ArrayList<KuponMacModel> getKuponMacModelArrayList() {
    return kuponMacModelArrayList;
  }

  public String getName() {
    return name;
  }

  public String getPurchased() {
    return purchased;
  }

  public String getStatus() {
    return status;
  }

  public String getTotal() {
    return total;
  }

  public String getTrust() {
    return trust;
  }
}
