/*
 * Checks the Entropy utility on small inputs: order-0 values, agreement of computeEntropy with
 * estimateOrder0Entropy, counting of the last symbol, order-1 conditional probabilities, the null
 * and -1 results for null input, and main's printed output.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class EntropyTest {
	private static double h(String s) { return Entropy.computeEntropy(s.toCharArray()); }

	@Test public void entropyOfSampleStrings() {
		// AAAABBBB has two symbols at 1/2 each, giving 1 bit; ABCDEFGH has eight at 1/8 each,
		// giving log2 8 = 3 bits.
		assertEquals(1.0, h("AAAABBBB"), 1e-9);
		assertEquals(3.0, h("ABCDEFGH"), 1e-9);
		for (String s : new String[] {"AAAABBBB", "ABCDEFGH", "TTSSEERRR", "SSSRESSSETSRETTT"})
			assertEquals(h(s), Entropy.estimateOrder0Entropy(s.toCharArray()), 1e-9);
	}

	@Test public void lastSymbolIsCounted() {
		// Over symbols 0..2, {0, 2} holds 0 and 2 once each and 1 never, hence {0.5, 0, 0.5}.
		assertArrayEquals(new double[] {0.5, 0, 0.5}, Entropy.computeFrequencies(new int[] {0, 2}), 1e-12);
		assertEquals(1.0, Entropy.computeEntropyInteger(new int[] {0, 2}, 2), 1e-9);
	}

	@Test public void order1ProbabilitiesAreConditionedOnThePredecessor() {
		double[][] p = Entropy.computeProbabilitiesOrder1("AAB".toCharArray());
		// Indexed as p[next][previous]: both pairs of AAB, AA and AB, follow an A, so each gets
		// 1/2.
		assertEquals(0.5, p['A']['A'], 1e-12);
		assertEquals(0.5, p['B']['A'], 1e-12);
		// Matches two transitions of 1 bit each averaged over the three characters.
		assertEquals(2 / 3.0, Entropy.estimateOrder1Entropy("AAB".toCharArray()), 1e-9);
	}

	@Test public void nullInput() {
		assertNull(Entropy.computeFrequencies(null));
		assertEquals(-1, Entropy.computeEntropy(null), 0);
		assertEquals(-1, Entropy.estimateOrder0Entropy(null), 0);
		assertEquals(-1, Entropy.computeEntropyInteger(null, 0), 0);
	}

	@Test public void mainPrintsEntropies() {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Autoflush captures everything main prints; the finally restores System.out even if main
		// throws.
		System.setOut(new PrintStream(buf, true));
		try { Entropy.main(new String[0]); } finally { System.setOut(old); }
		String out = buf.toString();
		assertTrue(out.contains("S=AAAABBBB") && out.contains("S=ABCDEFGH"));
		assertTrue(out.contains("H(S)= 1.0"));
	}
}
