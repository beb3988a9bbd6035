/*
 * Loads a text file, optionally gzip-compressed, into an in-memory array of lines and gives
 * indexed read and replace access to it. Each raw line passes through a delegate's
 * justAfterReadLine, which may rewrite it or return null to drop it. The delegate is the reader
 * itself by default and can be replaced with setFileReadDelegate. The constructor only checks the
 * file: contents stay null until load() or reload() runs, and until then show returns null and
 * count returns -1. reload() reads the file again only when its modification time is newer than
 * the one recorded by the last load.
 */
package jp.ne.zallenor.unofficial.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

public class EMTextReader implements EMTextFileReadDelegate {
	//////////////////////////////////////////////////////////////
	////////////////////////// Private ///////////////////////////
	//////////////////////////////////////////////////////////////
	///////// フィールド ////////////////////////////////////////
	protected File info;
	protected String encoding;
	protected int compressType;
	/**
	 * Holds info.lastModified() from the last successful load. Starting at 0 means the first
	 * reload() loads any existing file.
	 */
	protected long lastUpdateTime;
	protected EMTextFileReadDelegate fileReadDelegate;

	// テキストコンテンツ
	private Object[] contents;
	
	//////////////////////////////////////////////////////////////
	/////////////////////// Public ///////////////////////////////
	//////////////////////////////////////////////////////////////
	///////// Constructor /////////////////////////////////////
	/**
	 * 全引数指定
	 */
	public EMTextReader(String aFilePath, String aEncoding, int aCompressType) throws IOException, SecurityException {
		info = new File(aFilePath);
		encoding = aEncoding;
		compressType = aCompressType;
		lastUpdateTime = 0;
		// デフォルトのデレゲートを呼び出す
		setFileReadDelegate(this);

		// ファイル存在判定、再確認
		if (!info.exists()) {
			// A missing path, a directory and an unreadable file are told apart by the checks
			// below, in that order.
			throw new FileNotFoundException(aFilePath + " is not Found");
		} else if (!info.isFile()) {
			throw new FileNotFoundException(aFilePath + " is not File");
		} else if (!info.canRead()) {
			throw new SecurityException(aFilePath + " is no Read Permission");
		}
	}

	public EMTextReader(String aFilePath, String aEncoding) throws IOException, SecurityException {
		this(aFilePath, aEncoding, EMFile.NO_COMPRESS);
	}

	public EMTextReader(String aFilePath, int aCompressType) throws IOException, SecurityException {
		this(aFilePath, "JISAutoDetect", aCompressType);
	}

	public EMTextReader(String aFilePath) throws IOException, SecurityException {
		this(aFilePath, "JISAutoDetect", EMFile.NO_COMPRESS);
	}


	///////// Destructor //////////////////////////////////////
	protected void finalize() {
		close();
	}

	///////// delegate method /////////////////////////////////
	public void setFileReadDelegate(EMTextFileReadDelegate aDelegate) {
		fileReadDelegate = aDelegate;
	}

	///////// Informational Method ////////////////////////////
	public File fileInfo() {
		return info;
	}

	/**
	 * テキストファイルの読み込み
	 */
	private void load(String anEncoding, int aCompressType) throws IOException {
		BufferedReader loadStream;
		
		// Clearing contents first means a failed read leaves the reader unloaded: count returns -1
		// and show returns null.
		contents = null;
		FileInputStream fileStream = new FileInputStream(info);
		ArrayList<Object> contentsStack = new ArrayList<Object>();
		try {
			// comments,return を読み込み対象から除外しつつ、配列化
			if (aCompressType == EMFile.GZIP) {
				loadStream = new BufferedReader(new InputStreamReader(new GZIPInputStream(fileStream), anEncoding));
			} else {
				loadStream = new BufferedReader(new InputStreamReader(fileStream, anEncoding));
			}
			
			// コンテンツを読み込む
			String line = null;
			int index = 0;
			while ((line=loadStream.readLine()) != null) {
				// 読み込んだの行に対して、読み込み後に実行するメソッドを実行する
				line = fileReadDelegate.justAfterReadLine(index++, line);
				
				// 読み込み行が null の場合は、コンテンツに加えない（コメント行など）
				if (line != null) {
					contentsStack.add(line);
				}
			}
			// Closing the reader also closes the underlying stream. The finally block closes
			// fileStream again so it is released when reading throws.
			loadStream.close();
		} finally {
			// 読み込みに失敗した場合もファイルを解放する
			fileStream.close();
		}
		
		//最終更新時間の保持
		lastUpdateTime = info.lastModified();
		// Stackに積まれた値をコンテンツに格納
		contents = contentsStack.toArray();
		contentsStack.clear();
	}
	
	public String show(int aIndex) {
		String lineContents = null;
		if (info.exists() && contents != null && (aIndex >= 0 && aIndex < contents.length)) {
			lineContents = (String)contents[aIndex];
		}
		return lineContents;
	}
	
	public String change(int aIndex, String aData) {
		String lineContents = null;
		if (info.exists() && contents != null && (aIndex >= 0 && aIndex < contents.length)) {
			lineContents = show(aIndex);
			// Only the in-memory copy changes. The previous line is returned, and null is returned
			// when the index is out of range or nothing is loaded.
			contents[aIndex] = aData;
		}
		return lineContents;
	}

	//要素数を返す
	public int count() {
		int count = -1;
		if (info.exists() && contents != null) {
			count = contents.length;
		}
		return count;
	}
	
	//ファイルサイズを返す
	public long size() {
		long size = -1;
		if (info.exists()) {
			size = info.length();
		}
		return size;
	}
	
	// 外部用の内部ファイルの読み込み
	public void load() throws IOException {
		this.load(encoding, compressType);
	}
	
	//インスタンスの解放
	public void close() {
		info = null;
		contents = null;
	}
	

	//////////////////////////////////////////////////////////////
	///////////////// delegate Method overrided //////////////////
	//////////////////////////////////////////////////////////////
	// デフォルト処理（なにもしない）
	public String justAfterReadLine(int aIndex, String aLine) {
		return aLine;
	}

	//再読み込み(最終更新時刻の比較、不一致の場合は再読み込み処理を行う)
	public boolean reload() throws IOException {
		// デフォルトfalse
		boolean isReload = false;
		
		double nowTime = info.lastModified();
		// A file that no longer exists reports a lastModified of 0, so this comparison does not
		// trigger a reload.
		if (nowTime > lastUpdateTime) {
			this.load(encoding, compressType);
			isReload = true;
		}
		
		// 再読み込みの有無を送る
		return isReload;
	}
}
