package jp.ne.zallenor.unofficial.util;

/**
 * <p>Application name: unofficial framework library<br>
 * Interface name: EMACLRecordInterface<br>
 * ACL レコード用インタフェース<br>
 * </p>
 */
public interface EMACLRecordInterface {

	public void setACLData(int aMethod, String aACLString);

	public int isMatch(String aData);
}
