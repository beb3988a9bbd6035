package jp.ne.zallenor.unofficial.net;

import java.io.IOException;

import jp.ne.zallenor.unofficial.util.EMACL;
import jp.ne.zallenor.unofficial.util.EMACLSimpleRecord;
import jp.ne.zallenor.unofficial.util.EMProperties;

/**
 **************************************************************************************
 * IPv4でのサーバの為の設定クラスです。
 *
 **************************************************************************************
 **/
public class EMIPServerConfig {
  private EMProperties config = new EMProperties();

  // ===========================================================================
  // インスタンスオブジェクト生成時の初期化用メソッド
  // ===========================================================================
  /**
   * サーバのバナー名を指定します
   *
   * @param aBanner - サーバのバナー名
   **/
  public void setBanner(String aBanner){
    this.config.set("Banner", aBanner);
  }

  /**
   * サーバのポート番号を指定します
   *
   * @param aPort - サーバのポート番号
   **/
  public void setPort(int aPort){
    this.config.set("Port", Integer.toString(aPort));
  }

  /**
   * サーバの最大接続数を指定します
   *
   * @param aMaxClient - サーバの最大接続数
   **/
  public void setMaxClient(int aMaxClient){
    this.config.set("MaxClient", Integer.toString(aMaxClient));
  }

  /**
   * サーバのJavaのマシンメモリ使用率制限値を指定します
   * @param aMemoryLimit - Javaのマシンメモリ使用率制限値(1.0-100.0)
   **/
  public void setMemoryLimit(double aMemoryLimit){
    if(aMemoryLimit>=1.0D && aMemoryLimit<=100.0D){
      this.config.set("MemoryLimit", Double.toString(aMemoryLimit));
    }
  }

  /**
   * サーバを実行するクラス名を指定します
   *
   * @param aServer - サーバを実行するクラス名
   **/
  public void setServerClass(String aServer){
    this.config.set("ServerClass", aServer);
  }

  /**
   * サーバモード（single/multi）を指定します
   *
   * @param aMode - サーバモード（single/multi）
   **/
  public void setServerMode(String aMode){
    if(aMode.toLowerCase().equals("single")){
      this.config.set("ServerMode", Integer.toString(EMIPServerFactory.SINGLE_MODE));
    }else if(aMode.toLowerCase().equals("multi")){
      this.config.set("ServerMode", Integer.toString(EMIPServerFactory.MULTI_MODE));
    }else{
      this.config.set("ServerMode", Integer.toString(EMIPServerFactory.MULTI_MODE));
    }
  }

  /**
   * サーバのキャラクターコードを指定します
   *
   * @param aCharCode サーバのキャラクターコード
   **/
  public void setCharCode(String aCharCode){
    this.config.set("CharCode", aCharCode);
  }

  /**
   * LogPathを指定します
   *
   * @param aLogPath LogFileのパス
   **/
  public void setLogPath(String aLogPath){
    this.config.set("LogPath", aLogPath);
  }

  /**
   * Logのファイルサイズを指定します
   *
   * @param aLogSize Logのファイルサイズ(指定したファイルサイズを超えると対象ファイルのあとにナンバーが付与されます)
   **/
  public void setLogSize(int aLogSize){
    this.config.set("LogSize", Integer.toString(aLogSize));
  }

  /**
   * Logのファイル数を指定します
   *
   * @param aLogCycle Logのファイル数
   **/
  public void setLogCycle(int aLogCycle){
    this.config.set("LogCycle", Integer.toString(aLogCycle));
  }

  /**
   * ACL(Access Controll List)ファイルパスを指定します
   *
   * @param aACLPath ACLファイルのパス
   **/
  public void setACLPath(String aACLPath){
    this.config.set("ACLPath", aACLPath);
  }

  /**
   * 設定ファイルを読み込みます
   *
   * @param aPropertiesFile Serverの設定ファイルのパス
   * @param aCharCode Serverの設定ファイルの内部のキャラクターコード
   * @throws IOException ファイル読込エラー
   **/
  public void load(String aPropertiesFile, String aCharCode) throws IOException{
    this.config.load(aPropertiesFile, aCharCode);
  }

  /**
   * 設定ファイルに書き出します
   *
   * @param aPropertiesFile Serverの設定ファイルのパス
   * @param aHeader Serverの設定ファイルのヘッダ
   * @param aCharCode Serverの設定ファイルのキャラクターコード
   * @throws IOException ファイル書込エラー
   **/
  public void save(String aPropertiesFile, String aHeader, String aCharCode) throws IOException{
    this.config.save(aPropertiesFile, aHeader, aCharCode);
  }
  
  // ===========================================================================
  // 情報取得のメソッド
  // ===========================================================================
  /**
   * サーバのバナー名を取得します
   *
   * @returns String サーバのバナー名
   **/
  public String getBanner(){
    return this.config.get("Banner", "");
  }

  /**
   * サーバのポート番号を取得します
   *
   * @returns int サーバのポート番号
   **/
  public int getPort(){
    return Integer.parseInt(this.config.get("Port", "24865"));
  }

  /**
   * サーバの最大接続数を取得します
   *
   * @returns int サーバーの最大接続数
   **/
  public int getMaxClient(){
    return Integer.parseInt(this.config.get("MaxClient", "0"));
  }

  /**
   * サーバのJavaのマシンメモリ使用率制限値を取得します
   * @returns double サーバのJavaのマシンメモリ使用率制限値
   **/
  public double getMemoryLimit(){
    return Double.parseDouble(this.config.get("MemoryLimit", "99.0"));
  }

  /**
   * ブロッキングフラグを取得します
   *
   * @returns boolean (true=Blocking Mode / false=Non Blocking Mode)
   **/
  public boolean getBlocking(){
    return false;
  }


  /**
   * サーバを実行するクラス名を取得します
   *
   * @returns Class サーバを行うクラス名
   * @throws Exception クラスが見つからない
   **/
  public Class getServerClass() throws Exception{
      return Class.forName(this.config.get("ServerClass"));
  }

  /**
   * サーバモード(single/multi)を取得します
   *
   * @returns int サーバのモード(SINGLE_MODE/MULTI_MODE)
   **/
  public int getServerMode(){
    int modeValue;
    String modeString =
      this.config.get("ServerMode", "multi");
    // setServerModeは数値で保存する
    if(modeString.toLowerCase().equals(
      "single") || modeString.equals(Integer.toString(EMIPServerFactory.SINGLE_MODE))){
      modeValue = EMIPServerFactory.SINGLE_MODE;
    }else{
      modeValue = EMIPServerFactory.MULTI_MODE;
    }
    return modeValue;
  }

  /**
   * サーバのキャラクターコードを取得します
   *
   * @returns String サーバのキャラクターコード
   **/
  public String getCharCode(){
    return this.config.get("CharCode", "UTF8");
  }

  /**
   * LogPathを取得します
   *
   * @returns String LogFileのパス
   **/
  public String getLogPath(){
    return this.config.get("LogPath", "");
  }

  /**
   * Logのファイルサイズを取得します
   *
   * @returns int  Logのファイルサイズ(指定したファイルサイズを超えると対象ファイルのあとにナンバーが付与されます)
   **/
  public int getLogSize(){
    return Integer.parseInt(this.config.get("LogSize", "1000000"));
  }

  /**
   * Logのファイル数を取得します
   *
   * @returns int Logのファイル数
   **/
  public int getLogCycle(){
    return Integer.parseInt(this.config.get("LogCycle", "7"));
  }

  /**
   * アクセス制御リストを取得します
   *
   * @returns アクセス制御リスト
   **/
  public EMACL getACL(){
    return new EMACL(this.config.get("ACLPath",""),
      new EMACLSimpleRecord().getClass());
  }
}
