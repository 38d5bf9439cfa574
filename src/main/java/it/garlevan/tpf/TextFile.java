package it.garlevan.tpf;

import it.garlevan.tpf.common.exceptions.TechException;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers for reading text files and resolving resource paths.
 */
public class TextFile {

	static Logger	logger	= LoggerFactory.getLogger(TextFile.class);

	/**
	 * Carica in memoria un file di testo e lo restituisce come stringa
	 * 
	 * @param stPathFile
	 *            Percorso del file da caricare
	 * @return La stringa col contenuto del file
	 * @throws TechException
	 *             In caso di errore
	 */
	public static String loadFileAsLargeString(String stPathFile) throws TechException {
		StringBuilder sb = new StringBuilder();
		BufferedReader bf = null;
		String stLine = "";
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(stPathFile);
			InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
			bf = new BufferedReader(isr);
			// readLine strips the line ending, so "\r\n" and "\n" both come back as "\n". Every
			// line, the last included, gets a trailing "\n". An empty file yields "".
			while ((stLine = bf.readLine()) != null) {
				sb.append(stLine).append("\n");
			}
		} catch (Throwable e) {
			throw new TechException(U.stringifyException(e));
		} finally {
			U.close(bf);
			U.close(fis);
		}
		return sb.toString();
	}

	public static String getRelativeFilePath(Class c, String file) {
		String path = c.getResource(file).getFile();
		// Only "%20" is unescaped. Other percent escapes in the resource URL stay as they are.
		path = U.subst(path, "%20", " ");
		logger.error("Path '" + file + " translated to " + path);
		return path;
	}
}
