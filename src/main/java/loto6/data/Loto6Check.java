/*
 * Grades one ticket against one draw in the static check method. An instance runs that check for a
 * list of tickets against one stored result on a worker thread. Each ticket receives its result
 * array, resultArray counts tickets per grade, and the listener is told at the start, after each
 * ticket and at the end with the tally.
 */
package loto6.data;

import java.util.ArrayList;

import loto6.event.Loto6CheckEvent;
import loto6.event.Loto6CheckListener;

public class Loto6Check implements Loto6CheckListener, Runnable{

	/**
	 * Indexes 0 to 5 of the returned array flag which ticket positions hit, and index 6 holds the
	 * grade. Six matches give 1, five plus the bonus give 2, five give 3, four give 4, three give
	 * 5, two give 6, one gives 7, and none gives 0. For example, five main matches with the sixth
	 * ticket number equal to the bonus grade as 2, with that position flagged too.
	 */
	public static int[] check(Loto6Number aMyNumber, Loto6Result aResult){
		int[] result = new int[]{0, 0, 0, 0, 0, 0, 0};

		int count = 0;

		for(int i = 0; i < 6; i++){
			// Only the first six drawn numbers are compared here, because the bonus at index 6 is
			// used only in the five-match case. The break counts each ticket position at most
			// once.
			for(int j = 0; j < 6; j++){
				if(aMyNumber.getNumbers(i) == aResult.getNumber(j)){
					count++;
					result[i] = 1;
					break;
				}
			}
		}

		switch(count){
			case 1:
				result[6] = 7;
				break;
			case 2:
				result[6] = 6;
				break;
			case 3:
				result[6] = 5;
				break;
			case 4:
				result[6] = 4;
				break;
			case 5:
				for(int i = 0; i < 6; i++){
					if(aMyNumber.getNumbers(i) == aResult.getNumber(6)){
						result[6] = 2;
						result[i] = 1;
						break;
					}
				}
				// No ticket number equalled the bonus, so five matches stay at grade 3.
				if(result[6] == 0){
					result[6] = 3;
				}
				break;
			case 6:
				result[6] = 1;
				break;
		}

		return result;
	}

	private ArrayList<Loto6Number> myNumbers = new ArrayList<>();

	private Loto6Result ltResult;

	private Loto6CheckListener listener;

	private Thread myThread = null;

	/**
	 * Eight slots indexed by grade 0 to 7. The counts keep accumulating across runs and are never
	 * reset.
	 */
	private int[] resultArray;

	public Loto6Check(){
		this.setLoto6CheckListsner(this);
		// ltResult stays null until set, and run passes it straight to check, so a result must be
		// set before start.
		this.setLoto6Result(null);
		this.resultArray = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
	}

	public Loto6Check(Loto6Result aResult){
		this();
		this.setLoto6Result(aResult);
	}

	@Override
	protected void finalize(){
		myNumbers.clear();
		ltResult = null;
		myThread = null;
	}

	public void setLoto6CheckListsner(Loto6CheckListener aListener){
		this.listener = aListener;
	}

	public void setLoto6Result(Loto6Result aResult){
		this.ltResult = aResult;
	}

	public void addMyNumbers(Loto6Number aNumbers){
		this.myNumbers.add(aNumbers);
	}

	public void clearMyNumbers(){
		this.myNumbers.clear();
	}

	public Loto6Result getLoto6Result(){
		return ltResult;
	}

	public int[] getLoto6CheckResult(){
		return resultArray;
	}

	public synchronized void start(){
		myThread = new Thread(this);
		myThread.setPriority(Thread.MAX_PRIORITY);
		myThread.start();
	}

	@Override
	public void run(){

		Loto6Number nowNumber = null;
		int[] result;

		listener.checkStart(new Loto6CheckEvent(null, -1, 0, myNumbers.size(), 0, null));

		for(int i = 0; i < myNumbers.size(); i++){
			nowNumber = myNumbers.get(i);
			result = check(nowNumber, this.getLoto6Result());

			try{
				// Pauses 50 ms per ticket before storing its result. An interrupt is ignored.
				Thread.sleep(50);
			}catch(InterruptedException e){
			}

			// Replaces the ticket's result array, so the ticket itself carries its hit flags and
			// grade afterwards.
			nowNumber.setResult(result);
			listener.myNumbersCheckEnd(new Loto6CheckEvent(nowNumber, result[6], 0, 0, (i + 1), null));

			// Indexes resultArray by grade.
			resultArray[result[6]]++;
		}

		// The grade tally is passed as the event's last argument.
		listener.checkEnd(new Loto6CheckEvent(null, -1, 0, myNumbers.size(), myNumbers.size(), resultArray));
	}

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
