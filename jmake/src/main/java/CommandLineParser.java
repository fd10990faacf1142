import java.util.Vector;

/**
 *	CommandLineParser is a class that helps parse command lines where
 *	three kinds of strings are recognized:
 *
 *		*	<b>Command-Line Parameter Strings</b> --
 *			Command-line parameter strings do not start with - and are
 *			not the first command line string.
 *
 *		*	<b>Command-line Options</b> -- Command-line option strings
 *			start with the -- or - char sequence, which is stripped off.
 *
 *		*	<b>Pass-Through Strings</b> -- Pass-through strings follow a
 *			dashes only string and are not parsed by the command line parser.
 *			They are collected to be passed to sub-processes.
 *
 *	<p>The dashes only string separates the pass-through strings like so:
 *	<pre>
 *		-foo param1 param2 - subProcParam1 subProcParam2
 *
 *		"-foo param1 param2"            Options and parameters for this process
 *		"subProcParam1 subProcParam2"   Arguments passed to sub-processes
 *	</pre></p>
 *
 *	<p>The first command line string is always treated as an option,
 *	with its prefix stripped if it has one.</p>
 *
 *	<p>NOTE: It does not make sense, to use the dash sequence, - itself
 *	to declare a command-line option, because this class will use the
 *	exact occurance of that sequence to mark the delimitation within
 *	the command line.</p>
 *
 *	<p>CommandLineParser does not use any user interface functionality.
 *	All error messages must be retrieved and displayed by the process's
 *	user interface, if necessary.</p>
 */
public class CommandLineParser {
	protected String[] args;
	protected Vector vecOptions;
	protected Vector vecParams;
	/**
	 * Holds the strings after the first "-" delimiter; it is never null after construction and is
	 * empty when there is no delimiter or the delimiter is last.
	 */
	protected String[] subProcessArguments;

	// Dashes only command line string that separates the sub-process
	// arguments from the arguments of this process.
	private final String subProcessArgumentsSeperator = "-";

	/**
	 *	Default constructor must feed the command-line parser
	 *	with command line arguments passed to main() of the
	 *	process.
	 */
	public CommandLineParser(String[] args)
	{
		// Store for later use just in case a query is affected at a later point
		this.args = args;

		// Populate sub-process arguments array
		int finalMainProcessArgumentsIndex = populateSubProcessArguments();

		// Extract options and parameters separately into vectors
		vecOptions = new Vector();
		vecParams = new Vector();
		// Only strings before the delimiter are parsed; for { "clean", "-" } the loop covers index
		// 0 alone.
		for (int x = 0; x < finalMainProcessArgumentsIndex; x++)
		{
			String strOptionIndicator;

			//	The first command line string is always added to the options,
			//	even if it does not carry an option prefix.  Processes can
			//	ignore this value harmlessly.
			if (x == 0)
			{
				// A prefixed first string is stripped like any option, so "-all" becomes "all"; an
				// unprefixed one such as "docs" stays an option instead of becoming a parameter.
				if ((strOptionIndicator = stripOptionPrefix (args [x])) != null)
				{
					vecOptions.add (strOptionIndicator);
				} else {
					vecOptions.add (args [x]); // Added unchanged as an option
				} // End else: option string at x == 0 is not an explicit
			} else { // if x > 0 index
				if ((strOptionIndicator = stripOptionPrefix(args[x])) != null)
				{
					vecOptions.add(strOptionIndicator);
				} else {
					vecParams.add(args[x]);
				} // End else: option string is at x > 0 index
			} // End else: statement is behind first parameter index
		}

	} // End constructor: Used command line arguments passed as param


	/**
	 *	This function compares two strings checking if the rhs operand
	 *	is contained from the zero's index.
	 */
	protected static boolean leftEquals (String lhs, String rhs)
	{
		// The length check keeps substring from throwing when rhs is longer than lhs; an empty rhs
		// always matches.
		if (lhs.length () >= rhs.length ())
		{
			if (lhs.substring (0, rhs.length ()).equals (rhs))
				return true;
		}

		return false;
	}


	/**
	 *	Checks if command line argument string starts with one of the
	 *	option prefixes -- or -.
	 *
	 *	@return option String without its prefix, if strCmdLineArg is a
	 *	command-line option string.  null else.
	 */
	protected static String stripOptionPrefix (String strCmdLineArg)
	{
		// "--" must be tried before "-", or "--test" would match "-" first and come back as
		// "-test". A bare "--" yields an empty option string.
		String[] option = { "--", "-" };
		for (int x = 0; x < option.length; x++)
		{
			if (leftEquals (strCmdLineArg, option [x]))
			{
				return strCmdLineArg.substring (option [x].length ());
			}
		} // End for options processed

		return null;
	} // End protected function stripOptionPrefix


	/**
	 *	Populate the array of command line arguments that are intended
	 *	to be passed on to sub-processes unmodified.
	 *
	 *	This command line argument collection includes all command line
	 *	arguments behind the first delimiter string:
	 *		-
	 *	The delimiter itself is not included.
	 *
	 *	@return Index of the delimiter in args, or args.length if there
	 *	is no delimiter.
	 */
	protected int populateSubProcessArguments ()
	{
		// Defaults to args.length so that, without a delimiter, every string belongs to this
		// process.
		int finalMainProcessArgumentsIndex = args.length;

		for (int x = 0; x < args.length; x++)
		{
			if (args[x].equals(subProcessArgumentsSeperator))
			{
				finalMainProcessArgumentsIndex = x;
				// Only the first "-" splits; any later "-" is passed through as an ordinary
				// sub-process argument.
				break;
			}
		}

		if (finalMainProcessArgumentsIndex < args.length)
		{
			// Minus one drops the delimiter: for { "docs", "dest/", "-", "-private" } the index is
			// 2 and the array holds 4 - 2 - 1 = 1 string, "-private".
			subProcessArguments = new String[ args.length - finalMainProcessArgumentsIndex - 1 ];
			for (int
				x = finalMainProcessArgumentsIndex + 1,
				y = 0;
				x < args.length;
				x++,
				y++)
			{
				subProcessArguments[y] = args[x];
			}
		} else {
			// An empty array rather than null, so callers can iterate without a check.
			subProcessArguments = new String[0];
		}

		return finalMainProcessArgumentsIndex;

	} // End protected method populateSubProcessArguments ();


	/**
	 * Returns the vector itself, so changes made by callers show up in later checkForOptions
	 * calls.
	 */
	public Vector getOptions ()
	{
		return vecOptions;
	}

	public Vector getParams ()
	{
		return vecParams;
	}


	/**
	 *	Get all command line argument strings that were offered to be passed
	 *	to sub-processes unmodified.
	 *
	 *	@return A String[] array with only those command-line argument
	 *	strings that were in the pass-through section of the command line.
	 */
	public String[] getSubProcessArguments ()
	{
		return subProcessArguments;
	}


	/**
	 *	This method takes a list of strings and checks the options
	 *	collection if any of the options from the list is specified.
	 *
	 *	@return The iOptionIndexes array of the result has the same size
	 *	as strQueryOption[], so that each value holds the result for the
	 *	option at the same index in strQueryOption[].
	 *
	 *	Each value is the index in the options returned by getOptions ()
	 *	of the first occurrence of the query option.  All other occurrences
	 *	are ignored.
	 *
	 *	A -1 value represents that the query option was not found.
	 *
	 *	iFirstInvalidOptionIndex is set to the index of the first option
	 *	that is neither in strQueryOption nor in strIgnoreOption, or -1.
	 *
	 *	@param bStopAtFirstInvalid If true, the parsing of the command
	 *	line options will stop at the first invalid option.  Otherwise,
	 *	parsing goes on while iFirstInvalidOptionIndex is not updated
	 *	from there on.
	 */
	public OptionsCheckResult checkForOptions (
		String[] strQueryOption,
		String[] strIgnoreOption,
		boolean bStopAtFirstInvalid)
	{
		int x, y;

		// Prepare result
		OptionsCheckResult checkResult = new OptionsCheckResult ();
		// strQueryOption must not be null, unlike strIgnoreOption which may be.
		checkResult.iOptionIndexes = new int [strQueryOption.length];
		for (x = 0; x < checkResult.iOptionIndexes.length; x++)
		{
			checkResult.iOptionIndexes [x] = -1; // -1 means not found
		} // End for array of values and return variable prepared
		checkResult.iFirstInvalidOptionIndex = -1;
		checkResult.iNumMatchesFound = 0;

		// Loop through all options
		for (x = 0; x < vecOptions.size (); x++)
		{
			// The query loop stops at the first match, so a query string listed twice only ever
			// fills its first slot; the later slot stays -1.
			String strOption = (String) vecOptions.get (x);
			boolean bOptionValid = false;

			// Inner loop to process option agains all queries
			for (y = 0; y < strQueryOption.length; y++)
			{

				// Option matches query option?
				if (strOption.equals (strQueryOption [y]))
				{
					// First occurring option wins
					if (checkResult.iOptionIndexes [y] == -1)
					{
						// Counts distinct query options found, not occurrences: options "v", "v"
						// with query { "v" } give 1.
						++ checkResult.iNumMatchesFound;
						checkResult.iOptionIndexes [y] = x;
					}

					bOptionValid = true;
					break;
				} // End if option matches query

			} // End for all options to query

			// Once an invalid option is recorded, later options skip the ignore check, so the
			// first invalid index is kept.
			if (bOptionValid == false
				&& checkResult.iFirstInvalidOptionIndex == -1)
			{
				boolean bIgnoreCheck = false;

				if (strIgnoreOption != null)
				{
					for (int z = 0; z < strIgnoreOption.length; z++)
					{
						if (strOption.equals (strIgnoreOption [z]))
						{
							bIgnoreCheck = true;
							break;
						}
					} // End for ignore options

				} // End if ignore options specified

				if (bIgnoreCheck == false)
				{
					checkResult.iFirstInvalidOptionIndex = x;
					if (bStopAtFirstInvalid)
					{
						// Returning here leaves iOptionIndexes at -1 for queries that only occur
						// after the invalid option.
						return checkResult;
					}
				} // End if not supposed to ignore invalidicity

			} // End if invalid option found

		} // End for options

		return checkResult;
	}

	/**
	 *	This class represents the result for the function
	 *	checkForOptions (strQueryOptions).
	 */
	public class OptionsCheckResult
	{
		public int[] iOptionIndexes;
		public int iFirstInvalidOptionIndex;
		public int iNumMatchesFound;
	}


	/**
	 *	Standard string information function for the command-line parser.
	 */
	public String toString ()
	{
		String strRet = this.getClass ().getName () + " [";
		strRet += " options = " + arrayToString (vecOptions.toArray ());
		strRet += ", params = " + arrayToString (vecParams.toArray ());
		strRet += ", subProcessArguments = "
			+ arrayToString (subProcessArguments);
		strRet += " ]";

		return strRet;
	}


	protected static String arrayToString (Object[] obj)
	{
		String strRet = "[";

		for (int x = 0; x < obj.length; x++)
		{
			if (x > 0)
			{
				strRet += ", ";
			}

			// An empty option still shows as a pair of quotes.
			strRet += '"' + obj [x].toString () + '"';
		}

		strRet += "]";
		return strRet;
	}


	/**
	 *	Use this function to test this class's functionality
	 */
	public static void main (String[] args)
	{
		// Cases cover no arguments, a delimiter first, a delimiter last and a doubled prefix; {
		// "-", "-deprecation" } gives no options and passes "-deprecation" through.
		String[][] cmdLine = {
			{ },
			{ "docs", "dest/", "-", "-private" },
			{ "-" },
			{ "-", "-deprecation" },
			{ "clean", "-" },
			{ "-all", "--test", "-" }
		};

		for (int x = 0; x < cmdLine.length; x++)
		{
			System.out.println ((new CommandLineParser (cmdLine[x])).toString ());
		}
	}


} // End class definition CommandLineParser
