/*
 * A ticket of six numbers, parsed from and printed as a comma-separated string, together with the
 * grade array produced by Loto6Check.check and a prize string. A -1 at index 6 of result marks a
 * ticket that has not been checked yet, and reset restores that state.
 */
package loto6.data;

import java.util.Date;

public class Loto6Number {

	private int[] result;

	private int[] numbers;

	private String prize;

	private int count = 0;

	private Date limit;

	public Loto6Number(){
		this.numbers	= new int[6];
		this.prize		= "";
		// check never yields -1, so this value means unchecked.
		this.result		= new int[]{0, 0, 0, 0, 0, 0, -1};
		this.limit		= null;
	}

	public Loto6Number(String aNumbers){
		this();
		setNumbers(aNumbers);
	}

	public void reset(){
		setResult(new int[]{0, 0, 0, 0, 0, 0, -1});
		setPrize("");
	}

	/**
	 * Only the first six comma-separated fields are read. Fewer fields throw
	 * ArrayIndexOutOfBoundsException, and non-numeric or space-padded fields throw
	 * NumberFormatException.
	 */
	public void setNumbers(String aNumbers){
		String[] parts = aNumbers.split(",");

		for(int i = 0; i < this.numbers.length; i++){
			this.numbers[i] = Integer.parseInt(parts[i]);
		}
	}

	public void setResult(int[] aResult){
		this.result = aResult;
	}

	public void setPrize(String aPrize){
		this.prize = aPrize;
	}

	public int getNumbers(int aIndex){
		return numbers[aIndex];
	}

	public String getNumbers(){
		// Zero-pads each number to two digits, for example "01,05,12,20,33,41". setNumbers parses
		// this form back.
		return String.format("%02d,%02d,%02d,%02d,%02d,%02d", numbers[0], numbers[1], numbers[2], numbers[3], numbers[4], numbers[5]);
	}

	public int getResult(){
		return result[6];
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public int[] getHitResult(){
		return result;
	}

	public String getPrize(){
		return prize;
	}

	@Override
	public String toString(){
		return this.getNumbers();
	}
}
