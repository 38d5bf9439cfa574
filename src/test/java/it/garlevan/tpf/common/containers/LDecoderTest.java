/*
 * Tests LDecoder without a ServletContext, on a temporary web app folder. Views are pipe-separated
 * files under WEB-INF/LDec and translation bundles live under WEB-INF/LIntl. Before each test,
 * setUp writes the files again and sets the it_IT locale. The tests cover loading and decoding
 * views, translations, override caching, missing bundles, debug bundles, non-translating copies
 * and the static table lookup.
 */
package it.garlevan.tpf.common.containers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.garlevan.tpf.U;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LDecoderTest {

	/**
	 * JUnit gives each test a fresh temporary folder.
	 */
	@TempDir
	Path		webApp;

	LDecoder	dec;

	static void write(Path f, String text) throws Exception {
		Files.createDirectories(f.getParent());
		Files.write(f, text.getBytes(StandardCharsets.UTF_8));
	}

	@BeforeEach
	void setUp() throws Exception {
		// The file has a blank line, an empty value cell, and cells wrapped in # that are meant
		// for translation.
		write(webApp.resolve("WEB-INF/LDec/stati.txt"), "A|#attivo#|Active\n\nB||Blocked\nS|#sospeso#|Suspended\n");
		// The second row has a single cell, so column 1 is missing there.
		write(webApp.resolve("WEB-INF/LDec/rotta.txt"), "A|x\nB\n");
		write(webApp.resolve("WEB-INF/LIntl/msg_it_IT.properties"),
				"attivo=Attivo\nbenvenuto=Benvenuto\nnumberformat_defaultdigits=2\ndateformat_date=dd/MM/yyyy\n");
		// With a null context, files are found under the folder path given here.
		dec = new LDecoder(null, webApp.toString());
		dec.setLocale("it", "IT");
	}

	@Test
	void loadReadsPipeTablesAndTranslatesKeyCells() throws Exception {
		dec.loadBundleForLocale("msg");
		// The blank line is skipped, so 3 rows load. Loading the same view again returns 0, and
		// the values from the first load stay.
		assertEquals(3, dec.load("stati", "stati.txt", 0, 1));
		assertEquals(0, dec.load("stati", "stati.txt", 0, 2));
		assertEquals(Arrays.asList("A", "B", "S"), dec.keysAsArrayList("stati"));
		// #attivo# was translated through the bundle. #sospeso# has no bundle entry and stays as
		// it is.
		assertEquals(Arrays.asList("Attivo", "", "#sospeso#"), dec.valuesAsArrayList("stati"));
		assertEquals("Attivo", dec.decode("stati", "A"));
		// An unknown key decodes to "".
		assertEquals("", dec.decode("stati", "Z"));
		// Key column 2 and value column 0 build a reverse lookup under a new view name.
		assertEquals(3, dec.doLoadVista("stati_en", "stati.txt", 2, 0));
		assertEquals("B", dec.decode("stati_en", "Blocked"));
	}

	@Test
	void missingViewsAndColumns() {
		// A view that is not loaded yields a message naming locale/view instead of an exception.
		assertEquals("**** View 'it_IT/stati' is not currently loaded ***", dec.decode("stati", "A"));
		assertEquals(Arrays.asList("** View not loaded: 'it_IT/stati/K' **"), dec.keysAsArrayList("stati"));
		// A row without the value column throws, and the next line shows that no view is kept.
		assertThrows(IndexOutOfBoundsException.class, () -> dec.load("rotta", "rotta.txt", 0, 1));
		assertEquals("**** View 'it_IT/rotta' is not currently loaded ***", dec.decode("rotta", "A"));
		// An unreadable file stores no view
		assertEquals(0, dec.load("assente", "assente.txt", 0, 1));
		assertEquals("**** View 'it_IT/assente' is not currently loaded ***", dec.decode("assente", "A"));
		// Views are named by locale
		dec.load("stati", "stati.txt", 0, 2);
		dec.setLocale("en", "US");
		// Changing the locale changes the view name, so stati is not found for en_US.
		assertTrue(dec.decode("stati", "A").startsWith("**** View 'en_US/stati'"));
	}

	@Test
	void translations() throws Exception {
		dec.loadBundleForLocale("msg");
		assertEquals("Benvenuto", dec.k("benvenuto"));
		assertEquals("#manca#", dec.k("manca"));
		assertEquals(Locale.ITALY, dec.getLocale());
		assertEquals(2, dec.getDefaultDigits());
		Map<String, String> t = dec.getTranslation("dateformat_", "numberformat_");
		assertEquals("dd/MM/yyyy", t.get("dateformat_date"));
		assertEquals("2", t.get("numberformat_defaultdigits"));
		// Only keys with the given prefixes are included.
		assertFalse(t.containsKey("benvenuto"));
		// Separators and SERVER_TIME_ZERO are added from the locale and from TIME_ZERO parsed in
		// MySQL format.
		assertEquals(",", t.get(LDecoder.DATEFORMAT_DECIMAL_SEPARATOR));
		assertEquals(".", t.get(LDecoder.DATEFORMAT_THOUSAND_SEPARATOR));
		assertEquals(Long.toString(U.stringToDate(LDecoder.TIME_ZERO, "yyyy-MM-dd HH:mm:ss").getTime()),
				t.get(LDecoder.SERVER_TIME_ZERO));
		assertEquals("Benvenuto", dec.getCompleteTranslation().get("benvenuto"));
	}

	@Test
	void overridesAndTheCache() throws Exception {
		dec.loadBundleForLocale("msg", Collections.singletonMap("benvenuto", "Ciao"));
		// An override replaces the bundle's value.
		assertEquals("Ciao", dec.k("benvenuto"));
		// Each set of overrides has its own cached map
		dec.loadBundleForLocale("msg");
		assertEquals("Benvenuto", dec.k("benvenuto"));
	}

	@Test
	void missingBundle() throws Exception {
		// With no bundle loaded, k returns an error marker, getCompleteTranslation throws, and
		// loading an unknown bundle name throws MissingResourceException.
		assertEquals("#RESBUNDLE_ERROR_2#", dec.k("benvenuto"));
		assertThrows(IllegalArgumentException.class, () -> dec.getCompleteTranslation());
		assertThrows(MissingResourceException.class, () -> dec.loadBundleForLocale("nessuno"));
	}

	@Test
	void debugLanguageBundleIsMadeOfThePairs() throws Exception {
		// Each pair splits at its first "=", so b gets "x=y". An empty default-digits value gives
		// 1.
		dec.loadDebugLanguageBundleForLocale("en", "GB", "a=1", "b=x=y", LDecoder.NUMBERFORMAT_DEFAULTDIGITS + "=");
		assertEquals(Locale.UK, dec.getLocale());
		assertEquals("1", dec.k("a"));
		assertEquals("x=y", dec.k("b"));
		assertEquals("#benvenuto#", dec.k("benvenuto"));
		assertEquals(1, dec.getDefaultDigits());
	}

	@Test
	void nonTranslatingDecoderKeepsDateFormats() throws Exception {
		dec.loadBundleForLocale("msg");
		LDecoder plain = dec.asNonTranslatingDecoder();
		assertEquals("benvenuto", plain.k("benvenuto"));
		assertEquals("dd/MM/yyyy", plain.k("dateformat_date"));
		// The copy leaves the original decoder translating.
		assertEquals("Benvenuto", dec.k("benvenuto"));
	}

	@Test
	void decodeInTable() {
		LTable t = new LTable();
		t.addRow("A", "Attivo");
		t.addRow("S", "Sospeso");
		assertEquals("Sospeso", LDecoder.decode(t, 0, 1, "?", "S"));
		// A key not found returns the default "?".
		assertEquals("?", LDecoder.decode(t, 0, 1, "?", "Z"));
	}
}
