package loto6.event;

/**
 * Exception Listener for 6LOTTO Checker
 *
 */


public interface Loto6TimerListener
{

  /**
   * キャンセルイベントです。
   */
  public void cancelTask(Exception e);

  /**
   * タスク終了イベントです。
   */
  public void endTask();

}
