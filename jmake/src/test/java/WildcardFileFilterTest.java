/*
 * Checks WildcardFileFilter.accept for "*" and "?" patterns, exact names compared without regard
 * to case, and patterns with a directory part matched against the dir argument.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class WildcardFileFilterTest {

	private static boolean accepts (String strWildcard, String strDir, String strName)
	{
		// A null directory is passed through unchanged, so patterns without a directory part must
		// not need one.
		return new WildcardFileFilter (strWildcard).accept (strDir == null ? null : new File (strDir), strName);
	}

	@Test
	public void wildcards ()
	{
		assertTrue (accepts ("*", "./any", "thing"));
		assertTrue (accepts ("*.java", ".", "App.java"));
		assertFalse (accepts ("*.java", ".", "App.java.bak"));
		assertTrue (accepts ("a?.txt", null, "ab.txt"));
		// "?" matches exactly one character, so "abc.txt" is one too many.
		assertFalse (accepts ("a?.txt", null, "abc.txt"));
	}

	@Test
	public void exactNamesIgnoreCase ()
	{
		assertTrue (accepts ("Read.Me", "./docs", "read.ME"));
		assertFalse (accepts ("Read.Me", "./docs", "read.me2"));
	}

	@Test
	public void namesOrPathsBelowTheStartDirectory ()
	{
		// The pattern's directory part is compared with the dir argument, "./pkg", so the same
		// name under "./other" is rejected.
		assertTrue (accepts ("pkg/*.class", "./pkg", "A.class"));
		assertFalse (accepts ("pkg/*.class", "./other", "A.class"));
		assertTrue (accepts ("pkg/a.txt", "./pkg", "a.txt"));
		// A backslash works as a separator too, and the case of the name is ignored.
		assertTrue (accepts ("pkg\\A.TXT", "./pkg", "a.txt"));
	}
}
