/*
 * Checks rules that saving, checking and storing depend on. MyNumbersData must read back exactly
 * what it saved under the same password, and fail with BadPaddingException under another. LT6DB's
 * insert, update and delete report false for duplicate or absent draws, and their failure value on
 * a closed connection. Loto6Check.check must turn hits plus the bonus into ranks. The database
 * tests call LT6TestApp.start first so Main.DB is connected, and they remove the rows they add in
 * finally blocks.
 */
package loto6;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.crypto.BadPaddingException;

import org.junit.jupiter.api.Test;

import loto6.data.Loto6Check;
import loto6.data.Loto6Number;
import loto6.data.Loto6Result;
import loto6.sql.LT6DB;
import loto6.util.MyNumbersData;

/**
 * The rules that saving numbers, checking them and the draw table rest on: the encrypted numbers
 * file, the draw table's insert, update and delete results, and the prize ranks.
 */
class NumberRulesTest
{
  @Test
  void numbersFileRoundTripsAndRefusesWrongPassword() throws Exception
  {
    // A fresh temporary file each run means no earlier contents can affect the load; the finally
    // block deletes it even when an assertion fails.
    File file = File.createTempFile("rules", ".lt6");
    try
    {
      // Two number sets followed by a limit-date string; the round trip must keep all three
      // strings and their order.
      String[] data = {"01,02,03,04,05,06", "07,14,21,28,35,42", "2030/12/31"};
      MyNumbersData.save(file.getPath(), "pass".toCharArray(), data);
      assertArrayEquals(data, MyNumbersData.load(file.getPath(), "pass".toCharArray()));
      // The test fixes BadPaddingException as the failure type for a wrong password.
      assertThrows(BadPaddingException.class, () -> MyNumbersData.load(file.getPath(), "other".toCharArray()));
    }
    finally
    {
      file.delete();
    }
  }

  @Test
  void drawTableRefusesDuplicateAndMissingDraws() throws Exception
  {
    LT6TestApp.start();
    try
    {
      // Draw 991 lies outside the 2058-2061 draws the network tests store. The first insert must
      // succeed; a second insert of the same draw returns false even with different numbers.
      assertTrue(Main.DB.insertNumbers(991, 1, 2, 3, 4, 5, 6, 7));
      assertFalse(Main.DB.insertNumbers(991, 11, 12, 13, 14, 15, 16, 17), "draw already stored");
      // getNumbers returns the draw number, six numbers, then the bonus, so this proves the
      // refused insert left the first row untouched.
      assertArrayEquals(new int[] {991, 1, 2, 3, 4, 5, 6, 7}, Main.DB.getNumbers(991));
      // 992 is never inserted, so update and delete must report false rather than succeed on zero
      // rows.
      assertFalse(Main.DB.updateNumbers(992, 1, 2, 3, 4, 5, 6, 7), "no such draw to update");
      assertFalse(Main.DB.deleteNumbers(992), "no such draw to delete");
      assertFalse(Main.DB.exists(992));
    }
    finally
    {
      // Removes the row in every case, so later runs can insert 991 again.
      Main.DB.deleteNumbers(991);
    }
  }

  @Test
  void drawTableCallsOnAClosedConnectionReturnTheirFailureValue() throws Exception
  {
    LT6TestApp.start();
    // A separate LT6DB is connected and then disconnected, so each call below runs on a closed
    // connection. Each must return null or false rather than throw.
    LT6DB db = new LT6DB();
    db.connect();
    db.disconnect();
    assertNull(db.getNumbers(991));
    assertFalse(db.insertNumbers(991, 1, 2, 3, 4, 5, 6, 7));
    assertFalse(db.updateNumbers(991, 1, 2, 3, 4, 5, 6, 7));
    assertFalse(db.deleteNumbers(991));
  }

  @Test
  void prizeRanksFollowHitsAndBonus()
  {
    Loto6Result draw = new Loto6Result();
    // Six drawn numbers, then the bonus, here 9.
    draw.setNumbers(1, 3, 7, 12, 25, 40, 9);
    String[] tickets = {
        "01,03,07,12,25,40", // 6 hits: 1等
        "01,03,07,09,12,25", // 5 hits and the bonus: 2等
        "01,03,07,12,25,41", // 5 hits: 3等
        "01,03,07,12,30,41", // 4 hits: 4等
        "01,03,07,09,30,41", // 3 hits (the bonus does not count): 5等
        "01,03,20,30,41,42", // 2 hits
        "01,20,30,41,42,43", // 1 hit
        "02,04,06,08,09,10", // none
    };
    // Expected rank per ticket, read from index 6 of check's result. By these cases 2 hits give 6,
    // 1 hit gives 7, and 0 means nothing won.
    int[] ranks = {1, 2, 3, 4, 5, 6, 7, 0};
    for (int i = 0; i < tickets.length; i++)
    {
      assertEquals(ranks[i], Loto6Check.check(new Loto6Number(tickets[i]), draw)[6], tickets[i]);
    }
    // This ticket hits 1, 3 and 7 only, giving flags 1,1,0,1,0,0 by ticket position and rank 5.
    // Its 9 equals the bonus but gets no flag with three hits.
    assertArrayEquals(new int[] {1, 1, 0, 1, 0, 0, 5}, Loto6Check.check(new Loto6Number("01,03,05,07,09,41"), draw),
        "hit flags mark the matching numbers, not the bonus below 5 hits");
  }
}
