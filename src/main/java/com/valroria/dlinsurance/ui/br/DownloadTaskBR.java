/*
 * Holds one DownloadTask in a mutable wrapper whose reference can be read or swapped after
 * construction.
 */
package com.valroria.dlinsurance.ui.br;

import com.valroria.dlinsurance.obj.polyv.DownloadTask;

public class DownloadTaskBR {
    private DownloadTask task;


    public DownloadTaskBR(DownloadTask task) {
        this.task = task;
    }


    public DownloadTask getTask() {
        return task;
    }

    public void setTask(DownloadTask task) {
        this.task = task;
    }
}
