package it.garlevan.tpf.common.containers;

import java.io.Serializable;

/**
 * Container dei controlli, conservato in LContext
 */
public class LChecks implements Serializable {
}
