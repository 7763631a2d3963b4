package cn.com.renberia.phoenix.trade.ui.theme;

import java.util.Map;

import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.ui.widget.Container;
import cn.com.renberia.phoenix.ui.widget.Text;

/**
 * A trade named in the test themes (resource/theme in src/test/resources): a theme.xml element is named by the trade
 * code, so the trade is a top-level class.
 */
public class ThemedTrade extends Trade {
	Text name;

	public ThemedTrade(Trade parent, Container container) {
		super(parent, container);
	}

	@Override
	public void init(Map<String, Object> importVar, Map<String, Object> exportVar) {
		name = new Text(this);
		name.setName("name");
	}
}
