/*
 * Launches an external device-host program from the DeviceHost folder under the working directory
 * when the plugin starts, first moving in any files from download/DeviceHost if the needUpdate
 * preference is set. A "success" update notice starts a restart: ask the host to close through the
 * device command queue, poll until its port and mono.exe are gone, move in the update, then
 * relaunch until mono.exe appears. Every liveness check runs a Windows shell command through
 * runtimeByCmd, which treats any non-blank output as "yes". An optional monitor thread relaunches
 * the host whenever its port stops showing.
 */
package cn.com.renberia.phoenix.device;

import cn.com.renberia.phoenix.boot.IPreStartup;
import cn.com.renberia.phoenix.device.operation.DevCmdTask;
import cn.com.renberia.phoenix.device.operation.DeviceResponse;
import cn.com.renberia.phoenix.notification.IObserver;
import cn.com.renberia.phoenix.notification.ISubject;
import cn.com.renberia.phoenix.notification.NotificationManager;
import cn.com.renberia.phoenix.view.PlatformUI;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StartDeviceService extends AbstractDevice implements IPreStartup {
    private static Logger logger = LoggerFactory.getLogger(StartDeviceService.class);
    /**
     * The monitor sleeps this many milliseconds between checks while the port is listening.
     */
    private final Long TIME_SPAN = 5000L; // 检测时长
    private static final String PLUGINID = "cn.com.renberia.phoenix.device"; // 插件ID
    private static final String startCommond = "cmd /c start Start.exe"; // 开启命令
    /**
     * The "^mono.exe" pattern matches only tasklist lines that begin with mono.exe, so there is
     * output only while such a process runs.
     */
    private static final String checkMono = "cmd /c tasklist|findstr \"^mono.exe\"";
    /**
     * The port is appended when the check runs; for example, 7000 gives "cmd /c netstat
     * -aon|findstr 7000", which matches any netstat line containing that text.
     */
    private static final String checkCommond = "cmd /c netstat -aon|findstr "; // 检测端口命令
    private static final String DEVICEHOST_DIR_NAME = "DeviceHost";
    private static final String DOWNLOAD_DIR_NAME = "download";
    /**
     * The monitor gives up after this many launches in a row without the port showing.
     */
    private final int MAX_START_TIME = 15;
    /**
     * Only startDeviceService sets this, once the DeviceHost directory exists; the monitor loop
     * runs only while it is true.
     */
    private boolean MONITOR_FLAG = false;
    private boolean isStarted = false;

    /**
     * 启动外设服务
     */
    public void startDeivceService() {
        // The launch runs on its own thread because runtimeByCmd blocks until the shell exits;
        // "start" lets cmd return once Start.exe is spawned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                logger.info("启动外设服务...");
                // new File("") resolves against the JVM working directory, so DeviceHost must sit
                // beside the process's start directory.
                File devicedir = new File(new File("").getAbsoluteFile() + "/" + DEVICEHOST_DIR_NAME + "/");
                runtimeByCmd(startCommond, devicedir);
                logger.info("启动外设服务完成..");
            }
        }).start();
    }

    @Override
    public IStatus start(IProgressMonitor monitor) {
        // Any pending update is copied before the launch so that the host starts from the updated
        // files.
        registerUpdateNotification();
        /** 检测更新内容 */
        checkUpdate();
        /** 启动外设服务 */
        startDeviceService();
        // This is set even when DeviceHost or Start.exe is missing; it records only that start
        // ran.
        isStarted = true;
        return Status.OK_STATUS;
    }

    /**
     * 检测是否需要更新、并进行移走替换。
     */
    private void checkUpdate() {
        IPreferencesService pre = Platform.getPreferencesService();
        // The value defaults to false when the preference is absent.
        boolean needUpdate = pre.getBoolean(PLUGINID, "needUpdate", false, null);
        try {
            if (needUpdate) {
                String destinationDir = new File("").getAbsolutePath();

                File downloadDeviceHostDir = new File(destinationDir, "/" + DOWNLOAD_DIR_NAME + "/" + DEVICEHOST_DIR_NAME + "/");
                copyDir(downloadDeviceHostDir, new File(destinationDir, "/" + DEVICEHOST_DIR_NAME + "/"));

            }
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Returns true when tasklist shows a process whose name begins with mono.exe.
     */
    private boolean checkMono() {
        return runtimeByCmd(checkMono, null);
    }

    private void startDeviceService() {
        File devicedir = new File(new File("").getAbsoluteFile() + "/" + DEVICEHOST_DIR_NAME + "/");
        // The monitor flag is enabled whenever the directory exists, even if Start.exe is missing.
        if (devicedir.exists()) {
            MONITOR_FLAG = true;
            File startExeDir = new File(devicedir, "Start.exe");
            if (startExeDir.exists()) {
                startDeivceService();
            } else {
                logger.error("外设服务启动程序不存在。");
            }
        } else {
            logger.error("外设服务程序不存在");
        }
    }
    private void registerUpdateNotification() {
        ISubject subject = NotificationManager.getSubject();
        // 注册DH更新通知
        subject.addObserver("thirdPartyResource | DeviceHost",
                new IObserver() {
                    @Override
                    public void onMessage(String type, Object message) {
                        // Only a "success" message triggers a restart. Both branches restart the
                        // same way; the workbench check changes only the log text.
                        if (message.equals("success")) {
                            logger.info("外设资源更新成功，需重启外设服务");
                            if (PlatformUI.getWorkbench().isOpen()) {
                                restartDeviceService();
                            } else {
                                logger.info("客户端界面尚未启动完成，立即重启外设服务!");
                                restartDeviceService();
                            }
                        }
                    }
                });
    }

    /**
     * 重启外设服务。
     */
    public void restartDeviceService() {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                boolean send = false;
                // The loop sends up to 30 close requests 500 ms apart (about 15 s) and stops at
                // the first one the host accepts.
                int sendMaxCount = 30;
                while (true) {
                    send = stopDeviceService();
                    sendMaxCount--;
                    if (send == true || sendMaxCount <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                boolean isStart = true;
                // The loop then polls up to 30 times, one second apart, until neither the port nor
                // mono.exe is found. If the host is still up after that, the copy goes ahead
                // anyway.
                for (int i = 1; i <= 30; i++) {
                    try {
                        logger.debug(String.format("检查外设服务是否关闭成功 => (%s)", i));
                        Thread.sleep(1000);
                        isStart = checkDeviceServiceProcess();
                        if (isStart == false && checkMono() == false) {
                            break;
                        }
                    } catch (InterruptedException e) {
                        // An interrupted sleep skips that round's check, but the round still
                        // counts toward the 30.
                        continue;
                    }
                }
                String destinationDir = new File("").getAbsolutePath();
                try {
                    // The copy waits until after shutdown, because files still held open by a
                    // running host may not be deletable; deleteFile retries for that reason.
                    copyDir(new File(destinationDir, "/" + DOWNLOAD_DIR_NAME + "/" + DEVICEHOST_DIR_NAME + "/"),
                            new File(destinationDir, "/" + DEVICEHOST_DIR_NAME + "/"));
                } catch (IOException e) {
                    logger.error(e.getMessage(), e);
                }
                // Tracing the counter: it starts at 1 and the test fails until it reads 11, so up
                // to 11 launch attempts are made if mono.exe never appears. Each attempt spawns
                // another launch thread.
                int checkTimes = 1;
                while (true) {
                    logger.debug(String.format("检查外设服务是否打开成功 => (%s)", checkTimes));
                    startDeviceService(); // 启动外设服务
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (checkMono() == true || checkTimes++ > 10) {
                        break;
                    }
                }
            }
        };

        new Thread(run).start();
    }

    /**
     * 监控外设服务线程。
     */
    public void startDeviceServiceMonitor() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                // i counts launches in a row that have not yet been followed by a listening port;
                // any successful check resets it to 0.
                while (MONITOR_FLAG && i < MAX_START_TIME) { // 控制监控循环次数,防止无限循环
                    if (checkDeviceServiceProcess() == true) {
                        try {
                            i = 0; // 一次循环联通，线程即进入休眠状态，重置计数器。
                            Thread.sleep(TIME_SPAN);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }
                    logger.info("第" + (i + 1) + "次启动外设监控服务...");
                    File devicedir = new File(new File("").getAbsoluteFile() + "/" + DEVICEHOST_DIR_NAME + "/");
                    runtimeByCmd(startCommond, devicedir);
                    try {
                        // Three seconds of grace after each launch before the port is checked
                        // again.
                        Thread.sleep(3000);
                    } catch (Exception e) {
                    }
                    logger.info("启动外设监控服务完成...");
                    i++;
                }
            }
        }).start();
    }


    /**
     * 检查外设监控服务是否运行。
     */
    public boolean checkDeviceServiceProcess() {
        // The port comes from the "devicePort" preference, with a default of 7000.
        int port = Platform.getPreferencesService().getInt(PLUGINID, "devicePort", 7000, null);
        String cmd = checkCommond + port;
        return runtimeByCmd(cmd, null);
    }

    /***
     * 运行命令行方法，命令有输出时返回true。
     *
     * @param cmd
     * @param fileDir
     */
    public boolean runtimeByCmd(String cmd, File fileDir) {

        ByteArrayOutputStream result = new ByteArrayOutputStream(64);
        Process proc = null;
        try {
            if (fileDir != null) {
                // exec splits the string on whitespace; pipes still work because "cmd /c" passes
                // the rest to the shell.
                proc = Runtime.getRuntime().exec(cmd, null, fileDir);
            } else {
                proc = Runtime.getRuntime().exec(cmd, null);
            }
            // Waits for the process to exit, then reads all of its standard output into result.
            proc.waitFor();
            InputStream is = proc.getInputStream();
            byte[] buf = new byte[32];
            int length = 0;
            while ((length = is.read(buf)) >= 0) {
                result.write(buf, 0, length);
            }
            byte[] retBytes = result.toByteArray();
            String ret = new String(retBytes, "UTF-8");
            // Output that is empty or whitespace means false; findstr prints nothing when no line
            // matches, which is how the checks answer "no".
            if (ret == null || "".equals(ret.trim())) {
                return false;
            }
            return true;
        } catch (InterruptedException e) {
            logger.error("执行命令报错:path-" + (fileDir != null ? fileDir.getName() : null) + ",cmmand:" + cmd
                    + "报错---" + e.getMessage());
        } catch (IOException e1) {
            logger.error("执行命令报错:path-" + (fileDir != null ? fileDir.getName() : null) + ",cmmand:" + cmd
                    + "报错---" + e1.getMessage());
        } finally {
            if (proc != null) {
                try {
                    proc.getErrorStream().close();
                    proc.getOutputStream().close();
                    proc.getInputStream().close();
                } catch (Exception e) {
                }
            }
            proc = null;
        }
        // Interrupts and I/O errors also end here, so a command that failed to run reads the same
        // as "not running".
        return false;
    }

    @Override
    public IStatus stop(IProgressMonitor monitor) {
        stopDeviceService();
        return Status.OK_STATUS;
    }

    /**
     * 关闭外设服务
     */
    private Boolean stopDeviceService() {
        // The close goes to device type "dh" through the same queue as other device commands, with
        // a single empty argument.
        String deviceType = "dh";
        String deviceOperation = "close";
        DeviceResponse response = new DeviceResponse(null);
        try {
            response.setDeviceType(deviceType);
            DevCmdTask devTask = new DevCmdTask(deviceType, deviceOperation, new String[]{""}, response);
            DevCmdQueueManager.getInstance().callDevice(devTask);
            // callDevice fills in response; a trimmed code of "0" means the host accepted the
            // close. A null code throws, is caught, and gives false.
            if ("0".equals(response.getRetCode().trim())) {
                logger.info("DeviceHost准备关闭。");
                return true;
            } else {
                logger.info("DeviceHost关闭失败。 => " + response.getRetMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("DeviceHost关闭失败。 => ", e);
        }
        return false;
    }

    public boolean isStarted() {
        return isStarted;
    }

    private void copyDir(File source, File destination) throws IOException {
        // A missing source means there is nothing to update, so the method returns without error.
        if (!source.exists()) {
            return;
        }
        if (!destination.exists()) {
            destination.mkdir();
        }
        logger.debug(String.format("外设更新从%s到%s", source.getAbsoluteFile(), destination.getAbsoluteFile()));
        File[] files = source.listFiles();

        // Each file's failure is logged and skipped, so one bad file does not stop the rest of the
        // copy.
        for (int i = 0; i < files.length; i++) {
            try {
                File file = files[i];
                if (file.isFile()) {
                    copyFile(destination, file);
                } else if (file.isDirectory()) {
                    String name = file.getName();
                    copyDir(file, new File(destination, name));
                }
            } catch (IOException e) {
                logger.debug("拷贝文件出错", e);
            }
        }
        // The folder is listed again after copying; because copied files are deleted, the source
        // folder is removed only when everything in it was moved.
        files = source.listFiles();
        if (files.length == 0) {
            source.delete();
        }
    }

    private void deleteFile(File file) {
        int count = 0;
        // Up to 20 delete attempts 500 ms apart (about 10 s) while the target still exists.
        while (file.exists() && count < 20) {
            file.delete();
            count++;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A nonzero count means the target existed when first checked.
        if (count > 0) {
            logger.info(String.format("尝试删除%s的次数%d", file.getAbsolutePath(), count));
        }
    }

    private void copyFile(File destination, File file) throws IOException {
        File destFile = new File(destination, file.getName());
        deleteFile(destFile);
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(file);
            os = new FileOutputStream(destFile);

            byte[] buff = new byte[4096];
            int length = 0;
            while ((length = is.read(buff)) > 0) {
                os.write(buff, 0, length);
            }

        } catch (Exception ex) {
            logger.error("复制driver文件出错", ex);
            // On a copy failure the method returns before the source is deleted, so the update
            // file stays for a later try. Errors from close still reach copyDir.
            return;
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
        }
        // The source is deleted only after a full copy and both closes, which turns the copy into
        // a move.
        file.delete();
    }
}
