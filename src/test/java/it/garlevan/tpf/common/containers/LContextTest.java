/*
 * Tests LContext: typed reads and writes, the defaults for missing keys, the containers returned
 * by key, prefix removal, and the sorted text dump.
 */
package it.garlevan.tpf.common.containers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class LContextTest {

	@Test
	void typedValues() {
		LContext c = new LContext();
		c.putS("nome", "O'Brien <b>");
		c.putI("n", 7);
		assertEquals("O'Brien <b>", c.getS("nome"));
		assertEquals(7, c.getI("n"));
		// getQS wraps the value in apostrophes and doubles the inner ones. getSafeHtml escapes the
		// apostrophe and the angle brackets.
		assertEquals("'O''Brien <b>'", c.getQS("nome"));
		assertEquals("O&#39;Brien &lt;b&gt;", c.getSafeHtml("nome"));
		// equalS ignores case.
		assertTrue(c.equalS("nome", "o'brien <B>"));
		c.putCopy("copia", "nome");
		assertEquals("O'Brien <b>", c.getS("copia"));
		assertEquals("", c.getS("manca"));
		assertEquals(0, c.getI("manca"));
		assertFalse(c.defined("manca"));
	}

	@Test
	void blanksTextAndObjectsAsStrings() {
		LContext c = new LContext();
		// A whitespace-only value counts as undefined.
		c.putS("vuoto", "  ");
		c.putS("testo", "abc");
		c.putAr("lista", new ArrayList());
		assertFalse(c.defined("vuoto"));
		// Text that is not a number reads as 0.
		assertEquals(0, c.getI("testo"));
		// getS of a non-String value gives its class name, not the value's toString, which would
		// be "[]".
		assertEquals("java.util.ArrayList", c.getS("lista"));
		assertTrue(c.defined("lista"));
	}

	@Test
	void containersByKeyAndFreshOnesForMissingKeys() {
		LContext c = new LContext();
		LTable t = new LTable();
		ArrayList l = new ArrayList();
		LChecks k = new LChecks();
		c.putLt("t", t);
		c.putAr("l", l);
		c.putLc("k", k);
		assertSame(t, c.getLt("t"));
		assertSame(l, c.getAr("l"));
		assertSame(k, c.getLc("k"));
		assertEquals(-1, c.getLt("x").find(0, "A"));
		assertTrue(c.getAr("x").isEmpty());
		c.getLc("x");
		// Only the three puts count: the getters given missing keys return new empty containers
		// without storing them.
		assertEquals(3, c.size());
	}

	@Test
	void eliminaPrefissoCountsRemovedKeys() {
		LContext c = new LContext();
		c.putS("tmp_a", "1");
		c.putS("tmp_b", "2");
		c.putS("altro", "3");
		// The return value is the number of keys removed.
		assertEquals(2, c.eliminaPrefisso("tmp_"));
		assertEquals(1, c.size());
		assertTrue(c.defined("altro"));
	}

	@Test
	void dumpIsSortedAndNamesUnknownObjects() {
		LContext c = new LContext();
		LTable t = new LTable();
		t.addRow("A", "1");
		c.putS("b", "2");
		c.putS("a", "1");
		c.putLt("t", t);
		c.put("o", new Object());
		// Keys are sorted. Strings print as key: 'value'. Dumpable values print with their class
		// name, followed by their indented dump. An unknown object is named and flagged as not
		// serializable.
		assertEquals("a: '1'\nb: '2'\n"
				+ "o Classe sconosciuta java.lang.Object\n**** L'OGGETTO o NON E' SERIALIZZABILE ****\n"
				+ "t (it.garlevan.tpf.common.containers.LTable):\n  A | 1\n\n", c.dump());
	}
}
