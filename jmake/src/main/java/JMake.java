import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.Vector;

public class JMake
{
	private static final String strLicense
		= JMake.class.getName() + " version 1.1.0, Copyright (C) 2002 Alex Sample, Jordan Example\n"
		+ JMake.class.getName() + " comes with ABSOLUTELY NO WARRANTY.\n"
		+ "This is free software, and you are welcome to redistribute it under\n"
		+ "certain conditions; see the LICENSE file which came with this program.\n";
	
	/**
	 * Constant false, so failures of the in-process compiler and javadoc stay silent and only the
	 * external command's output is seen.
	 */
	private static final boolean bShowToolsErrors = false;
	
	// Only used to output command argments
	private static String argsToString( String[] astrArgs )
	{
		StringBuffer bufferOutput = new StringBuffer();

		for( int i = 0; i < astrArgs.length; ++i )
		{
			// The result is only printed; quoting covers spaces alone, so an argument "my dir"
			// shows as "\"my dir\"".
			if( i > 0 )	// Seperate arguments with spaces
				bufferOutput.append( ' ' );
			
			// Quote arguments with spaces
			if( astrArgs[i].indexOf( ' ' ) > -1 )
				bufferOutput.append( '"' + astrArgs[i] + '"' );
			else
				bufferOutput.append( astrArgs[i] );
		}
		
		// Return as a string
		return bufferOutput.toString();
	}

	/**
	 * Compiles a .java source file.
	 * 
	 * @param strFilename This is the source file name to compile. This .java must exist.
	 * @param astrExtraArgs These are the arguments to pass on to the compiler. Typical ones include "-deprecation".
	 * 
	 * @return The exit code is returned.  Zero means successful exit.
	 */
	private static int compileFile( String strFilename, String[] astrExtraArgs )
		throws IOException, InterruptedException
	{
		// Create arguments
		String[] astrJavacArgs = new String[ 1 + astrExtraArgs.length + 1 ];
		// The in-process compiler takes only the compiler's own arguments, so this copy leaves out
		// the leading "javac" that the external command needs. For extra args {"-deprecation"} and
		// file "A.java" the two arrays are {"javac", "-deprecation", "A.java"} and
		// {"-deprecation", "A.java"}.
		String[] astrJavacArgs2 = new String[ astrJavacArgs.length - 1 ];
		astrJavacArgs[0] = "javac";
		astrJavacArgs[astrJavacArgs.length - 1] = strFilename;
		astrJavacArgs2[astrJavacArgs2.length - 1] = strFilename;
		for( int i = 0; i < astrExtraArgs.length; ++i )
		{
			astrJavacArgs[ i + 1 ] = astrExtraArgs[ i ];
			astrJavacArgs2[ i ] = astrExtraArgs[ i ];
		}

		// Compile file
		System.out.println( argsToString( astrJavacArgs ) );
		try
		{
			// Load the compiler dynamically (so we don't need it at compile time)
			Class classJavac = Class.forName( "com.sun.tools.javac.Main" );
			Class[] aclassParamTypes = new Class[] { String[].class };
			Method methodJavacRun = classJavac.getDeclaredMethod( "compile", aclassParamTypes );
			
			// Run the compiler
			Object objRes = methodJavacRun.invoke( null, new Object[]{ astrJavacArgs2 } );
			return ((Integer)objRes).intValue();
		}
		catch( ClassNotFoundException e )
		{
			if( bShowToolsErrors )
			{
				e.printStackTrace();
				System.err.println();
			}
		}
		catch( Throwable e )
		{
			if( bShowToolsErrors )
			{
				e.printStackTrace();
				System.err.println();
			}
		}

		// Reached whenever the in-process path threw anything, including a failed cast of its
		// result, so the file may then be compiled again by the javac found on the process path. A
		// non-zero result from the in-process compiler is returned above and never falls back to
		// this.
		return executeCommand( astrJavacArgs );
	}
	
	private static boolean areToolsInClassPath()
	{
		try
		{
			// Load the compiler dynamically (so we don't need it at compile time)
			Class.forName( "com.sun.tools.javac.Main" );
			return true;
		}
		catch( Throwable e )
		{
			return false;
		}

	}
	
	private static int executeCommand( String[] astrArgs )
		throws IOException, InterruptedException
	{
		Process procJavac = Runtime.getRuntime().exec( astrArgs );

		StreamPumper stdoutPumper = new StreamPumper( procJavac.getInputStream(), System.out );
		StreamPumper stderrPumper = new StreamPumper( procJavac.getErrorStream(), System.err );
		// Both pumpers start before waitFor so the child's output and error pipes are read while
		// it runs; a child that fills an unread pipe blocks, and waitFor would never return.
		stdoutPumper.start();
		stderrPumper.start();

		procJavac.waitFor();

		// Joined after waitFor so all remaining output has been copied before the exit code is
		// returned.
		stdoutPumper.join();
		stderrPumper.join();
		
		return procJavac.exitValue();
	}

	/**
	 * Displays help over stderr.
	 */
	private static void showUsageInformation()
	{
		// Note: Make sure that if you change any of the options here, you too
		//       change the descriptions wherever they exist as comments.
		
		System.err.println( "Usage:" );
		System.err.println( "    jmake [options] [parameters] [- [sub-process-parameters]]" );
		System.err.println( "" );
		System.err.println( "All options but the first one specified on the command line must be prefixed" );
		System.err.println( "with one or two hythens, for example \"--help\". The first argument will always" );
		System.err.println( "be interpretted as an option rather than a parameter regardless whether it has" );
		System.err.println( "the option prefix specified or not." );
		System.err.println( "" );
		System.err.println( "If you wish to pass parameters to any sub-processes created by JMake (for" );
		System.err.println( "example \"-deprecation\" to javac, you may do so by using a single hythen as a" );
		System.err.println( "seperator between the arguments you wish for JMake to interpret and those you" );
		System.err.println( "wish to be passed to the sub-process. For example: \"jmake all - -deprecation\"." );
		System.err.println( "" );
		System.err.println( "Note that any filespecs you pass to JMake should probably be wrapped in double-" );
		System.err.println( "quotes to prevent your shell from expanding any wildcards. Otherwise features" );
		System.err.println( "such as recursive matching will likely not work." );
		System.err.println( "" );
		System.err.println( "" );
		System.err.println( "JMake has several modes of operation:" );
		System.err.println( "    (default):    Compiles java source files." );
		System.err.println( "    clean:        Removes .class files from the working directory." );
		System.err.println( "    docs:         Generates javadoc documentation." );
		System.err.println( "    jar:          Creates JAR files." );
		System.err.println( "" );
		System.err.println( "" );
		
		System.err.println( "The following applies to all modes:" );
		System.err.println( "" );
		System.err.println( "    --no-stderr:  redirect stderr to stdout" );
		System.err.println( "" );
		System.err.println( "    --version:    Show version and license message" );
		System.err.println( "" );
		System.err.println( "    --help:       Show this screen" );
		System.err.println( "" );
		System.err.println( "" );
		
		System.err.println( "The following appies to the default (compilation) mode:" );
		System.err.println( "" );
		System.err.println( "    --all:        Compile all files (default action is to only compile java" );
		System.err.println( "                  files which are newer than their corresponding class files or" );
		System.err.println( "                  for which no class file exists)" );
		System.err.println( "" );
		System.err.println( "" );
		
		System.err.println( "The following appies to the \"clean\" mode:" );
		System.err.println( "" );
		System.err.println( "jmake clean [--all] [--read-only] [filespec]" );
		System.err.println( "" );
		System.err.println( "Removes all .class files for which a corresponding .java exists. For any" );
		System.err.println( "class file found without a matching source file, a warning is generated." );
		System.err.println( "" );
		System.err.println( "    --all:        All .class files are removed regardless if any corresponding" );
		System.err.println( "                  .java file exists." );
		System.err.println( "" );
		System.err.println( "    --read-only:  Any read-only files will be deleted instead of skipped." );
		System.err.println( "                  A warning is generated when this flag is not used and a" );
		System.err.println( "                  read-only file is encountered." );
		System.err.println( "" );
		System.err.println( "    --verbose:    Verbosely shows what files are being deleted" );
		System.err.println( "" );
		System.err.println( "    filespec:     If filespec is specified then the files matching the the" );
		System.err.println( "                  filespec will be removed after the normal .class deletion" );
		System.err.println( "                  has occured." );
		System.err.println( "" );
		System.err.println( "" );
		
		System.err.println( "The following appies to the \"docs\" mode:" );
		System.err.println( "" );
		System.err.println( "jmake docs [dest-dir]" );
		System.err.println( "" );
		System.err.println( "    dest-dir:     Optional parameter which is the location to put the" );
		System.err.println( "                  resulting javadoc documention files. If this option is" );
		System.err.println( "                  ommitted then a default of \"docs\" will be used." );
		System.err.println( "" );
		System.err.println( "" );
		
		System.err.println( "The following appies to the \"jar\" mode:" );
		System.err.println( "" );
		System.err.println( "jmake jar [--exclude] [jarname.jar [Main [filespec]]]" );
		System.err.println( "" );
		System.err.println( "Creates a jar file with an automaticly generated manifest file." );
		System.err.println( "" );
		System.err.println( "    jarname.jar:  The name of the jar file to generate. The jar filename will" );
		System.err.println( "                  be auto detected if ommitted (the name of the current" );
		System.err.println( "                  directory)" );
		System.err.println( "" );
		System.err.println( "    Main:         The name of the main class file. The main class will be auto" );
		System.err.println( "                  detected if ommited. The order of detection is as follows:" );
		System.err.println( "" );
		System.err.println( "                      1. Any class called Main or Startup." );
		System.err.println( "" );
		System.err.println( "                      2. Any class with the same name as the jar file." );
		System.err.println( "" );
		System.err.println( "                      3. Any single class contained within it's own package." );
		System.err.println( "" );
		System.err.println( "                  Any class without a main method of the correct signature" );
		System.err.println( "                  will be ignored.  If a search returns multiple results, then" );
		System.err.println( "                  any classes not in the highest package in the hierarchy will" );
		System.err.println( "                  be ignored.  If more than one possible match is found, an" );
		System.err.println( "                  error will result." );
		System.err.println( "" );
		System.err.println( "    filespec:     Zero or more files may be specified at the end of the" );
		System.err.println( "                  command line (and can contain relative paths and/or" );
		System.err.println( "                  wildcards). Only files matching these filespecs will be" );
		System.err.println( "                  included in the resulting jar file instead of including all" );
		System.err.println( "                  files.  No check will be made to confirm if the main" );
		System.err.println( "                  class file is included or not.  If no filespecs are" );
		System.err.println( "                  specified, then all files in the current directory" );
		System.err.println( "                  (recusively) will be included in the resulting jar file." );
		System.err.println( "" );
		System.err.println( "    --exclude:    If specified then the filespec shall be used to exclude" );
		System.err.println( "                  files and/or directories from the jar file instead of being" );
		System.err.println( "                  included." );
		System.err.println( "" );
		System.err.println( "    --verbose:    Verbosely shows what settings are being used" );
	}

	public static void main( String[] astrArgs )
		throws Exception
	{
		CommandLineParser parser = new CommandLineParser( astrArgs );

		// Check for global things first
		final String[] astrGlobal = new String[] { "no-stderr", "version", "help", "?" };
		CommandLineParser.OptionsCheckResult result
			= parser.checkForOptions( astrGlobal, null, false );
		// Each index lines up with the position in astrGlobal and is -1 when the option is absent;
		// reordering the array means updating these indexes.
		boolean bNoStderr = result.iOptionIndexes[0] > -1;
		boolean bVersion = result.iOptionIndexes[1] > -1;
		boolean bHelp = (result.iOptionIndexes[2] > -1)
			|| (result.iOptionIndexes[3] > -1);

		// Handle global things first
		if( bNoStderr )
			System.setErr( System.out );
		if( bHelp )
		{
			showUsageInformation();

			// If tools aren't in class path, display warning about the way things are
			if( areToolsInClassPath() == false )
			{
				System.err.println();
				System.err.println();
				System.err.println( "Warning: tools.jar is not in the class path. To improve compilation" );
				System.err.println( "performance, you should add $JDK/lib/tools.jar to your class path. The shell" );
				System.err.println( "script which came with JMake should do this automaticly as long as your JDK" );
				System.err.println( "environment variable is set correctly." );
			}

			// Exit program
			System.exit( 1 );
		}
		if( bVersion )
		{
			System.out.println( strLicense );
			System.exit( 1 );
		}

		// Check for various modes of operation:
		//    --docs           Generate javadoc files
		//    --jar            Create a jar file
		//    --clean          Get rid of the .class files
		//    (none of above)  Do normal java compile
		result = parser.checkForOptions( new String[]{ "clean", "docs", "jar" }, astrGlobal, false );
		// Checked before the single flags so "clean docs" is rejected rather than treated as
		// clean.
		boolean bModeAmbiguous = result.iNumMatchesFound > 1;
		boolean bModeClean = result.iOptionIndexes[0] > -1;
		boolean bModeDocs = result.iOptionIndexes[1] > -1;
		boolean bModeJar = result.iOptionIndexes[2] > -1;
		if( bModeAmbiguous )
		{
			System.err.println( "jmake: mode selection ambiguous." );
			System.exit( 1 );
		}
		else if( bModeClean )
			doClean( parser, astrGlobal );
		else if( bModeDocs )
			doDocs( parser, astrGlobal );
		else if( bModeJar )
			doJar( parser, astrGlobal );
		else
			doCompile( parser, astrGlobal );
	}

	private static void checkForInvalidOption( CommandLineParser parser, CommandLineParser.OptionsCheckResult result )
	{
		if( result.iFirstInvalidOptionIndex > -1 )
		{
			// The index refers to parser.getOptions(), not to the raw arguments.
			String strInvalidOption = (String)parser.getOptions().get( result.iFirstInvalidOptionIndex );
			System.err.println( "jmake: unrecognized option: " + strInvalidOption );
			System.exit( 1 );
		}
	}

	private static void unexpectedParam( String strParam )
	{
		System.err.println( "jmake: unexpected parameter: " + strParam );
		System.exit( 1 );
	}

	private static void checkForAnyParams( CommandLineParser parser, int iLimit )
	{
		Vector vectorParams = parser.getParams();
		// iLimit is how many parameters are allowed; the first one beyond it ends the program, so
		// 0 rejects all and 1 permits one.
		for( int i = iLimit; i < vectorParams.size(); ++i )
			unexpectedParam( (String)vectorParams.get( i ) );
	}

	private static void checkForAnySubProcessArguments( CommandLineParser parser )
	{
		if( parser.getSubProcessArguments().length > 0 )
		{
			System.err.println( "jmake: sub process arguments not supported in this context" );
			System.exit( 1 );
		}
	}

	private static void doCompile( CommandLineParser parser, String[] astrGlobal )
		throws Exception
	{
		// Get admin options
		CommandLineParser.OptionsCheckResult result
			= parser.checkForOptions( new String[] { "all" }, astrGlobal, true );
		checkForInvalidOption( parser, result );
		boolean bCompileAll = result.iOptionIndexes[0] > -1;

		// Get params
		checkForAnyParams( parser, 0 );

		// Get sub process arguments
		String[] astrSubProcessArgs = parser.getSubProcessArguments();

		// Create search object
		JavaSourceFileFilter filter = new JavaSourceFileFilter( bCompileAll );
		FileIterator iterator = new FileIterator( ".", filter );
		
		// Compile all those files!
		String strFilename;
		// Stops at the first failed file and exits with its compiler's code; later files are not
		// compiled.
		while( (strFilename = iterator.next()) != null )
		{
			int iExitCode = compileFile( strFilename, astrSubProcessArgs );
			if( iExitCode != 0 )
			{
				System.err.println( "Error compiling " + strFilename );
				System.exit( iExitCode );
			}
		}
		
		System.exit( 0 );
	}

	private static void doClean( CommandLineParser parser, String[] astrGlobal )
	{
		// Get admin options
		CommandLineParser.OptionsCheckResult result
			= parser.checkForOptions( new String[] { "clean", "all", "read-only", "verbose" }, astrGlobal, true );
		checkForInvalidOption( parser, result );
		checkForAnySubProcessArguments( parser );
		boolean bAll = result.iOptionIndexes[1] > -1;
		boolean bReadOnly = result.iOptionIndexes[2] > -1;
		boolean bVerbose = result.iOptionIndexes[3] > -1;

		// Get params
		Vector vectorParams = parser.getParams();

		// Used to set the termination exit code
		boolean bError = false;

		// Search for all files with a .class extension
		CustomFileFilter filterClassFiles = new CustomFileFilter( "class" );
		FileIterator iteratorClassFiles = new FileIterator( ".", filterClassFiles );
		boolean bClassFileFound = false;
		String strFilename;
		if( bVerbose )
			System.out.println( "Removing .class files..." );
		while( (strFilename = iteratorClassFiles.next()) != null )
		{
			bClassFileFound = true;

			// Create .java filename
			String strJavaFilename = getJavaFilename( strFilename );

			// Check to see if the .java exists for the class file
			File fileClass = new File( strFilename );
			File fileJava = new File( strJavaFilename );
			boolean bJavaFileExists = fileJava.exists();

			// If .java exists, or if all files are to be removed, then remove them
			if( bAll || bJavaFileExists )
			{
				// A read-only file is skipped with a warning unless --read-only was given; the run
				// continues but ends with exit code 1.
				if( ! fileClass.canWrite() && ! bReadOnly )
				{
					System.err.println( "Warning: Not removing read-only file: " + strFilename );
					bError = true;
				}
				else
				{
					if( bVerbose )
						System.out.println( strFilename );
					fileClass.delete();
				}
			}
			else
			{
				// Class files without matching source are kept unless --all was given, and they
				// also set the error exit code.
				System.err.println( "Warning: Not removing source-less file: " + strFilename );
				bError = true;
			}
		}

		// If no class files found, display message
		if( ! bClassFileFound && bVerbose )
			System.err.println( "No class files found to remove." );

		// Delete the files specified by the filespecs as well if specified
		int i = 0;
		// Filespecs are handled only after the class file pass, so they see the directory after
		// those deletions.
		while( i < vectorParams.size() )
		{
			String strFilespec = (String)vectorParams.get( i++ );
			if( bVerbose )
				System.out.println( "Removing " + strFilespec + "..." );
			WildcardFileFilter filter = new WildcardFileFilter( strFilespec );

			FileIterator iterator = new FileIterator( ".", filter );
			boolean bAnyFound = false;
			String strFilename2;
			while( (strFilename2 = iterator.next()) != null )
			{
				bAnyFound = true;
				File fileToRemove = new File( strFilename2 );
				if( ! fileToRemove.canWrite() && ! bReadOnly )
				{
					System.err.println( "Warning: Not removing read-only file: " + strFilename2 );
					bError = true;
				}
				else
				{
					if( bVerbose )
						System.out.println( strFilename2 );
					fileToRemove.delete();
				}
			}

			if( bAnyFound == false && bVerbose )
				System.err.println( "No matches for \"" + strFilespec + "\"" );
		}

		// Exit code 1 if any file was skipped, even if all others were removed.
		System.exit( bError ? 1 : 0 );
	}
	
	private static String getJavaFilename( String strClassFilename )
	{
		String strJavaFilename;
		
		// Create .java filename (inner classes map to their outer class's source)
		strClassFilename = strClassFilename.substring( 0, strClassFilename.length() - ".class".length() );
		// The first '$' of the file name marks an inner class, so "pkg/Outer$In$Deep.class" maps to
		// "pkg/Outer.java". The name must end in ".class"; the suffix is cut by length without
		// checking.
		int iPos = strClassFilename.indexOf( '$', strClassFilename.lastIndexOf( File.separatorChar ) + 1 );
		if( iPos > -1 )
			strClassFilename = strClassFilename.substring( 0, iPos );
		strJavaFilename = strClassFilename + ".java";
		
		return strJavaFilename;
	}
	
	private static String getCurrentDirName()
	{
		// The empty path resolves to the working directory, so in "/home/u/proj" this returns
		// "proj".
		return new File( "" ).getAbsoluteFile().getName();
	}
	
	private static boolean hasMainMethod( Class classToCheck )
	{
		try
		{
			// Simple check to see if the main method exists
			Method methodMain = classToCheck.getDeclaredMethod( "main", new Class[]{ String[].class } );
			
			// Check modifiers
			if( Modifier.isStatic( methodMain.getModifiers() ) == false
					|| Modifier.isPublic( methodMain.getModifiers() ) == false
					|| methodMain.getReturnType().isPrimitive() == false
					|| methodMain.getReturnType().toString().equals( "void" ) == false )
				return false;

			return true;
		}
		catch( Throwable ex )
		{
			return false;
		}
	}
	
	private static boolean hasMainMethod( File fileClass )
	{
		try
		{
			// Make class file names to class names
			String strClassFilename = fileClass.toString();
			// Class.forName needs a path relative to a class path root: "pkg/App.class" becomes
			// "pkg.App". Loading this way also runs the class's static initializers.
			Class classToCheck = Class.forName( strClassFilename.substring( 0, strClassFilename.length()
				- ".class".length() ).replace( File.separatorChar, '.' ) );

			return hasMainMethod( classToCheck );
		}
		catch( Throwable ex )
		{
			// Show warning
			System.err.println( "Warning: Error loading " + fileClass + ": " + ex );
		}

		// If an error occured, most likely the class does not exist or it was not loadable
		return false;
	}
	
	// Note the name is a bit confusing... but the class names are sorted by
	// how many directories their class file files are down. e.g. a class in
	// the current directory will sort before one in a subdirectory. This is
	// the spot to make any modifications to how the files are sorted.
	private static Comparable getMainClassKey( String strFilename )
	{
		int iCount = 0;
		int iPos = -1;
		// File normalizes the path to the platform separator before counting.
		strFilename = new File( strFilename ).toString();
		do
		{
			// Counts separators plus one: "App.class" gives 1 and "a/b/App.class" gives 3. The
			// TreeMap sorts these Integer keys ascending, so the shallowest classes come first.
			iPos = strFilename.indexOf( File.separatorChar, iPos + 1 );
			++iCount;
		}
		while( iPos != -1 );
		return new Integer( iCount );
	}
	
	private static void addMainClassChoice( SortedMap mapSorted, String strFilename )
	{
		Object key = getMainClassKey( strFilename );
		Vector vector = (Vector)mapSorted.get( key );
		if( vector == null )
		{
			vector = new Vector();
			mapSorted.put( key, vector );
		}
		vector.add( strFilename );
	}

	private static String getMainClassBestChoice( SortedMap mapSorted )
	{
		Iterator iterator = mapSorted.values().iterator();
		if( iterator.hasNext() )
		{
			Vector vector = (Vector)iterator.next();
			// Only the shallowest depth group is looked at, and it yields a class only if it holds
			// exactly one candidate; a tie returns null. For "pkg/App.class" the result is
			// "pkg.App".
			if( vector.size() == 1 )
			{
				String strFilename = (String)vector.get( 0 );
				return strFilename.substring( 0, strFilename.length() - ".class".length() )
					.replace( File.separatorChar, '.' );
			}
		}
		
		return null;
	}
	
	/**
	 * Tries to locate the main class of the jar.
	 * 
	 * If the method was unsuccesful the program exits.
	 */
	private static String getMainClassName( String strJarFilename )
		throws ClassNotFoundException
	{
		// Create the filefilter which searches for class files
		CustomFileFilter filter = new CustomFileFilter( "class" );

		// First, look for classes called 'Main.class' or 'Startup.class'
		FileIterator iterator = new FileIterator( ".", filter );
		String strMainClassFile;
		// Filename to TreeMap (sorted(implicitly) by filename directory depth
		// (number of File.separatorChar in the filename)
		TreeMap mapSorted = new TreeMap();
		while( (strMainClassFile = iterator.next()) != null )
		{
			File fileClass = new File( strMainClassFile );
			if( fileClass.getName().equals( "Main.class" ) == false
				&& fileClass.getName().equals( "Startup.class" ) == false )
				continue;
			if( hasMainMethod( fileClass ) )
				addMainClassChoice( mapSorted, strMainClassFile );
		}
		// Null means no match or a tie at the shallowest depth; either way the next, broader
		// search runs rather than failing here.
		String strMainClass = getMainClassBestChoice( mapSorted );
		if( strMainClass != null )
			return strMainClass;

		// Second case for getting main class name: Find the
		// name of the jar file and see if a class exists for
		// it with a main method.
		// First: Make sure the jar file's .jar suffix is removed
		String strClassFilename = strJarFilename.substring( 0, strJarFilename.length() - ".jar".length() );
		strClassFilename = strClassFilename + ".class";	// Append the .class suffix
		// Search for the class files in the current working directory (recursive)
		iterator = new FileIterator( ".", filter );
		// Filename to TreeMap (sorted(implicitly) by filename directory depth
		// (number of File.separatorChar in the filename)
		mapSorted = new TreeMap();
		while( (strMainClassFile = iterator.next()) != null )
		{
			File fileClass = new File( strMainClassFile );
			if( fileClass.getName().equals( strClassFilename ) == false )
				continue;
			if( hasMainMethod( fileClass ) )
				addMainClassChoice( mapSorted, strMainClassFile );
		}
		strMainClass = getMainClassBestChoice( mapSorted );
		if( strMainClass != null )
			return strMainClass;
		
		// Last case for getting main class: try to find any class
		// that has a main method somewhere in the working directory
		iterator = new FileIterator( ".", filter );
		mapSorted = new TreeMap();
		while( (strMainClassFile = iterator.next()) != null )
		{
			File fileClass = new File( strMainClassFile );
			if( hasMainMethod( fileClass ) )
				addMainClassChoice( mapSorted, strMainClassFile );
		}
		strMainClass = getMainClassBestChoice( mapSorted );
		if( strMainClass != null )
			return strMainClass;
		
		// No main class could be detected
		System.err.println( "jmake: Unable to detect Main class" );
		// exit never returns; the return only satisfies the compiler.
		System.exit( 1 );
		return null;
	}

	private static boolean rightEquals( String strMain, String strRight )
	{
		if( strMain.length() < strRight.length() )
			return false;
		
		return strMain.substring( strMain.length() - strRight.length() ).equals( strRight );
	}

	private static void doJar( CommandLineParser parser, String[] astrGlobal )
		throws Exception
	{
		// Get admin options
		CommandLineParser.OptionsCheckResult result
			= parser.checkForOptions( new String[] { "jar", "exclude", "verbose" }, astrGlobal, true );
		checkForInvalidOption( parser, result );
		checkForAnySubProcessArguments( parser );
		boolean bExcludeFiles = result.iOptionIndexes[1] > -1;
		boolean bVerbose = result.iOptionIndexes[2] > -1;

		// Get parameters
		Vector vectorParams = parser.getParams();
		// Note the jar file as the first parameter
		if( vectorParams.size() < 1 )
			vectorParams.add( getCurrentDirName() + ".jar" );
		String strJarFilename = (String)vectorParams.get( 0 );
		// Only strJarFilename gets the suffix; vectorParams still holds the name as typed. "tool"
		// becomes "tool.jar".
		if( ! rightEquals( strJarFilename.toLowerCase(), ".jar" ) )
			strJarFilename += ".jar";
		// The main class is the second parameter. If no parameter then
		// the main class will be found and used
		if( vectorParams.size() < 2 )
			vectorParams.add( getMainClassName( new File( strJarFilename ).getName() ) );
		// Store the main class
		String strMainClass = (String)vectorParams.get( 1 );
		// Note the files specifications to include in the jar (if any) as
		// the remaning parameters (if any)
		Vector vectorIncludeFilespecs = (Vector)vectorParams.clone();
		// Both removals are safe only because the defaults above guarantee at least two
		// parameters. The clone leaves the jar name and main class in vectorParams while this copy
		// keeps just the filespecs.
		vectorIncludeFilespecs.removeElementAt( 0 );	// Skip jar parameter
		vectorIncludeFilespecs.removeElementAt( 0 );	// Skip Main parameter

		// Check existence of main class
		try
		{
			Class classMain = Class.forName( strMainClass );
			// Display warning if needed
			if( hasMainMethod( classMain ) == false )
			{
				System.err.println( "Warning: The main class, " + strMainClass
					+ ", does not have a main method" );
			}
		}
		catch( ClassNotFoundException exClassNotFound )
		{
			System.err.println( "Warning: The main class, " + strMainClass
				+ ", does not seem to exist" );
		}
		catch( Throwable ex )
		{
			// Some other error...
			System.err.println( "Warning: Unable to get information on main class: " + strMainClass );
		}

		// Store all filenames involved
		Vector vectorFiles = new Vector();

		// If no filespecs, then include all files regardless if we are
		// excluding or not.
		if( vectorIncludeFilespecs.size() == 0 || bExcludeFiles )
		{
			FileIterator iterator = new FileIterator( ".", null );
			String strFilename;
			while( (strFilename = iterator.next()) != null )
				vectorFiles.add( strFilename );
		}
		
		// If filespecs added, then add only those
		if( vectorIncludeFilespecs.size() > 0 )
		{
			for( int i = 0; i < vectorIncludeFilespecs.size(); ++i )
			{
				String strFilespec = (String)vectorIncludeFilespecs.get( i );
				
				WildcardFileFilter filter = new WildcardFileFilter( strFilespec );
				FileIterator iterator = new FileIterator( ".", filter );
				boolean bFilesFound = false;
				String strFilename;
				while( (strFilename = iterator.next()) != null )
				{
					bFilesFound = true;
					
					// Never include the jar file in itself
					if( strFilename.equals( strJarFilename ) )
						continue;

					if( bExcludeFiles == false )
						vectorFiles.add( strFilename );
					else
					{
						// If we're excluding files, and we found a match, then we need to
						// exclude it. We can do this simply if we are using Vectors and
						// the fact that the FileIterator only returns a filename once.
						vectorFiles.remove( strFilename );
					}
				}
				
				// Dispay filespec warning
				if( bFilesFound == false && bVerbose )
				{
					System.err.println( "Warning: No matches for \""
						+ strFilespec + "\"" );
				}
			}
		}
		// If the file being created is in the memory included files list, remove it
		vectorFiles.remove( strJarFilename );
		
		// Create manifest
		File fileManifest = File.createTempFile( "jmake", null );
		OutputStream osManifest = new FileOutputStream( fileManifest );
		PrintStream stream = new PrintStream( osManifest );
		// println ends every line, the last included, with a newline; jar ignores a final manifest
		// line without one, which would drop Main-Class.
		stream.println( "Manifest-Version: 1.0" );
		stream.println( "Main-Class: " + strMainClass );
		stream.close();
		osManifest.close();
		// Covers exits through an exception before the explicit delete after runJar.
		fileManifest.deleteOnExit();

		// Create a list of filenames for jar to use
		File fileFileList = File.createTempFile( "jmake", null );
		OutputStream osFileList = new FileOutputStream( fileFileList );
		PrintStream streamFileList = new PrintStream( osFileList );
		for( int i = 0; i < vectorFiles.size(); ++i )
		{
			// Note that jar requires the "/" and not "\" for zip compatability.
			// This code should be compatiable for all systems where File.separatorChar
			// is not "/".
			streamFileList.println( '"' + vectorFiles.get( i ).toString().replace( '\\', '/' ) + '"' );
		}
		streamFileList.close();
		osFileList.close();
		fileFileList.deleteOnExit();

		// Run jar
		// Display out final arguments for information to user
		if( bVerbose )
		{
			System.out.println( "Jar Filename:    " + strJarFilename );
			System.out.println( "Main Class:      " + strMainClass );
			System.out.println( "Number of Files: " + vectorFiles.size() );
		}

		// Show warning is no files selected
		if( vectorFiles.size() == 0 )
		{
			System.err.println( "Warning: No files selected" );
		}
		
		// Run jar
		String[] astrArgs = new String[]
		{
			"cfm"		// Options for creating jar with the specified manifest
			, strJarFilename
			, fileManifest.getAbsoluteFile().toString()	// The manifest filename to use
				// The list of all files to include in jar
				, "@" + fileFileList.getAbsoluteFile().toString()
		};
		// In "cfm", "f" and "m" take the next two arguments in that order, jar file then manifest,
		// so the array order must follow the letters. The "@" argument makes jar read the file
		// names from the list file.
		if( bVerbose )
			System.out.println( "jar " + argsToString( astrArgs ) );
		// jar runs in this JVM; unlike compile and javadoc there is no external fallback, so if
		// sun.tools.jar.Main cannot be loaded the exception leaves main.
		int iResult = runJar( astrArgs );
		
		// Clean up
		fileManifest.delete();
		fileFileList.delete();
		
		System.exit( iResult );
	}

	private static void doDocs( CommandLineParser parser, String[] astrGlobal )
		throws Exception
	{
		// Get admin options
		CommandLineParser.OptionsCheckResult result
			= parser.checkForOptions( new String[] { "docs" }, astrGlobal, true );
		checkForInvalidOption( parser, result );
		// At most one parameter is allowed: the output directory.
		checkForAnyParams( parser, 1 );

		// Get output directory
		String strOutputDir;
		Vector vectorParams = parser.getParams();
		if( vectorParams.size() == 0 )
			vectorParams.add( "docs" );
		strOutputDir = (String)vectorParams.get( 0 );

		// Get sub process arguments
		String[] astrSubProcessArgs = parser.getSubProcessArguments();

		// Get all java source files
		JavaSourceFileFilter filter = new JavaSourceFileFilter( true );
		FileIterator iterator = new FileIterator( ".", filter );
		HashSet setPackages = new HashSet();
		String strFilename;
		while( (strFilename = iterator.next()) != null )
		{
			File fileSource = new File( strFilename );
			String strParent = fileSource.getParent();
			// A source in the root directory has no parent and goes to javadoc as a file name;
			// others become package names, so "com/x/A.java" gives "com.x". The set passes each
			// package once, in no fixed order.
			if( strParent == null )
				setPackages.add( strFilename );
			else
				setPackages.add( strParent.replace( File.separatorChar, '.' ) );
		}

		// Run javadoc
		int iExitCode = runJavadoc( strOutputDir, (String[])setPackages.toArray( new String[ 0 ] ), astrSubProcessArgs );
		System.exit( iExitCode );
	}
	
	private static int runJavadoc( String strOutputDir, String[] astrPackages, String[] astrSubProcessArgs )
		throws IOException, InterruptedException
	{
		// Create arguments
		String[] astrJavadocArgs = new String[ 2 + astrSubProcessArgs.length + astrPackages.length ];
		astrJavadocArgs[0] = "-d";
		astrJavadocArgs[1] = strOutputDir;
		for( int i = 0; i < astrSubProcessArgs.length; ++i )
			astrJavadocArgs[ i + 2 ] = astrSubProcessArgs[ i ];
		for( int i = 0; i < astrPackages.length; ++i )
			astrJavadocArgs[ i + 2 + astrSubProcessArgs.length ] = astrPackages[ i ];
		String[] astrArgs = new String[ 1 + astrJavadocArgs.length ];
		astrArgs[0] = "javadoc";
		for( int i = 0; i < astrJavadocArgs.length; ++i )
			astrArgs[ i + 1 ] = astrJavadocArgs[ i ];
		
		// Print arguments
		System.out.println( argsToString( astrArgs ) );

		try
		{
			// Load javadoc dynamically (so we don't need it at compile time)
			Class classJavadoc = Class.forName( "com.sun.tools.javadoc.Main" );
			Class[] aclassParamTypes = new Class[] { String[].class };
			Method methodJavadocRun = classJavadoc.getDeclaredMethod( "execute", aclassParamTypes );
			
			// Run javadoc
			Object objRes = methodJavadocRun.invoke( null, new Object[]{ astrJavadocArgs } );
			return ((Integer)objRes).intValue();
		}
		catch( ClassNotFoundException e )
		{
			if( bShowToolsErrors )
			{
				e.printStackTrace();
				System.err.println();
			}
		}
		catch( Throwable e )
		{
			if( bShowToolsErrors )
			{
				e.printStackTrace();
				System.err.println();
			}
		}

		// Reached whenever the in-process javadoc could not be loaded or threw.
		return executeCommand( astrArgs );
	}

	/**
	 * Run the jar.
	 * 
	 * @param strArgs the arguments to pass to jar on the command line
	 */
	private static int runJar( String[] strArgs )
		throws Exception
	{
		// Reflect
		Class jarMainClass = Class.forName("sun.tools.jar.Main");
		
		// Create constructor args list
		Class[] params = new Class[3];
		params[0] = PrintStream.class;
		params[1] = PrintStream.class;
		params[2] = String.class;
		// The constructor takes the output stream, the error stream and the program name.
		Object obj = jarMainClass.getDeclaredConstructor(params).newInstance(
				new Object[] { System.out, System.err, "jar" } );

		// Create jar method args list
		Class[] aclassParamTypes = new Class[] { String[].class };
		Method methodJarRun = jarMainClass.getDeclaredMethod( "run", aclassParamTypes );

		// Run the command
		Object objRes = methodJarRun.invoke( obj, new Object[]{ strArgs } );
		// run reports success as true, mapped to exit code 0; false maps to 1.
		return ((Boolean)objRes).booleanValue() == true ? 0 : 1;
	}
}
