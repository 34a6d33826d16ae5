/*
 * States a download can report, from Paused through Failed and Unknown.
 */
package com.fenvolia.reactive.rx.download;

public enum DownloadStatusType {
    Paused,Pending,Running,Finished,Failed,Unknown
}
