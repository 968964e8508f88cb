/*
 * Checks that FontText.parseText wraps at spaces to a pixel width, breaks at byte -2, and splits a
 * word wider than the line.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class FontTextTest {

	/**
	 * parsed holds start and end offsets in pairs; each pair becomes one line followed by a bar.
	 */
	private static String lines(byte[] txt, short[] parsed) {
		StringBuffer s = new StringBuffer();
		for(int i = 0; i < parsed.length; i += 2)
			s.append(new String(txt, parsed[i], parsed[i + 1] - parsed[i])).append('|');
		return s.toString();
	}

	@Test
	public void wrapsAtSpacesToTheWidthAndBreaksAtMinusTwo() {
		Play.game();
		byte[] txt = FontText.concatTexts(FontText.stringToByte("one two three four five"), FontText.stringToByte("six"), (byte)-2);
		short[] parsed = FontText.parseText(txt, 0, txt.length, FontText.font.stringWidth("one two three"));
		assertEquals("one two three|four five|six|", lines(txt, parsed));
	}

	@Test
	public void aWordWiderThanTheLineBreaksInside() {
		Play.game();
		byte[] txt = FontText.stringToByte("abcdefghij");
		short[] parsed = FontText.parseText(txt, 0, txt.length, FontText.font.stringWidth("abcd"));
		assertEquals("abcd|efgh|ij|", lines(txt, parsed));
	}
}
