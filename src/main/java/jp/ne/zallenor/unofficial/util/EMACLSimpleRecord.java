package jp.ne.zallenor.unofficial.util;

/**
 * <p>Application name: unofficial framework library<br>
 * Class name: EMACLSimpleRecord<br>
 * 正規表現で照合する ACL レコード<br>
 * </p>
 */
public class EMACLSimpleRecord implements EMACLRecordInterface {

	/* member variable & part class */
	private int    method;
	private String acl;

	/**
	 * EMACLSimpleRecord constructor.
	 */
	public EMACLSimpleRecord() {
		this.setACLData( EMACL.ACL_ALLOW, "all" );
	}

	@Override
	public void setACLData(int aMethod, String aACLString) {
		this.method = aMethod;
		this.acl    = aACLString;
	}

	@Override
	public int isMatch(String aData) {
		int match = EMACL.ACL_NOMATCH;

		if( this.acl.toLowerCase().equals( "all" ) ) {
			/* すべて一致 */
			match = method;
		}
		else {
			if( aData.matches( this.acl ) ) match = method;
		}

		return match;
	}
}
