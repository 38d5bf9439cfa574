/*
 * Tests TextFile. Reading a file into one string is checked for UTF-8 decoding, newline handling
 * and the TechException thrown for a missing file. Resolving a resource next to a class to a file
 * path is checked for a folder name that contains a space.
 */
package it.garlevan.tpf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.garlevan.tpf.common.exceptions.TechException;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextFileTest {

	@Test
	void loadFileAsLargeStringEndsEveryLineWithNewline(@TempDir Path dir) throws Exception {
		Path f = dir.resolve("testo.txt");
		// CRLF and an unterminated last line are both expected to come out as "\n". The non-ASCII
		// letter checks the UTF-8 decoding.
		Files.write(f, "città\r\nb".getBytes(StandardCharsets.UTF_8));
		assertEquals("città\nb\n", TextFile.loadFileAsLargeString(f.toString()));
		assertThrows(TechException.class, () -> TextFile.loadFileAsLargeString(dir.resolve("manca.txt").toString()));
	}

	@Test
	void getRelativeFilePathTurnsEscapedSpacesBack(@TempDir Path dir) throws Exception {
		// A class whose own loader reads a folder with a space in its name
		Path pkg = Files.createDirectories(dir.resolve("con spazio/it/garlevan/tpf"));
		// The compiled TimeFormat is copied into the spaced folder so a separate loader can define
		// it there.
		Files.copy(new File(TimeFormat.class.getResource("TimeFormat.class").toURI()).toPath(), pkg.resolve("TimeFormat.class"));
		Files.write(pkg.resolve("dati.txt"), "x".getBytes(StandardCharsets.UTF_8));
		// The parent loader is null, so the class is not delegated to the application loader and
		// really comes from the spaced folder.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { dir.resolve("con spazio").toUri().toURL() }, null)) {
			String path = TextFile.getRelativeFilePath(loader.loadClass(TimeFormat.class.getName()), "dati.txt");
			// The path must contain a literal space, not the %20 of its URL form.
			assertTrue(path.contains("/con spazio/"), path);
			assertTrue(new File(path).isFile(), path);
		}
	}
}
