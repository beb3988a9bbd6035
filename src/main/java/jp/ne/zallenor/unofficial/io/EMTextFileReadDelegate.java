package jp.ne.zallenor.unofficial.io;

/**
 * テキストファイル読み込みのデリゲート。
 */
public interface EMTextFileReadDelegate {
	/**
	 * 1行読み込んだ直後に呼ばれる。
	 * @param aIndex 読み込んだ行の番号（0から）
	 * @param aLine 読み込んだ行
	 * @return 格納する行（null の場合は行を格納しない）
	 */
	public String justAfterReadLine(int aIndex, String aLine);
}
