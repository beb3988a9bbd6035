/*
 * Stores draw results in a LOTO6 table reached through one JDBC connection to an H2 database. Each
 * row is keyed by the draw number no and holds six numbers plus a bonus number. connect must run
 * first, since it opens the shared connection field with autocommit. createTable and every other
 * method then use that connection. The single-row methods create, run and close their own
 * statement, and turn an SQLException into a null or false result. The three query getters work
 * differently: they only prepare scrollable, read-only statements, and the caller must bind the
 * parameters, execute the statement and close it. finalize closes the connection when the object
 * is collected.
 */
package loto6.sql;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import loto6.LT6Resource;

/**
 * LT6DB<br>
 */
public final class LT6DB {
  /**
   * 接続ドライバー
   */
  private static final String DRIVER = "org.h2.Driver";

  /**
   * 番号を取得するSQL
   */
  private static final String GET_NUMBERS_SQL = "select no , 当選番号1 , 当選番号2 , 当選番号3 , 当選番号4 , 当選番号5 , 当選番号6 , ボーナス番号 from LOTO6 where no = ?";

  /**
   * すべての番号を取得するSQL
   */
  private static final String GET_ALL_NUMBERS_SQL = "select no , 当選番号1 , 当選番号2 , 当選番号3 , 当選番号4 , 当選番号5 , 当選番号6 , ボーナス番号 from LOTO6 order by no";

  /**
   * キー番号を持っている番号を取得するSQL(１個)
   */
  private static final String GET_KEY_NUMBER_NUMBERS_SQL_1 = "select no , 当選番号1 , 当選番号2 , 当選番号3 , 当選番号4 , 当選番号5 , 当選番号6 , ボーナス番号 from LOTO6 where ( 当選番号1 = ? or 当選番号2 = ? or 当選番号3 = ? or 当選番号4 = ? or 当選番号5 = ? or 当選番号6 = ? ) order by no";

  /**
   * キー番号を持っている番号を取得するSQL(２個)
   */
  private static final String GET_KEY_NUMBER_NUMBERS_SQL_2 = "select no , 当選番号1 , 当選番号2 , 当選番号3 , 当選番号4 , 当選番号5 , 当選番号6 , ボーナス番号 from LOTO6 where ( 当選番号1 = ? or 当選番号2 = ? or 当選番号3 = ? or 当選番号4 = ? or 当選番号5 = ? or 当選番号6 = ? ) and ( 当選番号1 = ? or 当選番号2 = ? or 当選番号3 = ? or 当選番号4 = ? or 当選番号5 = ? or 当選番号6 = ? ) order by no";

  /**
   * 番号を追加するSQL
   */
  private static final String INSERT_NUMBERS_SQL = "insert into LOTO6 values( ? , ? , ? , ? , ? , ? , ? , ? )";

  /**
   * 番号を更新するSQL
   */
  private static final String UPDATE_NUMBERS_SQL = "update LOTO6 set 当選番号1 = ? , 当選番号2 = ? , 当選番号3 = ? , 当選番号4 = ? , 当選番号5 = ? , 当選番号6 = ? , ボーナス番号 = ? where no = ?";

  /**
   * 番号を削除するSQL
   */
  private static final String DELETE_NUMBERS_SQL = "delete from LOTO6 where no = ?";

  /**
   * テーブルを作成するSQL(存在しない場合のみ)
   */
  private static final String CREATE_TABLE_SQL = "create table if not exists LOTO6 ( no INTEGER PRIMARY KEY , 当選番号1 INTEGER NOT NULL , 当選番号2 INTEGER NOT NULL , 当選番号3 INTEGER NOT NULL , 当選番号4 INTEGER NOT NULL , 当選番号5 INTEGER NOT NULL , 当選番号6 INTEGER NOT NULL , ボーナス番号 INTEGER NOT NULL )";

  /**
   * コネクション
   */
  private Connection connection;

  /**
   * 強制解放処理
   */
  protected void finalize() {
    // Any error while closing during garbage collection is ignored, since no caller is present to
    // handle it.
    try {
      connection.close();
    } catch (SQLException e) {
      // 握りつぶし
    }
  }

  /**
   * データベースに接続
   *
   * @exception Exception
   */
  public void connect() throws Exception {
    // The H2 driver is loaded by reflection and registered so that DriverManager can resolve
    // LT6Resource.DB_URL.
    Driver driver = (Driver) Class.forName(DRIVER).newInstance();
    DriverManager.registerDriver(driver);
    connection = DriverManager.getConnection(LT6Resource.DB_URL, "sa", "");
    // AutoCommit設定
    connection.setAutoCommit(true);
  }

  /**
   * テーブルが存在しない場合は作成
   *
   * @exception SQLException
   */
  public void createTable() throws SQLException {
    // Because of "if not exists", this is harmless to call on every startup.
    PreparedStatement state = connection.prepareStatement(CREATE_TABLE_SQL);
    try {
      state.executeUpdate();
    } finally {
      state.close();
    }
  }

  /**
   * データベースから切断
   *
   * @exception SQLException
   */
  public void disconnect() throws SQLException {
    // The isClosed check lets disconnect be called more than once without closing the connection
    // again.
    if (!connection.isClosed())
      connection.close();
  }

  /**
   * 指定した回の番号を取得
   *
   * @param aTarget 回
   * @return　番号
   */
  public int[] getNumbers(final int aTarget) {
    int[] numbers = null;
    PreparedStatement state = null;
    ResultSet rs = null;

    try {
      // 取得用のSQLを設定
      state = connection.prepareStatement(GET_NUMBERS_SQL);
      // 回設定
      state.setInt(1, aTarget);
      // SQL実行
      rs = state.executeQuery();
      // 件数分ループ
      int count = 0;
      int[] nowNumbers = null;
      // Each row is copied into 8 ints in column order: no, the six numbers, then the bonus.
      while (rs.next()) {
        nowNumbers = new int[8];
        nowNumbers[0] = rs.getInt(1);
        nowNumbers[1] = rs.getInt(2);
        nowNumbers[2] = rs.getInt(3);
        nowNumbers[3] = rs.getInt(4);
        nowNumbers[4] = rs.getInt(5);
        nowNumbers[5] = rs.getInt(6);
        nowNumbers[6] = rs.getInt(7);
        nowNumbers[7] = rs.getInt(8);
        count++;
      }
      // 戻り値をセット
      if (count == 1) {
        numbers = nowNumbers;
      } else {
        numbers = null;
      }
    } catch (SQLException e) {
      // 例外が発生した場合はnullを返す。
      numbers = null;
    } finally {
      try {
        // Closing the statement also closes its ResultSet under JDBC rules.
        if (state != null) state.close();
      } catch (SQLException e) {
        // 握りつぶし
      }
    }
    return numbers;
  }

  /**
   * すべての番号を取得
   *
   * @return 番号
   */
  public PreparedStatement getAllNumbers() {
    // A scroll-insensitive result set lets the caller move backwards and jump to a row.
    PreparedStatement state = null;
    try {
      // ステートメント作成
      state = connection.prepareStatement(GET_ALL_NUMBERS_SQL,
          ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    } catch (SQLException aException) {
      // 例外が発生した場合はnullを返す。
      state = null;
    }
    return state;
  }

  /**
   * キー番号を持っている番号を取得(１個)
   *
   * @return 番号
   */
  public PreparedStatement getKeyNumbers() {
    // The caller must bind the same key number to parameters 1 through 6, which selects draws that
    // contain it among the six numbers. The bonus number is not checked.
    PreparedStatement state = null;
    try {
      // ステートメント作成
      state = connection.prepareStatement(GET_KEY_NUMBER_NUMBERS_SQL_1,
          ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    } catch (SQLException aException) {
      // 例外が発生した場合はnullを返す。
      state = null;
    }
    return state;
  }

  /**
   * キー番号を持っている番号を取得(２個)
   *
   * @return 番号
   */
  public PreparedStatement get2KeyNumbers() {
    // Parameters 1 through 6 take the first key and 7 through 12 take the second key, so only
    // draws containing both numbers match.
    PreparedStatement state = null;
    try {
      // ステートメント作成
      state = connection.prepareStatement(GET_KEY_NUMBER_NUMBERS_SQL_2,
          ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
    } catch (SQLException aException) {
      // 例外が発生した場合はnullを返す。
      state = null;
    }
    return state;
  }

  /**
   * 指定した回が存在するかを確認
   *
   * @param aTarget 回
   * @return 存在有無
   */
  public boolean exists(final int aTarget) {
    // getNumbers returns null both on a database error and on a missing row, so an error here also
    // reads as not existing.
    return getNumbers(aTarget) != null;
  }

  /**
   * 回を追加
   *
   * @param aCount 回
   * @param aNo1 当選番号1
   * @param aNo2 当選番号2
   * @param aNo3 当選番号3
   * @param aNo4 当選番号4
   * @param aNo5 当選番号5
   * @param aNo6 当選番号6
   * @param aBonus ボーナス番号
   * @return 追加有無
   */
  public boolean insertNumbers(final int aCount, final int aNo1,
      final int aNo2, final int aNo3, final int aNo4, final int aNo5,
      final int aNo6, final int aBonus) {
    boolean insert = false;
    PreparedStatement state = null;

    try {
      // 追加用のSQLを設定
      state = connection.prepareStatement(INSERT_NUMBERS_SQL);
      // 回設定
      state.setInt(1, aCount);
      // 当選番号設定
      state.setInt(2, aNo1);
      state.setInt(3, aNo2);
      state.setInt(4, aNo3);
      state.setInt(5, aNo4);
      state.setInt(6, aNo5);
      state.setInt(7, aNo6);
      // ボーナス番号設定
      state.setInt(8, aBonus);
      // SQL実行
      int count = state.executeUpdate();
      // 処理件数を確認
      if (count == 1) {
        insert = true;
      }
    } catch (SQLException e) {
      // 例外が発生した場合はfalseを返す。
      insert = false;
    } finally {
      try {
        if (state != null) state.close();
      } catch (SQLException e) {
        // 握りつぶし
      }
    }
    return insert;
  }

  /**
   * 回を更新
   *
   * @param aCount 回
   * @param aNo1 当選番号1
   * @param aNo2 当選番号2
   * @param aNo3 当選番号3
   * @param aNo4 当選番号4
   * @param aNo5 当選番号5
   * @param aNo6 当選番号6
   * @param aBonus ボーナス番号
   * @return 更新有無
   */
  public boolean updateNumbers(final int aCount, final int aNo1,
      final int aNo2, final int aNo3, final int aNo4, final int aNo5,
      final int aNo6, final int aBonus) {
    boolean update = false;
    PreparedStatement state = null;

    try {
      // 更新用のSQLを設定
      state = connection.prepareStatement(UPDATE_NUMBERS_SQL);
      // 回設定
      state.setInt(8, aCount);
      // 当選番号設定
      state.setInt(1, aNo1);
      state.setInt(2, aNo2);
      state.setInt(3, aNo3);
      state.setInt(4, aNo4);
      state.setInt(5, aNo5);
      state.setInt(6, aNo6);
      // ボーナス番号設定
      state.setInt(7, aBonus);
      // SQL実行
      int count = state.executeUpdate();
      // 処理件数を確認
      if (count == 1) {
        update = true;
      }
    } catch (SQLException e) {
      // 例外が発生した場合はfalseを返す。
      update = false;
    } finally {
      try {
        if (state != null) state.close();
      } catch (SQLException e) {
        // 握りつぶし
      }
    }
    return update;
  }

  /**
   * 回を削除
   *
   * @param aCount 回
   * @return 削除有無
   */
  public boolean deleteNumbers(final int aCount) {
    boolean delete = false;
    PreparedStatement state = null;

    try {
      // 削除用のSQLを設定
      state = connection.prepareStatement(DELETE_NUMBERS_SQL);
      // 回設定
      state.setInt(1, aCount);
      // SQL実行
      int count = state.executeUpdate();
      // 処理件数を確認
      if (count == 1) {
        delete = true;
      }
    } catch (SQLException e) {
      // 例外が発生した場合はfalseを返す。
      delete = false;
    } finally {
      try {
        if (state != null) state.close();
      } catch (SQLException e) {
        // 握りつぶし
      }
    }
    return delete;
  }
}
