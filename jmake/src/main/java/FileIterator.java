import java.io.File;
import java.io.FilenameFilter;
import java.util.Vector;

/**
 *	FileIterator walks a start directory and every directory below it and
 *	hands out, one per call of next(), each file that its filter accepts.
 *
 *	Names are relative to the start directory, with no leading "./", such
 *	as "App.java" or "pkg/App.class".  Directories are entered but neither
 *	returned nor offered to the filter.  A null filter accepts every file.
 */
public class FileIterator {

	protected String strStartDir;
	protected FilenameFilter filter;
	// Relative names of the directories still to be listed; "" is the start
	protected Vector vecDirs = new Vector ();
	// Relative names of the accepted files not yet handed out
	protected Vector vecFiles = new Vector ();

	public FileIterator (String strStartDir, FilenameFilter filter)
	{
		this.strStartDir = strStartDir;
		this.filter = filter;
		vecDirs.add ("");
	}


	/**
	 *	@return the next accepted file name, or null when there is none left.
	 */
	public String next ()
	{
		while (vecFiles.isEmpty ())
		{
			if (vecDirs.isEmpty ())
			{
				return null;
			}

			String strDir = (String) vecDirs.remove (0);
			File dir = strDir.length () == 0 ? new File (strStartDir) : new File (strStartDir, strDir);
			String[] astrNames = dir.list ();
			for (int x = 0; astrNames != null && x < astrNames.length; x++)
			{
				String strName = strDir.length () == 0 ? astrNames [x] : strDir + File.separator + astrNames [x];
				if (new File (dir, astrNames [x]).isDirectory ())
				{
					vecDirs.add (strName);
				} else if (filter == null || filter.accept (dir, astrNames [x])) {
					vecFiles.add (strName);
				}
			}
		}

		return (String) vecFiles.remove (0);
	}


}
