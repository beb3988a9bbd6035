/*
 * Edits the shared settings object Main.CONFIG in a dialog whose widgets come from the superclass.
 * Setup fills a two-entry list that switches cards of a CardLayout panel, prepares the day, hour
 * and minute spinners, wires the listeners and loads the current values through syncConfig. Host,
 * port and mail fields are checked when they lose focus, and an invalid entry pulls the focus back
 * with its text selected. The save button copies widget values into Main.CONFIG and writes it to
 * Main.CONFIG_FILE, while the reset button restores defaults and reloads the widgets.
 */
package loto6.gui;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jp.ne.zallenor.unofficial.util.EMMatch;

import loto6.LT6Resource;
import loto6.Main;

@SuppressWarnings("serial")
public class PreferencesDialog extends JBPreferencesDialog implements
		ActionListener, ItemListener, ListSelectionListener, FocusListener {
	/**
	 * 設定画面クラスコンストラクタ
	 * 
	 * @param aParent 親となるFrame
	 * @param aTitle  ダイアログのタイトル
	 * @param aModal  ダイアログフラグ(true = ﾓｰﾀﾞﾙ  false = ﾉﾝﾓｰﾀﾞﾙ)
	 * @exception HeadlessException
	 */
	public PreferencesDialog(Frame aParent, String aTitle, boolean aModal) throws HeadlessException {
		// setGUI runs after the superclass constructor because it configures components, such as
		// configList and the spinners, that the superclass provides.
		super(aParent, aTitle, aModal);
		setGUI();
	}

	private void setGUI() {
		// The list indexes 0 and 1 become the card names "0" and "1" in valueChanged, so this
		// entry order must match the cards registered in configPanel under those names.
		configList.setModel(new DefaultListModel<String>());
		((DefaultListModel<String>)configList.getModel()).addElement("当選番号取得");
		((DefaultListModel<String>)configList.getModel()).addElement("当選番号通知");
		configList.setBackground(Color.WHITE);
		configList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The listener is added before setSelectedIndex(0), so that selection already fires
		// valueChanged and shows card "0" when the dialog opens.
		configList.addListSelectionListener(this);
		configList.setSelectedIndex(0);
		// SpinnerListModel steps through the list in insertion order, so the spinner runs from 土
		// toward 日.
		ArrayList<String> weekDay = new ArrayList<String>();
		weekDay.add("土");
		weekDay.add("金");
		weekDay.add("木");
		weekDay.add("水");
		weekDay.add("火");
		weekDay.add("月");
		weekDay.add("日");
		weekDaySpinner.setModel(new SpinnerListModel(weekDay));
		// Hours range 0 to 23 and minutes 0 to 59, each starting at 0 with step 1.
		hourSpinner.setModel(new SpinnerNumberModel(0, 0, 23, 1));
		minuteSpinner.setModel(new SpinnerNumberModel(0, 0, 59, 1));
		// The spinners only display the configured schedule; actionPerformed does not write their
		// values back.
		weekDaySpinner.setEnabled(false);
		hourSpinner.setEnabled(false);
		minuteSpinner.setEnabled(false);
		saveButton.addActionListener(this);
		initButton.addActionListener(this);
		proxyCheck.addItemListener(this);
		proxyCheck.setFocusPainted(false);
		proxyField.addFocusListener(this);
		proxyPortField.addFocusListener(this);
		smtpField.addFocusListener(this);
		smtpPortField.addFocusListener(this);
		emailField.addFocusListener(this);
		// With request focus disabled, clicking reset does not take focus from the field being
		// edited, so that field's focusLost validation does not run first.
		initButton.setRequestFocusEnabled(false);
		// syncConfig runs last, after the listeners are attached, so the proxy fields get the
		// enabled state that matches the loaded checkbox.
		syncConfig();
	}
	
	/**
	 * 設定ファイルと画面の同期
	 */
	public void syncConfig() {
		urlField.setText(Main.CONFIG.getURL());
		proxyCheck.setSelected(Main.CONFIG.getUseProxy());
		// setSelected may fire no ItemEvent when the state does not change, so the handler is
		// called directly. It reads proxyCheck.isSelected() and ignores the event's state, so the
		// SELECTED constant passed here has no effect.
		itemStateChanged(new ItemEvent(proxyCheck, ItemEvent.ITEM_STATE_CHANGED, null, ItemEvent.SELECTED));
		proxyField.setText(Main.CONFIG.getProxy());
		proxyPortField.setText(Integer.toString(Main.CONFIG.getProxyPort()));
		autoGetCheck.setSelected(Main.CONFIG.getAutoGet());
		smtpField.setText(Main.CONFIG.getSMTP());
		smtpPortField.setText(Integer.toString(Main.CONFIG.getSMTPPort()));
		emailField.setText(Main.CONFIG.getEMail());
		mailType1Button.setSelected(Main.CONFIG.getOutMail());
		mailType2Button.setSelected(Main.CONFIG.getEXMail());
		// The stored value must equal one of the seven day strings, because SpinnerListModel
		// rejects any other value with an IllegalArgumentException.
		weekDaySpinner.setValue(Main.CONFIG.getWeekDay());
		hourSpinner.setValue(Integer.valueOf(Main.CONFIG.getHour()));
		minuteSpinner.setValue(Integer.valueOf(Main.CONFIG.getMinute()));
	}

	/** @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent) */
	public void valueChanged(ListSelectionEvent aEvent) {
		((CardLayout)configPanel.getLayout()).show(configPanel, "" + configList.getSelectedIndex());
	}

	/** @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) */
	public void actionPerformed(ActionEvent aEvent) {
		if (aEvent.getSource().equals(initButton)) {
			// Defaults go into Main.CONFIG in memory only; nothing reaches the file until the save
			// button is used.
			Main.CONFIG.setAllDefault();
			syncConfig();
		} else if (aEvent.getSource().equals(saveButton)) {
			try {
				// Both ports are read first, so a port that is not a number changes no setting.
				int proxyPort = Integer.parseInt(proxyPortField.getText());
				int smtpPort = Integer.parseInt(smtpPortField.getText());
				Main.CONFIG.setUseProxy(proxyCheck.isSelected());
				Main.CONFIG.setProxy(proxyField.getText(), proxyPort);
				Main.CONFIG.setAutoGet(autoGetCheck.isSelected());
				Main.CONFIG.setEMail(emailField.getText());
				Main.CONFIG.setSMTP(smtpField.getText(), smtpPort);
				Main.CONFIG.setOutMail(mailType1Button.isSelected());
				Main.CONFIG.setEXMail(mailType2Button.isSelected());
				// The file is written after every setter has run, so an IOException here leaves
				// Main.CONFIG already changed in memory while the file keeps its old content.
				Main.CONFIG.save(Main.CONFIG_FILE);
				JOptionPane.showMessageDialog(
						this, 
						"設定ファイル保存成功しました！！", 
						"設定保存完了", 
						JOptionPane.INFORMATION_MESSAGE, 
						LT6Resource.INFO_ICON
				);
				// The dialog closes only after a successful save; after an IOException or a port
				// that is not a number it stays open with the entered values.
				dispose();
			} catch(IOException | NumberFormatException aException) {
				JOptionPane.showMessageDialog(
						this, 
						"設定ファイル保存失敗しました！！", 
						"設定保存エラー", 
						JOptionPane.ERROR_MESSAGE, 
						LT6Resource.ERR_ICON
				);
			}
		}
	}

	/** @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent) */
	public void itemStateChanged(ItemEvent aEvent) {
		// Only proxyCheck is handled. The proxy host and port fields are both made editable and
		// enabled together, or neither.
		if (aEvent.getSource().equals(proxyCheck)) {
			if (proxyCheck.isSelected()) {
				proxyField.setEditable(true);
				proxyField.setEnabled(true);
				proxyPortField.setEditable(true);
				proxyPortField.setEnabled(true);
			} else {
				proxyField.setEditable(false);
				proxyField.setEnabled(false);
				proxyPortField.setEditable(false);
				proxyPortField.setEnabled(false);
			}
		}
	}

	/** @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent) */
	public void focusGained(FocusEvent aEvent) {	
	}

	/** @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent) */
	public void focusLost(FocusEvent aEvent) {
		// Each check that fails calls requestFocus and selectAll, so the user is sent back into
		// the field with its text highlighted for retyping.
		Object source = aEvent.getSource();
		if (source.equals(proxyField)) {
			// A host passes as an IPv4 address per EMMatch, or as text that begins with a letter
			// or digit followed by at least one letter, digit, hyphen or dot. A single character
			// such as "a" therefore fails the pattern.
			if ((!EMMatch.isIPAddrV4(proxyField.getText()))
			 && (!EMMatch.isMatch("^[a-zA-Z0-9][a-zA-Z0-9\\-\\.]+", proxyField.getText()))) {
				proxyField.requestFocus();
				proxyField.selectAll();
			}
		} else if (source.equals(proxyPortField)){
			// The port text is judged by EMMatch.isPort alone; actionPerformed parses it again
			// with Integer.parseInt when saving.
			if (!EMMatch.isPort(proxyPortField.getText())) {
				proxyPortField.requestFocus();
				proxyPortField.selectAll();
			}
		} else if (source.equals(smtpField)) {
			// Uses the same host rule as the proxy field above.
			if ((!EMMatch.isIPAddrV4(smtpField.getText()))
			 && (!EMMatch.isMatch("^[a-zA-Z0-9][a-zA-Z0-9\\-\\.]+", smtpField.getText()))) {
				smtpField.requestFocus();
				smtpField.selectAll();
			}
		} else if (source.equals(smtpPortField)){
			if (!EMMatch.isPort(smtpPortField.getText())) {
				smtpPortField.requestFocus();
				smtpPortField.selectAll();
			}
		} else if (source.equals(emailField)){
			// The mail address is checked with EMMatch.isEMail; checkEnd later uses this
			// configured address as both sender and recipient.
			if (!EMMatch.isEMail(emailField.getText())) {
				emailField.requestFocus();
				emailField.selectAll();
			}
		}
	}
}
