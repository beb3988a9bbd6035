/*
 * Static helpers for copying, deleting and listing files, guessing a file's type from its first
 * bytes, converting text between charsets, gzip compression, checksums, MD5 digests and hex dumps.
 * The String overloads wrap the File overloads, and isType(File) reads a header and hands it to
 * isType(byte[]). The listing methods append to a caller-supplied ArrayList and call themselves
 * for subdirectories, so one list gathers the whole tree. No method keeps state between calls:
 * each opens and closes its own streams, and the class holds only constants.
 */
package jp.ne.zallenor.unofficial.io;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.UnmappableCharacterException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.GZIPOutputStream;

public final class EMFile {
	///////// パブリックフィールド //////////////////////////////
	public static final int DEFAULT_READ_BUFFER = 1024;  // Default Stream Read Buffer
	/**
	 * Compression selectors; EMTextReader.load wraps the file in a GZIPInputStream only when it is
	 * given GZIP, and treats every other value as plain text.
	 */
	public static final int NO_COMPRESS = 0;
	public static final int GZIP = 1;
	
	///////// staticフィールド //////////////////////////////////
	public static final String DEFAULT_COMMENT_SYMBOL = "#";  // Default Comment Symbol
	public static final String NEW_LINE = "\n";  // New Line
	/**
	 * These are passed as the append argument of FileOutputStream, so OVERWRITE_MODE truncates the
	 * target and APPEND_MODE writes after its existing content.
	 */
	public static final boolean OVERWRITE_MODE = false;
	public static final boolean APPEND_MODE = true;
	
	//////////////////////////////////////////////////////////////
	////////////////////////// Private ///////////////////////////
	//////////////////////////////////////////////////////////////
	///////// フィールド ////////////////////////////////////////
	private static final int DEFAULT_HEADER_LENGTH = 50;
	
	/**
	 * Signatures are turned into Strings with the platform default charset, the same way
	 * isType(byte[]) builds the header it compares them with.
	 */
	private static final String PNG_HEADER = new String(new byte[] {-119,80,78,71});
	private static final String JPG_HEADER = new String(new byte[] {-1,-40,-1,-32,0,16,74,70,73,70});
	private static final String JPG_EXIF_HEADER = new String(new byte[] {-1,-40,-1,-31,46,46,69,120,105,102,46,43});
	private static final String GIF87A_HEADER = new String(new byte[] {71, 73, 70, 56, 55, 97});
	private static final String GIF89A_HEADER = new String(new byte[] {71, 73, 70, 56, 57, 97});
	private static final String BMP_HEADER = new String(new byte[] {66, 77});
	private static final String TIF_HEADER = new String(new byte[] {73, 73, 42});
	private static final String ZIP_HEADER = new String(new byte[] {80,75});
	private static final String LZH_HEADER = new String(new byte[] {0, 45, 108, 104, 53, 45});
	private static final String GZIP_HEADER = new String(new byte[] {31, -117, 8});
	private static final String CAB_HEADER = new String(new byte[] {77, 83, 67, 70});
	private static final String RAR_HEADER = new String(new byte[] {82,97,114,33});
	private static final String GCA_HEADER = new String(new byte[] {71, 67, 65, 48});
	private static final String FLV_HEADER = new String(new byte[] {70,76,86,1,5,0,0,0,9,0,0,0,0,18});
	private static final String WMV_HEADER = new String(new byte[] {48,38,-78,117,-114,102,-49,17,-90,-39,0,-86,0,98,-50,108});

	/**
	 * Return codes of isType: image formats in the 100s, archives in the 200s, video in the 300s,
	 * and UNKNOWN_CODE when nothing matches.
	 */
	public static final int PNG_CODE = 100;
	public static final int JPG_CODE = 101;
	public static final int GIF87A_CODE = 102;
	public static final int GIF89A_CODE = 103;
	public static final int BMP_CODE = 104;
	public static final int JPG_EXIF_CODE = 105;
	public static final int TIF_CODE = 106;

	public static final int ZIP_CODE = 200;
	public static final int LZH_CODE = 201;
	public static final int GZIP_CODE = 202;
	public static final int CAB_CODE = 203;
	public static final int RAR_CODE = 204;
	public static final int GCA_CODE = 205;

	public static final int FLV_CODE = 300;
	public static final int WMV_CODE = 301;

	public static final int UNKNOWN_CODE = -1;
	
	/////////////////////////////////////////////////////////////
	/////////////////////// Public //////////////////////////////
	/////////////////////////////////////////////////////////////
	///////// ファイル操作 /////////////////////////////////////
	/**
	 * fileCopy
	 * Fileを別のファイルへコピーする（上書きコピー）
	 */
	public static void copy(File aSource, File aDestination) throws IOException {
		//ソースを読み込んでデスティネーションを上書きコピーする
		if (aSource.isFile() && aDestination.getAbsoluteFile().getParentFile().isDirectory()) {
			// Both files are opened only after the guard has passed. The destination is created or
			// truncated, because FileOutputStream is not in append mode here.
			FileInputStream input = new FileInputStream(aSource);
			FileOutputStream output = new FileOutputStream(aDestination);
			//1回のtransferToは要求より少ないバイト数(最大約2GB)で戻ることがあるので、全て転送するまで繰り返す
			long size = aSource.length();
			// The count > 0 test stops the loop if a transfer makes no progress. A zero-length
			// source never enters the loop and leaves an empty destination.
			for (long done = 0, count = 1; done < size && count > 0; done += count) {
				count = input.getChannel().transferTo(done, size - done, output.getChannel());
			}
			
			//解放
			input.close();
			output.close();
		//コピー元、コピー先が存在しなかった場合に、例外発行
		} else {
			// Thrown when the source is not a regular file or the destination's parent directory
			// does not exist.
			throw new IOException("Not Copy Condition");
		}
	}
	
	/**
	 * fileCopy
	 * URLの配信ファイルを指定のパスへコピーする（上書きコピー）
	 */
	public static void copy(URL aSource, File aDestination) throws IOException {
		//ファイルのコピー
		if (aDestination.getAbsoluteFile().getParentFile().isDirectory()) {
			// The destination is truncated before the first byte arrives from the URL.
			DataInputStream source = new DataInputStream(aSource.openStream());
			FileOutputStream destnation = new FileOutputStream(aDestination);
			
			//バッファ
			byte[] buffer = new byte[DEFAULT_READ_BUFFER];
			
			//読み込みデータの書き込み
			for (int size = 0; size>=0; size=source.read(buffer)) {
				// On the first pass size is 0, so nothing is written. Each later pass writes the
				// bytes just read, and the loop ends when read returns -1 at end of stream.
				destnation.write(buffer, 0, size);
			}
			
			//ファイルへ書き込んで解放
			destnation.flush();
			source.close();
			destnation.close();
			
		//コピー元、コピー先が存在しなかった場合に、例外発行
		} else {
			throw new IOException("Not Copy Condition");
		}		
	}

	/**
	 * fileDelete
	 * 対象のFileを削除する。対象がディレクトリの場合は、そのディレクトリ以下を
	 * 再起的に削除する
	 */
	public static void delete(File aTarget) throws SecurityException {
		//アクセス不可の場合に、例外発行
		if (!aTarget.canRead()) {
			// The readability check runs before any deletion, so an unreadable entry deep in a
			// tree throws after its earlier siblings are already gone.
			throw new SecurityException("Can't Read File( or Directory ) : " + aTarget.getAbsolutePath());
		}
		
		// ファイルの場合は、削除する
		if (aTarget.isFile()) {
			if (!aTarget.delete())  {
				throw new SecurityException("Can't Delete File : " + aTarget.getAbsolutePath());
			}
		} else {
			// Children are removed depth first, before the directory itself, because File.delete
			// only succeeds on an empty directory.
			File[] list = aTarget.listFiles();
			//ディレクトリ直下の要素に対してdeleteを実行する
			for (int i = 0; i < list.length; i++) {
				EMFile.delete(list[i]);
			}
			
			//ディレクトリが空になったので、自身も削除する
			if (!aTarget.delete()) {	
				throw new SecurityException("Can't Delete Dir  : " + aTarget.getAbsolutePath());
			}
		}
	}
	
	/**
	 * search
	 * ディレクトリ直下の要素を対象（ArrayList型）へ抜き出す
	 */
	public static void search(File aTarget, ArrayList<File> aList) throws SecurityException {
		//nullの場合は、処理しない
		if (aTarget == null) {
			return;
		}
		
		//対象が存在しない場合に、例外発行
		if (!aTarget.exists()) {
			throw new SecurityException("Can't Found Directory : " + aTarget.getAbsolutePath());
		}
		
		// A target that is a regular file adds nothing. Only the direct children of a directory,
		// both files and subdirectories, are collected.
		if (aTarget.isDirectory()) {
			File[] list = aTarget.listFiles();
			
			//nullの場合は、処理しない
			if (list == null) {
				return;
			}
			
			for (int i = 0; i < list.length; i++) {
				// 読み込み権限がある場合のみ、リストに加える
				if (list[i].canRead()) {
					aList.add(list[i]);
				}
			}
		}
	}
	
	/**
	 * search
	 * ディレクトリ直下のファイルを対象（ArrayList型）へ抜き出す
	 */
	public static void search(File aTarget, String[] aTargetExt, ArrayList<File> aList) throws SecurityException {
		//nullの場合は、処理しない
		if (aTarget == null) {
			return;
		}
		
		//対象が存在しない場合に、例外発行
		if (!aTarget.exists()) {
			throw new SecurityException("Can't Found Directory : " + aTarget.getAbsolutePath());
		}
		
		if (aTarget.isDirectory()) {
			File[] list = aTarget.listFiles();
			
			//nullの場合は、処理しない
			if (list == null) {
				return;
			}
			
			// Subdirectories are skipped here. A null extension array accepts every readable file,
			// and an empty array accepts none.
			for (int i = 0; i < list.length; i++) {
				if (list[i].isFile() && list[i].canRead()) { //読み込み権限がある場合のみ、リストに加える
					if (aTargetExt == null) {  // 拡張子指定なし
						aList.add(list[i]);
					} else {  //拡張子指定あり
						// Matching is a plain suffix test on the name, and each matching entry
						// adds the file again, so a file matching two entries is listed twice.
						for (int j = 0; j < aTargetExt.length; j++) {
							if (list[i].getName().endsWith(aTargetExt[j])) {
								aList.add(list[i]);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * searchAll
	 * ディレクトリを再起的に一覧形式で対象（ArrayList型）に抜き出す
	 */
	public static void searchAll(File aTarget, ArrayList<File> aList) throws SecurityException {
		// null の場合は、処理しない
		if (aTarget == null) {
			return;
		}
		
		//対象が存在しない場合に、例外発行
		if (!aTarget.exists()) {
			throw new SecurityException("Can't Found Directory : " + aTarget.getAbsolutePath());
		}
		
		// A readable file is a leaf and is added directly. A directory is only descended into.
		if (aTarget.isFile()) {
			if (aTarget.canRead()) {
				aList.add(aTarget);
			}
		} else {
			File[] list = aTarget.listFiles();
			//nullの場合は、処理しない
			if (list == null) {
				return;
			}
			//空ディレクトリはそれ自体を一覧に加える
			if (list.length == 0) {
				aList.add(aTarget);
				return;
			}
			
			//再起呼び出し
			for (int i = 0; i < list.length; i++) {
				EMFile.searchAll(list[i], aList);
			}
		}
	}
	
	/**
	 * searchAll
	 * ディレクトリ内指定の拡張子のファイルを再起的に一覧形式で対象（ArrayList型）に抜き出す
	 */
	public static void searchAll(File aTarget, String[] aTargetExt, ArrayList<File> aList) throws SecurityException {
		// null の場合は、処理しない
		if (aTarget == null) {
			return;
		}
		
		//対象が存在しない場合に、例外発行
		if (!aTarget.exists()) {
			throw new SecurityException("Can't Found Directory : " + aTarget.getAbsolutePath());
		}
		
		if (aTarget.isFile()) {
			// ファイル、読み込み権限有りのみ実行
			if (aTarget.canRead()) {
				if (aTargetExt == null) {
					aList.add(aTarget);
				} else {
					for (int i = 0; i < aTargetExt.length; i++) {
						if (aTarget.getName().endsWith(aTargetExt[i])) {
							aList.add(aTarget);
						}
					}
				}
			}
		} else {
			// Unlike the overload without extensions, empty directories are not added here. Only
			// readable files whose names pass the suffix test are collected.
			File[] list = aTarget.listFiles();
			//nullの場合は、処理しない
			if (list == null) {
				return;
			}
			
			//再起呼び出し
			for (int i = 0; i < list.length; i++) {
				EMFile.searchAll(list[i], aTargetExt, aList);
			}
		}
	}


	///////// ファイル判定 /////////////////////////////////////
	/**
	 * byte配列を読み込み、その読み込んだファイルが何であるかを判定する
	 */
	public static int isType(byte[] aTarget) {
		// 先頭の DEFAULT_HEADER_LENGTH バイトまでを判定に使う
		String header = (aTarget.length>DEFAULT_HEADER_LENGTH) ? new String(aTarget, 0, DEFAULT_HEADER_LENGTH) : new String(aTarget);
		// 無理やりヘッダ判定
		if (header.startsWith(PNG_HEADER)) {  // PNG Check
			// The checks run in this order and the first prefix that matches wins. A two-byte
			// signature such as BMP_HEADER or ZIP_HEADER is only reached once every earlier test
			// has failed.
			return PNG_CODE;
		} else if (header.startsWith(JPG_HEADER)) {  // JPG Check
			return JPG_CODE;
		} else if (header.matches("(?s)" + JPG_EXIF_HEADER)) {  // JPG(EXIF) Check
			return JPG_EXIF_CODE;
		} else if (header.startsWith(GIF87A_HEADER)) {  // GIF(87a) Check
			return GIF87A_CODE;
		} else if (header.startsWith(GIF89A_HEADER)) {  // GIF(89a) Check
			return GIF89A_CODE;
		} else if (header.startsWith(BMP_HEADER)) {  // BMP Check
			return BMP_CODE;
		} else if (header.startsWith(TIF_HEADER)) {  // TIF Check
			return TIF_CODE;
		} else if (header.startsWith(ZIP_HEADER)) {  // ZIP Check
			return ZIP_CODE;
		} else if (header.startsWith(LZH_HEADER, 1)) {  // LZH Check
			// Comparison starts at the second character of the header, so the first byte of the
			// file is ignored for this format.
			return LZH_CODE;
		} else if (header.startsWith(GZIP_HEADER)) {  // GZIP[TAR] Check
			return GZIP_CODE;
		} else if (header.startsWith(CAB_HEADER)) {  // CAB Check
			return CAB_CODE;
		} else if (header.startsWith(RAR_HEADER)) {  // RAR Check
			return RAR_CODE;
		} else if (header.startsWith(GCA_HEADER)) {  // GCA[GCA] Check
			return GCA_CODE;
		} else if (header.startsWith(FLV_HEADER)) {  // FLV Check
			return FLV_CODE;
		} else if (header.startsWith(WMV_HEADER)) {  // WMV Check
			return WMV_CODE;
		}
		// もうなんだか分からん
		return UNKNOWN_CODE;
	}
	
	/**
	 * File型を受け取り、その読み込んだファイルが何であるかを判定する
	 */
	public static int isType(File aTarget) throws IOException {
		// ファイル読み込み
		DataInputStream file = new DataInputStream(new FileInputStream(aTarget));
		// The buffer is always DEFAULT_HEADER_LENGTH bytes long. A shorter file, or a single read
		// that returns fewer bytes, leaves trailing zero bytes in the header passed on.
		byte[] buffer = new byte[DEFAULT_HEADER_LENGTH];
		file.read(buffer);
		file.close();
		return EMFile.isType(buffer);
	}
	
	/**
	 * String(ファイルパス)型を受け取り、その読み込んだファイルが何であるかを判定する
	 */
	public static int isType(String aTarget) throws IOException {
		return EMFile.isType(new File(aTarget));
	}
	
	///////// ファイル形式変換 /////////////////////////////////
	/**
	 * 文字変換
	 */
	public static void conv(File aSourceFile, File aDestinationFile, String aFromCode, String aToCode, boolean aIsReplace) throws IOException, UnmappableCharacterException {
		//入力ファイル生成
		FileInputStream inStream = new FileInputStream(aSourceFile);
		// The whole file is later read into one buffer sized from this channel.
		FileChannel inChannel = inStream.getChannel();
		//文字コードのデコーダを生成
		Charset inCharset = Charset.forName(aFromCode);
		// A fresh decoder reports malformed input, so bytes that are invalid in aFromCode make
		// decode throw instead of being replaced.
		CharsetDecoder decoder = inCharset.newDecoder();
		decoder.reset();
		                  
		//書き込みファイル設定
		FileOutputStream outStream = new FileOutputStream(aDestinationFile, OVERWRITE_MODE);
		FileChannel outChannel = outStream.getChannel();
		//文字コードのエンコーダ作成
		Charset outCharset = Charset.forName(aToCode);
		// Without aIsReplace the new encoder keeps its default REPORT action, so a character with
		// no mapping in aToCode throws UnmappableCharacterException.
		CharsetEncoder encoder = outCharset.newEncoder();
		//エンコード時の例外処理
		if (aIsReplace) {
			encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
			// The replacement is "?" encoded in the target charset, so it is valid bytes for that
			// encoding.
			encoder.replaceWith("?".getBytes(aToCode));
		}
		encoder.reset();

		//バッファ作成
		ByteBuffer buffer = ByteBuffer.allocate((int)inChannel.size());
		                  
		//読み込みデータのデコード
		int readSize = 0;
		// Because the buffer holds the whole file, the first read fills it and the next read
		// returns -1 at end of channel, ending the loop. An empty file allocates zero bytes, reads
		// 0 and writes nothing.
		while (true) {
			//ファイルから読み込む
			readSize = inChannel.read(buffer);
			if (readSize <= 0) {  // データがない場合は処理を抜ける
				break;
			}
			
			//文字コードを変換、変換後の文字列を書き込む
			buffer.flip();
			// The decoder works on a duplicate, so the position and limit of the original buffer
			// are not moved by decoding.
			outChannel.write(encoder.encode(decoder.decode(buffer.duplicate())));
		}
		
		//解放
		inChannel.close();
		outChannel.close();
		outStream.flush();
		inStream.close();
		outStream.close();
	}
	
	/**
	 * 文字変換
	 */
	public static void conv(String aSourceFile, String aDestinationFile, String aFromCode, String aToCode, boolean aIsReplace) throws IOException, UnmappableCharacterException {
		EMFile.conv(new File(aSourceFile), new File(aDestinationFile), aFromCode, aToCode, aIsReplace);
	}
	

	/**
	 * ファイルをgzip圧縮する
	 *　拡張子は.gzが付けられる。元のファイルは削除されない
	 */
	public static void gzip(File aSourceFile) throws IOException {
		FileInputStream inStream = new FileInputStream(aSourceFile);
		// The output is the source's absolute path with ".gz" appended, and an existing file of
		// that name is overwritten.
		GZIPOutputStream outStream = new GZIPOutputStream(new FileOutputStream(new File(aSourceFile.getAbsolutePath() + ".gz")));

		// バッファ作成
		byte[] buffer = new byte[DEFAULT_READ_BUFFER];
		//読み込みデータの出力
		for (int size = 0; size>=0; size=inStream.read(buffer)) {
			// On the first pass size is 0, so nothing is written. The loop then copies each chunk
			// until read returns -1.
			outStream.write(buffer, 0, size);
		}
		//ファイルへ書き込んで解放
		outStream.flush();
		inStream.close();
		outStream.close();
	}
	
	/**
	 * ファイルをgzip圧縮する
	 *　拡張子は.gzが付けられる。元のファイルは削除されない
	 */
	public static void gzip(String aSourceFile) throws IOException {
		gzip(new File(aSourceFile));
	}

	///////// チェックサム /////////////////////////////////////
	public static long crc32(byte[] aSourceByte) throws IOException {
		// crc32を実行する
		CRC32 crc = new CRC32();
		crc.reset();
		// The checksum covers the whole array. For an empty array the CRC32 value is 0.
		crc.update(aSourceByte, 0, aSourceByte.length);
		return crc.getValue();
	}

	public static long crc32(File aSourceFile) throws IOException {
		// ファイル読み込み
		CheckedInputStream inStream = new CheckedInputStream(new FileInputStream(aSourceFile), new CRC32());
		byte[] buffer = new byte[DEFAULT_READ_BUFFER];
		//読み込みデータの計算
		for (int size = 0; size>=0; size=inStream.read(buffer));
		inStream.close();
		// The CRC32 object given to the stream keeps the value accumulated by the drain loop, so
		// it can still be read after close.
		return inStream.getChecksum().getValue();
	}

	public static long crc32(String aSourceFile) throws IOException {
		return EMFile.crc32(new File(aSourceFile));
	}
	
	public static long adler32(byte[] aSourceByte) throws IOException {
		//adler32を実行する
		Adler32 adler = new Adler32();
		adler.reset();
		adler.update(aSourceByte, 0, aSourceByte.length);
		// An empty array gives the Adler-32 starting value of 1.
		return adler.getValue();
	}
	
	public static long adler32(File aSourceFile) throws IOException {
		// ファイル読み込み
		CheckedInputStream inStream = new CheckedInputStream(new FileInputStream(aSourceFile), new Adler32());
		byte[] buffer = new byte[DEFAULT_READ_BUFFER];
		//読み込みデータの計算
		for (int size = 0; size>=0; size=inStream.read(buffer));
		inStream.close();
		return inStream.getChecksum().getValue();
	}
	
	public static long adler32(String aSourceFile) throws IOException {
		return EMFile.adler32(new File(aSourceFile));
	}

	
	public static String md5(byte[] aSourceByte) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		digest.update(aSourceByte);
		byte[] md5 = digest.digest();
		StringBuilder md5Value = new StringBuilder();
		for (int i = 0; i < md5.length; i++) {
			// Masking with 0xFF turns a negative byte into 0..255, and a single digit is padded:
			// byte 10 gives "a", which becomes "0a". The 16-byte digest yields 32 hex characters.
			String tmp = Integer.toHexString(md5[i] & 0xFF);
			if (tmp.length() == 1) {
				md5Value.append("0");
			}
			md5Value.append(tmp);
		}
		return md5Value.toString();
		
		
	}
	
	public static String md5(File aSourceFile) throws IOException, NoSuchAlgorithmException {
		DigestInputStream inStream = new DigestInputStream(new FileInputStream(aSourceFile), MessageDigest.getInstance("MD5"));
		byte[] buffer = new byte[DEFAULT_READ_BUFFER];
		//データの計算
		for (int size = 0; size>=0; size=inStream.read(buffer));
		// The drain loop has passed every byte through the digest, so digest() here returns the
		// hash of the whole file.
		byte[] md5 = inStream.getMessageDigest().digest();
		
		StringBuilder md5Value = new StringBuilder();
		for (int i = 0; i < md5.length; i++) {
			String tmp = Integer.toHexString(md5[i] & 0xFF);
			if (tmp.length() == 1) {
				md5Value.append("0");
			}
			md5Value.append(tmp);
		}
		inStream.close();
		return md5Value.toString();
	}

	public static String md5(String aSourceFile) throws IOException, NoSuchAlgorithmException {
		return md5(new File(aSourceFile));
	}

	///////// バイナリ文字表示 /////////////////////////////////
	public static String hexdump(File aSourceFile) throws IOException {
		// ファイル読み込み
		FileInputStream inStream = new FileInputStream(aSourceFile);
		StringBuilder hexBuffer = new StringBuilder();
		byte[] buffer = new byte[DEFAULT_READ_BUFFER];
		for (int size = 0; size>=0; size=inStream.read(buffer)) {
			for (int i = 0; i < size; i++) {
				String strValue;
				// Bytes are signed, so 0x100 is added to negatives: -1 becomes 255, which prints
				// as "ff". A value of 5 prints as "5" and is padded to "05".
				int intValue = buffer[i];
				if (intValue >= 0) {
					strValue = Integer.toHexString(intValue);
				} else {
					strValue = Integer.toHexString(intValue + 0x100);
				}
				if (strValue.length() == 1) {
					hexBuffer.append("0");
				}
				hexBuffer.append(strValue);
			}
		}
		inStream.close();
		// Pairs of hex digits are joined with no separators or line breaks, so the result is twice
		// as long as the file.
		return hexBuffer.toString();
	}

}
