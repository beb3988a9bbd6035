/*
 * Collects statistics for one lottery number. The list holds the draw indices where the number
 * appeared, max is the total number of draws and last is the latest draw. From these it derives
 * the appearance count, the percentage, the gap since the last appearance and the average
 * interval. setNumber must supply max before getAppearParsent is used.
 */
package loto6.data;

import java.util.ArrayList;

public class LT6StatData {

	private int number = 0;

	/**
	 * Entries are kept in the order added. getLastAppear and getAveAppear treat the final entry as
	 * the most recent appearance.
	 */
	private ArrayList<Integer> appearInfo;

	private int max = 0;
	private int last = 0;

	public LT6StatData(){
		appearInfo = new ArrayList<>();
	}

	/**
	 * Resets max, last and the list, but keeps number.
	 */
	public void clear(){
		max = 0;
		last = 0;
		appearInfo.clear();
	}

	public void setNumber(int aNumber, int aMax, int aLast){
		number = aNumber;
		max = aMax;
		last = aLast;
	}

	public void addAppearNumber(int aNumber){
		appearInfo.add(new Integer(aNumber));
	}

	public int getNumber(){
		return number;
	}

	public int getAppearCount(){
		return appearInfo.size();
	}

	/**
	 * Float division, so max 0 gives Infinity or NaN rather than an exception. For example, 12
	 * appearances with max 240 gives 1200 / 240 = 5.0.
	 */
	public float getAppearParsent(){
		return ((float)(appearInfo.size() * 100) / max);
	}

	/**
	 * With last 500 and a final appearance at 495 this returns 5. With no appearances it returns
	 * last itself.
	 */
	public int getLastAppear(){
		if(appearInfo.isEmpty()){
			return last;
		}
		return (last - appearInfo.get(appearInfo.size() - 1).intValue());
	}

	/**
	 * The first entry adds itself, and every later entry, the final one too, adds its gap from the
	 * previous one: [3, 10, 18] gives 3 + 7 + 8 = 18, and 18 / 3 = 6.
	 */
	public float getAppearAve(){
		int appearCount = 0;
		Integer newValue = null;
		Integer oldValue = null;

		for(int i = 0; i < appearInfo.size(); i++){
			newValue = appearInfo.get(i);
			if(i == 0){
				appearCount += newValue.intValue();
			}else if(i == appearInfo.size() - 1){
				appearCount += (newValue.intValue() - oldValue.intValue());
			}else{
				appearCount += (newValue.intValue() - oldValue.intValue());
			}
			oldValue = newValue;
		}

		// An empty list gives 0 / 0, which is NaN.
		return ((float)appearCount / appearInfo.size());
	}

	public Object[] getAppearList(){
		return appearInfo.toArray();
	}

}
