/*
 * Writes a list of strings to a gzip binary file, each string encrypted on its own with a key
 * derived from a password, and reads them back. save encrypts the strings one by one and writes
 * the pieces back to back. load derives the same key and decrypts the stored bytes in fixed-size
 * slices. isExist only checks that the path exists.
 */
package loto6.util;

import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import jp.ne.zallenor.unofficial.io.EMBinaryReader;
import jp.ne.zallenor.unofficial.io.EMBinaryWriter;
import jp.ne.zallenor.unofficial.io.EMFile;

/*
 * 当選だった希望番号を保持します。
 */
public class MyNumbersData {
	/**
	 * ALGORITHM, ITERATIONCOUNT, SALT and ENCODE must stay the same in save and load, or files
	 * written earlier can no longer be decrypted.
	 */
	private static final String ALGORITHM = "PBEWithMD5AndDES";
	private static final int ITERATIONCOUNT = 10;
	private static final int ENCODE_SIZE = 24;
	private static final byte[] SALT = {0, 0, 0, 0, 0, 0, 0, 0};
	private static final String ENCODE = "UTF-8";

	/**
	 * パスワードファイルが存在するかをチェックします。
	 * @param aDataFile パスワードファイル
	 */
	public static boolean isExist(String aDataFile){
		return (new File(aDataFile)).exists();
	}

	/**
	 * パスワードファイルから当選だった希望番号を読み込みます。
	 * @param aDataFile パスワードファイル
	 * @param aPassword パスワード
	 */
	public static String[] load(String aDataFile, char[] aPassword) throws Exception {
		EMBinaryReader reader = new EMBinaryReader(aDataFile, EMFile.GZIP);

		// データ読み込み
		reader.load();

		// 復号作成
		PBEParameterSpec passwordParam = new PBEParameterSpec(SALT, ITERATIONCOUNT);
		SecretKeyFactory skFactory = SecretKeyFactory.getInstance(ALGORITHM);
		SecretKey skey = skFactory.generateSecret(new PBEKeySpec(aPassword));
		Cipher engine = Cipher.getInstance(ALGORITHM);
		engine.init(Cipher.DECRYPT_MODE, skey, passwordParam);

		// 復号
		String[] myNumbers = new String[Math.round((float)reader.readSize() / ENCODE_SIZE)];
		for(int i = 0; i < myNumbers.length; i++){
			myNumbers[i] = new String(engine.doFinal(reader.show(i * ENCODE_SIZE, ENCODE_SIZE)), ENCODE);
		}
		reader.close();

		return myNumbers;
	}

	/**
	 * パスワードファイルに当選だった希望番号を保存します。
	 * @param aDataFile パスワードファイル
	 * @param aPassword パスワード
	 * @param data 当選だった希望番号
	 */
	public static void save(String aDataFile, char[] aPassword, String[] data) throws Exception {
		EMBinaryWriter writer = new EMBinaryWriter(aDataFile, EMFile.OVERWRITE_MODE, EMFile.GZIP);

		// 暗号化作成
		PBEParameterSpec passwordParam = new PBEParameterSpec(SALT, ITERATIONCOUNT);
		SecretKeyFactory skFactory = SecretKeyFactory.getInstance(ALGORITHM);
		SecretKey skey = skFactory.generateSecret(new PBEKeySpec(aPassword));
		Cipher engine = Cipher.getInstance(ALGORITHM);
		engine.init(Cipher.ENCRYPT_MODE, skey, passwordParam);

		// 暗号化
		for(int i = 0; i < data.length; i++){
			// Entries are appended with no length marker, so load can split them only if each one
			// encrypts to exactly ENCODE_SIZE bytes. With padding to DES's 8-byte blocks, that
			// means 16 to 23 UTF-8 bytes of text.
			writer.write(engine.doFinal(data[i].getBytes(ENCODE)));
		}
		writer.writeFile();
		writer.close();
	}
}
