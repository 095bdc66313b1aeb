/*
 * Callback type that hands a listener the server's response as one string.
 */
package com.tordemex.kupon.Interface;

public interface ILoginListener {
  void ListenData(String response);
}
