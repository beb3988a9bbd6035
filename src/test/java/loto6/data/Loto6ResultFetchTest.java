package loto6.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import loto6.LT6SiteForTests;
import loto6.Main;

/**
 * Loto6Result reads the latest draw number from loto6.csv and then parses A102&lt;n&gt;.CSV, both
 * fetched over https through the proxy setting from the lottery-site stand-in (draws 2058-2061).
 */
class Loto6ResultFetchTest
{
  @BeforeEach
  void useStandIn() throws Exception
  {
    LT6SiteForTests.use();
  }

  @AfterEach
  void restoreConfig()
  {
    Main.CONFIG.setAllDefault();
  }

  @Test
  void parsesTheDrawFileCountedBackFromTheLatest() throws Exception
  {
    Loto6Result result = Loto6Result.getInstance(1);

    assertEquals("第2060回", result.getCount());
    assertEquals("2026年12月10日", result.getLotteryDate());
    int[] numbers = new int[7];
    for (int i = 0; i < 7; i++)
    {
      numbers[i] = result.getNumber(i);
    }
    // Field 7 of the numbers line (ボーナス数字) is skipped; field 8 is the bonus.
    assertArrayEquals(new int[]{6, 12, 21, 29, 33, 38, 15}, numbers);
    String[] prizes = new String[6];
    for (int i = 0; i < 6; i++)
    {
      prizes[i] = result.getPrize(i);
    }
    assertArrayEquals(new String[]{"174352800円", "8215400円", "264100円", "6200円", "1000円", "0円"}, prizes);
  }

  @Test
  void missingDrawFileIsAnIOError()
  {
    // 2061 - 4 = 2057: the site has no A1022057.CSV and answers 404.
    assertThrows(IOException.class, () -> Loto6Result.getInstance(4));
  }
}
