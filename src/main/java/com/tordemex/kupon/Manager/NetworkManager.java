/*
 * Runs HTTP requests on its own background HandlerThread. A caller posts a Message to
 * GetMessageHandler, the callback sends it with HttpMessageManager, and the answer is posted back
 * to the handler given to RegisterUiMessageHandler.
 */
package com.tordemex.kupon.Manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tordemex.kupon.Utils.Constants;

public class NetworkManager {

  private Handler nmMessageHandler;
  private Handler uiMessageHandler;
  private HandlerThread handlerThread = new HandlerThread("NetworkManagerMessageHandler");
  private HttpMessageManager httpMessageManager;

  public NetworkManager() {
    // The thread must be started before getLooper is called, because getLooper returns null for a
    // thread that is not running.
    handlerThread.start();
    nmMessageHandler = new Handler(handlerThread.getLooper(), new MessageHandlerCallback());
    httpMessageManager = new HttpMessageManager();
  }

  public Handler GetMessageHandler() {
    return nmMessageHandler;
  }

  public class MessageHandlerCallback implements Handler.Callback {

    @Override
    public boolean handleMessage(Message message) {
      if (message.what == Constants.LOGIN) {
        HandleLogin(message);
        return true;
      }
      // Returning false lets the Handler fall through to its own handleMessage for any other code.
      return false;
    }

    private void HandleLogin(Message message) {
      // message.obj must be the form body as a String; any other type fails this cast on the
      // background thread.
      String urlParameters = (String) message.obj;
      String url = Constants.BASE_URL + Constants.CREATE_URL;
      String answer = httpMessageManager.getInstance().SendMessage(urlParameters,url);
      if (null != uiMessageHandler) {
        // The reply reuses the LOGIN code and carries the response text, which is "" after a
        // failed request. If no UI handler is registered, the answer is dropped.
        uiMessageHandler.obtainMessage(Constants.LOGIN, answer).sendToTarget();
      }
    }
  }

  public void RegisterUiMessageHandler(Handler handler) {
    uiMessageHandler = handler;
  }

}
