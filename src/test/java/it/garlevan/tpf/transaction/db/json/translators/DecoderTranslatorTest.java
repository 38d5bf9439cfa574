/*
 * Tests DecoderTranslator on a view file in WEB-INF/LDec under the working directory: decode maps
 * column 0 to column 1, encode maps back, and an unknown key gives "".
 */
package it.garlevan.tpf.transaction.db.json.translators;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

class DecoderTranslatorTest {

	@Test
	void decodeAndEncodeThroughTheViews() throws Exception {
		// Surefire runs in target, so this is target/WEB-INF/LDec/
		Path schema = Paths.get("WEB-INF/LDec/decoder-translator-test.txt");
		// The folder is created because the translator's decoder reads from the working directory.
		Files.createDirectories(schema.getParent());
		Files.write(schema, "1|uno\n2|due\n".getBytes(StandardCharsets.UTF_8));
		DecoderTranslator t = new DecoderTranslator("numeri", schema.getFileName().toString(), 0, 1);
		assertEquals("uno", t.decode("1"));
		assertEquals("2", t.encode("due"));
		assertEquals("", t.decode("9"));
	}
}
