/*
 * Orders LT6StatData by appear count, highest first, by subtracting the first from the second.
 */
package loto6.util;

import java.util.Comparator;

import loto6.data.LT6StatData;

/*
 * 本数値による統計を行います。
 */
public class CountComparator implements Comparator<LT6StatData> {
	public int compare(LT6StatData aOne, LT6StatData aTwo){
		return aTwo.getAppearCount() - aOne.getAppearCount();
	}
}
