/*
 * Wires a Spring Batch job that loads a titular spreadsheet named by the RUTA_ARCHIVO job
 * parameter, turns its rows into results in chunks of 300 on a small thread pool, and reports
 * afterwards through a job listener. Bean names are built from the string constants, so each
 * @Qualifier in job() and stepDetalleArchivoBD() resolves to the matching factory method below.
 * The one results list handed to the constructor goes to both the writer and the listener as the
 * same instance, and the listener builds its report from it after the step ends.
 */
package co.gov.bradevex.restitucion.batch.job;

import co.gov.bradevex.restitucion.batch.job.listener.IntegrarTitularJobListener;
import co.gov.bradevex.restitucion.batch.steps.processor.TitularItemProcessor;
import co.gov.bradevex.restitucion.batch.steps.reader.ItemTitularReader;
import co.gov.bradevex.restitucion.batch.steps.writer.TitularItemWriter;
import co.gov.bradevex.restitucion.mapper.DetalleArchivoTitularRowMapper;
import co.gov.bradevex.restitucion.models.dto.DetalleItemTitularDTO;
import co.gov.bradevex.restitucion.models.dto.ResultadoDetalleItemTitularDTO;
import co.gov.bradevex.restitucion.repository.ArchivoTitularRepository;
import co.gov.bradevex.restitucion.repository.FuncionarioRepository;
import co.gov.bradevex.restitucion.service.IEmailService;
import co.gov.bradevex.restitucion.service.ITitularBatchService;
import co.gov.bradevex.restitucion.service.IUploadFileService;

import java.net.MalformedURLException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobExecutionListener;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.core.job.builder.FlowBuilder;
import org.springframework.batch.core.job.builder.JobBuilder;
import org.springframework.batch.core.job.flow.Flow;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.batch.core.step.builder.StepBuilder;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemReader;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.Resource;
import org.springframework.core.task.TaskExecutor;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.transaction.PlatformTransactionManager;

@Configuration
public class IntegrarTitularJob {

	private final static Logger log = LoggerFactory.getLogger(IntegrarTitularJob.class);

	private static final String JOB_NAME = "CREACION_TITULAR";
	private static final String PASO_CARGAR_DETALLE_ARCHIVO_BD = "_PASO_CARGAR_DETALLE_ARCHIVO_BD";
	/**
	 * Prefix for the reader, processor and writer bean names; for example, adding LEER_ARCHIVO
	 * gives CREACION_TITULAR_PASO_CARGAR_DETALLE_ARCHIVO_BD_LEER_ARCHIVO.
	 */
	private static final String JOB_NAME_PASO_CARGAR_DETALLE_ARCHIVO_BD = JOB_NAME + PASO_CARGAR_DETALLE_ARCHIVO_BD;

	private static final String LEER_ARCHIVO = "_LEER_ARCHIVO";
	private static final String PROCESAR_ARCHIVO = "_PROCESAR_ARCHIVO";
	private static final String ESCRIBIR_ARCHIVO = "_ESCRIBIR_ARCHIVO";
	/**
	 * The step bean is named from JOB_NAME directly, giving
	 * CREACION_TITULAR_PASO_INICIAR_CARGA_DETALLE_ARCHIVO_BD, which is also the step name stored
	 * in the job repository.
	 */
	private static final String PASO_INICIAR_CARGA_DETALLE_ARCHIVO_BD = "_PASO_INICIAR_CARGA_DETALLE_ARCHIVO_BD";
	private static final String TASK_POOL = "_taskPool";
	private static final String THREAD_NAME_PREFIX = "partition-thread";
	private static final String LISTENER = "_LISTENER";
	
	/**
	 * One list instance, passed unchanged to TitularItemWriter and IntegrarTitularJobListener.
	 */
	private final ArrayList<ResultadoDetalleItemTitularDTO> resultados;
	private final JobRepository jobRepository;
	private final PlatformTransactionManager transactionManager;

	private final IUploadFileService uploadService;
	private final ITitularBatchService titularBatchService;
	

	private final FuncionarioRepository funcionarioRepository;
	private final IEmailService emailService;
	private final ArchivoTitularRepository archivoTitularRepository;

	/**
	 * Constructor de clase
	 * 
	 * @param jobRepository
	 * @param transactionManager
	 * @param funcionarioRepository
	 * @param emailService
	 */
	public IntegrarTitularJob(final JobRepository jobRepository, final PlatformTransactionManager transactionManager,
			final IUploadFileService uploadService, final ITitularBatchService titularBatchService,
			final FuncionarioRepository funcionarioRepository, final IEmailService emailService,
			final ArchivoTitularRepository archivoTitularRepository, final ArrayList<ResultadoDetalleItemTitularDTO> resultados) {
		this.jobRepository = jobRepository;
		this.transactionManager = transactionManager;
		this.uploadService = uploadService;
		this.titularBatchService = titularBatchService;
		this.funcionarioRepository = funcionarioRepository;
		this.emailService = emailService;
		this.archivoTitularRepository = archivoTitularRepository;
		this.resultados =  resultados;
	}

	/**
	 * Creacion de JOB "job(...)
	 *
	 * @param pasoCargarDetalleArchivoTitularBd
	 * @param listener
	 * @return
	 */
	@Bean(name = JOB_NAME)
	Job job(@Qualifier(JOB_NAME + PASO_INICIAR_CARGA_DETALLE_ARCHIVO_BD) Step pasoCargarDetalleArchivoTitularBd,
			@Qualifier(JOB_NAME + LISTENER) JobExecutionListener listener) {
		// A flow holding a single step; the job starts from this flow and ends when that step
		// finishes.
		FlowBuilder<Flow> flowBuilder = new FlowBuilder<>(JOB_NAME + "_FLUJO_ARCHIVO");

		Flow flow = flowBuilder.start(pasoCargarDetalleArchivoTitularBd).end();

		// The listener is attached at job level, so its afterJob runs once after the flow ends,
		// whether the run succeeded or failed.
		return new JobBuilder(JOB_NAME, jobRepository).listener(listener).start(flow).end().build();
	}


	/**
	 * Creación del STEP 1 "stepDetalleArchivoBD(...)
	 *
	 * @param reader
	 * @param processor
	 * @param writer
	 * @param taskExecutor
	 * @return
	 */
	@Bean(name = JOB_NAME + PASO_INICIAR_CARGA_DETALLE_ARCHIVO_BD)
	Step stepDetalleArchivoBD(
			@Qualifier(JOB_NAME_PASO_CARGAR_DETALLE_ARCHIVO_BD + LEER_ARCHIVO) ItemReader<DetalleItemTitularDTO> reader,
			@Qualifier(JOB_NAME_PASO_CARGAR_DETALLE_ARCHIVO_BD + PROCESAR_ARCHIVO) ItemProcessor<DetalleItemTitularDTO, ResultadoDetalleItemTitularDTO> processor,
			@Qualifier(JOB_NAME_PASO_CARGAR_DETALLE_ARCHIVO_BD + ESCRIBIR_ARCHIVO) ItemWriter<ResultadoDetalleItemTitularDTO> writer,
			@Qualifier(JOB_NAME + TASK_POOL) TaskExecutor taskExecutor) {
		// Each chunk of up to 300 items is read, processed and written in one transaction. Because
		// a task executor is set, chunks run concurrently on pool threads, so the reader,
		// processor and writer may be called from several threads at once.
		return new StepBuilder(JOB_NAME + PASO_INICIAR_CARGA_DETALLE_ARCHIVO_BD, jobRepository)
				.<DetalleItemTitularDTO, ResultadoDetalleItemTitularDTO>chunk(300, transactionManager).reader(reader).processor(processor)
				.writer(writer).taskExecutor(taskExecutor).build();
	}

	/**
	 * Creacion Step 1 "itemReader(...);
	 *
	 * @param rutaArchivo
	 * @return
	 */
	@Bean(name = JOB_NAME_PASO_CARGAR_DETALLE_ARCHIVO_BD + LEER_ARCHIVO)
	@StepScope
	ItemTitularReader itemReader(@Value("#{jobParameters['RUTA_ARCHIVO']}") String rutaArchivo) {
		// @StepScope delays creation until the step runs, which is what lets RUTA_ARCHIVO come
		// from the current job's parameters. If loading fails, resource is null and the reader is
		// built with null.
		Resource resource = cragarArchivo(rutaArchivo);
		return new ItemTitularReader(resource, new DetalleArchivoTitularRowMapper());
	}

	/**
	 * Creación de Step 1 "itemProcessor(...)";
	 *
	 * @return
	 */
	@Bean(name = JOB_NAME_PASO_CARGAR_DETALLE_ARCHIVO_BD + PROCESAR_ARCHIVO)
	@StepScope
	TitularItemProcessor itemProcessor() {
		// Step-scoped, so each step execution gets a new processor over the same batch service.
		return new TitularItemProcessor(titularBatchService);
	}

	/**
	 * Creación de Step 1 "itemwriter()
	 *
	 * @return
	 */
	@Bean(name = JOB_NAME_PASO_CARGAR_DETALLE_ARCHIVO_BD + ESCRIBIR_ARCHIVO)
	@StepScope
	TitularItemWriter itemwriter() {
		// A new writer is made per step execution, but every one receives the same shared results
		// list.
		return new TitularItemWriter(titularBatchService, resultados);
	}

	/**
	 * Creacion Task Pool "personaNaturalExecutor(...);
	 *
	 * @return
	 */
	@Bean(name = JOB_NAME + TASK_POOL)
	TaskExecutor personaNaturalExecutor() {
		ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
		// ThreadPoolExecutor adds threads past the single core thread only when the 10-slot queue
		// is full. For example, with 1 task running and 10 queued, the 12th task starts a second
		// thread, up to 5. Past 5 running plus 10 queued, further tasks are rejected.
		executor.setCorePoolSize(1);
		executor.setMaxPoolSize(5);
		executor.setQueueCapacity(10);
		executor.setThreadNamePrefix(THREAD_NAME_PREFIX);
		// On shutdown, waits for running chunk tasks rather than interrupting them.
		executor.setWaitForTasksToCompleteOnShutdown(Boolean.TRUE);
		executor.initialize();
		return executor;
	}

	/**
	 * Creación Listener del JOB "listener()";
	 *
	 * @return
	 */
	@Bean(JOB_NAME + LISTENER)
	JobExecutionListener listener() {
		// Receives the same results list as the writer, plus the services it needs to store the
		// report, update the file record and send mail.
		return new IntegrarTitularJobListener(funcionarioRepository, emailService, archivoTitularRepository, resultados, uploadService);
	}


	/**
	 * Resolves the path inside the uploads/titulares/crear folder. A MalformedURLException is
	 * logged and swallowed, and the method returns null instead of throwing.
	 */
	private Resource cragarArchivo(String rutaArchivo) {
		Resource result = null;
		try {
			result = uploadService.cargar(rutaArchivo, "uploads/titulares/crear");
		} catch (MalformedURLException e) {
			log.error("Error al cargar el archivo excel job INTEGRAR_CREACION_TITULAR", e);
		}
		return result;
	}

}
