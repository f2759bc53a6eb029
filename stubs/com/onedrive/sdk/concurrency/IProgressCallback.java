// Stand-in for the OneDrive SDK interface IProgressCallback, working on a local folder.
package com.onedrive.sdk.concurrency;

public interface IProgressCallback<Result> extends ICallback<Result> {
    void progress(long current, long max);
}
