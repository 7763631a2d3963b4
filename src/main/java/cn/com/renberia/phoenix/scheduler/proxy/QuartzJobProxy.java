/*
 * Runs a job described by a map-style JobConfig as a Quartz Job. It builds a per-firing id, fills
 * the thread-bound invoke context of SchedulerServer, and, if SchedulerDB grants the firing, calls
 * the configured method by reflection and then marks the firing over. invokeMethod records start
 * and end in the execution log and, on failure, may call itself again according to a retry count
 * kept in the invoke context. The context is removed in a finally block so entries from one firing
 * do not stay on the thread.
 */
package cn.com.renberia.phoenix.scheduler.proxy;

import cn.com.renberia.phoenix.resource.classloader.PheClassLoader;
import cn.com.renberia.phoenix.scheduler.JobConfig;
import cn.com.renberia.phoenix.scheduler.SchedulerServer;
import cn.com.renberia.phoenix.scheduler.db.SchedulerDB;

import java.lang.reflect.Method;
import java.util.Map;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 为了实现Map配置风格的计划任务,对quartz的任务执行点包装一下.
 * 
 */
public class QuartzJobProxy implements Job {

	private static final Logger logger = LoggerFactory
			.getLogger(QuartzJobProxy.class);

	private void initInvokeContext(JobConfig jobConfig,
			JobExecutionContext jobExecutionContext) {
		Map<String, Object> map = SchedulerServer.one.invokeContext.get();
		map.put("invokeContext_jobConfig", jobConfig);
		map.put("invokeContext_projectName",
				jobConfig.attributes.get("projectName"));
		map.put("invokeContext_configFile",
				jobConfig.attributes.get("configFile"));
		map.put("invokeContext_cronExpression",
				jobConfig.attributes.get("cronExpression"));
		map.put("invokeContext_className", jobConfig.attributes.get("className"));
		map.put("invokeContext_methodName",
				jobConfig.attributes.get("methodName"));
		map.put("invokeContext_jobKey", jobConfig.attributes.get("jobKey"));
		map.put("invokeContext_org_quartz_JobExecutionContext",
				jobExecutionContext);
		map.put("invokeContext_org_quartz_JobKey", jobConfig.jobKey);
		// Starts at 0, so a failure is not retried unless this entry is raised while the job runs.
		map.put("invokeContext_onExceptionRetryTimes", 0);// 这个东西是用于onException的时候的重试次数
	}

	private void removeInvokeContext() {
		SchedulerServer.one.invokeContext.remove();
	}

	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		JobDataMap dataMap = context.getJobDetail().getJobDataMap();

		JobConfig jobConfig = (JobConfig) dataMap.get("jobConfig");
		String jobKey = jobConfig.attributes.get("jobKey");
		// Uses the scheduled rather than the actual fire time, so every node computes the same id
		// for one trigger; for example, jobKey "a" and a fire time of 1000 give "a_@_1000".
		String id = jobKey + "_@_" + context.getScheduledFireTime().getTime();
		initInvokeContext(jobConfig, context);
		try {
			if (SchedulerDB.one.judgeToExecute(id, jobConfig)) {
				String className = jobConfig.attributes.get("className");
				String methodName = jobConfig.attributes.get("methodName");
				invokeMethod(className, methodName);
				// A false result is only logged as a warning; the job has already run.
				if (SchedulerDB.one.afterExecute(id, jobConfig) == false) {
					logger
							.warn("Illegal State ! SchedulerDB.one.afterExecute(id) Fail ! id="
									+ id);
				}
			} else {
				logger.info("Can not execute the job : jobConfig=" + jobConfig
						+ " id=" + id);
			}
		} catch (Exception e) {
			// Exceptions are logged and swallowed, so Quartz never receives a
			// JobExecutionException from this method.
			logger.error("", e);
		} finally {
			removeInvokeContext();
		}
	}

	private final PheClassLoader pheClassLoader = PheClassLoader.getInstance();

	private static final String invokeContext_onExceptionRetryTimes_counter = "invokeContext_onExceptionRetryTimes_counter";

	private void invokeMethod(String className, String methodName) {
		logger.debug("QuartzJobProxy.invokeMethod: " + className + ","
				+ methodName);
		String jobName = SchedulerServer.one.name + ":" + className + ","
				+ methodName;
		// Stays -1 if loading the class or finding the method fails, and that value is then passed
		// to executeLog_end.
		long startTime = -1;
		try {
			Object object = pheClassLoader.loadClass(className).newInstance();
			// Only a method declared on the class itself with no parameters is found; inherited
			// methods are not.
			Method m = object.getClass().getDeclaredMethod(methodName);
			startTime = SchedulerDB.one.executeLog_start(jobName);
			m.invoke(object);
			SchedulerDB.one.executeLog_end(jobName, startTime, "OK");
		} catch (Exception e) {
			logger.error("", e);
			Throwable cause = e.getCause();
			// Joins the outer and cause messages with "_@_". When the job method throws,
			// reflection wraps the error, so the job's own message sits in the cause; for example,
			// a null outer message and a cause of "boom" give "null_@_boom".
			String message = e.getMessage() + "_@_"
					+ (cause == null ? cause : cause.getMessage());
			SchedulerDB.one.executeLog_end(jobName, startTime, message);

			Map<String, Object> map = SchedulerServer.one.invokeContext.get();
			int retryTimes = 0;
			// The configured count is read only on the first failure; after that, the separate
			// counter is decremented. For example, a configured 2 gives up to three attempts, each
			// writing its own log row.
			if (map.containsKey(invokeContext_onExceptionRetryTimes_counter)) {
				retryTimes = (Integer) map
						.get(invokeContext_onExceptionRetryTimes_counter);
			} else {
				retryTimes = (Integer) map
						.get("invokeContext_onExceptionRetryTimes");
			}
			if (retryTimes > 0) {
				retryTimes--;
				map.put(invokeContext_onExceptionRetryTimes_counter, retryTimes);
				logger.warn("Retry invokeMethod: " + className + "," + methodName
						+ " next retryTimes=" + retryTimes);
				invokeMethod(className, methodName);
			}
		}
	}
}
