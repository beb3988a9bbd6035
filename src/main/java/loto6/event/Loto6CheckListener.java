package loto6.event;

/**
 * Interface for 6LOTTO Checker
 *
 */

public interface Loto6CheckListener
{

  /**
   * 検索開始イベントです。
   */
  public void checkStart(Loto6CheckEvent e);

  /**
   * 自身の数字の検索終了イベントです。
   */
  public void myNumbersCheckEnd(Loto6CheckEvent e);

  /**
   * 検索終了イベントです。
   */
  public void checkEnd(Loto6CheckEvent e);

}
