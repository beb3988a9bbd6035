package jp.ne.zallenor.unofficial.io;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * 
 * バイナリファイル(Byte単位)の読込みクラスです。<br>
 * <br>
 * GZIP圧縮されたファイルも読み込むことができます。<br>
 * 本クラスを継承し、justAfterRead(byte[])をオーバーライドすることで、<br>
 * 読み込み直後のバッファを加工することができます。<br>
 */
public class EMBinaryReader implements EMBinaryFileReadDelegate{

	/**
	 * 対象となるファイルのパス
	 */
	protected File info;

	/**
	 * 読み込み時の圧縮・非圧縮タイプ
	 */
	protected int compressType;

	/**
	 * 読み込み時のバッファサイズ
	 */
	protected int bufferSize;

	/**
	 * 最終更新日
	 */
	protected double lastUpdateTime;

	/**
	 * デリゲートとなるクラス
	 */
	protected EMBinaryFileReadDelegate fileReadDelegate;

	/**
	 * 読み込みファイルのコンテンツ
	 */
	private byte[] contents;

	/**
	 * コンストラクタ
	 * 
	 * @param aFilePath Path
	 * @param aBuffer バッファーサイズ
	 * @param aCompressType 圧縮・非圧縮タイプ
	 * @throws IOException 入出力例外
	 * @throws SecurityException セキュリティ例外
	 */
	public EMBinaryReader(String aFilePath,int aBuffer,int aCompressType) throws IOException ,SecurityException {
		// 対象ファイル
		info = new File(aFilePath);
		
		// 圧縮形式
		compressType = aCompressType;
		
		// バッファサイズ
		bufferSize = aBuffer;
		
		// 最終更新時間
		lastUpdateTime = 0;
		
		// The reader is its own delegate by default, so a subclass overriding justAfterRead takes
		// effect without calling setFileReadDelegate.
		setFileReadDelegate(this);
		
		// A missing path, a directory or an unreadable file fails here at construction, not at
		// load().
		if( !info.exists() ) throw new FileNotFoundException(aFilePath + " is not Found");
		if( !info.isFile() ) throw new FileNotFoundException(aFilePath + " is not File");
		if( !info.canRead() ) throw new SecurityException(aFilePath + " is no Read Permission");
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param aFilePath Path
	 * @param aCompressType int 圧縮・非圧縮タイプ
	 * @throws IOException 入出力例外
	 * @throws SecurityException セキュリティ例外
	 */
	public EMBinaryReader(String aFilePath,int aCompressType) throws IOException ,SecurityException {
		this(aFilePath,EMFile.DEFAULT_READ_BUFFER,aCompressType);
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param aFilePath Path
	 * @throws IOException 入出力例外
	 * @throws SecurityException セキュリティ例外
	 */
	public EMBinaryReader(String aFilePath) throws IOException ,SecurityException {
		this(aFilePath,EMFile.DEFAULT_READ_BUFFER,EMFile.NO_COMPRESS);
	}

	/**
	 * ファイナライザ
	 */
	protected void finalize() {
		close();
	}

	/**
	 * デリゲートオブジェクトの設定
	 * 
	 * @param aDelegate デリゲートとなるオブジェクト
	 */
	public void setFileReadDelegate(EMBinaryFileReadDelegate aDelegate) {
		fileReadDelegate = aDelegate;
	}
	
	/**
	 * 対象ファイルの情報を取得します。<br>
	 * 
	 * @return File ：ファイルパス
	 */
	public File fileInfo() {
		return info;
	}

	/**
	 * ファイル読み込み
	 * 
	 * @param aCompressType 圧縮・非圧縮タイプ
	 * @throws IOException 入出力例外
	 */
	private void load(int aCompressType) throws IOException {
		// メモリー解放
		contents = null;
		// ストリームの生成
		DataInputStream loadStream = null;
		FileInputStream fileStream = new FileInputStream(info);
		// 文書読み込み用バッファ
		ByteArrayOutputStream contentsStack = new ByteArrayOutputStream();
		
		try {
			// Only EMFile.GZIP decompresses; any other value reads the file as raw bytes.
			if( aCompressType == EMFile.GZIP ){
				loadStream = new DataInputStream( new GZIPInputStream(fileStream));
			}else{
				loadStream = new DataInputStream(fileStream);
			}
			
			// bufferSize must be greater than zero. A negative size throws here, and with zero, read
			// returns 0 forever.
			byte[] tmpBuffer = new byte[bufferSize];
			int count=0;
			
			while( (count = loadStream.read(tmpBuffer,0,tmpBuffer.length)) != -1 ) {
				// The delegate receives the whole buffer, including stale bytes past count on a short
				// read. Only the first count bytes of the array it returns are kept, so that array
				// must be at least count long.
				tmpBuffer = fileReadDelegate.justAfterRead(tmpBuffer);
				contentsStack.write(tmpBuffer,0,count);
			}

			loadStream.close();
		} finally {
			// A failed read (a damaged or non-GZIP file) still releases the file.
			fileStream.close();
		}

		// 最終更新日の記録
		lastUpdateTime = info.lastModified();
		
		contents = contentsStack.toByteArray();
		
		contentsStack.close();

	}
	
	/**
	 * ファイルのbyte数を取得します。<br>
	 * 圧縮されていた場合圧縮済みのファイルサイズを返します。<br>
	 * ファイルが存在しない場合は-1を返します。<br>
	 * 
	 * @return long ：ファイルサイズ（byte数）
	 */
	public long size() {
		// Returns -1 when the file is missing. For GZIP files this is the compressed size on disk.
		long size = -1;
		if( info.exists() ) {
			size = info.length();
		}
		
		return size;
	}

	/**
	 * ファイルの実際読み込んだバイト数を取得します。<br>
	 * 圧縮されていた場合は解凍处理後のファイルサイズを返します。<br>
	 * 
	 * @return long ：ファイルサイズ（byte数）
	 */
	public long readSize() {
		// Requires a prior load(); the count is after decompression.
		return contents.length;
	}
	
	/**
	 * 対象となるファイルをロードします。<br>
	 * 
	 * @throws IOException 入出力例外
	 */
	public void load() throws IOException {
		load(compressType);
	}

	/**
	 * 対象となるファイルを閉じます。<br>
	 */
	public void close(){
		// After close() both fields are null, so the reader cannot be used again.
		info = null;
		contents = null;
	}

	/**
	 * 対象となるファイルが更新されていれば再ロードします。<br>
	 * 
	 * @return boolean :再ロードしたかどうか。
	 * @throws IOException 入出力例外
	 */
	public boolean reload() throws IOException {
		boolean isReload = false;
		double nowTime = info.lastModified();
		// Reloads only when the file time is strictly newer. lastUpdateTime starts at 0, so the
		// first call loads any existing file.
		if( nowTime > lastUpdateTime ) {
			load(compressType);
			isReload = true;
		}
		return isReload;
	}
	
	/**
	 * 読み込み済みのコンテンツから指定範囲を取得します。<br>
	 * 
	 * @param aIndex　開始場所（byte位置）
	 * @param aOffset　読み込み数（byte数）
	 * @return byte[] :コンテンツ
	 */
	public byte[] show(int aIndex,int aOffset){
		byte[] byteArray = null;
		if( info.exists() && aIndex >= 0 && aIndex <= contents.length ) {
			// Clamps the length to the end of contents. For example, length 10, index 8 and offset
			// 5 returns 2 bytes. Returns null if the file no longer exists on disk or the index is
			// negative or past the end.
			if( (aIndex+aOffset) > contents.length ) {
				aOffset = contents.length - aIndex;
			}
			byteArray = new byte[ aOffset ];
			int point=0;
			for(int i=aIndex ; i < aIndex + aOffset ; i++){
				byteArray[point++] = contents[ i ];
			}
		}
		return byteArray;
	}

	/**
	 * コンテンツを表示
	 * @return contents ： コンテンツ
	 */
	public byte[] show(){
		// Returns the internal array itself, not a copy.
		return contents;
	}

	/**
	 * 読み込み直後に呼ばれるメソッドの定義①<br>
	 * 
	 * @param aBuffer byte[] 読み込み済のバッファ
	 * @return byte[] バッファ
	 */
	public  byte[] justAfterRead(byte[] aBuffer){
		// The default hook passes the buffer through unchanged.
		return aBuffer;
	}
}
