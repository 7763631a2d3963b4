/*
 * Starts SchedulerServer instances against the test database, with CountingJob as the target the
 * scheduler calls by class and method name. The first test runs one every-second job on two
 * schedulers and checks that the run count equals both the OK log rows and the finished control
 * rows. It then checks that the cleaning service empties those tables. The second test checks that
 * a config row with an invalid cron expression does not stop a valid row from firing.
 */
package cn.com.renberia.phoenix.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.Test;

import cn.com.renberia.phoenix.jdbc.TestDB;
import cn.com.renberia.phoenix.jdbc.tool.DBAccessor;
import cn.com.renberia.phoenix.scheduler.db.SchedulerDB;
import cn.com.renberia.phoenix.scheduler.service.CleanSchedulerDBService;

public class SchedulerServerTest {

	public static class CountingJob {
		/**
		 * Static because the scheduler builds its own job instances from the class name, so only a
		 * shared counter lets the test see their runs.
		 */
		static final AtomicInteger runs = new AtomicInteger();

		public void run() {
			runs.incrementAndGet();
		}
	}

	@BeforeClass
	public static void start() {
		TestDB.start();
	}

	private static SchedulerServer scheduler(String name) {
		SchedulerServer server = new SchedulerServer();
		server.name = name;
		// Fails at once if start reports a non-OK status, instead of later through missing runs.
		assertTrue(server.start(null).isOK());
		return server;
	}

	private static int count(String sql) throws Exception {
		return DBAccessor.getDBAccessor().query(sql).size();
	}

	@Test
	public void aJobRunsOncePerFireOnTwoSchedulersIsLoggedAndTheLogsAreCleaned() throws Exception {
		DBAccessor db = DBAccessor.getDBAccessor();
		db.execute("drop table if exists job_config, job_execute_unique_control, job_execute_log");
		// A throwaway scheduler is started and stopped between dropping the tables and saving the
		// config row.
		scheduler("svcSchema").stop(null);
		// The six-field expression with a seconds field fires every second.
		SchedulerDB.one.saveOneJobConfig("* * * * * ?", CountingJob.class.getName(), "run", "true");

		SchedulerServer a = scheduler("svcA");
		SchedulerServer b = scheduler("svcB");
		// 3.5 s of per-second firing, while the assertion below needs only 2 runs. This leaves
		// slack for start-up delay.
		Thread.sleep(3500);
		a.stop(null);
		b.stop(null);

		int runs = CountingJob.runs.get();
		assertTrue(runs >= 2);
		assertEquals(runs, count("select * from job_execute_log where message = 'OK'"));
		assertEquals(runs, count("select * from job_execute_unique_control where status = 'over'"));

		new CleanSchedulerDBService().clean_Table_job_execute_unique_control();
		new CleanSchedulerDBService().clean_Table_job_execute_log();
		assertEquals(0, count("select * from job_execute_unique_control where status = 'over'"));
		assertEquals(0, count("select * from job_execute_log"));
		db.update("delete from job_config");
	}

	@Test
	public void aRowWithABadCronExpressionIsSkippedAndTheGoodOneRuns() throws Exception {
		scheduler("svcSchema").stop(null);
		DBAccessor.getDBAccessor().update("delete from job_config");
		SchedulerDB.one.saveOneJobConfig("not a cron", CountingJob.class.getName(), "run", "true");
		SchedulerDB.one.saveOneJobConfig("* * * * * ?", CountingJob.class.getName(), "run", "true");
		int before = CountingJob.runs.get();

		SchedulerServer server = scheduler("svcBadRow");
		Thread.sleep(2500);
		server.stop(null);
		// getAndSet restores the count that existed before this test, so these runs never inflate
		// the other test's comparison with log rows, whatever order JUnit runs them in.
		assertTrue(CountingJob.runs.getAndSet(before) > before);
		DBAccessor.getDBAccessor().update("delete from job_config");
	}
}
