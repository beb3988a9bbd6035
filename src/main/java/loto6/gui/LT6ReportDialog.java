/*
 * Read-only dialog that shows an analysis message as centred HTML.
 */
package loto6.gui;

import java.awt.Frame;
import java.awt.HeadlessException;

public class LT6ReportDialog extends JBReportDialog {
    public LT6ReportDialog(Frame aParent,
                           String aTitle,
                           boolean aModal) throws HeadlessException {
        super(aParent, aTitle, aModal);
        setGUI();
    }

    private void setGUI() {
        setSize(500, 400);
        // 編集不可
        reportPane.setEditable(false);
    }

    /**
     * 指定された分析メッセージを表示します。
     *
     * @param aReport 分析メッセージ
     */
    public void setReport(String aReport) {
        // The given text is inserted as-is between the HTML tags, so it may itself contain markup.
        reportPane.setText(String.format("<HTML><BODY><CENTER>%s</CENTER></BODY></HTML>", aReport));
        // スクロール位置を一番上にする
        reportPane.setCaretPosition(0);
    }
}
