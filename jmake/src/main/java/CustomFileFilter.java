import java.io.File;
import java.io.FilenameFilter;

/**
 *	CustomFileFilter accepts the file names that end in "." plus the
 *	extension given to its constructor, e.g. "class" accepts "App.class".
 */
public class CustomFileFilter implements FilenameFilter {

	protected String strSuffix;

	public CustomFileFilter (String strExtension)
	{
		strSuffix = "." + strExtension;
	}


	public boolean accept (File dir, String strFileName)
	{
		return strFileName.endsWith (strSuffix);
	}


}
