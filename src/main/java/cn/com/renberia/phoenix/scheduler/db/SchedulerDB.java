/*
 * Provides the database side of a scheduler that may run on several nodes: job configurations are
 * read and written in one table, each trigger firing is claimed through a status row in a
 * unique-control table, and run times and outcomes go to an execution log table. The single
 * instance `one` picks its data source and the three physical table names once, at construction.
 * For one firing, judgeToExecute must come before afterExecute with the same id, because
 * afterExecute only moves a row that judgeToExecute set to running. Likewise executeLog_end finds
 * its row by the jobName and startTime that executeLog_start returned.
 */
package cn.com.renberia.phoenix.scheduler.db;

import cn.com.renberia.phoenix.jdbc.tool.DBAccessor;
import cn.com.renberia.phoenix.scheduler.JobConfig;
import cn.com.renberia.phoenix.scheduler.SchedulerServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于访问数据库的辅助类,
 * 为了解决"多节点的计划集群"应用场景.<br>
 * 所用的表(表名可通过首选项tableNameMapping_*配置)如下：
 * 
 * <pre>
 * ## job_config 用于存放调度器的配置
 *    列: id, cronExpression, className, methodName, enabled, attributes
 *
 * ## job_execute_unique_control 用于记录已经执行过的调度任务,
 *    id字段的数据格式是 jobKey_@_触发时刻
 *    列: id, status (new / running / over)
 *
 * ## job_execute_log 用于记录调度任务的执行日志
 *    列: jobName, startTime, endTime, useTime, message, execDate
 * </pre>
 */
public class SchedulerDB {

	private static final Logger logger = LoggerFactory
			.getLogger(SchedulerDB.class);
	/**
	 * SimpleDateFormat is not thread-safe and this instance is shared by all callers, so
	 * executeLog_start formats inside a block synchronized on it.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Created eagerly when the class initializes, so the data source lookup and the Platform
	 * preferences service must be usable at that moment.
	 */
	public static final SchedulerDB one = new SchedulerDB();

	/**
	 * Null means no data source was found; the methods that check for this log and report success
	 * or an empty result instead of using a database.
	 */
	private DBAccessor dbAccessor;
	// 键:job_config
	// 键:job_execute_unique_control
	// 键:job_execute_log
	// 值:具体数据库中的表名
	private final Map<String, String> tableNameMapping = new HashMap<String, String>();

	/**
	 * The table names are read from preferences qualified by this class name, and each defaults to
	 * its logical key. For example, with no tableNameMapping_job_config preference set, the
	 * queries use the table job_config.
	 */
	private SchedulerDB() {
		// 优先使用名为bip_scheduler的数据源
		dbAccessor = DBAccessor.getDBAccessor("bip_scheduler");
		if (dbAccessor == null) {
			// 获得默认的访问数据库的对象
			dbAccessor = DBAccessor.getDBAccessor();
		}
		String job_config = Platform.getPreferencesService().getString(
				SchedulerDB.class.getName(), "tableNameMapping_job_config",
				"job_config", null);
		String job_execute_unique_control = Platform.getPreferencesService()
				.getString(SchedulerDB.class.getName(),
						"tableNameMapping_job_execute_unique_control",
						"job_execute_unique_control", null);
		String job_execute_log = Platform.getPreferencesService().getString(
				SchedulerDB.class.getName(), "tableNameMapping_job_execute_log",
				"job_execute_log", null);
		tableNameMapping.clear();
		tableNameMapping.put("job_config", job_config);
		tableNameMapping.put("job_execute_unique_control",
				job_execute_unique_control);
		tableNameMapping.put("job_execute_log", job_execute_log);
		logger.debug("tableNameMapping=" + tableNameMapping);
	}

	/**
	 * A firing row moves new, then running, then over; executeUniqueControl_cleanAll removes only
	 * rows in the over state.
	 */
	private static final String status_new = "new";
	private static final String status_running = "running";
	private static final String status_over = "over";

	/**
	 * 
	 * @return true : 状态由new成功改为running, 可以继续执行 <br>
	 *         false : 不可以继续执行
	 */
	private boolean judgeToExecute(String id) {
		// With no database there is nothing to coordinate, so every node is allowed to run the
		// firing.
		if (dbAccessor == null) {
			logger.debug("SchedulerDB now run in !!!---NoDB Mode---!!!" + " id="
					+ id);
			return true;
		}
		try {
			// Creates the claim row in state new. A failing insert, such as when the row for this
			// id already exists, is ignored so that the update below alone decides.
			dbAccessor.update("insert into "
					+ tableNameMapping.get("job_execute_unique_control")
					+ " (id, status) values (?, ?)", new Object[] { id,
					status_new });
		} catch (Exception e) {
			// 异常忽略掉 : 可能因为记录已经存在了
		}
		try {
			// Compare-and-set: the update matches only while the status is still new. Among nodes
			// racing on one id, only one gets a count of 1. The others, and any later call for an
			// id already running or over, get 0 and return false.
			return 1 == dbAccessor.update("update "
					+ tableNameMapping.get("job_execute_unique_control")
					+ " set status=? where id=? and status=?", new Object[] {
					status_running, id, status_new });
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		// Reached only when the update threw.
		return false;
	}

	/**
	 * SchedulerServer decides per className and methodName whether the database claim is used;
	 * when it is not, this node runs the job without any claim row.
	 */
	public boolean judgeToExecute(String id, JobConfig jobConfig) {
		boolean needCheck = SchedulerServer.one
				.getJobConfigNeedDBCASExecuteCheck(jobConfig.attributes
						.get("className"), jobConfig.attributes.get("methodName"));
		logger.debug("judgeToExecute NeedDBCASExecuteCheck=" + needCheck
				+ " jobConfig=" + jobConfig);
		if (needCheck) {
			return judgeToExecute(id);
		} else {
			return true;
		}
	}

	/**
	 * Moves the row from running to over. It returns false when the row is not in the running
	 * state or on any error.
	 */
	private boolean afterExecute(String id) {
		if (dbAccessor == null) {
			logger.debug("SchedulerDB now run in !!!---NoDB Mode---!!!" + " id="
					+ id);
			return true;
		}
		try {
			return 1 == dbAccessor.update("update "
					+ tableNameMapping.get("job_execute_unique_control")
					+ " set status=? where id=? and status=?", new Object[] {
					status_over, id, status_running });
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return false;
	}

	/**
	 * Uses the same check as judgeToExecute, so a job that skipped the claim also skips this step.
	 */
	public boolean afterExecute(String id, JobConfig jobConfig) {
		boolean needCheck = SchedulerServer.one
				.getJobConfigNeedDBCASExecuteCheck(jobConfig.attributes
						.get("className"), jobConfig.attributes.get("methodName"));
		logger.debug("afterExecute NeedDBCASExecuteCheck=" + needCheck
				+ " jobConfig=" + jobConfig);
		if (needCheck) {
			return afterExecute(id);
		} else {
			return true;
		}
	}

	/**
	 * 把所有状态为over的执行控制记录删除。
	 */
	public int executeUniqueControl_cleanAll() {
		if (dbAccessor == null) {
			logger.warn("SchedulerDB now run in !!!---NoDB Mode---!!!");
			return 0;
		}
		try {
			// Rows still new or running are kept, so claims in progress survive. Returns the
			// number of deleted rows, or 0 with no database or on error.
			return dbAccessor.update("delete from "
					+ tableNameMapping.get("job_execute_unique_control")
					+ " where status=?", new Object[] { status_over });
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return 0;
	}

	/**
	 * 
	 * @return 返回开始执行的时间startTime
	 */
	public long executeLog_start(String jobName) {
		// The returned value is also stored in the row and, together with jobName, is how
		// executeLog_end finds that row again.
		long startTime = System.currentTimeMillis();
		if (dbAccessor == null) {
			StringBuilder sb = new StringBuilder();
			sb.append("SchedulerDB now run in !!!---NoDB Mode---!!! ");
			sb.append("jobName=").append(jobName).append(" ");
			sb.append("startTime=").append(startTime).append(" ");
			logger.info(sb.toString());
			return startTime;
		}
		// execDate holds the same instant as startTime, formatted with the pattern yyyy-MM-dd
		// HH:mm:ss.
		Date curDate = new Date(startTime);
		String s;
		synchronized (dateFormat) {
			s = dateFormat.format(curDate);
		}
		try {
			// A failed insert is only logged; startTime is still returned so the caller's flow
			// continues.
			dbAccessor.update("insert into "
					+ tableNameMapping.get("job_execute_log")
					+ " (jobName, startTime,execDate) values (?, ?, ?)",
					new Object[] { jobName, startTime, s });
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return startTime;
	}

	public void executeLog_end(String jobName, long startTime, String message) {
		long endTime = System.currentTimeMillis();
		// Milliseconds; for example, a startTime of 1000 and an endTime of 3500 give a useTime of
		// 2500.
		long useTime = endTime - startTime;
		if (dbAccessor == null) {
			StringBuilder sb = new StringBuilder();
			sb.append("SchedulerDB now run in !!!---NoDB Mode---!!! ");
			sb.append("jobName=").append(jobName).append(" ");
			sb.append("startTime=").append(startTime).append(" ");
			sb.append("endTime=").append(endTime).append(" ");
			sb.append("useTime=").append(useTime).append(" ");
			sb.append("message=").append(message).append(" ");
			logger.info(sb.toString());
			return;
		}
		try {
			// jobName plus startTime is the row key here, so callers must pass the startTime
			// returned by executeLog_start unchanged.
			dbAccessor
					.update("update "
							+ tableNameMapping.get("job_execute_log")
							+ " set endTime=?, useTime=?, message=? where jobName=? and startTime=?",
							new Object[] { endTime, useTime, message, jobName,
									startTime });
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * 把所有执行日志全部删除。
	 */
	public int executeLog_cleanAll() {
		if (dbAccessor == null) {
			logger.warn("SchedulerDB now run in !!!---NoDB Mode---!!!");
			return 0;
		}
		try {
			// No where clause, so every log row is deleted; returns the count.
			return dbAccessor.update("delete from "
					+ tableNameMapping.get("job_execute_log"));
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return 0;
	}

	/**
	 * 用于查找数据库中所有的计划任务配置
	 */
	public List<JobConfig> loadAllJobConfigs() {
		if (dbAccessor == null) {
			logger.trace("SchedulerDB now run in !!!---NoDB Mode---!!!");
			return new ArrayList<JobConfig>();
		}
		List<JobConfig> ret = new ArrayList<JobConfig>();
		List<Map<String, Object>> list = null;
		try {
			// If the query throws, list stays null and the caller gets an empty list.
			list = dbAccessor.query("select * from "
					+ tableNameMapping.get("job_config"));
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		if (list == null) {
			return ret;
		}
		// For each row, the attributes column is parsed first and the five columns are written
		// over it. For example, if the attributes text contains className=X and the className
		// column is Y, the result holds Y. A null column becomes the empty string.
		for (Map<String, Object> map : list) {
			JobConfig jobConfig = new JobConfig();
			jobConfig.attributes.putAll(JobConfig.stringToMap((String) map
					.get("attributes")));

			Object id = map.get("id");
			String s = id == null ? "" : id.toString();
			jobConfig.attributes.put("id", s);

			Object cronExpression = map.get("cronExpression");
			s = cronExpression == null ? "" : cronExpression.toString();
			jobConfig.attributes.put("cronExpression", s);

			Object className = map.get("className");
			s = className == null ? "" : className.toString();
			jobConfig.attributes.put("className", s);

			Object methodName = map.get("methodName");
			s = methodName == null ? "" : methodName.toString();
			jobConfig.attributes.put("methodName", s);

			Object enabled = map.get("enabled");
			s = enabled == null ? "" : enabled.toString();
			jobConfig.attributes.put("enabled", s);
			ret.add(jobConfig);
		}
		return ret;
	}

	public int deleteJobConfigById(String id) {
		try {
			// Returns the number of deleted rows, or 0 on error.
			return dbAccessor.update("delete from "
					+ tableNameMapping.get("job_config") + " where id=?",
					new Object[] { id });
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return 0;
	}

	public int saveOneJobConfig(String cronExpression, String className,
			String methodName, String enabled, Map<String, String> attributes) {
		try {
			// No id is supplied in this insert. The attributes map is stored as text via
			// JobConfig.mapToString.
			return dbAccessor.update("insert into "
					+ tableNameMapping.get("job_config")
					+ " (cronExpression, className, methodName, enabled, attributes) values (?, ?, ?, ?, ?)",
					new Object[] { cronExpression, className, methodName,
							enabled, JobConfig.mapToString(attributes) });
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return 0;
	}

	public int saveOneJobConfig(String cronExpression, String className,
			String methodName, String enabled) {
		// Passes null attributes on to JobConfig.mapToString.
		return saveOneJobConfig(cronExpression, className, methodName, enabled,
				null);
	}

	public int updateJobConfigById(String cronExpression, String className,
			String methodName, String enabled, Map<String, String> attributes,
			String id) {
		try {
			// Overwrites all five columns at once; returns 0 when no row has this id or on error.
			return dbAccessor
					.update("update "
							+ tableNameMapping.get("job_config")
							+ " set cronExpression=?, className=?, methodName=?, enabled=?, attributes=? where id=?",
							new Object[] { cronExpression, className,
									methodName, enabled,
									JobConfig.mapToString(attributes), id });
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return 0;
	}

	public int updateJobConfigById(String cronExpression, String className,
			String methodName, String enabled, String id) {
		return updateJobConfigById(cronExpression, className, methodName,
				enabled, null, id);
	}

	public List<Map<String, Object>> getAllJobExecuteLog() {
		try {
			// Returns null on error, unlike loadAllJobConfigs, which returns an empty list.
			return dbAccessor.query("select * from "
					+ tableNameMapping.get("job_execute_log"));
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}

	public List<Map<String, Object>> getAllFailedJobExecuteLog() {
		try {
			// "not like 'OK'" without wildcards selects any message other than exactly OK. A row
			// whose run has not ended still has a null message, so it is listed here as well.
			return dbAccessor.query("select * from "
					+ tableNameMapping.get("job_execute_log")
					+ " where message not like 'OK' or message is null");
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}
}
