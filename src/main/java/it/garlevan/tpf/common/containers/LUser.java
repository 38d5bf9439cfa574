/*
 * Holds the account record of a website user as string fields and derives from them the set of
 * permission keys used for access checks. computaChiavi combines the class key list and the user
 * key adjustments into one uppercase list. That list is rebuilt whenever either source string is
 * set through its setter. hasKey answers checks against that list, and the masterkey flag or an
 * empty requested key grants access on its own. The other members only store and return values,
 * and toString builds a multi-line dump with password and token masked.
 */
package it.garlevan.tpf.common.containers;

import it.garlevan.tpf.U;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Container per le informazioni di un "utente di sistema" sul sito web
 */
public class LUser implements Serializable {

    /**
     * A user counts as logged on when the id, ignoring surrounding whitespace, is non-empty, so
     * the default empty id means no logon.
     */
    public boolean userLoggedOn() {
        return (stUserId.trim().length() > 0);
    }


    /**
     * Effective keys in uppercase, derived by computaChiavi; the field stays null until setChiavi
     * or setChiaviUtente is called, and hasKey treats that state as holding no keys.
     */
    private ArrayList arChiavi = null;

    /**
     * Rebuilds the list from scratch: first the class keys split on spaces, then each user token
     * applied in order. A leading minus removes the first matching entry, while a leading plus or
     * no prefix appends the key. For example, class keys "read write" with user keys "-write
     * +admin" give [READ, ADMIN]. Both strings are uppercased before splitting, so matches ignore
     * case. Appending does not check for duplicates, so a key added twice needs two minus tokens
     * to disappear.
     */
    public void computaChiavi() {
        arChiavi = U.split(stChiavi.toUpperCase(), " ");
        ArrayList arTemp = U.split(stChiaviUtente.toUpperCase(), " ");
        for (int h = 0; h < arTemp.size(); h++) {
            String keyTemp = ((String) arTemp.get(h)).trim();
            if (keyTemp.startsWith("-")) {
                keyTemp = keyTemp.substring(1);
                // Removing a key that is not in the list does nothing, because indexOf returns -1
                // and the removal is skipped.
                int idx = arChiavi.indexOf(keyTemp);
                if (idx >= 0) {
                    arChiavi.remove(idx);
                }
            }
            else if (keyTemp.startsWith("+")) {
                keyTemp = keyTemp.substring(1);
                arChiavi.add(keyTemp);
            }
            else {
                arChiavi.add(keyTemp);
            }
        }
    }

    /**
     * Checks run in order: masterkey "1" (any case) grants every key, an empty request is always
     * granted, and otherwise the request is uppercased to match the stored list.
     */
    public boolean hasKey(String stKey) {
        if (stMasterkey.equalsIgnoreCase("1")) {
            return true;
        }
        if (stKey.length() == 0) {
            return true;
        }
        if (arChiavi == null) {
            return false;
        }
        return (arChiavi.indexOf(stKey.toUpperCase()) >= 0);
    }


    public String dumpKeys() {
        return U.dumpObj("Chiavi di " + this.stLogin, this.arChiavi);
    }

    public String getSetOfActiveKeys() {
        return U.join(arChiavi, " ");
    }


    private String stUserId = "";
    private String stLogin = "";
    private String stPassword = "";
    private String stRealName = "";
    private String stAbilitato = "";
    private String stEmail = "";
    /**
     * Only the value "1", case ignored, is read by hasKey, where it grants every key.
     */
    private String stMasterkey = "";
    private String stClasse = "";
    /**
     * Space-separated tokens, each optionally prefixed with + or -, applied on top of the class
     * keys by computaChiavi.
     */
    private String stChiaviUtente = "";
    private String stNLogon = "";
    private String stCommento = "";
    private String stToken = "";
    private String stSysDtCreazione = "";
    private String stSysUserCreazione = "";
    private String stSysDtModifica = "";
    private String stSysUserModifica = "";
    private String stSysOptilock = "";
    private String stIdClasse = "";
    private String stNomeClasse = "";
    private String stDesClasse = "";
    /**
     * Space-separated class keys that form the base of arChiavi before the user adjustments are
     * applied.
     */
    private String stChiavi = "";

    private String lastLogon = "";

    private boolean loggedOnViaOTP = false;


    public void setUserId(String value) {
        this.stUserId = value;
    }

    public String getUserId() {
        return this.stUserId;
    }

    public void setLogin(String value) {
        this.stLogin = value;
    }

    public String getLogin() {
        return this.stLogin;
    }

    public void setPassword(String value) {
        this.stPassword = value;
    }

    public String getPassword() {
        return this.stPassword;
    }

    public void setRealName(String value) {
        this.stRealName = value;
    }

    public String getRealName() {
        return this.stRealName;
    }

    public void setAbilitato(String value) {
        this.stAbilitato = value;
    }

    public String getAbilitato() {
        return this.stAbilitato;
    }

    public void setEmail(String value) {
        this.stEmail = value;
    }

    public String getEmail() {
        return this.stEmail;
    }

    public void setMasterkey(String value) {
        this.stMasterkey = value;
    }

    public String getMasterkey() {
        return this.stMasterkey;
    }

    public void setClasse(String value) {
        this.stClasse = value;
    }

    public String getClasse() {
        return this.stClasse;
    }

    public void setChiaviUtente(String value) {
        this.stChiaviUtente = value;
        // Recomputing here and in setChiavi keeps the list in step with both sources whichever
        // setter runs last, since computaChiavi reads both fields every time.
        computaChiavi(); // Per aggiornare i valori
    }

    public String getChiaviUtente() {
        return this.stChiaviUtente;
    }

    public void setNLogon(String value) {
        this.stNLogon = value;
    }

    public String getNLogon() {
        return this.stNLogon;
    }

    public void setCommento(String value) {
        this.stCommento = value;
    }

    public String getCommento() {
        return this.stCommento;
    }

    public void setToken(String value) {
        this.stToken = value;
    }

    public String getToken() {
        return this.stToken;
    }

    public void setSysDtCreazione(String value) {
        this.stSysDtCreazione = value;
    }

    public String getSysDtCreazione() {
        return this.stSysDtCreazione;
    }

    public void setSysUserCreazione(String value) {
        this.stSysUserCreazione = value;
    }

    public String getSysUserCreazione() {
        return this.stSysUserCreazione;
    }

    public void setSysDtModifica(String value) {
        this.stSysDtModifica = value;
    }

    public String getSysDtModifica() {
        return this.stSysDtModifica;
    }

    public void setSysUserModifica(String value) {
        this.stSysUserModifica = value;
    }

    public String getSysUserModifica() {
        return this.stSysUserModifica;
    }

    public void setSysOptilock(String value) {
        this.stSysOptilock = value;
    }

    public String getSysOptilock() {
        return this.stSysOptilock;
    }

    public void setIdClasse(String value) {
        this.stIdClasse = value;
    }

    public String getIdClasse() {
        return this.stIdClasse;
    }


    public void setNomeClasse(String value) {
        this.stNomeClasse = value;
    }

    public String getNomeClasse() {
        return this.stNomeClasse;
    }

    public void setDesClasse(String value) {
        this.stDesClasse = value;
    }

    public String getDesClasse() {
        return this.stDesClasse;
    }

    public void setChiavi(String value) {
        this.stChiavi = value;
        computaChiavi();
    }

    public String getChiavi() {
        return this.stChiavi;
    }

    public String getLastLogon() {
        return this.lastLogon;
    }

    public void setLastLogon(String value) {
        this.lastLogon = value;
    }

    public void setLoggedOnViaOTP(boolean value) {
        this.loggedOnViaOTP = value;
    }

    public boolean isLoggedOnViaOTP() {
        return this.loggedOnViaOTP;
    }

    public String toString() {
        String nl = "\n";
        StringBuilder sb = new StringBuilder();
        sb.append("======== LUser dump =========" + nl);
        sb.append("  UserId       : " + stUserId + nl);
        sb.append("  Login        : " + stLogin + nl);
        // Password and token are written as fixed asterisks, so this dump never carries their
        // values.
        sb.append("  Password     : ********" + nl);
        sb.append("  RealName     : " + stRealName + nl);
        sb.append("  Abilitato?   : " + stAbilitato + nl);
        sb.append("  Email        : " + stEmail + nl);
        sb.append("  Masterkey    : " + stMasterkey + nl);
        sb.append("  Classe       : " + stClasse + nl);
        sb.append("  IdClasse     : " + stIdClasse + nl);
        sb.append("  NomeClasse   : " + stNomeClasse + nl);
        sb.append("  DesClasse    : " + stDesClasse + nl);
        sb.append("  Chiavi Cl    : " + stChiavi + nl);
        sb.append("  ChiaviUtente : " + stChiaviUtente + nl);
        sb.append("  NLogon       : " + stNLogon + nl);
        sb.append("  Commento     : " + stCommento + nl);
        sb.append("  Token        : ********" + nl);
        sb.append("  SysDtCreaz   : " + stSysDtCreazione + nl);
        sb.append("  SysUserCreaz : " + stSysUserCreazione + nl);
        sb.append("  SysDtMod     : " + stSysDtModifica + nl);
        sb.append("  SysUserMod   : " + stSysUserModifica + nl);
        sb.append("  SysOptilock  : " + stSysOptilock + nl);
        sb.append("  Logon via OTP: " + loggedOnViaOTP + nl);
        sb.append("=============================\n\n");
        return sb.toString();
    }

}
