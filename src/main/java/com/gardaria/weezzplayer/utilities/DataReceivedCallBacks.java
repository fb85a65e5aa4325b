/*
 * Receives fetch results and status messages from APICaller, off the main thread.
 */
package com.gardaria.weezzplayer.utilities;

public interface DataReceivedCallBacks {
    void dataReceived(Boolean isReceived);

    void downloadTextViewHandler(String message);

    void deviceTextViewHandler(String message);
}
