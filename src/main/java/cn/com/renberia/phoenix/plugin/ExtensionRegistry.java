/*
 * Builds an in-memory registry of extension points when constructed, by reading XML files from
 * every resource the context supplies. Each file whose root element is "plugin" has its
 * "extension" children turned into Extension objects. Their attributes are copied, and their
 * nested elements become a tree of ConfigElement objects. Extensions are grouped under the value
 * of their "point" attribute. getExtensionPoint only reads the map filled during construction. A
 * file that fails to parse is logged and skipped, while any other exception during loading is
 * logged and ends loading of the remaining resources and files.
 */
package cn.com.renberia.phoenix.plugin;

import cn.com.renberia.phoenix.plugin.util.XmlUtil;

import com.ximpleware.VTDNav;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExtensionRegistry {

	private static Logger logger = LoggerFactory.getLogger(ExtensionRegistry.class);

	private Map<String, IExtensionPoint> extensionPointMap = new HashMap<String, IExtensionPoint>();
	private IContext context;

	public ExtensionRegistry(IContext context) {
		// The field must be set before load runs, because load reads this.context rather than its
		// parameter.
		this.context = context;
		load(this.context, extensionPointMap);
	}

	public IExtensionPoint getExtensionPoint(String pointName) {
		// Returns null for a name that no loaded extension declared as its point.
		return extensionPointMap.get(pointName);
	}

	private void load(IContext context, Map<String, IExtensionPoint> extensionPointMap) {
		try {
			IResources[] list = this.context.getResources();
			if (list == null || list.length == 0) {
				return;
			}
			for (int i = 0; i < list.length; i++) {
				IResources resources = list[i];
				String id = resources.getId();
				File[] files = resources.listFiles();
				for (int j = 0; j < files.length; j++) {
					parserFile(id, files[j], GlobalConstant.ENCODING, extensionPointMap);
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	private boolean parserFile(String id, File file, String encoding, Map<String, IExtensionPoint> extensionPointMap)
			throws Exception {
			VTDNav vn;
			try {
				// Exceptions from reading or navigating this file are caught below, so one bad
				// file does not stop the other files from loading.
				vn = XmlUtil.parse(file);
				String rootLabel = XmlUtil.getLabel(vn);
				// Files whose root is not "plugin" are skipped without logging.
				if (!"plugin".equals(rootLabel)) {
					return false;
				}
				parserExtension(id, vn, extensionPointMap);
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				return false;
			}
		return true;
	}

	/**
	 * Walks the children of the root and keeps only "extension" elements.
	 */
	private boolean parserExtension(String id, VTDNav vn, Map<String, IExtensionPoint> extensionPointMap)
			throws Exception {
			boolean hasMore = false;
			// Moves the cursor from the root to its first child element; false when the root has
			// no element children.
			hasMore = vn.toElement(VTDNav.FIRST_CHILD);
			while (hasMore) {
				String tagName = XmlUtil.getLabel(vn);
				if ("extension".equals(tagName)) {
					Extension extension = new Extension();
					int count = vn.getAttrCount();
					String name = "";
					for (int i = 0; i < count; ++i) {
						// In VTD-XML's token layout, an element's attributes follow its start tag
						// as name/value token pairs, so this index is the name of the i-th
						// attribute; with two attributes, the names sit at index+1 and index+3.
						String key = vn.toString(vn.getCurrentIndex() + 1 + 2 * i);
						String value = XmlUtil.getAttribute(vn, key);
						// Matched case-insensitively; with no such attribute the extension is
						// filed under the empty-string key.
						if ("point".equalsIgnoreCase(key)) {
							name = value;
						}
						extension.setAttribute(key, value);
					}
					// A clone is walked for the children so that vn's cursor stays on this
					// extension element, which the NEXT_SIBLING step below depends on.
					VTDNav cloneVn = vn.cloneNav();
					parserConfigElement(cloneVn, extension);
					// The cast holds because this method is the only one that puts values into the
					// map, and it always puts ExtensionPoint instances.
					ExtensionPoint extensionPoint = (ExtensionPoint) extensionPointMap.get(name);
					if (extensionPoint == null) {
						extensionPoint = new ExtensionPoint();
						// The id comes from the first resource that names this point; later
						// resources add extensions but keep that id.
						extensionPoint.setId(id);
						extensionPointMap.put(name, extensionPoint);
					}
					extensionPoint.addExtension(extension);
				}
				hasMore = vn.toElement(VTDNav.NEXT_SIBLING);
			}
		return true;
	}

	private boolean parserConfigElement(VTDNav vn, Extension extension) throws Exception {
			boolean hasMore = false;
			int childCount = 0;
			hasMore = vn.toElement(VTDNav.FIRST_CHILD);
			while (hasMore) {
				childCount++;
				String tagName = XmlUtil.getLabel(vn);
				int count = vn.getAttrCount();
				ConfigElement configElement = new ConfigElement();
				configElement.setName(tagName);
				for (int i = 0; i < count; ++i) {
					String key = vn.toString(vn.getCurrentIndex() + 1 + 2 * i);
					String value = XmlUtil.getAttribute(vn, key);
					configElement.setAttribute(key, value);
				}
				VTDNav cloneVn = vn.cloneNav();
				// Only leaf elements get their text; an element with element children keeps a null
				// text.
				boolean hasChild = parserSubConfigElement(cloneVn, configElement);
				if (!hasChild) {
					String text = XmlUtil.getText(vn);
					configElement.setText(text);
				}
				extension.addConfigElement(configElement);
				hasMore = vn.toElement(VTDNav.NEXT_SIBLING);
			}

			if (childCount > 0) {
				return true;
			} else {
				return false;
			}
	}

	/**
	 * Recurses once per XML nesting level, filing each child under its tag name;
	 * <a><b/><b/><c>x</c></a> gives a.getChildren("b") of length 2 and a c child whose text is
	 * "x".
	 */
	private boolean parserSubConfigElement(VTDNav vn, ConfigElement configElement) throws Exception {
			boolean hasMore = false;
			int childCount = 0;
			hasMore = vn.toElement(VTDNav.FIRST_CHILD);
			while (hasMore) {
				childCount++;
				String tagName = XmlUtil.getLabel(vn);
				int count = vn.getAttrCount();
				ConfigElement subCnfigElement = new ConfigElement();
				subCnfigElement.setName(tagName);
				for (int i = 0; i < count; ++i) {
					String key = vn.toString(vn.getCurrentIndex() + 1 + 2 * i);
					String value = XmlUtil.getAttribute(vn, key);
					subCnfigElement.setAttribute(key, value);
				}

				VTDNav cloneVn = vn.cloneNav();
				boolean hasChild = parserSubConfigElement(cloneVn, subCnfigElement);
				if (!hasChild) {
					String text = XmlUtil.getText(vn);
					subCnfigElement.setText(text);
				}

				configElement.addChildren(tagName, subCnfigElement);
				hasMore = vn.toElement(VTDNav.NEXT_SIBLING);
			}

			if (childCount > 0) {
				return true;
			} else {
				return false;
			}
	}

	/**
	 * Holds the extensions found for one point name, in the order the files and elements were
	 * read.
	 */
	private class ExtensionPoint implements IExtensionPoint {

		private String id;
		private List<IExtension> children;

		public ExtensionPoint() {
			children = new ArrayList<IExtension>();
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getId() {
			return this.id;
		}

		/**
		 * Returns a new array on each call, so changing it does not alter the stored list.
		 */
		public IExtension[] getExtensions() {
			IExtension[] list = new IExtension[0];
			list = children.toArray(list);
			return list;
		}

		public void addExtension(IExtension extension) {
			children.add(extension);
		}

	}

	/**
	 * Attribute keys keep their exact XML spelling, so getAttribute is case-sensitive even though
	 * "point" was matched case-insensitively.
	 */
	private class Extension implements IExtension {

		private Map<String, String> attributes;
		private List<IConfigElement> children;

		public Extension() {
			attributes = new HashMap<String, String>();
			children = new ArrayList<IConfigElement>();
		}

		public IConfigElement[] getConfigElements() {
			IConfigElement[] list = new IConfigElement[0];
			list = children.toArray(list);
			return list;
		}

		public void addConfigElement(IConfigElement configElement) {
			children.add(configElement);
		}

		public String getAttribute(String key) {
			return attributes.get(key);
		}

		public void setAttribute(String key, String value) {
			attributes.put(key, value);
		}

	}

	private class ConfigElement implements IConfigElement {

		private String name;
		private String text;
		private Map<String, String> attributes;
		/**
		 * Child elements grouped by tag name, each list in document order.
		 */
		private Map<String, List<IConfigElement>> childrenMap;

		public ConfigElement() {
			attributes = new HashMap<String, String>();
			childrenMap = new HashMap<String, List<IConfigElement>>();
		}

		public String getName() {
			return this.name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getText() {
			return this.text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getAttribute(String key) {
			return attributes.get(key);
		}

		public void setAttribute(String key, String value) {
			attributes.put(key, value);
		}

		/**
		 * An unknown tag name yields an empty array, never null.
		 */
		public IConfigElement[] getChildren(String name) {
			List<IConfigElement> list = childrenMap.get(name);
			if (list == null) {
				return new IConfigElement[0];
			}
			return list.toArray(new IConfigElement[0]);
		}

		public void addChildren(String name, IConfigElement configElement) {
			List<IConfigElement> list = childrenMap.get(name);
			if (list == null) {
				list = new ArrayList<IConfigElement>();
				childrenMap.put(name, list);
			}
			list.add(configElement);
		}

	}

}
