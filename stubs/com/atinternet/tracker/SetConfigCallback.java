// Stand-in for the AT Internet tracker SDK: told when setConfig has merged the configuration.
package com.atinternet.tracker;

public interface SetConfigCallback {
    void setConfigEnd();
}
