/*
 * Decides whether a string is allowed by checking it against allow and deny records read from a
 * text file during construction. Each "allow:pattern" or "deny:pattern" line becomes a new
 * instance of the record class given to the constructor, and the records are kept in file order.
 * isCheck returns the verdict of the first record that matches, and allows the string when none
 * do. If the file could not be read, every check denies, unless the file name was empty.
 */
package jp.ne.zallenor.unofficial.util;

import java.io.IOException;
import java.util.ArrayList;

import jp.ne.zallenor.unofficial.io.EMTextFileReadDelegate;
import jp.ne.zallenor.unofficial.io.EMTextReader;

/**
 * <p>Application name: unofficial framework library<br>
 * Class name: EMACL<br>
 * ACL(Access Control List) Class<br>
 * </p>
 */
public class EMACL implements EMTextFileReadDelegate {

	/* member variable & part class */
	public	final static int ACL_ALLOW   = 1;
	public	final static int ACL_DENY    = 0;
	public	final static int ACL_NOMATCH = -1;
	private ArrayList        aclList     = new ArrayList();
	/* 指定したACLファイルを読めなかったか */
	private boolean          loadError   = false;
	/**
	 * Instantiated once per accepted line, so it needs an accessible no-argument constructor and
	 * must implement EMACLRecordInterface, or the line is dropped.
	 */
	Class            aclRecordClass;

	/**
	 * ACL constructor.
	 *
	 * @param aACLFile
	 */
	public EMACL(String aACLFile, Class aACLRecoedClass) {
		this.aclRecordClass = aACLRecoedClass;
		this.load( aACLFile );
	}

	private void load(String aACLFile) {
		try {
			EMTextReader reader = new EMTextReader(aACLFile, "JISAutoDetect");

			reader.setFileReadDelegate( this );
			reader.load();
			reader.close();
		}
		catch( IOException aException ) {
			/* 読めないACLファイルではすべてを拒否する(ファイル未指定なら制限なし) */
			this.loadError = ( aACLFile.length() > 0 );
		}
	}

	/* 最初に一致したレコードの判定を返す。どれにも一致しなければ許可。ACLファイルが読めなかった場合は拒否 */
	public int isCheck(String aTarget) {
		int check = ACL_ALLOW;
		if( this.loadError ) return ACL_DENY;

		// File order decides: with EMACLSimpleRecord, "deny:.*" followed by "allow:x" denies every
		// target.
		for( int i = 0; i < this.aclList.size(); i++ ) {
			EMACLRecordInterface record = (EMACLRecordInterface)this.aclList.get( i );
			int result = record.isMatch( aTarget );

			// Only ACL_ALLOW (1) or ACL_DENY (0) ends the scan; ACL_NOMATCH (-1) moves on to the
			// next record.
			if( result >= 0 ) {
				check = result;
				break;
			}
		}

		return check;
	}

	@Override
	public String justAfterReadLine(int aIndex, String aLine) {
		try {
			String line = aLine.trim();
			String aclLine[] = line.split(":");

			// Skips lines with no colon, lines with more than one colon such as "allow:a:b", and
			// lines with an empty pattern such as "allow:", because split drops trailing empty
			// strings. The keyword is case-insensitive, but spaces around the colon are kept.
			if( aclLine.length == 2 ) {
				aclLine[0] = aclLine[0].toLowerCase();

				if( aclLine[0].equals( "allow" ) ) {
					EMACLRecordInterface record = (EMACLRecordInterface)aclRecordClass.newInstance();

					record.setACLData( ACL_ALLOW, aclLine[1] );
					this.aclList.add( record );
				}
				else if( aclLine[0].equals( "deny" ) ) {
					EMACLRecordInterface record = (EMACLRecordInterface)aclRecordClass.newInstance();

					record.setACLData( ACL_DENY, aclLine[1] );
					this.aclList.add( record );
				}
			}
		}
		catch( Exception aException ) {}

		return "";
	}
}
