package it.garlevan.tpf.transaction.db.json.translators;

import it.garlevan.tpf.common.containers.LDecoder;
import it.garlevan.tpf.common.exceptions.JsonRenderException;
import it.garlevan.tpf.common.exceptions.OptiLockException;
import it.garlevan.tpf.common.exceptions.TechException;
import it.garlevan.tpf.common.exceptions.UserException;

/**
 * Base of the translators of a JSON field. Its decoder has no ServletContext, so the views are
 * read from WEB-INF/LDec/ under the working directory.
 */
public abstract class AnyJsonTranslator {

    protected LDecoder my_oDec;

    public AnyJsonTranslator() {
        my_oDec = new LDecoder(null, ".");
    }

    public abstract String decode(String text) throws TechException, UserException, OptiLockException, JsonRenderException;

    public abstract String encode(String text) throws TechException, UserException, OptiLockException, JsonRenderException;
}
