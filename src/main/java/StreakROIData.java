/*
 * Serializable holder for a region of interest taken from a parent spectrum: its name, a direction
 * code, 2D and 3D SpectraData, the bounding rectangle and free-text notes.
 */
import java.awt.Rectangle;
import java.io.Serializable;

public class StreakROIData implements Serializable {
	
	private String parent = null;
	private String name = null;
	private int direction = 0;
	private SpectraData roi2D = null;
	private SpectraData roi3D = null;
	private Rectangle rectangle = null;
	private String notes = null;

	public StreakROIData(){
	}

	public StreakROIData(String parent, String name, int direction,
						SpectraData roi2D, SpectraData roi3D, Rectangle rectangle){
		this.parent = parent;
		this.name = name;
		this.direction = direction;
		this.roi2D = roi2D;
		this.roi3D = roi3D;
		this.rectangle = rectangle;
	}

	public String getParent(){
		return parent;
	}

	public int getDirection(){
		return direction;
	}

	public SpectraData getROI2D(){
		return roi2D;
	}

	public SpectraData getROI3D(){
		return roi3D;
	}

	public Rectangle getRectangle(){
		return rectangle;
	}

	public void setNotes(String notes){
		this.notes = notes;
	}

	public String getNotes(){
		return notes;
	}

	/**
	 * Returns the name, so the object shows by that name wherever it becomes text; null after the
	 * empty constructor.
	 */
	public String toString(){
		return name;
	}
}
