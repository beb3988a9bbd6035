/*
 * Carries one streamed piece of SQL output: a type code and a record holding column names, row
 * values or warning text.
 */
package jp.ne.zallenor.unofficial.db.event;

import jp.ne.zallenor.unofficial.data.EMDBData;
import jp.ne.zallenor.unofficial.data.EMDBRecord;

/**
 * SQL実行結果のイベントクラス
 */
public class EMSQLExecuteEvent{

    /**
     * イベント定数
     */
    public final static int TYPE_SQL_START = 1;
    public final static int TYPE_SQL_END = 0;
    /**
     * EMSybaseJTDSDriver sends TYPE_COLUMN to column, and sends TYPE_ROW and TYPE_WARNING to row.
     */
    public final static int TYPE_COLUMN = 2;
    public final static int TYPE_ROW = 3;
    public final static int TYPE_WARNING = 4;
    public final static int TYPE_ERROR = 5;

    private int type;
    private EMDBRecord record;
    
    /**
     * コンストラクタ
     * @param aType イベントタイプ
     */
    public EMSQLExecuteEvent(int aType){
        setType(aType);
        setRecord(null);
    }

    /**
     * コンストラクタ
     * @param aType
     * @param aRecord
     */
    public EMSQLExecuteEvent(int aType,EMDBRecord<EMDBData> aRecord){
        setType(aType);
        setRecord(aRecord);
    }

    /**
     * ファイナライズ
     */
    protected void finalize(){
        record = null;
    }

    /**
     * 各種セッタ
     */
    private void setType(int aType){
        type = aType;
    }

    private void setRecord(EMDBRecord<EMDBData> aRecord){
        record = aRecord;
    }

    /**
     * 各種ゲッタ
     */
    public int getType(){
        return type;
    }

    /**
     * Returns the record as it was given. The driver clears it right after the listener returns,
     * so it must be read or copied during the callback.
     */
    public EMDBRecord<EMDBData> getRecord(){
        return record;
    }

}
