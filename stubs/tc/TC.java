// Small replacement of the tc library that the project's files import: only the members they call.
package tc;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

/** Console output, and line input from standard input or from a file. */
public class TC {
	private static BufferedReader input;
	private static String pending;
	private static boolean fetched = false;

	public static void print(String s) { System.out.print(s); }
	public static void println(String s) { System.out.println(s); }
	public static void println() { System.out.println(); }

	/** Lines are read from that file from now on. */
	public static void lectureDansFichier(String filename) {
		try {
			setInput(new BufferedReader(new FileReader(filename)));
		} catch (IOException e) {
			throw new Error("Error: cannot read " + filename);
		}
	}

	/** Lines are read from standard input again. */
	public static void lectureEntreeStandard() {
		setInput(new BufferedReader(new InputStreamReader(System.in)));
	}

	private static void setInput(BufferedReader reader) {
		if (input != null) {
			try { input.close(); } catch (IOException e) { }
		}
		input = reader;
		fetched = false;
	}

	/** True when no line is left. */
	public static boolean finEntree() {
		if (!fetched) {
			pending = readLine();
			fetched = true;
		}
		return pending == null;
	}

	public static String lireLigne() {
		String line = fetched ? pending : readLine();
		fetched = false;
		return line;
	}

	private static String readLine() {
		try {
			if (input == null) lectureEntreeStandard();
			return input.readLine();
		} catch (IOException e) {
			return null;
		}
	}
}
