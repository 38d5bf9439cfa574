package it.garlevan.tpf;

/**
 * SimpleDateFormat patterns.
 */
public class TimeFormat {

	/** Formato delle date MySQL, come LDecoder.TIME_ZERO */
	public static final String	DATA_MYSQL	= "yyyy-MM-dd HH:mm:ss";
}
