/*
 * Gathers what is displayed about one course unit (disciplina) and writes it into the task
 * context, both as named response values and as entries of a shared InformationHeader. inicialize
 * copies the unit, course, plan and branch codes from the session. validate requires the unit
 * code, and execute then runs getDadosDisciplina, getPlanoRamo, createAttributesXML and getFuc in
 * that order. The fields are shared state between these steps: getDadosDisciplina sets the branch
 * to 0 when course and plan are known, and that 0 is what later steps see. Most failures are
 * printed and swallowed, so a step can leave its response keys or header entries unset while the
 * others still run.
 */
package tasks.csenet;

import controller.exceptions.TaskException;

import java.sql.SQLException;
import java.util.ArrayList;

import model.cse.dao.CSEFactory;
import model.cse.dao.CSEFactoryHome;
import model.cse.dao.CursoData;
import model.cse.dao.DisciplinaData;
import model.cse.dao.PeriodoData;
import model.cse.dao.PlanDiscData;
import model.cse.dao.PlanoData;
import model.cse.dao.RamoData;
import model.siges.dao.DepartamentoData;
import model.siges.dao.SIGESFactoryHome;

import pt.bratevex.dif.dem.DEMRegistryImpl;
import pt.bratevex.dif.dem.annotations.siges.ISIGESInstanceInitializer;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.siges.model.ISIGESInstance;
import pt.bratevex.siges.model.rules.fuc.FichaRules;
import pt.bratevex.siges.model.rules.fuc.config.FUCConfiguration;
import pt.bratevex.siges.model.rules.netpa.config.NetpaConfiguration;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

import tasks.DIFSession;
import tasks.DIFTrace;
import tasks.SigesNetSessionKeys;
import tasks.TaskContext;
import tasks.taglibs.transferobjects.InformationHeader;

public class InformacoesDisciplina implements InformacoesLogic { 
	
	/**
	 * Accumulates header entries across all the steps of execute. reset does not clear it, so a
	 * reused object keeps earlier entries.
	 */
	private final InformationHeader informationHeader = new InformationHeader();
	private Integer codCurso = null;
	private Long codDiscip = null;
	private Integer codPlano = null;
	private Integer codRamo = null;
    /**
     * Built on first use by getFichaRules and then reused for the life of this object.
     */
    private FichaRules fichaRules;

	public InformacoesDisciplina()
	{
		super();

		// Initialize object
		reset();
	}

	
	
	
	/**
	 * Echoes the four codes as response strings, with "" for null, and builds the query string for
	 * the public grades link. For example, course 12, plan null, branch null and unit 900 give
	 * "&codeCurso=12&plano=&ramo=&disciplina=900&codeAnoSemestreCurricular=&epocaAvaliacao=&turma=".
	 * The last three parameters are always sent empty.
	 */
	private void createAttributesXML(TaskContext context) throws ConfigurationException {
        
        context.putResponse("codCurso", getCodCurso() != null ? getCodCurso().toString() : "");
        context.putResponse("codPlano", getCodPlano() != null ? getCodPlano().toString() : "");
        context.putResponse("codRamo", getCodRamo() != null ? getCodRamo().toString() : "");
        context.putResponse("codDiscip", getCodDiscip() != null ? getCodDiscip().toString() : "");
        
        String parameters = "";
        if (getCodCurso() != null) {
            parameters += "&codeCurso=" + getCodCurso();
        } else {
            parameters += "&codeCurso=";
        }
        if (getCodPlano() != null) {
            parameters += "&plano=" + getCodPlano();
        } else {
            parameters += "&plano=";
        }
        if (getCodRamo() != null) {
            parameters += "&ramo=" + getCodRamo();
        } else {
            parameters += "&ramo=";
        }
        if (getCodDiscip() != null) {
            parameters += "&disciplina=" + getCodDiscip();
        } else {
            parameters += "&disciplina=";
        }
        parameters += "&codeAnoSemestreCurricular=";
        parameters += "&epocaAvaliacao=";
        parameters += "&turma=";
        
        context.putResponse("showNotasPublicasLink", NetpaConfiguration.getInstance().getMostraConsultaPublicaNotas() + "");
        context.putResponse("consultaPublicaNotasLink", "page?stage=ConsultaPublicaNotasAluno" + parameters);
    }
	
	/**
	 * If getDadosDisciplina swallowed an error and returned null, disciplina.getCdDiscip() throws
	 * here. That exception is caught below and makes the result false, and getFuc is then skipped.
	 */
	@Override
	public boolean execute(TaskContext context) {
		boolean result = true;
		DisciplinaData disciplina = null;
		try {
			
			disciplina = this.getDadosDisciplina(context);
			this.getPlanoRamo(context);
			this.createAttributesXML(context);
			
			this.getFuc(new Long(disciplina.getCdDiscip()), this.getAnoLectivoCorrente(), disciplina.getCdInstituic(), context);

		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}
	
	/**
	 * Takes the school year of the first period returned as current. It returns null when there is
	 * no such period or when the query raises an SQLException.
	 */
	public String getAnoLectivoCorrente() {
		String cdAnoLectivo = null;
        try {
            ArrayList<PeriodoData> periods = CSEFactoryHome.getFactory().findCurrentPeriodoLectivo();
            if (periods.size() > 0) {
                PeriodoData period = periods.get(0);
                cdAnoLectivo = period.getCdLectivo();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return cdAnoLectivo;
    }

	public Integer getCodCurso() {
		return codCurso;
	}


	public void setCodCurso(Integer cdCurso) {
		codCurso = cdCurso;
	}


	public Long getCodDiscip() {
		return codDiscip;
	}


	public void setCodDiscip(Long cdDiscip) {
		codDiscip = cdDiscip;
	}


	public Integer getCodPlano() {
		return codPlano;
	}


	public void setCodPlano(Integer cdPlano) {
		codPlano = cdPlano;
	}


	public Integer getCodRamo() {
		return codRamo;
	}


	public void setCodRamo(Integer cdRamo) {
		codRamo = cdRamo;
	}


	/**
	 * Loads the unit and, when course and plan are both known, its plan-specific record. It then
	 * fills the header and the response from whichever of the two is available. The unit is
	 * returned even if a later step fails, because the catch only prints the exception. It returns
	 * null only if the failure happens during the unit lookup itself.
	 */
	private DisciplinaData getDadosDisciplina(TaskContext context) {
		
		CSEFactory fact = CSEFactoryHome.getFactory(); 
		DisciplinaData discip = null;
		PlanDiscData planDisc = null;
		
		try {

			discip = fact.getDisciplina(this.getCodDiscip());
			
			if (this.getCodCurso() != null && this.getCodPlano() !=null) {
				// A missing branch is stored as 0 before the lookup, and that 0 stays in the field
				// for createAttributesXML and getFuc.
				if (this.getCodRamo() == null) 
					this.setCodRamo(new Integer(0));
				
				planDisc = fact.getPlanoDisciplina(this.getCodCurso(), this.getCodPlano(), this.getCodRamo(), this.getCodDiscip());
			}	
			
			this.getInformationHeader().addInformation("INFO_DISCIP", discip.getCdDiscipForm(), discip.getCdDiscip());
			
			// cdDepart must parse as an Integer. If it does not, the NumberFormatException is
			// caught here and only the department header entry and depHomepage are skipped.
			if (discip.getCdDepart() != null && !discip.getCdDepart().equals("")) {
			    try {
	                DepartamentoData depart = SIGESFactoryHome.getFactory().getDepartamento(Integer.valueOf(discip.getCdDepart()));
	                this.getInformationHeader().addInformation("INFO_DEPART", discip.getCdDepartForm(), discip.getCdDepart());
	                context.putResponse("depHomepage", depart.getHomepage());
			    } catch (NumberFormatException nfe) {
			        nfe.printStackTrace();
			    }
			}
			
			// planDisc is non-null only when course and plan were both set and the lookup found a
			// record. In that case the response is marked planDicDetermin "S" and gets
			// course-specific counts and homepages.
			if (planDisc != null) {
				
				Long numRamos = fact.countRamosCursoPlanoDisciplina(this.getCodCurso(), this.getCodPlano(), this.getCodDiscip());
				Long numCursosPlanos = fact.countCursosPlanosDisciplina(this.getCodDiscip());
				this.getInformationHeader().addInformation("INFO_DURACAO", planDisc.getDsDuracao());
				this.getInformationHeader().addInformation("INFO_TP_DISCIP", planDisc.getDsTipDis());
				this.getInformationHeader().addInformation("INFO_CURSO", planDisc.getDsCurso(), planDisc.getCdCurso());
				context.putResponse("disHomepage", planDisc.getHomePage());
				context.putResponse("numRamos", numRamos.toString());
				context.putResponse("numCursosPlanos", numCursosPlanos.toString());
				context.putResponse("planDicDetermin", "S");

				// True only when every id of the current stage equals the fixed values tested
				// here.
				boolean isStageFichaDisciplina = 	context.getStage().getProviderId().intValue() == 1 &&
						context.getStage().getApplicationId().intValue() == 3 &&
						context.getStage().getMediaId().intValue() == 1 &&
						context.getStage().getServiceId().equals("118") &&
						context.getStage().getStage().intValue() == 1; 


				// Sent as the string "true" only on that stage and when the plan record has a
				// non-blank cdGrupo.
				context.putResponse("showDisciplinaOpcoes",
						(isStageFichaDisciplina && StringUtils.isNotBlank(planDisc.getCdGrupo())) + "");

				context.putResponse("estruturaDisciplina", planDisc.getEstruturaDisciplina());
				CursoData curso = fact.getCurso(this.getCodCurso());
				context.putResponse("curHomepage", curso.getHomePage());
				
			} else {

                // Without a plan record, every duration and type the unit has is listed. Each list
                // is joined with ", ", so ["A","B"] becomes "A, B". A null list omits its header
                // entry, and an empty list adds an empty string.
                ArrayList<String> duracoes = fact.getDuracoesDisciplina(this.getCodDiscip());
                ArrayList<String> tipos = fact.getTiposDisciplina(this.getCodDiscip());
				StringBuffer duracao = new StringBuffer();
                
                if(duracoes != null) {
                    for(int i = 0 ; i < duracoes.size(); i++) {
                        duracao.append(duracoes.get(i));
                        if(i + 1 < duracoes.size()) {
                            duracao.append(", ");
                        }
                    }
                    this.getInformationHeader().addInformation("INFO_DURACAO", duracao.toString());
                }
				
				if(tipos != null) {
                    StringBuffer tipo = new StringBuffer();
                    for(int i = 0 ; i < tipos.size(); i++) {
                        tipo.append(tipos.get(i));
                        if(i + 1 < tipos.size()) {
                            tipo.append(", ");
                        }
                    }
                    this.getInformationHeader().addInformation("INFO_TP_DISCIP", tipo.toString());
                }        
								
                context.putResponse("planDicDetermin", "N");
				
			}

			context.putResponse("InformationHeader", this.getInformationHeader());	

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return discip;
	}
	
	/**
	 * The SIGES instance is resolved through the IoC registry with a null argument, and the rules
	 * object for "docentes" is cached in fichaRules.
	 */
	protected FichaRules getFichaRules() throws Exception {

        if (fichaRules == null) {
            ISIGESInstance sigesInstance = ((ISIGESInstanceInitializer) DIFIoCRegistry.getRegistry().getImplementation(
                    ISIGESInstanceInitializer.class)).getSIGESInstance(null);
            fichaRules = FichaRules.getInstance(sigesInstance, "docentes");
        }
        return fichaRules;
    }

	
	/**
	 * Returns "S" and sets fucAvailable to "S" only when the "fuc" application is registered and
	 * the unit's file is published for these keys. Every other path, including any exception, sets
	 * and returns "N".
	 */
	public String getFuc(Long cdDiscip, String cdLectivo, String instituicao, TaskContext context) {
		boolean fucRegistered = DEMRegistryImpl.getRegistry().getApplication("fuc").isRegistered();
		
		if (fucRegistered) {
			try {
				
				// The configured creation mode picks the keys. In UC mode all three are null. In
				// RAMO mode, course 12, plan 3 and branch 0 give 12, 3 and 0. In any other mode
				// only the course is used, giving 12, null and null.
				Long codeCurso = FUCConfiguration.getInstance().getCriarFUCsPor().equalsIgnoreCase(FUCConfiguration.TiposCriacaoFUC.UC.name()) || getCodCurso() == null ?  null : Long.valueOf(getCodCurso().intValue()) ;
				Long codePlano = FUCConfiguration.getInstance().getCriarFUCsPor().equalsIgnoreCase(FUCConfiguration.TiposCriacaoFUC.RAMO.name()) && getCodPlano() != null ?  Long.valueOf(getCodPlano().intValue()) : null;
				Long codeRamo = FUCConfiguration.getInstance().getCriarFUCsPor().equalsIgnoreCase(FUCConfiguration.TiposCriacaoFUC.RAMO.name()) && getCodRamo() != null ? Long.valueOf(getCodRamo().intValue()) : null;
				
				// A null or empty institution is passed as null. A non-numeric institution throws
				// NumberFormatException, which ends in "N".
				if (this.getFichaRules().isFUCPublicada(cdDiscip, instituicao!=null && !"".equals(instituicao) ? new Long(instituicao) : null, cdLectivo, codeCurso, codePlano, codeRamo)) {
					context.putResponse("fucAvailable", "S");
					context.putResponse("fuccdLectivo", cdLectivo);
					context.putResponse("fuccdDiscip", cdDiscip.toString());
					context.putResponse("fuccdInstituicao", instituicao);
					// Null keys are concatenated as the string "null", not as "".
					context.putResponse("fuccdCurso", codeCurso + "");
					context.putResponse("fuccdPlano", codePlano + "");
					context.putResponse("fuccdRamo", codeRamo + "");
					return "S";
				} else {
					context.putResponse("fucAvailable", "N");
					return "N";
				}
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			context.putResponse("fucAvailable", "N");
			return "N";
		} else {
			context.putResponse("fucAvailable", "N");
			return "N";
		}
	}
	
	@Override
	public InformationHeader getInformationHeader() {
		return informationHeader;
	}
	
	/**
	 * Adds the plan and branch header entries and their homepages, with a missing branch looked up
	 * as 0. If course or plan is null, intValue throws, the exception is printed and neither entry
	 * is added.
	 */
	private void getPlanoRamo(TaskContext context) {
		try {
			CSEFactory fact = CSEFactoryHome.getFactory(); 
			
			PlanoData plano = fact.getPlano(this.getCodCurso().intValue(),this.getCodPlano().intValue(),null);
			
			RamoData ramo = null;
			
			if (this.getCodRamo() == null) {
				ramo = fact.getRamo(this.getCodCurso(),this.getCodPlano(),new Integer(0),null); 
			} else {
				ramo = fact.getRamo(this.getCodCurso(),this.getCodPlano(),this.getCodRamo(),null);
			}
			
			this.getInformationHeader().addInformation("INFO_PLANO", plano.getNmPlano(), plano.getCdPlano());
			context.putResponse("plano_homepage", plano.getHomepage());
			
			this.getInformationHeader().addInformation("INFO_RAMO", ramo.getNmRamo(), ramo.getCdRamo());
			context.putResponse("ramo_homepage", ramo.getHomepage());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean inicialize(TaskContext context) {
		boolean result = true;
		DIFTrace objTrace = context.getDIFTrace();
		DIFSession objSession = context.getDIFSession();
		
		try {
			if (objSession.getValue(SigesNetSessionKeys.CD_DISCIP_CTX_DISCIP) != null) {
				this.setCodDiscip(new Long(((Long)objSession.getValue(SigesNetSessionKeys.CD_DISCIP_CTX_DISCIP)).toString()));
			}
			
			if (objSession.getValue(SigesNetSessionKeys.CD_CURSO_CTX_DISCIP) != null) {
				this.setCodCurso(new Integer(((Integer)objSession.getValue(SigesNetSessionKeys.CD_CURSO_CTX_DISCIP)).toString()));
			}

			if (objSession.getValue(SigesNetSessionKeys.CD_PLANO_CTX_DISCIP) != null) {
				this.setCodPlano(new Integer(((Integer)objSession.getValue(SigesNetSessionKeys.CD_PLANO_CTX_DISCIP)).toString()));				
			}
			
			if (objSession.getValue(SigesNetSessionKeys.CD_RAMO_CTX_DISCIP) != null) {
				this.setCodRamo(new Integer(((Integer)objSession.getValue(SigesNetSessionKeys.CD_RAMO_CTX_DISCIP)).toString()));				
			}
		} catch (Exception e) {
			e.printStackTrace();
			objTrace.doTrace("...." + (e.getCause() != null ? e.getCause() : e).getMessage());
			result = false;
		}

		return result;
	}

	/**
	 * Reset object to its initial state
	 */
	public void reset()
	{
		// Only the four codes are cleared; informationHeader and the cached fichaRules keep their
		// contents.
		codDiscip = null;
		codCurso = null;
		codPlano = null;
		codRamo = null;
	}

	/**
	 * Validate the object integrity
	 */
	@Override
	public void validate(TaskContext context) throws TaskException
	{
		// Only the unit code is required; a null course, plan or branch is handled by the
		// individual steps of execute.
		if (this.getCodDiscip() == null)
			throw new TaskException("Parametro cd_discip n?o indicado ou inv?lido.");
	}
}
