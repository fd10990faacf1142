import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Pattern;

/**
 *	This class implements a filename filter with a simple wildcard
 *	system.  Accepts or rejects file names or full path names by a
 *	case-insensitive wildcard pattern, where backslashes and the
 *	platform's separator char are treated as slashes:
 *	<br><br><table border="1">
 *
 *	<tr><th align="left">Wildcard</th><th align="left">Meaning</th></tr>
 *
 *	<tr align="left"><td>*</td><td>Any sequence of characters; a single
 *	asterisk accepts all file names</td></tr>
 *
 *	<tr><td>?</td><td>Any single character</td></tr>
 *
 *	<tr><td>name.txt</td><td>Without wildcards, the file name or the full
 *	path name must equal the pattern</td></tr>
 *
 *	</table>
 */
public class WildcardFileFilter implements FilenameFilter {
	protected String strWildcard;
	protected Pattern pattern;


	/**
	 *	Constructor
	 */
	public WildcardFileFilter (String strWildcard)
	{
		// The pattern and the tested names are both lowercased and slash-normalized, so matching
		// ignores case and separator style.
		strWildcard = strWildcard.toLowerCase ();
		strWildcard = strWildcard.replace ('\\', '/');
		strWildcard = strWildcard.replace (File.separatorChar, '/');
		this.strWildcard = strWildcard;

		// Translate the wildcard into a regular expression; every literal
		// character is written as a unicode escape.
		StringBuffer tmpBuf = new StringBuffer ();

		// Compile pattern
		for (int x = 0; x < strWildcard.length (); x++)
		{
			char curChar = strWildcard.charAt (x);

			// Replace wildcards by RegEx patterns
			switch (curChar)
			{
			case '*':
				// Reluctant, but matches() still requires the whole name to fit the pattern.
				tmpBuf.append (".*?");
				break;
			case '?':
				tmpBuf.append (".");
				break;
			default:
			{
				String tmpStr = Integer.toString (curChar, 16); // Hex based string digits

				// Ensure string with 4 digits length
				if (tmpStr.length () != 4)
				{
					// Prepending four zeros and keeping the last four pads short values; a char
					// never needs more than four hex digits.
					tmpStr = "0000" + tmpStr;
					int length = tmpStr.length ();
					tmpStr = tmpStr.substring (length - 4);
				}

				// Append string to buffer
				tmpBuf.append ("\\u" + tmpStr);
				break;
			}
			}
		}

		pattern = Pattern.compile (tmpBuf.toString ());
	}
	/**
	 *	Method to accept or reject a file by the method filename
	 *	parameter.
	 *	Return true if filename matches the wildcard pattern strWildcard
	 *	from constructor
	 */
	public boolean accept (File dir, String filename)
	{
		// A lone "*" accepts everything before any path is built.
		if (strWildcard.equals ("*"))
		{
			// No need to check complicated filters
			return true;
		}

		// Create default full path string
		String strFullPath = new File (dir, filename).toString ();
		// With a null dir the path is the file name itself. A leading "./" from dir "." is removed
		// so patterns need not include it.
		strFullPath = strFullPath.toLowerCase ();
		strFullPath = strFullPath.replace ('\\', '/');
		strFullPath = strFullPath.replace (File.separatorChar, '/');
		if (strFullPath.startsWith ("./"))
		{
			strFullPath = strFullPath.substring (2);
		}

		// Prepare file name
		String strFileName = filename.toLowerCase ();

		// Validate full path string
		if (strWildcard.indexOf ('*') == -1
			&& strWildcard.indexOf ('?') == -1)
		{
			// No specific wildcards: Exact string search
			return strWildcard.equals (strFileName)
				|| strWildcard.equals (strFullPath);
		} // End if pure string search

		// Matching
		if (pattern.matcher (strFileName).matches ())
		{
			// The file name matches with the specific wildcard string
			return true;
		}

		if (pattern.matcher (strFullPath).matches ())
		{
			// The full path name matches with the specific wildcard string
			return true;
		}

		return false;
	}

	/**
	 *	Basic command line tester for interactive
	 *	wildcard / string comparison
	 */
	public static void main (String[] args)
	{
		if (args.length != 2)
		{
			String strAppName = "WildcardFileFilter";
			System.err.println ("Usage: " + strAppName + " [wildcard] [test-string]");
			System.exit (1);
		}

		String strWildcard = args[0];
		String strFileName = args[1];

		WildcardFileFilter filter = new WildcardFileFilter (strWildcard);
		// A null dir makes accept test the string as given.
		boolean bMatch = filter.accept (null, strFileName);

		System.out.println ("Wildcard:    " + strWildcard);
		System.out.println ("Test String: " + strFileName);
		System.out.println ("Result:      " + bMatch);
		System.out.println ();
	}
} // End class WildcardFileFilter
