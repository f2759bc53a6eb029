package app.box;

import app.tasks.ResultCallback;

/**
 * Listener whose callbacks do nothing. resolve hands back the item's link field.
 */
public final class NoOpTaskListener implements ResultCallback, TaskListener {
    @Override
    public String resolve(FileItem fileItem) {
        return fileItem.link;
    }

    @Override
    public void onError(androidx.work.n_2 result) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onFinish() {
    }
}
