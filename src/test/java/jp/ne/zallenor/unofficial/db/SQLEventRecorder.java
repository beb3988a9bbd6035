package jp.ne.zallenor.unofficial.db;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import jp.ne.zallenor.unofficial.data.EMDBData;
import jp.ne.zallenor.unofficial.db.event.EMSQLExecuteEvent;
import jp.ne.zallenor.unofficial.db.event.EMSQLExecuteListener;
import jp.ne.zallenor.unofficial.db.event.EMSQLResultEvent;

/**
 * Test listener for the SQL console engine: copies every event as it comes (the engine reuses its
 * record objects) and lets a test run one SQL text or console command and wait for its end().
 */
public class SQLEventRecorder implements EMSQLExecuteListener
{
  /** Column names of every column event, in order. */
  public final List<List<Object>> columns = new ArrayList<>();
  /** Values of every TYPE_ROW row event (EMDBData.NULL as null), in order. */
  public final List<List<Object>> rows = new ArrayList<>();
  /** The cells themselves (EMDBData, e.g. EMChainBody for continuation lines) of every TYPE_ROW row event. */
  public final List<List<EMDBData>> cells = new ArrayList<>();
  /** Values of every TYPE_WARNING or TYPE_ERROR row event. */
  public final List<List<Object>> messages = new ArrayList<>();
  /** Every result event. */
  public final List<EMSQLResultEvent> results = new ArrayList<>();

  private final Semaphore done = new Semaphore(0);

  /** Clears what was recorded, sends aLine to the engine (as SQL or, when registered, as a command) and waits for end(). */
  public SQLEventRecorder run(EMSQLEngine aEngine, String aLine) throws InterruptedException
  {
    clear();
    if (aEngine.isRegist(aLine))
    {
      aEngine.cmd(aLine);
    }
    else
    {
      aEngine.sql(aLine, false);
    }
    return await(aEngine, aLine);
  }

  /** Clears what was recorded, sends aLine to cmd() even when it is not registered, and waits for end(). */
  public SQLEventRecorder cmd(EMSQLEngine aEngine, String aLine) throws InterruptedException
  {
    clear();
    aEngine.cmd(aLine);
    return await(aEngine, aLine);
  }

  private SQLEventRecorder await(EMSQLEngine aEngine, String aLine) throws InterruptedException
  {
    if (!done.tryAcquire(60, TimeUnit.SECONDS))
    {
      throw new AssertionError("no end() for: " + aLine);
    }
    // run() is synchronized on the engine: wait until it has returned before the next request.
    synchronized (aEngine)
    {
    }
    return this;
  }

  public synchronized void clear()
  {
    columns.clear();
    rows.clear();
    cells.clear();
    messages.clear();
    results.clear();
    done.drainPermits();
  }

  /** The last result event, or null. */
  public synchronized EMSQLResultEvent lastResult()
  {
    return results.isEmpty() ? null : results.get(results.size() - 1);
  }

  /** True when a result of type EMSQLResultEvent.TYPE_ERROR was recorded. */
  public synchronized boolean hasError()
  {
    for (EMSQLResultEvent e : results)
    {
      if (e.getType() == EMSQLResultEvent.TYPE_ERROR)
      {
        return true;
      }
    }
    return false;
  }

  private static List<Object> values(EMSQLExecuteEvent aEvent)
  {
    List<Object> list = new ArrayList<>();
    for (Object o : aEvent.getRecord())
    {
      EMDBData d = (EMDBData) o;
      list.add(d.getType() == EMDBData.NULL ? null : d.getValue());
    }
    return list;
  }

  public void start(EMSQLResultEvent aEvent)
  {
  }

  public synchronized void column(EMSQLExecuteEvent aEvent)
  {
    columns.add(values(aEvent));
  }

  public synchronized void row(EMSQLExecuteEvent aEvent)
  {
    if (aEvent.getType() == EMSQLExecuteEvent.TYPE_ROW)
    {
      rows.add(values(aEvent));
      List<EMDBData> list = new ArrayList<>();
      for (Object o : aEvent.getRecord())
      {
        list.add((EMDBData) o);
      }
      cells.add(list);
    }
    else
    {
      messages.add(values(aEvent));
    }
  }

  public synchronized void result(EMSQLResultEvent aEvent)
  {
    results.add(aEvent);
  }

  public void end(EMSQLResultEvent aEvent)
  {
    done.release();
  }
}
