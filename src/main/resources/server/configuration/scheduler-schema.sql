create table if not exists job_config (
	id int not null auto_increment primary key,
	cronExpression varchar(120),
	className varchar(255),
	methodName varchar(120),
	enabled varchar(10),
	attributes varchar(2000)
);
create table if not exists job_execute_unique_control (
	id varchar(255) not null primary key,
	status varchar(20)
);
create table if not exists job_execute_log (
	jobName varchar(500),
	startTime bigint,
	endTime bigint,
	useTime bigint,
	message varchar(4000),
	execDate varchar(19)
)
