package model.sia.dao;

import util.pdf.PDFHome;

/**
 * Renders the student's Multibanco references into a PDF document.
 */
public abstract class ReferenciasMBHome implements PDFHome<ReferenciasMBData> {
}
