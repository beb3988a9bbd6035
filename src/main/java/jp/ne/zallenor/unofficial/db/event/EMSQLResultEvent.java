/*
 * Describes a run-level outcome passed to start, result and end. A TYPE_ code gives success,
 * cancel, error, nothing or more queued; an OPERATE_ code names what happened; and an optional
 * object goes with them. In the driver the object is an Integer row or update count, the thrown
 * exception on error, or null.
 */
package jp.ne.zallenor.unofficial.db.event;

/**
 * SQL実行状態のイベントクラス
 */
public class EMSQLResultEvent{

    /**
     * イベント定数
     */
    public static final int OPERATE_DB_CHANGE = 1;      // 1: DB名変更
    /**
     * The codes are not in declaration order: OPERATE_CT is 11, and the negative codes mark
     * failure cases such as a missing command.
     */
    public static final int OPERATE_DB_CLOSE = 2;       // 2: DB切断
    public static final int OPERATE_HISTORY = 3;        // 3: ヒストリ表示
    public static final int OPERATE_CD = 4;             // 4: カレントディレクトリ変更
    public static final int OPERATE_CT = 11;             // 11: カレントタイムアウト変更    
    public static final int OPERATE_PWD = 5;            // 5: カレントディレクトリ参照
    public static final int OPERATE_DISPLAY = 6;        // 6: ファイル表示
    public static final int OPERATE_CANCEL = 7;         // 7: 実行のキャンセル
    public static final int OPERATE_PRINTENV = 8;       // 8: 環境情報表示
    public static final int OPERATE_LS = 9;             // 9: ファイル一覧表示
    public static final int OPERATE_EXECUTE = 10;       // 10: ファイルのSQL実行
    public static final int OPERATE_SEARCH_SQL = 12;    // 12: 検索系SQL
    public static final int OPERATE_OTHER_SQL = 13;     // 13: 非検索系SQL
    public static final int OPERATE_NONE = 0;
    public static final int OPERATE_NO_COMMAND = -1;    // -1: 対象のコマンドが存在しない
    public static final int OPERATE_NO_HISTORY = -2;    // -2: ヒストリが残っていない
    public static final int OPERATE_WRITE_ERROR = -3;   // -3: 書き出し時エラー
    
    public final static int TYPE_SUCCESS = 1;
    public final static int TYPE_CANCEL = 2;
    public final static int TYPE_ERROR = -1;
    public final static int TYPE_NONE = 0;
    /**
     * The driver sends TYPE_MULTI with end when statements remain queued after a run.
     */
    public final static int TYPE_MULTI = 3;

    private int type;
    private int operate;
    /**
     * The object is untyped, so callers must check type and operate before casting, since it may
     * hold an Integer, an exception or null.
     */
    private Object object;
    
    /**
     * コンストラクタ
     * @param aType イベントタイプ
     */
    public EMSQLResultEvent(int aType,int aOperate,Object aObject){
        setType(aType);
        setOperate(aOperate);
        setObject(aObject);
    }

    /**
     * ファイナライズ
     */
    protected void finalize(){
        object = null;
    }

    /**
     * 各種セッタ
     */
    private void setType(int aType){
        type = aType;
    }

    private void setOperate(int aOperate){
        operate = aOperate;
    }

    private void setObject(Object aObject){
        object = aObject;
    }

    /**
     * 各種ゲッタ
     */
    public int getType(){
        return type;
    }

    public int getOperate(){
        return operate;
    }

    public Object getObject(){
        return object;
    }

}
