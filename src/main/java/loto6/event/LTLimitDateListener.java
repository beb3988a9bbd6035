package loto6.event;

/**
 * Callback that receives the search limit date wrapped in an LTLimitDateEvent.
 */
public interface LTLimitDateListener
{

  /**
   *
   *  検索期限日を応答として受け取ります。
   * @param e LTLimitDateEvent
   */
  public void limitDateAccepted(LTLimitDateEvent e);
}
