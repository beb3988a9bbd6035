package jp.ne.zallenor.unofficial.io;

/**
 * バイナリファイル書き込みのデリゲート。
 */
public interface EMBinaryFileWriteDelegate {
	/**
	 * 書き込む直前に呼ばれる。
	 * @param aBuffer 書き込むバッファ
	 * @return 実際に書き込むバッファ
	 */
	public byte[] justBeforeWrite(byte[] aBuffer);
}
