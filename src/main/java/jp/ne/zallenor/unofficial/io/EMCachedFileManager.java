/*
 * Caches the decoded text of files under one directory in a synchronized map of EMCachedData. The
 * map is filled from every file at construction and keyed by the path with the directory's
 * absolute path removed. getCachedData returns text from the map and reloads a file when its
 * modification time differs from the stored one. With checking on, that comparison runs on every
 * call. With checking off, the cache is trusted while the entry is within its lifetime since last
 * access. An unknown key is loaded on demand after a canonical-path containment check. Read
 * failures yield null instead of an exception.
 */
package jp.ne.zallenor.unofficial.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jp.ne.zallenor.unofficial.util.EMReplace;

/**
 * キャッシュマネージャを定義するクラス<br>
 */
public class EMCachedFileManager {

	private File currentDir;
	private CharsetDecoder decoder;
	private Map<String,EMCachedData> cache;
	private long lifeTime;
	
	/**
	 * コンストラクタ
	 * 
	 * @param aCurrentDir キャッシュ対象ディレクトリ
	 * @param aCharCode キャッシュするファイルのキャラクタセット
	 * @param aLifeTime キャッシュ時間
	 * @throws IOException ディレクトリでない場合、またはファイルのロードに失敗した場合
	 */
	public EMCachedFileManager(File aCurrentDir,String aCharCode,long aLifeTime) throws IOException  {
		if( aCurrentDir.isDirectory() ) {
			currentDir = aCurrentDir;
		}else {
			throw new IOException(String.format("%s is not Directory.",aCurrentDir.getAbsolutePath()));
		}
		
		// The decoder serves only to carry the charset. An unknown charset name throws from
		// Charset.forName before any file is read.
		decoder = Charset.forName(aCharCode).newDecoder();
		
		cache = Collections.synchronizedMap(new HashMap<String,EMCachedData>());
		
		lifeTime = aLifeTime;
		// Any file that fails to read or decode aborts construction with IOException.
		load();
	}
	
	/**
	 * ディレクトリ以下のファイルをすべてロード
	 * 
	 * @throws IOException 入出力例外
	 */
	private void load() throws IOException {
		// ファイルリスト取得
		ArrayList<File> fileList = new ArrayList<File>();
		EMFile.searchAll(currentDir, null, fileList);
		
		// 各ファイルをロード
		for(int i=0;i<fileList.size();i++) {
			// For example, with directory /data, the file /data/a/b.txt gets the key /a/b.txt,
			// which begins with the separator.
			File targetFile = fileList.get(i);
			
			// 相対パスをキャッシュキーとする
			String cacheKey = targetFile.getAbsolutePath().replaceFirst(EMReplace.escape(currentDir.getAbsolutePath()), "");
			
			// ファイルをロード
			String cacheData = loadFile(targetFile);
			
			// キャッシュデータ格納
			cache.put(cacheKey, new EMCachedData(cacheData,targetFile.lastModified(),lifeTime));
			
		}
	}

	/**
	 * ファイルをロード
	 * 
	 * @param aTargetFile ロード対象ファイル
	 * @return ファイルの内容
	 * @throws IOException 入出力例外
	 */
	public String loadFile(File aTargetFile) throws IOException {
		StringBuilder sb = new StringBuilder();
		FileInputStream inStream = new FileInputStream(aTargetFile);
		FileChannel channel = inStream.getChannel();
		// The buffer is allocated once at the file's size. For an empty file, the read returns 0
		// and the method returns an empty string.
		ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
		
		int readCount = 0;
		CharBuffer charData;
		try {
			while(true) {
				readCount = channel.read(buffer);
				
				// After one decode, the next read at end of file returns -1 and ends the loop.
				if( readCount > 0 ) {
					// キャラクタセット変換
					buffer.flip();
					// newDecoder() reports malformed input, so bad bytes throw
					// CharacterCodingException, an IOException. A decoder is not thread-safe, so
					// each load takes its own.
					charData = decoder.charset().newDecoder().decode(buffer.duplicate());
					if( charData != null ) {
						sb.append(charData.toString());
					}
				}else {
					break;
				}
			}
		} finally {
			channel.close();
			inStream.close();
		}
		
		return sb.toString();
	}
	
	/**
	 * キャッシュデータを取得<br>
	 * 
	 * @param aKey キャッシュキー
	 * @param aIsCheck キャッシュチェックを行うかどうか
	 * @return ファイルデータ
	 */
	public String getCachedData(String aKey,boolean aIsCheck) {
		
		String cacheData = null;
		
		if( cache.containsKey(aKey) ) {
			EMCachedData data = cache.get(aKey);
			
			// Checking compares modification times on each call, so any difference, older or
			// newer, triggers a reload. If the file was deleted, loadFile throws and null is
			// returned, but the old entry stays in the map.
			if( aIsCheck ) {
				File targetFile = new File(currentDir,aKey);
				if( data.getLastUpdateTime() != targetFile.lastModified() ) {
					try {
						data.setCache(loadFile(targetFile),targetFile.lastModified());
						// 念のため再セット
						cache.put(aKey,data);
						cacheData = data.getCache();
					} catch (IOException aException) {
						cacheData = null;
					}
				}else {
					cacheData = data.getCache();
				}
			}else {
				// Inside the lifetime, no disk access happens at all.
				if( data.isCacheValid() ) {
					cacheData = data.getCache();
				}else {
					File targetFile = new File(currentDir,aKey);
					if( data.getLastUpdateTime() != targetFile.lastModified() ) {
						try {
							data.setCache(loadFile(targetFile),targetFile.lastModified());
							// 念のため再セット
							cache.put(aKey,data);
							cacheData = data.getCache();
						} catch (IOException aException) {
							cacheData = null;
						}
					}else {
						cacheData = data.getCache();
					}
				}
			}
		}else {
			// A key absent from the map is resolved against the directory and must canonically
			// stay inside it. For example, ../x is rejected and returns null. The text is stored
			// under a key built the same way as in load, and later lookups must match that exact
			// string.
			try {
				File targetFile = new File(currentDir,aKey);
				if( !isUnderCurrentDir(targetFile) ) {
					throw new IOException(String.format("%s is not under %s.",aKey,currentDir.getAbsolutePath()));
				}
				// 相対パスをキャッシュキーとする
				String cacheKey = targetFile.getAbsolutePath().replaceFirst(EMReplace.escape(currentDir.getAbsolutePath()), "");
				
				
				String fileData = loadFile(targetFile);
				
				cache.put(cacheKey, new EMCachedData(fileData,targetFile.lastModified(),lifeTime));
				cacheData = fileData;
				
			} catch (IOException aException) {
				cacheData = null;
			}
		}
		return cacheData;
	}

	/**
	 * 対象ファイルがキャッシュ対象ディレクトリ以下にあるかどうかを判定
	 * 
	 * @param aTargetFile 対象ファイル
	 * @return ディレクトリ以下であればtrue
	 * @throws IOException 入出力例外
	 */
	private boolean isUnderCurrentDir(File aTargetFile) throws IOException {
		String basePath = currentDir.getCanonicalPath();
		// Adding the separator stops a sibling such as /data2 from passing a prefix test against
		// /data.
		if( !basePath.endsWith(File.separator) ) {
			basePath = basePath + File.separator;
		}
		return aTargetFile.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * キャッシュデータを取得<br>
	 * 
	 * @param aKey キャッシュキー
	 * @return ファイルデータ
	 */
	public String getCachedData(String aKey) {
		// Without checking, only the lifetime rule decides when the disk is consulted.
		return getCachedData(aKey, false);
	}

}
