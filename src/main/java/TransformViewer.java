/**
 * Callback that transform threads use to report status codes and result spectra.
 */
public interface TransformViewer {

	public void setStatus(int code, String message);

	public void setResults(SpectraData[] sda);

}
