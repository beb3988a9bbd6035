package jp.ne.zallenor.unofficial.io;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * バイナリファイル（Byte単位）のデータための出力クラス。<br>
 * 
 * <pre>
 * 書き込むデータはメモリ上に保持され、writeFile()でファイルに書き出します。<br>
 * 上書きモードの場合のみGZIP圧縮で書き込むことができます。<br>
 * 本クラスを継承し、justBeforeWrite(byte[])をオーバーライドすることで、<br>
 * 書き込み前のバッファを加工することができます。<br>
 * </pre>
 */
public class EMBinaryWriter implements EMBinaryFileWriteDelegate {

	/**
	 * 書き込み対象のファイル（絶対パス）です。<br>
	 */
	protected File info;

	/**
	 * 書き込み対象データを保持するバッファです。<br>
	 */
	protected ByteArrayOutputStream contents;

	/**
	 * ファイル書き込み形式を判別するフラッグ・Mode変数です。(BooleanMode)<br>
	 * <br>
	 * 追記する場合はtrue、上書きする場合はfalseを設定してください。<br>
	 */
	protected boolean mode;
	
	/**
	 * 書き込み時の圧縮・非圧縮タイプ
	 */
	protected int compressType;


	/**
	 * デリゲートとなるクラス
	 */
	protected EMBinaryFileWriteDelegate fileWriteDelegate;

	/**
	 * コンストラクタ
	 * <br>
	 * 
	 * @param aPath ファイルパス
	 * @param aMode modeType if aMode == true , Then is Append True
	 * @param aCompressType 圧縮形式
	 */
	public EMBinaryWriter(String aPath, boolean aMode,int aCompressType) {
		// Made absolute so getParent() is non-null even for a bare name such as "a.bin".
		info = new File(aPath).getAbsoluteFile();
		contents = new ByteArrayOutputStream();
		mode = aMode;
		
		// The writer is its own delegate by default, so a justBeforeWrite override applies without
		// extra setup.
		setFileWriteDelegate(this);

		// Compression is honoured only in overwrite mode. Append mode always writes uncompressed,
		// whatever aCompressType says.
		if( mode == EMFile.OVERWRITE_MODE ) {
			compressType = aCompressType ;
		}else {
			compressType = EMFile.NO_COMPRESS;
		}
	}

	/**
	 * コンストラクタ
	 * <br>
	 * @param aPath ファイルパス
	 * @param aMode modeType if aMode == true , Then is Append True
	 */
	public EMBinaryWriter(String aPath, boolean aMode) {
		this(aPath,aMode,EMFile.NO_COMPRESS);
	}
	
	/**
	 * コンストラクタ
	 * <br>
	 * 
	 * @param aPath ファイルパス
	 */
	public EMBinaryWriter(String aPath) {
		this(aPath,EMFile.OVERWRITE_MODE,EMFile.NO_COMPRESS);
	}
	
	
	/**
	 * ファイナライザ
	 */
	protected void finalize() {
		try {
			close();
		}catch( IOException ioException ) {
		}
	}

	/**
	 * デリゲートオブジェクトの設定
	 * 
	 * @param aDelegate デリゲートとなるオブジェクト
	 */
	public void setFileWriteDelegate(EMBinaryFileWriteDelegate aDelegate) {
		fileWriteDelegate = aDelegate;
	}
	
	/**
	 * 保持するbyteをそのままstreamに書き込みます。<br>
	 * 
	 * @param aData byte[] 保持するbyte
	 * @throws IOException 入出力例外
	 */
	public void write(byte[] aData) throws IOException {
		// The delegate transforms each chunk once, when it is buffered, not when the file is
		// written.
		byte[] tmpArea = fileWriteDelegate.justBeforeWrite(aData);
		contents.write(tmpArea,0,tmpArea.length);
	}

	/**
	 * 保持するEMBinaryReaderをそのまま結合します。<br>
	 * 
	 * @param aBinaryReader EMBinaryReader 保持するEMBinaryReader
	 * @throws IOException 入出力例外
	 */
	public void write(EMBinaryReader aBinaryReader) throws IOException {
		// The reader must already be loaded, since show() returns its loaded contents.
		write( aBinaryReader.show() );
	}

	/**
	 * 本Writerの保持データを指定のByteArrayOutputstreamに置き換えます。<br>
	 * 
	 * @param aOutputStream ByteArrayOutputstream 保持するByteArrayOutputstream
	 * @throws IOException 入出力例外
	 */
	public void write(ByteArrayOutputStream aOutputStream) throws IOException {
		// Discards all buffered data and holds the caller's stream itself, so the caller's later
		// writes to it are included.
		contents.close();
		contents = null;
		contents = aOutputStream;
	}

	
	/**
	 * 保持しているバイナリーをファイルに書き込みます。<br>
	 * 親ディレクトリが存在しない場合は作成します。<br>
	 * 
	 * @return long ：書き込んだバイト数
	 * @throws IOException 入出力例外
	 * @throws SecurityException ディレクトリ・ファイルの作成または書き込みができない場合
	 */
	public long writeFile() throws IOException, SecurityException {
		
		// Missing parent directories are created. Failure is reported as SecurityException.
		File parent = new File(info.getParent());
		if( !parent.isDirectory() ) {
			if( !parent.mkdirs() ) {
				throw new SecurityException(info.getParent() + " cant not Make Directory ( No Write Permission )");
			}
		}
		// An existing file must be writable; otherwise an empty file is created first.
		if( info.exists() ) {
			if( !info.canWrite() ) {
				throw new SecurityException(info.getAbsolutePath() + " is no Write Permission");
			}
		}else {
			if( !info.createNewFile() ) {
				throw new SecurityException(info.getAbsolutePath() + " is no Write Permission");
			}
		}
		
		DataOutputStream writeStream = null;
		
		if( compressType == EMFile.GZIP ){
			// mode true appends to the file; false truncates it.
			writeStream = new DataOutputStream( new GZIPOutputStream(new FileOutputStream(info.getAbsolutePath(), mode)));
		}else{
			writeStream = new DataOutputStream( new FileOutputStream(info.getAbsolutePath(), mode));
		}
		
		// The whole buffer is written on every call and is not cleared afterwards. Calling twice
		// in append mode writes the data twice.
		try {
			writeStream.write(contents.toByteArray(),0,contents.size());
		} finally {
			writeStream.close();
		}

		// Returns the uncompressed byte count, not the size on disk for GZIP.
		return contents.size();
	}
	
	/**
	 * 書き込み前に呼ばれるメソッドの定義②<br>
	 * 
	 * @param aBuffer byte[] 書き込み前に実行するバッファ
	 * @return byte[] バッファ情報
	 */
	public byte[] justBeforeWrite(byte[] aBuffer){
		return aBuffer;
	}

	/**
	 * ファイルをメモリーから解放します。<br>
	 * 
	 * @throws IOException 入出力例外
	 */
	public void close() throws IOException {
		// After close() the writer cannot be used again.
		contents.close();
		info = null;
		contents = null;
	}

}
