package daltevex.chemtools.chconstr.draw;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class FormulaDrawerTest {
    private static List<String> tokens(String formula) {
        FormulaDrawer fd = new FormulaDrawer();
        fd.setFormula(formula, true);
        List<String> res = new ArrayList<String>();
        while (fd.hasMoreTokens()) res.add(fd.nextToken());
        return res;
    }

    @Test
    public void formulaSplitsIntoElementSymbolsAndIndexes() {
        assertEquals(List.of("Na", "Cl"), tokens("NaCl"));
        assertEquals(List.of("C", "H", "3"), tokens("CH3"));
        assertEquals(List.of("Fe", "2", "O", "3"), tokens("Fe2O3"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownSymbolIsRejectedWhenChecking() {
        tokens("Xq");
    }
}
