/**
 * This interface is to be used by developers wishing to receive notification
 * of a data point selected by a user in the 2D plotting panel.  Register the
 * developers class with the 2D plotting panel, then any time a user selects
 * a point in the plotting space a users class will receive a notification of
 * the data point selected.
 *
 *
 */
public interface DataPointSelectedListener {

  /**
   * Registered listeners will receive this notification when a
   * data point in the 2D plot is selected.
   *
   * @param xy A String representation of the x,y coordinates of the data point
   */
  public void dataPointSelected(String xy);

} // End of DataPointSelectedListener interface
