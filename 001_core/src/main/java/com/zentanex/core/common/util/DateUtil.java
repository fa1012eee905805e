package com.zentanex.core.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Clase utilitaria para operaciones con fechas.
 * 
 */
public final class DateUtil {

	/**
	 * constructor privado para dar prioridad a m&eacute;todos est&aacute;ticos
	 */
	private DateUtil() {
		super();
	}

	/**
	 * Indica si la fecha tiene hora, es decir, si en la zona horaria por
	 * defecto no es exactamente medianoche (00:00:00.000).
	 * 
	 * @param date
	 *            fecha a comprobar
	 * @return true si la fecha tiene hora
	 */
	public static boolean hasHour(final Date date) {
		final Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.HOUR_OF_DAY) != 0 || cal.get(Calendar.MINUTE) != 0
				|| cal.get(Calendar.SECOND) != 0 || cal.get(Calendar.MILLISECOND) != 0;
	}

	/**
	 * Devuelve la fecha como texto con el patron indicado.
	 * 
	 * @param date
	 *            fecha a formatear
	 * @param pattern
	 *            patron de &lt;code&gt;SimpleDateFormat&lt;/code&gt;
	 * @return la fecha formateada
	 */
	public static String format(final Date date, final String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}
}
