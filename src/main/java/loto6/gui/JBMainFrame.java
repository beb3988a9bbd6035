/*
 * Builds the application's main Swing window: a menu bar, a toolbar, an upper panel for
 * winning-number and prize information, and a lower panel holding the list of purchased numbers
 * with a row of per-rank hit counters. Every widget is a field, created with its declaration so it
 * already exists when initComponents runs. The constructor calls initComponents once, which styles
 * the components and then nests them into panels. No listeners are attached here, and every label
 * starts with a fixed initial text. Other code must change the fields to update the display or to
 * react to input.
 */
package loto6.gui;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;


/**
 * The main frame; its widgets are package-private fields, so classes in the same package can read
 * and change them directly.
 */
public class JBMainFrame extends JFrame
{
  /**
   * Left null until initComponents casts the frame's content pane into it; nothing may use it
   * before that call.
   */
  JPanel contentPane;
  /**
   * Installed on the frame with setJMenuBar. Menus appear from left to right in the order they are
   * added.
   */
  JMenuBar menuBar = new JMenuBar();
  JMenu appMenu = new JMenu();
  JMenuItem ExitItem = new JMenuItem();
  JMenu helpMenu = new JMenu();
  JMenuItem aboutItem = new JMenuItem();
  BorderLayout borderLayout1 = new BorderLayout();
  TitledBorder titledBorder1;
  TitledBorder titledBorder2;
  JMenuItem configItem = new JMenuItem();
  JMenu myNumbersMenu = new JMenu();
  JMenuItem loadItem = new JMenuItem();
  JMenuItem saveItem = new JMenuItem();
  JMenuItem addItem = new JMenuItem();
  JMenuItem editItem = new JMenuItem();
  JMenuItem delItem = new JMenuItem();
  JMenuItem loadasItem = new JMenuItem();
  JMenuItem saveasItem = new JMenuItem();
  JMenu numbersMenu = new JMenu();
  /**
   * The centre of the content pane. It holds the lottery panel at NORTH and the purchased-number
   * panel at CENTER, so the number list takes the height that remains.
   */
  JPanel apPanel = new JPanel();
  BorderLayout borderLayout3 = new BorderLayout();
  BorderLayout borderLayout2 = new BorderLayout();
  /**
   * Scrolls myNumberList. The list is added to its viewport, so long lists scroll inside the white
   * area.
   */
  JScrollPane myNumberScrollPane = new JScrollPane();
  JPanel myNumberPanel = new JPanel();
  JToolBar toolBar = new JToolBar();
  JButton addButton = new JButton();
  JButton editButton = new JButton();
  JButton delButton = new JButton();
  JButton loadButton = new JButton();
  JButton saveButton = new JButton();
  JButton getNumbersButton = new JButton();
  JMenuItem clearItem = new JMenuItem();
  JMenuItem inputNumberItem = new JMenuItem();
  JLabel spaceLabel = new JLabel();
  JButton runButton = new JButton();
  JButton timerButton = new JButton();
  JMenu runMenu = new JMenu();
  JMenuItem runItem = new JMenuItem();
  JMenuItem timerItem = new JMenuItem();
  /**
   * Context menu with the same list actions as the purchased-numbers menu. It is only filled here
   * and appears only when some code calls show on it.
   */
  JPopupMenu listPopupMenu = new JPopupMenu();
  JMenuItem addPopupItem = new JMenuItem();
  JMenuItem editPopupItem = new JMenuItem();
  JMenuItem delPopupItem = new JMenuItem();
  JMenuItem clearPopupItem = new JMenuItem();
  JMenuItem loadPopupItem = new JMenuItem();
  JMenuItem loadasPopupItem = new JMenuItem();
  JMenuItem savePopupItem = new JMenuItem();
  JMenuItem saveasPopupItem = new JMenuItem();
  JMenu exMenu = new JMenu();
  JMenuItem statItem = new JMenuItem();
  /**
   * Strip of eight result counters along the bottom of the purchased-number panel.
   */
  JPanel resultPanel = new JPanel();
  FlowLayout flowLayout2 = new FlowLayout();
  JLabel resultLabel5 = new JLabel();
  JLabel resultLabel4 = new JLabel();
  JLabel resultLabel3 = new JLabel();
  JLabel resultLabel2 = new JLabel();
  JLabel resultLabel1 = new JLabel();
  JLabel resultLabel6 = new JLabel();
  /**
   * Holds hitNumberPanel at NORTH and prizePanel at SOUTH.
   */
  JPanel lotteryPanel = new JPanel();
  BorderLayout borderLayout4 = new BorderLayout();
  JLabel lotteryNumbers = new JLabel();
  FlowLayout flowLayout1 = new FlowLayout();
  JLabel numberLabel = new JLabel();
  /**
   * The orange bar that holds the detail button, draw count, date, caption and winning numbers,
   * laid out left to right.
   */
  JPanel hitNumberPanel = new JPanel();
  JLabel countLabel = new JLabel();
  JLabel dateLabel = new JLabel();
  /**
   * Line borders created in initComponents: border1 goes on hitNumberPanel, border2 on
   * moreInfoButton, border3 on prizePanel and border4 on myNumberPanel.
   */
  Border border1;
  JButton moreInfoButton = new JButton();
  Border border2;
  /**
   * Six prize labels in a three-by-two grid.
   */
  JPanel prizePanel = new JPanel();
  GridLayout gridLayout1 = new GridLayout();
  JLabel prizeLabel1 = new JLabel();
  Border border3;
  JLabel prizeLabel2 = new JLabel();
  JLabel prizeLabel3 = new JLabel();
  JLabel prizeLabel4 = new JLabel();
  JLabel prizeLabel5 = new JLabel();
  JLabel prizeLabel6 = new JLabel();
  Border border4;
  Border border5;
  /**
   * Raw, untyped JList; its items come from whatever model or data other code sets later.
   */
  JList myNumberList = new JList();
  JMenu internetMenu = new JMenu();
  JMenuItem newDataItem = new JMenuItem();
  JMenuItem old1DataItem = new JMenuItem();
  JMenuItem old2DataItem = new JMenuItem();
  JMenuItem old3DataItem = new JMenuItem();
  JMenu htmlMenu = new JMenu();
  JMenuItem thisMonthItem = new JMenuItem();
  JMenuItem lastMonthItem = new JMenuItem();
  JLabel resultLabel7 = new JLabel();
  JLabel resultLabel8 = new JLabel();
  JMenuItem limitMenuItem = new JMenuItem();
  /**
   * Orange title bar above the list. It shows the title label and, to its right, limitLabel.
   */
  JPanel myNumberInfoPanel = new JPanel();
  JLabel myNumberTitleLabel = new JLabel();
  FlowLayout flowLayout3 = new FlowLayout();
  JLabel limitLabel = new JLabel();
  JMenuItem dbMenuItem = new JMenuItem();
  JMenuItem batchCheckMenuItem = new JMenuItem();

  /**
   * Builds the complete frame. It does not show it; a caller still has to make it visible.
   */
  public JBMainFrame()
  {
    // Turns on delivery of window events to this frame's processEvent chain, even with no
    // WindowListener registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try
    {
      // Any exception thrown here is caught below. The constructor then still returns, with only
      // the components added before the failure in place.
      initComponents();
    }
    catch(Exception e)
    {
      // The failure is only printed to standard error, so callers get a frame and no exception.
      e.printStackTrace();
    }
  }

  /**
   * Runs in two phases. The first sets texts, fonts, colours and borders. The second adds each
   * component to its parent, and the order of add calls within one FlowLayout, GridLayout, menu or
   * toolbar is the order shown on screen.
   */
  private void initComponents() {
    // JFrame's default content pane is a JPanel, which this cast depends on. A replaced pane of
    // another type would make it throw ClassCastException, which the constructor then catches.
    contentPane = (JPanel) this.getContentPane();
    titledBorder1 = new TitledBorder("");
    titledBorder2 = new TitledBorder("");
    border1 = BorderFactory.createLineBorder(Color.red,2);
    border2 = BorderFactory.createLineBorder(Color.white,2);
    border3 = BorderFactory.createLineBorder(Color.red,2);
    border4 = BorderFactory.createLineBorder(Color.red,2);
    border5 = BorderFactory.createLineBorder(Color.red,2);
    // BorderLayout lets the toolbar take NORTH and apPanel fill the CENTER.
    contentPane.setLayout(borderLayout1);
    // Starting size of 1024 by 480 pixels. The frame is not packed, so the components' preferred
    // sizes do not set the window size.
    this.setSize(new Dimension(1024, 480));
    this.setTitle("LOTO6Checker");
    appMenu.setText("アプリケーション");
    ExitItem.setText("終了");
    helpMenu.setText("ヘルプ");
    aboutItem.setText("バージョン情報");
    titledBorder1.setTitle("当選番号情報");
    titledBorder2.setTitle("購入番号情報");
    configItem.setText("設定");
    myNumbersMenu.setText("購入番号");
    loadItem.setText("開く");
    saveItem.setText("保存");
    addItem.setText("追加");
    editItem.setText("修正");
    loadasItem.setText("ファイルを指定して開く");
    saveasItem.setText("ファイルを指定して保存");
    numbersMenu.setText("当選番号");
    apPanel.setLayout(borderLayout3);
    myNumberPanel.setLayout(borderLayout2);
    // Because the panel is then made non-opaque, it does not paint this white itself. The white
    // seen behind the list comes from the scroll pane's viewport background, set further down.
    myNumberPanel.setBackground(Color.white);
    myNumberPanel.setBorder(border4);
    myNumberPanel.setOpaque(false);
    myNumberPanel.setPreferredSize(new Dimension(300, 159));
    addButton.setBorder(null);
    addButton.setToolTipText("購入番号を追加します");
    addButton.setFocusPainted(false);
    addButton.setMargin(new Insets(0, 0, 0, 0));
    addButton.setText("");
    editButton.setBorder(null);
    editButton.setToolTipText("選択されている番号を修正します");
    editButton.setFocusPainted(false);
    editButton.setMargin(new Insets(0, 0, 0, 0));
    editButton.setText("");
    delButton.setBorder(null);
    delButton.setToolTipText("選択している番号を削除します");
    delButton.setFocusPainted(false);
    delButton.setMargin(new Insets(0, 0, 0, 0));
    delButton.setText("");
    // A non-floatable toolbar stays fixed at the top and cannot be dragged out into its own
    // window.
    toolBar.setFloatable(false);
    getNumbersButton.setBorder(null);
    getNumbersButton.setToolTipText("インタ−ネット経由で最新の当選番号を取得します");
    getNumbersButton.setActionCommand("");
    getNumbersButton.setFocusPainted(false);
    getNumbersButton.setMargin(new Insets(0, 0, 0, 0));
    getNumbersButton.setText("");
    delItem.setText("削除");
    clearItem.setText("全て削除");
    loadButton.setBorder(null);
    loadButton.setToolTipText("購入番号ファイルを開きます");
    loadButton.setMargin(new Insets(0, 0, 0, 0));
    loadButton.setText("");
    saveButton.setBorder(null);
    saveButton.setToolTipText("購入番号を保存します");
    saveButton.setMargin(new Insets(0, 0, 0, 0));
    saveButton.setText("");
    inputNumberItem.setText("手入力");
    // Ten spaces of padding in the toolbar. They separate the file, edit and download buttons from
    // the run and timer buttons that follow.
    spaceLabel.setText("          ");
    runButton.setBorder(null);
    runButton.setToolTipText("購入番号をチェックします");
    runButton.setFocusPainted(false);
    runButton.setMargin(new Insets(0, 0, 0, 0));
    runButton.setText("");
    timerButton.setBorder(null);
    timerButton.setToolTipText("タイマを使用して定期チェックを実行します");
    timerButton.setFocusPainted(false);
    timerButton.setMargin(new Insets(0, 0, 0, 0));
    timerButton.setText("");
    runMenu.setText("当選確認");
    runItem.setText("実行");
    timerItem.setText("タイマ実行");
    addPopupItem.setText("追加");
    editPopupItem.setText("修正");
    delPopupItem.setText("削除");
    clearPopupItem.setText("全て削除");
    loadPopupItem.setText("開く");
    loadasPopupItem.setText("ファイルを指定して開く");
    savePopupItem.setText("保存");
    saveasPopupItem.setText("ファイルを指定して保存");
    exMenu.setText("オマケ");
    statItem.setText("ちょっと統計");
    // Right alignment with zero gaps packs the result labels against the right edge with no space
    // between them. The etched borders mark where each label ends.
    resultPanel.setLayout(flowLayout2);
    flowLayout2.setAlignment(FlowLayout.RIGHT);
    flowLayout2.setHgap(0);
    flowLayout2.setVgap(0);
    // The monospaced face keeps digits the same width as the counts change.
    resultLabel5.setFont(new Font("Monospaced", Font.BOLD, 12));
    resultLabel5.setForeground(new Color(0, 0, 140));
    resultLabel5.setBorder(BorderFactory.createEtchedBorder());
    resultLabel5.setToolTipText("５等");
    resultLabel5.setText("0本");
    resultLabel4.setFont(new Font("Monospaced", Font.BOLD, 12));
    resultLabel4.setForeground(new Color(0, 0, 140));
    resultLabel4.setBorder(BorderFactory.createEtchedBorder());
    resultLabel4.setToolTipText("４等");
    resultLabel4.setText("0本");
    resultLabel3.setFont(new Font("Monospaced", Font.BOLD, 12));
    resultLabel3.setForeground(new Color(0, 0, 140));
    resultLabel3.setBorder(BorderFactory.createEtchedBorder());
    resultLabel3.setToolTipText("３等");
    resultLabel3.setText("0本");
    resultLabel2.setFont(new Font("Monospaced", Font.BOLD, 12));
    resultLabel2.setForeground(new Color(0, 0, 140));
    resultLabel2.setBorder(BorderFactory.createEtchedBorder());
    resultLabel2.setToolTipText("２等");
    resultLabel2.setText("0本");
    resultLabel1.setFont(new Font("Monospaced", Font.BOLD, 12));
    resultLabel1.setForeground(new Color(0, 0, 140));
    resultLabel1.setBorder(BorderFactory.createEtchedBorder());
    resultLabel1.setToolTipText("１等");
    resultLabel1.setText("0本");
    // The eight counters all start at "0本". Their tooltips give their meaning: labels 1 to 5 are
    // ranks one to five, 6 is two matches, 7 is one match and 8 is no win.
    resultLabel6.setText("0本");
    resultLabel6.setFont(new Font("Monospaced", Font.BOLD, 12));
    resultLabel6.setForeground(new Color(0, 0, 140));
    resultLabel6.setBorder(BorderFactory.createEtchedBorder());
    resultLabel6.setToolTipText("当選番号２個一致");
    lotteryPanel.setLayout(borderLayout4);
    // Opaque labels with the same orange as hitNumberPanel, so they blend into the bar. The bold
    // 14-point monospaced font is shared by all text in the bar.
    lotteryNumbers.setBackground(new Color(255, 104, 0));
    lotteryNumbers.setFont(new Font("Monospaced", Font.BOLD, 14));
    lotteryNumbers.setForeground(Color.white);
    lotteryNumbers.setOpaque(true);
    lotteryNumbers.setHorizontalAlignment(SwingConstants.RIGHT);
    // Initial text showing the layout: six two-digit numbers separated by commas, then the bonus
    // number. With right alignment, a shorter string is pushed to the right edge of the label.
    lotteryNumbers.setText("00,00,00,00,00,00 ボーナス数字:00");
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setHgap(0);
    flowLayout1.setVgap(1);
    numberLabel.setText("当選番号:");
    numberLabel.setBackground(new Color(255, 104, 0));
    numberLabel.setFont(new Font("Monospaced", Font.BOLD, 14));
    numberLabel.setForeground(Color.white);
    numberLabel.setOpaque(true);
    // Left-aligned flow with no horizontal gap and a one-pixel vertical gap, so the five items sit
    // side by side at the left of the bar.
    hitNumberPanel.setLayout(flowLayout1);
    hitNumberPanel.setBackground(new Color(255, 104, 0));
    hitNumberPanel.setBorder(border1);
    // Preferred height of 25 pixels. As the NORTH child of lotteryPanel it gets that height and
    // the full width.
    hitNumberPanel.setPreferredSize(new Dimension(300, 25));
    countLabel.setBackground(new Color(255, 104, 0));
    countLabel.setFont(new Font("Monospaced", Font.BOLD, 14));
    countLabel.setForeground(Color.white);
    countLabel.setOpaque(true);
    countLabel.setText("第---回");
    dateLabel.setBackground(new Color(255, 104, 0));
    dateLabel.setFont(new Font("Monospaced", Font.BOLD, 14));
    dateLabel.setForeground(Color.white);
    dateLabel.setOpaque(true);
    dateLabel.setText("H--.-.-");
    moreInfoButton.setForeground(Color.white);
    moreInfoButton.setBorder(border2);
    moreInfoButton.setOpaque(false);
    // A mouse click on the button does not take keyboard focus from the component that holds it.
    moreInfoButton.setRequestFocusEnabled(false);
    moreInfoButton.setToolTipText("当選番号の詳細情報");
    // With the content area unfilled and the button non-opaque, only the white border and the
    // white arrow text show on the orange bar.
    moreInfoButton.setContentAreaFilled(false);
    moreInfoButton.setFocusPainted(false);
    moreInfoButton.setMargin(new Insets(0, 0, 0, 0));
    moreInfoButton.setText(" ▼ ");
    prizePanel.setLayout(gridLayout1);
    gridLayout1.setColumns(2);
    // Because rows is nonzero, GridLayout works out the columns from the number of components: six
    // labels in 3 rows gives (6 + 3 - 1) / 3 = 2 columns. The labels then fill row by row: 1 and 2
    // in the first row, 3 and 4 in the second, and 5 and 6 in the third.
    gridLayout1.setRows(3);
    prizeLabel1.setFont(new Font("Monospaced", Font.BOLD, 12));
    prizeLabel1.setForeground(new Color(255, 104, 0));
    prizeLabel1.setHorizontalTextPosition(SwingConstants.RIGHT);
    prizeLabel1.setText("0円");
    prizePanel.setBackground(Color.white);
    prizePanel.setBorder(border3);
    prizePanel.setOpaque(true);
    prizeLabel2.setHorizontalTextPosition(SwingConstants.TRAILING);
    prizeLabel2.setText("0円");
    prizeLabel2.setForeground(new Color(255, 104, 0));
    prizeLabel2.setHorizontalAlignment(SwingConstants.LEADING);
    prizeLabel2.setFont(new Font("Monospaced", Font.BOLD, 12));
    prizeLabel3.setHorizontalTextPosition(SwingConstants.TRAILING);
    prizeLabel3.setText("0円");
    prizeLabel3.setForeground(new Color(255, 104, 0));
    prizeLabel3.setHorizontalAlignment(SwingConstants.LEADING);
    prizeLabel3.setFont(new Font("Monospaced", Font.BOLD, 12));
    prizeLabel4.setHorizontalTextPosition(SwingConstants.TRAILING);
    prizeLabel4.setText("0円");
    prizeLabel4.setForeground(new Color(255, 104, 0));
    prizeLabel4.setHorizontalAlignment(SwingConstants.LEADING);
    prizeLabel4.setFont(new Font("Monospaced", Font.BOLD, 12));
    prizeLabel5.setHorizontalTextPosition(SwingConstants.TRAILING);
    prizeLabel5.setText("0円");
    prizeLabel5.setForeground(new Color(255, 104, 0));
    prizeLabel5.setHorizontalAlignment(SwingConstants.LEADING);
    prizeLabel5.setFont(new Font("Monospaced", Font.BOLD, 12));
    prizeLabel6.setHorizontalTextPosition(SwingConstants.TRAILING);
    prizeLabel6.setText("0円");
    prizeLabel6.setForeground(new Color(255, 104, 0));
    prizeLabel6.setFont(new Font("Monospaced", Font.BOLD, 12));
    resultPanel.setBorder(null);
    resultPanel.setOpaque(false);
    // This viewport background is the white area behind the list. The list below is non-opaque, so
    // this colour shows through between and behind its cells.
    myNumberScrollPane.getViewport().setBackground(Color.white);
    myNumberScrollPane.setBorder(null);
    myNumberScrollPane.setOpaque(false);
    myNumberList.setOpaque(false);
    myNumberList.setRequestFocusEnabled(true);
    myNumberList.setToolTipText("購入番号一覧");
    internetMenu.setText("インタ−ネット経由で取得");
    newDataItem.setText("最新の当選番号を取得");
    old1DataItem.setText("１回前の当選番号を取得");
    old2DataItem.setText("２回前の当選番号を取得");
    old3DataItem.setText("３回前の当選番号を取得");
    htmlMenu.setText("Ｗｅｂページを表示");
    thisMonthItem.setText("今月");
    lastMonthItem.setText("先月");
    resultLabel7.setBorder(BorderFactory.createEtchedBorder());
    resultLabel7.setToolTipText("当選番号１個一致");
    resultLabel7.setForeground(new Color(0, 0, 140));
    resultLabel7.setFont(new Font("Monospaced", Font.BOLD, 12));
    resultLabel7.setText("0本");
    resultLabel8.setBorder(BorderFactory.createEtchedBorder());
    resultLabel8.setToolTipText("はずれ");
    resultLabel8.setForeground(new Color(0, 0, 140));
    resultLabel8.setFont(new Font("Monospaced", Font.BOLD, 12));
    resultLabel8.setText("0本");
    limitMenuItem.setText("有効抽選日入力");
    myNumberTitleLabel.setBackground(new Color(255, 104, 0));
    myNumberTitleLabel.setFont(new Font("Monospaced", Font.BOLD, 14));
    myNumberTitleLabel.setForeground(Color.white);
    // The label is non-opaque, so its orange background is never painted. The orange seen comes
    // from myNumberInfoPanel, which is opaque by default.
    myNumberTitleLabel.setOpaque(false);
    myNumberTitleLabel.setText("購入番号");
    myNumberInfoPanel.setBackground(new Color(255, 104, 0));
    myNumberInfoPanel.setLayout(flowLayout3);
    flowLayout3.setAlignment(FlowLayout.LEFT);
    flowLayout3.setHgap(0);
    flowLayout3.setVgap(0);
    // No text is set here. An empty label has zero preferred width, so it takes no space in the
    // title bar until other code gives it text.
    limitLabel.setFont(new Font("Monospaced", Font.BOLD, 14));
    limitLabel.setForeground(Color.white);
    dbMenuItem.setText("データベース管理");
    batchCheckMenuItem.setActionCommand("全当選番号チェック");
    batchCheckMenuItem.setText("全当選番号チェック");
    // Insertion order fixes each label's grid cell, as traced at the row and column settings
    // above.
    prizePanel.add(prizeLabel1, null);
    prizePanel.add(prizeLabel2, null);
    prizePanel.add(prizeLabel3, null);
    prizePanel.add(prizeLabel4, null);
    prizePanel.add(prizeLabel5, null);
    prizePanel.add(prizeLabel6, null);
    // The separator puts the exit item apart from the settings item.
    appMenu.add(configItem);
    appMenu.addSeparator();
    appMenu.add(ExitItem);
    helpMenu.add(aboutItem);
    // Bar order from left to right: application, purchased numbers, winning numbers, check,
    // extras, help.
    menuBar.add(appMenu);
    menuBar.add(myNumbersMenu);
    menuBar.add(numbersMenu);
    menuBar.add(runMenu);
    menuBar.add(exMenu);
    menuBar.add(helpMenu);
    this.setJMenuBar(menuBar);
    // apPanel is added after the menu bar is set. Adding children in a different order would not
    // change where they appear, since a BorderLayout region, not the order, decides the position.
    contentPane.add(apPanel, BorderLayout.CENTER);
    myNumbersMenu.add(loadItem);
    myNumbersMenu.add(loadasItem);
    myNumbersMenu.add(saveItem);
    myNumbersMenu.add(saveasItem);
    myNumbersMenu.addSeparator();
    myNumbersMenu.add(addItem);
    myNumbersMenu.add(editItem);
    myNumbersMenu.add(delItem);
    myNumbersMenu.add(clearItem);
    myNumbersMenu.add(limitMenuItem);
    numbersMenu.add(inputNumberItem);
    numbersMenu.add(internetMenu);
    numbersMenu.add(htmlMenu);
    // As the CENTER child, the purchased-number panel takes all the space apPanel has left after
    // lotteryPanel's preferred height at NORTH.
    apPanel.add(myNumberPanel, BorderLayout.CENTER);
    myNumberPanel.add(myNumberScrollPane, BorderLayout.CENTER);
    // Adding directly to the viewport makes the list its view, the same effect as setViewportView.
    myNumberScrollPane.getViewport().add(myNumberList, null);
    myNumberPanel.add(resultPanel, BorderLayout.SOUTH);
    // Toolbar order from left to right: open, save, add, edit, delete, download, spacer, run,
    // timer.
    contentPane.add(toolBar, BorderLayout.NORTH);
    toolBar.add(loadButton, null);
    toolBar.add(saveButton, null);
    toolBar.add(addButton, null);
    toolBar.add(editButton, null);
    toolBar.add(delButton, null);
    toolBar.add(getNumbersButton, null);
    toolBar.add(spaceLabel, null);
    toolBar.add(runButton, null);
    toolBar.add(timerButton, null);
    runMenu.add(runItem);
    runMenu.add(timerItem);
    // Edit actions first, then a separator, then the file actions.
    listPopupMenu.add(addPopupItem);
    listPopupMenu.add(editPopupItem);
    listPopupMenu.add(delPopupItem);
    listPopupMenu.add(clearPopupItem);
    listPopupMenu.addSeparator();
    listPopupMenu.add(loadPopupItem);
    listPopupMenu.add(loadasPopupItem);
    listPopupMenu.add(savePopupItem);
    listPopupMenu.add(saveasPopupItem);
    exMenu.add(statItem);
    exMenu.add(dbMenuItem);
    exMenu.add(batchCheckMenuItem);
    // NORTH gives the lottery panel only its preferred height, about the 25-pixel bar plus three
    // rows of prize labels.
    apPanel.add(lotteryPanel, BorderLayout.NORTH);
    // Counters run from rank one on the left to no win on the right, since the right-aligned flow
    // keeps the order in which they are added.
    resultPanel.add(resultLabel1, null);
    resultPanel.add(resultLabel2, null);
    resultPanel.add(resultLabel3, null);
    resultPanel.add(resultLabel4, null);
    resultPanel.add(resultLabel5, null);
    resultPanel.add(resultLabel6, null);
    resultPanel.add(resultLabel7, null);
    resultPanel.add(resultLabel8, null);
    // Title bar at NORTH, list at CENTER and counters at SOUTH, so the list grows and shrinks with
    // the window.
    myNumberPanel.add(myNumberInfoPanel, BorderLayout.NORTH);
    myNumberInfoPanel.add(myNumberTitleLabel, null);
    // The order of adds sets the bar order: detail button, draw count, date, caption, then the
    // winning numbers.
    hitNumberPanel.add(moreInfoButton, null);
    hitNumberPanel.add(countLabel, null);
    hitNumberPanel.add(dateLabel, null);
    hitNumberPanel.add(numberLabel, null);
    hitNumberPanel.add(lotteryNumbers, null);
    // The orange bar sits on top and the prize grid below it, both inside the frame's upper
    // region.
    lotteryPanel.add(prizePanel, BorderLayout.SOUTH);
    lotteryPanel.add(hitNumberPanel, BorderLayout.NORTH);
    internetMenu.add(newDataItem);
    internetMenu.add(old1DataItem);
    internetMenu.add(old2DataItem);
    internetMenu.add(old3DataItem);
    htmlMenu.add(thisMonthItem);
    htmlMenu.add(lastMonthItem);
    // Added last, so it appears just to the right of the title label in the left-aligned title
    // bar.
    myNumberInfoPanel.add(limitLabel, null);
  }
}
