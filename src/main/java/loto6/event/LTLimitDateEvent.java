package loto6.event;

import java.util.Date;

public class LTLimitDateEvent
{

  /**
   *
   * コンストラクタ
   * @param aLimit Date
   */
  public LTLimitDateEvent(Date aLimit)
  {
    // Keeps the caller's Date object itself, so later changes to it show through getLimitDate.
    limitDate = aLimit;
  }

  /**
   *
   * 検索期限日を求めます。
   * @return Date
   */
  public Date getLimitDate()
  {
    return limitDate;
  }

//=============================
// protected / private 型定義部
//=============================
  private Date limitDate;

}
