package daltevex.chemtools.chconstr.in;

import java.util.Hashtable;

/**
 * Static chemical data.
 * ht  - symbols of the chemical elements (symbol -> atomic number);
 * val - standard valence of an element or of a common group (formula -> valence
 *       as a String), used when a script gives no valence.
 */
public class InData
{
	public static final Hashtable ht = new Hashtable();
	public static final Hashtable val = new Hashtable();

	/** Element symbols in the order of atomic numbers, each with its standard valence. */
	private static final String[] ELEMENTS = {
		"H 1", "He 0", "Li 1", "Be 2", "B 3", "C 4", "N 3", "O 2", "F 1", "Ne 0",
		"Na 1", "Mg 2", "Al 3", "Si 4", "P 3", "S 2", "Cl 1", "Ar 0", "K 1", "Ca 2",
		"Sc 3", "Ti 4", "V 5", "Cr 3", "Mn 2", "Fe 3", "Co 2", "Ni 2", "Cu 2", "Zn 2",
		"Ga 3", "Ge 4", "As 3", "Se 2", "Br 1", "Kr 0", "Rb 1", "Sr 2", "Y 3", "Zr 4",
		"Nb 5", "Mo 6", "Tc 7", "Ru 4", "Rh 3", "Pd 2", "Ag 1", "Cd 2", "In 3", "Sn 4",
		"Sb 3", "Te 2", "I 1", "Xe 0", "Cs 1", "Ba 2", "La 3", "Ce 3", "Pr 3", "Nd 3",
		"Pm 3", "Sm 3", "Eu 3", "Gd 3", "Tb 3", "Dy 3", "Ho 3", "Er 3", "Tm 3", "Yb 3",
		"Lu 3", "Hf 4", "Ta 5", "W 6", "Re 7", "Os 4", "Ir 4", "Pt 4", "Au 3", "Hg 2",
		"Tl 3", "Pb 2", "Bi 3", "Po 2", "At 1", "Rn 0", "Fr 1", "Ra 2", "Ac 3", "Th 4",
		"Pa 5", "U 6", "Np 5", "Pu 4", "Am 3", "Cm 3", "Bk 3", "Cf 3", "Es 3", "Fm 3",
		"Md 3", "No 2", "Lr 3", "Rf 4", "Db 5", "Sg 6", "Bh 7", "Hs 8", "Mt 3", "Ds 2",
		"Rg 1", "Cn 2", "Nh 1", "Fl 2", "Mc 3", "Lv 2", "Ts 1", "Og 0"
	};

	/** Common groups named in scripts without a valence attribute. */
	private static final String[] GROUPS = {
		"CH3 1", "CH2 2", "CH 3", "OH 1", "NH2 1", "NH 2", "SH 1", "CN 1",
		"NO2 1", "CHO 1", "COOH 1", "CO 2", "OCH3 1", "CH2OH 1", "C2H5 1",
		"C6H5 1", "SO3H 1", "PH2 1", "SiH3 1"
	};

	/**
	 * Fills both tables once, when the class is loaded.
	 */
	static
	{
		for (int i = 0; i < ELEMENTS.length; i++)
		{
			// Each entry is "symbol valence", split at its first space.
			int sp = ELEMENTS[i].indexOf(' ');
			String symbol = ELEMENTS[i].substring(0, sp);
			// The atomic number is the position in ELEMENTS plus one: "H" gets 1 and "Og", the
			// 118th entry, gets 118. Reordering the array changes the numbers.
			ht.put(symbol, Integer.valueOf(i + 1));
			// The valence is kept as the text after the space, e.g. "Fe 3" gives "3".
			val.put(symbol, ELEMENTS[i].substring(sp + 1));
		}
		// Groups go only into val, so ht never treats a group name as an element symbol.
		for (int i = 0; i < GROUPS.length; i++)
		{
			int sp = GROUPS[i].indexOf(' ');
			val.put(GROUPS[i].substring(0, sp), GROUPS[i].substring(sp + 1));
		}
	}
}
