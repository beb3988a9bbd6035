package jp.ne.zallenor.unofficial.db.event;

/**
 * SQL実行状態監視用インターフェース
 */
public interface EMSQLExecuteListener{

    /**
     * 非同期なSQLの開始時に実行
     */
    public void start(EMSQLResultEvent aEvent);

    /**
     * SQL実行結果の列情報を取得する
     */
    public void column(EMSQLExecuteEvent aEvent);

    /**
     * SQL実行結果の行情報を取得する
     * @param aEvent 行情報のイベント
     */
    public void row(EMSQLExecuteEvent aEvent);

    /**
     * SQLの結果を受け取る
     * @param aEvent 結果のイベント
     */
    public void result(EMSQLResultEvent aEvent);

    /**
     * SQL実行の終了時に実行
     */
    public void end(EMSQLResultEvent aEvent);

}
