/*
 * Checks every ticket in myNumbers against every draw read from the database on a background
 * thread. It builds an HTML report with one row per draw and one icon cell per ticket, followed by
 * a totals table. Progress goes to the listener: checkStart carries the total number of
 * comparisons, myNumbersCheckEnd fires once per comparison, and checkEnd carries the finished
 * HTML, or null if the query fails. The listener defaults to this object's empty methods, so
 * setLoto6CheckListsner must be called before start for anything to observe the run.
 */
package loto6.data;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import jp.ne.zallenor.unofficial.util.EMHTMLTable;

import loto6.LT6Resource;
import loto6.Main;
import loto6.event.Loto6CheckEvent;
import loto6.event.Loto6CheckListener;

public class Loto6BatchCheck implements Loto6CheckListener, Runnable{

	/**
	 * run reads this list on the worker thread, so tickets are added before start.
	 */
	private ArrayList<Loto6Number> myNumbers = new ArrayList<>();

	/**
	 * Every callback is invoked from the worker thread, not from the thread that called start.
	 */
	private Loto6CheckListener listener;

	private Thread myThread = null;

	/**
	 * Created fresh at the start of each run and null before the first run, so getReport needs run
	 * to have begun.
	 */
	private EMHTMLTable report;

	public Loto6BatchCheck(){
		this.setLoto6CheckListsner(this);
	}

	@Override
	protected void finalize(){

		myNumbers.clear();
		myThread = null;
	}

	public void setLoto6CheckListsner(Loto6CheckListener aListener){
		this.listener = aListener;
	}

	public void addMyNumbers(Loto6Number aNumbers){
		this.myNumbers.add(aNumbers);
	}

	public void clearMyNumbers(){
		this.myNumbers.clear();
	}

	public String getReport(){
		return report.getContents();
	}

	/**
	 * Each call starts a new thread. A second run replaces report with a new table.
	 */
	public synchronized void start(){
		myThread = new Thread(this);
		myThread.setPriority(Thread.MAX_PRIORITY);
		myThread.start();
	}

	@Override
	public void run(){

		Loto6Number nowNumber = null;
		Loto6Result nowResult = null;
		int[] result;
		// Tally by grade. Grades 1 to 5 go to indexes 0 to 4, grade 0 to index 5, and grades 6 and
		// 7 to indexes 6 and 7, which is the order the totals table prints them in.
		int[] resultCount = new int[8];
		String iconURL = null;
		StringBuilder header;

		PreparedStatement state = null;
		ResultSet rs = null;

		report = new EMHTMLTable();

		report.startTable(1, 0, 0);
		report.writeCaption("<B>全当選番号との照会結果</B>", EMHTMLTable.ALIGN_CENTER);

		report.startRow();
		report.writeHeader("&nbsp;", EMHTMLTable.ALIGN_CENTER, "#ff6600");
		for(int i = 0; i < myNumbers.size(); i++){
			nowNumber = myNumbers.get(i);
			// Header cell for one ticket, with its comma-separated numbers stacked vertically:
			// "01,05,12" becomes "01<BR>05<BR>12".
			report.writeHeader("<FONT color=\"#ffffff\">" + nowNumber.getNumbers().replaceAll(",", "<BR>") + "</FONT>", EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#ff6600");
		}
		report.endRow();

		try{
			// Icon URLs are resolved once and embedded as absolute URL strings in IMG tags.
			String url1 = LT6Resource.getURL(LT6Resource.PRIZE_1_ICON).toString();
			String url2 = LT6Resource.getURL(LT6Resource.PRIZE_2_ICON).toString();
			String url3 = LT6Resource.getURL(LT6Resource.PRIZE_3_ICON).toString();
			String url4 = LT6Resource.getURL(LT6Resource.PRIZE_4_ICON).toString();
			String url5 = LT6Resource.getURL(LT6Resource.PRIZE_5_ICON).toString();
			String url0 = LT6Resource.getURL(LT6Resource.PRIZE_0_ICON).toString();
			String url0_2 = LT6Resource.getURL(LT6Resource.PRIZE_0_2_ICON).toString();
			String url0_1 = LT6Resource.getURL(LT6Resource.PRIZE_0_1_ICON).toString();

			// Column 1 is read as the draw number and columns 2 to 8 as the six numbers and the
			// bonus.
			state = Main.DB.getAllNumbers();
			rs = state.executeQuery();
			// Jumping to the last row gives the row count, which needs a scrollable result set. A
			// forward-only set makes this throw SQLException. With 3 tickets and 100 draws,
			// checkStart reports 300.
			rs.last();
			listener.checkStart(new Loto6CheckEvent(null, -1, 0, (myNumbers.size() * rs.getRow()), 0, null));
			// Rewinds so the loop below starts from the first draw.
			rs.beforeFirst();

			for(int i = 0; rs.next(); i++){

				nowResult = new Loto6Result();
				nowResult.setCount(Integer.toString(rs.getInt(1)));
				nowResult.setNumbers(rs.getInt(2), rs.getInt(3), rs.getInt(4), rs.getInt(5), rs.getInt(6), rs.getInt(7), rs.getInt(8));
				// Builds a row header such as "第123回 01,05,12,20,33,41/07", with the bonus after
				// the slash.
				header = new StringBuilder(30);
				header.append("<FONT color=\"#ffffff\">");
				header.append("第");
				header.append(nowResult.getCount());
				header.append("回 ");
				header.append(nowResult.getFormatedNumber(0));
				header.append(",");
				header.append(nowResult.getFormatedNumber(1));
				header.append(",");
				header.append(nowResult.getFormatedNumber(2));
				header.append(",");
				header.append(nowResult.getFormatedNumber(3));
				header.append(",");
				header.append(nowResult.getFormatedNumber(4));
				header.append(",");
				header.append(nowResult.getFormatedNumber(5));
				header.append("/");
				header.append(nowResult.getFormatedNumber(6));
				header.append("</FONT>");

				report.startRow();
				report.writeHeader(header.toString(), EMHTMLTable.ALIGN_CENTER, "#ff6600");

				for(int j = 0; j < myNumbers.size(); j++){
					nowNumber = myNumbers.get(j);
					result = Loto6Check.check(nowNumber, nowResult);
					// Progress index counts comparisons from 1. With 3 tickets, draw i = 2 and
					// ticket j = 1 give 2 * 3 + 1 + 1 = 8, and the last comparison equals the
					// total from checkStart.
					listener.myNumbersCheckEnd(new Loto6CheckEvent(nowNumber, result[6], 0, 0, i * myNumbers.size() + j + 1, null));

					iconURL = null;

					// Loto6Check.check only returns grades 0 to 7, so exactly one case sets
					// iconURL.
					switch(result[6]){
						case 0:
							iconURL = url0;
							resultCount[5]++;
							break;
						case 1:
							iconURL = url1;
							resultCount[0]++;
							break;
						case 2:
							iconURL = url2;
							resultCount[1]++;
							break;
						case 3:
							iconURL = url3;
							resultCount[2]++;
							break;
						case 4:
							iconURL = url4;
							resultCount[3]++;
							break;
						case 5:
							iconURL = url5;
							resultCount[4]++;
							break;
						case 6:
							iconURL = url0_2;
							resultCount[6]++;
							break;
						case 7:
							iconURL = url0_1;
							resultCount[7]++;
							break;
					}

					report.writeData("<IMG SRC=\"" + iconURL + "\" border=0 align=middle >", EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");

					// Pauses 1 ms after each comparison. An interrupt is swallowed and the loop
					// carries on.
					try{
						Thread.sleep(1);
					}catch(InterruptedException e1){
					}
				}
				report.endRow();
			}
			report.endTable();

			// Second table: a single row of icon and count pairs, in grade order 1 to 5, then 0, 6
			// and 7.
			report.startTable(1, 0, 0);
			report.writeCaption("<B>総計</B>", EMHTMLTable.ALIGN_CENTER);

			report.startRow();
			report.writeData("<IMG SRC=\"" + url1 + "\" border=0 align=middle >", EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
			report.writeData(Integer.toString(resultCount[0]), EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
			report.writeData("<IMG SRC=\"" + url2 + "\" border=0 align=middle >", EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
			report.writeData(Integer.toString(resultCount[1]), EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
			report.writeData("<IMG SRC=\"" + url3 + "\" border=0 align=middle >", EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
			report.writeData(Integer.toString(resultCount[2]), EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
			report.writeData("<IMG SRC=\"" + url4 + "\" border=0 align=middle >", EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
			report.writeData(Integer.toString(resultCount[3]), EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
			report.writeData("<IMG SRC=\"" + url5 + "\" border=0 align=middle >", EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
			report.writeData(Integer.toString(resultCount[4]), EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
			report.writeData("<IMG SRC=\"" + url0 + "\" border=0 align=middle >", EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
			report.writeData(Integer.toString(resultCount[5]), EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
			report.writeData("<IMG SRC=\"" + url0_2 + "\" border=0 align=middle >", EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
			report.writeData(Integer.toString(resultCount[6]), EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
			report.writeData("<IMG SRC=\"" + url0_1 + "\" border=0 align=middle >", EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
			report.writeData(Integer.toString(resultCount[7]), EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
			report.endRow();
			report.endTable();

			// The finished HTML is passed in the last event argument, the same text getReport
			// returns.
			listener.checkEnd(new Loto6CheckEvent(null, -1, 0, 0, 0, report.getContents()));
		}catch(SQLException e1){
			// A failed query ends the check without a report, so listeners are not left waiting.
			listener.checkEnd(new Loto6CheckEvent(null, -1, 0, 0, 0, null));
		}finally{
			// Closing the statement also closes its current result set under JDBC.
			try{
				state.close();
			}catch(SQLException e1){
			}
		}

		// Reached after either the success or the SQLException path.
		myThread = null;
	}

	/**
	 * Empty listener methods make this object the default no-op listener.
	 */
	@Override
	public void checkStart(Loto6CheckEvent aEvent){
	}

	@Override
	public void myNumbersCheckEnd(Loto6CheckEvent aEvent){
	}

	@Override
	public void checkEnd(Loto6CheckEvent aEvent){
	}
}
