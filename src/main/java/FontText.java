/*
 * Loads each language's texts from a resource file, one text per line, and keeps one language in
 * memory at a time. It also wraps byte texts into lines that fit a pixel width and draws them in a
 * small bold system font. parseText returns start/end pairs into the text array, and
 * renderParseText takes that same array with those pairs to draw it.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Texts are byte arrays, one character a byte: -1 is a space, -2 a line break.
public class FontText {

	public static int curLang = 0;
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

	private static byte[][] texts;
	private static int textsLang = -1;

	// text "index" of a language: line "index" of /lang{lang}.txt, counted from 0
	public static byte[] textByIndex(int index, int lang) {
		// Only one language is cached, so asking for another reloads and resplits its whole file.
		if(textsLang != lang) {
			loadTexts(lang);
		}
		return texts[index];
	}

	private static void loadTexts(int lang) {
		byte[] all = new byte[0];
		try {
			InputStream is = FontText.class.getResourceAsStream("/lang" + lang + ".txt");
			byte[] buf = new byte[1024];
			int n;
			// Grows the array by each chunk read; if the read fails, whatever was gathered so far
			// is still split below.
			while((n = is.read(buf)) > 0) {
				byte[] more = new byte[all.length + n];
				System.arraycopy(all, 0, more, 0, all.length);
				System.arraycopy(buf, 0, more, all.length, n);
				all = more;
			}
			is.close();
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Lines are newlines plus one, so a trailing newline gives a final empty text.
		int lines = 1;
		for(int i = 0; i < all.length; i++)
			if(all[i] == '\n') lines++;
		texts = new byte[lines][];
		int line = 0;
		int start = 0;
		for(int i = 0; i <= all.length; i++) {
			if(i == all.length || all[i] == '\n') {
				// Drops a '\r' before the '\n' so files with CRLF endings give the same texts as
				// LF ones.
				int end = (i > start && all[i - 1] == '\r') ? i - 1 : i;
				texts[line] = new byte[end - start];
				System.arraycopy(all, start, texts[line], 0, end - start);
				line++;
				start = i + 1;
			}
		}
		textsLang = lang;
	}

	public static byte[] stringToByte(String s) {
		byte[] b = new byte[s.length()];
		for(int i = 0; i < b.length; i++)
			b[i] = (byte)s.charAt(i);
		return b;
	}

	public static byte[] concatTexts(byte[] a, byte[] b, byte sep) {
		byte[] c = new byte[a.length + 1 + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		c[a.length] = sep;
		System.arraycopy(b, 0, c, a.length + 1, b.length);
		return c;
	}

	private static char toChar(byte b) {
		// -1 becomes a space; any other byte is read unsigned as a character code from 0 to 255.
		return b == -1 ? ' ' : (char)(b & 0xFF);
	}

	// the lines of txt[from .. from+length) that fit "width" pixels: {start0, end0, start1, end1, ...}
	public static short[] parseText(byte[] txt, int from, int length, int width) {
		// This is the worst case of one break per character plus the final line; it is trimmed to
		// the real size below.
		short[] lines = new short[2 * (length + 1)];
		int n = 0;
		int start = from;
		int space = -1;
		int w = 0;
		for(int i = from; i < from + length; i++) {
			if(txt[i] == -2) {
				lines[n++] = (short)start;
				lines[n++] = (short)i;
				start = i + 1;
				space = -1;
				w = 0;
				continue;
			}
			if(toChar(txt[i]) == ' ')
				space = i;
			w += font.charWidth(toChar(txt[i]));
			// i > start keeps at least one character on each line, so one character wider than the
			// box still moves the scan on.
			if(w > width && i > start) {
				// The line breaks at its last space, and that space is dropped. With no space, it
				// breaks before character i. With one-pixel characters, width 4 and "ab cd", 'd'
				// overflows, giving the line [0,2) "ab" with the next line starting at 3.
				int end = space > start ? space : i;
				lines[n++] = (short)start;
				lines[n++] = (short)end;
				start = space > start ? space + 1 : i;
				space = -1;
				w = 0;
				// The width restarts with the characters already carried onto the new line.
				for(int k = start; k <= i; k++)
					w += font.charWidth(toChar(txt[k]));
			}
		}
		// The last line is always added, so a text ending in -2 gets an empty final line.
		lines[n++] = (short)start;
		lines[n++] = (short)(from + length);
		short[] parsed = new short[n];
		System.arraycopy(lines, 0, parsed, 0, n);
		return parsed;
	}

	private static String line(byte[] txt, int start, int end) {
		char[] c = new char[end - start];
		for(int i = start; i < end; i++)
			c[i - start] = toChar(txt[i]);
		return new String(c);
	}

	// box: {left, top, right, bottom}; align: 0 left, 1 centre, 2 right; the lines stand in the middle of the box
	public static void renderParseText(Graphics g, byte[] txt, short[] parsed, int firstLine, int[] box, int align) {
		g.setClip(box[0], box[1], box[2] - box[0], box[3] - box[1]);
		g.setFont(font);
		g.setColor(0xFFFFFF);
		int lines = (parsed.length >> 1) - firstLine;
		// This centres the block vertically. If the lines are taller than the box they start at
		// its top, and the clip cuts off the rest.
		int y = box[1] + Math.max(0, (box[3] - box[1] - lines * font.getHeight()) >> 1);
		for(int i = firstLine; i < parsed.length >> 1; i++) {
			String s = line(txt, parsed[2 * i], parsed[2 * i + 1]);
			int x = box[0];
			if(align == 1)
				x = (box[0] + box[2] - font.stringWidth(s)) >> 1;
			else if(align == 2)
				x = box[2] - font.stringWidth(s);
			g.drawString(s, x, y, Graphics.LEFT | Graphics.TOP);
			y += font.getHeight();
		}
	}

	// symbols 0 - 9 are the digits, any other is that character; returns the width drawn
	public static int renderSymbol(Graphics g, int symbol, int x, int y, int font) {
		// Symbol 3 draws '3' and 65 draws 'A'.
		char c = symbol >= 0 && symbol <= 9 ? (char)('0' + symbol) : (char)symbol;
		g.setFont(FontText.font);
		g.setColor(0xFFFFFF);
		g.drawChar(c, x, y, Graphics.LEFT | Graphics.TOP);
		return FontText.font.charWidth(c);
	}
}
