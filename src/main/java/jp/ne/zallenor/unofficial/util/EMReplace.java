/*
 * String conversions for web output and text handling: HTML escaping and its reverse, newline and
 * <BR> swaps, joining, repeating, backslash-escaping punctuation, replacing characters a charset
 * cannot hold, and splitting text into fixed-width lines. The methods are independent static calls
 * that share no state.
 */
package jp.ne.zallenor.unofficial.util;

import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.regex.Pattern;

public final class EMReplace
{
	/**
	 * '&' is replaced first so the entities added afterwards are not escaped again: "<" becomes
	 * "&lt;", not "&amp;lt;".
	 */
	public static String removeHTMLTag(String aData)
	{
		return aData.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
	}

	public static String newLineToBRTag(String aData)
	{
		// "\r\n" is listed first so a CRLF pair becomes one <BR> rather than two.
		return aData.replaceAll("\r\n|\n|\r", "<BR>\n");
	}

	public static String BRTagToNewLine(String aData)
	{
		// Only a <BR> followed by a line break, with optional whitespace between, is turned back;
		// a <BR> with no break after it is left as is.
		return aData.replaceAll("<BR>\\s*(?:\r\n|\n|\r)", "\n");
	}

	public static String undoHTMLTag(String aData)
	{
		// "&amp;" is undone last so "&amp;lt;" yields "&lt;" rather than "<".
		return aData.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"").replaceAll("&amp;", "&");
	}

	/**
	 * The first element seeds the buffer and the delimiter goes only between elements; an empty
	 * array throws ArrayIndexOutOfBoundsException, and {"a","b"} with "," gives "a,b".
	 */
	public static String join(String [] aArray, String aDelimiter)
	{
		StringBuilder buffer = new StringBuilder(aArray[0]);

		for (int i = 1; i < aArray.length; i ++) {
			buffer.append(aDelimiter);
			buffer.append(aArray[i]);
		}

		return buffer.toString();
	}

    public static String loopString(String aValue, int aLoopCount)
    {
        StringBuilder buffer = new StringBuilder();

		for (int i = 0; i < aLoopCount; i ++) buffer.append(aValue);

        return buffer.toString();
    }

	/**
	 * Every char matching \p{Punct} gets a backslash before it, so "a.b" becomes "a\.b"; null in
	 * gives null out.
	 */
	public static String escape(String aTarget)
	{
		if (EMMatch.isNull(aTarget)) return null;

		Pattern engine = Pattern.compile("\\p{Punct}");
		String checkChar = null;
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < aTarget.length(); i ++) {
			checkChar = aTarget.substring(i, i + 1);
			if (engine.matcher(checkChar).matches()){
				result.append("\\").append(checkChar);
			} else {
				result.append(checkChar);
			}
		}

		return result.toString();
	}

	/**
	 * Encoding and then decoding in the same charset swaps each character the charset cannot map
	 * for "?" and leaves the rest as it was.
	 */
	public static String convDependenceCode(String aTarget, String aCharCode) throws Exception
	{
		Charset fromCharset = Charset.forName(aCharCode);
		CharsetDecoder decoder = fromCharset.newDecoder();

		Charset toCharset = Charset.forName(aCharCode);
		CharsetEncoder encoder = toCharset.newEncoder();
		encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
		encoder.replaceWith("?".getBytes(aCharCode));

		return decoder.decode(encoder.encode(CharBuffer.wrap(aTarget))).toString();
	}

	/**
	 * A null target or a size of 0 or less returns a one-element array holding the input
	 * unchanged.
	 */
	public static Object[] textWrap(String aTarget, int aWrapSize)
	{
		Object [] wrapArray = null;
		if ((aTarget != null) && aWrapSize > 0) {
			ArrayList<String> tmpArray = new ArrayList<String>();
			// split drops trailing empty strings, so "abc\n\n" gives only "abc", and "\n" gives no
			// lines at all, which is why an empty result is padded with "" below.
			String [] crWrapAppay = aTarget.split("\n");
			StringBuilder tmpBuffer = new StringBuilder();
			int i, j;
			char character;
			String line;
			int charCount = 0;

			for (i = 0; i < crWrapAppay.length; i ++) {
				line = crWrapAppay[i];
				if (line.length() > 0) {
					for (j = 0; j < line.length(); j ++) {
						character = line.charAt(j);
						tmpBuffer.append(character);

						charCount ++;
						// A chunk is flushed on reaching the width or at the line's last char, so
						// the count starts again for each line; "abcde" with width 2 gives "ab",
						// "cd", "e".
						if ((charCount == aWrapSize) || (j == line.length() - 1)) {
							tmpArray.add(tmpBuffer.toString());

							tmpBuffer.delete(0, tmpBuffer.length());
							charCount = 0;
						}
					}
				} else {
					tmpArray.add(line);
				}
			}
			if (tmpArray.size() == 0) {
				tmpArray.add("");
			}

			wrapArray = tmpArray.toArray();
		} else {
			wrapArray = new Object [] {aTarget};
		}

		return wrapArray;
	}
}
