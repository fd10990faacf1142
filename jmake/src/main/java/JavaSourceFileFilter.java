import java.io.File;

/**
 *	JavaSourceFileFilter accepts only *.java files that should be (re-)compiled
 *	to Java bytecode.  The filter checks file timestamps to decide whether
 *	a *.java file requires re-compilation or not.  If the java file is younger
 *	than its .class file, or the .class file is not found, the file will be
 *	accepted.  Otherwise it will be rejected.
 *
 *	This filter passes the java extension to its CustomFileFilter base.
 */
public class JavaSourceFileFilter extends CustomFileFilter {

	public static final String strExtJava = "java";
	public static final String strExtClass = "class";

	protected boolean bIgnoreDate;

	public JavaSourceFileFilter (boolean bIgnoreDate)
	{
		super (strExtJava);
		this.bIgnoreDate = bIgnoreDate;
	}


	public boolean accept (File dir, String strFileName)
	{
		if (! super.accept (dir, strFileName))
		{
			return false;
		}

		// Ignoring the date wants to accept a filename whenever it matches
		// the fileter's pattern.
		if (bIgnoreDate)
		{
			return true;
		}

		// Date matters cause this filter accepts files if they do not have
		// an associated class file or if the associated class file has an
		// older time stamp while having the same file base name as this
		// java file.
		String strClassFileName = strFileName.substring (0, strFileName.length () - strExtJava.length ()) + strExtClass;
		File fileJava = new File (dir, strFileName);
		File fileClass = new File (dir, strClassFileName);
		// lastModified returns 0 for a missing file, so a missing class file accepts the source;
		// equal timestamps reject it.
		if (fileJava.lastModified () > fileClass.lastModified ())
		{
			return true;
		}
		else
		{
			return false;
		}
	}


}
