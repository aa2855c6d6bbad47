/*
 * Builds a Swing panel for editing a crontab entry, with an Enabled checkbox, one
 * list-and-text-field pair per ParseSpec in the style, Save and Cancel buttons, and an error
 * label. Selecting list items rewrites the matching field through CrontabEntry.makeString.
 * Pressing Enter in a field parses it with CrontabEntry.parseToken and reselects the list, which
 * in turn rewrites the field. setStyle only takes effect before makeGui, and every other public
 * method needs makeGui to have built the components first.
 */
package javatools.cron;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CrontabEntryGui {
  private static String labelPrefix = "Number of button clicks: ";
  private int numClicks = 0;
  
    JLabel errors;
    JButton save;
    JButton cancel;
    JPanel top;
    JCheckBox enabled;
    CrontabEntryGuiComponent[] timeUnits;
    /**
     * One background per time-unit panel, picked by the spec's position in the style, so a style
     * can have at most seven specs.
     */
    Color[] colors = {
	new Color(255, 204, 255),
	new Color(255, 204, 204),
	new Color(255, 255, 204),
	new Color(153, 204, 255),
	new Color(153, 255, 204),
	new Color(255, 204, 255),
	new Color(255, 204, 255),
    };

    /**
     * Each listener calls this first, so a stale parse error disappears on the next edit.
     */
    public void reset() {
      errors.setText("");
    }

    CrontabEntry.ParseSpec[] style = CrontabEntry.UNIX_STYLE_AND_YEARS;
    /**
     * makeGui sizes timeUnits from style, and getCrontabEntry and setCrontabEntry loop over style,
     * so call this before makeGui only.
     */
    public void setStyle(CrontabEntry.ParseSpec[] style) {
      this.style = style;
    }

    /**
     * Returns consecutive values from begin, e.g. begin 1 and size 12 give 1 through 12.
     */
    Integer[] makeNumberArray(int begin, int size) {
      Integer[] rtn = new Integer[size];
      for(int i = 0 ; i < size; i++) {
	rtn[i] = new Integer(begin + i);
      }
      return rtn;
    }

    JPanel makePanel(String name, JList ls, JTextField fld, Color color) {
	JPanel rtn = new JPanel();
	int bw = 1;
	rtn.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(name),
						       BorderFactory.createEmptyBorder(bw, bw, bw, bw) 
						       ));
	rtn.setBackground(color);
	Box box = new Box(BoxLayout.Y_AXIS);

	box.add(new JScrollPane(ls));
	box.add(fld);

	rtn.add(box);
	return rtn;
    }
    JTextField makeText() {
	return new JTextField(8);
    }
    /**
     * Shows seven rows and right-aligns numeric entries; the array must be non-empty because its
     * first element decides the alignment.
     */
    JList makeList(Object[] array) {
	JList rtn = new JList(array);
        rtn.setVisibleRowCount(7);
	DefaultListCellRenderer rend = (DefaultListCellRenderer)rtn.getCellRenderer();
	if(array[0] instanceof Number) {
	  rend.setHorizontalAlignment(SwingConstants.RIGHT);
	}
	return rtn;
    }

    // Writes the list selection back into the text field.
    class ListListener implements ListSelectionListener {
	CrontabEntryGuiComponent timeUnit;
	public ListListener(CrontabEntryGuiComponent timeUnit) {
	    this.timeUnit = timeUnit;
	}
	/**
	 * This also fires when setListValues changes the selection, so after a successful parse the
	 * field is rewritten in makeString's form.
	 */
	public void valueChanged(ListSelectionEvent e) {
	  reset();
	  String str = CrontabEntry.makeString(timeUnit.getListValues() , timeUnit.ps);
	  timeUnit.tf.setText(str);
	}
    }
    // Parses the text field and selects the matching list entries.
    class FieldListener implements ActionListener {
	CrontabEntryGuiComponent timeUnit;
	FieldListener(CrontabEntryGuiComponent timeUnit) {
	    this.timeUnit = timeUnit;
	}
	/**
	 * On a parse failure the list keeps its old selection and the message goes into the error
	 * label.
	 */
	public void actionPerformed(ActionEvent e) {
	  reset();
	  JTextField tf = (JTextField)e.getSource();
	  String str = tf.getText();
	  boolean[] array = null;
	  try {
	    array = CrontabEntry.parseToken(str, timeUnit.ps);
	    timeUnit.setListValues(array);
	  } catch (CrontabParseException ex) {
	    errors.setText(ex.getMessage());
	  }
	}
    }

    /**
     * Pairs a ParseSpec with its list and field; list index i matches index i of the boolean
     * arrays, with entries taken from ps.names or numbered from ps.arrayBase.
     */
    public class CrontabEntryGuiComponent {
	CrontabEntry.ParseSpec ps;
	JList list;
	JTextField tf;
	public CrontabEntryGuiComponent(CrontabEntry.ParseSpec ps) {
	    this.ps = ps;
	    if(ps.names == null) {
	      list = makeList(makeNumberArray(ps.arrayBase,ps.size));
	    } else {
	      list = makeList(ps.names);
	    }
	    tf   = makeText();
	    list.addListSelectionListener(new ListListener(this));
	    tf.addActionListener(new FieldListener(this));
	}
	/**
	 * With 60 entries and indices 0 and 30 selected, this returns 60 booleans that are true at 0
	 * and 30 only.
	 */
	public boolean[] getListValues() {
	  int[] sel = list.getSelectedIndices();
	  boolean[] bools = new boolean[list.getModel().getSize()];
	  for(int i=0;i<sel.length;i++) {
	    bools[sel[i]] = true;
	  }
	  return bools;
	}
	/**
	 * The first pass counts the true slots and the second fills their indices, e.g.
	 * {false,true,true} selects indices 1 and 2.
	 */
	public void setListValues(boolean[] array) {
	  int count = 0;
	  for(int i = 0 ; i < array.length ; i++) {
	    if(array[i]) {
	      count++;
	    }
	  }
	  int[] sel = new int[count];
	  int n = 0;
	  for(int i = 0 ; i < array.length ; i++) {
	    if(array[i]) {
        sel[n++] = i;
	    }
	  }
	  list.setSelectedIndices(sel);
	}
    }

    /**
     * Stores the created components in fields that the other methods read later, and gives each
     * spec its own titled panel in one row.
     */
    public JPanel makeGui() {
	top = new JPanel();
	int bSize = 10;
	
	top.setBorder(BorderFactory.createEmptyBorder(bSize,bSize,bSize,bSize ));
	
	Box layout = new Box(BoxLayout.Y_AXIS);
	layout.requestFocus();
 	top.add(layout);
	enabled = new JCheckBox("Enabled?");
	layout.add(enabled);
	Box timeUnitsBox = new Box(BoxLayout.X_AXIS);
	layout.add(timeUnitsBox);
	timeUnits = new CrontabEntryGuiComponent[style.length];
	for(int i = 0 ; i < timeUnits.length ; i++) {
	  timeUnits[i] = new CrontabEntryGuiComponent(style[i]);
	  timeUnitsBox.add(makePanel(timeUnits[i].ps.description, timeUnits[i].list, timeUnits[i].tf, colors[i]));
	}
	Box buttons = new Box(BoxLayout.X_AXIS);
	layout.add(buttons);
  	save = new JButton("Save");
	buttons.add(save);

  	cancel = new JButton("Cancel");
	buttons.add(cancel);
	errors = new JLabel();
	buttons.add(errors);

	cancel.requestDefaultFocus();

	return top;
    }
    /**
     * Copies each unit's selection into a new entry in style order.
     */
    public CrontabEntry getCrontabEntry() throws CrontabEmptyException {
	CrontabEntry rtn = new CrontabEntry();
	for(int i = 0 ; i < style.length; i++) {
	  rtn.set(timeUnits[i].getListValues(), timeUnits[i].ps);
	}
	return rtn;
    }


  /**
   * Each setListValues fires ListListener, so the text fields are refreshed as well.
   */
  public void setCrontabEntry(CrontabEntry ce) throws CrontabParseException {
    for(int i = 0 ; i < style.length ; i++) {
      timeUnits[i].setListValues(ce.getArray(timeUnits[i].ps));
    }
  }
    public void addSaveListener(ActionListener al) {
	save.addActionListener(al);
    }
    public void addCancelListener(ActionListener al) {
	cancel.addActionListener(al);
    }
    /**
     * Standalone demo; if the look and feel cannot be set, the default stays, and closing the
     * window exits the JVM.
     */
    public static void main(String[] args) {
	try {
	  UIManager.setLookAndFeel(
				   UIManager.getCrossPlatformLookAndFeelClassName());

	} catch (Exception e) { }
	
	JFrame frame = new JFrame("SwingApplication");

	CrontabEntryGui app = new CrontabEntryGui();
	JComponent top = app.makeGui();

	frame.getContentPane().add(top, BorderLayout.CENTER);
  	frame.addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {System.exit(0);}
	});
	
 	frame.pack();
 	frame.setVisible(true); 
    }
}
