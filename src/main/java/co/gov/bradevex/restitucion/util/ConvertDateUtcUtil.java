/*
 * Formats a Date as text in the America/Bogota zone, treating the wall-clock fields printed by its
 * toString() as UTC. The public method parses that text with parseTimestamp, wraps the result as a
 * UTC ZonedDateTime, moves it to the same instant in Bogota and formats it with the caller's
 * pattern in the es-ES locale.
 */
package co.gov.bradevex.restitucion.util;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.Date;
import java.util.Locale;

public class ConvertDateUtcUtil {

    private ConvertDateUtcUtil() {
        throw new UnsupportedOperationException("Esta es una clase de utilidades y no debe ser instanciada.");
    }

    public static final String FORMATO_FECHA_DD_MMM_YYYY_HH_MM_SS = "dd/MMM/yyyy HH:mm:ss";

    /**
     * fecha must be non-null, and its toString() must match yyyy-MM-dd HH:mm:ss with up to nine
     * fraction digits, as java.sql.Timestamp prints. Otherwise parsing throws
     * DateTimeParseException.
     */
    public static String dateUtcToDateAmericaToString(String formato, Date fecha){

        // The printed fields are read again as UTC, which drops the Date's own zone
        // interpretation.
        Date fechaUtc = parseTimestamp(fecha.toString());
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern(formato, Locale.forLanguageTag("es-ES"));

        // Example: a value printed as 15:00:00 becomes 10:00:00 in Bogota, which is UTC-5.
        ZonedDateTime utcDateTime = dateToZonedDateTime(fechaUtc, ZoneId.of("UTC"));
        // Convertir a zona horaria de Colombia
        ZonedDateTime bogotaDateTime = utcDateTime.withZoneSameInstant(ZoneId.of("America/Bogota"));
        return bogotaDateTime.format(formatter);
    }

    private static ZonedDateTime dateToZonedDateTime(Date fecha, ZoneId zoneId) {
        Instant instant = fecha.toInstant();
        return instant.atZone(zoneId);
    }

    private static Date parseTimestamp(String timestampStr) {
        // The fraction is optional and has one to nine digits after a decimal point, so both
        // "...:ss" and "...:ss.0" parse.
        DateTimeFormatter formatter = new DateTimeFormatterBuilder()
                .appendPattern("yyyy-MM-dd HH:mm:ss")
                .optionalStart()
                .appendFraction(ChronoField.NANO_OF_SECOND, 1, 9, true)
                .optionalEnd()
                .toFormatter(Locale.US);

        ZonedDateTime zonedDateTime = ZonedDateTime.parse(timestampStr, formatter.withZone(ZoneId.of("UTC")));
        return Date.from(zonedDateTime.toInstant());
    }
}
