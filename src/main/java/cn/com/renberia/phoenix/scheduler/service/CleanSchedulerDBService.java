/*
 * Two methods each log a start message, make one cleanup call on the shared SchedulerDB.one
 * instance and log the int it returns; they share no state and need no call order.
 */
package cn.com.renberia.phoenix.scheduler.service;

import cn.com.renberia.phoenix.scheduler.db.SchedulerDB;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CleanSchedulerDBService {
	private static final Logger logger = LoggerFactory.getLogger(CleanSchedulerDBService.class);
	
	public void clean_Table_job_execute_unique_control() {
		
		logger.info("CleanSchedulerDBService.clean_Table_job_execute_unique_control");
		// The returned int is only written to the log, and no branch depends on its value.
		int ret = SchedulerDB.one.executeUniqueControl_cleanAll();
		logger.info("CleanSchedulerDBService.clean_Table_job_execute_unique_control : ret=" + ret);
	}
	
	public void clean_Table_job_execute_log() {
		
		logger.info("CleanSchedulerDBService.clean_Table_job_execute_log");
		int ret = SchedulerDB.one.executeLog_cleanAll();
		logger.info("CleanSchedulerDBService.clean_Table_job_execute_log : ret=" + ret);
	}
}
