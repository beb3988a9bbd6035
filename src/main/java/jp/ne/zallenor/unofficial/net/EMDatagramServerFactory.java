/*
 * Runs a UDP server on its own thread. setup checks that the configured server class implements
 * EMDatagramServerInterface, prepares optional file logging and loads the ACL. start launches run,
 * which binds a channel and hands each readable datagram channel to a handler: in single mode one
 * instance serves every datagram, otherwise a new one is made each time. stop closes the
 * registered channels and the selector, which ends the run loop, then flushes and closes the log.
 * The selector field is shared by both threads, and stop does nothing until run has opened it.
 */
package jp.ne.zallenor.unofficial.net;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.MemoryHandler;

import jp.ne.zallenor.unofficial.logging.EMIPServerFormatter;
import jp.ne.zallenor.unofficial.util.EMACL;

/**
 **************************************************************************************
 * IPv4 Datagram(UDP)でのサーバの外殻クラスです。
 *
 **************************************************************************************
 **/
public class EMDatagramServerFactory extends EMIPServerFactory implements Runnable{

  private Thread thread;
  private Selector selector;
  private EMIPServerConfig config;

  private EMDatagramServerInterface singelServer;
  private Logger logger;
  private MemoryHandler cacheLog;
  private Timer timer;
  private EMACL acl;

  // ===========================================================================
  //  コンストラクタ
  // ===========================================================================
  public EMDatagramServerFactory(EMIPServerConfig aConfig) throws Exception{
    this.config = aConfig;
    setup();
  }

  @Override
  protected void finalize(){
    stop();
  }

  // ===========================================================================
  // セットアップのメソッド
  // ===========================================================================
  private void setup() throws Exception{
    // The class is instantiated here to check its type even in multi mode; that instance is then
    // dropped, and each datagram gets a fresh one.
    Object serverObject = this.config.getServerClass().newInstance();
    if(serverObject instanceof EMDatagramServerInterface){
      if(this.config.getServerMode() == EMIPServerFactory.SINGLE_MODE){
        singelServer = (EMDatagramServerInterface)serverObject;
      }else{
        singelServer = null;
      }
    }else{
      throw new ClassCastException(
        serverObject.getClass().toString() + " is not implemented EMDatagramServerInterface");
    }
    // An empty log path leaves logger, cacheLog and timer null; log and stop both check for that.
    if(this.config.getLogPath().length() >0){
      logger = Logger.getLogger(this.config.getBanner());
      logger.setUseParentHandlers(false);
      EMIPServerFormatter formatter = new EMIPServerFormatter();

      FileHandler fileLog = new FileHandler(
        this.config.getLogPath() ,
        this.config.getLogSize(),
        this.config.getLogCycle(),
        true);
      fileLog.setFormatter(formatter);
      // Holds up to 100 records. The push level is INFO, so each info record written by log is
      // pushed to the file handler at once.
      cacheLog = new MemoryHandler(fileLog, 100, Level.INFO);
      cacheLog.setFormatter(formatter);
      logger.addHandler(cacheLog);

      // Daemon timer, so it never keeps the JVM alive; it pushes and flushes the buffer right away
      // and then every 60,000 ms.
      timer = new Timer(true);
      timer.schedule(
        new TimerTask(){
          @Override
          public void run(){
            cacheLog.push();
            cacheLog.flush();
          }
        },0, (60*1000));

    }else{
      logger = null;
    }
    loadACL();
  }

  @Override
  public void start(){
    thread = new Thread(this);
    thread.start();
    log("Start " + this.config.getBanner() + " ");
    // Reloads the ACL after the thread is started, replacing the one read in setup.
    loadACL();
  }

  @Override
  public void stop(){
    // The selector is null until run has opened it, so calling stop before that does nothing, not
    // even closing the log.
    if(selector!=null){
      try{
        for(SelectionKey key : selector.keys()) key.channel().close();
        // The wakeup makes a blocked select return 0, which ends the loop in run.
        selector.wakeup().close();
        thread = null;

        log("Stop " + this.config.getBanner() + " ");

      }catch(Exception aException){
        log("Error \"" + aException.getMessage() + "\" ");
        aException.printStackTrace();
      }catch(Error aException){
        log("Error \"" + aException.getMessage() + "\" ");
        aException.printStackTrace();
      }finally{
        // LogPath未指定時はcacheLogが無い
        if(cacheLog != null){
          cacheLog.push();
          cacheLog.flush();
          cacheLog.close();
          // フラッシュ用タイマーはcacheLogと共に終了
          timer.cancel();
        }
      }
    }
  }

  @Override
  public EMIPServerConfig getConfig(){
    return this.config;
  }


  // ===========================================================================
  //  ACLデータのロード
  // ===========================================================================
  public void loadACL(){
    acl = this.config.getACL();
  }

  // ===========================================================================
  //  Logの実装
  // ===========================================================================
  public void log(String aLogString){
    // Appends used heap and maximum heap in bytes; for example, log("Stop srv ") writes "Stop srv
    // 52428800/1073741824".
    if(logger != null){
      StringBuilder logString = new StringBuilder(aLogString);
      Runtime runtime = Runtime.getRuntime();
      logString.append(runtime.totalMemory()-runtime.freeMemory());
      logString.append("/");
      logString.append(runtime.maxMemory());

      logger.info(logString.toString());
    }
  }

  // ===========================================================================
  // Socketのサーバスレッド
  // ===========================================================================
  /**
   * Socketの制限処理
   * return int 成功(ACCEPT)、失敗(LIMIT)
   **/
  public int isAccept(){
    int accept = ACCEPT;
    Runtime runtime = Runtime.getRuntime();
    // Used heap as a percentage of the maximum. With 900 MB used of 1000 MB the rate is 90.0,
    // which is accepted under the default limit of 99.0 but rejected with a limit of 80.
    double rate = (((double)(runtime.totalMemory() - runtime.freeMemory()) / (double)runtime.maxMemory()) * 100D);
    if(rate > this.config.getMemoryLimit()){
      accept = LIMIT_MEMORY_ERROR;
    }
    return accept;

  }
  public int isAccept(String aAddress){
    // Returns whatever the loaded ACL's isCheck gives for the address, so loadACL must have run
    // first.
    return acl.isCheck(aAddress);
  }
  @Override
  public void run(){
    DatagramChannel datagramChannel = null;
    try{
      // Binds to the local host's address, not the wildcard address, so datagrams sent to other
      // interfaces are not received.
      InetSocketAddress address =  new InetSocketAddress(InetAddress.getLocalHost(), this.config.getPort());
      selector = Selector.open();
      datagramChannel = DatagramChannel.open();
      // Registering with a selector needs non-blocking mode, and getBlocking always returns false.
      datagramChannel.configureBlocking(this.config.getBlocking());
      datagramChannel.socket().bind(address);
      datagramChannel.register(selector, SelectionKey.OP_READ);
      int result;
      // Loops until select returns 0, which happens after stop's wakeup; an exception also leaves
      // the loop.
      while(selector.select() >0){
        Iterator keys = selector.selectedKeys().iterator();
        while(keys.hasNext()){
          SelectionKey key = (SelectionKey)keys.next();
          keys.remove(); // Clear Key!
          if(key.isReadable()){
            DatagramChannel remoteDatagram = (DatagramChannel)key.channel();
            result = isAccept();
            if(result == ACCEPT){
              // The handler gets the channel itself and must read the datagram. If it does not,
              // the key stays readable and select returns at once again.
              EMDatagramServerInterface myServer = 
                singelServer != null ? singelServer : (EMDatagramServerInterface)this.config.getServerClass().newInstance();
              myServer.run(this, remoteDatagram);
            }else if(result == LIMIT_MEMORY_ERROR){
              log("Reject \"Java VM Memory Error\" ");
              // 受信して破棄しないとキーが読込可能のまま残る
              remoteDatagram.receive(ByteBuffer.allocate(1));
            }else{
              // Any other status is also drained by a one-byte receive, which drops the rest of
              // the datagram.
              log("Reject \"Unknown Status Error\" ");
              remoteDatagram.receive(ByteBuffer.allocate(1));
            }
          }
        }
      } 
    }catch(Exception aException){
      log("Error \"" + aException.getMessage() + "\" ");
      aException.printStackTrace();
    }catch(Error aException){
      log("Error \"" + aException.getMessage() + "\" ");
      aException.printStackTrace();
    }finally{
      // 例外で終了した場合もポートを解放する(登録中のチャネルはselectNowで外れるまで閉じない)
      try{
        if(datagramChannel != null) datagramChannel.close();
        if(selector != null && selector.isOpen()) selector.selectNow();
      }catch(Exception aException){
        aException.printStackTrace();
      }
    }
  }
}
