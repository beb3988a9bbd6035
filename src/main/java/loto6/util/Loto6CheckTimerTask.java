/*
 * Timer job that fetches the latest result, stores its seven numbers (indexes 0 to 6) in Main.DB
 * when that draw is new, runs the checker and calls endTask. Any exception cancels this TimerTask
 * so the Timer won't run it again, and passes the exception to cancelTask.
 */
package loto6.util;

import java.util.TimerTask;

import loto6.Main;
import loto6.data.Loto6Check;
import loto6.data.Loto6Result;
import loto6.event.Loto6TimerListener;

public class Loto6CheckTimerTask extends TimerTask {
	private Loto6TimerListener timerListener;
	private Loto6Check checker;

	public Loto6CheckTimerTask(){
		checker = null;
	}

	public Loto6CheckTimerTask(Loto6TimerListener aListener, Loto6Check aCheck){
		timerListener = aListener;
		checker = aCheck;
	}

	public void run(){
		try{
			// 問合せ結果を取得
			Loto6Result result = Loto6Result.getInstance(0);
			checker.setLoto6Result(result);

			// 過去の当選番号データを存在しなければ、挿入
			int targetCount = Integer.parseInt(result.getCount().replaceAll("第|回", ""));
			// The count text has every 第 and 回 removed before parsing, so 第1500回 becomes 1500; any
			// other leftover character makes parseInt throw into the catch.
			if(!Main.DB.exists(targetCount)){
				Main.DB.insertNumbers(targetCount, result.getNumber(0), result.getNumber(1), result.getNumber(2),
					result.getNumber(3), result.getNumber(4), result.getNumber(5), result.getNumber(6));
			}

			// チェック処理実行
			checker.start();

			timerListener.endTask();
		}catch(Exception aException){
			cancel();
			timerListener.cancelTask(aException);
		}
	}
}
