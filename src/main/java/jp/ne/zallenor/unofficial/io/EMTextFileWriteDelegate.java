package jp.ne.zallenor.unofficial.io;

/**
 * テキストファイル書き込みのデリゲート。
 */
public interface EMTextFileWriteDelegate {
	/**
	 * 書き込む直前に呼ばれる。
	 * @param aLine 書き込む文字列
	 * @return 実際に書き込む文字列
	 */
	public String justBeforeWrite(String aLine);
}
