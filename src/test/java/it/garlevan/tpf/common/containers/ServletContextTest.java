package it.garlevan.tpf.common.containers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import it.garlevan.tpf.Example;

import java.nio.file.Path;
import java.util.Locale;

import javax.servlet.ServletContext;

import org.apache.catalina.startup.Tomcat;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs that take a ServletContext, in embedded Tomcat on a web app folder of the test's own.
 */
class ServletContextTest {

	@TempDir
	static Path				webApp;

	static Tomcat			tomcat;

	static ServletContext	context;

	@BeforeAll
	static void start() throws Exception {
		// The language and country keys make decoders on this context use fr_FR.
		LDecoderTest.write(webApp.resolve("WEB-INF/configuration.properties"), "language=fr\ncountry=FR\nnome=Esempio\n");
		LDecoderTest.write(webApp.resolve("WEB-INF/altro.properties"), "nome=Altro\n");
		LDecoderTest.write(webApp.resolve("WEB-INF/LDec/stati.txt"), "A|Actif\n");
		tomcat = Example.startTomcat(webApp.toFile());
		context = Example.servletContext(tomcat);
	}

	@AfterAll
	static void stop() throws Exception {
		tomcat.stop();
		tomcat.destroy();
	}

	@Test
	void decodersOfOneWebAppShareTheirViews() throws Exception {
		LDecoder dec = new LDecoder(context, "");
		dec.setLocaleFromProperties("msg", context, "language", "en", "country", "US");
		// The values from the properties win over the en and US defaults.
		assertEquals(Locale.FRANCE, dec.getLocale());
		assertEquals(1, dec.load("stati", "stati.txt", 0, 1));

		LDecoder other = new LDecoder(context, "/");
		// The keys lingua and paese are absent, so the defaults fr and FR apply and the locale
		// matches the first decoder's.
		other.setLocaleFromProperties("msg", context, "lingua", "fr", "paese", "FR");
		// The view was never loaded through this decoder, so views are shared by the decoders of
		// one context.
		assertEquals("Actif", other.decode("stati", "A"));

		// A prefix reaching outside the web app is rejected.
		assertThrows(IllegalArgumentException.class, () -> new LDecoder(context, "../elsewhere"));
	}

	@Test
	void propertiesOfTheWebApp() throws Exception {
		assertEquals("Esempio", LProperties.build(context).getS("nome"));
		LProperties p = new LProperties();
		// setFilename makes load read another WEB-INF file instead of configuration.properties.
		p.setFilename("altro.properties");
		p.load(context);
		assertEquals("Altro", p.getS("nome"));
	}
}
