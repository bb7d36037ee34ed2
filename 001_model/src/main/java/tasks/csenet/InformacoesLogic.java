package tasks.csenet;

import controller.exceptions.TaskException;

import tasks.TaskContext;
import tasks.taglibs.transferobjects.InformationHeader;

/**
 * The logic of an information page: the host runs inicialize, validate (when inicialize gave true) and execute, then
 * shows the information header.
 */
public interface InformacoesLogic {

	boolean inicialize(TaskContext context);

	void validate(TaskContext context) throws TaskException;

	boolean execute(TaskContext context);

	/**
	 * Read after execute, so it may give what execute filled in.
	 */
	InformationHeader getInformationHeader();
}
