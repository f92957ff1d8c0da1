//================================== class PluginFactory =========================

public abstract class PluginFactory {
    public abstract String[] getPluginInformation();
    public abstract String getExperimentType();
    /**
     * Builds the plugin tied to the given InstruView; each subclass decides which one.
     */
    public abstract InstruViewPlugin create(InstruView instruView);
}
