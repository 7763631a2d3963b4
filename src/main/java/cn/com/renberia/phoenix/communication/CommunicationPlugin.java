/*
 * Holds the plugin identifier that the controller puts into its error statuses.
 */
package cn.com.renberia.phoenix.communication;

public class CommunicationPlugin {
    public static final String PLUGIN_ID = "cn.com.renberia.phoenix.communication";
}
