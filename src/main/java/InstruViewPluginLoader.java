import java.io.BufferedInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * InstruViewPluginLoader is a custom ClassLoader whose intection is to load plugin jar files
 * dynamically into JVM.  Using the Java ClassLoader model, class loading can be isolated
 * into namespaces.  Plugins for InstruView are loaded into their own namespace away from
 * the main InstruView Class objects.
 * 
 */
public class InstruViewPluginLoader extends ClassLoader
{
	
	public static Hashtable pluginFactories = new Hashtable();
	
	/**
	 * Shared across loaders. Each new loader replaces it, and getJarFileName reads the latest
	 * list.
	 */
	public static String[] jarFileNames = null;
	
    private String pluginDirName = null;
	
	private JarFile jarFile = null;
    
    /**
     * Constructor
     * @param pluginDirName
     */
    public InstruViewPluginLoader( String pluginDirName, ClassLoader parent ) {
        super( parent );
		this.pluginDirName = pluginDirName;
		
		// Jars are listed and every class is loaded at construction.
		jarFileNames = getJarFileNames();
        if ( jarFileNames == null || jarFileNames.length == 0 )
		{
			System.err.println( "No plugins found in \"" + pluginDirName + "\"" );
		}
		else
		{
			loadPluginClasses( jarFileNames );
		}
    }
	
	
	/**
	 * Returns the jar file name for the specified plugin name.
	 * @param plugin
	 * @return jarname
	 */
	public static String getJarFileName( String plugin )
	{
		String jarname = null;
		String filename = null;
		// Case-insensitive substring match where the first hit wins, so "fit" matches
		// "CurveFit.jar". A loader must have been constructed first.
		for ( int i = 0; i < jarFileNames.length; i++ )
		{
			filename = new String( jarFileNames[i] );
			if ( filename.toLowerCase().indexOf(plugin.toLowerCase()) != -1 )
			{
				jarname = jarFileNames[i];
				break;
			}
		}
		return jarname;
	}
	
	
	/*
	 *  Returns an array of jar file names in the specified 
     * plugin directory
	 */
    private String[] getJarFileNames()
	{
		File pluginDir = new File( this.pluginDirName );
		String[] filenames = null;
		
        if (pluginDir.isDirectory())
		{
            FilenameFilter filter = new FilenameFilter()
            {
                public boolean accept(File dir, String name) 
                {
                    return name.endsWith(".jar");
                }            
            };   
                 
            // Only names ending in lowercase ".jar" are listed. list returns null when the path is
            // not a readable directory.
            filenames = pluginDir.list(filter); 
		}
		if ( filenames != null )
		{
			for( int i = 0; i < filenames.length; i++ )
			{	
				// Plain concatenation, so pluginDirName must end with a separator, as in
				// "plugins/" + "a.jar".
				filenames[i] = pluginDirName + filenames[i];	
			}
		}
		return filenames;
	}
	
	
	/*
	 * Loads every class in each plugin jar file and creates an
	 * instance of each top-level class.
	 */
	public void loadPluginClasses( String[] jarFileNames )
	{
		for ( int i = 0; i < jarFileNames.length; i++ )
		{
			try
			{ 
				// loadClassData reads from this field, so findClass resolves only classes in the
				// jar being scanned.
				jarFile = new JarFile( jarFileNames[i] );
				Enumeration entries = jarFile.entries();
				int index = -1;
				Class c = null;
				while ( entries.hasMoreElements() )
				{
					String entryName = entries.nextElement().toString();
					// Get the class name
					if ( entryName.endsWith(".class") )
					{
						index = entryName.indexOf(".class");
						// Entry paths use slashes; loading and defining need the dotted binary name.
						String className = entryName.substring(0, index).replace('/', '.');
						c = null;
						
						try {
							// The parent is tried first, and only on failure are the bytes read
							// from the current jar.
							c = loadClass(className);
						} catch (ClassNotFoundException e) {
							c = findClass(className);
						}
						// Names containing '$' are loaded but not instantiated. Top-level classes
						// need an accessible no-argument constructor.
						if ( className.indexOf("$" ) == -1 ) {
							c.newInstance();
						}
					}
				}
			}
			catch( IOException ioe )
			{
				System.err.println( "IO Exception while loading plugin \n" + jarFileNames[i] );
			}
			catch (InstantiationException e) {
				e.printStackTrace();
			}
			catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	


    /**
     * Reads class data from the current jar file.
     * @param name
     * @return byte[] data
     */
    private byte[] loadClassData(String name){
        byte[] buffer = null;
		String realName = null;
        try 
		{
			//modify the class name
			realName = name.replace('.', '/');	// replace periods in class path name
			realName = realName + ".class";			// append required .class - for JarFile
            JarEntry entry = jarFile.getJarEntry( realName );
            // Returns null when the jar has no such entry.
            if (entry != null) {
                buffer = new byte[(int)entry.getSize()];
                BufferedInputStream is = new BufferedInputStream( jarFile.getInputStream( entry ) );
                is.read(buffer);
            }
        }
        catch (IOException ioe) {ioe.printStackTrace();}
        
        return buffer;
    }

    /*
     * Called after loadClass failes
     * @see java.lang.ClassLoader#findClass(java.lang.String)
     */
    public Class findClass(String name) throws ClassNotFoundException {
        
        byte[] b = loadClassData(name);
        if (b == null) throw new ClassNotFoundException(name);
        return defineClass(name, b, 0, b.length);
    }  
}
