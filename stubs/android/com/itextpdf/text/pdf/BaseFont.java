package com.itextpdf.text.pdf;

/**
 * Stand-in for iText's font class, whose library is not used here: Pnr_Details only declares a
 * field of it.
 */
public class BaseFont {
}
