/*
 * Reads and writes a single object with Java serialization through buffered file streams, printing
 * any failure to stderr instead of throwing.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BinaryFileManager
{

    public static Object getObjectFromFile(File file)
    {
        try
        {
            // Returns the deserialized object, or null when the file cannot be read or names a
            // class that cannot be found; callers must check the type of what comes back.
            ObjectInputStream in = new ObjectInputStream(
                    new BufferedInputStream(new FileInputStream(file)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (IOException e)
        {
            System.err.println("The following error ocurred in the BinaryFileManager\n" + e);

        } catch (ClassNotFoundException e)
        {
            System.err.println("The following error occured in the BinaryFileManager\n" + e);
        }
        return null;
    }

    public static void saveObjectToFile(Object object, File file)
    {
        try
        {
            // Any existing file is overwritten; a failed write is only printed, so callers get no
            // signal of it.
            ObjectOutputStream out = new ObjectOutputStream(
                    new BufferedOutputStream(new FileOutputStream(file)));
            out.writeObject(object);
            out.close();
        } catch (IOException e)
        {
            System.err.println("IO exception in the BinaryFileManager\n" + e);
        }
    }
}
