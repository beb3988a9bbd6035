/*
 * Holds one file's text with its modification time, and judges freshness from the last access
 * rather than from creation. setCache and getCache both reset the access clock, so an entry read
 * at least once per lifetime never expires.
 */
package jp.ne.zallenor.unofficial.io;

/**
 * キャッシュデータを定義するクラス<br>
 */
public final class EMCachedData {
	/**
	 * 格納対象ファイルのコンテンツデータ<br>
	 */
	private String contents = null;
	/**
	 * 最終更新時間<br>
	 */
	private long lastUpdateTime = 0;
	/**
	 * 最終アクセス時間<br>
	 */
	private long lastAccessTime = 0;
	/**
	 * キャッシュ最大保存時間<br>
	 */
	private long cacheLifeTime = 0;
	
	/**
	 * コンストラクタ
	 */
	public EMCachedData(String aContents,long aLastUpdateTime,long aCacheLifeTime) {
		contents = aContents;
		lastUpdateTime = aLastUpdateTime;
		cacheLifeTime = aCacheLifeTime;
		lastAccessTime = System.currentTimeMillis();
	}
	
	/**
	 * キャッシュする情報をセット<br>
	 * 
	 * @param aContents コンテンツ
	 * @param aLastUpdateTime 最終更新時間
	 */
	public void setCache(String aContents,long aLastUpdateTime) {
		contents = aContents;
		lastUpdateTime = aLastUpdateTime;
		lastAccessTime = System.currentTimeMillis();
	}
	
	/**
	 * キャッシュする情報を取得<br>
	 * 
	 * @return コンテンツ
	 */
	public String getCache() {
		// Reading counts as access, so each read extends validity.
		lastAccessTime = System.currentTimeMillis();
		return contents;
	}

	/**
	 * 最終更新時間を取得<br>
	 * 
	 * @return 最終更新時間
	 */
	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * キャッシュが有効かどうかを取得<br>
	 * 
	 * @return 最終アクセスからキャッシュ最大保存時間以内であればtrue
	 */
	public boolean isCacheValid() {
		// For example, with a lifetime of 5000 ms, an entry last accessed 4000 ms ago is valid and
		// one accessed 6000 ms ago is not.
		return (System.currentTimeMillis() - lastAccessTime) <= cacheLifeTime;
	}
}
