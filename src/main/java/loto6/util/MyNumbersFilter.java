/*
 * Swing file-chooser filter that shows directories and files whose name ends in .lt6 in any letter
 * case; .lt6h files are not shown.
 */
package loto6.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/*
 * 希望番号の拡張子を制御します。
 */
public class MyNumbersFilter extends FileFilter {
	public boolean accept(File aFile) {
		boolean flag = false;
		if(aFile.getName().toLowerCase().endsWith(".lt6")){
			flag = true;
		}else if(aFile.isDirectory()){
			flag = true;
		}
		return flag;
	}

	public String getDescription() {
		return "ロト６購入番号デ−タファイル(.lt6)";
	}
}
