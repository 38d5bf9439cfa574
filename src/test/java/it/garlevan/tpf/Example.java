/*
 * Starts embedded Tomcat on the working directory as its web app and takes its ServletContext. It
 * then calls the helpers of TextFile, LContext, LProperties, LUser, LDecoder and DecoderTranslator
 * in turn, printing each call with show. Later steps reuse earlier state: the LTable and dec are
 * used again further down. Tomcat is stopped and destroyed in finally, so it is released even when
 * a call throws. ServletContextTest reuses startTomcat and servletContext.
 */
package it.garlevan.tpf;

import it.garlevan.tpf.common.containers.LChecks;
import it.garlevan.tpf.common.containers.LContext;
import it.garlevan.tpf.common.containers.LDecoder;
import it.garlevan.tpf.common.containers.LProperties;
import it.garlevan.tpf.common.containers.LTable;
import it.garlevan.tpf.common.containers.LUser;
import it.garlevan.tpf.transaction.db.json.translators.DecoderTranslator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.servlet.ServletContext;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;

/**
 * The README's example. Run from example/, it starts embedded Tomcat on that web app folder and
 * does the web app's part: every job of the library once on the sample data, each input and
 * result printed on a line of its own.
 */
public class Example {

	/** Tomcat logs through java.util.logging: only its errors are shown beside the results */
	static final java.util.logging.Logger	TOMCAT_LOG	= java.util.logging.Logger.getLogger("org.apache");

	/**
	 * Embedded Tomcat with no connector (no port is opened), its base dir under target and the
	 * root context's document base the given web app folder.
	 */
	public static Tomcat startTomcat(File webApp) throws Exception {
		// The code-source location of the compiled test classes, such as target/test-classes; its
		// parent is target.
		File target = new File(Example.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
		TOMCAT_LOG.setLevel(java.util.logging.Level.SEVERE);
		Tomcat tomcat = new Tomcat();
		// Tomcat's work files go in target/tomcat, so they stay out of the web app folder.
		tomcat.setBaseDir(new File(target, "tomcat").getAbsolutePath());
		// The context path "" is the root context, which servletContext later looks up with
		// findChild("").
		tomcat.addContext("", webApp.getAbsolutePath());
		tomcat.start();
		return tomcat;
	}

	public static ServletContext servletContext(Tomcat tomcat) {
		// The cast to Catalina's Context reaches the ServletContext; this works only for a context
		// added with path "".
		return ((Context) tomcat.getHost().findChild("")).getServletContext();
	}

	static void show(String call, Object result) {
		// For example, show("getI(eta)", 42) prints "getI(eta) -> 42".
		System.out.println(call + " -> " + result);
	}

	public static void main(String[] args) throws Exception {
		// The folder "." must contain WEB-INF, so the program has to be run from example/.
		Tomcat tomcat = startTomcat(new File("."));
		try {
			ServletContext context = servletContext(tomcat);

			// TextFile
			String stati = context.getRealPath("/WEB-INF/LDec/stati.txt");
			show("TextFile.loadFileAsLargeString(WEB-INF/LDec/stati.txt)", "\n" + TextFile.loadFileAsLargeString(stati));
			show("TextFile.getRelativeFilePath(Example.class, \"Example.class\")", TextFile.getRelativeFilePath(Example.class, "Example.class"));

			// LContext
			LContext lc = new LContext();
			// The apostrophe and angle brackets show the quoting and escaping: getQS gives
			// 'O''Brien <admin>' and getSafeHtml gives O&#39;Brien &lt;admin&gt;.
			lc.putS("nome", "O'Brien <admin>");
			lc.putI("eta", 42);
			show("getS(nome)", lc.getS("nome"));
			show("getI(eta)", lc.getI("eta"));
			show("getQS(nome)", lc.getQS("nome"));
			show("getSafeHtml(nome)", lc.getSafeHtml("nome"));
			show("equalS(nome, \"o'brien <ADMIN>\")", lc.equalS("nome", "o'brien <ADMIN>"));
			// A missing key reads as '', 0 and false.
			show("getS(manca) / getI(manca) / defined(manca)", "'" + lc.getS("manca") + "' / " + lc.getI("manca") + " / " + lc.defined("manca"));
			lc.putCopy("tmp_nome", "nome");
			show("putCopy(tmp_nome, nome) then getS(tmp_nome)", lc.getS("tmp_nome"));
			LTable table = new LTable();
			table.addRow("A", "Attivo");
			table.addRow("S", "Sospeso");
			lc.putLt("tabella", table);
			lc.putAr("lista", new ArrayList<String>(Arrays.asList("uno", "due")));
			lc.putLc("controlli", new LChecks());
			show("getLt(tabella).getS(1, 1)", lc.getLt("tabella").getS(1, 1));
			show("getAr(lista)", lc.getAr("lista"));
			show("getLc(controlli)", lc.getLc("controlli").getClass().getSimpleName());
			show("getAr(manca)", lc.getAr("manca"));
			lc.putS("tmp_a", "1");
			// Both tmp_nome and tmp_a start with tmp_, so 2 keys are removed.
			show("eliminaPrefisso(tmp_)", lc.eliminaPrefisso("tmp_"));
			show("dump()", "\n" + lc.dump());

			// LProperties
			LProperties props = LProperties.build(context);
			show("build(context).getS(app.name)", props.getS("app.name"));
			show("getB(app.debug, false)", props.getB("app.debug", false));
			show("getS(app.tema, chiaro)", props.getS("app.tema", "chiaro"));
			show("hasKey(isql.main.url)", props.hasKey("isql.main.url"));
			show("allKnownPresetsFor(isql)", props.allKnownPresetsFor("isql"));
			LProperties copy = props.duplicate();
			// The copy changes while the original keeps its app.name, and both values are printed
			// side by side.
			copy.loadFromMap(Collections.singletonMap("app.name", "Copia"));
			show("duplicate().loadFromMap(app.name=Copia), original app.name", copy.getS("app.name") + ", " + props.getS("app.name"));
			// Only the first "=" splits, so key a gets "b=c".
			show("setup(\"a=b=c\").toMap()", LProperties.setup("a=b=c").toMap());
			LProperties fromFile = new LProperties();
			fromFile.load(new File(context.getRealPath("/WEB-INF/configuration.properties")));
			show("load(File).keySet().size()", fromFile.keySet().size());

			// LUser
			LUser user = new LUser();
			user.setLogin("mrossi");
			user.setChiavi("lettura scrittura");
			user.setChiaviUtente("-scrittura +report");
			// The user keys remove scrittura and add report to the class keys, leaving LETTURA and
			// REPORT.
			show("setChiavi(lettura scrittura), setChiaviUtente(-scrittura +report)", user.getSetOfActiveKeys());
			show("hasKey(scrittura)", user.hasKey("scrittura"));
			// No user id is set, so this prints false.
			show("userLoggedOn()", user.userLoggedOn());
			show("dumpKeys()", user.dumpKeys());

			// LDecoder in the web app: views, translations, locale from the properties
			LDecoder dec = new LDecoder(context, "");
			// Reads the language and country keys from the web app's properties and falls back to
			// en and US when they are absent.
			dec.setLocaleFromProperties("msg", context, "language", "en", "country", "US");
			show("setLocaleFromProperties(...).getLocale()", dec.getLocale());
			dec.loadBundleForLocale("msg");
			// Column 0 is the key and column 1 the value; the call returns the number of rows
			// loaded.
			show("load(stati, stati.txt, 0, 1)", dec.load("stati", "stati.txt", 0, 1));
			show("decode(stati, A)", dec.decode("stati", "A"));
			show("keysAsArrayList(stati)", dec.keysAsArrayList("stati"));
			show("valuesAsArrayList(stati)", dec.valuesAsArrayList("stati"));
			show("k(benvenuto)", dec.k("benvenuto"));
			// A missing key comes back wrapped in #, as #saluto#.
			show("k(saluto), a key the bundle lacks", dec.k("saluto"));
			show("getTranslation(dateformat_)", dec.getTranslation("dateformat_"));
			show("getDefaultDigits()", dec.getDefaultDigits());
			LDecoder second = new LDecoder(context, "");
			second.setLocale("it", "IT");
			// Views loaded through one decoder on a context are visible to the other decoders on
			// it, but names include the locale, so this looks up the it_IT view.
			show("second decoder on the same context: decode(stati, S)", second.decode("stati", "S"));
			// An unloaded view yields a "not currently loaded" message instead of an exception.
			show("decode(clienti, A), a view never loaded", dec.decode("clienti", "A"));

			// Debug translation, non-translating decoder, decode in an LTable
			LDecoder debug = new LDecoder(context, "");
			debug.loadDebugLanguageBundleForLocale("en", "GB", "benvenuto=Welcome");
			show("loadDebugLanguageBundleForLocale(en, GB, benvenuto=Welcome).k(benvenuto)", debug.k("benvenuto"));
			LDecoder plain = dec.asNonTranslatingDecoder();
			// The non-translating copy returns keys unchanged, but dateformat_ keys are still
			// translated.
			show("asNonTranslatingDecoder().k(benvenuto) / k(dateformat_date)", plain.k("benvenuto") + " / " + plain.k("dateformat_date"));
			// Finds S in column 0 and returns column 1; "?" is returned when no row matches.
			show("LDecoder.decode(tabella, 0, 1, ?, S)", LDecoder.decode(table, 0, 1, "?", "S"));

			// DecoderTranslator: the views come from WEB-INF/LDec/ under the working directory
			DecoderTranslator tr = new DecoderTranslator("stati_en", "stati.txt", 0, 2);
			show("DecoderTranslator(stati_en, stati.txt, 0, 2).decode(A)", tr.decode("A"));
			// encode maps a value back to its key.
			show("encode(Closed)", tr.encode("Closed"));
		} finally {
			// Stop comes before destroy.
			tomcat.stop();
			tomcat.destroy();
		}
	}
}
