/*
 * Turns each log record into one line: a timestamp taken from the record's time, the level name, a
 * space, and the raw message (so any parameters stay unsubstituted), ending with the platform line
 * separator.
 */
package jp.ne.zallenor.unofficial.logging;

import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

import jp.ne.zallenor.unofficial.util.EMDate;

public class EMIPServerFormatter extends Formatter {
  @Override
  public String format(LogRecord aRecord){
    StringBuilder log = new StringBuilder();

    // 出力
    log.append(EMDate.date("yyyy/MM/dd HH:mm:ss ",new Date(aRecord.getMillis())));
    log.append(aRecord.getLevel().getName());
    log.append(" ");
    log.append(aRecord.getMessage());
    log.append(System.getProperty("line.separator", "\n"));
   
    return log.toString();
  }
}
