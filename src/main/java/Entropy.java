/**
 * Estimates the Shannon entropy, in bits, of a symbol sequence from the symbol frequencies counted
 * in that same sequence. computeProbabilities counts chars in a 256-entry table indexed by char
 * code and divides by the length. computeEntropy sums -p·log2 p over that table, and
 * estimateOrder0Entropy averages -log2 p over each position. computeProbabilitiesOrder1 gives the
 * probability of a symbol given its predecessor, which estimateOrder1Entropy uses.
 */
public class Entropy {
	public static double[] computeFrequencies(int s[]) {
		if (s==null) {
			System.out.println("Error: input sequence not defined");
			return null;
		}

		// The table has s.length+1 slots, so every value in s must lie in 0..s.length. For {0,2,2}
		// the counts [1,0,2,0] become [1/3,0,2/3,0].
		double frequencies[] = new double[s.length+1];
		int n=s.length;

		for(int j=0; j<n; j++) 
			frequencies[s[j]]++;
		for(int i=0; i<=n; i++) {
			if (frequencies[i]>0) {
				frequencies[i] = frequencies[i]/n;
			}
		}
		return frequencies;
	}

	public static double[] computeProbabilities(char s[]) {
		if (s==null) {
			System.out.println("Error: input sequence not defined");
			return null;
		}

		double frequencies[] = new double[256];
		int n=s.length;

		for(int j=0; j<n; j++) 
			frequencies[s[j]]++;

		int alphabetSize = 256;
		for(char i=0; i<alphabetSize; i++) {
			if (frequencies[i]>0) {
				frequencies[i] = frequencies[i]/n;
				// Each nonzero probability is also printed, so callers such as computeEntropy
				// produce console output.
				System.out.println("- ");
				System.out.println("p("+i+")= "+frequencies[i]);
			}
		}
		return frequencies;
	}

	public static double[][] computeProbabilitiesOrder1(char s[]) {
		if (s==null) {
			System.out.println("Error: input sequence not defined");
			return null;
		}

		double frequencies[][] = new double[256][256];
		double currentFreq[] = new double[256];
		int n=s.length;

		// Rows are indexed by the current symbol and columns by its predecessor, so
		// frequencies[c][prev] counts the pair. currentFreq counts predecessors only, so the last
		// symbol is left out.
		for(int j=1; j<n; j++) {
			frequencies[s[j]][s[j-1]]++;
			currentFreq[s[j-1]]++;
		}

		int alphabetSize = 256;
		// Each count is divided by the number of times its predecessor symbol occurs before the
		// last position. For "AAB", frequencies['A']['A'] and frequencies['B']['A'] both become 0.5.
		for(char i=0; i<alphabetSize; i++) {
			for(char j=0; j<alphabetSize; j++) {
				if (frequencies[i][j]>0) 
					frequencies[i][j] = frequencies[i][j]/currentFreq[j];
			}
		}
		return frequencies;
	}

	public static double computeEntropyInteger(int s[], int n) {
		if (s==null) {
			System.out.println("Error: input sequence not defined");
			return -1;
		}

		double entropy = 0, p;
		// Only the first n values of s are read, and each must lie in 0..n. For s={0,0,1,1} with
		// n=4, both values have p=0.5, giving 1 bit.
		int frequencies[] = new int[n+1];

		for(int j=0; j<n; j++)
			frequencies[s[j]]++;

		for(int i=0; i<=n; i++) {
			p=0;
			if (frequencies[i]>0) {
				p = frequencies[i]/(double)n;
				entropy -= p*Math.log(p)/Math.log(2);
			}
		}
		return entropy;
	}


	public static double computeEntropy(char s[]) {
		if (s==null) {
			System.out.println("Error: input sequence not defined");
			return -1;
		}

		double entropy = 0, p;
		double frequencies[] = computeProbabilities(s);

		// For "AABB" the two nonzero entries are 0.5 each, so the entropy is 2·0.5·1 = 1 bit.
		for(double f: frequencies) {
			if (f>0) {
				p = f; 
				System.out.print(" "+p);
				entropy -= p*(Math.log(p)/Math.log(2));
			}
		}
		System.out.println();

		return entropy;
	}

	public static double estimateOrder0Entropy(char s[]) {
		if (s==null) {
			System.out.println("Error: input sequence not defined");
			return -1;
		}

		double entropy = 0, p;
		double frequencies[] = computeProbabilities(s);

		int n=s.length;
		// Summing -log2 p(c) over every position and dividing by n gives the same value as the
		// -p·log2 p sum. For "AAAABBBB", each term is 1, and 8/8 = 1.
		for(char c: s) {
			p = frequencies[c]; 
			if (p>0) 
				entropy -= Math.log(p)/Math.log(2);
		}
		entropy/=n;

		return entropy;
	}

	public static double estimateOrder1Entropy(char s[]) {
		if (s==null) {
			System.out.println("Error: input sequence not defined");
			return -1;
		}

		double entropy = 0, p;

		double frequencies[][] = computeProbabilitiesOrder1(s);

		int n=s.length;
		// For "AAAABBBB", p(A|A)=3/4, p(B|A)=1/4 and p(B|B)=1. That is about 1.245+2+0 = 3.245
		// over the 7 pairs, divided by n=8, which is about 0.406.
		for(int i=1; i<s.length; i++) {
			char c = s[i];
			char prev = s[i-1];
			p = frequencies[c][prev]; 
			if (p>0) 
				entropy -= Math.log(p)/Math.log(2);
		}
		entropy/=n;

		return entropy;
	}

	public static void main(String[] args) {
		System.out.println("Testing entropy computation");
		// Four symbols appearing twice each give 2 bits. s3 has eight distinct symbols and gives 3
		// bits.
		char s1[] = {'A', 'A', 'T', 'T', 'B','B','E','E'};
		String s = String.copyValueOf(s1);
		System.out.println("S=" + s);
		System.out.println("H(S)= " + computeEntropy(s1));

		char s2[] = {'A', 'A', 'A', 'A', 'B','B','B','B'};
		s = String.copyValueOf(s2);
		System.out.println("S=" + s);
		System.out.println("H(S)= " + computeEntropy(s2));
		System.out.println("estimate H1(S)= " + estimateOrder1Entropy(s2));

		char s3[] = {'A', 'B', 'C', 'D', 'E','F','G','H'};
		s = String.copyValueOf(s3);
		System.out.println("S=" + s);
		System.out.println("H(S)= " + computeEntropy(s3));

		char s4[] = {'T', 'T', 'S', 'S', 'E','E','R','R','R'};
		s = String.copyValueOf(s4);
		System.out.println("S=" + s);
		System.out.println("H(S)= " + computeEntropy(s4));

		String test = "SSSRESSSETSRETSRETSRETSRETRRESSTSTTTTTTTTRESTSTTTTTTETSTTTTTTRTTETSTTTTTTRTTTTRTETRTTTTTTRTTTTETTTTTTTTTTTTTTTTTTTERTTTTTTTTTTTTTTTTTTTRTTTTTTTTTTETTTTTTTTTTTTTTTTTTTESTSTTTTTTTSTTTTTTTTETTTTTTTTTTTTTTTTETTTTT";
		char test2[] = test.toCharArray();
		System.out.println("H(S)= " + computeEntropy(test2));
		System.out.println("estimate H(S)= " + estimateOrder0Entropy(test2));
	}

	public static void print(double a[]) {

		// Each entry is printed after the char whose code is its index, starting at code 0.
		char c = 0;
		for(double x: a) {
			System.out.println(c+" "+x);
			c++;
		}
	}
}
