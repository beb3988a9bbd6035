/*
 * Carries one check progress or result notice: the numbers checked, a result code, the bounds of
 * the searched range, the draw currently being checked and an arbitrary attached object, all
 * readable through public fields or the matching getters.
 */
package loto6.event;

import loto6.data.Loto6Number;

/**
 * ロト6検索結果イベントです。
 *
 */

public class Loto6CheckEvent
{
  public Loto6Number myNumbers;
  public int result,max,min,now;
  public Object attech;

  /**
   * コンストラクタです
   */

  public Loto6CheckEvent()
  {
    myNumbers = null;
    result = 0;
    min = 0;
    max = 0;
    now = 0;
    attech = null;
  }

  /**
   * コンストラクタです
   */

  public Loto6CheckEvent(Loto6Number aNumbers, int aType, int aMin, int aMax, int aNow, Object aAttech)
  {
    myNumbers = aNumbers;
    // The constructor's aType argument is stored as result, so getResult returns whatever type
    // code the sender passed in.
    result = aType;
    min = aMin;
    max = aMax;
    now = aNow;
    attech = aAttech;
  }

  /**
   * 当選番号を求めます。
   */

  public Loto6Number getNumbers()
  {
    return myNumbers;
  }

  /**
   * 当選結果を求めます。
   */

  public int getResult()
  {
    return result;
  }

  /**
   * 検索範囲の最少を求めます。
   */

  public int getMin()
  {
    return min;
  }

  /**
   * 検索範囲の最大を求めます。
   */

  public int getMax()
  {
    return max;
  }

  /**
   * 検索中の回号を求めます。
   */

  public int getNow()
  {
    return now;
  }

  /**
   * オブジェクトを取得します。
   * @return Object
   */

  public Object getAttech()
  {
    return attech;
  }
}
