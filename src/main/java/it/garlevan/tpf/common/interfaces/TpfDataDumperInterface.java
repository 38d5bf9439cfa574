package it.garlevan.tpf.common.interfaces;

/**
 * Oggetti che sanno descrivere il proprio contenuto in forma leggibile (usato da LContext.dump)
 */
public interface TpfDataDumperInterface {

	String dump(String indent);
}
