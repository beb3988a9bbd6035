/*
 * Main application window that holds the user's purchased LOTO6 number sets, fetches or takes
 * typed-in winning numbers, and checks the sets against them. Menu items, toolbar buttons and list
 * popup items all route through actionPerformed to push* handlers that open dialogs or change
 * state. numbersData is the model behind myNumberList; reload rebuilds the view from it, and
 * exitFlag records whether it changed since the last load or save. result holds the current draw
 * that run checks use. limitDate travels with the number file as a trailing date line.
 */
package loto6.gui;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.SystemTray;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import jp.ne.zallenor.unofficial.util.EMDate;

import loto6.LT6Resource;
import loto6.Main;
import loto6.data.Loto6BatchCheck;
import loto6.data.Loto6Check;
import loto6.data.Loto6Number;
import loto6.data.Loto6Result;
import loto6.event.LTLimitDateEvent;
import loto6.event.LTLimitDateListener;
import loto6.gui.list.NumberCell;
import loto6.util.MyNumbersData;
import loto6.util.MyNumbersFilter;

/**
 * <p>
 * Title: MainFrame
 * </p>
 * <p>
 * Description: メインフレームクラス
 * </p>
 * <HR>
 */
public class MainFrame extends JBMainFrame implements ActionListener,DropTargetListener,MouseListener,ComponentListener,LTLimitDateListener
{
    /**
     * 当選番号オブジェクト
     */
    private Loto6Result result;
    /**
     * 今使用中のマイ番号ファイルパス
     */
    private String   nowFilePath;
    /**
     * データリスト
     */
    private ArrayList<Loto6Number> numbersData;
    /**
     * 終了フラグ
     */
    private boolean  exitFlag;
    /**
     * LT6有効抽選日
     */
    private Date     limitDate;

    /**
     * 賞金ラベルセッター
     */
    private static void setPrize(JLabel aTarget,String aPrize)
    {
        // The text is set first so the gap below is measured against the new string.
        aTarget.setText(aPrize);
        // Pushes the text to the label's right edge by filling the leftover width with icon gap.
        // For example, a 200-pixel label with an 80-pixel string and a 16-pixel icon gets a gap of
        // 104. A label narrower than text plus icon gets a negative gap. The value depends on the
        // current width, so componentResized calls this again on every resize.
        aTarget.setIconTextGap(aTarget.getWidth() - aTarget.getFontMetrics(aTarget.getFont()).stringWidth(aPrize) - aTarget.getIcon().getIconWidth());
    }

    /**
     * コンストラクタ
     */
    public MainFrame()
    {
        // Window events must be enabled, or processWindowEvent would not see WINDOW_CLOSING and
        // the close button would skip the save prompt.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        // The fields are set before setGUI. With auto-get on, setGUI calls pushNetButton, which
        // replaces result and walks numbersData.
        this.result = new Loto6Result();
        this.numbersData = new ArrayList<Loto6Number>();
        this.nowFilePath = null;
        this.exitFlag = false;
        this.limitDate = null;
        // Builds icons, listeners, accelerators and drag-and-drop on the components that the
        // superclass provides.
        setGUI();
    }

    /**
     * 画面の初期設定
     */
    private void setGUI()
    {
        // アプリケーションアイコン設定
        this.setIconImage(LT6Resource.getIcon(LT6Resource.APP_ICON).getImage());
        // アイコン設定
        this.loadButton.setIcon(LT6Resource.getIcon(LT6Resource.LOAD_ICON));
        this.saveButton.setIcon(LT6Resource.getIcon(LT6Resource.SAVE_ICON));
        this.addButton.setIcon(LT6Resource.getIcon(LT6Resource.ADD_ICON));
        this.editButton.setIcon(LT6Resource.getIcon(LT6Resource.EDIT_ICON));
        this.delButton.setIcon(LT6Resource.getIcon(LT6Resource.DEL_ICON));
        this.getNumbersButton.setIcon(LT6Resource.getIcon(LT6Resource.NET_ICON));
        this.runButton.setIcon(LT6Resource.getIcon(LT6Resource.RUN_ICON));
        this.timerButton.setIcon(LT6Resource.getIcon(LT6Resource.TIMER_ICON));
        this.resultLabel1.setIcon(LT6Resource.getIcon(LT6Resource.PRIZE_1_ICON));
        this.resultLabel2.setIcon(LT6Resource.getIcon(LT6Resource.PRIZE_2_ICON));
        this.resultLabel3.setIcon(LT6Resource.getIcon(LT6Resource.PRIZE_3_ICON));
        this.resultLabel4.setIcon(LT6Resource.getIcon(LT6Resource.PRIZE_4_ICON));
        this.resultLabel5.setIcon(LT6Resource.getIcon(LT6Resource.PRIZE_5_ICON));
        this.resultLabel6.setIcon(LT6Resource.getIcon(LT6Resource.PRIZE_0_2_ICON));
        this.resultLabel7.setIcon(LT6Resource.getIcon(LT6Resource.PRIZE_0_1_ICON));
        this.resultLabel8.setIcon(LT6Resource.getIcon(LT6Resource.PRIZE_0_ICON));
        this.prizeLabel1.setIcon(LT6Resource.getIcon(LT6Resource.PRIZE_1_ICON));
        this.prizeLabel2.setIcon(LT6Resource.getIcon(LT6Resource.PRIZE_2_ICON));
        this.prizeLabel3.setIcon(LT6Resource.getIcon(LT6Resource.PRIZE_3_ICON));
        this.prizeLabel4.setIcon(LT6Resource.getIcon(LT6Resource.PRIZE_4_ICON));
        this.prizeLabel5.setIcon(LT6Resource.getIcon(LT6Resource.PRIZE_5_ICON));
        this.prizeLabel6.setIcon(LT6Resource.getIcon(LT6Resource.CO_ICON));
        // リストセルペインタ指定
        this.myNumberList.setCellRenderer(new NumberCell());
        // The list takes the frame's background so it blends into the window instead of showing a
        // default white field.
        this.myNumberList.setBackground(this.getBackground());
        // Multiple interval selection lets delete remove many rows at once. Edit checks that
        // exactly one row is selected.
        this.myNumberList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // メニューアイテムリスナー登録
        this.configItem.addActionListener(this);
        this.ExitItem.addActionListener(this);
        this.aboutItem.addActionListener(this);
        this.addItem.addActionListener(this);
        this.editItem.addActionListener(this);
        this.delItem.addActionListener(this);
        this.loadItem.addActionListener(this);
        this.loadasItem.addActionListener(this);
        this.saveItem.addActionListener(this);
        this.saveasItem.addActionListener(this);
        this.clearItem.addActionListener(this);
        this.newDataItem.addActionListener(this);
        this.old1DataItem.addActionListener(this);
        this.old2DataItem.addActionListener(this);
        this.old3DataItem.addActionListener(this);
        this.inputNumberItem.addActionListener(this);
        this.thisMonthItem.addActionListener(this);
        this.lastMonthItem.addActionListener(this);
        this.runItem.addActionListener(this);
        this.timerItem.addActionListener(this);
        this.statItem.addActionListener(this);
        this.limitMenuItem.addActionListener(this);
        this.dbMenuItem.addActionListener(this);
        this.batchCheckMenuItem.addActionListener(this);
        // ボタンリスナー登録
        this.addButton.addActionListener(this);
        this.editButton.addActionListener(this);
        this.delButton.addActionListener(this);
        this.loadButton.addActionListener(this);
        this.saveButton.addActionListener(this);
        this.getNumbersButton.addActionListener(this);
        this.runButton.addActionListener(this);
        this.timerButton.addActionListener(this);
        this.moreInfoButton.addActionListener(this);
        // The info button draws no filled background, so only its icon or text shows.
        this.moreInfoButton.setContentAreaFilled(false);
        // 各種キーのアクセラレータ指定
        this.loadItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,KeyEvent.CTRL_DOWN_MASK));
        this.loadasItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
        this.saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,KeyEvent.CTRL_DOWN_MASK));
        this.saveasItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
        this.addItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I,KeyEvent.CTRL_DOWN_MASK));
        this.editItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,KeyEvent.CTRL_DOWN_MASK));
        this.delItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,KeyEvent.CTRL_DOWN_MASK));
        this.clearItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,KeyEvent.CTRL_DOWN_MASK | KeyEvent.SHIFT_DOWN_MASK));
        // リストリスナー設定
        this.myNumberList.addMouseListener(this);
        // ポップアップメニューのアクションリスナー指定
        this.addPopupItem.addActionListener(this);
        this.editPopupItem.addActionListener(this);
        this.delPopupItem.addActionListener(this);
        this.clearPopupItem.addActionListener(this);
        this.loadasPopupItem.addActionListener(this);
        this.loadPopupItem.addActionListener(this);
        this.savePopupItem.addActionListener(this);
        this.saveasPopupItem.addActionListener(this);
        // パネルリスナー追加
        this.addComponentListener(this);
        // リストドロップターゲット
        this.myNumberList.setDropTarget(new DropTarget(this.myNumberList,DnDConstants.ACTION_COPY_OR_MOVE,this,true));
        // 自動取得指定
        if (Main.CONFIG.getAutoGet())
        {
            // Point 0 asks for the newest draw.
            this.pushNetButton(0);
        }
    }

    /**
     * Windowイベントハンドラ
     *
     * @param e WindowEvent
     */
    protected void processWindowEvent(WindowEvent e)
    {
        // The default handling runs first, and then closing goes through pushExitMenu. That method
        // saves if the user agrees and always ends the JVM with System.exit.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING)
        {
            // Because pushExitMenu exits the process, the window is never simply disposed on
            // close.
            pushExitMenu();
        }
    }

    /**
     * ボタンアクションクリックコントロール
     *
     * @param aEvent ActionEvent
     */
    public void actionPerformed(ActionEvent aEvent)
    {
        // Dispatch compares the source by reference. A button, its menu item and its popup item
        // all lead to the same handler.
        Object source = aEvent.getSource();
        // 設定ボタン
        if (source.equals(this.configItem))
        {
            this.pushPreferenceMenu();
        }
        // 終了ボタン
        else if (source.equals(this.ExitItem))
        {
            this.pushExitMenu();
        }
        // バージョン情報
        else if (source.equals(this.aboutItem))
        {
            this.pushVersionMenu();
        }
        // 購入番号追加ボタン
        else if (source.equals(this.addButton) || source.equals(this.addItem) || source.equals(this.addPopupItem))
        {
            this.pushAddButton();
        }
        // 購入番号変更ボタン
        else if (source.equals(this.editButton) || source.equals(this.editItem) || source.equals(this.editPopupItem))
        {
            this.pushEditButton();
        }
        // 購入番号削除ボタン
        else if (source.equals(this.delButton) || source.equals(this.delItem) || source.equals(this.delPopupItem))
        {
            this.pushDelButton();
        }
        // 購入番号読込ボタン
        else if (source.equals(this.loadButton) || source.equals(this.loadItem) || source.equals(this.loadPopupItem))
        {
            this.pushLoadButton();
        }
        // 購入番号別名読込ボタン
        else if (source.equals(this.loadasItem) || source.equals(this.loadasPopupItem))
        {
            this.pushLoadASButton();
        }
        // 購入番号保存ボタン
        else if (source.equals(this.saveButton) || source.equals(this.saveItem) || source.equals(this.savePopupItem))
        {
            this.pushSaveButton();
        }
        // 購入番号別名保存ボタン
        else if (source.equals(this.saveasItem) || source.equals(this.saveasPopupItem))
        {
            this.pushSaveASButton();
        }
        // 購入番号クリアボタン
        else if (source.equals(this.clearItem) || source.equals(this.clearPopupItem))
        {
            this.pushClearButton();
        }
        // 当選番号取得ボタン
        else if (source.equals(this.getNumbersButton) || source.equals(this.newDataItem))
        {
            // Draw-history points: 0 is the latest draw, and the old-data items pass 1, 2 or 3.
            this.pushNetButton(0);
        }
        // 以前を取得ボタン
        else if (source.equals(this.old1DataItem))
        {
            this.pushNetButton(1);
        }
        // 以前を取得ボタン
        else if (source.equals(this.old2DataItem))
        {
            this.pushNetButton(2);
        }
        // 以前を取得ボタン
        else if (source.equals(this.old3DataItem))
        {
            this.pushNetButton(3);
        }
        // 当選番号を手動入力ボタン
        else if (source.equals(this.inputNumberItem))
        {
            this.pushInputLuckyNumberButton();
        }
        // 当選Webページ取得ボタン
        else if (source.equals(this.thisMonthItem))
        {
            // Argument 0 opens the configured current-results page. Any other value opens the
            // old-results page.
            this.pushHTMLButton(0);
        }
        // 当選Webページ取得ボタン
        else if (source.equals(this.lastMonthItem))
        {
            this.pushHTMLButton(1);
        }
        // 確認実行ボタン
        else if (source.equals(this.runButton) || source.equals(this.runItem))
        {
            this.pushRunButton();
        }
        // タイマー実行ボタン
        else if (source.equals(this.timerButton) || source.equals(this.timerItem))
        {
            this.pushTimerButton();
        }
        // ちょっと統計データボタン
        else if (source.equals(this.statItem))
        {
            this.pushStatButton();
        }
        // もっとインフォメーションボタン
        else if (source.equals(this.moreInfoButton))
        {
            this.pushMoreInfoButton();
        }
        // 有効抽選日
        else if (source.equals(this.limitMenuItem))
        {
            this.pushLimitButton();
        }
        // データベース管理ボタン
        else if (source.equals(this.dbMenuItem))
        {
            this.pushDBButton();
        }
        // バッチ確認出力ボタン
        else if (source.equals(this.batchCheckMenuItem))
        {
            this.pushBatchRunButton();
        }
    }

    /**
     * 既に購入番号が登録されているかチェック
     *
     * @param aElement 数字情報
     * @return boolean 重複してる場合はtrue
     */
    public boolean isOverlap(Loto6Number aElement)
    {
        // Two entries count as duplicates when their toString forms match, not by identity. The
        // scan is linear in the list size.
        boolean overlap = false;
        for (int i = 0;i < this.numbersData.size();i++)
        {
            // Stops at the first match, so the result is true as soon as any stored entry prints
            // the same.
            if (this.numbersData.get(i).toString().equals(aElement.toString()))
            {
                overlap = true;
                break;
            }
        }
        return overlap;
    }

    /**
     * 選択項目数取得
     */
    public int getSelectedNumbersCount()
    {
        // Counts selected rows from the view, not from numbersData. Edit and delete use it to
        // reject an empty or multiple selection.
        return this.myNumberList.getSelectedIndices().length;
    }

    /**
     * 選択アイテムを数字リストから削除メソッド
     */
    public void delListItem()
    {
        // Selected values are the same objects held in numbersData, because reload hands the list
        // an array of them.
        Object[] objects = this.myNumberList.getSelectedValues();
        for (int i = 0;i < objects.length;i++)
        {
            // remove(Object) drops the first element equal to each selected value. The view is
            // then rebuilt once after all removals.
            this.numbersData.remove(objects[i]);
        }
        this.reload();
        // Marks the data as changed, so exit offers to save.
        this.exitFlag = true;
    }

    /**
     * 数字情報を数字リストへ追加メソッド
     *
     * @param aElement 数字情報
     */
    public void addListItem(Loto6Number aElement)
    {
        // A duplicate is refused with an error dialog, and the list and exitFlag stay untouched.
        if (this.isOverlap(aElement))
        {
            JOptionPane.showMessageDialog(this,
                    "その番号は既に登録されています！！","登録エラー",JOptionPane.ERROR_MESSAGE,LT6Resource.ERR_ICON);
        }
        else
        {
            this.numbersData.add(aElement);
            this.reload();
            this.exitFlag = true;
        }
    }

    /**
     * 数字情報を数字リストへ追加メソッド（書き換えなし）
     *
     * @param aElement 数字情報
     */
    public void addListItemNoReload(Loto6Number aElement)
    {
        // Same duplicate rule as addListItem, but without rebuilding the view. loadMyNumbers adds
        // many lines in a loop and reloads once at the end. A duplicate line in a file therefore
        // shows one error dialog per duplicate and is skipped.
        if (this.isOverlap(aElement))
        {
            JOptionPane.showMessageDialog(this,
                    "その番号は既に登録されています！！","登録エラー",JOptionPane.ERROR_MESSAGE,LT6Resource.ERR_ICON);
        }
        else
        {
            this.numbersData.add(aElement);
            this.exitFlag = true;
        }
    }

    /**
     * 指定された番号を変更
     *
     * @param aElement Loto6Number 変更対象数字オブジェクト
     */
    public void editListItem(Loto6Number aElement)
    {
        // Requires exactly one selected row, as pushEditButton checks. With nothing selected the
        // index is -1 and the get call throws.
        int editPoint = this.myNumberList.getSelectedIndex();
        // The existing object is updated in place, so it keeps its list position. This path does
        // not repeat the duplicate check that adding does.
        this.numbersData.get(editPoint).setNumbers(aElement.toString());
        // A changed number loses any earlier check outcome. The seven-slot array holds six zeros
        // and a trailing -1.
        this.numbersData.get(editPoint).setResult(new int[] {0, 0, 0, 0, 0, 0, -1});
        this.reload();
        this.exitFlag = true;
    }

    /**
     * マイ番号ファイルをロードするメソッド
     *
     * @param aDataFile 購入番号ファイルパス
     */
    public void loadMyNumbers(String aDataFile)
    {
        // A missing file shows the read error dialog, and the current list stays as it was.
        if (MyNumbersData.isExist(aDataFile))
        {
            PasswordDialog dlg = new PasswordDialog(this,"データ復元パスワード入力",true);
            Dimension dlgSize = dlg.getPreferredSize();
            Dimension frmSize = this.getPreferredSize();
            Point loc = this.getLocation();
            // Centers the dialog over the frame using preferred sizes. For example, a 600-wide
            // frame and a 300-wide dialog at frame x 100 places the dialog at x 250.
            dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,(frmSize.height - dlgSize.height) / 2 + loc.y);
            dlg.setVisible(true);
            try
            {
                // Action type 0 is the accepted case. Any other value leaves the list and the
                // title unchanged.
                if (dlg.getActionType() == 0)
                {
                    this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    String[] myNumbers = MyNumbersData.load(aDataFile,dlg.getPassword());
                    // The current list and limit date are cleared only after the password was
                    // entered. A failing load below can still leave the list empty or partly
                    // filled.
                    this.numbersData.clear();
                    this.limitDate = null;
                    this.limitLabel.setText("");
                    for (int i = 0;i < myNumbers.length;i++)
                    {
                        // A line of four, two and two digits separated by slashes is the validity
                        // date that saveMyNumbers appends. Every other line is parsed as a number
                        // set.
                        if (myNumbers[i].matches("\\d\\d\\d\\d\\/\\d\\d\\/\\d\\d"))
                        {
                            String[] dateParts = myNumbers[i].split("/");
                            Calendar nowCalendar = Calendar.getInstance();
                            // clear zeroes every field first, so the resulting time has no
                            // leftover seconds or milliseconds from the current moment.
                            nowCalendar.clear();
                            // Calendar months are zero-based, so the stored month 03 becomes index
                            // 2.
                            nowCalendar.set(Integer.parseInt(dateParts[0]),
                                    Integer.parseInt(dateParts[1]) - 1,
                                    Integer.parseInt(dateParts[2]),
                                    0,
                                    0);
                            this.limitDate = nowCalendar.getTime();
                            // If a file somehow holds several date lines, the last one wins.
                            this.limitLabel.setText(EMDate.date("(yyyy年MM月dd日の抽選日まで有効)",this.limitDate));
                        }
                        else
                        {
                            this.addListItemNoReload(new Loto6Number(myNumbers[i]));
                        }
                    }
                    // One rebuild after the whole loop keeps the view in step with numbersData.
                    this.reload();
                    this.nowFilePath = aDataFile;
                    this.setTitle("LOTO6Checker [" + this.nowFilePath + "]");
                    // A freshly loaded file counts as unchanged, so exit does not prompt.
                    this.exitFlag = false;
                }
            }
            catch (BadPaddingException aException)
            {
                JOptionPane.showMessageDialog(this,
                        "パスワード認証に失敗しました！！","パスワードエラー",JOptionPane.ERROR_MESSAGE,LT6Resource.ERR_ICON);
            }
            catch (Exception aException)
            {
                JOptionPane.showMessageDialog(this,
                        "データ復元に失敗しました！！","データ復元エラー",JOptionPane.ERROR_MESSAGE,LT6Resource.ERR_ICON);
            }
            finally
            {
                // Runs on every path, so the wait cursor never sticks after an error.
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
            // The dialog is disposed whether or not loading succeeded.
            dlg.dispose();
        }
        else
        {
            JOptionPane.showMessageDialog(this,
                    "データ読み込めません" + aDataFile,"データ読込エラー",JOptionPane.ERROR_MESSAGE,LT6Resource.ERR_ICON);
        }
    }

    /**
     * マイ番号ファイルをセーブするメソッド
     *
     * @param aDataFile 購入番号ファイルパス
     */
    public void saveMyNumbers(String aDataFile)
    {
        PasswordDialog dlg = new PasswordDialog(this,"データ暗号化パスワード入力",true);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = this.getPreferredSize();
        Point loc = this.getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,(frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setVisible(true);
        try
        {
            // Cancelling the password dialog writes nothing and leaves the path and exitFlag as
            // they were.
            if (dlg.getActionType() == 0)
            {
                this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                String[] myNumbers = null;
                if (this.limitDate != null)
                {
                    // The date goes in one extra last slot, formatted as year/month/day with zero
                    // padding. That shape matches the pattern loadMyNumbers uses to tell it apart
                    // from number lines.
                    myNumbers = new String[this.numbersData.size() + 1];
                    myNumbers[myNumbers.length - 1] = String.format("%tY/%<tm/%<td",this.limitDate);
                }
                else
                {
                    myNumbers = new String[this.numbersData.size()];
                }
                // Number sets fill slots 0 to size-1. The date slot, when present, stays last.
                for (int i = 0;i < this.numbersData.size();i++)
                {
                    myNumbers[i] = this.numbersData.get(i).getNumbers();
                }
                MyNumbersData.save(aDataFile,dlg.getPassword(),myNumbers);
                // After a successful save, plain Save targets this file and the title shows it.
                this.nowFilePath = aDataFile;
                this.setTitle("LOTO6Checker [" + this.nowFilePath + "]");
                this.exitFlag = false;
            }
        }
        catch (Exception aException)
        {
            // The exception message is appended so the user sees the underlying cause.
            JOptionPane.showMessageDialog(this,
                    "データ保存に失敗しました！！" + "\n" + aException.getMessage(),"データ復元エラー",JOptionPane.ERROR_MESSAGE,LT6Resource.ERR_ICON);
        }
        finally
        {
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        dlg.dispose();
    }

    /**
     * GUIをロックするメソッド
     */
    public void lockGUI()
    {
        // Disables the run, fetch and number-editing controls and their menus. unlockGUI enables
        // exactly the same set, so a change to one list should be mirrored in the other.
        this.runButton.setEnabled(false);
        this.timerButton.setEnabled(false);
        this.runMenu.setEnabled(false);
        this.numbersMenu.setEnabled(false);
        this.getNumbersButton.setEnabled(false);
        this.myNumbersMenu.setEnabled(false);
        this.addButton.setEnabled(false);
        this.editButton.setEnabled(false);
        this.delButton.setEnabled(false);
        this.loadButton.setEnabled(false);
        this.saveButton.setEnabled(false);
        // Rebuilding the list view here also refreshes any state that rows display.
        this.reload();
    }

    /**
     * GUIをアンロックするメソッド
     */
    public void unlockGUI()
    {
        // Mirror of lockGUI and re-enables the same eleven controls.
        this.runButton.setEnabled(true);
        this.timerButton.setEnabled(true);
        this.runMenu.setEnabled(true);
        this.numbersMenu.setEnabled(true);
        this.getNumbersButton.setEnabled(true);
        this.myNumbersMenu.setEnabled(true);
        this.addButton.setEnabled(true);
        this.editButton.setEnabled(true);
        this.delButton.setEnabled(true);
        this.loadButton.setEnabled(true);
        this.saveButton.setEnabled(true);
        this.reload();
    }

    /**
     * 結果ラベルセットメソッド
     *
     * @param aResult 結果セットデータ配列
     */
    public void setResult(int[] aResult)
    {
        // The array needs at least eight slots. Slots 1 to 7 map to labels 1 to 7, and slot 0 goes
        // to the eighth label, which carries the PRIZE_0 icon.
        this.resultLabel1.setText(Integer.toString(aResult[1]) + "本");
        this.resultLabel2.setText(Integer.toString(aResult[2]) + "本");
        this.resultLabel3.setText(Integer.toString(aResult[3]) + "本");
        this.resultLabel4.setText(Integer.toString(aResult[4]) + "本");
        this.resultLabel5.setText(Integer.toString(aResult[5]) + "本");
        this.resultLabel6.setText(Integer.toString(aResult[6]) + "本");
        this.resultLabel7.setText(Integer.toString(aResult[7]) + "本");
        this.resultLabel8.setText(Integer.toString(aResult[0]) + "本");
    }

    /**
     * リロードメソッド
     */
    public void reload()
    {
        // setListData is given a fresh array from toArray, so later adds or removes in numbersData
        // show only after another reload. Changes to the objects themselves appear on repaint,
        // which is why the fetch paths only repaint.
        this.myNumberList.removeAll();
        this.myNumberList.setListData(this.numbersData.toArray());
    }

    /**
     * アプリケーション設定ボタン処理
     */
    public void pushPreferenceMenu()
    {
        PreferencesDialog dlg = new PreferencesDialog(this,"アプリケーション設定",true);
        Dimension dlgSize = dlg.getSize();
        Dimension frmSize = this.getSize();
        Point loc = this.getLocation();
        // Centers on current sizes, unlike the load and save dialogs, which use preferred sizes.
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,(frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setModal(true);
        // The dialog is loaded from the current configuration before it is shown.
        dlg.syncConfig();
        dlg.setVisible(true);
    }

    /**
     * バージョン情報ボタン処理
     */
    public void pushVersionMenu()
    {
        MainFrame_AboutBox dlg = new MainFrame_AboutBox(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = this.getSize();
        Point loc = this.getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,(frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setVisible(true);
    }

    /**
     * 終了ボタン処理
     */
    public void pushExitMenu()
    {
        // The save prompt appears only when something changed since the last load or save and the
        // list is non-empty. Clearing to an empty list therefore exits without asking.
        if (this.exitFlag && (this.numbersData.size() > 0))
        {
            if (this.nowFilePath == null)
            {
                // With no file loaded or saved yet, the prompt offers the default file. That path
                // then also becomes nowFilePath.
                this.nowFilePath = Main.MY_NUMBERS_FILE;
            }
            int answer = JOptionPane.showConfirmDialog(this,
                                            "購入番号を以下の場所に保存しますか？" + "\n" + this.nowFilePath,
                                            "終了前確認",
                                            JOptionPane.YES_NO_OPTION,
                                            JOptionPane.QUESTION_MESSAGE,
                                            LT6Resource.INFO_ICON);
            if (answer == JOptionPane.YES_OPTION)
            {
                // Saving asks for a password. A cancel or failure there still continues to exit.
                this.saveMyNumbers(this.nowFilePath);
            }
        }
        try
        {
            // Settings are written on every exit, whether or not numbers were saved.
            Main.CONFIG.save(Main.CONFIG_FILE);
        }
        catch (IOException aException)
        {
        }
        // Ends the whole process. Nothing after this runs.
        System.exit(0);
    }

    /**
     * 購入番号読込ボタン処理
     */
    public void pushLoadButton()
    {
        // Plain load always reads the default file, not nowFilePath.
        this.loadMyNumbers(Main.MY_NUMBERS_FILE);
    }

    /**
     * 購入番号別名読込ボタン処理
     */
    public void pushLoadASButton()
    {
        JFileChooser loadPanel = new JFileChooser();
        loadPanel.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // The chooser lists only files that MyNumbersFilter accepts. The same filter gates dropped
        // files.
        loadPanel.setFileFilter(new MyNumbersFilter());
        int result = loadPanel.showOpenDialog(this);
        // Cancelling the chooser does nothing.
        if (result == JFileChooser.APPROVE_OPTION)
        {
            this.loadMyNumbers(loadPanel.getSelectedFile().getAbsolutePath());
        }
    }

    /**
     * 購入番号保存ボタン処理
     */
    public void pushSaveButton()
    {
        // Saves back to the last loaded or saved file, or to the default file if there is none
        // yet.
        if (this.nowFilePath != null)
        {
            this.saveMyNumbers(this.nowFilePath);
        }
        else
        {
            this.saveMyNumbers(Main.MY_NUMBERS_FILE);
        }
    }

    /**
     * 購入番号別名保存ボタン処理
     */
    public void pushSaveASButton()
    {
        JFileChooser savePanel = new JFileChooser();
        savePanel.setFileSelectionMode(JFileChooser.FILES_ONLY);
        savePanel.setFileFilter(new MyNumbersFilter());
        int result = savePanel.showSaveDialog(this);
        if (result == JFileChooser.APPROVE_OPTION)
        {
            StringBuilder target = new StringBuilder(savePanel.getSelectedFile().getAbsolutePath());
            // The suffix check is case-sensitive. A chosen name "mine" becomes "mine.lt6", while
            // "mine.LT6" becomes "mine.LT6.lt6".
            if (!target.toString().endsWith(".lt6"))
            {
                target.append(".lt6");
            }
            this.saveMyNumbers(target.toString());
        }
    }

    /**
     * 購入番号追加ボタン処理
     */
    public void pushAddButton()
    {
        NumberDialog dlg = new NumberDialog(this,"購入番号入力",true);
        // pack runs before the size is read, so the centering uses the laid-out size.
        dlg.pack();
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = this.getSize();
        Point loc = this.getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,(frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setModal(true);
        // The dialog handles the entry itself. This frame passes itself as the parent.
        dlg.showInputDialog();
    }

    /**
     * 購入番号変更ボタン処理
     */
    public void pushEditButton()
    {
        // Edit needs exactly one selected row. Zero and several rows each get their own error
        // message.
        if (this.getSelectedNumbersCount() <= 0)
        {
            JOptionPane.showMessageDialog(this,
                    "修正対象が選択されていません！！","修正エラー",JOptionPane.ERROR_MESSAGE,LT6Resource.ERR_ICON);
        }
        else if (this.getSelectedNumbersCount() > 1)
        {
            JOptionPane.showMessageDialog(this,
                    "修正対象が複数選択されています！！","修正エラー",JOptionPane.ERROR_MESSAGE,LT6Resource.ERR_ICON);
        }
        else
        {
            NumberDialog dlg = new NumberDialog(this,"購入番号修正",true);
            Dimension dlgSize = dlg.getPreferredSize();
            Dimension frmSize = this.getSize();
            Point loc = this.getLocation();
            dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,(frmSize.height - dlgSize.height) / 2 + loc.y);
            dlg.setModal(true);
            dlg.pack();
            // The dialog is filled with the selected object before it opens.
            dlg.setNumbers((Loto6Number)this.myNumberList.getSelectedValue());
            dlg.showEditDialog();
        }
    }

    /**
     * 購入番号削除ボタン処理
     */
    public void pushDelButton()
    {
        // Deleting requires at least one selected row.
        if (this.getSelectedNumbersCount() <= 0)
        {
            JOptionPane.showMessageDialog(this,
                    "削除対象が選択されていません！！","削除エラー",JOptionPane.ERROR_MESSAGE,LT6Resource.ERR_ICON);
        }
        else
        {
            this.delListItem();
        }
    }

    /**
     * 購入番号クリアボタン処理
     */
    public void pushClearButton()
    {
        // Both the data and the view are emptied. exitFlag is left as it was.
        this.numbersData.clear();
        this.myNumberList.removeAll();
        this.reload();
    }

    /**
     * 有効抽選日ボタン処理
     */
    public void pushLimitButton()
    {
        LTLimitDateDialog dlg = new LTLimitDateDialog(this,"有効抽選日入力",true);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = this.getSize();
        Point loc = this.getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,(frmSize.height - dlgSize.height) / 2 + loc.y);
        // This frame listens for the accepted date, and limitDateAccepted stores it.
        dlg.setLTLimitDateListener(this);
        dlg.pack();
        dlg.setVisible(true);
    }

    /**
     * 当選番号取得ボタン処理
     */
    public void pushNetButton(int aFindPoint)
    {
        // The fetch button stays disabled for the whole request. The finally block re-enables it
        // on success and on failure.
        this.getNumbersButton.setEnabled(false);
        try
        {
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The current result is replaced only if getInstance returns normally. On an exception
            // the earlier draw stays for run checks.
            this.result = Loto6Result.getInstance(aFindPoint);
            this.countLabel.setText(this.result.getCount());
            this.dateLabel.setText(this.result.getLotteryDate());
            this.lotteryNumbers.setText(
                    this.result.getNumber(0) + "," +
                    this.result.getNumber(1) + "," +
                    this.result.getNumber(2) + "," +
                    this.result.getNumber(3) + "," +
                    this.result.getNumber(4) + "," +
                    this.result.getNumber(5) + " ボーナス数字:" +
                    this.result.getNumber(6));
            // Each prize label is right-aligned against its icon with setPrize.
            setPrize(this.prizeLabel1,this.result.getPrize(0));
            setPrize(this.prizeLabel2,this.result.getPrize(1));
            setPrize(this.prizeLabel3,this.result.getPrize(2));
            setPrize(this.prizeLabel4,this.result.getPrize(3));
            setPrize(this.prizeLabel5,this.result.getPrize(4));
            setPrize(this.prizeLabel6,this.result.getPrize(5));
            // 当選データ保存
            int targetCount = Integer.parseInt(this.result.getCount().replaceAll("第|回",""));
            // A draw is inserted only once, so fetching the same draw again does not duplicate the
            // database row.
            if (!Main.DB.exists(targetCount))
            {
                Main.DB.insertNumbers(
                        targetCount,
                        this.result.getNumber(0),
                        this.result.getNumber(1),
                        this.result.getNumber(2),
                        this.result.getNumber(3),
                        this.result.getNumber(4),
                        this.result.getNumber(5),
                        this.result.getNumber(6));
            }
            // データをリセット
            for (int i = 0;i < this.numbersData.size();i++)
            {
                this.numbersData.get(i).reset();
            }
            this.myNumberList.repaint();
        }
        catch (Exception aException)
        {
            JOptionPane.showMessageDialog(this,
                    "インタ−ネット経由での当選番号取得に失敗しました！！" + "\n" + aException.getMessage(),"当選番号取得エラー",JOptionPane.ERROR_MESSAGE,LT6Resource.ERR_ICON);
            // finally still runs after this return, restoring the cursor and the button.
            return;
        }
        finally
        {
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            this.getNumbersButton.setEnabled(true);
        }
    }

    /**
     * 当選番号手動セットボタン処理
     */
    public void pushInputLuckyNumberButton()
    {
        LuckyNumberDialog dlg = new LuckyNumberDialog(this,"当選番号入力",true);
        dlg.pack();
        Dimension dlgSize = dlg.getSize();
        Dimension frmSize = this.getSize();
        Point loc = this.getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,(frmSize.height - dlgSize.height) / 2 + loc.y);
        dlg.setVisible(true);
        // Only the accepted case, action type 0, replaces the current draw.
        if (dlg.getActionType() == 0)
        {
            String[] luckyNumbers = dlg.getNumbers();
            // A fresh result replaces the fetched one. Index 7 holds the draw count, 0 to 5 the
            // main numbers and 6 the bonus. Unlike the network path, nothing is written to the
            // database.
            this.result = new Loto6Result();
            this.result.setCount(luckyNumbers[7]);
            this.result.setNumbers(
                    Integer.parseInt(luckyNumbers[0]),
                    Integer.parseInt(luckyNumbers[1]),
                    Integer.parseInt(luckyNumbers[2]),
                    Integer.parseInt(luckyNumbers[3]),
                    Integer.parseInt(luckyNumbers[4]),
                    Integer.parseInt(luckyNumbers[5]),
                    Integer.parseInt(luckyNumbers[6]));
            // The raw count text is wrapped in 第…回 so it reads like the network form. The date
            // label gets a fixed placeholder because manual entry has no date.
            this.countLabel.setText("第" + this.result.getCount() + "回");
            this.dateLabel.setText("H--,-,-");
            this.lotteryNumbers.setText(luckyNumbers[0] + "," +
                    luckyNumbers[1] + "," +
                    luckyNumbers[2] + "," +
                    luckyNumbers[3] + "," +
                    luckyNumbers[4] + "," +
                    luckyNumbers[5] + " ボーナス数字: " +
                    luckyNumbers[6]);
            // データをリセット
            for (int i = 0;i < this.numbersData.size();i++)
            {
                this.numbersData.get(i).reset();
            }
            this.myNumberList.repaint();
        }
        dlg.dispose();
    }

    /**
     * 当選Webページ表示ボタン処理
     */
    public void pushHTMLButton(int aTargetMonth)
    {
        // Desktop.getDesktop throws before the try if the platform has no desktop support.
        // Failures inside browse, including a malformed URI, are shown in a dialog.
        Desktop desktop = Desktop.getDesktop();
        try
        {
            if (aTargetMonth == 0)
            {
                desktop.browse(new URI(Main.CONFIG.getURL()));
            }
            else
            {
                desktop.browse(new URI(Main.CONFIG.getOldURL()));
            }
        }
        catch (Exception aException)
        {
            JOptionPane.showMessageDialog(this,
                    "当選番号Webページの表示に失敗しました！！" + "\n" + aException.getMessage(),"当選番号Webページエラー",JOptionPane.ERROR_MESSAGE,LT6Resource.ERR_ICON);
        }
    }

    /**
     * 確認実行ボタン処理
     */
    public void pushRunButton()
    {
        // Running with an empty list stops at an error dialog.
        if (this.numbersData.size() == 0)
        {
            JOptionPane.showMessageDialog(this,
                    "確認対象番号が登録されていません！！","番号確認エラー",JOptionPane.ERROR_MESSAGE,LT6Resource.ERR_ICON);
            return;
        }
        // Checks against whatever draw result currently holds, whether fetched or typed in.
        Loto6Check checker = new Loto6Check(this.result);
        Loto6ProgressDialog dlg = new Loto6ProgressDialog(this,"当選番号チェック中・・・",false);
        // The progress dialog is registered as the listener before any numbers are added or the
        // check starts.
        checker.setLoto6CheckListsner(dlg);
        for (int i = 0;i < this.numbersData.size();i++)
        {
            checker.addMyNumbers(this.numbersData.get(i));
        }
        dlg.pack();
        Dimension dlgSize = dlg.getSize();
        Dimension frmSize = this.getSize();
        Point loc = this.getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,(frmSize.height - dlgSize.height) / 2 + loc.y);
        // The dialog is created non-modal, so this call and start both run from this method. The
        // totals are then shown through setResult.
        dlg.showDialog();
        checker.start();
        this.setResult(checker.getLoto6CheckResult());
    }

    /**
     * バッチ形式確認実行ボタン処理
     */
    public void pushBatchRunButton()
    {
        if (this.numbersData.size() == 0)
        {
            JOptionPane.showMessageDialog(this,
                    "確認対象番号が登録されていません！！","番号確認エラー",JOptionPane.ERROR_MESSAGE,LT6Resource.ERR_ICON);
            return;
        }
        // The batch checker takes no draw. The report title suggests it compares against all
        // stored winning numbers.
        Loto6BatchCheck checker = new Loto6BatchCheck();
        Loto6ProgressDialog dlg = new Loto6ProgressDialog(this,"当選番号チェック中・・・",true);
        checker.setLoto6CheckListsner(dlg);
        for (int i = 0;i < this.numbersData.size();i++)
        {
            checker.addMyNumbers(this.numbersData.get(i));
        }
        dlg.pack();
        Dimension dlgSize = dlg.getSize();
        Dimension frmSize = this.getSize();
        Point loc = this.getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,(frmSize.height - dlgSize.height) / 2 + loc.y);

        // The checker starts before showDialog, the reverse of pushRunButton. The dialog here is
        // created modal, and a blocking showDialog would otherwise hold back the start until it
        // closed.
        checker.start();
        dlg.showDialog();
    }

    /**
     * レポートダイアログ表示
     */
    public void showReportDialog(Object aReport)
    {
        LT6ReportDialog reportDialog = new LT6ReportDialog(this,"全当選番号と照合",false);
        Dimension reportSize = reportDialog.getSize();
        Dimension reportFrmSize = this.getSize();
        Point reportLoc = this.getLocation();
        reportDialog.setLocation((reportFrmSize.width - reportSize.width) / 2 + reportLoc.x,(reportFrmSize.height - reportSize.height) / 2 + reportLoc.y);
        // The report must be a String, or the cast throws ClassCastException.
        reportDialog.setReport((String)aReport);
        // Non-modal, so the main window stays usable while the report is open.
        reportDialog.setVisible(true);
    }

    /**
     * タイマー実行ボタン処理
     */
    public void pushTimerButton()
    {
        // A timed check with no numbers is refused up front.
        if (this.numbersData.size() == 0)
        {
            JOptionPane.showMessageDialog(this,
                    "確認対象番号が登録されていません！！","番号確認エラー",JOptionPane.ERROR_MESSAGE,LT6Resource.ERR_ICON);
            return;
        }
        // If the system tray is supported, the check is handed to a tray icon. Otherwise a
        // TimerFrame is used.
        if (SystemTray.isSupported())
        {
            LT6TrayIcon trayIcon = new LT6TrayIcon(LT6Resource.getIcon(LT6Resource.TRAY_ICON).getImage());
            trayIcon.setParent(this);
            // The tray icon owns its checker. This frame only feeds it the current number sets.
            Loto6Check checker = trayIcon.getLoto6Check();
            for (int i = 0;i < this.numbersData.size();i++)
            {
                checker.addMyNumbers(this.numbersData.get(i));
            }
            trayIcon.lockSystemTray();
        }
        else
        {
            TimerFrame dlg = new TimerFrame(this,"次回実行日");
            dlg.pack();
            Dimension dlgSize = dlg.getSize();
            Dimension frmSize = this.getSize();
            Point loc = this.getLocation();
            dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,(frmSize.height - dlgSize.height) / 2 + loc.y);
            // The main window hides only when the timer dialog is confirmed. Cancelling leaves
            // everything as it was.
            if (dlg.showDialog())
            {
                Loto6Check checker = dlg.getLoto6Check();
                for (int i = 0;i < this.numbersData.size();i++)
                {
                    checker.addMyNumbers(this.numbersData.get(i));
                }
                // The frame is hidden, not disposed, so setVisible(true) can bring it back with
                // its data intact.
                this.setVisible(false);
            }
        }
    }

    /**
     * ちょっと統計データボタン処理
     */
    public void pushStatButton()
    {
        LT6StatisticsDialog dlg = new LT6StatisticsDialog(this,"ちょっと統計データ",false);
        Dimension dlgSize = dlg.getSize();
        Dimension frmSize = this.getSize();
        Point loc = this.getLocation();
        dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,(frmSize.height - dlgSize.height) / 2 + loc.y);
        // The dialog is non-modal, so setVisible returns at once and the sort runs on the open
        // dialog.
        dlg.setVisible(true);
        dlg.numberSort();
    }

    /**
    * データベース管理ボタン処理
    */
    public void pushDBButton()
    {
        try
        {
            // The constructor may throw SQLException while reading the database. In that case
            // nothing is shown but the error dialog.
            LT6DBDialog dlg = new LT6DBDialog(this,"データベース管理",false);
            Dimension dlgSize = dlg.getSize();
            Dimension frmSize = this.getSize();
            Point loc = this.getLocation();
            dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x,(frmSize.height - dlgSize.height) / 2 + loc.y);
            dlg.setVisible(true);
        }
        catch (SQLException aException)
        {
            JOptionPane.showMessageDialog(this,
                    "当選番号データベースから読込失敗しました。" + "\n" + aException.getMessage(),"番号確認エラー",JOptionPane.ERROR_MESSAGE,LT6Resource.ERR_ICON);
        }
    }

    /**
     * もっとインフォメーションボタン処理
     */
    public void pushMoreInfoButton()
    {
        // Toggles the prize panel's visibility.
        this.prizePanel.setVisible(!this.prizePanel.isVisible());
        // Showing the panel changes label widths, so the prize gaps are recomputed. Passing null
        // works because componentResized never reads its event.
        this.componentResized(null);
    }

    /**
     * マウスが入ってきたとき
     *
     * @param aEvent MouseEvent
     */
    public void mouseEntered(MouseEvent aEvent)
    {
    }

    /**
     * マウスが出て行ったとき
     *
     * @param aEvent MouseEvent
     */
    public void mouseExited(MouseEvent aEvent)
    {

    }

    /**
     * ポップアップメニュー処理
     *
     * @param aEvent MouseEvent
     */
    public void mousePressed(MouseEvent aEvent)
    {
        // Only a right press opens the popup. Selection itself is left to the list's own handling.
        if (SwingUtilities.isRightMouseButton(aEvent))
        {
            // The coordinates are relative to the list, which is both the event source and the
            // popup's invoker.
            this.listPopupMenu.show(this.myNumberList,aEvent.getPoint().x,aEvent.getPoint().y);
        }
    }

    /**
     * マウスが離されたとき
     *
     * @param aEvent MouseEvent
     */
    public void mouseReleased(MouseEvent aEvent)
    {

    }

    /**
     * マウスがクリックされたとき
     *
     * @param aEvent MouseEvent
     */
    public void mouseClicked(MouseEvent aEvent)
    {

    }

    /**
     * 不可視/可視処理
     *
     * @param aEvent ComponentEvent
     */
    public void componentHidden(ComponentEvent aEvent)
    {
    }

    public void componentShown(ComponentEvent aEvent)
    {
    }

    public void componentMoved(ComponentEvent aEvent)
    {
    }

    public void componentResized(ComponentEvent aEvent)
    {
        // Each label is reset to its own text so setPrize recomputes the gap for the new width.
        setPrize(this.prizeLabel1,this.prizeLabel1.getText());
        setPrize(this.prizeLabel2,this.prizeLabel2.getText());
        setPrize(this.prizeLabel3,this.prizeLabel3.getText());
        setPrize(this.prizeLabel4,this.prizeLabel4.getText());
        setPrize(this.prizeLabel5,this.prizeLabel5.getText());
        setPrize(this.prizeLabel6,this.prizeLabel6.getText());
    }

    /**
    * ドラッグが入ってきました
    *
    * @param aEvent DropTargetDragEvent
    */
    public void dragEnter(DropTargetDragEvent aEvent)
    {
    }

    /**
     * ドラッグが出て行きました
     *
     * @param aEvent DropTargetEvent
     */
    public void dragExit(DropTargetEvent aEvent)
    {
    }

    /**
     * ドラッグして流し込みました
     *
     * @param aEvent DropTargetDragEvent
     */
    public void dragOver(DropTargetDragEvent aEvent)
    {
    }

    /**
     * ドロップアクションが変わった
     *
     * @param aEvent DropTargetDragEvent
     */
    public void dropActionChanged(DropTargetDragEvent aEvent)
    {
    }

    /**
     * ファイルドロップをサポートする
     *
     * @param aEvent DropTargetDropEvent
     */
    public void drop(DropTargetDropEvent aEvent)
    {
        // The drop is accepted before the action and content are checked. Each later rejection
        // reports failure through dropComplete(false).
        aEvent.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
        try
        {
            if ((aEvent.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0)
            {
                aEvent.dropComplete(false);
            }
            else
            {
                // Only file-list transfers are handled. Other content throws here, and the catch
                // block reports failure.
                List list = (List)aEvent.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
                // Exactly one dropped file is required. Two or more are refused as a whole.
                if (list.size() == 1)
                {
                    File dropFile = (File)list.get(0);
                    if (dropFile.isFile())
                    {
                        MyNumbersFilter filter = new MyNumbersFilter();
                        // A dropped file must pass the same filter as the open chooser.
                        // Directories are refused one check earlier by isFile.
                        if (filter.accept(dropFile))
                        {
                            Component dropTarget = ((DropTarget)aEvent.getSource()).getComponent();
                            // The list is the only registered drop target. Any other component
                            // still completes the drop as successful but loads nothing.
                            if (dropTarget instanceof JList)
                            {
                                // Loading asks for the password while still inside the drop
                                // handler.
                                this.loadMyNumbers(dropFile.getAbsolutePath());
                            }
                            aEvent.dropComplete(true);
                        }
                        else
                        {
                            aEvent.dropComplete(false);
                        }
                    }
                    else
                    {
                        aEvent.dropComplete(false);
                    }
                }
                else
                {
                    aEvent.dropComplete(false);
                }
            }
        }
        catch (Exception aException)
        {
            aEvent.dropComplete(false);
            // The stack trace goes to standard error, and the user sees no dialog for a failed
            // drop.
            aException.printStackTrace();
        }
    }

    /* (非 Javadoc)
     * @see loto6.event.LTLimitDateListener#limitDateAccepted(loto6.event.LTLimitDateEvent)
     */
    public void limitDateAccepted(LTLimitDateEvent aEvent)
    {
        // The date is held in memory until the next save, which writes it as the trailing line.
        // This method does not set exitFlag.
        this.limitDate = aEvent.getLimitDate();
        // The label text matches the form that loadMyNumbers builds, so both paths look the same.
        this.limitLabel.setText(String.format("(%tY年%<tm月%<td日の抽選日まで有効)",this.limitDate));
    }
}
