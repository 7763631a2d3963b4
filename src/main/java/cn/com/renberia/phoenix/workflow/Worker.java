package cn.com.renberia.phoenix.workflow;

/**
 * 工作流引擎为某服务提供的执行者(IWorkflowEngine.getWorker)
 */
public interface Worker {
}
