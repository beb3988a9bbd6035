/*
 * One draw result: its draw label, its date, six numbers with the bonus at index 6, and six prize
 * strings. getInstance builds one from the network. It first reads the latest draw number from a
 * configured URL, then downloads the page for the draw that many steps back and parses lines at
 * fixed positions into the fields. Every reader applies the proxy settings from Main.CONFIG when
 * they are enabled. Until the setters run, the fields hold placeholder text.
 */
package loto6.data;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.ne.zallenor.unofficial.net.EMURLReader;

import loto6.Main;

public class Loto6Result {

	/**
	 * Downloads a page as UTF-8 and strips it down to text, removing tags, comments and spaces and
	 * collapsing whitespace runs into newlines.
	 */
	private static String getNumbers(String aURL) throws IOException{

		EMURLReader reader = new EMURLReader();

		if(Main.CONFIG.getUseProxy()){
			reader.setUseProxy(true);
			reader.setProxyServer(Main.CONFIG.getProxy());
			reader.setProxyPort(Main.CONFIG.getProxyPort());
		}

		String contents = reader.getText(aURL, null, "UTF8");

		// Tags go first. "<!--" is not matched here because "!" is not a word character.
		contents = contents.replaceAll("<\\s*/*\\w+[^>]*>", "");
		contents = contents.replaceAll("<\\!\\-\\-.+\\-\\->", "");
		// All spaces are dropped first, so the next step only turns runs of two or more remaining
		// whitespace characters into a single newline.
		contents = contents.replaceAll(" +", "");
		contents = contents.replaceAll("\\s{2,}", "\n");

		return contents;
	}

	/**
	 * Only the second line of the Shift_JIS text is inspected. "第123回..." yields 123, and if the
	 * line does not match the result is -1.
	 */
	private static int getLatestTimes() throws IOException{

		int latestTime = -1;

		EMURLReader reader = new EMURLReader();

		if(Main.CONFIG.getUseProxy()){
			reader.setUseProxy(true);
			reader.setProxyServer(Main.CONFIG.getProxy());
			reader.setProxyPort(Main.CONFIG.getProxyPort());
		}

		String[] contents = reader.getText(Main.CONFIG.getLatestTimesURL(), null, "Shift_JIS").split("\n");

		Pattern pattern = Pattern.compile("第(\\d+)回.+");
		Matcher matcher = pattern.matcher(contents[1]);
		if(matcher.find()){
			latestTime = Integer.parseInt(matcher.group(1));
		}

		return latestTime;
	}

	public static Loto6Result getInstance(int aTargetPoint) throws IOException{
		Loto6Result result = new Loto6Result();

		// aTargetPoint counts back from the latest draw, so 0 gives the latest and 1 the one
		// before. If getLatestTimes returns -1, the number passed on is -1 - aTargetPoint.
		String targetURL = Main.CONFIG.getLotteryNumberURL(getLatestTimes() - aTargetPoint);

		EMURLReader reader = new EMURLReader();

		if(Main.CONFIG.getUseProxy()){
			reader.setUseProxy(true);
			reader.setProxyServer(Main.CONFIG.getProxy());
			reader.setProxyPort(Main.CONFIG.getProxyPort());
		}

		String[] contents = reader.getText(targetURL, null, "Shift_JIS").split("\n");
		String[] info = contents[1].trim().split(",");
		String[] lotteryNumbers = contents[3].trim().split(",");
		String[] prize1 = contents[4].trim().split(",");
		String[] prize2 = contents[5].trim().split(",");
		String[] prize3 = contents[6].trim().split(",");
		String[] prize4 = contents[7].trim().split(",");
		String[] prize5 = contents[8].trim().split(",");
		String[] carryOver = contents[9].trim().split(",");

		// The draw label is the first info field with a fixed prefix removed, and the date is the
		// third field.
		result.setCount(info[0].replace("ロト６", ""));
		result.setLotteryDate(info[2]);
		// Fields 1 to 6 are the main numbers and field 8 the bonus, so fields 0 and 7 are skipped.
		result.setNumbers(
				Integer.parseInt(lotteryNumbers[1]),
				Integer.parseInt(lotteryNumbers[2]),
				Integer.parseInt(lotteryNumbers[3]),
				Integer.parseInt(lotteryNumbers[4]),
				Integer.parseInt(lotteryNumbers[5]),
				Integer.parseInt(lotteryNumbers[6]),
				Integer.parseInt(lotteryNumbers[8]) );
		// Uses the third field of each prize line and the second field of the carry-over line.
		result.setPrize(prize1[2], prize2[2], prize3[2], prize4[2], prize5[2], carryOver[1]);

		return result;
	}

	private String count = "第-回";
	private String lotteryDate = "H--.-.-";
	/**
	 * Index 6 holds the bonus, which Loto6Check.check reads only in the five-match case.
	 */
	private int[] loto6Numbers = new int[7];
	/**
	 * Indexes 0 to 4 hold prizes for grades 1 to 5, and index 5 the carry-over.
	 */
	private String[] prize = new String[]{"--円","--円","--円","--円","--円","--円"};

	public void setCount(String aCount){
		this.count = aCount;
	}

	public void setLotteryDate(String aDate){
		this.lotteryDate = aDate;
	}

	public void setNumbers(
			int aNumber1,
			int aNumber2,
			int aNumber3,
			int aNumber4,
			int aNumber5,
			int aNumber6,
			int aBNumber ){

		loto6Numbers[0] = aNumber1;
		loto6Numbers[1] = aNumber2;
		loto6Numbers[2] = aNumber3;
		loto6Numbers[3] = aNumber4;
		loto6Numbers[4] = aNumber5;
		loto6Numbers[5] = aNumber6;
		loto6Numbers[6] = aBNumber;
	}

	public void setPrize(
			String aPrize1,
			String aPrize2,
			String aPrize3,
			String aPrize4,
			String aPrize5,
			String aCO){
		prize[0] = aPrize1;
		prize[1] = aPrize2;
		prize[2] = aPrize3;
		prize[3] = aPrize4;
		prize[4] = aPrize5;
		prize[5] = aCO;
	}

	public String getCount(){
		return count;
	}

	public String getLotteryDate(){
		return lotteryDate;
	}

	public int getNumber(int aIndex){
		return loto6Numbers[aIndex];
	}

	/**
	 * Zero-pads to two digits, so 7 becomes "07".
	 */
	public String getFormatedNumber(int aIndex){
		return String.format("%02d", loto6Numbers[aIndex]);
	}

	public String getPrize(int aIndex){
		return prize[aIndex];
	}

}
