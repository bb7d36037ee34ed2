/*
 * Helpers for the timetable pages. The helper puts into a timetable cell the attributes that its
 * link to the unit's page uses.
 */
package tasks.cshnet.baselogic;

import tasks.taglibs.transferobjects.timetable.TimeTableCellInterface;

/**
 * Timetable pages' helpers.
 */
public class BaseBusinessMostrarHorario {

	/** Gives the cell the attributes of its link to the unit's page. */
	public static void AdicionarAtribuitosPaginaDisciplina(TimeTableCellInterface cell, Long cdAluno, Integer cdCurso, String cdPlano, String cdDiscip,
			String cdRamo, String cdTurma, String cdSala, String cdDocente) {
		// String.valueOf turns a null number into the text "null" rather than null. The String
		// attributes below are passed on as they are, null included.
		cell.addAttribute("cdAluno", String.valueOf(cdAluno));
		cell.addAttribute("cdCurso", String.valueOf(cdCurso));
		cell.addAttribute("cdPlano", cdPlano);
		cell.addAttribute("cdDiscip", cdDiscip);
		cell.addAttribute("cdRamo", cdRamo);
		cell.addAttribute("cdTurma", cdTurma);
		cell.addAttribute("cdSala", cdSala);
		cell.addAttribute("cdDocente", cdDocente);
	}
}
