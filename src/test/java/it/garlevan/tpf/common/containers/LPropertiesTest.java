/*
 * Tests LProperties: loading a file over values from setup, boolean parsing, independent copies,
 * and preset names collected from key segments.
 */
package it.garlevan.tpf.common.containers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.garlevan.tpf.Str;
import it.garlevan.tpf.common.exceptions.TechException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LPropertiesTest {

	@Test
	void loadFileMergesTrimmedValues(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("configuration.properties");
		// The file is written as ISO-8859-1. The values are expected to come back trimmed, and an
		// empty value is kept.
		Files.write(f, "nome = Esempio  \nvuoto=\n".getBytes(StandardCharsets.ISO_8859_1));
		// Each pair splits at its first "=", so altro gets "a=b".
		LProperties p = LProperties.setup("nome=vecchio", "altro=a=b");
		p.load(f.toFile());
		assertEquals("Esempio", p.getS("nome"));
		assertEquals("a=b", p.getS("altro"));
		// A key that is present but empty gives "", not the default.
		assertEquals("", p.getS("vuoto", "def"));
		assertEquals("def", p.getS("manca", "def"));
		assertTrue(p.hasKey("vuoto"));
		assertEquals(Str.setOf("nome", "altro", "vuoto"), p.keySet());
		// A missing file throws TechException.
		assertThrows(TechException.class, () -> p.load(new File(dir.toFile(), "manca.properties")));
	}

	@Test
	void getBWordsAndDefaults() {
		// YES, t and 1 read as true; no and empty read as false; a missing key gives the default.
		LProperties p = LProperties.setup("a=YES", "b=t", "c=1", "d=no", "e=");
		assertTrue(p.getB("a", false));
		assertTrue(p.getB("b", false));
		assertTrue(p.getB("c", false));
		assertFalse(p.getB("d", true));
		assertFalse(p.getB("e", true));
		assertTrue(p.getB("manca", true));
		assertFalse(p.getB("manca", false));
	}

	@Test
	void duplicateAndMapsAreIndependentCopies() {
		LProperties p = LProperties.setup(Collections.singletonMap("a", "1"));
		LProperties d = p.duplicate();
		d.loadFromMap(Collections.singletonMap("a", "2"));
		// toMap returns a copy, so putting b into it does not reach p.
		p.toMap().put("b", "3");
		assertEquals("1", p.getS("a"));
		assertEquals("2", d.getS("a"));
		assertFalse(p.hasKey("b"));
	}

	@Test
	void allKnownPresetsForTakesSecondSegment() {
		LProperties p = LProperties.setup("isql.main.url=x", "isql.main.user=u", "isql.report.url=y", "isqlx.z.url=z",
				"isql.solo=s");
		// Only keys starting with "isql." that have a third segment count: isqlx and isql.solo are
		// left out.
		assertEquals(Str.setOf("main", "report"), p.allKnownPresetsFor("isql"));
	}
}
