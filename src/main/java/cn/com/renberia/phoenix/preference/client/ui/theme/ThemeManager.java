/*
 * Scans each project directory under the Eclipse workspace instance location for
 * resource/theme/themeEntry.xml and parses it with VTD-XML into a map from project name to theme
 * names. The single shared instance rebuilds that map on every getThemes call. Each file must hold
 * a CurrentTheme element followed by a Themes element.
 */
package cn.com.renberia.phoenix.preference.client.ui.theme;

import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.URIUtil;

public class ThemeManager {
	public static final ThemeManager one = new ThemeManager();
	
	private final URI instanceLocationURI;
	private ThemeManager() {
		nonProjectDir.add(".metadata");
		try {
			instanceLocationURI = URIUtil.toURI(Platform.getInstanceLocation().getURL());
		} catch (URISyntaxException e) {
			throw new RuntimeException(e);
		}
	}
	
	// <projectName, [currentThemeName, [themes...]]>
	private final Map<String, List<String>> themes = new TreeMap<String, List<String>>();
	private final List<String> nonProjectDir = new ArrayList<String>();
	
	public Map<String, List<String>> getThemes() {
		// The same map instance is cleared and refilled, so a map returned by an earlier call
		// changes too.
		themes.clear();
		try {
			File instanceLocationDir = new File(instanceLocationURI);
			for (File projDir : instanceLocationDir.listFiles()) {
				if (nonProjectDir.contains(projDir.getName()))
					continue;
				
				File themeEntryFile = new File(projDir, "resource/theme/themeEntry.xml");
				if (!themeEntryFile.exists()) 
					continue;
				
				List<String> themeList = new ArrayList<String>();
				// The list is registered before parsing, so a project whose root lookup fails
				// still appears with an empty list.
				themes.put(projDir.getName(), themeList);
				
				VTDGen gen = new VTDGen();
				gen.parseFile(themeEntryFile.getAbsolutePath(), true);
				VTDNav nav = gen.getNav();
				if (nav.toElement(VTDNav.ROOT)) 
					nav.toElement(VTDNav.FIRST_CHILD);
				else
					continue;
				
				if (nav.matchElement("CurrentTheme")) {
					int attrIndex = -1;
					// Index 0 of the list holds the name attribute of CurrentTheme, or null when
					// it is absent.
					String currentThemeName = (attrIndex = nav.getAttrVal("name")) == -1 ? null : nav.toString(attrIndex);
					themeList.add(currentThemeName);
				} else {
					throw new RuntimeException("Illegal tag : need <CurrentTheme>");
				}
				
				nav.toElement(VTDNav.NEXT_SIBLING);
				if (nav.matchElement("Themes")) {
					if (nav.toElement(VTDNav.FIRST_CHILD)) {
						do {
							int nameIndex = -1;
							// The element name of each Themes child is taken as the theme name.
							String themeName = (nameIndex = nav.getCurrentIndex()) == -1 ? null : nav.toString(nameIndex);
							themeList.add(themeName);
						} while (nav.toElement(VTDNav.NEXT_SIBLING));
					}
				} else {
					throw new RuntimeException("Illegal tag : need <Themes>");
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
		return themes;
	}
}
