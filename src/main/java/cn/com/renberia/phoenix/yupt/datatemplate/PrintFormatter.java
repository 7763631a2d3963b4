/*
 * Loads a print template model from a file found through the trade's project resources, then turns
 * each data template of a requested section into a PrintObject holding style text, variable values
 * and formatted print item values. Values come from IContext instances keyed by a short type: an
 * expression such as $C{Var1} reads field Var1 from the context under "C", the default key the
 * single-context constructors give the trade context. getPrintObject fills styles, then variables,
 * then print items, and the last step reads variables back from the PrintObject, so that order is
 * required. Parameter text such as "Type=UpperMoney;Source=Index|0" picks a conversion (money,
 * date, dictionary file lookup, substring, or picking from list, map or table values). Contexts
 * found on the ContextBus through a template namespace are cached into the shared context map.
 */
package cn.com.renberia.phoenix.yupt.datatemplate;

import cn.com.renberia.phoenix.commons.datatype.BipTable;
import cn.com.renberia.phoenix.context.IContext;
import cn.com.renberia.phoenix.context.bus.ContextBus;
import cn.com.renberia.phoenix.context.exception.ContextFieldNotExistException;
import cn.com.renberia.phoenix.trade.ui.Trade;
import cn.com.renberia.phoenix.yupt.datatemplate.model.ArgumentInfo;
import cn.com.renberia.phoenix.yupt.datatemplate.model.DataItemInfo;
import cn.com.renberia.phoenix.yupt.datatemplate.model.DataTemplateInfo;
import cn.com.renberia.phoenix.yupt.datatemplate.model.ExpressionInfo;
import cn.com.renberia.phoenix.yupt.datatemplate.model.FormatInfo;
import cn.com.renberia.phoenix.yupt.datatemplate.model.LoopInfo;
import cn.com.renberia.phoenix.yupt.datatemplate.model.ParameterInfo;
import cn.com.renberia.phoenix.yupt.datatemplate.model.PrintItemInfo;
import cn.com.renberia.phoenix.yupt.datatemplate.model.StyleInfo;
import cn.com.renberia.phoenix.yupt.datatemplate.model.TemplateModelBuilder;
import cn.com.renberia.phoenix.yupt.datatemplate.model.VariableInfo;
import cn.com.renberia.phoenix.yupt.datatemplate.model.XmlObjectInfo;
import cn.com.renberia.phoenix.yupt.datatemplate.util.StringUtils;
import cn.com.renberia.phoenix.yupt.datatemplate.util.UpperMoneyConverter;
import cn.com.renberia.phoenix.yupt.datatemplate.util.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.dom4j.Document;
import org.dom4j.Element;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * 格式化节点数据
 * 
 * 
 */
public class PrintFormatter {

	private static Logger logger = LoggerFactory.getLogger(PrintFormatter.class);

	/**
	 * Returned as the default whenever a value cannot be read or converted, so callers see empty
	 * text rather than null.
	 */
	public static final String STRING_EMPTY = "";

	public static final String STRING_BLANK = " ";

	/**
	 * Used for the default template name and for every project resource lookup (template file and
	 * dictionary files).
	 */
	private Trade trade;
	private String templateFile;

	/**
	 * 默认上下文标识
	 */
	public static final String DEFAULT_SUFFIX = "C";

	// 上下文
	private Map<String, IContext> contextMap;
	/**
	 * Set only by the single-context constructors; initialize registers it under DEFAULT_SUFFIX.
	 */
	private IContext tradeContext;

	/**
	 * Root of the loaded template model; replaced by each setInput call, and
	 * getDataTemplateElements returns null while it is unset.
	 */
	private XmlObjectInfo rootXmlObject;

	/**
	 * Default template name is "./" plus the trade's simple class name plus ".cpdt", e.g. a trade
	 * class PayTrade gives "./PayTrade.cpdt", which getXMLFileLocation then looks up beside the
	 * trade class.
	 */
	public PrintFormatter(Trade trade, IContext tradeContext) {
		this(trade, tradeContext, new StringBuilder("./").append(trade.getClass().getSimpleName())
				.append(".cpdt").toString());
	}

	/**
	 * The map must be created and the trade context registered before setInput, since setInput
	 * runs the template load immediately.
	 */
	public PrintFormatter(Trade trade, IContext tradeContext, String templateFile) {
		this.trade = trade;
		this.tradeContext = tradeContext;
		this.templateFile = templateFile;
		this.contextMap = new HashMap<String, IContext>();
		initialize();
		setInput(templateFile);
	}

	/**
	 * Same default template name as the single-context form, but contexts come from the caller's
	 * map.
	 */
	public PrintFormatter(Trade trade, Map<String, IContext> contextMap) {
		this(trade, contextMap, new StringBuilder("./").append(trade.getClass().getSimpleName())
				.append(".cpdt").toString());
	}

	/**
	 * The caller's map is kept as is, not copied, and initialize is not called, so "C" exists only
	 * if the caller put it there; contexts found later through namespaces are added into this same
	 * map.
	 */
	public PrintFormatter(Trade trade, Map<String, IContext> contextMap, String templateFile) {
		this.trade = trade;
		this.contextMap = contextMap;
		this.templateFile = templateFile;
		setInput(templateFile);
	}

	/**
	 * Called only from the single-context constructor; an override changes what the default key
	 * maps to.
	 */
	protected void initialize() {
		this.contextMap.put(DEFAULT_SUFFIX, this.tradeContext);
	}

	/**
	 * Resolves the file location first, then loads the model without progress reporting; an IO or
	 * platform failure is rethrown as IllegalArgumentException carrying the template name and
	 * cause.
	 */
	public void setInput(String templateFile) {
		TemplateModelBuilder modelBuilder = new TemplateModelBuilder();
		try {
			modelBuilder.doLoad(new File(getXMLFileLocation(templateFile)), new NullProgressMonitor());
		} catch (IOException | CoreException ex) {
			ex.printStackTrace();
			throw new IllegalArgumentException(String.format("加载XML文件失败 [%s]", templateFile), ex);
		}
		this.rootXmlObject = modelBuilder.getRootObject();
	}

	/**
	 * Tries locations in order: for names starting with "./", a file under "classes/" plus the
	 * qualified trade class name with dots turned into slashes; then the name itself; then the
	 * name under "cpdt/"; and finally the raw name unchanged. A failed lookup is swallowed so the
	 * next candidate is tried.
	 */
	private String getXMLFileLocation(String xmlFile) {
		try {
			String tradeResourceFile = null;
			File tradeResFile = null;
			if (xmlFile.startsWith("./")) {
				String defaultPath = new StringBuilder("classes/")
						.append(StringUtils.qualify(this.trade.getClass().getName()).replace(".", "/")).toString();
				try {
					tradeResFile = this.trade
							.getProjectResource(new StringBuilder(defaultPath).append("/").append(xmlFile).toString());
					if (tradeResFile != null) {
						tradeResourceFile = tradeResFile.getCanonicalPath();
					}
				} catch (Exception e) {
				}
			}
			if (tradeResourceFile == null) {
				try {
					tradeResFile = getTradeResource(xmlFile);
					if (tradeResFile == null) {
						tradeResFile = getTradeResource(new StringBuilder("cpdt/").append(xmlFile).toString());
					}
					if (tradeResFile != null) {
						tradeResourceFile = tradeResFile.getCanonicalPath();
					}
				} catch (Exception e) {
				}
			}
			if (tradeResourceFile == null) {
				tradeResourceFile = xmlFile;
			}
			// Backslashes become forward slashes so the returned path has one separator style.
			tradeResourceFile = tradeResourceFile.replace("\\", "/");
			return tradeResourceFile;
		} catch (Exception ex) {
			System.out.println(String.format("加载XML文件失败 [%s]", xmlFile));
			ex.printStackTrace();
			throw new IllegalArgumentException(String.format("加载XML文件失败 [%s]", xmlFile));
		}
	}

	/**
	 * Returns null on any lookup error so getXMLFileLocation can move on to its next candidate.
	 */
	private File getTradeResource(String fileName) {
		try {
			fileName = fileName.replace("\\", "/");
			return this.trade.getProjectResource(fileName);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取指定页签的打印数据定义节点列表
	 * 
	 * @param section
	 * @return
	 */
	public List<PrintObject> getPrintObjects(String section) throws Exception {
		// One PrintObject per data template whose section style equals section, in template order,
		// each tagged with that section.
		List<DataTemplateInfo> templateElements = getDataTemplateElements(section);
		List<PrintObject> results = new ArrayList<PrintObject>(templateElements.size());
		for (DataTemplateInfo templateElement : templateElements) {
			PrintObject printObject = getPrintObject(templateElement);
			printObject.setSection(section);
			results.add(printObject);
		}
		return results;
	}

	/**
	 * 获取指定节点配置的数据列表
	 * 
	 * @param dataTemplate
	 * @return
	 */
	protected PrintObject getPrintObject(DataTemplateInfo dataTemplate) throws Exception {
		// Order matters: the variable map must exist before getFormatValueMap, which resolves loop
		// data sources and data items through printObject.getVariableMap().
		PrintObject printObject = new PrintObject();
		if (dataTemplate == null) {
			throw new RuntimeException(String.format("打印数据模板 [%s] 中不存在配置信息", this.templateFile));
		}
		printObject.setStyleMap(createStyleMap(printObject, dataTemplate));
		printObject.setVariableMap(createVariableMap(printObject, dataTemplate));
		printObject.setFormatValueMap(getFormatValueMap(dataTemplate, printObject));
		return printObject;
	}

	/**
	 * 格式化style节点数据
	 * 
	 * @param dataTemplate
	 * @return
	 */
	protected Map<String, Object> createStyleMap(PrintObject printObject, DataTemplateInfo dataTemplate) {
		// Keys are style names; a later style with the same name replaces the earlier one.
		Map<String, Object> styleMap = new HashMap<String, Object>();
		List<StyleInfo> children = dataTemplate.getChildren(StyleInfo.class);
		for (StyleInfo styleInfo : children) {
			styleMap.put(styleInfo.getName(), styleInfo.getTextNode());
		}
		return styleMap;
	}

	/**
	 * 格式化子级变量数据
	 * 
	 * @param dataTemplate
	 * @return
	 * @throws Exception
	 */
	protected Map<String, Object> createVariableMap(PrintObject printObject, DataTemplateInfo dataTemplate)
			throws Exception {
		// Variables are handled in document order, so a bracketed placeholder in a format can read
		// a variable defined earlier in the same template from this map; one defined later is not
		// present yet and is replaced by empty text.
		Map<String, Object> variableMap = new HashMap<String, Object>();
		List<VariableInfo> children = dataTemplate.getChildren(VariableInfo.class);
		for (VariableInfo variableInfo : children) {
			String propName = variableInfo.getName();// 变量名称
			List<ExpressionInfo> expressions = variableInfo.getChildren(ExpressionInfo.class);
			// Each variable must have exactly one Expression; zero or several stops the whole
			// print object with a RuntimeException.
			if (expressions == null || expressions.size() != 1) {
				throw new RuntimeException(
						String.format("打印数据变量 [%s] 配置的表达式格式错误:  [%s]", dataTemplate.getSecionStyle(), propName));
			}
			Object value = getVariableValue(dataTemplate, variableInfo);
			Object formatValue = value;
			List<FormatInfo> formats = variableInfo.getChildren(FormatInfo.class);// 转换格式
			if (formats != null && formats.size() > 0) {
				// 列表变量的每一项分别按格式转换
				List<?> list = (value instanceof List) ? (List<?>) value : Arrays.asList(value);
				List<Object> formatValues = new ArrayList<Object>(list.size());
				for (int count = 0; count < list.size(); count++) {
					formatValue = list.get(count);
					// Formats are chained: each result is the argument of the next String.format,
					// so value 12 with formats "%s" then "No.%s" gives "No.12".
					for (FormatInfo format : formats) {
						String stringValue = format.getTextNode();
						// Placeholders look like [$C{Cur}]; the whole bracketed text, brackets
						// included, is replaced by the value before String.format runs.
						Matcher matcher = getBracketedVariableMatcher(stringValue);
						while (matcher.find()) {
							String variable = matcher.group(0);
							String varType = getVariableType(variable);
							String varKey = getVariable(variable);
							Object variableValue = null;
							// A type with a registered context reads that context's field; a
							// placeholder whose type has no registered context, such as [${Name}]
							// or an unknown letter, reads the variable map instead.
							if ((varType != null) && (contextMap != null) && (contextMap.get(varType) != null)) {
								IContext context = contextMap.get(varType);
								if (context != null && context.containsField(varKey)) {
									variableValue = context.getFieldValue(varKey);
								} else {
									// The placeholder is removed here and, since variableValue
									// stays null, again below with a second warning.
									stringValue = stringValue.replace(variable, STRING_EMPTY);
									logger.warn(String.format("上下文取值失败,原因: 上下文字段 %s 不存在,取值失败[%s]", variable,
											stringValue));
								}
							} else {
								variableValue = variableMap.get(varKey);
							}
							if (variableValue != null) {
								stringValue = stringValue.replace(variable, variableValue.toString());
							} else {
								stringValue = stringValue.replace(variable, STRING_EMPTY);
								logger.warn(String.format("变量取值失败,原因: 变量字段 %s 不存在 [%s]", variable, stringValue));
							}
						}
						// A format with no conversion specifier drops the value entirely; a
						// malformed specifier throws and ends createVariableMap.
						formatValue = String.format(stringValue, formatValue);

					}
					formatValues.add(formatValue);
				}
				// A list variable keeps a list of formatted items; a scalar keeps the single
				// formatted value.
				formatValue = (value instanceof List) ? formatValues : formatValue;
			}
			variableMap.put(propName, formatValue);
		}

		return variableMap;
	}

	/**
	 * 获取PrintItem节点配置的数据列表
	 * 
	 * @param dataTemplate
	 * @param printObject
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected Map<String, Object> getFormatValueMap(DataTemplateInfo dataTemplate, PrintObject printObject)
			throws Exception {
		// Loop names map to lists of row maps and data item names map to single values; a loop and
		// a data item with the same name overwrite each other.
		Map<String, Object> formatValueMap = new HashMap<String, Object>(); // 存放循环组件和数据项的MAP
		List<PrintItemInfo> printItems = dataTemplate.getChildren(PrintItemInfo.class); // 打印项列表
		for (PrintItemInfo printItem : printItems) {
			List<LoopInfo> loops = printItem.getChildren(LoopInfo.class);
			if (loops != null && loops.size() > 0) {
				for (LoopInfo loop : loops) {
					String loopName = loop.getName();// 节点名称
					// 获取数据源配置信息
					String dataSource = loop.getTextNode();
					if (StringUtils.isNullOrEmpty(dataSource)) {
						throw new RuntimeException(String.format("循环组件 [%s] 中不存在“数据源”配置信息", loopName));
					}

					// The data source is read only from the variable map, by the name inside
					// $..{..} or the raw text, so it must be a variable holding a List.
					Object dataSourceObj = getVariableValue(dataSource, printObject.getVariableMap());

					if (dataSourceObj == null) {
						throw new RuntimeException(String.format("循环组件 [%s] 中“数据源“不存在", loopName));
					}
					if (!(dataSourceObj instanceof List)) {
						throw new RuntimeException(
								String.format("循环组件 [%s] 中“数据源”类型[%s]不正确,必须是java.util.List<Map>类型", loopName,
										dataSourceObj.getClass()));
					}

					// Each list element is used as a Map; a non-map element fails with
					// ClassCastException when its row is read.
					List<Map> dataSourceList = (List<Map>) dataSourceObj;

					List<DataItemInfo> dateItems = loop.getChildren(DataItemInfo.class);
					// LinkedHashMap keeps data items in template order, so the row maps built
					// below keep the same column order.
					Map<String, List<String>> columnDataMap = new LinkedHashMap<String, List<String>>(dateItems.size());
					for (DataItemInfo dataItem : dateItems) {
						List<String> columnDatas = new ArrayList<String>();
						String dataItemName = dataItem.getName(); // dataItem Name
						String dataItemText = dataItem.getTextNode(); // dataItem
																		// 内容
						for (int i = 0; i < dataSourceList.size(); i++) {
							Map dataSourceMap = dataSourceList.get(i);
							// The row map is looked up by the full item text, so a key "AMT"
							// matches item text "AMT" but not "$C{AMT}". Otherwise the value comes
							// from the variable map, then from the matched context field.
							Object cellValue = dataSourceMap.get(dataItemText);
							if (cellValue == null) {
								cellValue = getVariableValue(dataItemText, printObject.getVariableMap());// 变量和常量
								if (cellValue == null) {
									cellValue = getFieldValue(dataItemText, matchDataContext(dataTemplate, dataItemText));
								}
								// A list value gives its i-th element per row, or empty text past
								// its end; e.g. variable Names=["A","B"] puts "B" in row 1. A map
								// element is then narrowed to the field named by the item text.
								if (cellValue instanceof List) {
									cellValue = ((List<?>) cellValue).size() > i ? ((List<?>) cellValue).get(i) : "";
									if (cellValue instanceof Map) {
										cellValue = ((Map) cellValue).get(getVariable(dataItemText));
									}
								}

							}

							Object convertValue = cellValue; // 要被转换后的值
							// Parameter conversion runs before formatting, so formats receive the
							// converted text.
							convertValue = getParameterValues(dataTemplate, dataItemText, cellValue, dataItem,
									convertValue);
							convertValue = getFormatValues(printObject, dataItem, convertValue);

							// 当对象的值为空时，如果不进行对象处理，就不会设置单元格的值
							columnDatas.add(convertValue == null ? "" : convertValue.toString());
						}
						columnDataMap.put(dataItemName, columnDatas);
					}

					// Transposes the per-item columns into one row map per data source row; every
					// column holds one entry per data source row, and the size check guards the
					// read.
					List<Map> loopDatas = new ArrayList<Map>();
					for (int i = 0; i < dataSourceList.size(); i++) {
						Map loopRowDatas = new LinkedHashMap<String, Object>();
						// 保证了map入库的先后顺序
						Iterator iter = columnDataMap.keySet().iterator();
						while (iter.hasNext()) {
							Object key = iter.next();
							List value = (List) columnDataMap.get(key);
							if (i < value.size()) {
								loopRowDatas.put(key, value.get(i));
							}
						}
						loopDatas.add(loopRowDatas);
					}
					formatValueMap.put(loopName, loopDatas);
				}
			}

			// Plain data items are handled for every print item, whether or not it also has loops.
			List<DataItemInfo> dataItems = printItem.getChildren(DataItemInfo.class);
			for (DataItemInfo dataItem : dataItems) {
				String dateItemName = dataItem.getName();
				String dataItemValue = dataItem.getTextNode(); // 属性name值

				Object result = getVariableValue(dataItemValue, printObject.getVariableMap());
				List<ParameterInfo> parameters = dataItem.getChildren(ParameterInfo.class);
				// With parameters, the variable named by the item text supplies its expression,
				// which picks the context; only the first Parameter is applied, and its result
				// replaces the value only when it is non-null with non-empty text. Conversion
				// failures keep the unconverted value and are logged.
				if (parameters.size() > 0) {
					String variable = getVariable(dataItemValue);
					ExpressionInfo expressionEmt = findExpressionElement(dataTemplate, variable);
					String expressionValue = expressionEmt.getTextNode();
					IContext context = matchDataContext(dataTemplate, expressionValue);
					try {
						Object convertVal = getParameter(parameters.get(0), dataItemValue, result, context, variable);
						if (convertVal != null && convertVal.toString().length() > 0) {
							result = convertVal;

						}
					} catch (Exception ex) {
						ex.printStackTrace();
						logger.warn(String.format("打印项[%s,%s]参数转换失败：%s", variable, expressionValue, ex.getMessage()));
						logger.error("匹配DataItem打印项中的Parameter转换参数失败", ex);
					}
				}

				// Null becomes empty text so every data item name is present in the map.
				result = result == null ? "" : result;
				formatValueMap.put(dateItemName, result); // 当对象的值为空时，如果不进行对象处理，就不会设置单元格的值
			}
		}
		return formatValueMap;
	}

	/**
	 * 根据数据项配置的转换参数进行处理
	 * 
	 * @param dataTemplate
	 * @param propValue
	 * @param cellValue
	 * @param dataItem
	 * @param convertValue
	 * @return
	 */
	private Object getParameterValues(DataTemplateInfo dataTemplate, String propValue, Object cellValue,
			DataItemInfo dataItem, Object convertValue) {

		// Only the first Parameter is read; Arguments supply the currency code for UpperMoney.
		List<ParameterInfo> parameters = dataItem.getChildren(ParameterInfo.class);
		List<ArgumentInfo> arguments = dataItem.getChildren(ArgumentInfo.class);
		if (parameters.size() > 0) {
			Map<String, String> paramDict = getParameterDataSource(parameters.get(0));

			// 处理数据项参数部分中的Type参数
			if (paramDict.containsKey("Type")) {
				String convertType = paramDict.get("Type");
				// At this point cellValue and convertValue are the same object, since the caller
				// passes cellValue for both.
				if (convertType.equals("LowerMoney")) {
					convertValue = convertLowerMoney(propValue, cellValue);
				} else if (convertType.equals("UpperMoney")) {
					String currencyCode = getCurrencyCode(dataTemplate, arguments);
					convertValue = convertUpperMoney(propValue, convertValue, currencyCode);
				} else if (convertType.equals("DataSource")) {
					convertValue = convertDataSourceItem(propValue, cellValue, paramDict);
				} else if (convertType.equals("DateTime")) {
					// convertDateTime puts "yyyy-MM-dd" into paramDict when Format is missing, so
					// the output Format read next is always set.
					Object result = convertDateTime(propValue, cellValue, paramDict);
					if (result instanceof Date) {

						Date date = (Date) result;
						String formatParam = paramDict.get("Format");
						Format formatter = new SimpleDateFormat(formatParam);
						convertValue = formatter.format(date);
					}
				} else {
					throw new RuntimeException(String.format("[%s] 不支持 [%s] 配置参数", propValue, convertType));
				}
			}

			// 处理数据项参数部分中的Source参数
			if (paramDict.containsKey("Source")) {
				String subString = paramDict.get("Source");

				if (subString.contains("SubString")) {
					// Expects "SubString|start,length" or "SubString|start,Max": "abcdefgh" with
					// "2,4" gives "cdef" and with "2,Max" gives "cdefgh". Spaces are not removed
					// here, so the numbers must be written without them; a start outside the text
					// leaves the value unchanged.
					String[] sourceParams = (subString.split("\\|")[1]).split(",");
					if (sourceParams.length >= 2) {

						String value = String.valueOf(convertValue);
						int len = value.length();

						int start = -1;
						int sublen = 0;
						start = Integer.parseInt(sourceParams[0]);
						if (start >= 0 && start < len) {
							if (sourceParams.length == 1 || sourceParams[1].equals("Max"))
								convertValue = value.substring(start);
							else {
								sublen = Integer.parseInt(sourceParams[1]);
								try {
									// The end is capped at the text length, so "abc" with "1,10"
									// gives "bc".
									convertValue = value.substring(start, Math.min((sublen + start), len));
								} catch (Exception ex) {
									ex.printStackTrace();
								}

							}
						}

					}
				}
			}
		}
		return convertValue;
	}

	/**
	 * 对象类型格式化输出
	 * 
	 * @param printObject
	 * @param dataItem
	 * @param convertValue
	 * @return
	 * @throws ContextFieldNotExistException
	 */

	private Object getFormatValues(PrintObject printObject, DataItemInfo dataItem, Object convertValue)
			throws ContextFieldNotExistException {
		// Same placeholder substitution as in createVariableMap, but the fallback is the finished
		// variable map of the PrintObject, so every variable of the template is visible; formats
		// chain in order.
		List<FormatInfo> formats = dataItem.getChildren(FormatInfo.class);
		for (FormatInfo format : formats) {
			String stringValue = format.getTextNode();
			Matcher matcher = getBracketedVariableMatcher(stringValue);
			while (matcher.find()) {
				String variable = matcher.group(0);
				String varType = getVariableType(variable);
				String varKey = getVariable(variable);
				Object variableValue = null;
				if ((varType != null) && (contextMap != null) && (contextMap.get(varType) != null)) {
					IContext context = contextMap.get(varType);
					if (context != null && context.containsField(varKey)) {
						variableValue = context.getFieldValue(varKey);
					} else {
						stringValue = stringValue.replace(variable, STRING_EMPTY);
						logger.warn(String.format("上下文取值失败,原因: 上下文字段 %s 不存在,取值失败[%s]", variable, stringValue));
					}
				} else {
					variableValue = printObject.getVariableMap().get(varKey);
				}
				if (variableValue != null) {
					stringValue = stringValue.replace(variable, variableValue.toString());
				} else {
					stringValue = stringValue.replace(variable, STRING_EMPTY);
					logger.warn(String.format("变量取值失败,原因: 变量字段 %s 不存在 [%s]", variable, stringValue));
				}
			}
			convertValue = String.format(stringValue, convertValue);

		}
		return convertValue;
	}

	/**
	 * Returns the first Expression of the first variable named key, or null when none matches or
	 * reading fails.
	 */
	private ExpressionInfo findExpressionElement(DataTemplateInfo dataTemplate, String key) {
		try {
			List<VariableInfo> variables = dataTemplate.getChildren(VariableInfo.class);
			for (VariableInfo variable : variables) {
				if (key.equals(variable.getName())) {
					return variable.getChildren(ExpressionInfo.class).get(0);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 将值转换为日期
	 * 
	 * @param contextId
	 * @param convertValue
	 * @param convertParameters
	 * @return
	 */
	private static Date convertDateTime(String contextId, Object convertValue, Map<String, String> convertParameters) {
		// Null or blank input throws; a Date is returned unparsed.
		if (convertValue == null || StringUtils.isNullOrEmpty(convertValue.toString())) {
			throw new RuntimeException(String.format("[%s] 日期类型数据为空", contextId));
		}
		if (convertValue instanceof java.util.Date) {
			return (Date) convertValue;
		}

		// 未配置时使用默认日期格式
		if (!convertParameters.containsKey("Format")) {
			// Writes the default into the caller's map; callers then read Format from that map to
			// format the parsed date, so parsing and output use different patterns.
			convertParameters.put("Format", "yyyy-MM-dd");
		}

		if (convertParameters.containsKey("Format")) {
			// Parsing uses only the digits, and the pattern is chosen by their count (see
			// matchDateFormat), e.g. 8 digits parse with yyyyMMdd and 14 with yyyyMMddHHmmss.
			String formatParam = getNum(convertValue.toString());
			// 获取日期转换格式
			Format formatter = null;
			try {
				formatter = new SimpleDateFormat(matchDateFormat(formatParam));
				return (java.util.Date) formatter.parseObject(formatParam);
			} catch (Exception e) {
				try {
					// When the digit string fails, the original text is tried with the same
					// pattern; this helps digit counts other than 6, 8, 12 or 14, which fall to
					// yyyy-MM-dd and only parse with their separators kept.
					return (java.util.Date) formatter.parseObject(convertValue.toString());
				} catch (ParseException e1) {
					throw new RuntimeException(String.format("[%s] 按照日期时间转换格式 [%s] 出现异常", contextId, formatParam));
				}
			}
		} else {
			throw new RuntimeException(String.format("[%s] 日期时间转换缺少 [%s] 参数", contextId, "Format"));
		}

	}

	/**
	 * 获取当前交易的货币代码，主要是为了大写处理使用
	 * 
	 * @param dataTemplate
	 * @return
	 */
	private String getCurrencyCode(DataTemplateInfo dataTemplate, List<ArgumentInfo> arguments) {
		// Defaults to "01". With a Context pair in the first Argument, the code is read from the
		// context field it names, picked with that Argument's Source when the field holds a
		// collection or map; otherwise the Argument's whole text is the code.
		String currencyCode = "01"; // 默认货币代码
		if (arguments != null && arguments.size() > 0) {
			// 对参数进行分段处理
			Map<String, String> paramDict = getParameterDict(arguments.get(0));
			if (paramDict.size() > 0 && paramDict.containsKey("Context")) {
				String currencyContextSource = paramDict.get("Context"); // 货币代码参数在告字段上下文中的来源
				Object argumentContext = null;
				try {
					// dataTemplate may be null here (from convertContextSingleValue), in which
					// case only registered contexts or the "C" fallback can match.
					argumentContext = matchDataContext(dataTemplate, currencyContextSource)
							.getFieldValue(getVariable(currencyContextSource));// 货币值参数配置项
				} catch (ContextFieldNotExistException e) {
					e.printStackTrace();
					throw new RuntimeException(String.format("大写金额转换 [%s] 获取货币代码参数 [%s] 失败", currencyContextSource,
							currencyContextSource));
				}
				if (argumentContext != null) {
					if (argumentContext instanceof Collection || argumentContext instanceof Map) {
						Object argumentValue = getValueInCollectionContext(argumentContext, currencyContextSource,
								paramDict);
						// The picked value must be a single item; Source "All" yields a list and
						// is rejected.
						if (argumentValue instanceof Collection || argumentValue instanceof Map) {
							throw new RuntimeException(String.format("大写金额转换 [%s] 从集合类型中获取货币代码参数 [%s] 失败",
									currencyContextSource, currencyContextSource));
						}
						currencyCode = String.valueOf(argumentValue);
					} else {
						currencyCode = String.valueOf(argumentContext);
					}
				}
			} else {
				currencyCode = arguments.get(0).getTextNode();
			}
		}

		return currencyCode;
	}

	/**
	 * 从集合类型的上下文中取数据
	 * 
	 * @param contextValue
	 * @param contextId
	 * @param convertParameters
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes", "unused" })
	private static Object getValueInCollectionContext(Object contextValue, String contextId,
			Map<String, String> convertParameters) {
		// Source is stripped of spaces and split on both '|' and ',', so "Cell | AMT, Max" gives
		// ["Cell","AMT","Max"]; the first part selects how the value is picked and a trailing
		// SubString part may cut the result.
		if (contextValue == null) {
			return "";
		}
		if (!convertParameters.containsKey("Source")) {
			throw new RuntimeException(String.format("[%s] 缺少 [%s] 配置参数", contextId, "Source"));
		}

		String[] sourceParams = convertParameters.get("Source").replaceAll(" ", "").split("[|,]");
		if (sourceParams.length < 2) {
			throw new RuntimeException(String.format("[%s] 的 [%s] 配置参数不完整", contextId, "Source"));
		}

		Object value = null;
		if (contextValue instanceof List) {
			List<Object> list = (List<Object>) contextValue;
			Object checkObject = list.isEmpty() ? null : list.get(0);
			// A list is read as a table when its first element is a Map, else as a plain list; an
			// empty list goes to getValueInList and gives null.
			if (checkObject != null && (checkObject instanceof Map)) {
				value = getValueInTable(contextValue, contextId, sourceParams);
			} else {
				value = getValueInList(contextValue, contextId, sourceParams);
			}
		} else if (contextValue instanceof Map) {
			value = getValueInDictionary(contextValue, contextId, sourceParams);
		} else if (contextValue instanceof Collection) {
			throw new RuntimeException(String.format("[%s] 集合数据类型异常", contextId));
		}

		// Any other value type passes through as null before the SubString step.
		return checkSubstringValue(sourceParams, value, contextId);
	}

	/**
	 * 判断SubString转换配置参数处理
	 * 
	 * @param sourceParams
	 * @param value
	 * @param contextId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static Object checkSubstringValue(String[] sourceParams, Object value, String contextId) {
		// The SubString part and everything after its last occurrence are cut off, e.g.
		// ["All","NAME","SubString","0","3"] gives ["SubString","0","3"], applied to each list
		// item or to the single value.
		List<String> checkSourceParams = Arrays.asList(sourceParams);
		if (checkSourceParams.contains("SubString")) {
			int index = checkSourceParams.lastIndexOf("SubString");
			String[] subSourceParams = new String[checkSourceParams.size() - index];
			for (int n = 0; n < subSourceParams.length; n++) {
				subSourceParams[n] = checkSourceParams.get(index + n);
			}
			if (value instanceof List) {
				List<String> list = new ArrayList<String>();
				List<Object> listValue = (List<Object>) value;
				for (Object v : listValue) {
					list.add(getSubStringValue(v, contextId, subSourceParams));
				}
				return list;
			} else {
				return getSubStringValue(value, contextId, subSourceParams);
			}
		}
		return value;
	}

	/**
	 * 进行SubString 字符截取处理
	 * 
	 * @return
	 */
	private static String getSubStringValue(Object contextValue, String contextId, String[] sourceParams) {
		// Expects ["SubString", start] or ["SubString", start, length|Max]: "abcdef" with
		// [SubString,1,3] gives "bcd". A start outside the text or too few parts throws; a
		// non-SubString first part returns the value's text.
		if (contextValue == null) {
			return "";
		}
		String convertSourceType = sourceParams[0];
		if (convertSourceType.equals("SubString")) {
			if (sourceParams.length >= 2) {
				String value = String.valueOf(contextValue);
				int len = value.length();

				int start = -1;
				int sublen = 0;
				start = Integer.parseInt(sourceParams[1]);
				if (start >= 0 && start < len) {
					if (sourceParams.length == 2 || sourceParams[2].equals("Max"))
						return value.substring(start);
					else {
						sublen = Integer.parseInt(sourceParams[2]);
						return value.substring(start, Math.min((sublen + start), len));
					}
				}
			}
			throw new RuntimeException(String.format("[%s] 中 [%s] 转换参数无效 ", contextId, "SubString"));
		} else {
			return String.valueOf(contextValue);
		}
	}

	@SuppressWarnings("unchecked")
	private static Object getValueInDictionary(Object contextValue, String contextId, String[] sourceParams) {
		Map<String, Object> dict = (Map<String, Object>) contextValue;
		if (dict == null || dict.isEmpty()) {
			return null;
		}

		String convertSourceType = sourceParams[0];
		if (convertSourceType.equals("Key")) {
			String itemKey = sourceParams[1];
			if (!dict.containsKey(itemKey)) {
				throw new RuntimeException(String.format("[%s] 字典不存在键值为 [%s] 的项", contextId, itemKey));
			}
			return dict.get(itemKey);
		} else {
			throw new RuntimeException(String.format("[%s] 数据转换参数 [%s] 与字典类型不匹配", contextId, convertSourceType));
		}
	}

	/**
	 * 从列表中取数据
	 * 
	 * @param contextValue
	 * @param contextId
	 * @param sourceParams
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static Object getValueInList(Object contextValue, String contextId, String[] sourceParams) {
		// Needs ["Index", n]: ["Index","2"] returns the third element; an index outside the list
		// throws.
		List<Object> list = (List<Object>) contextValue;
		int itemIndex = 0;
		if (list == null || list.isEmpty()) {
			return null;
		}

		String convertSourceType = sourceParams[0];
		if (convertSourceType.equals("Index")) {
			itemIndex = Integer.parseInt(sourceParams[1]);
			if (itemIndex < 0 || itemIndex >= list.size()) {
				throw new RuntimeException(String.format("[%s] 列表不存在索引为 [%d] 的项", contextId, itemIndex));
			}
			return list.get(itemIndex);
		} else {
			throw new RuntimeException(String.format("[%s] 数据转换参数 [%s] 与列表类型不匹配", contextId, convertSourceType));
		}
	}

	/**
	 * 从二维表中取数据
	 * 
	 * @param contextValue
	 * @param contextId
	 * @param sourceParams
	 * @return
	 */
	private static Object getValueInTable(Object contextValue, String contextId, String[] sourceParams) {
		// Forms: "Cell|AMT" reads row 0, "Cell|AMT,Max" (any case) the last row, "Cell|AMT,1" row
		// 1, and "All|AMT" the whole column as a list.
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> table = (List<Map<String, Object>>) contextValue;
		int rowIndex = 0;
		if (table == null || table.isEmpty()) {
			return null;
		}

		if (sourceParams.length < 2) {
			throw new RuntimeException(String.format("[%s] 的 [%s] 参数格式错误", contextId, "Source"));
		}

		String convertSourceType = sourceParams[0];
		String columnName = sourceParams[1];
		// The column is checked against the first row only.
		if (!table.get(0).containsKey(columnName)) {
			throw new RuntimeException(String.format("[%s] 表数据不存在名称为 [%s] 的列", contextId, columnName));
		}

		if (convertSourceType.equals("Cell")) {
			if (sourceParams.length == 2) {
				rowIndex = 0;
			} else {
				if (sourceParams[2].toUpperCase().equals("Max".toUpperCase())) {
					rowIndex = table.size() - 1;
				} else {
					rowIndex = Integer.parseInt(sourceParams[2]);
				}
			}

			if (rowIndex < 0 || rowIndex >= table.size()) {
				throw new RuntimeException(String.format("[%s] 表数据不存在索引为 [%d] 的行", contextId, rowIndex));
			}
			return table.get(rowIndex).get(columnName);
		} else if (convertSourceType.equals("All")) {
			List<Object> list = new ArrayList<Object>();
			for (rowIndex = 0; rowIndex < table.size(); rowIndex++) {
				list.add(table.get(rowIndex).get(columnName));
			}
			return list;
		} else {
			throw new RuntimeException(String.format("[%s] 数据转换参数 [%s] 与二维表类型不匹配", contextId, convertSourceType));
		}

	}

	/**
	 * 大写金额转换
	 * 
	 * @param contextId
	 * @param convertValue
	 * @param currencyCode
	 * @return
	 */
	private static String convertUpperMoney(String contextId, Object convertValue, String currencyCode) {
		// The value is first normalised by convertLowerMoney, e.g. Integer 123456 becomes
		// "1,234.56", and that text is passed to UpperMoneyConverter with currency "01" when none
		// is given.
		if (convertValue == null) {
			return "";
		}
		String value = convertLowerMoney(contextId, convertValue);
		if (value == null) {
			return "";
		}
		currencyCode = currencyCode == null ? "01" : currencyCode;
		logger.debug(String.format("大写转换：值：%s ,货币代码： %s", value, currencyCode));
		return UpperMoneyConverter.ToUpperMoney(value, currencyCode);
	}

	/**
	 * 把配置参数中每个Name=Value对存到词典对Map<String, String>中
	 * 
	 * @param objectInfo
	 * @return
	 */
	private static Map<String, String> getParameterDict(XmlObjectInfo objectInfo) {
		// A null info gives an empty map, and a later entry with the same name replaces an earlier
		// one.
		Map<String, String> paramDict = new HashMap<>();
		if (objectInfo != null) {
			// Names and values are trimmed, so "Type = DateTime; Format = yyyy-MM-dd HH:mm" gives
			// Type and Format with the pattern's inner space kept. Entries without exactly one '='
			// are dropped.
			String paramValue = objectInfo.getTextNode();
			String[] convertParams = paramValue.split(";");
			for (String param : convertParams) {
				String[] property = param.split("=");
				if (property.length == 2) {
					paramDict.put(property[0].trim(), property[1].trim());
				}
			}
			return paramDict;
		} else {
			return paramDict;
		}
	}

	/**
	 * 从数据字典对象中取数据
	 * 
	 * @param contextId
	 *            数据字典对象的键值
	 * @param convertValue
	 * @param convertParameters
	 *            配置信息，要从这里分析数据字典的配置信息
	 * @return
	 */
	private String convertDataSourceItem(String contextId, Object convertValue, Map<String, String> convertParameters) {
		// Name must be "file|source", e.g. "dict/Cur.xml|CurType": the file is loaded from project
		// resources, its root must be DataSourceProvider, and the DataSource with that name must
		// hold an Item whose id equals the trimmed value. The Item's text attribute is returned,
		// or its value attribute when text is empty.
		if (convertValue == null) {
			return "";
		}

		// Boxed numbers, Boolean, enums and strings are accepted as keys.
		if (!isSimpleDataType(convertValue, true, true)) {
			throw new RuntimeException(String.format("数据字典项 [%s] 数据类型非简单类型", contextId));
		}

		String key = String.valueOf(convertValue).trim();
		if (key.equals("")) {
			return "";
		}

		String[] dictParams = (convertParameters.get("Name")).split("\\|");
		if (dictParams.length < 2) {
			throw new RuntimeException(String.format("数据字典项 [%s] 的 [%s]参数信息不完整", contextId, "Name"));
		}
		if (dictParams[0].length() == 0 || dictParams[1].length() == 0) {
			throw new RuntimeException(String.format("数据字典项 [%s] 的 [%s]参数信息不完整", contextId, "Name"));
		}

		Document xmlDictDocument = null;
		try {
			String dataSourceFile = dictParams[0].replace("\\", "/");
			File tradeResFile = this.trade.getProjectResource(dataSourceFile);
			xmlDictDocument = XmlUtil.getDocument(tradeResFile.getCanonicalPath());
		} catch (Exception ex) {
			logger.error(String.format("加载XML文件失败 [%s]", dictParams[0]));
			ex.printStackTrace();
			// A file that fails to load gives null, which the callers turn into empty text.
			return null;
		}

		if (xmlDictDocument == null) {
			return "";
		}

		Element root = xmlDictDocument.getRootElement();
		if (!"DataSourceProvider".equals(root.getName())) {
			throw new RuntimeException(String.format("数据字典项 [%s] 配置文件根节点错误", contextId));
		}

		Element dataSource = XmlUtil.getElementByNameAndAttribute(root, "DataSource", "name", dictParams[1]);
		if (dataSource == null) {
			throw new RuntimeException(String.format("数据字典项 [%s] 无匹配的数据源 [%s]", contextId, dictParams[1]));
		}

		Element dataItem = XmlUtil.getElementByNameAndAttribute(dataSource, "Item", "id", key);
		if (dataItem == null) {
			throw new RuntimeException(String.format("数据字典项 [%s] 中数据源 [%s] 无匹配数据项 [%s]", contextId, dictParams[1], key));
		}

		String value = dataItem.attributeValue("text");
		if (value == null || value.length() == 0) {
			value = dataItem.attributeValue("value");
		}

		return value;
	}

	/**
	 * 配置参数中Lower值的配置项转换方法，他主要是为了转换为金额格式而设的
	 * 
	 * @param contextId
	 * @param convertValue
	 * @return
	 */
	private static String convertLowerMoney(String contextId, Object convertValue) {
		// Whole-number input is read as cents: Integer 123456 or String "1 000" (spaces removed)
		// has no '.', so it is divided by 100 and gives "1,234.56" or "10.00". Text with a '.'
		// keeps its value, "12.5" giving "12.50". Text that is not a number comes back with spaces
		// and underscores removed.
		if (convertValue == null) {
			return "";
		}
		// BigDecimal and other non-listed types are not simple here and throw.
		if (isSimpleDataType(convertValue, false, true)) {
			// 去除空格和下划线，并且保留两位小数
			String value = String.valueOf(convertValue);
			// Float and Double are first fixed to two decimals, and since their toString always
			// contains '.', they are never divided by 100.
			if (convertValue instanceof Float || convertValue instanceof Double) {
				value = String.format(Locale.ROOT, "%.2f", convertValue);
			}

			String result = value.replaceAll(" ", "").replaceAll("_", "");
			try {
				BigDecimal arg = new BigDecimal(result);
				if (convertValue != null && !convertValue.toString().contains(".")) {
					// 不含小数点的金额按分处理，转换为元
					arg = arg.divide(new BigDecimal(100));
				}
				// ',' groups and '.' marks the decimals whatever the default locale, as UpperMoney expects.
				return String.format(Locale.ROOT, "%1$,.2f", arg);
			} catch (Exception e) {
				// 非数字时返回去除空格和下划线后的原值
			}
			return result;
		} else {
			throw new RuntimeException(
					String.format("小写金额 [%s] 数据类型 [%s] 错误", contextId, convertValue.getClass().toString()));
		}
	}

	/**
	 * Only the boxed Long, Integer, Short, Byte, Boolean, Float and Double classes match the first
	 * test; enums and strings count only when their flags are set.
	 */
	private static Boolean isSimpleDataType(Object value, Boolean isEnum, Boolean isString) {
		Class<? extends Object> c = value.getClass();
		if (c.equals(Long.class) || c.equals(Integer.class) || c.equals(Short.class) || c.equals(Byte.class)
				|| c.equals(Boolean.class) || c.equals(Float.class) || c.equals(Double.class)) {
			return true;
		} else if (c.equals(long.class) || c.equals(int.class) || c.equals(short.class) || c.equals(byte.class)
				|| c.equals(boolean.class) || c.equals(float.class) || c.equals(double.class) || c.equals(char.class)) {
			return true;
		} else if (isEnum && c.isEnum()) {
			return true;
		} else if (isString && value instanceof String) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 根据variable中expression的内容，从对应上下文中获取数据并按转换参数处理
	 * 
	 * @param datatemplate
	 * @param variableInfo
	 * @throws Exception
	 */

	private Object getVariableValue(DataTemplateInfo datatemplate, VariableInfo variableInfo) throws Exception {
		// Picks the context from the expression's type, reads the field, converts a BipTable into
		// a list of row maps, then applies a Parameter when there is exactly one with non-empty
		// text. Any exception is logged and gives empty text.
		Object variableValue = null;

		try {
			ExpressionInfo expression = variableInfo.getChildren(ExpressionInfo.class).get(0);
			String expressionValue = expression.getTextNode();
			IContext dataSource = matchDataContext(datatemplate, expressionValue);

			// The instanceof test is also false for a null context, which leaves the value null.
			if (dataSource instanceof IContext) {
				variableValue = getFieldValue(expressionValue, dataSource);
			}

			// getFieldValue gives null only when no context matched; a missing field already comes
			// back as empty text.
			if (variableValue == null) {
				logger.debug(String.format("无业务上下文，返回占位符[%s]", expression.toString()));
				return "";
			}

			// Each row becomes a map from column name to cell value, so table Source forms such as
			// "Cell|AMT" and "All|AMT" work on it.
			if (variableValue instanceof BipTable) {
				BipTable bipTable = (BipTable) variableValue;
				List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
				for (int i = 0; i < bipTable.getTotalRowCount(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					for (int j = 0; j < bipTable.getColumnCount(); j++) {
						String columnName = bipTable.getColumnNameByColumnIndex(j);
						map.put(columnName, bipTable.get(i, j));
					}
					listMap.add(map);
				}
				variableValue = listMap;
			}

			String contextId = getVariable(expressionValue);
			List<ParameterInfo> parameters = variableInfo.getChildren(ParameterInfo.class);
			if (parameters == null || parameters.size() != 1 || StringUtils.isEmpty(parameters.get(0).getTextNode())) {
				logger.debug(String.format("无转换参数，直接使用业务上下文[%s]", expression));
				return variableValue;
			}

			return getParameter(parameters.get(0), expressionValue, variableValue, dataSource, contextId);
		} catch (Exception ex) {
			logger.error("获取变量值失败,返回默认值", ex);
			return STRING_EMPTY;
		}

	}

	/**
	 * Collections and maps are first narrowed with the Source parameter, which must then be
	 * present; an empty pick gives empty text.
	 */
	private Object getParameter(ParameterInfo parameter, String expressionValue, Object variableValue,
			IContext dataSource, String contextId) {
		Object convertValue = null;
		Map<String, String> paramDict = getParameterDataSource(parameter);

		if (variableValue instanceof Collection || variableValue instanceof Map) {
			convertValue = getValueInCollectionContext(variableValue, expressionValue, paramDict);
			if (convertValue == null) {
				return STRING_EMPTY;
			}
		} else {
			convertValue = variableValue;
		}

		// Arguments are siblings of the Parameter under the same variable or data item.
		List<ArgumentInfo> arguments = parameter.getParent().getChildren(ArgumentInfo.class);
		if (convertValue instanceof Collection || convertValue instanceof Map) {
			// A list result, e.g. from "All|AMT", is converted item by item; a map result cannot
			// be converted and throws.
			if (convertValue instanceof List) {
				List<?> convertValues = (List<?>) convertValue;
				List<Object> list = new ArrayList<Object>();
				for (Object value : convertValues) {
					list.add(this.convertContextSingleValue(dataSource, contextId, arguments, paramDict, value));
				}
				return list;
			} else {
				throw new RuntimeException(String.format("[%s] 多项数据转换类型异常", contextId));
			}
		} else {
			return this.convertContextSingleValue(dataSource, contextId, arguments, paramDict, convertValue);
		}
	}

	/**
	 * 对上下文对数据进行处理，记录日志
	 * 
	 * @param context
	 *            数据源
	 * @param contextId
	 *            变量对variable
	 * @param arguments
	 * @param paramDict
	 *            变量对转换参数
	 * @param convertContextValue
	 * @return
	 */
	private Object convertContextSingleValue(IContext context, String contextId, List<ArgumentInfo> arguments,
			Map<String, String> paramDict, Object convertContextValue) {
		// 上下文为空或变量值为空
		if (context == null || (convertContextValue == null || StringUtils.isNullOrEmpty(convertContextValue.toString())))
			return STRING_EMPTY;

		// 获取上下文对应值
		Object convertValue = null;
		// A null context or a blank value returns empty text before this point. With a Type the
		// value is converted by that type; without one only a SubString Source applies.
		if (paramDict.containsKey("Type")) {
			String convertType = paramDict.get("Type");
			// 类型转换
			try {
				// Reading the field only for the log may throw, so it is guarded and ignored.
				logger.debug(String.format("数据参数转换,参数类型:[%s],转换值:[%s],数据键值:[%s],上下文值:[%s]", convertType, convertContextValue,
						contextId, context.getFieldValue(contextId)));
			} catch (Exception e) {

			}
			if (convertType.equals("LowerMoney")) {
				convertValue = convertLowerMoney(contextId, convertContextValue);
			} else if (convertType.equals("UpperMoney")) {
				// No template is passed, so the currency Context resolves only through registered
				// contexts or the "C" fallback.
				String currencyCode = getCurrencyCode(null, arguments);
				convertValue = convertUpperMoney(contextId, convertContextValue, currencyCode);
			} else if (convertType.equals("DataSource")) {
				convertValue = convertDataSourceItem(contextId, convertContextValue, paramDict);
			} else if (convertType.equals("DateTime")) {
				Object result = convertDateTime(contextId, convertContextValue, paramDict);
				if (result instanceof Date) {

					Date date = (Date) result;
					String formatParam = paramDict.get("Format");
					Format formatter = new SimpleDateFormat(formatParam);
					convertValue = formatter.format(date);
				}
			} else {
				throw new RuntimeException(String.format("[%s] 不支持 [%s] 配置参数", contextId, convertType));
			}
		} else {
			convertValue = convertObject(contextId, convertContextValue, paramDict);
		}

		// Null results, such as an unloadable dictionary file, become empty text.
		if (convertValue == null) {
			convertValue = STRING_EMPTY;
		}

		return convertValue;
	}

	private static Object convertObject(String contextId, Object convertValue, Map<String, String> convertParameters) {
		if (convertValue == null) {
			return null;
		}

		// Only simple values with a Source starting with SubString are cut, e.g. "SubString|1,3"
		// on "abcdef" gives "bcd"; other Source forms leave the value as it is.
		if (isSimpleDataType(convertValue, false, true) && convertParameters.containsKey("Source")) {
			String[] sourceParams = convertParameters.get("Source").replaceAll(" ", "").split("[|,]");
			if (sourceParams != null && sourceParams.length > 0 && sourceParams[0].equals("SubString")) {
				return getSubStringValue(convertValue, contextId, sourceParams);
			}
		}
		return convertValue;
	}

	/**
	 * 根据contextId从变量表中取值
	 * 
	 * @param contextId
	 * @param variableMap
	 * @return Object
	 * @throws ContextFieldNotExistException
	 */
	private static Object getVariableValue(String contextId, Map<?, ?> variableMap)
			throws ContextFieldNotExistException {
		// The type part is ignored, so "$C{Amt}" and "Amt" both read key "Amt".
		return variableMap.get(getVariable(contextId));
	}

	/**
	 * 获取日期转换类型
	 * 
	 * @param source
	 * @return
	 */
	public static String matchDateFormat(String source) {
		// Chosen by length only: 8 gives yyyyMMdd, 6 HHmmss, 12 yyyyMMddHHmm, 14 yyyyMMddHHmmss,
		// anything else yyyy-MM-dd.
		if (source.length() == "yyyyMMdd".length()) {
			return "yyyyMMdd";
		} else if (source.length() == "HHmmss".length()) {
			return "HHmmss";
		} else if (source.length() == "yyyymmddhhmm".length()) {
			return "yyyyMMddHHmm";
		} else if (source.length() == "yyyymmddhhmmss".length()) {
			return "yyyyMMddHHmmss";
		} else {
			return "yyyy-MM-dd";
		}
	}

	/**
	 * 提取带日期的数字
	 * 
	 * @param str
	 * @return
	 */
	public static String getNum(String str) {
		String dest = STRING_EMPTY;
		if (str != null) {
			// Keeps digits 0 to 9 only, e.g. "12:30:45" becomes "123045"; null gives empty text.
			dest = str.replaceAll("[^0-9]", "");
		}
		return dest;
	}

	/**
	 * 把配置参数中Parameter下Source的配置项中用;分割的参数形成词典存到 Map<String, String>中
	 * 
	 * @param parameter
	 * @return
	 */
	private static Map<String, String> getParameterDataSource(ParameterInfo parameter) {
		// A null parameter gives an empty map, which callers treat as having no Type or Source.
		Map<String, String> paramDict = new HashMap<>();
		if (parameter != null) {
			// Same parsing as getParameterDict: names and values are trimmed, ';' separates entries,
			// and an entry is kept only when it splits on '=' into two parts.
			String paramValue = parameter.getTextNode(); // 获取配置项参数值
			String[] convertParams = paramValue.split(";");
			for (String param : convertParams) {
				String[] property = param.split("=");
				if (property.length == 2) {
					paramDict.put(property[0].trim(), property[1].trim());
				}
			}
			return paramDict;
		} else {
			return paramDict;
		}
	}

	/**
	 * 获取指定页签的打印数据定义节点列表
	 * 
	 * @param section
	 * @return
	 */
	private List<DataTemplateInfo> getDataTemplateElements(String section) {
		if (rootXmlObject == null) {
			return null;
		}
		List<DataTemplateInfo> dataTemplateList = new ArrayList<DataTemplateInfo>();
		List<DataTemplateInfo> children = rootXmlObject.getChildren(DataTemplateInfo.class);
		for (DataTemplateInfo child : children) {
			// The section must match the template's section style exactly, case included.
			if (section.equals(child.getSecionStyle())) {
				dataTemplateList.add(child);
			}
		}
		return dataTemplateList;
	}

	/**
	 * 根据Expression表达式内容，选取对应的datacontext
	 */
	private IContext matchDataContext(DataTemplateInfo dataTemplate, String expressionValue) {
		// *********************************************
		// 通过表达式内容确定数据源
		// *********************************************
		String variableType = getVariableType(expressionValue);
		// Lookup order: a registered key equal to the type ignoring case; then the template's
		// namespace for that type, looked up on the ContextBus by its last '/' segment; then the
		// "C" context; otherwise null.
		for (Iterator<?> iter = contextMap.entrySet().iterator(); iter.hasNext();) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, IContext> entry = (Map.Entry<String, IContext>) iter.next();
			if (entry.getKey().toString().equalsIgnoreCase(variableType)) {
				return entry.getValue();
			}
		}

		if (dataTemplate != null) {
			String namespace = dataTemplate.getNamespace(variableType);
			if (namespace != null) {
				String contextId = StringUtils.unqualify(namespace, '/');
				ContextBus contextBus = ContextBus.getInstance();
				IContext context = contextBus.lookup(contextId);
				if (context != null) {

					// Caching into the shared map lets later expressions of this type match in the
					// first loop.
					contextMap.put(variableType, context);
					return context;
				}
			}
		}
		// 默认变量返回TradeContext
		if (variableType == null) {
			// variableType is null only for a null expression, since text without a $...{...}
			// pattern already maps to "C".
			return contextMap.get("C");
		}
		// 数据源中没有注册,返回空
		return null;
	}

	/**
	 * 从业务上下文中取数据
	 * 
	 * @param contextId
	 * @param contextData
	 * @return
	 * @throws ContextFieldNotExistException
	 */
	private static Object getFieldValue(String contextId, IContext contextData)
			throws ContextFieldNotExistException {
		// A null context gives null while a failing read gives empty text; getVariableValue relies
		// on this difference.
		if (contextData == null)
			return null;
		try {
			return contextData.getFieldValue(getVariable(contextId));
		} catch (Exception e) {
			logger.warn(new StringBuilder("上下文：【").append(contextId).append("】 不存在").toString());
			return STRING_EMPTY;
		}
	}

	/**
	 * 从变量中取得变量类型 $C{Var1} 返回 C
	 * 
	 * @param str
	 * @return
	 */
	public static String getVariableType(String str) {
		// "$C{Var1}" gives "C", "${Var1}" gives empty text, "Var1" without the pattern gives "C",
		// and null gives null; only the first match in the text counts, so "[$D{X}]" gives "D".
		Matcher matcher = getVariableMatcher(str);
		if (matcher == null) {
			return null;
		}
		if (matcher.find()) {
			return matcher.group(1);
		}
		return DEFAULT_SUFFIX;
	}

	/**
	 * 从变量中取得变量名 $C{Var1} 返回 Var1
	 * 
	 * @param str
	 * @return
	 */
	public static String getVariable(String str) {
		// "$C{Var1}" gives "Var1", text without the pattern is returned as is, and null gives
		// null.
		Matcher matcher = getVariableMatcher(str);
		if (matcher == null) {
			return null;
		}
		if (matcher.find()) {
			return matcher.group(2);
		}
		return str;
	}

	protected static Matcher getVariableMatcher(String str) {
		if (str == null) {
			return null;
		}
		// Both groups are reluctant, so in "$C{A}x$D{B}" the first match is C and A rather than
		// spanning to the last brace.
		Pattern pattern = Pattern.compile("\\$(.*?)\\{(.*?)\\}");
		return pattern.matcher(str);
	}

	protected static Matcher getBracketedVariableMatcher(String str) {
		if (str == null) {
			return null;
		}
		// The match includes the square brackets, so replacing it removes the brackets along with
		// the placeholder.
		Pattern pattern = Pattern.compile("\\[\\$(.*?)\\{(.*?)\\}\\]");
		return pattern.matcher(str);
	}

	public static boolean toBoolean(String name) {
		// Accepts "true" in any case or "是"; null and anything else give false.
		if (name != null && (name.equalsIgnoreCase("true") || name.equalsIgnoreCase("是"))) {
			return true;
		}
		return false;
	}
}
