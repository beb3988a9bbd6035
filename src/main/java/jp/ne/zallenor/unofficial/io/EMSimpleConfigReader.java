/*
 * Reads a text file through EMTextReader and drops comment lines while loading, by registering
 * itself as the per-line delegate. The constructors chain down to the full one, filling in the
 * "JISAutoDetect" charset, EMFile.DEFAULT_COMMENT_SYMBOL or EMFile.NO_COMPRESS where they are left
 * out. Nothing is read until load or reload is called on the instance.
 */
package jp.ne.zallenor.unofficial.io;

import java.io.IOException;

public class EMSimpleConfigReader extends EMTextReader implements EMTextFileReadDelegate {
	//////////////////////////////////////////////////////////////
	////////////////////////// Private ///////////////////////////
	//////////////////////////////////////////////////////////////
	///////// フィールド ////////////////////////////////////////
	// コメントシンボル
	protected String commentSymbol;
	
	//////////////////////////////////////////////////////////////
	/////////////////////// Public ///////////////////////////////
	//////////////////////////////////////////////////////////////
	///////// Constructor /////////////////////////////////////
	/**
	 * 全引数指定
	 */
	public EMSimpleConfigReader(String aFilePath, String aEncoding, String aCommentSymbol, int aCompressType) throws IOException {
		// The superclass constructor checks that the file exists, is a regular file and is
		// readable, before the comment symbol is stored.
		super(aFilePath, aEncoding, aCompressType);
		// コメントシンボル
		commentSymbol = aCommentSymbol;
		// delegate 指定
		setFileReadDelegate(this);
	}

	/**
	 * 圧縮指定無し
	 */
	public EMSimpleConfigReader(String aFilePath, String aEncoding, String aCommentSymbol) throws IOException {
		this(aFilePath, aEncoding, aCommentSymbol, EMFile.NO_COMPRESS);
	}

	/**
	 * エンコード指定無し
	 */
	public EMSimpleConfigReader(String aFilePath, String aCommentSymbol, int aCompressType) throws IOException {
		this(aFilePath, "JISAutoDetect", aCommentSymbol, aCompressType);
	}
	
	/**
	 * エンコード、圧縮指定無し
	 */
	public EMSimpleConfigReader(String aFilePath, String aCommentSymbol) throws IOException {
		this(aFilePath, "JISAutoDetect", aCommentSymbol, EMFile.NO_COMPRESS);
	}
	
	/**
	 * コメントシンボル、エンコード、圧縮指定無し
	 */
	public EMSimpleConfigReader(String aFilePath) throws IOException {
		this(aFilePath, "JISAutoDetect", EMFile.DEFAULT_COMMENT_SYMBOL, EMFile.NO_COMPRESS);
	}
	
	///////// Override Method /////////////////////////////////
	/**
	 * 読み込み後に行う処理（コメント行の除去）
	 */
	public String justAfterReadLine(int aIndex, String aLine) {
		String oneLine = aLine;
		if (aLine == null) {
			return null;
		}
		// コメントアウト処理を行う
		int commentIndex = oneLine.trim().indexOf(commentSymbol);
		// 先頭がコメントシンボルの行は無視し、それ以外は読み込む
		if (commentIndex == 0) {  // 行自体の無視
			oneLine = null;
		}
		return oneLine;
	}
}
