/**
 * Callback through which a reader prints messages and hands over the read spectra.
 */
public interface XYDataImporter {
	void print(String string);
	void loadSpectraData(String exptype, SpectraData[] sda);
}
