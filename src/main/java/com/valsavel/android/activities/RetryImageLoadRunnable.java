package com.valsavel.android.activities;

/**
 * Posted by FontTextImageTarget.onLoadFailed. It reloads target.path into the target's view, and
 * retryLoadImage skips this when the view is null.
 */
class RetryImageLoadRunnable implements Runnable {
    final FontTextImageTarget target;

    RetryImageLoadRunnable(final FontTextImageTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        this.target.activity.retryLoadImage(this.target.getView(), this.target.path);
    }
}
