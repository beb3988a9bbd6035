package loto6;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

import loto6.gui.MainFrame;

/**
 * The program starts on an empty working directory.
 */
class MainTest
{
  @Test
  void startCreatesDatabaseLoadsDefaultsAndShowsMainWindow() throws Exception
  {
    MainFrame frame = LT6TestApp.start();

    assertNotNull(frame, "MainFrame is shown");
    assertTrue(frame.isShowing());
    assertTrue(new File("db/LOTO6.mv.db").exists(), "database created in ./db");
    // No config file: ApConfig falls back to its defaults.
    assertFalse(new File(Main.CONFIG_FILE).exists());
    assertFalse(Main.CONFIG.getUseProxy());
    assertEquals(25, Main.CONFIG.getSMTPPort());
    // Table LOTO6 exists and is empty.
    ResultSet rs = Main.DB.getAllNumbers().executeQuery();
    assertFalse(rs.next());
  }
}
