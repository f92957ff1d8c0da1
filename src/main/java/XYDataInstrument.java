/*
 * Holds the settings of one XY data import (instrument type, name, delimiter, regex, description,
 * axis texts, notes and sort order) as a Serializable value that can be written to and read back
 * from instrument files. After construction only the file description and extensions can change.
 */
import java.io.Serializable;

public class XYDataInstrument implements Serializable {
	private String instrument = null;
	private String instrumentName = null;
	private String delimiter = null;
	private String regex = null;
  private String description = null;
	/**
	 * Four entries: X units, Y units, X label, Y label.
	 */
	private String[] axis = null;
  private String[] notes = null;
  private boolean ascending = true;


  // -------- File Descriptor ----------
  private String fileDescription = null;
  private String[] fileExtensions = null;

	public XYDataInstrument() {
	}

	public XYDataInstrument(String instrument, String instrumentName,
            String delimiter, String regex, String description,
            String axis[], String notes[], boolean ascending) {
    this.instrument = instrument;
		this.instrumentName = instrumentName;
		this.delimiter = delimiter;
		this.regex = regex;
		this.description = description;
    // The arrays are kept as passed, not copied, and the getters return them as well, so later
    // changes by a caller show through.
    this.axis = axis;
    this.notes = notes;
		this.ascending = ascending;
	}

	public String getInstrument() {
		return instrument;
	}

	public String getInstrumentName() {
		return instrumentName;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public String getRegex() {
		return regex;
	}

  public String getDescription() {
    return description;
  }

	public String[] getAxis() {
		return axis;
	}

	public String[] getNotes() {
		return notes;
	}

	public boolean isAscending() {
		return ascending;
	}

	public void setFileDescription(String fileDescription) {
		this.fileDescription = fileDescription;
	}

	public String getFileDescription() {
		return fileDescription;
	}

	public void setFileExtensions(String[] fileExtensions) {
		this.fileExtensions = fileExtensions;
	}

	public String[] getFileExtensions() {
		return fileExtensions;
	}
}
