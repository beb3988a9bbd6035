package example;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Properties;
import java.util.concurrent.Semaphore;

import jp.ne.zallenor.unofficial.data.EMDBData;
import jp.ne.zallenor.unofficial.db.driver.EMH2LocalDriver;
import jp.ne.zallenor.unofficial.db.event.EMSQLExecuteEvent;
import jp.ne.zallenor.unofficial.db.event.EMSQLExecuteListener;
import jp.ne.zallenor.unofficial.db.event.EMSQLResultEvent;

/**
 * The SQL console engine from a caller's side: connects EMH2LocalDriver to a database in the folder
 * given as the first argument, runs a few statements and one console command, and prints the column,
 * row and result events.
 */
public class DbConsoleExample implements EMSQLExecuteListener {
    private final Semaphore done = new Semaphore(0);
    private final EMH2LocalDriver driver = new EMH2LocalDriver();

    public static void main(String[] aArgs) throws Exception {
        new DbConsoleExample().run(new File(aArgs.length > 0 ? aArgs[0] : "."));
    }

    private void run(File aDir) throws Exception {
        driver.setSQLExecuteLisrtener(this);
        // H2 2.x wants an absolute database path; the Properties object must not be null.
        driver.connect("localhost", EMH2LocalDriver.PORT, new File(aDir, "exdb").getAbsolutePath(), "sa", "", new Properties());
        send("create table ex(id int primary key, name varchar(20));");
        send("insert into ex values (1, 'one'), (2, null);");
        send("select * from ex order by id;");
        send("tlist EX");
        send("drop table ex;");
        driver.disconnect();
    }

    /** Sends a registered console command or an SQL text (which must end with ";") and waits for end(). */
    private void send(String aLine) throws InterruptedException {
        System.out.println("> " + aLine);
        if (driver.isRegist(aLine)) {
            driver.cmd(aLine);
        } else {
            driver.sql(aLine, false);
        }
        done.acquire();
        // run() is synchronized: wait until it has returned before the next request.
        synchronized (driver) {
        }
    }

    /** The engine reuses its records, so each one is printed during the call. */
    private static String cells(EMSQLExecuteEvent aEvent) {
        StringBuilder line = new StringBuilder();
        for (Object o : aEvent.getRecord()) {
            EMDBData d = (EMDBData) o;
            line.append(line.length() > 0 ? " | " : "").append(d.getType() == EMDBData.NULL ? "NULL" : String.valueOf(d.getValue()));
        }
        return line.toString();
    }

    public void start(EMSQLResultEvent aEvent) {
    }

    public void column(EMSQLExecuteEvent aEvent) {
        System.out.println("column: " + cells(aEvent));
    }

    public void row(EMSQLExecuteEvent aEvent) {
        System.out.println((aEvent.getType() == EMSQLExecuteEvent.TYPE_ROW ? "row:    " : "message: ") + cells(aEvent));
    }

    public void result(EMSQLResultEvent aEvent) {
        Object o = aEvent.getObject();
        if (aEvent.getType() == EMSQLResultEvent.TYPE_ERROR) {
            Throwable t = (Throwable) o;
            System.out.println("error:  " + (t instanceof InvocationTargetException ? t.getCause() : t));
        } else {
            System.out.println("result: " + o);
        }
    }

    public void end(EMSQLResultEvent aEvent) {
        done.release();
    }
}
