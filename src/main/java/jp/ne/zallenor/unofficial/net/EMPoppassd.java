/*
 * Changes a password over the poppassd protocol on a connected socket, using the inherited send
 * and recv. change reads the greeting, then sends user, pass and newpass, and each reply must
 * start with 200. It keeps a transcript in which both passwords appear as XXXXX.
 */
package jp.ne.zallenor.unofficial.net;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 ***************************************************************************
 * PopPassd接続クラス
 * パスワード変更GetMail用のPopPassdに変更を行う為の専用クラスです。
 * PopPassdは、Mailを取得するProtocolのPOPとは別のパスワード変更専用のプロコトルです。
 **/
public class EMPoppassd extends EMSocketClient{
  private static final String USER_SET = "user";
  private static final String NOW_PASSWORD_SET = "pass";
  private static final String NEW_PASSWORD_SET = "newpass";
  private static final int PORT = 106;
  private static final int SUCCESS_CODE = 200;

  /**
   * Only the port is set, and an IOException from setPort is ignored.
   */
  public EMPoppassd(){
    try{
      setPort(PORT);
    }catch(IOException e){}
  }

  public EMPoppassd(String aServer, int aPort){
    super(aServer, aPort);
  }

  @Override
    public void connect() throws UnknownHostException, IOException, SecurityException{
    super.connect();
  }

  /**
   * Requires connect first. On success it disconnects and returns the transcript. On any non-200
   * reply it throws SecurityException carrying the transcript so far and leaves the connection
   * open, so the caller must disconnect.
   */
  public String change(String aUserID, String aPasswd, String aNewPassword) throws SecurityException, IOException{
    if(!isConnect()){
      throw new IOException("Can't Connect");
    }

    StringBuilder buffer= new StringBuilder("");
    String tmp= "";
    tmp= recv();
    // The check is a prefix match, so a reply like "200 Hello" passes and "500 Bad" fails.
    if(!tmp.startsWith(""+SUCCESS_CODE)){
      buffer.append(tmp);
      throw new SecurityException(buffer.toString());
    }else{
      buffer.append(tmp + "\n");
      send(USER_SET + " " + aUserID + "\n");
      tmp= recv();
      if(!tmp.startsWith(""+SUCCESS_CODE)){
        buffer.append(USER_SET + " " + aUserID + "\n");
        buffer.append(tmp + "\n");
        throw new SecurityException(buffer.toString());
      }else{
        buffer.append(USER_SET + " " + aUserID + "\n");
        buffer.append(tmp + "\n");
        send(NOW_PASSWORD_SET + " " + aPasswd + "\n");
        tmp= recv();
        if(!tmp.startsWith(""+SUCCESS_CODE)){
          buffer.append(NOW_PASSWORD_SET + " XXXXX\n");
          buffer.append(tmp + "\n");
          throw new SecurityException(buffer.toString());
        }else{
          buffer.append(NOW_PASSWORD_SET + " XXXXX\n");
          buffer.append(tmp + "\n");
          send(NEW_PASSWORD_SET + " " + aNewPassword + "\n");
          tmp= recv();
          buffer.append(NEW_PASSWORD_SET + " XXXXX\n");
          buffer.append(tmp + "\n");
          if(!tmp.startsWith(""+SUCCESS_CODE)){
            throw new SecurityException(buffer.toString());
          }else{
            disconnect();
            return buffer.toString();
          }
        }
      }
    }
  }

}
