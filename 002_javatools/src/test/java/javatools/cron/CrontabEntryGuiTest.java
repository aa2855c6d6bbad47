package javatools.cron;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The editor's rule that a time field's text and its list follow each other.
 */
public class CrontabEntryGuiTest {

  static void type(CrontabEntryGui.CrontabEntryGuiComponent unit, String text) {
    unit.tf.setText(text);
    // postActionEvent fires the field's action listeners as Enter would, so the text is parsed.
    unit.tf.postActionEvent();
  }

  @Test
  public void textAndListFollowEachOther() throws Exception {
    CrontabEntryGui gui = new CrontabEntryGui();
    gui.makeGui();
    // timeUnits[4] is not used here; index 5 holds the days.
    CrontabEntryGui.CrontabEntryGuiComponent minutes = gui.timeUnits[0], hours = gui.timeUnits[1],
        dates = gui.timeUnits[2], months = gui.timeUnits[3], days = gui.timeUnits[5];

    // typed text selects the list, which writes the text back in its shortest form
    type(minutes, "0,15,30,45");
    assertArrayEquals(new int[] {0, 15, 30, 45}, minutes.list.getSelectedIndices());
    assertEquals("*/15", minutes.tf.getText());
    type(days, "mon,TUE,WED,THU,FRI");
    // Day names match without regard to case; list index 1 is MON.
    assertArrayEquals(new int[] {1, 2, 3, 4, 5}, days.list.getSelectedIndices());
    assertEquals("MON-FRI", days.tf.getText());

    // a list selection writes ranges, lists and one-based values
    hours.list.setSelectedIndices(new int[] {1, 2, 3, 9});
    // Hour indices are the hours themselves, so a gap splits them into a range and a single value.
    assertEquals("1-3,9", hours.tf.getText());
    months.list.setSelectedIndices(new int[] {0, 2});
    // Month index 0 is JAN.
    assertEquals("JAN,MAR", months.tf.getText());
    dates.list.setSelectedIndices(new int[] {4, 5, 6, 7, 8, 9});
    // Date index 4 is day 5, so the selected values are one-based.
    assertEquals("5-10", dates.tf.getText());

    // text that does not parse is reported and leaves the list as it was
    type(minutes, "60");
    // 60 is past the last minute, 59.
    assertEquals("Number out of range", gui.errors.getText());
    assertArrayEquals(new int[] {0, 15, 30, 45}, minutes.list.getSelectedIndices());
  }
}
