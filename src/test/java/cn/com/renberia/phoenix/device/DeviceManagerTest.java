/*
 * Exercises the device delegates that a workbench trade hands out through getDevice, calling each
 * on the UI thread as a trade's button handler would. They talk to a DeviceHost running on a
 * background thread on port 17100. Tests feed the host's replies by writing Command=reply lines to
 * <type>.txt in its directory, and they check what it received in <type>.log, one line of Command,
 * a tab and the arguments per call. Class setup resets the device preferences, starts the host and
 * opens one shared DeviceTrade, so every test uses the same trade and host. Tests that change
 * preferences restore them in finally.
 */
package cn.com.renberia.phoenix.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.renberia.phoenix.device.host.DeviceHost;
import cn.com.renberia.phoenix.trade.IDelegate;
import cn.com.renberia.phoenix.trade.ui.ITradeConstants.OpenTradeStyle;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.trade.ui.device.IDeviceService;
import cn.com.renberia.phoenix.trade.ui.device.IIcCard;
import cn.com.renberia.phoenix.trade.ui.device.IIdr;
import cn.com.renberia.phoenix.trade.ui.device.IMiniPrinter;
import cn.com.renberia.phoenix.trade.ui.device.IMsf;
import cn.com.renberia.phoenix.trade.ui.device.IPin;
import cn.com.renberia.phoenix.trade.ui.device.IPrinter;
import cn.com.renberia.phoenix.trade.ui.device.SimpleDeviceResponse;
import cn.com.renberia.phoenix.ui.widget.Container;
import cn.com.renberia.phoenix.view.TestWorkbench;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 工作台中打开的交易取外设(DeviceManager), 在UI线程上调用, 经DeviceHost替身(127.0.0.1:17100)收发
 */
public class DeviceManagerTest {

	/**
	 * Emptied at class load, before setup starts the host on it. fresh deletes only the files
	 * directly inside and does not create the directory.
	 */
	static File dir = fresh("devicehost");
	static IEclipsePreferences prefs;
	static Trade trade;

	/**
	 * A trade with an empty init, which is enough for the container to open it so the tests can
	 * ask it for devices.
	 */
	public static class DeviceTrade extends Trade {
		public DeviceTrade(Trade parent, Container container) {
			super(parent, container);
		}

		@Override
		public void init(Map<String, Object> importVar, Map<String, Object> exportVar) {
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		TestWorkbench.open();
		prefs = InstanceScope.INSTANCE.getNode("cn.com.renberia.phoenix.device");
		// Clearing the node first means the per-type devicePort.<type> keys that tests set later
		// start out absent.
		prefs.clear();
		prefs.putInt("devicePort", 17100);
		prefs.putInt("deviceTimeout", 10);
		// The host runs on its own thread and this class never stops it. The trade is opened on
		// the UI thread through synOpenTrade with an empty import map.
		new Thread(new DeviceHost(dir, 17100)).start();
		trade = TestWorkbench.onEdt(() -> TestWorkbench.open().getTradeContainer().synOpenTrade(null, DeviceTrade.class.getName(),
				OpenTradeStyle.NORMAL, null, null, new HashMap<String, Object>(), null));
	}

	static File fresh(String name) {
		File d = new File("target/test-run/" + name);
		if (d.exists()) {
			for (File f : d.listFiles()) {
				f.delete();
			}
		}
		return d;
	}

	static <T extends IDelegate> T device(Class<T> type) {
		return trade.getDevice(type);
	}

	/** 如交易的按钮处理: 在UI线程上调外设 */
	static <T> T ui(Callable<T> call) throws Exception {
		return TestWorkbench.onEdt(call);
	}

	static void input(String type, String text) throws Exception {
		Thread.sleep(20);
		Files.write(new File(dir, type + ".txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static List<String> log(String type) throws Exception {
		return Files.readAllLines(new File(dir, type + ".log").toPath(), StandardCharsets.UTF_8);
	}

	@Test
	public void printsTextAndControlCodes() throws Exception {
		ui(() -> {
			IPrinter printer = device(IPrinter.class);
			printer.Print("存款凭证");
			printer.setDoubleWidth();
			printer.setHorizontalLocation(2, "C");
			return null;
		});
		List<String> log = log("prt");
		// Only the last three log lines are compared, because the shared host's prt.log also keeps
		// prints from other tests. The control calls are logged as Print with codes;
		// setHorizontalLocation(2, "C") becomes @SHL[2,C].
		assertEquals(List.of("Print\t存款凭证", "Print\t@SDW", "Print\t@SHL[2,C]"), log.subList(log.size() - 3, log.size()));
	}

	@Test
	public void readsMagneticCard() throws Exception {
		input("msf", "ReadCard=;6222020200112233=4912?");
		// The reply text after ReadCard= comes back unchanged, and the 23 passed to readCard is
		// logged as the argument.
		assertEquals(";6222020200112233=4912?", ui(() -> device(IMsf.class).readCard(23)));
		assertTrue(log("msf").contains("ReadCard\t23"));
	}

	@Test
	public void readsIdCard() throws Exception {
		// The fields are separated by pipes in getter order. The last field comes back from
		// getPhotoData as bytes rather than as the raw reply text.
		input("idr", "ReadCard=张三|男|汉|19800101|北京市东城区|110101198001010011|东城分局|20100101|20300101|备|新址|/tmp/p.bmp|UEhPVE8=");
		IIdr idr = device(IIdr.class);
		ui(() -> {
			idr.readCard();
			return null;
		});
		assertEquals("张三|男|汉|19800101|北京市东城区|110101198001010011|东城分局|20100101|20300101|备|新址|/tmp/p.bmp|PHOTO",
				String.join("|", idr.getName(), idr.getSex(), idr.getNation(), idr.getBirthday(), idr.getAddress(), idr.getID(),
						idr.getDepartment(), idr.getStartDate(), idr.getEndDate(), idr.getReserve(), idr.getAppAddress(),
						idr.getPhotoPath(), new String(idr.getPhotoData())));
	}

	@Test
	public void readsPinWithKeys() throws Exception {
		// One reply file holds one line per command, so readPwd and readPwdWith3DES each find
		// their own reply. The 3DES call logs its four arguments joined by pipes.
		input("pin", "ReadPwd=8F3A11C0\nReadPwdWith3DES=77AB");
		IPin pin = device(IPin.class);
		assertEquals("8F3A11C0", ui(() -> pin.readPwd(1)));
		assertEquals("77AB", ui(() -> pin.readPwdWith3DES(1, "k1", "6222", "F")));
		assertTrue(log("pin").contains("ReadPwdWith3DES\t1|k1|6222|F"));
	}

	@Test
	public void powersOnAndReadsIcCard() throws Exception {
		input("ic", "ICPowerOn=3B68\nICReadInfo=A000000333010101|张三");
		IIcCard ic = device(IIcCard.class);
		assertEquals("3B68", ui(() -> ic.ICPowerOn("0")));
		assertEquals("A000000333010101|张三", ui(() -> ic.ICReadInfo("A|B")));
		assertTrue(log("ic").contains("ICReadInfo\tA|B"));
	}

	@Test
	public void loopReadingStopsOnLoopStop() throws Exception {
		// A thread-safe list, because the loop's callback and the test's reads need not run on the
		// same thread.
		final List<SimpleDeviceResponse> reads = new CopyOnWriteArrayList<SimpleDeviceResponse>();
		IMsf msf = device(IMsf.class);
		input("msf", "ReadCard=;1111?");
		ui(() -> {
			msf.loopStart(null, null, reads::add);
			return null;
		});
		// Each half-second pause gives the loop time to pick up the current reply file. The first
		// read gives retCode 0 and message ;1111?, which concatenate to 0;1111?. After loopStop at
		// most one more read may arrive, so the bound is three: ;1111?, ;2222? and possibly
		// ;3333?.
		Thread.sleep(500);
		input("msf", "ReadCard=;2222?");
		Thread.sleep(500);
		ui(() -> {
			msf.loopStop();
			return null;
		});
		input("msf", "ReadCard=;3333?");
		Thread.sleep(500);
		input("msf", "ReadCard=;4444?");
		Thread.sleep(500);
		assertEquals("0;1111?", reads.get(0).getRetCode() + reads.get(0).getRetMessage());
		assertEquals(";2222?", reads.get(1).getRetMessage());
		assertTrue(reads.size() <= 3);
	}

	@Test
	public void discoversDevices() throws Exception {
		// The reply is XML whose arguments element becomes a map under its type, here prt with
		// typeInfo and portName. The second call passes no host or port and still reaches the same
		// host.
		input("dh", "GetDeviceInfos=<root> <arguments> <type>prt</type> <typeInfo>打印机</typeInfo> <portName>COM1</portName> </arguments> </root>");
		IDeviceService service = device(IDeviceService.class);
		Map<String, Map<String, String>> infos = ui(() -> service.getDeviceInfos("prt", "127.0.0.1", 17100));
		assertEquals("打印机", infos.get("prt").get("typeInfo"));
		assertEquals("COM1", ui(() -> service.getDeviceInfos("prt")).get("prt").get("portName"));
	}

	@Test(timeout = 20000)
	public void unreachableHostGives91AndReleasesTrade() throws Exception {
		// Only miniprt is pointed at 17101, where nothing in this class listens, so that call
		// fails while other devices still reach 17100. The test then requires that the failure
		// leaves the trade unlocked and the printer still usable.
		prefs.putInt("devicePort.miniprt", 17101);
		try {
			ui(() -> device(IMiniPrinter.class).PrintStr("x"));
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("外设无法访问"));
		} finally {
			prefs.remove("devicePort.miniprt");
		}
		assertFalse(trade.getUIContext().checkLockState(trade, null));
		ui(() -> device(IPrinter.class).Print("after"));
	}

	@Test
	public void startDeviceServiceUpdatesAndStopClosesHost() throws Exception {
		File download = new File("download/DeviceHost/Configs");
		download.mkdirs();
		Files.write(new File(download, "dev.ini").toPath(), "v2".getBytes());
		// A second host on 17102 receives the close sent by stop. Before that, start must copy
		// download/DeviceHost into DeviceHost and remove the download copy.
		File host = fresh("devicehost2");
		new Thread(new DeviceHost(host, 17102)).start();
		prefs.putBoolean("needUpdate", true);
		prefs.putInt("devicePort.dh", 17102);
		try {
			StartDeviceService service = new StartDeviceService();
			service.start(new NullProgressMonitor());
			assertEquals("v2", new String(Files.readAllBytes(new File("DeviceHost/Configs/dev.ini").toPath())));
			assertFalse(new File("download/DeviceHost").exists());
			service.stop(new NullProgressMonitor());
			assertEquals(List.of("close\t"), Files.readAllLines(new File(host, "dh.log").toPath()));
			// The pause lets the host shut its socket before the connection attempt, which must
			// fail.
			Thread.sleep(100);
			try (Socket s = new Socket("127.0.0.1", 17102)) {
				fail();
			} catch (java.io.IOException e) {
			}
		} finally {
			prefs.remove("needUpdate");
			prefs.remove("devicePort.dh");
			// Cleanup deletes the innermost items first, because File.delete does not remove a
			// directory that still has entries.
			new File("DeviceHost/Configs/dev.ini").delete();
			new File("DeviceHost/Configs").delete();
			new File("DeviceHost").delete();
			new File("download").delete();
		}
	}
}
