package cn.com.renberia.phoenix.device.host;

import cn.com.renberia.phoenix.boot.Host;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.eclipse.core.runtime.Platform;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 外设服务DeviceHost(Windows程序)的替身: TCP服务, 每个连接一个请求一个应答(4字节长度头+XML报文体)。
 * 每个请求记入运行目录下的"类型.log"; 读卡、密码、指纹、IC卡、评价、打印机列表、设备列表的返回取自测试者编辑的
 * "类型.txt"(命令=返回信息), 报文中需Base64的由本类编码; ReadCard等到该文件改动后才应答; dh close应答后退出。
 */
public class DeviceHost implements Runnable {

	private static Logger logger = LoggerFactory.getLogger(DeviceHost.class);

	/** 返回信息取自输入文件的命令 */
	private static final String READS = " msf.ReadCard pin.ReadPwd pin.ReadPwdWith3DES pin.ReadPwdWithDES idr.ReadCard eval.ShowSatisfact"
			+ " fp.GetTemplate fp.GetFeature fp.GetFingerInfo fp.IsFingerMatch winprt.GetPrinterList dh.GetDeviceInfos"
			+ " ic.ICPowerOn ic.ICPowerOff ic.ICAppSelect ic.ICReadInfo ic.ICReadLog ic.ICGenF55 ic.ICWriteScript ic.ICAppShow ic.ICVerifyARPC ic.GetDealMap ";

	private final File dir;
	private final ServerSocket server;
	private final Map<String, Long> answered = new ConcurrentHashMap<String, Long>();

	public DeviceHost(File dir, int port) throws IOException {
		this.dir = dir;
		dir.mkdirs();
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public void run() {
		logger.info("DeviceHost替身监听端口" + server.getLocalPort() + ", 目录" + dir.getAbsolutePath());
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				new Thread(() -> serve(socket)).start();
			} catch (IOException e) {
				if (!server.isClosed()) {
					logger.error("接受连接出错", e);
				}
			}
		}
	}

	public void close() throws IOException {
		server.close();
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] head = new byte[4];
			if (in.read(head, 0, 1) < 0) {
				return; // 客户端的探测连接, 不发数据
			}
			in.readFully(head, 1, 3);
			int lh = (head[0] & 0xFF) | (head[1] & 0xFF) << 8 | (head[2] & 0xFF) << 16 | (head[3] & 0xFF) << 24;
			int hl = (head[3] & 0xFF) | (head[2] & 0xFF) << 8 | (head[1] & 0xFF) << 16 | (head[0] & 0xFF) << 24;
			boolean lowFirst = lh >= 0 && lh <= (1 << 24);
			byte[] body = new byte[lowFirst ? lh : hl];
			in.readFully(body);
			SAXReader reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element request = reader.read(new ByteArrayInputStream(body)).getRootElement().element("DeviceRequest");
			String type = request.elementText("DeviceType");
			String command = request.elementText("Command");
			List<String> params = new ArrayList<String>();
			for (Element param : request.elements("Parameter")) {
				params.add(param.getText());
			}
			log(type, command, params);
			String[] ret = answer(type, command);
			Thread.sleep(100); // 客户端入队后才锁交易, 太快的应答会使解锁落空
			Document doc = DocumentHelper.createDocument();
			doc.setXMLEncoding("GB18030");
			Element response = doc.addElement("DeviceMessage").addElement("DeviceResponse");
			response.addElement("RetSource").setText("DeviceHost");
			response.addElement("RetCode").setText(ret[0]);
			response.addElement("RetMessage").setText(ret[1]);
			byte[] reply = doc.asXML().getBytes("GB18030");
			int n = reply.length;
			byte[] out = new byte[4 + n];
			for (int i = 0; i < 4; i++) {
				out[lowFirst ? i : 3 - i] = (byte) (n >>> (8 * i));
			}
			System.arraycopy(reply, 0, out, 4, n);
			OutputStream os = s.getOutputStream();
			os.write(out);
			os.flush();
			if ("dh".equals(type) && "close".equals(command)) {
				close();
			}
		} catch (Exception e) {
			logger.error("处理外设请求出错", e);
		}
	}

	/** 记下请求, 已知为Base64的参数解码后记 */
	private void log(String type, String command, List<String> params) throws IOException {
		String key = type + "." + command;
		String charset = key.equals("prt.Print") ? "GB18030" : type.equals("ic") || key.equals("miniprt.PrintStr")
				? Charset.defaultCharset().name() : "UTF-8";
		boolean all = key.equals("prt.Print") || key.equals("winprt.Print") || key.equals("voice.DisplaySoundString")
				|| key.equals("pin.InitWorkBuf") || key.equals("fp.IsFingerMatch") || key.equals("miniprt.PrintStr")
				|| type.equals("ic") && !command.equals("GetDealMap");
		StringBuilder line = new StringBuilder(command);
		for (int i = 0; i < params.size(); i++) {
			boolean b64 = all || i == 1 && command.equals("ShowInfo");
			line.append('\t').append(b64 ? new String(Base64.decodeBase64(params.get(i)), charset) : params.get(i));
		}
		synchronized (this) {
			try (Writer w = new OutputStreamWriter(new FileOutputStream(new File(dir, type + ".log"), true), "UTF-8")) {
				w.write(line.append('\n').toString());
			}
		}
	}

	/** 返回码和返回信息 */
	private String[] answer(String type, String command) throws Exception {
		String key = type + "." + command;
		if (!READS.contains(" " + key + " ")) {
			return new String[] { "0", "" };
		}
		File file = new File(dir, type + ".txt");
		if (command.equals("ReadCard")) {
			// 等到文件改动(放上一张卡)
			while (file.lastModified() == 0 || answered.get(type) != null && answered.get(type) == file.lastModified()) {
				if (server.isClosed()) {
					return new String[] { "8", "DeviceHost已关闭" };
				}
				Thread.sleep(100);
			}
			answered.put(type, file.lastModified());
		}
		Properties input = new Properties();
		if (file.exists()) {
			try (InputStreamReader r = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
				input.load(r);
			}
		}
		String value = input.getProperty(command);
		if (value == null) {
			return new String[] { "6", file.getName() + "中没有" + command };
		}
		Charset def = Charset.defaultCharset();
		if (key.equals("dh.GetDeviceInfos")) {
			value = Base64.encodeBase64String(value.getBytes("GB18030"));
		} else if (type.equals("fp") && !command.equals("IsFingerMatch")
				|| key.equals("ic.ICReadInfo") || key.equals("ic.ICReadLog") || key.equals("ic.ICGenF55")) {
			value = Base64.encodeBase64String(value.getBytes(def));
		} else if (key.equals("idr.ReadCard")) {
			// 姓名、性别、民族、地址、签发机关、保留、追加地址为Base64, 照片照写
			String[] fields = value.split("[|]", -1);
			for (int i : new int[] { 0, 1, 2, 4, 6, 9, 10 }) {
				if (i < fields.length && !fields[i].isEmpty()) {
					fields[i] = Base64.encodeBase64String(fields[i].getBytes(def));
				}
			}
			value = String.join("|", fields);
		}
		return new String[] { "0", value };
	}

	/** 外设服务替身: 运行目录取参数(缺省run/devicehost), 端口取首选项cn.com.renberia.phoenix.device/devicePort */
	public static void main(String[] args) throws Exception {
		File dir = new File(args.length > 0 ? args[0] : "run/devicehost");
		Host.start(dir);
		int port = Platform.getPreferencesService().getInt("cn.com.renberia.phoenix.device", "devicePort", 7000, null);
		new DeviceHost(dir, port).run();
		Host.shutdown();
	}
}
