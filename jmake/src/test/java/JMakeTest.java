/*
 * Runs the jmake script as a separate process in a fresh temporary directory, "work", and checks
 * its exit codes, output and files. The modes covered are compile, clean, docs and jar, along with
 * the global options and the error messages for bad command lines. run captures both output
 * streams for the assertions that follow. Two tests work without the script: one drives
 * StreamPumper in-process, and one runs the main methods of CommandLineParser and
 * WildcardFileFilter from the built classes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 *	Runs the jmake script as its users do, in a fresh directory "work".
 */
public class JMakeTest {

	/**
	 * The child JVM comes from the running JVM's home, so it uses the same runtime as the tests.
	 */
	private static final String JAVA = System.getProperty ("java.home") + "/bin/java";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder ();

	private File work;
	private String stdout;
	private String stderr;

	@Before
	public void setUp () throws Exception
	{
		work = tmp.newFolder ("work");
	}

	private int run (String... cmd) throws Exception
	{
		File out = new File (tmp.getRoot (), "out"), err = new File (tmp.getRoot (), "err");
		// Output goes to files rather than pipes, and is read only after waitFor. Each call
		// overwrites stdout and stderr, so they reflect only the latest command.
		int rc = new ProcessBuilder (cmd).directory (work).redirectOutput (out).redirectError (err).start ().waitFor ();
		stdout = Files.readString (out.toPath ());
		stderr = Files.readString (err.toPath ());
		return rc;
	}

	private int jmake (String... args) throws Exception
	{
		List<String> cmd = new ArrayList<> (Arrays.asList (args));
		// The script is found relative to the test's working directory and made absolute, because
		// the child process runs in work.
		cmd.add (0, new File ("jmake").getAbsolutePath ());
		return run (cmd.toArray (new String[0]));
	}

	private File file (String name)
	{
		return new File (work, name);
	}

	private void write (String name, String text) throws Exception
	{
		// Creating the parent directories lets callers write names such as "pkg/Util.java".
		file (name).getParentFile ().mkdirs ();
		Files.writeString (file (name).toPath (), text);
	}

	private List<String> jarFiles (String name) throws Exception
	{
		List<String> names = new ArrayList<> ();
		try (JarFile jar = new JarFile (file (name)))
		{
			// META-INF entries are dropped so that only the packed files are compared; sorting
			// makes the comparison independent of entry order.
			jar.stream ().filter (e -> ! e.getName ().startsWith ("META-INF/")).forEach (e -> names.add (e.getName ()));
		}
		Collections.sort (names);
		return names;
	}

	@Test
	public void compileBuildsChangedSources () throws Exception
	{
		write ("App.java", "class App {}");
		write ("pkg/Util.java", "package pkg; class Util {}");
		assertEquals (0, jmake ());
		assertTrue (file ("App.class").exists () && file ("pkg/Util.class").exists ());

		// Nothing changed since the first run, so no compile command is echoed.
		assertEquals (0, jmake ());
		assertEquals ("", stdout);

		// --all recompiles every source, and the arguments after "-" are passed to javac, as the
		// echoed commands show.
		assertEquals (0, jmake ("--all", "-", "-deprecation"));
		assertTrue (stdout.contains ("javac -deprecation App.java"));
		assertTrue (stdout.contains ("javac -deprecation pkg/Util.java"));

		write ("Bad.java", "class Bad { int x = ; }");
		assertNotEquals (0, jmake ());
		assertTrue (stderr.contains ("Error compiling Bad.java"));
	}

	@Test
	public void cleanRemovesClassFilesWithSources () throws Exception
	{
		// The inner class makes javac emit Outer$In.class, which clean must also remove although
		// no Outer$In.java exists.
		write ("Outer.java", "class Outer { class In {} }");
		write ("pkg/A.java", "package pkg; class A {}");
		write ("Stray.class", "");
		write ("pkg/x.tmp", "");
		write ("y.tmp", "");
		assertEquals (0, jmake ());
		assertTrue (file ("Outer$In.class").exists ());

		// Exit code 1 comes with the warning about Stray.class, which has no source; y.tmp is kept
		// because no pattern was given.
		assertEquals (1, jmake ("clean"));
		assertTrue (stderr.contains ("Warning: Not removing source-less file: Stray.class"));
		assertFalse (file ("Outer.class").exists () || file ("Outer$In.class").exists () || file ("pkg/A.class").exists ());
		assertTrue (file ("Stray.class").exists () && file ("y.tmp").exists ());

		// --all also removes class files that have no source, and "*.tmp" matches in
		// subdirectories too (pkg/x.tmp), while the sources stay.
		assertEquals (0, jmake ("clean", "--all", "*.tmp"));
		assertFalse (file ("Stray.class").exists () || file ("pkg/x.tmp").exists () || file ("y.tmp").exists ());
		assertTrue (file ("Outer.java").exists () && file ("pkg/A.java").exists ());
	}

	@Test
	public void docsRunsJavadoc () throws Exception
	{
		write ("App.java", "/** An app. */ public class App {}");
		write ("pkg/Util.java", "package pkg; /** A util. */ public class Util {}");
		assertEquals (0, jmake ("docs", "out"));
		assertTrue (file ("out/App.html").exists () && file ("out/pkg/Util.html").exists ());

		assertEquals (0, jmake ("docs", "-", "-quiet"));
		assertTrue (stdout.contains ("javadoc -d docs -quiet "));
		assertTrue (file ("docs/pkg/Util.html").exists ());
	}

	@Test
	public void pumperKeepsCharactersSplitAcrossReads () throws Exception
	{
		// The 'é' straddles the pumper's 512 byte reads.
		byte[] text = ("a".repeat (511) + "é\nrest").getBytes ();
		ByteArrayOutputStream out = new ByteArrayOutputStream ();
		StreamPumper pumper = new StreamPumper (new ByteArrayInputStream (text), out);
		pumper.start ();
		pumper.join ();
		// The output must match byte for byte, so the character split across two reads arrives
		// intact.
		assertArrayEquals (text, out.toByteArray ());
	}

	@Test
	public void jarPacksAndFindsMainClass () throws Exception
	{
		write ("pkg/App.java", "package pkg; public class App { public static void main (String[] a) { System.out.println (\"hello\"); } }");
		write ("pkg/Helper.java", "package pkg; class Helper {}");
		// Before compiling there is no class with a main method, so jar fails.
		assertEquals (1, jmake ("jar"));
		assertTrue (stderr.contains ("jmake: Unable to detect Main class"));

		assertEquals (0, jmake ());
		assertEquals (0, jmake ("jar"));
		// The default jar name comes from the directory, "work", and its manifest must name
		// pkg.App, since "java -jar" runs it.
		assertEquals (0, run (JAVA, "-jar", "work.jar"));
		assertEquals ("hello", stdout.trim ());
		assertEquals (Arrays.asList ("pkg/App.class", "pkg/App.java", "pkg/Helper.class", "pkg/Helper.java"), jarFiles ("work.jar"));

		// An explicit jar name, main class and pattern limit the contents to the class files.
		assertEquals (0, jmake ("jar", "classes.jar", "pkg.App", "*.class"));
		assertEquals (Arrays.asList ("pkg/App.class", "pkg/Helper.class"), jarFiles ("classes.jar"));

		// --exclude inverts the pattern: everything except *.java is packed, including the two
		// earlier jars.
		assertEquals (0, jmake ("jar", "--exclude", "nosrc.jar", "pkg.App", "*.java"));
		assertEquals (Arrays.asList ("classes.jar", "pkg/App.class", "pkg/Helper.class", "work.jar"), jarFiles ("nosrc.jar"));
	}

	@Test
	public void globalOptions () throws Exception
	{
		// Both spellings print the usage to stderr and exit with 1.
		for (String help : new String[] { "--help", "-?" })
		{
			assertEquals (1, jmake (help));
			assertTrue (stderr.startsWith ("Usage:"));
			assertTrue (stderr.contains ("using a single hythen as a\nseperator between the arguments"));
		}

		assertEquals (1, jmake ("--version"));
		assertTrue (stdout.startsWith ("JMake version 1.1.0"));

		// --no-stderr sends the usage text to stdout, leaving stderr empty.
		assertEquals (1, jmake ("--no-stderr", "--help"));
		assertTrue (stdout.startsWith ("Usage:"));
		assertEquals ("", stderr);
	}

	@Test
	public void invalidCommandLines () throws Exception
	{
		// Each bad command line pairs with the single stderr message at the same index, and each
		// exits with 1.
		String[][] astrArgs = { { "clean", "--docs" }, { "--bogus" }, { "docs", "a", "b" }, { "clean", "-", "-x" } };
		String[] astrExpected = {
			"jmake: mode selection ambiguous.",
			"jmake: unrecognized option: bogus",
			"jmake: unexpected parameter: b",
			"jmake: sub process arguments not supported in this context" };
		for (int x = 0; x < astrArgs.length; x++)
		{
			assertEquals (1, jmake (astrArgs [x]));
			assertEquals (astrExpected [x], stderr.trim ());
		}
	}

	@Test
	public void testers () throws Exception
	{
		String classes = new File ("target/classes").getAbsolutePath ();
		// With no arguments, the main method prints the parse of six sample command lines,
		// compared here line by line.
		assertEquals (0, run (JAVA, "-cp", classes, "CommandLineParser"));
		assertArrayEquals (new String[] {
			"CommandLineParser [ options = [], params = [], subProcessArguments = [] ]",
			"CommandLineParser [ options = [\"docs\"], params = [\"dest/\"], subProcessArguments = [\"-private\"] ]",
			"CommandLineParser [ options = [], params = [], subProcessArguments = [] ]",
			"CommandLineParser [ options = [], params = [], subProcessArguments = [\"-deprecation\"] ]",
			"CommandLineParser [ options = [\"clean\"], params = [], subProcessArguments = [] ]",
			"CommandLineParser [ options = [\"all\", \"test\"], params = [], subProcessArguments = [] ]" },
			stdout.split ("\n"));

		assertEquals (0, run (JAVA, "-cp", classes, "WildcardFileFilter", "*.java", "Foo.java"));
		assertTrue (stdout.contains ("Result:      true"));
	}
}
