/*
 * Shows every stored winning-number record in a single-selection list and lets the user add,
 * update or delete records through the database object Main.DB. The constructor sets up the list
 * model, the renderer and the button listeners, then loads rows. The add and delete buttons route
 * through actionPerformed to insert and delete. Each of those writes to the database and then
 * calls reload, so the list and the count label are rebuilt from a fresh query rather than patched
 * in place.
 */
package loto6.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

import loto6.LT6Resource;
import loto6.Main;
import loto6.data.Loto6Result;
import loto6.gui.list.LuckyNumberCell;

public class LT6DBDialog extends JBDBDialog implements ActionListener {
    public LT6DBDialog(Frame aParent,
                       String aTitle,
                       boolean aModal) throws HeadlessException, SQLException {
        super(aParent, aTitle, aModal);
        // setGUI must run before reload, because reload and load cast the list model to
        // DefaultListModel, which only holds once setGUI has installed one.
        setGUI();
        reload();
    }

    private void setGUI() {
        dbList.setModel(new DefaultListModel<>());
        dbList.setCellRenderer(new LuckyNumberCell());
        dbList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setSize(300, 350);
        // 追加ボタン
        addButton.setIcon(LT6Resource.getIcon(LT6Resource.ADD_ICON));
        // 削除ボタン
        delButton.setIcon(LT6Resource.getIcon(LT6Resource.DEL_ICON));
        // イベント処理
        addButton.addActionListener(this);
        delButton.addActionListener(this);
    }


    /**
     * Appends one Loto6Result per row to the list model without clearing it, so callers must empty
     * the model first, as reload does. Column 1 is the round, zero-padded to at least two digits
     * (5 becomes "05", 123 stays "123"). Columns 2 through 8 become the seven numbers in order.
     */
    private void load() throws SQLException {
        PreparedStatement state = Main
                .DB
                .getAllNumbers();
        ResultSet rs = state.executeQuery();

        // Rewinds the cursor. JDBC throws SQLException here for a forward-only result set, so the
        // statement from getAllNumbers needs a scrollable type.
        rs.beforeFirst();
        while (rs.next()) {
            Loto6Result result = new Loto6Result();
            result.setCount(String.format("%02d", rs.getInt(1)));
            result.setNumbers(rs.getInt(2), rs.getInt(3), rs.getInt(4),
                    rs.getInt(5), rs.getInt(6), rs.getInt(7), rs.getInt(8));
            ((DefaultListModel)dbList.getModel()).addElement(result);
        }

        rs.close();
        state.close();
    }


    /**
     * Empties the model before load so repeated calls never duplicate rows, then shows the row
     * total in the status label, e.g. 全 3件 after three rows.
     */
    private void reload() throws SQLException {
        ((DefaultListModel)dbList.getModel()).removeAllElements();
        load();
        statusLabel.setText("全 " + dbList.getModel().getSize() + "件");
        repaint();
    }


    /**
     * Opens a modal entry dialog centred on this one. On OK it saves the entry as an update when
     * that round already exists, or as an insert when it does not.
     */
    private void insert() {
        LuckyNumberDialog dlg = new LuckyNumberDialog((Frame)getParent(), "当選番号入力", true);

        dlg.pack();
        Dimension dlgSize = dlg.getSize();
        Dimension frmSize = getSize();
        Point loc = getLocation();
        // With this dialog 300x350 at (100, 50) and the entry dialog 200x150, the location is
        // ((300-200)/2+100, (350-150)/2+50) = (150, 150). pack must run first so that getSize
        // returns the laid-out size.
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        // With a row selected, the dialog opens pre-filled with that record, so editing an
        // existing round takes the same path as adding one. With no selection it opens blank.
        if (dbList.getSelectedIndex() >= 0) {
            Loto6Result result = (Loto6Result)((DefaultListModel)dbList.getModel()).get(dbList.getSelectedIndex());
            dlg.setNumbersData(result.getCount(),
                               result.getFormatedNumber(0), result.getFormatedNumber(1),
                               result.getFormatedNumber(2), result.getFormatedNumber(3),
                               result.getFormatedNumber(4), result.getFormatedNumber(5),
                               result.getFormatedNumber(6));
        }
        // Blocks here because the dialog is modal; the lines below run only after the user closes
        // it.
        dlg.setVisible(true);

        if (dlg.getActionType() == JOptionPane.OK_OPTION) {
            // getNumbers puts the round at index 7 and the seven numbers at indices 0 to 6,
            // whereas setNumbersData took the round first.
            String[] luckyNumbers = dlg.getNumbers();

            try {
                // 当選番号存在チェック
                if (Main.DB.exists(Integer.parseInt(luckyNumbers[7]))) {
                    // 存在する場合は更新
                    int answer = JOptionPane
                            .showConfirmDialog(this, "指定した回の当選番号は既に存在します。\n更新しますか？",
                                    "更新確認", JOptionPane.YES_NO_OPTION,
                                    JOptionPane.QUESTION_MESSAGE, LT6Resource.INFO_ICON);
                    // Declining leaves the database unchanged, but the reload below still runs.
                    if (answer == JOptionPane.YES_OPTION) {
                        if (!Main
                                .DB
                                .updateNumbers(Integer.parseInt(luckyNumbers[7]),
                                        Integer.parseInt(luckyNumbers[0]), Integer.parseInt(luckyNumbers[1]),
                                        Integer.parseInt(luckyNumbers[2]), Integer.parseInt(luckyNumbers[3]),
                                        Integer.parseInt(luckyNumbers[4]), Integer.parseInt(luckyNumbers[5]),
                                        Integer.parseInt(luckyNumbers[6]))) {
                            // 失敗
                            JOptionPane.showMessageDialog(this,
                                    "当選番号の更新に失敗しました！！\n", "当選番号更新エラー",
                                    JOptionPane.ERROR_MESSAGE, LT6Resource.ERR_ICON);
                        }
                    }
                } else {
                    // 存在しない場合は追加
                    if (!Main
                            .DB
                            .insertNumbers(Integer.parseInt(luckyNumbers[7]),
                                    Integer.parseInt(luckyNumbers[0]), Integer.parseInt(luckyNumbers[1]),
                                    Integer.parseInt(luckyNumbers[2]), Integer.parseInt(luckyNumbers[3]),
                                    Integer.parseInt(luckyNumbers[4]), Integer.parseInt(luckyNumbers[5]),
                                    Integer.parseInt(luckyNumbers[6]))) {
                        // 失敗
                        JOptionPane.showMessageDialog(this,
                                "当選番号の更新に失敗しました！！\n", "当選番号追加エラー",
                                JOptionPane.ERROR_MESSAGE, LT6Resource.ERR_ICON);
                    }
                }
                // Runs after both branches and whether or not the write reported success, so
                // whenever no SQLException was thrown the list shows what the database now holds.
                reload();

            } catch (SQLException aException) {
                JOptionPane.showMessageDialog(this,
                        "データベースの操作に失敗しました！！\n" + aException.getMessage(), "データベースエラー",
                        JOptionPane.ERROR_MESSAGE, LT6Resource.ERR_ICON);
            }
        }
        // Reached on cancel, on success and after a database error alike; it releases the entry
        // dialog and returns focus here.
        dlg.dispose();
        requestFocusInWindow();
    }


    /**
     * 当選番号を削除します。
     *
     */
    private void delete() {
        try {
            // Deleting needs a selected row. With none, the user gets an error message instead of
            // a confirmation.
            if (dbList.getSelectedIndex() >= 0) {
                Loto6Result result = (Loto6Result)((DefaultListModel)dbList.getModel()).get(dbList.getSelectedIndex());

                int answer = JOptionPane
                        .showConfirmDialog(this, "指定した当選番号データ(第" + result.getCount() + "回)\nを削除してよろしいでしょうか？",
                                "削除確認", JOptionPane.YES_NO_OPTION,
                                JOptionPane.QUESTION_MESSAGE, LT6Resource.INFO_ICON);
                if (answer == JOptionPane.YES_OPTION) {
                    // The round text from the list is parsed back to an int as the delete key, so
                    // "05" deletes round 5.
                    if (!Main
                            .DB
                            .deleteNumbers(Integer.parseInt(result.getCount()))) {
                        // 失敗
                        JOptionPane.showMessageDialog(this,
                                "当選番号の削除に失敗しました！！\n", "当選番号削除エラー",
                                JOptionPane.ERROR_MESSAGE, LT6Resource.ERR_ICON);
                    }
                }
            } else {
                JOptionPane.showMessageDialog(this,
                        "削除したい当選番号を選択して下さい！！\n", "当選番号削除エラー",
                        JOptionPane.ERROR_MESSAGE, LT6Resource.ERR_ICON);
            }

            // Reloads even when nothing was selected or the user declined, so the list is re-read
            // after every delete attempt that gets this far.
            reload();

        } catch (SQLException aException) {
            JOptionPane.showMessageDialog(this,
                    "データベースの操作に失敗しました！！\n" + aException.getMessage(), "データベースエラー",
                    JOptionPane.ERROR_MESSAGE, LT6Resource.ERR_ICON);
        }
    }


    @Override
    public void actionPerformed(ActionEvent aEvent) {
        Object source = aEvent.getSource();
        // 追加
        if (source.equals(addButton)) {
            insert();
        }
        // 削除
        else if (source.equals(delButton)) {
            delete();
        }
    }
}
