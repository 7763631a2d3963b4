/*
 * Declares an empty, package-private interface with no members.
 */
package cn.com.renberia.phoenix.ui.swing.custom.gui;

interface TabbedPaneButton4 {
}
