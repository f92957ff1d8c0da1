/*
 * Declares what a panel that owns an ExperimentData must offer: adding, updating and selecting
 * SpectraData, tracking the list file and its saved state, printing messages and taking a mouse
 * listener. F900FileReader uses addSpectraData with an array and print.
 */
import java.awt.event.MouseListener;
import java.io.File;

public interface ExperimentPanel {
    
    public void setExperimentData(ExperimentData expData);
    
    public ExperimentData getExperimentData();
    
    public void addSpectraData(SpectraData sdata);
    
    public void addSpectraData(SpectraData[] sdata);
    
    public void updateSpectraData(SpectraData[] sdata);
    
    public SpectraData[] getSelectedSpectraData();
    
    public void setSpectraDataListFile(File file);
    
    public File getSpectraDataListFile();
    
    public void updateSpectraDataListView();
    
    public boolean isSaved();
    
    public void setSaved(boolean saved);
    
    public void print(String text);
    
    public void setMouseListener(MouseListener ml);
    
    public String getName();
    
}
