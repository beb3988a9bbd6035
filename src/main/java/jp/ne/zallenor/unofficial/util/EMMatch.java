/*
 * Static checks that validate strings and numbers, mostly returning false rather than throwing
 * when given null. Length checks, integer and range checks, and fixed-pattern checks for mail,
 * phone, postal code and IPv4 build on each other, with isNull, isInt, isIntRange and isMatch as
 * the shared base. isDate and isHoliday hand the calendar work to EMDate. isWindows31J looks
 * characters up in a sorted table, and grep collects every regex match in a string.
 */
package jp.ne.zallenor.unofficial.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EMMatch
{
	/**
	 * Lookup table for isWindows31J, searched with Arrays.binarySearch, so it must stay in
	 * ascending char order; an entry placed out of order can make lookups for it or its neighbours
	 * miss.
	 */
	public static final char [] WINDOWS31J_LIST = {
		'\u2116', '\u2121', // 記号
		'\u2160', '\u2161', '\u2162', '\u2163', '\u2164', '\u2165', '\u2166', '\u2167', '\u2168', '\u2169', // ローマ数字
		'\u2170', '\u2171', '\u2172', '\u2173', '\u2174', '\u2175', '\u2176', '\u2177', '\u2178', '\u2179',
		'\u2211', '\u221a', '\u221f', '\u2220', '\u2229', '\u222a', '\u222b', '\u222e', // 演算子
		'\u2235', '\u2252', '\u2261', '\u22a5', '\u22bf', // 演算子
		'\u2460', '\u2461', '\u2462', '\u2463', '\u2464', '\u2465', '\u2466', '\u2467', '\u2468', '\u2469', // 丸数字
		'\u246a', '\u246b', '\u246c', '\u246d', '\u246e', '\u246f', '\u2470', '\u2471', '\u2472', '\u2473',
		'\u301d', '\u301f', // 引用符
		'\u3231', '\u3232', '\u3239', '\u32a4', '\u32a5', '\u32a6', '\u32a7', '\u32a8', '\u3303', '\u330d', // 囲み文字
		'\u3314', '\u3318', '\u3322', '\u3323', '\u3326', '\u3327', '\u332b', '\u3336', '\u333b', '\u3349',
		'\u334a', '\u334d', '\u3351', '\u3357', '\u337b', '\u337c', '\u337d', '\u337e', '\u338e', '\u338f',
		'\u339c', '\u339d', '\u339e', '\u33a1', '\u33c4', '\u33cd', // 囲み文字
		'\u4e28', '\u4ee1', '\u4efc', '\u4f00', '\u4f03', '\u4f39', '\u4f56', '\u4f8a', '\u4f92', '\u4f94', // 機種依存漢字
		'\u4f9a', '\u4fc9', '\u4fcd', '\u4fff', '\u501e', '\u5022', '\u5040', '\u5042', '\u5046', '\u5070',
		'\u5094', '\u50d8', '\u50f4', '\u514a', '\u5164', '\u519d', '\u51be', '\u51ec', '\u5215', '\u529c',
		'\u52a6', '\u52af', '\u52c0', '\u52db', '\u5300', '\u5307', '\u5324', '\u5372', '\u5393', '\u53b2',
		'\u53dd', '\u548a', '\u549c', '\u54a9', '\u54ff', '\u5586', '\u5759', '\u5765', '\u57ac', '\u57c7',
		'\u57c8', '\u589e', '\u58b2', '\u590b', '\u5953', '\u595b', '\u595d', '\u5963', '\u59a4', '\u59ba',
		'\u5b56', '\u5bc0', '\u5bd8', '\u5bec', '\u5c1e', '\u5ca6', '\u5cba', '\u5cf5', '\u5d27', '\u5d42',
		'\u5d53', '\u5d6d', '\u5db8', '\u5db9', '\u5dd0', '\u5f21', '\u5f34', '\u5f45', '\u5f67', '\u5fb7',
		'\u5fde', '\u605d', '\u6085', '\u608a', '\u60d5', '\u60de', '\u60f2', '\u6111', '\u6120', '\u6130',
		'\u6137', '\u6198', '\u6213', '\u62a6', '\u63f5', '\u6460', '\u649d', '\u64ce', '\u654e', '\u6600',
		'\u6609', '\u6615', '\u661e', '\u6624', '\u662e', '\u6631', '\u663b', '\u6657', '\u6659', '\u6665',
		'\u6673', '\u6699', '\u66a0', '\u66b2', '\u66bf', '\u66fa', '\u66fb', '\u670e', '\u6766', '\u67bb',
		'\u67c0', '\u6801', '\u6844', '\u6852', '\u68c8', '\u68cf', '\u6968', '\u6998', '\u69e2', '\u6a30',
		'\u6a46', '\u6a6b', '\u6a73', '\u6a7e', '\u6ae2', '\u6ae4', '\u6bd6', '\u6c3f', '\u6c5c', '\u6c6f',
		'\u6c86', '\u6cda', '\u6d04', '\u6d6f', '\u6d87', '\u6d96', '\u6dac', '\u6dcf', '\u6df2', '\u6df8',
		'\u6dfc', '\u6e27', '\u6e39', '\u6e3c', '\u6e5c', '\u6ebf', '\u6f88', '\u6fb5', '\u6ff5', '\u7005',
		'\u7007', '\u7028', '\u7085', '\u70ab', '\u70bb', '\u7104', '\u710f', '\u7146', '\u7147', '\u715c',
		'\u71c1', '\u71fe', '\u72b1', '\u72be', '\u7324', '\u7377', '\u73bd', '\u73c9', '\u73d2', '\u73d6',
		'\u73e3', '\u73f5', '\u7407', '\u7426', '\u7429', '\u742a', '\u742e', '\u7462', '\u7489', '\u749f',
		'\u7501', '\u752f', '\u756f', '\u7682', '\u769b', '\u769c', '\u769e', '\u76a6', '\u7746', '\u7821',
		'\u784e', '\u7864', '\u787a', '\u7930', '\u7994', '\u799b', '\u7ad1', '\u7ae7', '\u7aeb', '\u7b9e',
		'\u7d48', '\u7d5c', '\u7da0', '\u7db7', '\u7dd6', '\u7e52', '\u7e8a', '\u7f47', '\u7fa1', '\u8301',
		'\u8362', '\u837f', '\u83c7', '\u83f6', '\u8448', '\u84b4', '\u84dc', '\u8553', '\u8559', '\u856b',
		'\u85b0', '\u8807', '\u88f5', '\u891c', '\u8a12', '\u8a37', '\u8a79', '\u8aa7', '\u8abe', '\u8adf',
		'\u8af6', '\u8b53', '\u8b7f', '\u8cf0', '\u8cf4', '\u8d12', '\u8d76', '\u8ecf', '\u9067', '\u90de',
		'\u9115', '\u9127', '\u91d7', '\u91da', '\u91de', '\u91e4', '\u91e5', '\u91ed', '\u91ee', '\u9206',
		'\u920a', '\u9210', '\u9239', '\u923a', '\u923c', '\u9240', '\u924e', '\u9251', '\u9259', '\u9267',
		'\u9277', '\u9278', '\u9288', '\u92a7', '\u92d0', '\u92d3', '\u92d5', '\u92d7', '\u92d9', '\u92e0',
		'\u92e7', '\u92f9', '\u92fb', '\u92ff', '\u9302', '\u931d', '\u931e', '\u9321', '\u9325', '\u9348',
		'\u9357', '\u9370', '\u93a4', '\u93c6', '\u93de', '\u93f8', '\u9431', '\u9445', '\u9448', '\u9592',
		'\u969d', '\u96af', '\u9733', '\u973b', '\u9743', '\u974d', '\u974f', '\u9751', '\u9755', '\u9857',
		'\u9865', '\u9927', '\u999e', '\u9a4e', '\u9ad9', '\u9adc', '\u9b72', '\u9b75', '\u9b8f', '\u9bb1',
		'\u9bbb', '\u9c00', '\u9d6b', '\u9d70', '\u9e19', '\u9ed1',
		'\uf929', '\uf9dc', // 互換漢字
		'\ufa0e', '\ufa0f', '\ufa10', '\ufa11', '\ufa12', '\ufa13',
		'\ufa14', '\ufa15', '\ufa16', '\ufa17', '\ufa18', '\ufa19', '\ufa1a', '\ufa1b', '\ufa1c', '\ufa1d', '\ufa1e', '\ufa1f',
		'\ufa20', '\ufa21',
		'\ufa22', '\ufa23', '\ufa24', '\ufa25', '\ufa26', '\ufa27', '\ufa28', '\ufa29', '\ufa2a', '\ufa2b', '\ufa2c', '\ufa2d',
		'\uff02', '\uff07', '\uffe2', '\uffe4' // 全角記号
	};

	public static boolean isNull(String aData)
	{
		if (aData == null) return true;
		return false;
	}

	/**
	 * Both bounds are inclusive and are measured in UTF-16 chars; isRange("abc", 3, 3) is true,
	 * and null is always false.
	 */
	public static boolean isRange(String aData, int aMin, int aMax)
	{
		if (isNull(aData)) return false;

		if (aData.length() < aMin) return false;
		if (aData.length() > aMax) return false;

		return true;
	}

	public static boolean isGTRange(String aData, int aMin)
	{
		if (isNull(aData)) return false;

		if (aData.length() < aMin) return false;

		return true;
	}

	public static boolean isLTRange(String aData, int aMax)
	{
		if (isNull(aData)) return false;

		if (aData.length() > aMax) return false;

		return true;
	}

	/**
	 * Accepts anything Long.parseLong accepts, not only int values: "9999999999" fails
	 * Integer.parseInt, passes Long.parseLong and returns true.
	 */
	public static boolean isInt(String aData)
	{
		if (isNull(aData)) return false;

		boolean result = false;
		try {
			Integer.parseInt(aData);
			result = true;
		} catch (NumberFormatException aExeption){
			try {
				Long.parseLong(aData);
				result = true;
			} catch (NumberFormatException aExeption2) {}
		}

		return result;
	}

	/**
	 * Performs exactly the same int-then-long parse as isInt, so decimals such as "1.5" return
	 * false here too.
	 */
	public static boolean isNumber(String aData)
	{
		if (isNull(aData)) return false;

		boolean result = false;
		try {
			Integer.parseInt(aData);
			result = true;
		} catch (NumberFormatException aExeption){
			try {
				Long.parseLong(aData);
				result = true;
			} catch (NumberFormatException aExeption2) {}
		}

		return result;
	}

	/**
	 * isInt runs first, so the parseLong calls below cannot throw; the value is compared as a long
	 * against the int bounds, so "9999999999" passes isInt but fails the upper bound.
	 */
	public static boolean isIntRange(String aData, int aMin, int aMax)
	{
		if (!isInt(aData)) return false;
		if (Long.parseLong(aData) < aMin) return false;
		if (Long.parseLong(aData) > aMax) return false;

		return true;
	}

	public static boolean isMonth(String aData)
	{
		return isIntRange(aData, 1, 12);
	}

	public static boolean isDay(String aData)
	{
		return isIntRange(aData, 1, 31);
	}

	/**
	 * Checks the 12-hour range 1 to 12, while is24Hour below takes 0 to 23.
	 */
	public static boolean isHour(String aData)
	{
		return isIntRange(aData, 1, 12);
	}

	public static boolean is24Hour(String aData)
	{
		return isIntRange(aData, 0, 23);
	}

	public static boolean isMinute(String aData)
	{
		return isIntRange(aData, 0, 59);
	}

	public static boolean isSecond(String aData)
	{
		return isIntRange(aData, 0, 59);
	}

	/**
	 * Builds "yyyy/MM/dd" text from the arguments and compares it with the lenient Calendar's
	 * normalised date; an impossible day such as 30 in month 2 rolls over into the next month, the
	 * two strings differ, and the result is false.
	 */
	public static boolean isDate(int aYear, int aMonth, int aDay)
	{
		StringBuilder date1 = new StringBuilder("");
		date1.append(aYear);
		date1.append("/");
		if (aMonth < 10) date1.append("0");
		date1.append(aMonth);
		date1.append("/");
		if (aDay < 10) date1.append("0");
		date1.append(aDay);

		Calendar calendar = Calendar.getInstance();
		// Clearing first drops the current time of day and other fields, so only year, month and
		// day shape the result.
		calendar.clear();
		// Calendar months are zero-based, hence aMonth - 1.
		calendar.set(aYear, aMonth - 1, aDay);

		String date2 = EMDate.date("yyyy/MM/dd", calendar.getTime());

		return (date1.toString().equals(date2));
	}

	public static boolean isHoliday(Date aDate)
	{	
		// A date counts as a holiday when EMDate.getHolidayName gives a non-empty string; null or
		// "" both give false.
		return isGTRange(EMDate.getHolidayName(aDate), 1);
	}

	public static boolean isMatch(String aPattern, String aData)
	{
		if (isNull(aData)) return false;

		// Pattern.matches needs the whole string to match, not just a part of it.
		return Pattern.matches(aPattern, aData);
	}

	public static boolean isEMail(String aCheckData)
	{
		if (isNull(aCheckData)) return false;

		// Requires a local part, "@", and a domain with at least one dot; "a@b" fails here because
		// the domain needs a dot.
		if (!isMatch("(?i)^[-A-Za-z0-9!#$%&'*+/=?^_`{|}~]+(\\.[-A-Za-z0-9!#$%&'*+/=?^_`{|}~]+)*@[-A-Za-z0-9!#$%&'*+/=?^_`{|}~]+(\\.[-A-Za-z0-9!#$%&'*+/=?^_`{|}~]+)+$", aCheckData))
			return false;

		if (isMatch("(?i)^[-A-Za-z0-9!#$%&'*+/=?^_`{|}~]+(\\.[-A-Za-z0-9!#$%&'*+/=?^_`{|}~]+)*@[0-9]+(\\.[0-9]+)*$", aCheckData))
			return false;

		return true;
	}

	public static boolean isIPAddrV4(String aCheckData)
	{
		if (isNull(aCheckData)) return false;

		// The -1 limit keeps trailing empty strings, so "1.2.3." yields four blocks with the last
		// empty and fails isIntRange, and "1.2.3.4." yields five and is rejected.
		String [] blocks = aCheckData.split("\\.", -1);
		if (blocks.length != 4) return false;

		boolean result = true;
		for (int i = 0; i < 4; i ++) {
			if (!isIntRange(blocks[i], 0, 255)) {
				result = false;
				break;
			}
		}

		return result;
	}

	public static boolean isPort(String aData)
	{
		return isIntRange(aData, 0, 65535);
	}

	public static boolean isTell(String aCheckData)
	{
		if (isNull(aCheckData)) return false;

		// Three groups of 1 to 4 digits joined by any number of hyphens, including none;
		// "03-1234-5678" and "0312345678" both match.
		return isMatch("^\\d{1,4}-*\\d{1,4}-*\\d{1,4}$", aCheckData);
	}

	public static boolean isZipCode(String aCheckData)
	{
		if (isNull(aCheckData)) return false;

		// Three digits, optional hyphens, then up to four digits; "123" alone and "123-4567" both
		// match.
		return isMatch("^\\d{3}-*\\d{0,4}$", aCheckData);
	}

	public static boolean isHalfSizeString(String aCheckData)
	{
		// The "+" needs at least one char, so "" returns false, and null is false through isMatch.
		return isMatch("\\p{ASCII}+", aCheckData);
	}

	public static boolean isFullSizeString(String aCheckData)
	{
		// True only when every char is outside ASCII; one ASCII char anywhere gives false.
		return isMatch("\\P{ASCII}+", aCheckData);
	}

	public static boolean isWindows31J(String aWindows31JtData)
	{
		/**
		 * 判定すべき文字列にWindows-31Jの文字が存在しているかチェックします。
		 */
		boolean windows31j = false;

		if (!isNull(aWindows31JtData)) {
			char [] chars = aWindows31JtData.toCharArray();

			char target;
			// Scans every char with no early exit; the result is true if any one char is in the
			// table.
			for (int i = chars.length - 1; i >= 0; i --) {
				target = chars[i];

				// チェックする文字がWindows-31Jコードの定義されている文字か検索する
				if (Arrays.binarySearch(EMMatch.WINDOWS31J_LIST, target) >= 0) {
					// 見つかった場合はフラグを立てる
					windows31j = true;
				}
			}
		}

		return windows31j;
	}

	/**
	 * Returns null for a null target and an empty array when nothing matches; each match is
	 * trimmed, so a match of only whitespace becomes "".
	 */
	public static String [] grep(String aPattern, String aTarget)
	{
		if (isNull(aTarget)) return null;

		Matcher engine = Pattern.compile(aPattern).matcher(aTarget);
		ArrayList<String> array = new ArrayList<String>();
		while (engine.find()) array.add(engine.group().trim());

		String [] group = new String [array.size()];

		return array.toArray(group);
	}
}
