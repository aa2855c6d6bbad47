package edu.elnotra.cmpe.ftsa.awt;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Window listing performance metrics or statistics, one row per name and value, that shows itself
 * when built. Closing it disposes only this window.
 */
public class PerformanceFrame extends JFrame
{
  public PerformanceFrame(String title, String[][] data)
  {
    super(title);
    // A null data array gives an empty table instead of failing.
    JTable table = new JTable(new DefaultTableModel(data == null ? new String[0][] : data, new String[] { "Name", "Value" }));
    TableColumn name = table.getColumnModel().getColumn(0);
    // Each name cell's rendered width plus 2 pixels of slack; the column never shrinks below its
    // default width.
    for (int i = 0; i < table.getRowCount(); i++) // as wide as the widest name
      name.setPreferredWidth(Math.max(name.getPreferredWidth(), table.prepareRenderer(table.getCellRenderer(i, 0), i, 0).getPreferredSize().width + 2));
    // The viewport takes the table's full preferred size, so pack() opens the window with every
    // row visible and no scrolling.
    table.setPreferredScrollableViewportSize(table.getPreferredSize());
    getContentPane().add(new JScrollPane(table));
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    // pack() must come after the viewport size is set, since it sizes the window from it.
    pack();
    setVisible(true);
  }
}
