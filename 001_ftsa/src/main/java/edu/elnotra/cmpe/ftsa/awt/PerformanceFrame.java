package edu.elnotra.cmpe.ftsa.awt;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Window listing performance metrics or statistics, one row per name and value, that shows itself
 * when built. Closing it disposes only this window.
 */
public class PerformanceFrame extends JFrame
{
  public PerformanceFrame(String title, String[][] data)
  {
    super(title);
    // Rows are usually {name, value}; a wider row gets as many columns as it needs.
    int columns = 2;
    if (data != null)
      for (int i = 0; i < data.length; i++)
        columns = Math.max(columns, data[i].length);
    String[] names = new String[columns];
    names[0] = "Name";
    names[1] = "Value";
    for (int j = 2; j < columns; j++)
      names[j] = "";

    JTable table = new JTable(new DefaultTableModel(data == null ? new String[0][] : data, names));
    table.setPreferredScrollableViewportSize(table.getPreferredSize());
    getContentPane().add(new JScrollPane(table));
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    pack();
    setVisible(true);
  }
}
