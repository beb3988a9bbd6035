package jp.ne.zallenor.unofficial.io;

/**
 * バイナリファイル読み込みのデリゲート。
 */
public interface EMBinaryFileReadDelegate {
	/**
	 * 読み込んだ直後に呼ばれる。
	 * @param aBuffer 読み込んだバッファ
	 * @return 格納するバッファ
	 */
	public byte[] justAfterRead(byte[] aBuffer);
}
