/*
 * Orders LT6StatData by number, smallest first, by subtracting the second from the first.
 */
package loto6.util;

import java.util.Comparator;

import loto6.data.LT6StatData;

/*
 * 番号による統計を行います。
 */
public class NumberComparator implements Comparator<LT6StatData> {
	public int compare(LT6StatData aOne, LT6StatData aTwo){
		return aOne.getNumber() - aTwo.getNumber();
	}
}
