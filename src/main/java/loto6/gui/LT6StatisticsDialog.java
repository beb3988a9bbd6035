/*
 * Computes statistics for each of the 43 possible numbers from stored draws and renders them as
 * HTML tables in two panes. One fixed array of 43 LT6StatData slots is shared by every load
 * variant, sort and print step. A load clears the slots, tallies each drawn number into the slot
 * at position number−1, then stamps each slot with its number and the row count. A sort reorders
 * the array in place, and a print walks it in that order. Choosing a sort order reloads all draws
 * and fills the main table, while the key-number fields reload only the rows selected by one or
 * two key numbers and fill the second pane.
 */
package loto6.gui;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Arrays;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import jp.ne.zallenor.unofficial.util.EMHTMLTable;

import loto6.LT6Resource;
import loto6.Main;
import loto6.data.LT6StatData;
import loto6.util.CountComparator;
import loto6.util.NoHitComparator;
import loto6.util.NumberComparator;

public class LT6StatisticsDialog extends JBStatisticsDialog implements ActionListener {

    /**
     * One slot per number 1 to 43. Sorting reorders the array in place, so after a sort position i
     * no longer matches number i+1 until the next load restamps it.
     */
    private LT6StatData[] statList;

    /**
     * Shared formatter for the rate and average-interval columns: two to three integer digits and
     * exactly two decimals, so 5.5 prints as 05.50 and 14.2857 as 14.29.
     */
    private NumberFormat format;

    public LT6StatisticsDialog(Frame aParent,
                               String aTitle,
                               boolean aModal) throws HeadlessException {
        super(aParent, aTitle, aModal);

        // Slots are created once here and then reused; every load only clears and refills them.
        statList = new LT6StatData[43];
        format = NumberFormat.getInstance();
        format.setMaximumIntegerDigits(3);
        format.setMinimumIntegerDigits(2);
        format.setMinimumFractionDigits(2);
        format.setMaximumFractionDigits(2);
        for (int i = 0; i < 43; i++) {
            statList[i] = new LT6StatData();
        }

        setGUI();
    }

    public void setGUI() {
        setSize(500, 450);
        sortList.addItem("番号順");
        sortList.addItem("よく出る番号順");
        sortList.addItem("ご無沙汰な番号順");
        sortList.addActionListener(this);
        runButton.addActionListener(this);
        keyNumberField1.addActionListener(this);
        keyNumberField2.addActionListener(this);
        // Fills statList and the count field at startup. No table is written until a sort order or
        // a key number is chosen.
        load();
    }

    /**
     * Each of the three sort methods reloads first so the table reflects the current database. It
     * then orders the 43 slots with its comparator before printing.
     */
    public void numberSort() {
        load();
        // ソート
        Arrays.sort(statList, new NumberComparator());
        // 出力
        printStatPage();
    }

    public void countSort() {
        load();
        // ソート
        Arrays.sort(statList, new CountComparator());
        // 出力
        printStatPage();
    }

    public void lastAppearSort() {
        load();
        // ソート
        Arrays.sort(statList, new NoHitComparator());
        // 出力
        printStatPage();
    }

    /**
     * Writes one header row and then one row per slot in the array's current order, so row order
     * is whatever the last sort left. Each row shows count, rate, average interval and the
     * interval since the last appearance.
     */
    private void printStatPage() {
        // 出力
        EMHTMLTable report = new EMHTMLTable();
        report.startTable(1, 0, 0);
        report.writeCaption("<B>全当選番号の統計</B>", EMHTMLTable.ALIGN_CENTER);
        report.startRow();
        report.writeHeader("&nbsp;", EMHTMLTable.ALIGN_CENTER, "#ff6600");
        report.writeHeader("<FONT color=\"#ffffff\">出現回数</FONT>", EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#ff6600");
        report.writeHeader("<FONT color=\"#ffffff\">出現率(%)</FONT>", EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#ff6600");
        report.writeHeader("<FONT color=\"#ffffff\">平均出現間隔(週)</FONT>", EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#ff6600");
        report.writeHeader("<FONT color=\"#ffffff\">ご無沙汰間隔(週)</FONT>", EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#ff6600");
        report.endRow();
        for (int i = 0; i < 43; i++) {
            report.startRow();
            report.writeHeader("<FONT color=\"#ffffff\">" + statList[i].getNumber() + "</FONT>", EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#ff6600");
            report.writeData(Integer.toString(statList[i].getAppearCount()), EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
            report.writeData(format.format(statList[i].getAppearParsent()), EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
            report.writeData(format.format(statList[i].getAppearAve()), EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
            report.writeData(Integer.toString(statList[i].getLastAppear()), EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
            report.endRow();
        }
        report.endTable();

        // Resetting the caret to 0 scrolls the pane back to the top of the new table.
        statPane.setText("<HTML><BODY><CENTER>" + report.getContents() + "</CENTER></BODY><HTML>");
        statPane.setCaretPosition(0);
    }


    /**
     * Same layout as printStatPage but with only the count and rate columns, written to the
     * key-number pane. It still prints all 43 slots regardless of their counts.
     */
    private void printKeyNumberStatPage() {
        // 出力
        EMHTMLTable report = new EMHTMLTable();
        report.startTable(1, 0, 0);
        report.writeCaption("<B>指定番号の当選統計</B>", EMHTMLTable.ALIGN_CENTER);
        report.startRow();
        report.writeHeader("&nbsp;", EMHTMLTable.ALIGN_CENTER, "#ff6600");
        report.writeHeader("<FONT color=\"#ffffff\">出現回数</FONT>", EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#ff6600");
        report.writeHeader("<FONT color=\"#ffffff\">出現率(%)</FONT>", EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#ff6600");
        report.endRow();
        for (int i = 0; i < 43; i++) {
            report.startRow();
            report.writeHeader("<FONT color=\"#ffffff\">" + statList[i].getNumber() + "</FONT>", EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#ff6600");
            report.writeData(Integer.toString(statList[i].getAppearCount()), EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
            report.writeData(format.format(statList[i].getAppearParsent()), EMHTMLTable.ALIGN_CENTER, EMHTMLTable.ALIGN_MIDDLE, "#fff0e6");
            report.endRow();
        }
        report.endTable();

        specialNumberStatPane.setText("<HTML><BODY><CENTER>" + report.getContents() + "</CENTER></BODY><HTML>");
        specialNumberStatPane.setCaretPosition(0);
    }

    /**
     * A combo selection picks the sort by index, matching the order the three items were added in
     * setGUI. The run button, or Enter in any text field that has this listener, triggers the
     * key-number report.
     */
    public void actionPerformed(ActionEvent aEvent) {
        Object source = aEvent.getSource();

        if (source.equals(sortList)) {
            // 番号順
            if (sortList.getSelectedIndex() == 0) {
                numberSort();
            }
            // よく出る番号順
            else if (sortList.getSelectedIndex() == 1) {
                countSort();
            }
            // ご無沙汰な番号順
            else if (sortList.getSelectedIndex() == 2) {
                lastAppearSort();
            }
        }

        else if (source.equals(runButton) ||
                 (source instanceof JTextField)) {
            // Each field is parsed on its own. Blank, non-numeric or out-of-range input (outside 1
            // to 43) becomes -1, which the checks below treat as unset.
            int value1 = -1;
            int value2 = -1;
            try {
                value1 = Integer.parseInt(keyNumberField1.getText());
                if (value1 < 1 || value1 > 43) {
                    value1 = -1;
                }
            } catch (NumberFormatException aException) {
                value1 = -1;
            }
            try {
                value2 = Integer.parseInt(keyNumberField2.getText());
                if (value2 < 1 || value2 > 43) {
                    value2 = -1;
                }
            } catch (NumberFormatException aException) {
                value2 = -1;
            }
            // Two valid keys use the two-key query, exactly one uses the single-key query with
            // whichever key is valid, and none clears the key pane. For example, 7 and "abc" loads
            // by 7 alone, and 0 and 12 loads by 12 alone. Every report path sorts by count before
            // printing.
            if (value1 > 0) {
                if (value2 > 0) {
                    // ２つの数字指定
                    load(value1, value2);
                    // ソート
                    Arrays.sort(statList, new CountComparator());
                    // 出力
                    printKeyNumberStatPage();
                } else {
                    load(value1);
                    // ソート
                    Arrays.sort(statList, new CountComparator());
                    // 出力
                    printKeyNumberStatPage();
                }
            } else {
                if (value2 > 0) {
                    load(value2);
                    // ソート
                    Arrays.sort(statList, new CountComparator());
                    // 出力
                    printKeyNumberStatPage();
                } else {
                    specialNumberStatPane.setText("");
                }
            }
        }
    }


    /**
     * Hides the dialog, then releases its window resources.
     */
    public void pushCloseButton() {
        setVisible(false);
        dispose();
    }

    /**
     * 統計情報をクリアします。
     *
     */
    public void clear() {
        // Every load variant calls this first, so each tally starts from freshly cleared slots.
        for (int i = 0; i < 43; i++) {
            statList[i].clear();
        }
    }

    /**
     * 当選番号データベースより、当選番号データを読み込みます。
     *
     */
    public void load() {
        // The statement is closed in the finally block after a successful query or an SQL error,
        // and any error from close itself is ignored.
        PreparedStatement state = null;
        try {
            clear();
            state = Main
                    .DB
                    .getAllNumbers();
            ResultSet rs = state.executeQuery();

            // count is the number of rows read. last keeps the largest column-1 value, so rows in
            // any order still yield the latest round, and it stays 0 when there are none.
            int count = 0;
            int last = 0;
            while (rs.next()) {
                if (last < rs.getInt(1)) {
                    last = rs.getInt(1);
                }
                // Columns 2 to 7 must each hold a number from 1 to 43; each one is tallied into
                // the slot at number−1 together with the round from column 1. Column 8 is not
                // counted here.
                statList[rs.getInt(2) - 1].addAppearNumber(rs.getInt(1));
                statList[rs.getInt(3) - 1].addAppearNumber(rs.getInt(1));
                statList[rs.getInt(4) - 1].addAppearNumber(rs.getInt(1));
                statList[rs.getInt(5) - 1].addAppearNumber(rs.getInt(1));
                statList[rs.getInt(6) - 1].addAppearNumber(rs.getInt(1));
                statList[rs.getInt(7) - 1].addAppearNumber(rs.getInt(1));
                count++;
            }
            // ステータス情報セット
            for (int i = 0; i < 43; i++) {
                // Stamps position i with number i+1. This is correct because the tallies went to
                // index number−1 regardless of how an earlier sort had arranged the slots.
                statList[i].setNumber((i + 1), count, last);
            }
            countField.setText("全" + count + "件");

        } catch (SQLException aException) {
            // On a query error the user sees the message, and the slots are left cleared or only
            // partly filled.
            JOptionPane.showMessageDialog(this,
                    "当選番号データベースから読込失敗しました。\n" + aException.getMessage(), "番号確認エラー",
                    JOptionPane.ERROR_MESSAGE, LT6Resource.ERR_ICON);
        } finally {
            try {
                // ステートメントを閉じる
                state.close();
            } catch (SQLException aException) {
                // クローズエラーは無視する
            }
        }
    }

    /**
     * 当選番号データベースより、指定番号の当選データを読み込みます。
     *
     */
    public void load(int aKeyNumber) {
        PreparedStatement state = null;
        try {
            clear();
            state = Main.DB.getKeyNumbers();
            // All six placeholders of the single-key statement receive the same key number.
            state.setInt(1, aKeyNumber);

            state.setInt(2, aKeyNumber);

            state.setInt(3, aKeyNumber);
            state.setInt(4, aKeyNumber);
            state.setInt(5, aKeyNumber);
            state.setInt(6, aKeyNumber);
            ResultSet rs = state.executeQuery();

            int count = 0;
            while (rs.next()) {
                // Same tally as the full load, but only over the rows this query returns.
                statList[rs.getInt(2) - 1].addAppearNumber(rs.getInt(1));
                statList[rs.getInt(3) - 1].addAppearNumber(rs.getInt(1));
                statList[rs.getInt(4) - 1].addAppearNumber(rs.getInt(1));
                statList[rs.getInt(5) - 1].addAppearNumber(rs.getInt(1));
                statList[rs.getInt(6) - 1].addAppearNumber(rs.getInt(1));
                statList[rs.getInt(7) - 1].addAppearNumber(rs.getInt(1));
                count++;
            }
            // ステータス情報セット
            for (int i = 0; i < 43; i++) {
                // Passes 0 as the third argument, where the full load passes the latest round.
                statList[i].setNumber(i + 1, count, 0);
            }
            countField.setText("全" + count + "件");

        } catch (SQLException aException) {
            JOptionPane.showMessageDialog(this,
                    "当選番号データベースから読込失敗しました。\n" + aException.getMessage(), "番号確認エラー",
                    JOptionPane.ERROR_MESSAGE, LT6Resource.ERR_ICON);
        } finally {
            try {
                // ステートメントを閉じる
                state.close();
            } catch (SQLException aException) {
                // クローズエラーは無視する
            }
        }
    }

    /**
     * 当選番号データベースより、指定番号の当選データを読み込みます。
     *
     */
    public void load(int aKeyNumber1, int aKeyNumber2) {
        PreparedStatement state = null;
        try {
            clear();
            state = Main
                    .DB
                    .get2KeyNumbers();
            // Placeholders 1 to 6 take the first key and 7 to 12 take the second.
            state.setInt(1, aKeyNumber1);
            state.setInt(2, aKeyNumber1);
            state.setInt(3, aKeyNumber1);
            state.setInt(4, aKeyNumber1);
            state.setInt(5, aKeyNumber1);
            state.setInt(6, aKeyNumber1);
            state.setInt(7, aKeyNumber2);
            state.setInt(8, aKeyNumber2);
            state.setInt(9, aKeyNumber2);
            state.setInt(10, aKeyNumber2);
            state.setInt(11, aKeyNumber2);
            state.setInt(12, aKeyNumber2);
            ResultSet rs = state.executeQuery();

            int count = 0;
            while (rs.next()) {
                statList[rs.getInt(2) - 1].addAppearNumber(rs.getInt(1));
                statList[rs.getInt(3) - 1].addAppearNumber(rs.getInt(1));
                statList[rs.getInt(4) - 1].addAppearNumber(rs.getInt(1));
                statList[rs.getInt(5) - 1].addAppearNumber(rs.getInt(1));
                statList[rs.getInt(6) - 1].addAppearNumber(rs.getInt(1));
                statList[rs.getInt(7) - 1].addAppearNumber(rs.getInt(1));
                count++;
            }
            // ステータス情報セット
            for (int i = 0; i < 43; i++) {
                statList[i].setNumber(i + 1, count, 0);
            }
            countField.setText("全" + count + "件");

        } catch (SQLException aException) {
            // As in the other loads, errors are shown in a dialog rather than thrown, so
            // actionPerformed goes on to sort and print whatever the slots hold.
            JOptionPane.showMessageDialog(this,
                    "当選番号データベースから読込失敗しました。\n" + aException.getMessage(), "番号確認エラー",
                    JOptionPane.ERROR_MESSAGE, LT6Resource.ERR_ICON);
        } finally {
            try {
                // ステートメントを閉じる
                state.close();
            } catch (SQLException aException) {
                // クローズエラーは無視する
            }
        }
    }
}
