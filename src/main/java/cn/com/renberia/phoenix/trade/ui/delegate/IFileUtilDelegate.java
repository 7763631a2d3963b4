/*
 * Declares moving files between a local file and a remote file name for a Trade, plus checking and
 * deleting files on each side. Uploads and downloads each come as three overloads: one taking a
 * File, one taking a path, and one taking a path with no timeout.
 */
package cn.com.renberia.phoenix.trade.ui.delegate;

import cn.com.renberia.phoenix.trade.IDelegate;
import cn.com.renberia.phoenix.trade.ui.Trade;

import java.io.File;

public interface IFileUtilDelegate extends IDelegate {

    boolean uploadFile( Trade trade, File localFile, String remoteFileName, int msgTimeout ) throws Exception;

    boolean uploadFile( Trade trade, String localFileName, String remoteFileName, int msgTimeout ) throws Exception;

    /**
     * No msgTimeout here, so the timeout is left to the implementation.
     */
    boolean uploadFile( Trade trade, String localFileName, String remoteFileName ) throws Exception;

    boolean downloadFile( Trade trade, String remoteFileName, File localFile, int msgTimeout ) throws Exception;

    boolean downloadFile( Trade trade, String remoteFileName, String localFileName, int msgTimeout ) throws Exception;

    boolean downloadFile( Trade trade, String remoteFileName, String localFileName ) throws Exception;

    /**
     * The local check and delete declare no checked exception, unlike their remote counterparts.
     */
    boolean isLocalFileExists( Trade trade, String localFileName );

    boolean isRemoteFileExists( Trade trade, String remoteFileName ) throws Exception;

    boolean deleteLocalFile( Trade trade, String localFileName );

    boolean deleteRemoteFile( Trade trade, String remoteFileName ) throws Exception;
}
