/*
 * Wraps an ExperimentData with a name for storage and copies the reference to its meta information
 * at construction. getOwner reads index 2 of that array, so it needs the two-argument constructor
 * and at least three meta entries.
 */
import java.util.Date;

public class ExperimentDataforDB4O {
    
    private String name = "";
    private String[] metaInfo;
    private int version = 1;
    private ExperimentData experimentData;    
    private Date saveDate;
    
    public ExperimentDataforDB4O() {
        
    }
    
    public ExperimentDataforDB4O(String name,ExperimentData experimentData) {
        this.name = name;
        this.experimentData = experimentData;
        metaInfo = experimentData.getMetaInfo();
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public ExperimentData getExperimentData() {
        return experimentData;
    }
    
    public String getOwner() {
        return metaInfo[2];
    }
    
}
