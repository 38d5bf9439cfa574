/*
 * Translates text both ways between two views loaded into the inherited my_oDec: the constructor
 * loads both, and decode and encode each call my_oDec.decode, differing only in the view name
 * passed.
 */
package it.garlevan.tpf.transaction.db.json.translators;

import it.garlevan.tpf.common.exceptions.JsonRenderException;
import it.garlevan.tpf.common.exceptions.OptiLockException;
import it.garlevan.tpf.common.exceptions.TechException;
import it.garlevan.tpf.common.exceptions.UserException;

public class DecoderTranslator extends AnyJsonTranslator {

    final String viewName;
    final String reverseView;

    public DecoderTranslator(String viewName, String schema, int inLength, int outLength ) {
        super();
        this.viewName = viewName;
        this.reverseView = this.viewName + "__REVERSE";

        this.my_oDec.doLoadVista(this.viewName, schema, inLength, outLength);
        // The reverse view gets the lengths swapped, mirroring the forward view.
        this.my_oDec.doLoadVista(this.reverseView, schema, outLength, inLength);


    }


    @Override
    public String decode(String text) throws TechException, UserException, OptiLockException, JsonRenderException {
        return this.my_oDec.decode(this.viewName, text);
    }

    @Override
    public String encode(String text) throws TechException, UserException, OptiLockException, JsonRenderException {
        // Encoding reuses decode, pointed at the reverse view.
        return this.my_oDec.decode(this.reverseView, text);
    }
}
