/*
 * Turns rows of a titular spreadsheet into DetalleItemTitularDTO objects by two routes. mapRow
 * reads a whole Apache POI Row by column index. mapCellSax is fed one cell at a time, with its
 * reference and formatted text, and fills a DTO the caller owns, so a row is complete only after
 * all its cells have been passed in. Both routes send numbers through convertirNumero to get digit
 * strings without a trailing .0. The class holds no state besides its logger.
 */
package co.gov.bradevex.restitucion.mapper;

import co.gov.bradevex.restitucion.models.dto.DetalleItemTitularDTO;

import java.math.BigDecimal;

import org.apache.poi.ss.usermodel.Row;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DetalleArchivoTitularRowMapper {

    private static final Logger log = LoggerFactory.getLogger(DetalleArchivoTitularRowMapper.class);

    /**
     * Columns 0 to 9 map to fields in order, and a missing cell gives null. Cells 0 and 5 are read
     * as numbers and the rest as text, so a cell of the other type makes POI throw. Columns K to
     * O, which mapCellSax fills, are not read here.
     */
    public DetalleItemTitularDTO mapRow(Row row) {
        log.info("------INCIA MAPEO DE FILA A ENTIDAD----");
        DetalleItemTitularDTO item = new DetalleItemTitularDTO();

        item.setCub(row.getCell(0) != null
                ? this.convertirNumero(row.getCell(0).getNumericCellValue()) : null);
        item.setDepartamento(row.getCell(1) != null
                ? row.getCell(1).getStringCellValue() : null);
        item.setMunicipio(row.getCell(2) != null
                ? row.getCell(2).getStringCellValue() : null);
        item.setVereda(row.getCell(3) != null
                ? row.getCell(3).getStringCellValue() : null);
        item.setName(row.getCell(4) != null
                ? row.getCell(4).getStringCellValue() : null);
        item.setDocumento(row.getCell(5) != null
                ? this.convertirNumero(row.getCell(5).getNumericCellValue()) : null);
        item.setTipoPlan(row.getCell(6) != null
                ? row.getCell(6).getStringCellValue() : null);

        item.setLineaPlanTipo(row.getCell(7) != null
                ? row.getCell(7).getStringCellValue() : null);

        item.setRestriccion(row.getCell(8) != null
                ? row.getCell(8).getStringCellValue() : null);
        item.setConfirmacionLinea(row.getCell(9) != null
                ? row.getCell(9).getStringCellValue() : null);
        log.info("------FINALIZA MAPEO DE FILA A ENTIDAD----");
        return item;
    }

    /**
     * Whole numbers lose the ".0" that BigDecimal.valueOf adds: 1234.0 gives "1234". Large values
     * come out in plain digits, for example 1.0E10 gives "10000000000". A fraction keeps its
     * point: 12.5 gives "12.5".
     */
    private String convertirNumero(double valor) {
        BigDecimal bigDecimal = BigDecimal.valueOf(valor);
        // A positive scale whose stripped form has scale zero means a whole number written with
        // decimals: 1234.0 has scale 1, and stripping gives 1234 with scale 0, so this branch
        // returns "1234".
        if (bigDecimal.scale() > 0 && bigDecimal.stripTrailingZeros().scale() == 0) {
            return bigDecimal.toBigInteger().toString().replace("$", "").replace(".", "");
        } else {
            return bigDecimal.stripTrailingZeros().toPlainString().replace("$", "");
        }
    }

    /**
     * Called once per cell with its reference, such as "B7". The column letter picks the field;
     * columns past Z, such as "AB7", are only logged.
     */
    public void mapCellSax(DetalleItemTitularDTO currentRow, String cellReference, String formattedValue) {
        if (currentRow == null) return;
        // A two-letter column reference has a letter at index 1, so it maps to a space and falls
        // to default. For "B7" index 1 is a digit and the key is 'B'. cellReference needs at least
        // two characters, or charAt(1) throws.
        switch (Character.isLetter(cellReference.charAt(1)) ? ' ' : cellReference.charAt(0)) {
            case 'A':
                // The value is only trimmed before parsing, so text that Double.valueOf cannot
                // read throws NumberFormatException out of this method.
                currentRow.setCub(    formattedValue != null
                        ? this.convertirNumero(Double.valueOf(formattedValue.trim())) : null);
                break;
            case 'B':
                currentRow.setDepartamento(formattedValue);
                break;
            case 'C':
                currentRow.setMunicipio(formattedValue);
                break;
            case 'D':
                currentRow.setVereda(formattedValue);
                break;
            case 'E':
                currentRow.setName(formattedValue);
                break;
            case 'F':
                // Every dot and comma is dropped before parsing: "1.234.567" becomes 1234567.0 and
                // then "1234567", and "12,5" likewise becomes "125".
                currentRow.setDocumento(
                        formattedValue != null
                                ? this.convertirNumero(Double.valueOf(formattedValue.replace(".", "").replace(",", "").trim())) : null
                );
                break;
            case 'G':
                currentRow.setTipoPlan(formattedValue);
                break;
            case 'H':
                currentRow.setLineaPlanTipo(formattedValue);
                break;
            case 'I':
                currentRow.setRestriccion(formattedValue);
                break;
            case 'J':
                currentRow.setConfirmacionLinea(formattedValue);
                break;
            case 'K':
                // Removes the currency sign, dots and commas: "$1.500.000" becomes "1500000",
                // parses to 1500000.0 and is returned as "1500000".
                currentRow.setAlistamientoAlPpEmitido(formattedValue != null ? this.convertirNumero(Double.valueOf(formattedValue.replace("$", "").replace(".", "").replace(",", "").trim())) : null);
                break;
            case 'L':
                // Uses the same cleanup as column K and also removes spaces, so "$ 2.300.000"
                // becomes "2300000". Columns M to O use the identical chain.
                currentRow.setDeudaAySa(formattedValue != null ? this.convertirNumero(Double.valueOf(formattedValue.replace("$", "").replace(".", "").replace(" ", "").replace(",", "").trim())) : null);
                break;
            case 'M':
                currentRow.setDeudaPpCc(formattedValue != null ? this.convertirNumero(Double.valueOf(formattedValue.replace("$", "").replace(".", "").replace(" ", "").replace(",", "").trim())) : null);
                break;
            case 'N':
                currentRow.setDeudaPpCl(formattedValue != null ? this.convertirNumero(Double.valueOf(formattedValue.replace("$", "").replace(".", "").replace(" ", "").replace(",", "").trim())) : null);
                break;
            case 'O':
                currentRow.setSaldoPlanInversion(formattedValue != null ? this.convertirNumero(Double.valueOf(formattedValue.replace("$", "").replace(".", "").replace(" ", "").replace(",", "").trim())) : null);
                break;
            // An unknown column leaves the row untouched and is only logged.
            default:
                log.warn("Celda no mapeada: " + cellReference);
        }
    }
}
