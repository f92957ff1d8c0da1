/*
 * Applies one operation to a chosen axis of each given spectrum on a background thread and builds
 * new SpectraData objects instead of changing the inputs. The operation is adding, subtracting,
 * dividing or multiplying by the constant fc, or taking a natural log or exponential. run picks
 * the routine from op, and each routine walks every spectrum and fills a fresh two-column array
 * from columns 0 and 1 of its data. It names the result with a suffix for the operation, collects
 * it in sdataVector, and finally reports to the TransformDialog through setResults and setStatus.
 * Axis Y changes column 1, and any other axis value changes column 0.
 */
import java.util.Vector;

public class ArithmeticTransformThread extends Thread
{

    private TransformDialog transformDialog = null;
    private SpectraData[] sdata = null;
    private String axis = null;
    private String op = null;
    /**
     * Results gathered by the one routine run calls; turned into an array once every input is
     * done.
     */
    private Vector sdataVector = new Vector();
    /**
     * Constant used by +, -, / and *; log and exp ignore it.
     */
    private float fc = 0;

    public ArithmeticTransformThread(TransformDialog transformDialog,
            SpectraData[] sdata, String axis, String op, float fc)
    {
        this.transformDialog = transformDialog;
        this.sdata = sdata;
        this.axis = axis;
        this.op = op;
        this.fc = fc;
    }

    /**
     * Dispatches on op; an unrecognised op only prints to stderr, so neither setResults nor
     * setStatus is called on the dialog.
     */
    public void run()
    {
        if (op.equals("+"))
        {
            addConstant();
        } else if (op.equals("-"))
        {
            subtractConstant();
        } else if (op.equals("/"))
        {
            divideByConstant();
        } else if (op.equals("*"))
        {
            multiplyByConstant();
        } else if (op.equals("log"))
        {
            logSpectra();
        } else if (op.equals("exp"))
        {
            expSpectra();
        } else
        {
            System.err.println("Unknown Operation (" + op
                    + ") in ArithmeticTransformThread...");
        }
    }

    private void addConstant()
    {

        for (int i = 0; i < sdata.length; i++)
        {
            // The header and meta arrays are cloned so each result holds its own arrays; the data
            // arrays are only read.
            String[] header = sdata[i].getHeader().clone();
            String[] dmeta = sdata[i].getMetaInfo().clone();
            float[][] data = sdata[i].getData();
            float[][] rdata = sdata[i].getReferenceData();
            // Each output point keeps only columns 0 and 1, so any extra columns in data are
            // dropped.
            float[][] ndata = new float[data.length][2];
            float[][] nrdata = null;
            // Reference data is transformed alongside when present; it is indexed with j up to
            // data.length, so it must have at least as many points as data.
            if (rdata != null)
            {
                nrdata = new float[data.length][2];
            }
            for (int j = 0; j < data.length; j++)
            {
                // Example with fc = 2 and axis Y: the point (400, 1.5) becomes (400, 3.5); with
                // any other axis it becomes (402, 1.5).
                if (axis.equals("Y"))
                {
                    ndata[j][0] = data[j][0];
                    ndata[j][1] = data[j][1] + fc;
                } else
                {
                    ndata[j][0] = data[j][0] + fc;
                    ndata[j][1] = data[j][1];
                }

                if (rdata != null)
                {
                    if (axis.equals("Y"))
                    {
                        nrdata[j][0] = rdata[j][0];
                        nrdata[j][1] = rdata[j][1] + fc;
                    } else
                    {
                        nrdata[j][0] = rdata[j][0] + fc;
                        nrdata[j][1] = rdata[j][1];
                    }
                }
            }

            String name = null;
            String type = sdata[i].getType();
            // The direction is read here because it decides both the result type and the direction
            // set on the result.
            int direction = sdata[i].getProfileDirection();            
            // Pump-probe names include header[3], so such headers need at least four entries; e.g.
            // name S with header[3] 10 gives S-10-AATF. A vertical profile also switches the
            // result type to pump-probeTP.
            if (type.equals("pump-probe"))
            {
                name = sdata[i].getName() + "-" + header[3] + "-AATF";
                if (direction == InstruView.VERTICAL_PROFILE)
                    type = "pump-probeTP";
            } else
            {
                name = sdata[i].getName() + "-AATF";
            }

            SpectraData sd = new SpectraData(name, type, header, dmeta,
                    ndata, nrdata);
            // The result keeps the source's profile direction.
            sd.setProfileDirection(direction);
            sdataVector.addElement(sd);
        }

        // The vector is non-empty exactly when sdata has entries; with an empty input no results
        // are set, but the status is still reset.
        if (sdataVector.size() > 0)
        {
            SpectraData[] sda = SpectraDataUtil.getSpectraDataArray(sdataVector);
            transformDialog.setResults(sda);
        }

        // Status code 0 with No Message is reported after every completed routine.
        transformDialog.setStatus(0, "No Message");
    }

    private void subtractConstant()
    {
        for (int i = 0; i < sdata.length; i++)
        {
            String[] header = sdata[i].getHeader().clone();
            String[] dmeta = sdata[i].getMetaInfo().clone();
            float[][] data = sdata[i].getData();
            float[][] rdata = sdata[i].getReferenceData();
            float[][] ndata = new float[data.length][2];
            float[][] nrdata = null;
            if (rdata != null)
            {
                nrdata = new float[data.length][2];
            }
            for (int j = 0; j < data.length; j++)
            {
                if (axis.equals("Y"))
                {
                    ndata[j][0] = data[j][0];
                    // Example with fc = 2 and axis Y: (400, 1.5) becomes (400, -0.5).
                    ndata[j][1] = data[j][1] - fc;
                } else
                {
                    ndata[j][0] = data[j][0] - fc;
                    ndata[j][1] = data[j][1];
                }

                if (rdata != null)
                {
                    if (axis.equals("Y"))
                    {
                        nrdata[j][0] = rdata[j][0];
                        nrdata[j][1] = rdata[j][1] - fc;
                    } else
                    {
                        nrdata[j][0] = rdata[j][0] - fc;
                        nrdata[j][1] = rdata[j][1];
                    }
                }
            }


            String name = null;
            String type = sdata[i].getType();
            int direction = sdata[i].getProfileDirection();

            if (type.equals("pump-probe"))
            {
                // Same naming rule as in addConstant, with suffix ASTF.
                name = sdata[i].getName() + "-" + header[3] + "-ASTF";
                if (direction == InstruView.VERTICAL_PROFILE)
                    type = "pump-probeTP";
            } else
            {
                name = sdata[i].getName() + "-ASTF";
            }

            SpectraData sd = new SpectraData(name, type, header, dmeta,
                    ndata, nrdata);
            sd.setProfileDirection(direction);
            sdataVector.addElement(sd);
        }

        if (sdataVector.size() > 0)
        {
            SpectraData[] sda = SpectraDataUtil.getSpectraDataArray(sdataVector);
            transformDialog.setResults(sda);
        }

        transformDialog.setStatus(0, "No Message");
    }

    private void divideByConstant()
    {
        for (int i = 0; i < sdata.length; i++)
        {
            String[] header = sdata[i].getHeader().clone();
            String[] dmeta = sdata[i].getMetaInfo().clone();
            float[][] data = sdata[i].getData();
            float[][] rdata = sdata[i].getReferenceData();
            float[][] ndata = new float[data.length][2];
            float[][] nrdata = null;
            if (rdata != null)
            {
                nrdata = new float[data.length][2];
            }
            for (int j = 0; j < data.length; j++)
            {
                if (axis.equals("Y"))
                {
                    ndata[j][0] = data[j][0];
                    // Float division: fc = 4 turns (400, 2) into (400, 0.5), and fc = 0 yields
                    // Infinity or NaN rather than an exception.
                    ndata[j][1] = data[j][1] / fc;
                } else
                {
                    ndata[j][0] = data[j][0] / fc;
                    ndata[j][1] = data[j][1];
                }

                if (rdata != null)
                {
                    if (axis.equals("Y"))
                    {
                        nrdata[j][0] = rdata[j][0];
                        nrdata[j][1] = rdata[j][1] / fc;
                    } else
                    {
                        nrdata[j][0] = rdata[j][0] / fc;
                        nrdata[j][1] = rdata[j][1];
                    }
                }
            }

            String name = null;
            String type = sdata[i].getType();
            int direction = sdata[i].getProfileDirection();            
            if (type.equals("pump-probe"))
            {
                // Same naming rule as in addConstant, with suffix ADTF.
                name = sdata[i].getName() + "-" + header[3] + "-ADTF";
                if (direction == InstruView.VERTICAL_PROFILE)
                    type = "pump-probeTP";
            } else
            {
                name = sdata[i].getName() + "-ADTF";
            }

            SpectraData sd = new SpectraData(name, type, header, dmeta,
                    ndata, nrdata);
            sd.setProfileDirection(direction);            
            sdataVector.addElement(sd);
        }

        if (sdataVector.size() > 0)
        {
            SpectraData[] sda = SpectraDataUtil.getSpectraDataArray(sdataVector);
            transformDialog.setResults(sda);
        }

        transformDialog.setStatus(0, "No Message");
    }

    private void multiplyByConstant()
    {
        for (int i = 0; i < sdata.length; i++)
        {
            String[] header = sdata[i].getHeader().clone();
            String[] dmeta = sdata[i].getMetaInfo().clone();
            float[][] data = sdata[i].getData();
            float[][] rdata = sdata[i].getReferenceData();
            float[][] ndata = new float[data.length][2];
            float[][] nrdata = null;
            if (rdata != null)
            {
                nrdata = new float[data.length][2];
            }
            for (int j = 0; j < data.length; j++)
            {
                if (axis.equals("Y"))
                {
                    ndata[j][0] = data[j][0];
                    // fc = 3 on axis Y turns (400, 2) into (400, 6); fc = 0 sets the chosen column
                    // to zero.
                    ndata[j][1] = data[j][1] * fc;
                } else
                {
                    ndata[j][0] = data[j][0] * fc;
                    ndata[j][1] = data[j][1];
                }
                if (rdata != null)
                {
                    if (axis.equals("Y"))
                    {
                        nrdata[j][0] = rdata[j][0];
                        nrdata[j][1] = rdata[j][1] * fc;
                    } else
                    {
                        nrdata[j][0] = rdata[j][0] * fc;
                        nrdata[j][1] = rdata[j][1];
                    }
                }
            }

            String name = null;
            String type = sdata[i].getType();
            int direction = sdata[i].getProfileDirection();            
            if (type.equals("pump-probe"))
            {
                // Same naming rule as in addConstant, with suffix AMTF.
                name = sdata[i].getName() + "-" + header[3] + "-AMTF";
                if (direction == InstruView.VERTICAL_PROFILE)
                    type = "pump-probeTP";
            } else
            {
                name = sdata[i].getName() + "-AMTF";
            }

            SpectraData sd = new SpectraData(name, type, header, dmeta,
                    ndata, nrdata);
            sd.setProfileDirection(direction);            
            sdataVector.addElement(sd);
        }

        if (sdataVector.size() > 0)
        {
            SpectraData[] sda = SpectraDataUtil.getSpectraDataArray(sdataVector);
            transformDialog.setResults(sda);
        }

        transformDialog.setStatus(0, "No Message");
    }

    private void logSpectra()
    {
        for (int i = 0; i < sdata.length; i++)
        {
            String[] header = sdata[i].getHeader().clone();
            String[] dmeta = sdata[i].getMetaInfo().clone();
            float[][] data = sdata[i].getData();
            float[][] rdata = sdata[i].getReferenceData();
            // No reference array is built here; the source reference data goes to the result
            // unchanged.
            float[][] ndata = new float[data.length][2];

            for (int j = 0; j < data.length; j++)
            {
                if (axis.equals("Y"))
                {
                    ndata[j][0] = data[j][0];
                    // Only values above 1 are logged, and anything at or below 1, including zero
                    // and negatives, becomes 0, so results are never negative. Example: 2.0 gives
                    // about 0.693, while 0.5 gives 0.
                    if (data[j][1] > 1)
                    {
                        ndata[j][1] = (float) Math.log(data[j][1]);
                    } else
                    {
                        ndata[j][1] = 0;
                    }
                } else
                {
                    if (data[j][0] > 1)
                    {
                        ndata[j][0] = (float) Math.log(data[j][0]);
                    } else
                    {
                        ndata[j][0] = 0;
                    }
                    ndata[j][1] = data[j][1];
                }
            }

            String name = null;
            String type = sdata[i].getType();
            int direction = sdata[i].getProfileDirection();            
            if (type.equals("pump-probe"))
            {
                // Same naming rule as in addConstant, with suffix LnTF.
                name = sdata[i].getName() + "-" + header[3] + "-LnTF";
                if (direction == InstruView.VERTICAL_PROFILE)
                    type = "pump-probeTP";
            } else
            {
                name = sdata[i].getName() + "-LnTF";
            }

            SpectraData sd = new SpectraData(name, type, header, dmeta,
                    ndata, rdata);
            sd.setProfileDirection(direction);            
            sdataVector.addElement(sd);
        }

        if (sdataVector.size() > 0)
        {
            SpectraData[] sda = SpectraDataUtil.getSpectraDataArray(sdataVector);
            transformDialog.setResults(sda);
        }

        transformDialog.setStatus(0, "No Message");
    }

    private void expSpectra()
    {
        for (int i = 0; i < sdata.length; i++)
        {
            String[] header = sdata[i].getHeader().clone();
            String[] dmeta = sdata[i].getMetaInfo().clone();
            float[][] data = sdata[i].getData();
            float[][] rdata = sdata[i].getReferenceData();
            float[][] ndata = new float[data.length][2];

            for (int j = 0; j < data.length; j++)
            {
                if (axis.equals("Y"))
                {
                    ndata[j][0] = data[j][0];
                    // Math.exp grows fast: 1.0 gives about 2.718, and inputs above about 88.7
                    // become Infinity after the float cast.
                    ndata[j][1] = (float) Math.exp(data[j][1]);
                } else
                {
                    ndata[j][0] = (float) Math.exp(data[j][0]);
                    ndata[j][1] = data[j][1];
                }
            }

            String name = null;
            String type = sdata[i].getType();
            int direction = sdata[i].getProfileDirection();
            if (type.equals("pump-probe"))
            {
                // Same naming rule as in addConstant, with suffix expTF.
                name = sdata[i].getName() + "-" + header[3] + "-expTF";
                if (direction == InstruView.VERTICAL_PROFILE)
                    type = "pump-probeTP";
            } else
            {
                name = sdata[i].getName() + "-expTF";
            }

            // As in logSpectra, the reference data is reused as it is rather than transformed.
            SpectraData sd = new SpectraData(name, type, header, dmeta,
                    ndata, rdata);
            sd.setProfileDirection(direction);            
            sdataVector.addElement(sd);
        }

        if (sdataVector.size() > 0)
        {
            SpectraData[] sda = SpectraDataUtil.getSpectraDataArray(sdataVector);
            transformDialog.setResults(sda);
        }

        transformDialog.setStatus(0, "No Message");
    }
}
