// Small replacement of the Jcg io library that the project's files import: only the members they call.
package Jcg.io;

import java.io.FileNotFoundException;
import java.io.PrintStream;

/** Text output: standard output can be sent to a file for a while. */
public class IO {
	private static PrintStream standardOutput;

	/** Sends System.out to the file until writeStandardOutput(). */
	public static void writeNewTextFile(String filename) {
		try {
			PrintStream file = new PrintStream(filename);
			if (standardOutput == null) standardOutput = System.out;
			System.setOut(file);
		} catch (FileNotFoundException e) {
			throw new Error("Error: cannot write " + filename);
		}
	}

	public static void writeStandardOutput() {
		if (standardOutput == null) return;
		System.out.close();
		System.setOut(standardOutput);
		standardOutput = null;
	}

	public static void println(String s) {
		System.out.println(s);
	}
}
