/*
 * Holds the service base address and the path segments joined onto it, as NetworkManager does with
 * CREATE_URL. It also holds LOGIN, the Message code sent to the network thread and reused on its
 * reply.
 */
package com.tordemex.kupon.Utils;

public class Constants {

  // URL and Login-Signup values
  public  static String BASE_URL          = "https://service.example/api/";
  public  static String CREATE_URL        = "user/create";
  public  static String LOGIN_URL         = "user/login";
  public  static String ADD_CREDIT_URL    = "user/credit/add";
  public  static String BUY_URL           = "buy";
  public  static String BUY_LIST_URL      = "buy/list";
  public static String LIST_URL           = "list";
  public static String KAZANAN_URL        = "previous";

  public  static int LOGIN                = 1;

}
