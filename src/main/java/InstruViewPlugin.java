import java.io.File;

/**
 * Contract for plugins. It provides descriptive info, adds spectra to the selected experiment,
 * loads spectra data libraries and prints to the experiment panel.
 */
public interface InstruViewPlugin  {

	/**
	 * Return an array of Strings describing the plugin
	 */
	public String[] getPluginInformation();
	
	
	/**
	 * Add a single SpectraData object to the 
	 * selected ExperimentData
	 * @param sdata
	 */
	public void addSpectraData( SpectraData sdata );
	
	
	/**
	 * Add an array of SpectraData objects to 
	 * the selected experimental ExperimentData.
	 * @param sdata
	 */
	public void addSpectraData( SpectraData[] sdata );
	
	
	/**
	 * Load one or more spectra data libraries
	 * @param edata - ExperimentData to load spectra into
	 */
	public void loadSDL( ExperimentData edata, File sdf );
	
	
	/**
	 * Load one or more spectra data libraries
	 * @param edata - ExperimentData to load spectra into
	 */
	public void loadSDL( ExperimentData edata );
	
	
	/**
	 * Print a message to the ExperimentPanel
	 * @param message
	 */
	public void print( String message );
	
}
