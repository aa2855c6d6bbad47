/*
 * Builds the main Swing window for configuring a neural-network time-series prediction run: a menu
 * bar, an icon toolbar, a status bar and a tabbed pane with Manual, Automatic and Data tabs. The
 * constructor first calls jbInit to create, position and nest the components, then init to fill
 * the combo boxes and write default training values. Events reach the frame through small adapter
 * classes, each of which forwards an ActionEvent to a package-private handler here. Both File |
 * Exit and closing the window end the JVM.
 */
package edu.elnotra.cmpe.ftsa.swing;

import edu.elnotra.cmpe.ftsa.action.FTSAConfiguratorBean;
import edu.elnotra.cmpe.ftsa.action.NetworkSelector;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class MainFrame extends JFrame {
	
	FTSAConfiguratorBean conf = new FTSAConfiguratorBean();
	JPanel contentPane;
	JMenuBar jMenuBar1 = new JMenuBar();
	JMenu jMenuFile = new JMenu();
	JMenuItem jMenuFileExit = new JMenuItem();
	JMenu jMenuHelp = new JMenu();
	JMenuItem jMenuHelpAbout = new JMenuItem();
	JToolBar jToolBar = new JToolBar();
	JButton jButton1 = new JButton();
	JButton jButton2 = new JButton();
	JButton jButton3 = new JButton();
	ImageIcon image1;
	ImageIcon image2;
	ImageIcon image3;
	JLabel statusBar = new JLabel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel jPanel1 = new JPanel();
	JTabbedPane jTabbedPane1 = new JTabbedPane();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel dataPanel = new JPanel();
	JPanel manualPanel = new JPanel();
	JPanel automaticPanel = new JPanel();
	JTextField filename = new JTextField();
	JButton readFile = new JButton();
	JComboBox datePattern = new JComboBox();
	JTextField startDate = new JTextField();
	JTextField endDate = new JTextField();
	JLabel jLabel1 = new JLabel();
	JLabel jLabel2 = new JLabel();
	JLabel jLabel3 = new JLabel();
	JLabel jLabel4 = new JLabel();
	JLabel jLabel5 = new JLabel();
	JLabel jLabel6 = new JLabel();
	JCheckBox titleRow = new JCheckBox();
	JCheckBox columnHeader = new JCheckBox();
	JTextField delimiter = new JTextField();
	JTextField firstColumn = new JTextField();
	JTextField lastcolumn = new JTextField();
	JLabel jLabel7 = new JLabel();
	JLabel jLabel8 = new JLabel();
	JLabel jLabel9 = new JLabel();
	JLabel jLabel10 = new JLabel();
	JLabel jLabel11 = new JLabel();
	JComboBox networkType = new JComboBox();
	JLabel jLabel12 = new JLabel();
	JLabel jLabel13 = new JLabel();
	JComboBox validationType = new JComboBox();
	JComboBox dataType = new JComboBox();
	JLabel jLabel16 = new JLabel();
	JTextField _ws = new JTextField();
	JTextField _hu = new JTextField();
	JTextField _lr = new JTextField();
	JTextField _mr = new JTextField();
	JTextField _epoch = new JTextField();
	JPanel jPanel2 = new JPanel();
	ButtonGroup buttonGroup1 = new ButtonGroup();
	JRadioButton riskMetrics = new JRadioButton();
	JRadioButton garch = new JRadioButton();
	
	//Construct the frame
	public MainFrame() {
		// Turning on window events lets processWindowEvent receive the closing event without any
		// WindowListener being registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// jbInit and init share one try block, so an exception in jbInit skips init entirely. The
		// trace is only printed, and the constructor still returns a partly built frame.
		try {
			jbInit();
			init();
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	//Component initialization
	
	public void init(){
		
		// Entries are added in array order, so a selected index in networkType equals the index
		// into NetworkSelector.ANN_TYPES.
		String[] nnets = NetworkSelector.ANN_TYPES;
		for (int i = 0; i < nnets.length; i++) {
			networkType.addItem(nnets[i]);
		}
		
		// The three options are added in a fixed order, giving selected indices 0, 1 and 2
		// respectively.
		validationType.addItem("NO VALIDATION");
		validationType.addItem("VALIDATION");
		validationType.addItem("K-FOLD VALIDATION");
		// Defaults are stored as plain text, and nothing in this class validates edits. Any code
		// that reads these fields must parse them and handle non-numeric input.
		_ws.setText("5");
		_epoch.setText("200");
		_hu.setText("7");
		_lr.setText("0.9");
		_mr.setText("0.1");
	}
	
	private void jbInit() throws Exception  {

		// Icons are looked up relative to MainFrame's own package. If a file is missing,
		// getResource returns null.
		image1 = new ImageIcon(MainFrame.class.getResource("openFile.png"));
		image2 = new ImageIcon(MainFrame.class.getResource("closeFile.png"));
		image3 = new ImageIcon(MainFrame.class.getResource("help.png"));
		contentPane = (JPanel) this.getContentPane();
		contentPane.setLayout(borderLayout1);
		// The panels below use absolute positioning, so their hard-coded bounds only fit a window
		// of about this size. Resizing does not move them.
		this.setSize(new Dimension(479, 359));
		this.setTitle("Financial Time Series Prediction Using Artificial Neural Networks");
		// A single space rather than empty text keeps the label's preferred height, so the south
		// status row stays visible before status is first called.
		statusBar.setText(" ");
		jMenuFile.setText("File");
		jMenuFileExit.setText("Exit");
		jMenuFileExit.addActionListener(new MainFrame_jMenuFileExit_ActionAdapter(this));
		jMenuHelp.setText("Help");
		jMenuHelpAbout.setText("About");
		jMenuHelpAbout.addActionListener(new MainFrame_jMenuHelpAbout_ActionAdapter(this));
		jButton1.setIcon(image1);
		jButton1.setToolTipText("Open File");
		jButton2.setIcon(image2);
		jButton2.setToolTipText("Close File");
		jButton3.setIcon(image3);
		jButton3.setToolTipText("Help");
		jPanel1.setLayout(borderLayout2);
		// With a null layout, each child must get explicit bounds. A component added without
		// setBounds has zero size and does not show.
		dataPanel.setLayout(null);
		dataPanel.setEnabled(true);
		dataPanel.setToolTipText("Data Settings ...");
		dataPanel.setVerifyInputWhenFocusTarget(true);
		manualPanel.setToolTipText("Manual Neural Settings ...");
		manualPanel.setLayout(null);
		automaticPanel.setToolTipText("Automatically adjust Settings ...");
		// The text field spans x 6 to 170, and the "..." button starts at x 176, leaving a 6-pixel
		// gap on the same row at y 19.
		filename.setBounds(new Rectangle(6, 19, 164, 20));
		readFile.setBounds(new Rectangle(176, 19, 35, 20));
		readFile.setText("...");
		// Pressing the button opens the file chooser in readFile_actionPerformed, which writes the
		// chosen path into filename.
		readFile.addActionListener(new MainFrame_readFile_actionAdapter(this));
		datePattern.setBounds(new Rectangle(95, 44, 114, 20));
		startDate.setBounds(new Rectangle(95, 77, 114, 20));
		endDate.setBounds(new Rectangle(95, 110, 114, 20));
		jLabel1.setPreferredSize(new Dimension(34, 14));
		jLabel1.setRequestFocusEnabled(true);
		jLabel1.setText("Start Date");
		jLabel1.setBounds(new Rectangle(4, 80, 86, 14));
		jLabel2.setText("End Date");
		jLabel2.setBounds(new Rectangle(4, 113, 86, 14));
		jLabel3.setText("Date Pattern");
		jLabel3.setBounds(new Rectangle(4, 47, 86, 14));
		jLabel4.setText("Column Seperator");
		jLabel4.setBounds(new Rectangle(231, 17, 103, 14));
		jLabel5.setText("First Column");
		jLabel5.setBounds(new Rectangle(231, 39, 103, 14));
		jLabel6.setBounds(new Rectangle(231, 62, 103, 14));
		jLabel6.setText("Last Column");
		titleRow.setText("Title Row");
		titleRow.setBounds(new Rectangle(227, 111, 81, 22));
		titleRow.addActionListener(new MainFrame_titleRow_actionAdapter(this));
		columnHeader.setText("Column Header Row");
		columnHeader.setBounds(new Rectangle(227, 86, 156, 22));
		delimiter.setDebugGraphicsOptions(0);
		delimiter.setText(",");
		delimiter.setColumns(1);
		delimiter.setBounds(new Rectangle(343, 14, 27, 20));
		// A JTextField fires its action when Enter is pressed in it, not on each keystroke.
		delimiter.addActionListener(new MainFrame_delimiter_actionAdapter(this));
		firstColumn.setText("1");
		firstColumn.setColumns(1);
		firstColumn.setBounds(new Rectangle(343, 36, 27, 20));
		lastcolumn.setText("1");
		lastcolumn.setColumns(1);
		lastcolumn.setBounds(new Rectangle(343, 59, 27, 20));
		jLabel7.setText("Window Size");
		// The five labels are stacked in 21-pixel rows at y 0, 21, 42, 63 and 84 inside jPanel2.
		// Epochs is the third row (y 42) and lines up with _epoch at y 41, so these rows must be
		// changed together with the field bounds below.
		jLabel7.setBounds(new Rectangle(0, 0, 92, 21));
		jLabel8.setText("# of Hidden Units");
		jLabel8.setBounds(new Rectangle(0, 21, 92, 21));
		jLabel9.setText("Learning Rate");
		jLabel9.setBounds(new Rectangle(0, 63, 92, 21));
		jLabel10.setText("Momentum Rate");
		jLabel10.setBounds(new Rectangle(0, 84, 92, 21));
		jLabel11.setText("Number of Epochs");
		jLabel11.setBounds(new Rectangle(0, 42, 92, 21));
		networkType.setBounds(new Rectangle(297, 21, 155, 23));
		jLabel12.setText("Network Type");
		jLabel12.setBounds(new Rectangle(196, 25, 90, 14));
		jLabel13.setBounds(new Rectangle(196, 65, 90, 14));
		jLabel13.setText("Validation Type");
		validationType.setBounds(new Rectangle(297, 61, 155, 23));
		dataType.setToolTipText("");
		dataType.setBounds(new Rectangle(7, 140, 144, 23));
		jLabel16.setText("Daily");
		jLabel16.setBounds(new Rectangle(179, 148, 77, 14));
		// Field coordinates are relative to jPanel2, not manualPanel, because the fields are added
		// to jPanel2 further down.
		_ws.setBounds(new Rectangle(122, 0, 35, 21));
		_ws.addActionListener(new MainFrame__ws_actionAdapter(this));
		_lr.setBounds(new Rectangle(122, 62, 35, 21));
		_hu.setBounds(new Rectangle(122, 20, 35, 21));
		_epoch.setBounds(new Rectangle(122, 41, 35, 21));
		_mr.setBounds(new Rectangle(122, 83, 35, 21));
		// jPanel2 sits at (8,14) inside manualPanel. It is 184 by 108 pixels, which holds the five
		// 21-pixel rows (5 × 21 = 105).
		jPanel2.setBounds(new Rectangle(8, 14, 184, 108));
		jPanel2.setLayout(null);
		riskMetrics.setText("Risk Metrics Volatility");
		riskMetrics.setBounds(new Rectangle(14, 179, 181, 23));
		garch.setText("GARCH Volatility");
		garch.setBounds(new Rectangle(14, 203, 181, 23));
		jToolBar.add(jButton1);
		jToolBar.add(jButton2);
		jToolBar.add(jButton3);
		jMenuFile.add(jMenuFileExit);
		jMenuHelp.add(jMenuHelpAbout);
		jMenuBar1.add(jMenuFile);
		jMenuBar1.add(jMenuHelp);
		this.setJMenuBar(jMenuBar1);
		contentPane.add(jToolBar, BorderLayout.NORTH);
		contentPane.add(statusBar, BorderLayout.SOUTH);
		contentPane.add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(jTabbedPane1, BorderLayout.CENTER);
		dataPanel.add(filename, null);
		dataPanel.add(readFile, null);
		dataPanel.add(datePattern, null);
		dataPanel.add(jLabel3, null);
		dataPanel.add(jLabel4, null);
		dataPanel.add(delimiter, null);
		dataPanel.add(firstColumn, null);
		dataPanel.add(lastcolumn, null);
		dataPanel.add(endDate, null);
		dataPanel.add(jLabel2, null);
		dataPanel.add(jLabel1, null);
		dataPanel.add(startDate, null);
		dataPanel.add(jLabel5, null);
		dataPanel.add(jLabel6, null);
		dataPanel.add(columnHeader, null);
		dataPanel.add(titleRow, null);
		dataPanel.add(dataType, null);
		dataPanel.add(jLabel16, null);
		// Tabs are added in the order Manual, Automatic, Data, so their indices are 0, 1 and 2.
		// The Data panel is filled above before it is added.
		jTabbedPane1.add(manualPanel, "Manual");
		manualPanel.add(networkType, null);
		manualPanel.add(validationType, null);
		manualPanel.add(jPanel2, null);
		jPanel2.add(jLabel7, null);
		jPanel2.add(jLabel8, null);
		jPanel2.add(jLabel11, null);
		jPanel2.add(jLabel9, null);
		jPanel2.add(jLabel10, null);
		jPanel2.add(_ws, null);
		jPanel2.add(_hu, null);
		jPanel2.add(_epoch, null);
		jPanel2.add(_lr, null);
		jPanel2.add(_mr, null);
		manualPanel.add(jLabel13, null);
		manualPanel.add(jLabel12, null);
		jTabbedPane1.add(automaticPanel, "Automatic");
		jTabbedPane1.add(dataPanel, "Data");
		// Putting both radio buttons in one group lets at most one be selected. Neither is
		// selected when the window opens.
		buttonGroup1.add(riskMetrics);
		buttonGroup1.add(garch);
		dataPanel.add(garch, null);
		dataPanel.add(riskMetrics, null);
	}
	//File | Exit action performed
	public void jMenuFileExit_actionPerformed(ActionEvent e) {
		System.exit(0);
	}
	
	public void status(String str){
		// This replaces the whole status text. Passing an empty string would collapse the label,
		// so callers may prefer a single space.
		statusBar.setText(str);
	}
	
	public void disableSelection(){
		
	}
	
	public void enableSelection(){
		
	}
	
	public void applyLnF(){
		
	}
	
	//Help | About action performed
	public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
		// The dialog's preferred size is read before pack, and it is used to centre the dialog
		// over the frame.
		MainFrame_AboutBox dlg = new MainFrame_AboutBox(this);
		Dimension dlgSize = dlg.getPreferredSize();
		Dimension frmSize = this.getSize();
		Point loc = this.getLocation();
		// Example: a 479×359 frame at (100,100) with a 300×200 dialog gives x = (479−300)/2+100 =
		// 189 and y = (359−200)/2+100 = 179. Integer division drops any half pixel.
		dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
		// Being modal, the dialog makes the show call block until it is closed.
		dlg.setModal(true);
		dlg.pack();
		dlg.show();
	}
	//Overridden so we can exit when window is closed
	protected void processWindowEvent(WindowEvent e) {
		// The superclass runs first, so registered window listeners still see each event. The
		// closing case then exits through the same path as the menu item; the null event is fine
		// because that handler ignores its argument.
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			jMenuFileExit_actionPerformed(null);
		}
	}
	void titleRow_actionPerformed(ActionEvent e) {
		
	}
	void delimiter_actionPerformed(ActionEvent e) {
		
	}
	void readFile_actionPerformed(ActionEvent e) {
		// The chooser opens in the process's working directory. Only an approved selection
		// overwrites filename; cancelling or closing the dialog leaves the field unchanged.
		JFileChooser chooser = new JFileChooser(new File("."));
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			filename.setText(chooser.getSelectedFile().getPath());
		}
	}
	void _ws_actionPerformed(ActionEvent e) {
		
	}
	
}
