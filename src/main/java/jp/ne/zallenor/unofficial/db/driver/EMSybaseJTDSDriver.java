/*
 * Runs Sybase SQL through the jTDS JDBC driver and reports every outcome as events on
 * sqlEventListener. connect opens an auto-commit connection. Each run call takes the pending
 * command, or else the first queued statement, sends start, executes it, and finishes with end.
 * executeSQL walks every result the statement returns, sending warnings, column names, rows and
 * update counts. It stops early once the shared cancel flag is set, and run clears that flag
 * before end.
 */
package jp.ne.zallenor.unofficial.db.driver;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import jp.ne.zallenor.unofficial.data.EMChainBody;
import jp.ne.zallenor.unofficial.data.EMChainData;
import jp.ne.zallenor.unofficial.data.EMDBRecord;
import jp.ne.zallenor.unofficial.data.EMStringData;
import jp.ne.zallenor.unofficial.db.EMSQLEngine;
import jp.ne.zallenor.unofficial.db.EMSQLInterface;
import jp.ne.zallenor.unofficial.db.event.EMSQLExecuteEvent;
import jp.ne.zallenor.unofficial.db.event.EMSQLResultEvent;

/**
 * Sybase用jTDSドライバ利用のSQLエンジン
 */
public class EMSybaseJTDSDriver extends EMSQLEngine implements EMSQLInterface{

    public final static String PORT = "5000";

    /**
     * コンストラクタ
     */
    public EMSybaseJTDSDriver(){
        super();
        commandDB.load(EMSybaseJTDSDriver.class.getResource("sybase/command.properties"));
        commandDB.setIgnoreCase(true);
        // run() executes a statement only when it ends with whitespace and "go", and strips the
        // terminator before sending it.
        setTerminate("go");
        defaultSchema =  "dbo";
    }

    /**
     * DB接続
     * @param aServer
     * @param aPort
     * @param aDB
     * @param aUserID
     * @param aPassword
     * @throws Exception
     */
    public void connect(String aServer,String aPort,String aDB,String aUserID,String aPassword,Properties aInfo) throws Exception{
        // The credentials reach the driver inside the caller's Properties, which are changed in
        // place and kept as info after a successful connect.
        aInfo.setProperty(DB_USERID,aUserID);
        aInfo.setProperty(DB_PASSWORD,aPassword);
        connect("net.sourceforge.jtds.jdbc.Driver",String.format("jdbc:jtds:sybase://%s:%s/%s",aServer,aPort,aDB),aInfo);
        connection.setAutoCommit(true);
        server = aServer;
        port = aPort;
        db = aDB;
        info = aInfo;
    }

    /**
     * SQL実行
     * @param aSQL
     * @param aSilent
     * @throws SQLException
     */
    protected void executeSQL(String aSQL,boolean aSilent) throws IOException,SQLException{
        // 前回失敗して閉じられていない文は、置き換える前に閉じる
        if(state != null){
            try{
                state.close();
            }catch(SQLException aException){
            }
        }
        state = parseSQL(aSQL);
        // execute returns true when the first result is a result set, and false for an update
        // count or no result.
        boolean hasResultSet = state.execute();
        // updateCount stays -1 until the first result has been handled; from then on the count is
        // read after each getMoreResults.
        int updateCount = -1;
        // updateFlag stays true until a first result has been handled, and while it is true the
        // else branch must fetch the count itself; after that, the count is fetched right after
        // getMoreResults.
        boolean updateFlag = true;
        do{
            // WARNING設定
            for(SQLWarning warning = state.getWarnings();warning != null;warning = warning.getNextWarning()){
                EMDBRecord warningRecord = new EMDBRecord(1);
                String warningText = warning.getLocalizedMessage().replaceAll("\n","");
                if(!warningText.isEmpty()){
                    warningRecord.add(new EMStringData(warningText));
                    sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_WARNING,warningRecord));
                    warningRecord.clear();
                }
            }
            if(hasResultSet){
                ResultSet rs = state.getResultSet();
                if(rs == null) break;
                ResultSetMetaData meta = rs.getMetaData();
                int columnCount = meta.getColumnCount();
                EMDBRecord record = new EMDBRecord(meta.getColumnCount());
                for(int i = 1;i <= columnCount;i++) record.add(new EMStringData(meta.getColumnName(i)));
                // Column names are sent once per result set, before its rows. This record object
                // is then cleared and reused for each row, so listeners must read it during the
                // call.
                sqlEventListener.column(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_COLUMN,record));
                record.clear();
                int counter = 0;
                ArrayList<ArrayList> tmpMatrix = null; //縦方向にチェーンしたデータを格納するバッファ
                int tmpMaxLine = -1; // 最大Line数
                // The loop runs one more pass after the last row while chain lines are still
                // buffered. rs.next() is evaluated first, so when it moves the cursor, the
                // previous row's chain lines are sent before the new row is read.
                while(rs.next() || tmpMatrix != null){
                    if(cancel){
                        sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_CANCEL,EMSQLResultEvent.OPERATE_NONE,new Integer(counter)));
                        meta = null;
                        break;
                    }
                    // チェーンデータ出力処理
                    if(tmpMatrix != null){
                        tmpMaxLine--; //先頭の要素は出力済みなので除く。
                        // Example: column 1 returned {"a","b","c"} and column 2 a plain value.
                        // tmpMaxLine 3 becomes 2, which gives chain rows (b, filler) and (c,
                        // filler); a column with no array, or with a shorter array, gets blank
                        // EMChainData.
                        for(int i = 0;i < tmpMaxLine;i++){
                            for(int j = 0;j < tmpMatrix.size();j++){
                                ArrayList nowColumn = tmpMatrix.get(j);
                                if(cancel) break;
                                if(nowColumn.size() == 0){
                                    record.add(new EMChainData("　　　　　　　　"));
                                }else if(nowColumn.size() <= i){
                                    record.add(new EMChainData("　　　　　　　　"));
                                }else{
                                    record.add(new EMChainBody((String)nowColumn.get(i)));
                                }
                            }
                            if(record.size() > 0) sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ROW,record));
                            record.clear();
                        }
                        tmpMatrix.clear();
                        tmpMatrix = null;
                        tmpMaxLine = -1;
                        if(rs.isAfterLast()) break;
                    }
                    
                    counter++;
                    for(int i = 1;i <= columnCount && !cancel;i++){
                        Object data = getData(rs,meta,i);
                        // 配列で返されたデータは、先頭を現在の行に、残りを後続のチェーン行として出力する
                        if(data instanceof Object[]){
                            // 初期化
                            if(tmpMatrix == null){
                                tmpMatrix = new ArrayList(columnCount);
                                for(int j = 0;j < columnCount;j++) tmpMatrix.add(new ArrayList());
                            }
                            // 追加処理
                            Object[] tmpLine = (Object[])data;
                            ArrayList<String> tmpArray = tmpMatrix.get(i-1);
                            // The elements after the first are queued for chain rows. tmpMaxLine
                            // holds the longest array length including the first element, which is
                            // why the flush decrements it.
                            for(int j = 1;j < tmpLine.length;j++){
                                tmpArray.add((String)tmpLine[j]);
                            }
                            // 最大行数を記録
                            if(tmpMaxLine < tmpLine.length) tmpMaxLine = tmpLine.length;
                            // 先頭の要素を出力する
                            EMStringData firstData = new EMStringData((String)tmpLine[0]);
                            firstData.setOriginal(rs.getString(i));
                            record.add(firstData);
                        }else{
                            record.add(data);
                        }
                    }
                    if(record.size() > 0) sqlEventListener.row(new EMSQLExecuteEvent(EMSQLExecuteEvent.TYPE_ROW,record));
                    record.clear();
                }
                // On cancel no further results are read, and the TYPE_CANCEL event sent in the row
                // loop takes the place of the success event.
                if(cancel){
                    rs = null;
                    break;
                }
                if(!aSilent) sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS,EMSQLResultEvent.OPERATE_NONE,new Integer(counter)));
                rs.close();
                meta = null;
                updateFlag = false; // 先頭の結果セットの後に続く更新件数も読む。
            }else{
                if(updateFlag){
                    updateCount = state.getUpdateCount();
                    updateFlag = false;
                }
                // A count is reported only when it is non-negative, not in silent mode, and not
                // for text starting with sp_. For example, an update touching 3 rows yields a
                // success event carrying 3.
                if(updateCount >= 0 && !aSQL.toLowerCase().startsWith("sp_") && !aSilent) sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS,EMSQLResultEvent.OPERATE_NONE,new Integer(updateCount)));
            }
            // 複数の結果を返す場合に対応
            hasResultSet = state.getMoreResults();
            if(!updateFlag){
                updateCount = state.getUpdateCount();
            }
        }while(!cancel && (hasResultSet || updateCount > -1));
        state.close();
    }

    /**
     * 実行処理
     */
    public synchronized void run(){
        // コマンド設定
        String execSQL = null;
        String execCMD = null;
        boolean isSearch = false;
        // One queued statement is consumed per call. If its lower-cased text starts with an entry
        // of searchOperateList, the start event says OPERATE_SEARCH_SQL; otherwise it says
        // OPERATE_OTHER_SQL.
        if(sql.size() > 0){
            execSQL = sql.remove(0);
            for(int i = 0;i < searchOperateList.length;i++){
                if(execSQL.toLowerCase().startsWith(searchOperateList[i])){
                    isSearch = true;
                    break;
                }
            }
        }
        // cmd is taken and cleared here, so a command sent from a listener's end() is kept for its own run.
        if(cmd != null){
            execCMD = new String(cmd);
            cmd = null;
        }
        // 開始イベントの通知
        if(isSearch){
            sqlEventListener.start(new EMSQLResultEvent(EMSQLResultEvent.TYPE_NONE,EMSQLResultEvent.OPERATE_SEARCH_SQL,null));
        }else{
            sqlEventListener.start(new EMSQLResultEvent(EMSQLResultEvent.TYPE_NONE,EMSQLResultEvent.OPERATE_OTHER_SQL,null));
        }
        // 実行処理
        try{
            if(execCMD != null){
                String operate = commandDB.get(execCMD);
                if(operate == null){
                    unsupport(execCMD);
                }else if(operate.startsWith("file://")){
                    executeFile(operate,execCMD);
                }else if(operate.startsWith("method://")){
                    executeMethod(operate,execCMD);
                }
            }else if(execSQL != null){
                // Example with terminator go: "select 1\ngo" becomes "select 1\n" and runs.
                // "select 1 go " with a trailing space, or "GO" in capitals, does not match, and
                // nothing is executed.
                if(execSQL.matches("(?s).*\\s" + terminate)){
                    execSQL = execSQL.replaceFirst(terminate + "\\s*$","");
                    executeSQL(execSQL);
                    // use文の場合はDB名を更新して変更を通知する。
                    if(execSQL.matches("(?s)^use\\s+.+$")){
                        // This is reached only if executeSQL did not throw, so a failed use leaves
                        // db as it was; "use sales\n" gives db the value "sales".
                        db = execSQL.replaceFirst("^use\\s+","").trim(); // 先にDB名情報を変更しておく。
                        sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_SUCCESS,EMSQLResultEvent.OPERATE_DB_CHANGE,null));
                    }
                }
            }else{
                sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_NONE,EMSQLResultEvent.OPERATE_NONE,null));
            }
        }catch(Exception aException){
            // isConnect decides whether the failure is reported as OPERATE_DB_CLOSE or as an
            // ordinary error.
            if(!isConnect()){
                sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_ERROR,EMSQLResultEvent.OPERATE_DB_CLOSE,aException));
            }else{
                sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_ERROR,EMSQLResultEvent.OPERATE_NONE,aException));
            }
        }
        // 終了処理
        cancel = false;
        // end carries TYPE_MULTI while statements remain queued, so the listener can tell that
        // more are waiting.
        if(sql.size() > 0){
            sqlEventListener.end(new EMSQLResultEvent(EMSQLResultEvent.TYPE_MULTI,EMSQLResultEvent.OPERATE_NONE,null));
        }else{
            sqlEventListener.end(new EMSQLResultEvent(EMSQLResultEvent.TYPE_NONE,EMSQLResultEvent.OPERATE_NONE,null));
        }
        thread = null;
    }

    /**
     * SET文実行
     * @param aCommandLine
     */
    public void set(String aCommandLine){
        // This method uses its own Statement, closed by try-with-resources, and leaves the state
        // field of executeSQL untouched. Failures go to the listener as TYPE_ERROR rather than
        // being thrown.
        try(Statement plainStatement = connection.createStatement()){
            plainStatement.executeUpdate(aCommandLine);
        }catch(Exception aException){
            sqlEventListener.result(new EMSQLResultEvent(EMSQLResultEvent.TYPE_ERROR,EMSQLResultEvent.OPERATE_NONE,aException));
        }
    }
}
