/*
 * Starts an in-memory Quartz scheduler as a pre-startup task. It first runs the schema script,
 * then loads job rows through SchedulerDB, schedules each enabled row as a QuartzJobProxy job on
 * its cron expression, and finally starts the scheduler. Each job carries its JobConfig in the job
 * data map. The configs that scheduled successfully are kept so getJobConfigNeedDBCASExecuteCheck
 * can look them up by class and method name.
 */
package cn.com.renberia.phoenix.scheduler;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.URIUtil;
import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import cn.com.renberia.phoenix.boot.IPreStartup;
import cn.com.renberia.phoenix.jdbc.tool.DBAccessor;
import cn.com.renberia.phoenix.scheduler.db.SchedulerDB;
import cn.com.renberia.phoenix.scheduler.proxy.QuartzJobProxy;

/**
 * 计划任务服务器:启动时按配置区的scheduler-schema.sql建表(已有则跳过),
 * 读取job_config中enabled为true的任务,按cronExpression由QuartzJobProxy执行
 */
public class SchedulerServer implements IPreStartup {
	private static final Logger logger = LoggerFactory.getLogger(SchedulerServer.class);

	private static final String PLUGIN_ID = "cn.com.renberia.phoenix.scheduler";

	private static final String SCHEMA_FILE_NAME = "scheduler-schema.sql";

	public static SchedulerServer one;

	/** 调度器名称,同时用于执行日志的jobName */
	public String name;

	/** 任务执行时的上下文,由QuartzJobProxy填写 */
	public ThreadLocal<Map<String, Object>> invokeContext = new ThreadLocal<Map<String, Object>>() {
		@Override
		protected Map<String, Object> initialValue() {
			return new HashMap<String, Object>();
		}
	};

	private Scheduler scheduler;

	private final List<JobConfig> jobConfigs = new ArrayList<JobConfig>();

	public IStatus start(IProgressMonitor monitor) {
		try {
			// A name set before start is kept; otherwise the name preference is used, defaulting
			// to PhoenixScheduler.
			if (name == null) {
				name = Platform.getPreferencesService().getString(PLUGIN_ID, "name", "PhoenixScheduler", null);
			}
			// The schema runs before jobs are loaded, so the table exists when rows are read.
			createSchema();
			Properties props = new Properties();
			props.put("org.quartz.scheduler.instanceName", name);
			props.put("org.quartz.scheduler.skipUpdateCheck", "true");
			props.put("org.quartz.threadPool.threadCount",
					String.valueOf(Platform.getPreferencesService().getInt(PLUGIN_ID, "threadCount", 5, null)));
			// RAMJobStore keeps jobs and triggers only in memory, so they are rebuilt from the
			// table on every start.
			props.put("org.quartz.jobStore.class", "org.quartz.simpl.RAMJobStore");
			scheduler = new StdSchedulerFactory(props).getScheduler();
			// Assigned before any job is scheduled or the scheduler started, so a firing job finds
			// it set.
			one = this;
			for (JobConfig jobConfig : SchedulerDB.one.loadAllJobConfigs()) {
				// Only rows whose enabled value is true, in any letter case, are scheduled;
				// missing or other values skip the row.
				if (!"true".equalsIgnoreCase(jobConfig.attributes.get("enabled"))) {
					continue;
				}
				if (jobConfig.attributes.get("jobKey") == null) {
					// A row without jobKey gets one from its id, for example id 7 gives job_7.
					jobConfig.attributes.put("jobKey", "job_" + jobConfig.attributes.get("id"));
				}
				jobConfig.jobKey = new JobKey(jobConfig.attributes.get("jobKey"));
				JobDetail job = JobBuilder.newJob(QuartzJobProxy.class).withIdentity(jobConfig.jobKey).build();
				job.getJobDataMap().put("jobConfig", jobConfig);
				try {
					// The trigger takes the job key's name, so each job has a single cron trigger.
					scheduler.scheduleJob(job, TriggerBuilder.newTrigger().withIdentity(jobConfig.jobKey.getName())
							.withSchedule(CronScheduleBuilder.cronSchedule(jobConfig.attributes.get("cronExpression"))).build());
				} catch (Exception e) {
					// 一行配置有误(如cronExpression不合法)只跳过该任务,不影响其它任务
					logger.error("计划任务配置有误,已跳过: " + jobConfig, e);
					continue;
				}
				// Only jobs that scheduled successfully are recorded for the CAS lookup.
				jobConfigs.add(jobConfig);
				logger.info("计划任务: " + jobConfig);
			}
			scheduler.start();
		} catch (Exception e) {
			logger.error("启动SchedulerServer失败", e);
			// A failure outside the per-row try, such as in the schema script or scheduler
			// creation, aborts the whole start.
			return new Status(IStatus.ERROR, PLUGIN_ID, -1, "SchedulerServer启动失败 cause by " + e.getMessage(), e);
		}
		return Status.OK_STATUS;
	}

	/**
	 * 执行配置区的建表语句(以;分隔);没有数据源时不建表
	 */
	private void createSchema() throws Exception {
		// The bip_scheduler data source is preferred, falling back to the default accessor.
		DBAccessor dbAccessor = DBAccessor.getDBAccessor("bip_scheduler");
		if (dbAccessor == null) {
			dbAccessor = DBAccessor.getDBAccessor();
		}
		File file = new File(new File(URIUtil.toURI(Platform.getConfigurationLocation().getURL())), SCHEMA_FILE_NAME);
		if (dbAccessor == null || !file.isFile()) {
			return;
		}
		// The file is decoded as UTF-8 and each non-blank piece runs as its own statement; if
		// execute throws, later statements are skipped and start returns an error status.
		for (String sql : new String(Files.readAllBytes(file.toPath()), "UTF-8").split(";")) {
			if (sql.trim().length() > 0) {
				dbAccessor.execute(sql);
			}
		}
	}

	public IStatus stop(IProgressMonitor monitor) {
		try {
			if (scheduler != null) {
				// shutdown(true) waits for running jobs to finish before returning.
				scheduler.shutdown(true);
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		// Cleared even if shutdown failed, so isStarted then reports false.
		scheduler = null;
		jobConfigs.clear();
		return Status.OK_STATUS;
	}

	public boolean isStarted() {
		return scheduler != null;
	}

	/**
	 * 是否需要在数据库中做一次性执行检查(多节点时只有一个节点执行):
	 * 任务的attributes中needDBCASExecuteCheck=false时不检查,缺省检查
	 */
	public boolean getJobConfigNeedDBCASExecuteCheck(String className, String methodName) {
		// Only configs accepted at start are searched, and the first match wins; for example
		// needDBCASExecuteCheck=FALSE turns the check off for that job.
		for (JobConfig jobConfig : jobConfigs) {
			if (className.equals(jobConfig.attributes.get("className")) && methodName.equals(jobConfig.attributes.get("methodName"))) {
				return !"false".equalsIgnoreCase(jobConfig.attributes.get("needDBCASExecuteCheck"));
			}
		}
		return true;
	}
}
