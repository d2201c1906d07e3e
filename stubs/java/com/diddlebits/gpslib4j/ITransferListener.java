// Stand-in for the gpslib4j library, written for GpsMgr: told how a transfer with the unit goes.
package com.diddlebits.gpslib4j;

public interface ITransferListener {
    void transferStarted(int number);

    void transferComplete();

    void errorReceived(Exception e);
}
