/*
 * Builds print objects for named template sections with PrintFormatter, from a Voucher trade and a
 * context built by a helper. The expected maps show the formatting involved: amounts in cents with
 * grouping, a currency code turned into its name, and the amount in capital words. A separate
 * "account" context mounted on ContextBus supplies the branch. The trade is opened once for the
 * whole class.
 */
package cn.com.renberia.phoenix.yupt.datatemplate;

import static org.junit.Assert.assertEquals;

import cn.com.renberia.phoenix.commons.datatype.BipTable;
import cn.com.renberia.phoenix.context.Context;
import cn.com.renberia.phoenix.context.ContextField;
import cn.com.renberia.phoenix.context.ContextMetadata;
import cn.com.renberia.phoenix.context.bus.ContextBus;
import cn.com.renberia.phoenix.trade.ui.ITradeConstants.OpenTradeStyle;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.ui.widget.Container;
import cn.com.renberia.phoenix.view.TestWorkbench;
import cn.com.renberia.phoenix.view.TradeContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The template Voucher.cpdt beside this class is the default template of the trade Voucher (its
 * class-path root is its project); the dictionary is a project resource of the same trade.
 */
public class PrintFormatterTest {

	/**
	 * Opened once in open and shared by both tests.
	 */
	private static Trade trade;

	public static class Voucher extends Trade {
		public Voucher(Trade parent, Container container) {
			super(parent, container);
		}

		@Override
		public void init(Map<String, Object> importVar, Map<String, Object> exportVar) {
		}
	}

	@BeforeClass
	public static void open() throws Exception {
		TradeContainer container = TestWorkbench.open().getTradeContainer();
		trade = TestWorkbench.onEdt(() -> container.synOpenTrade(null, Voucher.class.getName(), OpenTradeStyle.NORMAL, null, null, new HashMap<String, Object>(), null));
	}

	/**
	 * fieldValues alternate name and value: ("NAME","张三","AMT","123456") gives two fields, and an
	 * odd trailing entry is dropped by the integer division; values are set only after the Context
	 * exists with every field.
	 */
	private static Context context(String id, Object... fieldValues) throws Exception {
		ContextField[] fields = new ContextField[fieldValues.length / 2];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new ContextField((String) fieldValues[2 * i], new ArrayList<ContextMetadata>());
		}
		Context context = new Context(id, null, fields);
		for (int i = 0; i < fields.length; i++) {
			context.setFieldValue((String) fieldValues[2 * i], fieldValues[2 * i + 1]);
		}
		return context;
	}

	@Test
	public void eachSectionGivesItsOwnPrintObjects() throws Exception {
		Locale locale = Locale.getDefault();
		// 金额的分组和小数点不随默认区域变化
		Locale.setDefault(Locale.GERMANY);
		try {
			BipTable detail = new BipTable();
			detail.addColumn("ACCNO");
			detail.addColumn("BAL");
			detail.add(new Object[] { "6222001", "100000" });
			detail.add(new Object[] { "6222002", "2550" });
			// The mounted "account" context supplies BRANCH, which shows up as branch=A916.
			ContextBus.getInstance().mount(context("account", "BRANCH", "A916"));
			// AMT "123456" must come out as 1,234.56, so the amount is read in cents; CURR 01 maps
			// to 人民币, and the 14-digit DATE is shown only to the minute.
			PrintFormatter formatter = new PrintFormatter(trade, context("voucherTrade", "NAME", "张三", "AMT", "123456",
					"CURR", "01", "DATE", "20240115103000", "DETAIL", detail));

			List<PrintObject> vouchers = formatter.getPrintObjects("voucher");
			assertEquals(1, vouchers.size());
			assertEquals("存款凭证", vouchers.get(0).getTitle());
			// A TreeMap sorts the keys so the string does not depend on map order; detail BAL
			// 100000 likewise becomes 1,000.00.
			assertEquals("{amt=1,234.56, branch=A916, cur=人民币, date=2024-01-15 10:30, detail=[{z=6222001, y=No.6222001, "
					+ "x=1,000.00}, {z=6222002, y=No.6222002, x=25.50}], name=张三, words=壹仟贰佰叁拾肆元伍角陆分}",
					new TreeMap<String, Object>(vouchers.get(0).getValueMap()).toString());

			List<PrintObject> receipts = formatter.getPrintObjects("receipt");
			assertEquals(1, receipts.size());
			assertEquals("receipt", receipts.get(0).getSection());
			// The receipt section gives one object with a single field, the name with a "客户: "
			// prefix.
			assertEquals("{name=客户: 张三}", receipts.get(0).getValueMap().toString());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void upperMoneyTakesTheCurrencyNamedByAContextExpression() throws Exception {
		// CURR "12" picks a currency with 英镑 and 便士 as units, so 123456 reads as 1234 pounds and
		// 56 pence.
		PrintFormatter formatter = new PrintFormatter(trade, context("voucherTrade", "AMT", "123456", "CURR", "12"));
		assertEquals("{words=壹仟贰佰叁拾肆英镑伍拾陆便士}", formatter.getPrintObjects("words").get(0).getValueMap().toString());
	}
}
