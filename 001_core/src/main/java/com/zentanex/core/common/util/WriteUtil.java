package com.zentanex.core.common.util;

import com.jeveris.core.exception.impl.BusinessException;
import com.jeveris.core.exception.impl.CoreException;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

/**
 * Util para escritura de parametros
 * 
 */
public final class WriteUtil {

	/**
	 * Tamano tipo del buffer para impresion de trazas.
	 */
	public static final int TAMANO_BUFFER = 500;
	/**
	 * Tamano tipo de informacion a imprimir por cada valor.
	 */
	public static final int INICIALIZACION = 30;

	/**
	 * Constructor privado para no poder crear objetos.
	 */
	private WriteUtil() {
		super();
	}

	/**
	 * @see #formatValueWithDefault(Object, String, String)
	 */
	public static String formatValueWithDefault(final Object valueToFormat, final String defaultValue) {
		return formatValueWithDefault(valueToFormat, null, defaultValue);
	}

	/**
	 * Devuelve el parametro en un String, con el formato proporcionado.
	 * 
	 * @param valueToFormat
	 *            el parametro a formatear
	 * @param format
	 *            formato a usar, si se proporciona
	 * @param defaultValue
	 *            valor por defecto a mostrar, si el valor es null
	 * @return valueToFormat en formato format o defaultValue si el primero es
	 *         null
	 */
	public static String formatValueWithDefault(final Object valueToFormat, final String format,
			final String defaultValue) {

		if (valueToFormat == null) {
			// Only this variant maps null to defaultValue. formatValue maps null to an empty
			// string.
			return defaultValue;
		}
		return formatValue(valueToFormat, format);

	}

	/**
	 * 
	 * @see #formatValue(Object, String)
	 */
	public static String formatValue(final Object valueToFormat) {
		return formatValue(valueToFormat, null);
	}

	/**
	 * Devuelve el parametro en un String, con el formato proporcionado.
	 * 
	 * @param valueToFormat
	 *            el parametro a formatear
	 * @param format
	 *            formato a usar, si se proporciona
	 * @return valueToFormat en formato format
	 */
	public static String formatValue(final Object valueToFormat, final String format) {
		String result = null;
		if (valueToFormat == null) {
			result = "";
		} else if (valueToFormat instanceof String) {
			result = (String) valueToFormat;
		} else if (valueToFormat instanceof Date) {
			result = formatDate((Date) valueToFormat, format);
		} else if (valueToFormat instanceof Calendar) {
			result = formatCalendar((Calendar) valueToFormat, format);
		} else if (valueToFormat instanceof Enum<?>) {
			result = formatEnum((Enum<?>) valueToFormat);
		} else if (valueToFormat instanceof Boolean) {
			result = formatBoolean((Boolean) valueToFormat, format);
		} else if (valueToFormat instanceof Number) {
			result = formatNumber((Number) valueToFormat, format);
		} else {
			result = valueToFormat.toString();
		}
		return result;
	}

	/**
	 * Devuelve los valores de la lista obj, separados por el separado separator
	 * en mensaje
	 * 
	 * @param separator
	 *            separador
	 * @param obj
	 *            lista de objetos a mostrar
	 * @return los valores de la lista obj, separados por el separado separator
	 *         en mensaje
	 */
	public static String formatValues(final String separator, final Object... obj) {
		// This is only an initial capacity, and the builder grows past it. For example, three
		// values with ", " reserve (30 + 2) * 3 = 96 characters. separator and obj must not be
		// null.
		final StringBuilder sb = new StringBuilder((INICIALIZACION + separator.length()) * obj.length);
		for (int i = 0; i < obj.length; i++) {
			sb.append(formatValue(obj[i]));
			// The separator goes only between values, never after the last one. An empty array
			// gives "".
			if (i < obj.length - 1) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}

	/**
	 * Devuelve los valores de la lista obj, separados por el separado separator
	 * en mensaje
	 * 
	 * @param separator
	 *            separador
	 * @param col
	 *            coleccion de objetos a mostrar
	 * @return los valores de la lista obj, separados por el separado separator
	 *         en mensaje
	 */
	public static String formatValues(final String separator, final Collection<?> col) {
		// Same estimate using col.size(). hasNext decides whether a separator follows each value.
		final StringBuilder sb = new StringBuilder((INICIALIZACION + separator.length()) * col.size());
		final Iterator<?> iterator = col.iterator();
		while (iterator.hasNext()) {
			final Object obj = iterator.next();
			sb.append(formatValue(obj));
			if (iterator.hasNext()) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}

	/**
	 * Devuelve una traza que incluye la cadena de excepciones y los mensajes
	 * incluidos.<br>
	 * Si las excepciones son CoreException o BusinessException se mostrara
	 * directamente su mensaje.
	 * 
	 * @param tabulador
	 *            separador a aplicar entre las excepciones de la traza.
	 * 
	 * @param e
	 *            excepcion a tratar.
	 * @return la traza de la cadena de excepciones.
	 */
	public static String formatException(String tabulador, final Throwable e) {
		final StringBuilder sb = new StringBuilder(TAMANO_BUFFER);
		if (e != null) {
			// For these two types only the message is used, without the class name.
			if (e instanceof CoreException || e instanceof BusinessException) {
				sb.append(e.getMessage());
			} else {
				sb.append(e.getClass().getSimpleName());
				if (e.getMessage() != null) {
					sb.append(":" + e.getMessage());
				}
			}
			// Causes are appended recursively, each after tabulador. Recursion stops when the
			// cause is null or the throwable itself. For example, IOException("x") caused by a
			// CoreException with message "m" gives "IOException:x" + tabulador + "m".
			if (e.getCause() != null && e.getCause() != e) {
				sb.append(tabulador + formatException(tabulador, e.getCause()));
			}
		}
		return sb.toString();
	}

	/**
	 * Devuelve un Calendar en formato String con el formato indicado.
	 * 
	 * @param calValue
	 *            Calendar
	 * @param format
	 *            formato a usar, si se proporciona.
	 * @return calendar en formato format.
	 */
	private static String formatCalendar(final Calendar calValue, final String format) {
		String auxFormat = format;
		if (auxFormat == null) {
			// The Calendar default puts the year first, unlike formatDate's day-first defaults,
			// and always shows the time.
			auxFormat = "yyyy/MM/dd HH:mm:ss";
		}
		return formatDate(calValue.getTime(), auxFormat);
	}

	/**
	 * Devuelve un Date en formato String con el formato indicado.
	 * 
	 * @param dateValue
	 *            Date value
	 * @param format
	 *            formato a usar, si se proporciona
	 * @return value en formato format
	 */
	private static String formatDate(final Date dateValue, final String format) {
		String auxFormat = format;
		if (auxFormat == null) {
			// Without a format, DateUtil.hasHour decides whether the time part is shown.
			auxFormat = DateUtil.hasHour(dateValue) ? "dd/MM/yyyy HH:mm:ss" : "dd/MM/yyyy";
		}
		// A new SimpleDateFormat is built on every call because that class is not thread-safe.
		final SimpleDateFormat sdf = new SimpleDateFormat(auxFormat);
		return sdf.format(dateValue);
	}

	/**
	 * @param numberValue
	 *            number value
	 * @param format
	 *            formato a usar, si se proporciona
	 * @return numero en formato
	 */
	private static String formatNumber(final Number numberValue, final String format) {
		if (format == null) {
			return numberValue.toString();
		}
		// format is a DecimalFormat pattern. For example, "0.00" formats 2.5 as "2.50", using the
		// default locale's decimal separator.
		final DecimalFormat sdf = new DecimalFormat(format);
		return sdf.format(numberValue);
	}

	/**
	 * @param enumValue
	 *            enumvalue
	 * @return enumValue
	 */
	private static String formatEnum(final Enum<?> enumValue) {
		return enumValue.toString();
	}

	/**
	 * @param booleanValue
	 *            boolean value
	 * @param format
	 *            formato a usar, si se proporciona
	 * @return devuelve el string correspondiente al valor boolean
	 */
	private static String formatBoolean(final Boolean booleanValue, final String format) {
		String message = null;
		// A format such as "S/N" gives the text before the slash for true and the text after it
		// for false. Without a slash the result is "true" or "false".
		if (format != null && format.contains("/")) {
			final String[] formatted = format.split("/");
			message = booleanValue ? formatted[0] : formatted[1];
		} else {
			message = booleanValue.toString();
		}
		return message;
	}

}
