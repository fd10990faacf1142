/*
 * Checks CommandLineParser's option lookup through checkForOptions and its splitting of the
 * arguments at a lone "-".
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class CommandLineParserTest {

	private static CommandLineParser.OptionsCheckResult check (String[] astrArgs, String[] astrQuery, String[] astrIgnore, boolean bStop)
	{
		return new CommandLineParser (astrArgs).checkForOptions (astrQuery, astrIgnore, bStop);
	}

	@Test
	public void optionIndexesAndMatchCount ()
	{
		String[] astrArgs = { "clean", "--all", "param", "-all", "--verbose" };
		// Indexes count options only, not raw arguments: "param" is a parameter, so "--verbose",
		// the fifth argument, reports 3. Two of the three query names are found, and "clean" is
		// not queried, so it is the first invalid option, at 0.
		CommandLineParser.OptionsCheckResult result = check (astrArgs, new String[] { "verbose", "all", "none" }, null, false);
		assertArrayEquals (new int[] { 3, 1, -1 }, result.iOptionIndexes);
		assertEquals (2, result.iNumMatchesFound);
		assertEquals (0, result.iFirstInvalidOptionIndex);
	}

	@Test
	public void firstInvalidOptionWithAndWithoutStopping ()
	{
		// The options are a (0), bad (1), worse (2) and b (3).
		String[] astrArgs = { "a", "--bad", "--worse", "--b" };
		String[] astrQuery = { "a", "b" };
		CommandLineParser.OptionsCheckResult result = check (astrArgs, astrQuery, null, false);
		assertArrayEquals (new int[] { 0, 3 }, result.iOptionIndexes);
		assertEquals (1, result.iFirstInvalidOptionIndex);

		// With bStop set, scanning ends at the first invalid option, "--bad", so b at 3 is never
		// reached and reports -1.
		result = check (astrArgs, astrQuery, null, true);
		assertArrayEquals (new int[] { 0, -1 }, result.iOptionIndexes);
		assertEquals (1, result.iFirstInvalidOptionIndex);

		// Ignored names are not invalid, so scanning continues to b and no invalid index is
		// reported.
		result = check (astrArgs, astrQuery, new String[] { "bad", "worse" }, true);
		assertArrayEquals (new int[] { 0, 3 }, result.iOptionIndexes);
		assertEquals (-1, result.iFirstInvalidOptionIndex);
	}

	@Test
	public void dashSplitsOffSubProcessArguments ()
	{
		// Only the first "-" splits; everything after it, including a second "-", goes unchanged
		// to the sub process arguments.
		CommandLineParser parser = new CommandLineParser (new String[] { "docs", "dest/", "-", "--private", "-", "x" });
		assertEquals (Arrays.asList ("docs"), parser.getOptions ());
		assertEquals (Arrays.asList ("dest/"), parser.getParams ());
		assertArrayEquals (new String[] { "--private", "-", "x" }, parser.getSubProcessArguments ());

		// A trailing "-" yields an empty array, not null.
		assertArrayEquals (new String[0], new CommandLineParser (new String[] { "clean", "-" }).getSubProcessArguments ());
	}
}
